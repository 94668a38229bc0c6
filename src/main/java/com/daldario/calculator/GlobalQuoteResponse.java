/*
 * Gson wrapper whose only field maps the "Global Quote" JSON object, a key containing a space,
 * onto a StockQuote.
 */
package com.daldario.calculator;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GlobalQuoteResponse {
    @Expose
    @SerializedName("Global Quote")
    private StockQuote globalQuote;

    public StockQuote getGlobalQuote() {
        return globalQuote;
    }
}
