/*
 * Computes an inventory turnover ratio, cost of goods sold divided by average inventory, and shows
 * it to two decimals. On calculate, each field passes through isEmptyField, which checks for empty
 * text and then calls NumberField.refuses. The keyboard is hidden and the division runs, and
 * NumberField.refusesZeroDivisor can stop the tap before the result views are shown. Clear empties
 * the EditTexts directly inside inputLayout and the output text. The help menu item opens a dialog
 * explaining the ratio with a tappable link.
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

public class InventoryTurnoverActivity extends AppCompatActivity {

    private LinearLayout inputLayout;
    private Button calculateButton;
    private Button clearButton;
    private TextView resultLabel;
    private TextView outputView;
    private EditText goodsSoldInput;

    private EditText avgInventoryInput;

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
     * Builds the explanation dialog from layout_dialog. The dialog from the first create() only
     * lends its window attributes, since the message is added afterwards and the second create()
     * produces the dialog that is shown.
     */
    public void showHelpDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Instructions");
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.layout_dialog, null);
        builder.setView(v);

        Dialog dialog = builder.create();
        builder.setMessage(Html.fromHtml("<br/><b>Inventory Turnover Ratio:</b><br/><br/>This ratio is used for those industries which use inventories like "+
                "automobile, FMCG, etc. A company should not collect piles of shares and should sell its inventories as early as possible. Inventory turnover "+
                "ratio helps to check the efficiency of cycling inventory. It can be calculated as:<br/><br/><b>Inventory Turnover Ratio = Costs of goods sold "+
                "/ Average inventory</b><br/><br/>Inventory Turnover Ratio tells how good a company is at replenishing its inventories." +"<a href=\"https://calculator.example/most-important-financial-ratios-for-investors\">Read More</a>"+"<br/>" ));

        builder.setCancelable(true);
        AlertDialog alertDialog = builder.create();

        // These attributes are copied and changed, then applied once the dialog shows.
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(dialog.getWindow().getAttributes());
        wmlp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        wmlp.height = ViewGroup.LayoutParams.MATCH_PARENT;

        alertDialog.show();
        alertDialog.getWindow().setAttributes(wmlp);

        TextView textView = alertDialog.findViewById(android.R.id.message);
        // Links in a TextView respond to taps only with LinkMovementMethod set; the message view
        // can be found here because the dialog is already shown.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inventory_turnover);
        inputLayout = findViewById(R.id.linear_layout);
        calculateButton = findViewById(R.id.btn_calculate);
        clearButton = findViewById(R.id.btn_clear);
        resultLabel = findViewById(R.id.txt_result);
        outputView = findViewById(R.id.txt_output);
        goodsSoldInput = findViewById(R.id.edt_goods_sold);
        avgInventoryInput = findViewById(R.id.edt_avg_inventory);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Inventory Turnover Ratio");
        // The window background is set to white behind the layout.
        getWindow().getDecorView().setBackgroundColor(Color.WHITE);


        Intent calculatorActivityIntent = getIntent();
        if (calculatorActivityIntent != null) {
            calculatorActivityIntent.getIntExtra("Inventory Turnover ID", 1);

        }

        // Blanking the hint on focus leaves the field without a prompt afterwards, because nothing
        // puts the hint back.
        goodsSoldInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    goodsSoldInput.setHint("");
                }
            }
        });

        avgInventoryInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    avgInventoryInput.setHint("");
                }
            }
        });
        calculateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cost of goods is checked before average inventory, and the first failure ends
                // the tap.
                if (isEmptyField(goodsSoldInput)) return;
                if (isEmptyField(avgInventoryInput)) return;

                // With focus cleared, nothing holds it, so the clicked view's window is used.
                avgInventoryInput.clearFocus();

                // The keyboard is hidden through the clicked button's window token; any exception
                // is swallowed so the result still shows.
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                } catch (Exception e) {
                }

                // An average inventory of 0 gives Infinity or NaN, which is refused. For
                // cost of goods 500 and average inventory 125, the result is 4.00.
                float inventoryTurnover = Float.parseFloat(goodsSoldInput.getText().toString()) / Float.parseFloat(avgInventoryInput.getText().toString());
                // When this returns true, the earlier output stays as it was and the result views
                // are not made visible.
                if (NumberField.refusesZeroDivisor(getApplicationContext(), inventoryTurnover, "Average inventory"))
                    return;
                resultLabel.setVisibility(View.VISIBLE);
                outputView.setVisibility(View.VISIBLE);
                // %.2f rounds to two places; for example, cost 22 and inventory 3 give 7.333…,
                // which shows as 7.33.
                outputView.setText(String.format("%.2f", inventoryTurnover));
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The child count is read once. Only direct EditText children are cleared and
                // unfocused, and the output text is emptied while its visibility stays as it was.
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
        // Help opens the dialog and returns true; other items, such as the Up arrow, go to the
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
