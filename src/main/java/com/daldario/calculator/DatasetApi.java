/*
 * Declares one Retrofit GET request that puts ticker and indicator into the dataset path and sends
 * the key as a query parameter.
 */
package com.daldario.calculator;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface DatasetApi {
    @GET("/api/v3/datasets/DEB/{ticker}_A_{indicator}.json")
    Call<DatasetResponse> fetchDataset(@Path("ticker") String ticker, @Path("indicator") String indicator,
                                    @Query("api_key") String apiKey);
}
