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

/**
 * Screen for the current ratio: it divides current assets by current liabilities and shows the
 * result to two decimal places.
 */
public class CurrentActivity extends AppCompatActivity {
    // Class attributes

    private Button calculateButton, clearButton;
    private TextView resultText, outputText;
    private EditText currentAssetsInput, liabilitiesInput;
    private LinearLayout layoutRoot;

    // method checks if the input field is empty or not,if empty provides toast to user.
    private boolean isFieldEmpty(EditText editText) {
        // The toast is raised here, so callers only need to stop when this returns true.
        boolean isEmpty = false;

        // A zero-length entry counts as empty; text that is not a number is refused below.
        if(editText.getText().toString().length() <= 0) {
            isEmpty = true;
        }

        if(isEmpty) {
            Toast.makeText(getApplicationContext(), "Field is Empty!", Toast.LENGTH_SHORT).show();
        }

        if (!isEmpty && NumberField.refuses(getApplicationContext(), editText))
            return true;
        return isEmpty;
    }
    // "Back" functionality provided by the toolbar.
    @Override
    public boolean onSupportNavigateUp() {
        // Closes this screen and returns to whichever activity started it.
        finish();
        return true;
    }
    // method used for providing constructing alert dialog layout and displaying hyperlink message
    public void showHelpDialog(){
        // Instructions dialog; its HTML text carries a link, which is why the message view gets a
        // movement method once the dialog is shown.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Instructions");
        LayoutInflater inflater =LayoutInflater.from(this);
        View view=inflater.inflate(R.layout.layout_dialog, null);
        builder.setView(view);
        Dialog dialog=builder.create();
        String textMessage="<br/>" + "<b>Current Ratio:</b>" +
                "<br/><br/>It tells you the ability of a company to pay its short-term liabilities with short-term assets." +
                " Current Ratio can be calculated as:<br/><br/>" +
                "<b>Current Ratio = Current assets / Current liabilities</b><br/><br/>" +
                "While investing, companies with a Current Ratio greater than 1 should be preferred. This means that the current assets should be greater than current liabilities of a company." +
                "<a href=\"https://finance-guides.example/most-important-financial-ratios-for-investors\">Read More</a>"+
                "<br/>";

        // Html.fromHtml turns the bold, break and anchor tags into styled text for the message.
        builder.setMessage( Html.fromHtml(textMessage) );
        builder.setCancelable(true);
        // Create the AlertDialog object
        AlertDialog alertDialog=builder.create();
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        // The message view exists only after show(), so the movement method below that makes the
        // link clickable has to come after this call.
        alertDialog.show();
        alertDialog.getWindow().setAttributes(layoutParams);
        ((TextView) alertDialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Load the activity_current layout as the user interface.
        setContentView(R.layout.activity_current);

        // The clear button walks the children of this layout to find the inputs it empties.
        layoutRoot = (LinearLayout) findViewById(R.id.linear_layout);
        calculateButton = (Button) findViewById(R.id.btn_calculate);
        clearButton = (Button) findViewById(R.id.btn_clear);
        resultText = (TextView) findViewById(R.id.txt_result);
        outputText = (TextView) findViewById(R.id.txt_output);
        currentAssetsInput = (EditText) findViewById(R.id.edt_current_assets);
        liabilitiesInput = (EditText) findViewById(R.id.edt_liabilities);

        // To add back button in toolbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // To change the title of the Toolbar.
        getSupportActionBar().setTitle("Current Ratio");
        // setting the background color to white
        this.getWindow().getDecorView().setBackgroundColor(Color.WHITE);

        Intent intent = getIntent();
        if (intent != null)
            // reads the calculator id passed by the caller; the value is not used
            intent.getIntExtra("Current ID", 0);

        // Each input loses its hint the first time it gains focus, and the hint is not put back
        // afterwards.
        currentAssetsInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) // removes hint when editText gains focus
                    currentAssetsInput.setHint("");
            }
        });
        liabilitiesInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) // removes hint when editText gains focus
                    liabilitiesInput.setHint("");
            }
        });

        /**
         * Calculate button will find out the current ratio value using current assets value and liablities value calculates current ratio and displays it in textview
         */
        calculateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Assets are checked first, so when both fields are empty only one toast appears.
                if(isFieldEmpty(currentAssetsInput)) { return; }
                if(isFieldEmpty(liabilitiesInput)) { return; }
                // Focus is cleared, so nothing holds it below; the keyboard is hidden through the
                // clicked view's window.
                liabilitiesInput.clearFocus(); //focus in editText is cleared
                try {
                    // soft keyboard is hidden
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }

                // fetching values from editText
                final float currentAssets = Float.parseFloat(currentAssetsInput.getText().toString());
                final float liabilities = Float.parseFloat(liabilitiesInput.getText().toString());

                // Example: assets 150 and liabilities 100 give 1.5, shown as "1.50".
                float currentRatio = currentAssets/liabilities;

                if (NumberField.refusesZeroDivisor(getApplicationContext(), currentRatio, "Current liabilities"))
                    return;
                // Showing the answer as well as setting visibility.
                resultText.setVisibility(View.VISIBLE);
                outputText.setVisibility(View.VISIBLE);
                // Two decimal places, rounded by the default locale's format rules.
                outputText.setText(String.format("%.2f",currentRatio)); // the message is set on the answer text view
            }
        });

        /**
         * method clears every editText in the layout, clears their focus and empties the result text.
         */
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only direct children of the root layout are visited, so an EditText nested
                // inside another view group is not cleared.
                final int childCount = layoutRoot.getChildCount(); // total number of children
                for (int i = 0; i < childCount; i++) { // iterates over every child in linear-layout
                    View child = layoutRoot.getChildAt(i);
                    if (child instanceof EditText) { // checks for editText instances
                        ((EditText)child).setText("");
                        child.clearFocus(); // clears focus and sets empty string for all editText's in xml
                    }
                }
                // The result label stays visible after clearing; only the number is removed.
                outputText.setText("");
            }
        });

    }
    /**
     * method used to inflate the information menu in toolbar
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.information, menu);
        return true;
    }
    /**
     * performs operations based on item clicked on pop-up menu on toolbar.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the help item is handled here; every other item, including the toolbar's up arrow,
        // goes to the superclass.
        if(item.getItemId() == R.id.help) {
            showHelpDialog();    // Shows dialog if menu item is selected
            return true;
        }
        // Other item clicks are handled by the superclass.
        return super.onOptionsItemSelected(item);
    }

}
