/*
 * Holds three fixed integers in one public static array.
 */
package com.daldario.calculator;

public final class ImageIds {

    public static final int[] imageIds = {
            2130968624,
            2130968625,
            2130968626
    };
}
