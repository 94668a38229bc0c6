/*
 * Computes the quick ratio, (current assets − inventory) / current liabilities, from three text
 * fields and shows it rounded to two decimals. onCreate binds the views, sets up the action bar
 * and clears each field's hint when it gains focus. The calculate button checks the fields in
 * order through isFieldEmpty, hides the keyboard, parses and divides. It then lets NumberField
 * decide whether the result may be shown. The clear button empties the container's EditTexts and
 * the output, and the menu's help item opens an HTML instruction dialog with a tappable link.
 */
package com.daldario.calculator;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

public class QuickActivity extends AppCompatActivity {

    private LinearLayout inputContainer;
    private Button calculateButton;
    private Button clearButton;
    private TextView resultText;
    private TextView outputText;
    private EditText currentAssetsInput;
    private EditText inventoryInput;
    private EditText liabilitiesInput;

    /* If 'text' of editText is empty, returns true. The flow of program is stopped
     * until field is filled
     */
    private boolean isFieldEmpty(EditText editText) {
        // A zero-length string counts as empty; text that is not a number, such as spaces, is
        // refused below.
        String text = editText.getText().toString();
        boolean isEmpty = text.length() <= 0;
        if (isEmpty) {
            // The toast is the only feedback; the caller just returns when this method gives true.
            Toast.makeText(getApplicationContext(), "Field is Empty!", Toast.LENGTH_SHORT).show();
        }
        // NumberField is asked only about non-empty text, so an empty field produces one toast,
        // not two; if it returns true, this method reports the field as unusable as well.
        if (!isEmpty && NumberField.refuses(getApplicationContext(), editText))
            return true;
        // At this point only an empty field returns true, because any other refused text has
        // already returned above.
        return isEmpty;
    }
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    //Displays an Instruction Dialog Box describing the functioning of the ratio
    public void showInstructions(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Instructions");
        // Help dialog: the builder gets a custom layout view as well as the HTML message set
        // further down.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.layout_dialog,null);
        builder.setView(dialogView);

        Dialog dialog = builder.create();

        String message = "<br/><b>Quick Ratio:</b><br/><br/>" +
                "It is also called as Acid Test Ratio." +
                " Quick Ratio takes accounts of the assets " +
                "that can pay the debt for the short term." +
                "<br/><br/><b>Quick Ratio = (Current assets – Inventory) / Current Liabilities</b><br/><br/>" +
                "The Quick Ratio doesn’t considers inventory as current assets as it assumes that selling inventory will take" +
                " some time and hence cannot meet the current liabilities. A company with" +
                " the Quick Ratio greater than one means that it can meet its " +
                "short-term debts and hence Quick Ratio greater than 1" +
                " should be preferred.";
        String readMoreLink = "<a href=\"https://finance-guide.example/most-important-financial-ratios-for-investors\">Read More</a><br/>";

        // Html.fromHtml turns the b, br and a tags into styled spans, so the dialog shows bold
        // headings, line breaks and a link.
        builder.setMessage(Html.fromHtml(message + readMoreLink));

        builder.setCancelable(true);   //Sets the Dialog to be cancelable so that it can be closed by simply pressing any part
        //of the Screen outside the Dialog Box

        AlertDialog alertDialog = builder.create();

        // The size starts from the window attributes of the first dialog built, then forces
        // wrap-content width and full-parent height so the text can use the screen's height.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;

        // The attributes are applied after show() so they replace the window layout the dialog
        // sets up while showing.
        alertDialog.show();
        alertDialog.getWindow().setAttributes(layoutParams);

        // The message TextView can only be found once the dialog has been shown;
        // LinkMovementMethod makes the Read More anchor respond to taps.
        TextView messageView = (TextView) alertDialog.findViewById(android.R.id.message);
        messageView.setMovementMethod(LinkMovementMethod.getInstance());

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick);

        //Assigns references to the views
        inputContainer = (LinearLayout) findViewById(R.id.linear_layout);
        calculateButton = (Button) findViewById(R.id.btn_calculate);
        clearButton = (Button) findViewById(R.id.btn_clear);
        resultText = (TextView) findViewById(R.id.txt_result);
        outputText = (TextView) findViewById(R.id.txt_output);
        currentAssetsInput = (EditText) findViewById(R.id.edt_current_assets);
        inventoryInput = (EditText) findViewById(R.id.edt_inventory);
        liabilitiesInput = (EditText) findViewById(R.id.edt_liabilities);

        //Setup Action Bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Quick Ratio");

        //Setup Window Background
        getWindow().getDecorView().setBackgroundColor(Color.WHITE);

        //Gets the Intent that started this activity
        Intent intent = getIntent();
        if (intent!=null){
            intent.getIntExtra("Quick ID",1);
        }

        //Removes the hint in the respective input field when it takes focus
        currentAssetsInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b){
                    currentAssetsInput.setHint("");
                }
            }
        });

        inventoryInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b){
                    inventoryInput.setHint("");
                }
            }
        });

        liabilitiesInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    liabilitiesInput.setHint("");
                }
            }

        });

        calculateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fields are checked top to bottom, and the first failure ends the click, so at
                // most one problem is reported per press.
                if (isFieldEmpty(currentAssetsInput)) {
                    return;
                } else if (isFieldEmpty(inventoryInput)) {
                    return;
                } else if (isFieldEmpty(liabilitiesInput)) {
                    return;
                }


                /*Removes focus from the last input field and hides the keyboard
                 */
                liabilitiesInput.clearFocus();
                // Any exception from the input method manager is swallowed so that a keyboard
                // problem never stops the calculation.
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                } catch (Exception e){

                }

                // Parsing happens only after all three fields have passed isFieldEmpty.
                float currentAssets = Float.parseFloat(currentAssetsInput.getText().toString());
                float inventory = Float.parseFloat(inventoryInput.getText().toString());
                float liabilities = Float.parseFloat(liabilitiesInput.getText().toString());

                // Example: assets 500, inventory 200 and liabilities 150 give (500 − 200) / 150 =
                // 2.0. Float division by zero throws no exception but yields an infinite or NaN
                // value, and the result is checked next.
                float result = (currentAssets-inventory)/liabilities;

                // The result is passed with the label of the divisor field; on true the views are
                // left unchanged and nothing is shown.
                if (NumberField.refusesZeroDivisor(getApplicationContext(), result, "Current liabilities"))
                    return;
                resultText.setVisibility(View.VISIBLE);
                outputText.setVisibility(View.VISIBLE);
                // The default locale is used for rounding to two decimals, so 2.0 shows as "2.00"
                // and the decimal separator follows the device's language.
                outputText.setText(String.format("%.2f",result));
            }
        });

        //Clears all input fields and the output
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only direct children of inputContainer are visited, so an EditText nested inside
                // another layout keeps its text.
                int childCount = inputContainer.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View v = inputContainer.getChildAt(i);
                    if (v instanceof EditText) {
                        ((EditText) v).setText("");
                        v.clearFocus();
                    }
                }
                // The output is emptied, but both result views keep the visibility an earlier
                // calculation gave them.
                outputText.setText("");

            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflating the information menu puts the help item on the action bar, and returning true
        // lets the menu be shown.
        getMenuInflater().inflate(R.menu.information, menu);
        return true;
    }

    /*if a particular item of the menu is selected shows a particular Instruction Dialog for that ratio
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Any other item id goes to the superclass, which is where the up arrow reaches
        // onSupportNavigateUp.
        if (id == R.id.help) {
            showInstructions();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


}
