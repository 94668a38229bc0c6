package com.daldario.calculator;

import android.content.Context;
import android.widget.EditText;
import android.widget.Toast;

/**
 * The number check that the ratio screens' field helpers share.
 */
final class NumberField {

    private NumberField() {
    }

    /**
     * True, after a toast, when the field's text is not a number, such as "." or "-".
     */
    static boolean refuses(Context context, EditText field) {
        try {
            Float.parseFloat(field.getText().toString());
            return false;
        } catch (NumberFormatException e) {
            Toast.makeText(context, "Please enter a valid number", Toast.LENGTH_SHORT).show();
            return true;
        }
    }
}
