package com.daldario.calculator;

import e.c.f.v.a;
import e.c.f.v.c_2;

/**
 * Fields are mapped from numbered JSON keys such as "1. symbol"; only the symbol and name can be
 * read.
 */
public class StockSearchResult {
    @a
    @c_2("1. symbol")
    private String symbol;
    @a
    @c_2("2. name")
    private String name;
    @a
    @c_2("3. type")
    private String type;
    @a
    @c_2("4. region")
    private String region;
    @a
    @c_2("5. marketOpen")
    private String marketOpen;
    @a
    @c_2("6. marketClose")
    private String marketClose;
    @a
    @c_2("7. timezone")
    private String timezone;
    @a
    @c_2("8. currency")
    private String currency;
    @a
    @c_2("9. matchScore")
    private String matchScore;

    public String getSymbol() {
        return symbol;
    }

    public String getName() {
        return name;
    }
}
