/*
 * Gson model of a symbol search reply. bestMatches stays null unless the JSON has that key.
 */
package com.daldario.calculator;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SymbolSearchResult {

    @Expose
    @SerializedName("bestMatches")
    private List<StockSearchResult> bestMatches = null;


    public List<StockSearchResult> getBestMatches() {
        return bestMatches;
    }

}
