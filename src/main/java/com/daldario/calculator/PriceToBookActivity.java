/*
 * Works out a price-to-book ratio, market price per share divided by book value per share, and
 * displays it rounded to two decimals. onCreate looks up the layout views, sets up the action bar,
 * and attaches focus, Calculate and Clear listeners. A calculation validates the market price and
 * then the book value through isFieldEmpty, hides the soft keyboard, divides, and asks NumberField
 * whether the quotient is acceptable. Only an accepted quotient reaches outputView. The options
 * menu's help item builds an HTML instructions dialog with a tappable link.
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
import android.view.MenuInflater;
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

public class PriceToBookActivity extends AppCompatActivity {

    private Button calculateButton;
    private TextView resultView;
    private TextView outputView;
    /**
     * Divisor of the ratio; it is validated second and is the field that has its focus cleared
     * before the division.
     */
    private EditText bookValueField;
    private EditText marketPriceField;
    private Button clearButton;
    /**
     * Container searched by Clear; only EditText views that are its immediate children are reset.
     */
    private LinearLayout linearLayout;

    /**
     * A zero-length string counts as empty, and text that is not a number, such as whitespace, is
     * refused. A toast is shown for each such field that gets checked.
     */
    private boolean isFieldEmpty(EditText editText) {
        boolean isEmpty = editText.getText().toString().length() <= 0;
        if (isEmpty)
            Toast.makeText(getApplicationContext(), "Field is Empty!", Toast.LENGTH_SHORT).show();
        // Skipped for empty text, so a blank field never shows two toasts. A refusal also returns
        // true, which makes the calculate handler stop exactly as it does for an empty field.
        if (!isEmpty && NumberField.refuses(getApplicationContext(), editText))
            return true;
        // Reaching here with false means both checks passed, which the handler relies on before
        // calling Float.parseFloat.
        return isEmpty;
    }

    /*
     * This method is used to return to the previous activity
     * */
    @Override
    public boolean onSupportNavigateUp() {
        // The finished activity is popped, so the previous screen in the back stack shows again.
        finish();
        return true;
    }

    public void showInstructions(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String message = "<br/><b>Price to Book Value Ratio:</b><br/><br/>The book value is referred as the net asset value of a company. It is calculated as total assets minus intangible assets (patents, goodwill) and liabilities." +
                "<br/><br/>Price to book value (P/B) ratio can be calculated using this formula:<br/><b>P/B ratio = (Market price per share/ book value per share)</b>" +
                "<br/><br/>Here, you can find book value per share by dividing the book value by the number of outstanding shares. As a thumb rule, a company with lower P/B ratio is undervalued compared to the companies with higher P/B ratio. However, this ratio also varies from industry to industry.";

        builder.setTitle("Instructions");

        LayoutInflater inflater = LayoutInflater.from(this);
        // layout_dialog is placed in the dialog next to the HTML message; inflating with a null
        // root leaves its root layout params unused.
        View view = inflater.inflate(R.layout.layout_dialog,null);
        builder.setView(view);

        // Created before setMessage and used only as a template: its window attributes seed params
        // below.
        Dialog dialog = builder.create();
        // The anchor becomes a URL span inside the styled text, and it opens on tap only after
        // LinkMovementMethod is set on the message view.
        builder.setMessage(Html.fromHtml(message + "<a href=\"https://ratios-guide.example/most-important-financial-ratios-for-investors\">Read More</a><br/>"));
        builder.setCancelable(true);

        // Built after the message and cancelable flag are set, so this is the dialog that carries
        // them, and it is the one shown.
        AlertDialog alertDialog = builder.create();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // Wrap-content width with match-parent height makes the dialog window as tall as the
        // screen.
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Showing first lets the sized params be applied afterwards and guarantees the
        // android.R.id.message view exists when it is looked up.
        alertDialog.show();
        alertDialog.getWindow().setAttributes(params);
        ((TextView)alertDialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_price_to_book);

        linearLayout = findViewById(R.id.linear_layout);

        calculateButton = findViewById(R.id.btn_calculate);
        clearButton = findViewById(R.id.btn_clear);
        resultView = findViewById(R.id.txt_result);
        outputView = findViewById(R.id.txt_output);
        bookValueField = findViewById(R.id.edt_book_value);
        marketPriceField = findViewById(R.id.edt_market_price);

        // These calls need the theme to provide an action bar; the enabled Up arrow triggers
        // onSupportNavigateUp.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Price to Book value Ratio");
        getWindow().getDecorView().setBackgroundColor(Color.WHITE);

        Intent intent = getIntent();
        if (intent != null)
            intent.getIntExtra("Price to Book value ID", 1);

        // The hint is removed on focus and is not restored later, even after Clear empties the
        // field.
        marketPriceField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    marketPriceField.setHint("");
            }
        });

        bookValueField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    bookValueField.setHint("");
            }
        });

        calculateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Market price is validated first and book value second; a failure returns at
                // once, so only one toast is shown per tap.
                if (isFieldEmpty(marketPriceField))
                    return;
                if (isFieldEmpty(bookValueField))
                    return;

                bookValueField.clearFocus();

                // No view has focus now, so the clicked view's window is used.
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // An exception from the input service is caught and ignored, so a keyboard
                    // that cannot be hidden does not block the result.
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                } catch (Exception e) {
                    //Do nothing
                }

                // Float division: a book value of 0 yields Infinity (or NaN with a 0 price), which
                // is refused below.
                float bookValuePerShare = Float.parseFloat(bookValueField.getText().toString());
                // Example: a market price of 45 and a book value per share of 15 give 45 / 15 =
                // 3.0, shown as 3.00.
                float priceRatio = Float.parseFloat(marketPriceField.getText().toString()) / bookValuePerShare;

                // When NumberField refuses the quotient the handler returns before touching the
                // views, so the last valid output remains.
                if (NumberField.refusesZeroDivisor(getApplicationContext(), priceRatio, "Book value per share"))
                    return;
                resultView.setVisibility(View.VISIBLE);
                outputView.setVisibility(View.VISIBLE);
                // Two decimals in the default locale, so in some locales the separator is a comma.
                outputView.setText(String.format("%.2f", priceRatio));
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Only the container's immediate children are visited. Each EditText is blanked
                // and unfocused, and the visibility set by Calculate is not changed.
                int childcount = linearLayout.getChildCount();
                for(int i = 0;i < childcount; i++) {
                    View v = linearLayout.getChildAt(i);
                    if (v instanceof EditText){
                        ((EditText)v).setText("");
                        v.clearFocus();
                    }
                }
                // The output text is emptied, but resultView stays visible.
                outputView.setText("");
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        // The information menu provides the help item that onOptionsItemSelected reacts to.
        menuInflater.inflate(R.menu.information, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Help shows the instructions and consumes the event; any other item falls through to the
        // superclass.
        if (item.getItemId() == R.id.help){
            showInstructions();
            return true;
        }else
            return super.onOptionsItemSelected(item);
    }
}
