/*
 * Computes an interest coverage ratio, EBIT divided by interest expense, from two text fields and
 * shows it to two decimals. The calculate handler validates each field with isEmptyField, which
 * passes non-empty text on to NumberField.refuses. It then hides the keyboard and divides, and
 * NumberField.refusesZeroDivisor can stop the tap before the label and output are shown. The clear
 * handler empties every EditText directly under inputLayout, along with the output text. A help
 * menu item opens an explanatory dialog with a tappable link.
 */
package com.daldario.calculator;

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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

public class InterestCoverageActivity extends AppCompatActivity {

    private LinearLayout inputLayout;
    private Button calculateButton;
    private Button clearButton;
    private TextView resultLabel;
    private TextView outputView;
    private EditText ebitInput;

    private EditText expenseInput;

    /**
     * Catches an empty field and text that is not a number.
     */
    private boolean isEmptyField(EditText inputField){

        boolean isEmpty =  inputField.getText().toString().length() <= 0;
        if(isEmpty)
            Toast.makeText(getApplicationContext(), "Field is Empty!",Toast.LENGTH_SHORT).show();
        if (!isEmpty && NumberField.refuses(getApplicationContext(), inputField))
            return true;
        return isEmpty;
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * A first builder.create() supplies window attributes; the message is set afterwards, and a
     * second create() builds the dialog that is shown at wrap-content width and full height.
     */
    public void showHelpDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Instructions");
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.layout_dialog, null);
        builder.setView(v);

        Dialog dialog = builder.create();
        // Set after the first create(), so only alertDialog below carries this message.
        builder.setMessage(Html.fromHtml("<br/><b>Interest Coverage Ratio:</b><br/><br/>It is used to check how well the company can meet "+
                "its interest payment obligation. Interest Coverage Ratio can be calculated by:<br/><br/><b>Interest Coverage Ratio = EBIT / "+
                "Interest Expense</b><br/><br/>where EBIT = Earnings before interest and taxes<br/><br/>The Interest Coverage Ratio is a measure of "+
                "the number of times a company could make the interest payments on its debt with its EBIT. A higher Interest Coverage Ratio is "+
                "preferable for a company as it reflects debt serving ability of the company, on-time repayment capability and credit rating for new "+
                "borrowings. Always invest in a company with high and stable Interest Coverage Ratio. As a Thumb Rule, avoid investing in companies "+
                "with Interest Coverage Ratio less than 1, as it may be a sign of trouble and might mean that the company has not enough funds to pay "+
                "its interests.<a href=\"https://calculator.example/most-important-financial-ratios-for-investors\">Read More</a>"+"<br/>" ));
        builder.setCancelable(true);
        AlertDialog alertDialog = builder.create();

        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(dialog.getWindow().getAttributes());
        wmlp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        wmlp.height = ViewGroup.LayoutParams.MATCH_PARENT;

        alertDialog.show();
        // Attributes are applied after show(), once the window is up; the message view is then
        // found, and LinkMovementMethod makes the "Read More" anchor tappable.
        alertDialog.getWindow().setAttributes(wmlp);

        TextView textView = alertDialog.findViewById(android.R.id.message);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interest_coverage);
        inputLayout = findViewById(R.id.linear_layout);
        calculateButton = findViewById(R.id.btn_calculate);
        clearButton = findViewById(R.id.btn_clear);
        resultLabel = findViewById(R.id.txt_result);
        outputView = findViewById(R.id.txt_output);
        ebitInput = findViewById(R.id.edt_ebit);
        expenseInput = findViewById(R.id.edt_expense);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Interest Coverage Ratio");
        getWindow().getDecorView().setBackgroundColor(Color.WHITE);


        Intent calculatorActivityIntent = getIntent();
        if (calculatorActivityIntent != null) {
            calculatorActivityIntent.getIntExtra("Interest Coverage ID", 1);

        }

        // Each input's hint is blanked when it gains focus and is not restored when it loses
        // focus, even if the field is left empty.
        ebitInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    ebitInput.setHint("");
                }
            }
        });

        expenseInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    expenseInput.setHint("");
                }
            }
        });
        calculateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // EBIT is checked first; if it fails, the expense field is not checked, so at most
                // one field reports a problem per tap.
                if (isEmptyField(ebitInput)) return;
                if (isEmptyField(expenseInput)) return;

                // Focus is cleared before the keyboard is hidden, so the clicked view's window is
                // used.
                expenseInput.clearFocus();

                // Any exception while hiding the keyboard is caught and ignored, so the division
                // still runs.
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                } catch (Exception e) {
                }

                // Float division: an expense of 0 gives Infinity, or NaN when EBIT is also 0, and
                // those are refused.
                float interestCoverage = Float.parseFloat(ebitInput.getText().toString()) / Float.parseFloat(expenseInput.getText().toString());
                if (NumberField.refusesZeroDivisor(getApplicationContext(), interestCoverage, "Interest expense"))
                    return;
                // The label and output become visible only after a result passes; they stay
                // visible after later failed taps or a clear.
                resultLabel.setVisibility(View.VISIBLE);
                outputView.setVisibility(View.VISIBLE);
                outputView.setText(String.format("%.2f", interestCoverage));
            }
        });

        // Only direct EditText children of inputLayout are emptied and unfocused, so fields nested
        // deeper stay as they are; hints blanked on focus also stay blank.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int childCount = inputLayout.getChildCount();
                for (int i=0; i<childCount; i++){
                    View child = inputLayout.getChildAt(i);
                    if(child instanceof EditText) {
                        ((EditText) child).setText("");
                        child.clearFocus();
                    }

                }
                outputView.setText("");
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.information, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The help item opens the dialog and consumes the event; any other item goes to the
        // superclass.
        if(id == R.id.help){
            showHelpDialog();
            return true;
        }

        else{
            return super.onOptionsItemSelected(item);
        }
    }

}
