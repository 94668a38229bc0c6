package com.daldario.calculator;

import e.c.f.v.a;
import e.c.f.v.c_2;

import java.util.List;

/**
 * Gson model of a dataset's metadata plus its rows; only the row data is exposed.
 */
public class DatasetInfo {

    @a
    @c_2("id")
    private Integer id;

    @a
    @c_2("dataset_code")
    private String datasetCode;

    @a
    @c_2("database_code")
    private String databaseCode;

    @a
    @c_2("name")
    private String name;

    @a
    @c_2("description")
    private String description;

    @a
    @c_2("refreshed_at")
    private String refreshedAt;

    @a
    @c_2("newest_available_date")
    private String newestAvailableDate;

    @a
    @c_2("oldest_available_date")
    private String oldestAvailableDate;

    @a
    @c_2("frequency")
    private String frequency;

    @a
    @c_2("type")
    private String type;

    @a
    @c_2("premium")
    private Boolean premium;

    @a
    @c_2("limit")
    private Object limit;

    @a
    @c_2("transform")
    private Object transform;

    @a
    @c_2("column_index")
    private Object columnIndex;

    @a
    @c_2("start_date")
    private String startDate;

    @a
    @c_2("end_date")
    private String endDate;

    @a
    @c_2("collapse")
    private Object collapse;

    @a
    @c_2("order")
    private Object order;

    @a
    @c_2("database_id")
    private Integer databaseId;

    @a
    @c_2("column_names")
    private List<String> columnNames = null;

    /**
     * Each inner list is one row of strings, presumably in the same order as columnNames; it stays
     * null when the field is absent.
     */
    @a
    @c_2("data")
    private List<List<String>> data = null;

    public List<List<String>> getData() {
        return data;
    }

}
