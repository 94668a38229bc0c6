package com.daldario.calculator;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one quote object whose JSON keys carry numbered prefixes such as "05. price". All
 * ten values are kept as strings, and only symbol and price have getters.
 */
public class StockQuote {
    @Expose
    @SerializedName("01. symbol")
    private String symbol;

    @Expose
    @SerializedName("02. open")
    private String open;

    @Expose
    @SerializedName("03. high")
    private String high;

    @Expose
    @SerializedName("04. low")
    private String low;

    /**
     * The price stays text, so callers show it as it arrived without parsing; WishlistActivity
     * puts it into "Current Price: %s".
     */
    @Expose
    @SerializedName("05. price")
    private String price;

    @Expose
    @SerializedName("06. volume")
    private String volume;

    @Expose
    @SerializedName("07. latest trading day")
    private String latestTradingDay;

    @Expose
    @SerializedName("08. previous close")
    private String previousClose;

    @Expose
    @SerializedName("09. change")
    private String change;

    @Expose
    @SerializedName("10. change percent")
    private String changePercent;

    public String getSymbol() {
        return symbol;
    }

    public String getPrice() {
        return price;
    }

}
