/*
 * Holds one row of the ratios list as four strings. The ratio's name is fixed at construction,
 * while the three year values can be replaced later through setters. Values are stored exactly as
 * given, so the code that builds the row does the formatting.
 */
package com.daldario.calculator;

/**
 * One row of the company ratios list: a ratio's name and its values for three years.
 */
public class RatioData {

    private String firstValue;
    private String secondValue;
    private String thirdValue;
    private String ratioName;

    /**
     * The name comes last in the argument order, after the three year values.
     */
    public RatioData(String firstValue, String secondValue, String thirdValue, String ratioName) {
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.thirdValue = thirdValue;
        this.ratioName = ratioName;
    }

    public String getRatioName() {
        return ratioName;
    }

    public String getFirstValue() {
        return firstValue;
    }

    public void setFirstValue(String firstValue) {
        this.firstValue = firstValue;
    }

    public String getSecondValue() {
        return secondValue;
    }

    public void setSecondValue(String secondValue) {
        this.secondValue = secondValue;
    }

    public String getThirdValue() {
        return thirdValue;
    }

    public void setThirdValue(String thirdValue) {
        this.thirdValue = thirdValue;
    }
}
