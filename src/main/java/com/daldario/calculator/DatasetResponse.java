package com.daldario.calculator;

import e.c.f.v.a;
import e.c.f.v.c_2;

public class DatasetResponse {

    @a
    @c_2("dataset")
    private DatasetInfo dataset;

    public DatasetInfo getDataset() {
        return dataset;
    }

}
