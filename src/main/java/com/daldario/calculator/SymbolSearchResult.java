package com.daldario.calculator;

import e.c.f.v.a;
import e.c.f.v.c_2;

import java.util.List;

/**
 * Gson wrapper for a symbol search reply; bestMatches is null when the key is absent.
 */
public class SymbolSearchResult {

    @a
    @c_2("bestMatches")
    private List<StockSearchResult> bestMatches = null;


    public List<StockSearchResult> getBestMatches() {
        return bestMatches;
    }

}
