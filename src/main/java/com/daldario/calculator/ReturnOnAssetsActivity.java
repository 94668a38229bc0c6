/*
 * Runs a two-field return-on-assets calculator screen. onCreate binds the layout's views, wires
 * the focus, calculate and clear listeners, and sets up the up arrow and help menu. A calculate
 * click validates net income and then total assets through isFieldEmpty, hides the keyboard,
 * divides the two parsed floats, and lets NumberField check the quotient before it is shown.
 * outputText is shared by the calculate and clear paths, and the help menu item opens the dialog
 * built by showInstructions.
 */
package com.daldario.calculator;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

public class ReturnOnAssetsActivity extends AppCompatActivity {
    /**
     * Parent whose direct EditText children the clear button empties.
     */
    private LinearLayout linearLayout;
    private Button calculateButton, clearButton;
    /**
     * Both are set visible after a successful calculation; clearing empties outputText but leaves
     * both visible.
     */
    private TextView resultText, outputText;
    private EditText incomeInput, totalAssetsInput;

    /**
     * Treats a zero-length entry as empty and refuses text that is not a number, such as a lone
     * space. Shows a toast as a side effect whenever it returns true.
     */
    private boolean isFieldEmpty(EditText editText) {
        // Length is checked on the raw text, so whitespace counts as content here and is left to
        // the number check.
        boolean emptyCheck = editText.getText().toString().length() <= 0;
        if(emptyCheck)
            Toast.makeText(getApplicationContext(), "Field is Empty!", Toast.LENGTH_SHORT).show();
        // Only non-empty text reaches the number check, so an empty field is reported once and not
        // twice.
        if (!emptyCheck && NumberField.refuses(getApplicationContext(), editText))
            return true;
        return emptyCheck;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Closes this screen and returns true to mark the up event handled.
        finish();
        return true;
    }

    /**
     * Builds a new help dialog on each call. It holds an HTML message ending in a Read More link,
     * its window is as wide as its content and full height, and the link is made clickable.
     */
    public void showInstructions(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Instructions");
        LayoutInflater factory = LayoutInflater.from(this);
        View dialogView = factory.inflate(R.layout.layout_dialog, null);
        builder.setView(dialogView);
        // This first dialog is created before the message is set, and only its window attributes
        // are used below, as the base for the layout params.
        Dialog instructionDialog = builder.create();
        StringBuilder htmlBuilder = new StringBuilder();
        htmlBuilder.append("<br/><b>Return On Assets Ratio:</b><br/><br/>" +
                "Return On Assets (ROA) is an indicator of how profitable a company is relative to its total assets. It can be calculated as:<br/><br/><b>ROA = (Net income/ Average total assets)</b><br/><br/>" +
                "A company with higher ROA is better for investment as it means that the company’s management is efficient in using its assets to generate earnings. Always select companies with high ROA to invest.");

        htmlBuilder.append("<a href=\"https://finance-guides.example/most-important-financial-ratios-for-investors\">Read More</a><br/>");
        // Html.fromHtml turns the tags into styled text. The anchor becomes a link span, which
        // responds to taps only once the message view gets a link movement method.
        builder.setMessage(Html.fromHtml(htmlBuilder.toString()));
        builder.setCancelable(true);
        AlertDialog instructionAlertDialog = builder.create();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = instructionDialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        // The alert's window and message view take their final form only when shown, so the
        // attributes are applied and the link handling is set after show().
        instructionAlertDialog.show();
        instructionAlertDialog.getWindow().setAttributes(lp);
        ((TextView)instructionAlertDialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_return_on_assets);
        // Every view is looked up after setContentView; before it, findViewById would return null.
        linearLayout=(LinearLayout) findViewById(R.id.linear_layout);
        calculateButton = (Button) findViewById(R.id.btn_calculate);
        clearButton = (Button) findViewById(R.id.btn_clear);
        resultText = (TextView) findViewById(R.id.txt_result);
        outputText = (TextView) findViewById(R.id.txt_output);
        incomeInput = (EditText) findViewById(R.id.edt_income);
        totalAssetsInput = (EditText) findViewById(R.id.edt_total_assets);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Return On Assets Ratio");
        this.getWindow().getDecorView().setBackgroundColor(Color.WHITE);
        Intent intent = getIntent();
        if(intent!= null) {
            intent.getIntExtra("Return On Assets ID", 0);
        }

        // Clears the hint as soon as the field gains focus; nothing puts it back when focus
        // leaves, even if the field is empty.
        incomeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b)
                    incomeInput.setHint("");
            }
        });

        totalAssetsInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b)
                    totalAssetsInput.setHint("");
            }
        });

        calculateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fields are checked in order and the first failure returns, so only one field is
                // reported per click.
                if(isFieldEmpty(incomeInput))
                    return;
                if(isFieldEmpty(totalAssetsInput))
                    return;

                totalAssetsInput.clearFocus();

                // Nothing holds focus once it is cleared, so the clicked view's window is used.
                try {
                    // Any exception here, including a null manager, is swallowed so the
                    // calculation still runs.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                catch (Exception e) {}

                // Text that is not a number, such as "." or "-", was refused above.
                float income = Float.parseFloat(incomeInput.getText().toString());
                float totalAssets = Float.parseFloat(totalAssetsInput.getText().toString());
                // A total of zero gives Infinity or NaN, which is refused. For example, 50 / 200
                // = 0.25, which is shown as "0.25" and not as a percentage.
                float roa = income / totalAssets;

                // Returning here leaves the previous result, if any, on screen unchanged.
                if (NumberField.refusesZeroDivisor(getApplicationContext(), roa, "Average total assets"))
                    return;
                resultText.setVisibility(View.VISIBLE);
                outputText.setVisibility(View.VISIBLE);
                // Rounds to two places in the default locale, so 1 / 3 shows "0.33" and the
                // separator may be a comma.
                outputText.setText(String.format("%.2f", roa));
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Walks only direct children, so an EditText nested inside another layout keeps
                // its text.
                for(int i=0;i<linearLayout.getChildCount();i++){
                    View child = linearLayout.getChildAt(i);
                    if (child instanceof EditText){
                        ((EditText) child).setText("");
                        child.clearFocus();
                    }

                }
                // resultText stays visible, so the label remains next to an empty value after
                // clearing.
                outputText.setText("");
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the help item; returning true lets the menu be shown.
        getMenuInflater().inflate(R.menu.information, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any other item falls through to the superclass, which decides whether it is handled.
        if (item.getItemId() == R.id.help) {
            showInstructions();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
