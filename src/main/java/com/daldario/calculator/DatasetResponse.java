/*
 * Gson wrapper for the top-level JSON object, whose single "dataset" key holds a DatasetInfo.
 */
package com.daldario.calculator;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DatasetResponse {

    @Expose
    @SerializedName("dataset")
    private DatasetInfo dataset;

    public DatasetInfo getDataset() {
        return dataset;
    }

}
