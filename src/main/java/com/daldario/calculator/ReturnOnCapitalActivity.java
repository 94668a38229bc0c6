/*
 * Runs a return-on-capital-employed calculator. onCreate binds the views, adds the focus,
 * calculate and clear listeners, and enables the up arrow and a help menu. On calculate, EBIT and
 * then capital employed pass through isFieldEmpty, the keyboard is hidden, the two parsed floats
 * are divided, and NumberField checks the quotient before it is printed to two places. outputText
 * is the state shared by calculate and clear, and the help item opens the dialog from
 * showInstructions.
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

public class ReturnOnCapitalActivity extends AppCompatActivity {
    /**
     * Container scanned by the clear button; only its direct EditText children are emptied.
     */
    private LinearLayout linearLayout;
    private Button calculateButton, clearButton;
    /**
     * Made visible by each successful calculation; clearing empties outputText only.
     */
    private TextView resultText, outputText;
    /**
     * Numerator and divisor fields, validated in that order.
     */
    private EditText ebitInput, capitalInput;

    /**
     * Treats a zero-length entry as empty and refuses text that is not a number, such as only
     * spaces. Shows a toast whenever it returns true.
     */
    private boolean isFieldEmpty(EditText editText) {
        // A field holding only spaces has non-zero length, so it is not counted as empty here and
        // goes on to the number check.
        boolean emptyCheck = editText.getText().toString().length() <= 0;
        if(emptyCheck)
            Toast.makeText(getApplicationContext(), "Field is Empty!", Toast.LENGTH_SHORT).show();
        // The short-circuit keeps empty text away from the number check, so one toast is shown,
        // not two.
        if (!emptyCheck && NumberField.refuses(getApplicationContext(), editText))
            return true;
        return emptyCheck;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Ends this activity when the up arrow is pressed; true marks the event consumed.
        finish();
        return true;
    }

    /**
     * Recreates the instructions dialog on each call. It uses HTML text with a trailing Read More
     * link, is sized to its content's width and to full height, and has a tappable link.
     */
    public void showInstructions(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Instructions");
        LayoutInflater factory = LayoutInflater.from(this);
        View dialogView = factory.inflate(R.layout.layout_dialog, null);
        builder.setView(dialogView);
        // Created before any message is set; only its window's attributes are read, to seed lp.
        Dialog instructionDialog = builder.create();
        StringBuilder htmlBuilder = new StringBuilder();
        htmlBuilder.append("<br/><b>Return On Capital Employed:</b><br/><br/>" +
                "ROCE measures the company’s profit and efficiency in terms of the capital it employs. It can be calculated as:<br/><br/><b>ROCE = (EBIT/Capital Employed)</b><br/><br/>" +
                "where EBIT = Earnings before interest and tax<br/><br/>Capital employed is the total number of capital that a company utilizes in order to generate profit. It can be calculated as the sum of shareholder’s equity and debt liabilities. As a rule of thumb, invest in the companies with higher ROCE.");

        htmlBuilder.append("<a href=\"https://finance-guides.example/most-important-financial-ratios-for-investors\">Read More</a><br/>");
        // The tags become styled spans; the link span reacts to taps only through the movement
        // method set after show.
        builder.setMessage(Html.fromHtml(htmlBuilder.toString()));
        // With cancel enabled, the back key dismisses the dialog.
        builder.setCancelable(true);
        AlertDialog instructionAlertDialog = builder.create();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = instructionDialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Showing first matters: the message view exists, and the window keeps the new width and
        // height, only once the alert is on screen.
        instructionAlertDialog.show();
        instructionAlertDialog.getWindow().setAttributes(lp);
        ((TextView)instructionAlertDialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_return_on_capital);
        // Views are found only after setContentView has inflated the layout.
        linearLayout=(LinearLayout) findViewById(R.id.linear_layout);
        calculateButton = (Button) findViewById(R.id.btn_calculate);
        clearButton = (Button) findViewById(R.id.btn_clear);
        resultText = (TextView) findViewById(R.id.txt_result);
        outputText = (TextView) findViewById(R.id.txt_output);
        ebitInput = (EditText) findViewById(R.id.edt_ebit);
        capitalInput = (EditText) findViewById(R.id.edt_capital);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Return On Capital Employed");
        this.getWindow().getDecorView().setBackgroundColor(Color.WHITE);
        Intent intent = getIntent();
        if(intent!= null) {
            intent.getIntExtra("Return On Capital Employed ID", 4);
        }

        // The hint is emptied when the field gains focus and is not restored later, even when the
        // field stays empty.
        ebitInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b)
                    ebitInput.setHint("");
            }
        });

        capitalInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b)
                    capitalInput.setHint("");
            }
        });

        calculateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first field that fails stops the click, so capital employed is not checked
                // while EBIT is bad.
                if(isFieldEmpty(ebitInput))
                    return;
                if(isFieldEmpty(capitalInput))
                    return;

                // Clears focus before hiding the keyboard, which leaves no view holding it.
                capitalInput.clearFocus();

                // The keyboard is hidden through the clicked view's window; any failure is ignored
                // so the result is still computed.
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                catch (Exception e) {}

                // Non-numeric text was refused above.
                float ebit = Float.parseFloat(ebitInput.getText().toString());
                float capital = Float.parseFloat(capitalInput.getText().toString());
                // A capital of zero yields Infinity or NaN, which is refused. For example, 30 / 120
                // = 0.25, which is shown as "0.25".
                float roce = ebit / capital;

                // On refusal nothing below runs, so any earlier result stays displayed.
                if (NumberField.refusesZeroDivisor(getApplicationContext(), roce, "Capital employed"))
                    return;
                resultText.setVisibility(View.VISIBLE);
                outputText.setVisibility(View.VISIBLE);
                // Uses the default locale with two decimals, so 2 / 3 shows "0.67".
                outputText.setText(String.format("%.2f", roce));
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only direct children are visited; EditTexts deeper in the tree keep their text.
                for(int i=0;i<linearLayout.getChildCount();i++){
                    View child = linearLayout.getChildAt(i);
                    if (child instanceof EditText){
                        ((EditText) child).setText("");
                        child.clearFocus();
                    }

                }
                // The result label is left visible with an empty value beside it.
                outputText.setText("");
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the information menu; true lets it be displayed.
        getMenuInflater().inflate(R.menu.information, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Other items go to the superclass.
        if (item.getItemId() == R.id.help) {
            showInstructions();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
