package com.daldario.calculator;

/**
 * A company found by a search: its name and symbol. Adapters and dropdowns show the name.
 */
public class CompanySearchItem {

    private String name;
    private String symbol;

    public CompanySearchItem(String name, String symbol) {
        this.name = name;
        this.symbol = symbol;
    }

    public String getName() {
        return name;
    }

    public String getSymbol() {
        return symbol;
    }

    @Override
    public String toString() {
        return name;
    }
}
