/*
 * Runs a return-on-equity calculator screen. onCreate binds the views and attaches the listeners.
 * The focus listeners clear hints. Calculate validates net income and then stockholder equity with
 * isFieldEmpty, hides the keyboard, divides the parsed floats and lets NumberField check the
 * quotient before printing it. Clear empties the inputs and the output. The up arrow finishes the
 * activity, and the menu's help item opens the HTML dialog built in showInstructions.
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

public class ReturnOnEquityActivity extends AppCompatActivity {
    /**
     * Parent holding the input fields; clear empties only its direct EditText children.
     */
    private LinearLayout linearLayout;
    private Button calculateButton, clearButton;
    /**
     * resultText and outputText are shown together after a valid result; clear empties only
     * outputText.
     */
    private TextView resultText, outputText;
    private EditText incomeInput, stockholderEquityInput;

    /**
     * A length of zero counts as empty, and text that is not a number, such as spaces, is refused.
     * Shows a toast when it returns true.
     */
    private boolean isFieldEmpty(EditText editText) {
        // Only a length of zero counts here, so whitespace-only text falls through to the number
        // check.
        boolean emptyCheck = editText.getText().toString().length() <= 0;
        if(emptyCheck)
            Toast.makeText(getApplicationContext(), "Field is Empty!", Toast.LENGTH_SHORT).show();
        // Because this is skipped for empty text, an empty field gets just the empty toast.
        if (!emptyCheck && NumberField.refuses(getApplicationContext(), editText))
            return true;
        return emptyCheck;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Closes the screen on the up arrow; returning true consumes the event.
        finish();
        return true;
    }

    /**
     * Builds and shows a new instructions dialog on each call. It has HTML text plus a Read More
     * link, is as wide as its content and full height, and its link is made tappable.
     */
    public void showInstructions(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Instructions");
        LayoutInflater factory = LayoutInflater.from(this);
        View dialogView = factory.inflate(R.layout.layout_dialog, null);
        builder.setView(dialogView);
        // This dialog is made before the message is added, and only its window attributes are
        // used, to seed lp.
        Dialog instructionDialog = builder.create();
        StringBuilder htmlBuilder = new StringBuilder();
        htmlBuilder.append("<br/><b>Return On Equity Ratio:</b><br/><br/>" +
                "ROE is the amount of net income returned as a percentage of shareholders equity. It can be calculated as:<br/><br/><b>ROE = (Net income/ average stockholder equity)</b><br/><br/>" +
                "It shows how good is the company in rewarding its shareholders. A higher ROE means that the company generates a higher profit from the money that the shareholders have invested. Always invest in companies with high ROE.");

        htmlBuilder.append("<a href=\"https://finance-guides.example/most-important-financial-ratios-for-investors\">Read More</a><br/>");
        // The anchor tag becomes a link span, which reacts to taps only after the movement method
        // is set on the message view.
        builder.setMessage(Html.fromHtml(htmlBuilder.toString()));
        builder.setCancelable(true);
        AlertDialog instructionAlertDialog = builder.create();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = instructionDialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        // The alert builds its window and message view when shown, so the size attributes and link
        // handling follow show().
        instructionAlertDialog.show();
        instructionAlertDialog.getWindow().setAttributes(lp);
        ((TextView)instructionAlertDialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before the lookups below, which search this layout.
        setContentView(R.layout.activity_return_on_equity);
        linearLayout=(LinearLayout) findViewById(R.id.linear_layout);
        calculateButton = (Button) findViewById(R.id.btn_calculate);
        clearButton = (Button) findViewById(R.id.btn_clear);
        resultText = (TextView) findViewById(R.id.txt_result);
        outputText = (TextView) findViewById(R.id.txt_output);
        incomeInput = (EditText) findViewById(R.id.edt_income);
        stockholderEquityInput = (EditText) findViewById(R.id.edt_stockholder_equity);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Return On Equity Ratio");
        this.getWindow().getDecorView().setBackgroundColor(Color.WHITE);
        Intent intent = getIntent();
        if(intent!= null) {
            intent.getIntExtra("Return On Equity ID", 2);
        }

        // Gaining focus clears the hint; losing focus does not restore it.
        incomeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b)
                    incomeInput.setHint("");
            }
        });

        stockholderEquityInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b)
                    stockholderEquityInput.setHint("");
            }
        });

        calculateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks stop at the first bad field, so one field is reported per click.
                if(isFieldEmpty(incomeInput))
                    return;
                if(isFieldEmpty(stockholderEquityInput))
                    return;

                stockholderEquityInput.clearFocus();

                // Nothing holds focus after clearFocus, so the clicked view's window is used.
                try {
                    // Exceptions from getting the manager or hiding the keyboard are caught and
                    // ignored, so the result is still computed.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                catch (Exception e) {}

                // Text that is not a number was refused above.
                float income = Float.parseFloat(incomeInput.getText().toString());
                float stockholderEquity = Float.parseFloat(stockholderEquityInput.getText().toString());
                // Zero equity gives Infinity or NaN, refused. For example, 40 / 160 = 0.25, shown
                // as "0.25".
                float roe = income / stockholderEquity;

                // A refusal returns before the views change, leaving an earlier result shown.
                if (NumberField.refusesZeroDivisor(getApplicationContext(), roe, "Shareholders' equity"))
                    return;
                resultText.setVisibility(View.VISIBLE);
                outputText.setVisibility(View.VISIBLE);
                // Formats to two decimals in the default locale; 1 / 8 = 0.125 shows as "0.13"
                // because the formatter rounds half up.
                outputText.setText(String.format("%.2f", roe));
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only direct children are checked, so nested fields keep their text.
                for(int i=0;i<linearLayout.getChildCount();i++){
                    View child = linearLayout.getChildAt(i);
                    if (child instanceof EditText){
                        ((EditText) child).setText("");
                        child.clearFocus();
                    }

                }
                // resultText stays visible after clearing, beside an empty output.
                outputText.setText("");
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the help item to the action bar menu; true shows the menu.
        getMenuInflater().inflate(R.menu.information, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Anything else is passed to the superclass.
        if (item.getItemId() == R.id.help) {
            showInstructions();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
