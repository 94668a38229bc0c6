package com.daldario.calculator;

import m.b;
import m.w.f_2;
import m.w.t;

/**
 * Both calls go to the same "/query" path; the "function" parameter selects which query runs.
 */
public interface StockApi {
    @f_2("/query")
    b<SymbolSearchResult> searchSymbol(
            @t("function") String function,
            @t("keywords") String typeSymbol,
            @t("apikey") String apikey);

    @f_2("/query")
    b<GlobalQuoteResponse> getCompanyOverview(
            @t("function") String function,
            @t("symbol") String symbol,
            @t("apikey") String apiKey);

}
