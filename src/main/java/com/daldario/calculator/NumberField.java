package com.daldario.calculator;

import android.content.Context;
import android.widget.EditText;
import android.widget.Toast;

/**
 * The number checks that the ratio screens share.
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

    /**
     * True, after a toast, when the ratio is Infinity or NaN, i.e. its divisor was zero.
     */
    static boolean refusesZeroDivisor(Context context, float ratio, String divisor) {
        if (!Float.isInfinite(ratio) && !Float.isNaN(ratio))
            return false;
        Toast.makeText(context, divisor + " cannot be zero!", Toast.LENGTH_SHORT).show();
        return true;
    }
}
