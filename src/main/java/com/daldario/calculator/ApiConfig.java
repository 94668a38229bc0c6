/*
 * Holds the base addresses and API keys of two stock-data services as public static, non-final
 * strings.
 */
package com.daldario.calculator;

public class ApiConfig {

    public static String QUANDL_BASE_URL = "https://www.quandl.com";
    public static String QUANDL_API_KEY = "YOUR_QUANDL_API_KEY";
    public static String ALPHA_VANTAGE_BASE_URL = "https://www.alphavantage.co";
    public static String ALPHA_VANTAGE_API_KEY = "YOUR_ALPHA_VANTAGE_API_KEY";

}
