/*
 * Declares Retrofit calls for a stock-data service; both hit the /query path and differ only by
 * the function value and their keyword or symbol parameter.
 */
package com.daldario.calculator;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface StockApi {
    @GET("/query")
    Call<SymbolSearchResult> searchSymbol(
            @Query("function") String function,
            @Query("keywords") String keywords,
            @Query("apikey") String apikey);

    @GET("/query")
    Call<GlobalQuoteResponse> getGlobalQuote(
            @Query("function") String function,
            @Query("symbol") String symbol,
            @Query("apikey") String apiKey);

}
