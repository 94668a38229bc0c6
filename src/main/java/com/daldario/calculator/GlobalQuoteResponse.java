package com.daldario.calculator;

import e.c.f.v.a;
import e.c.f.v.c_2;

/**
 * Gson wrapper whose single quote sits under the key "Global Quote", which contains a space.
 */
public class GlobalQuoteResponse {
    @a
    @c_2("Global Quote")
    private StockQuote globalQuote;

    public StockQuote getGlobalQuote() {
        return globalQuote;
    }
}
