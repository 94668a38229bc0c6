package com.daldario.calculator;

/**
 * A stock on the watchlist: the company, the target price the user set and its symbol.
 */
public class WatchlistItem {

    private String companyName;
    private String targetPrice;
    private String symbol;

    public WatchlistItem(String companyName, String targetPrice, String symbol) {
        this.companyName = companyName;
        this.targetPrice = targetPrice;
        this.symbol = symbol;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getTargetPrice() {
        return targetPrice;
    }

    public String getSymbol() {
        return symbol;
    }
}
