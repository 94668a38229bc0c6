package com.daldario.calculator;

import m.b;
import m.w.f_2;
import m.w.s;
import m.w.t;

/**
 * Retrofit endpoint for a dataset file whose name is built from the ticker and indicator.
 */
public interface DatasetApi {
    /**
     * For example, ticker X and indicator Y request /api/v3/datasets/DEB/X_A_Y.json.
     */
    @f_2("/api/v3/datasets/DEB/{ticker}_A_{indicator}.json")
    b<DatasetResponse> fetchDataset(@s("ticker") String ticker, @s("indicator") String indicator,
                                    @t("api_key") String apiKey);
}
