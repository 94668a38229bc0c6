package com.daldario.calculator;

import e.c.f.v.a;
import e.c.f.v.c_2;

/**
 * Gson model of one quote. The API sends every field, numbers included, as a string keyed with a
 * numbered prefix.
 */
public class StockQuote {
    @a
    @c_2("01. symbol")
    private String symbol;

    @a
    @c_2("02. open")
    private String open;

    @a
    @c_2("03. high")
    private String high;

    @a
    @c_2("04. low")
    private String low;

    /**
     * The price stays a string, so callers display it as is and would have to parse it themselves
     * to compute with it.
     */
    @a
    @c_2("05. price")
    private String price;

    @a
    @c_2("06. volume")
    private String volume;

    @a
    @c_2("07. latest trading day")
    private String latestTradingDay;

    @a
    @c_2("08. previous close")
    private String previousClose;

    @a
    @c_2("09. change")
    private String change;

    @a
    @c_2("10. change percent")
    private String changePercent;

    public String getSymbol() {
        return symbol;
    }

    public String getPrice() {
        return price;
    }

}
