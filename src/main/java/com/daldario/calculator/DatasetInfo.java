/*
 * Gson model of a dataset JSON object. Each field is bound to its snake_case key by
 * @SerializedName. Only data has a getter, so the rows are the only part this class exposes to
 * other code.
 */
package com.daldario.calculator;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DatasetInfo {

    @Expose
    @SerializedName("id")
    private Integer id;

    @Expose
    @SerializedName("dataset_code")
    private String datasetCode;

    @Expose
    @SerializedName("database_code")
    private String databaseCode;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("description")
    private String description;

    @Expose
    @SerializedName("refreshed_at")
    private String refreshedAt;

    @Expose
    @SerializedName("newest_available_date")
    private String newestAvailableDate;

    @Expose
    @SerializedName("oldest_available_date")
    private String oldestAvailableDate;

    @Expose
    @SerializedName("frequency")
    private String frequency;

    @Expose
    @SerializedName("type")
    private String type;

    @Expose
    @SerializedName("premium")
    private Boolean premium;

    /**
     * Fields typed Object take whatever JSON value arrives, such as null, a String, a Double, a
     * List or a Map, as Gson picks for that value.
     */
    @Expose
    @SerializedName("limit")
    private Object limit;

    @Expose
    @SerializedName("transform")
    private Object transform;

    @Expose
    @SerializedName("column_index")
    private Object columnIndex;

    @Expose
    @SerializedName("start_date")
    private String startDate;

    @Expose
    @SerializedName("end_date")
    private String endDate;

    @Expose
    @SerializedName("collapse")
    private Object collapse;

    @Expose
    @SerializedName("order")
    private Object order;

    @Expose
    @SerializedName("database_id")
    private Integer databaseId;

    @Expose
    @SerializedName("column_names")
    private List<String> columnNames = null;

    /**
     * Each inner list is one row. Gson reads JSON numbers into String fields as their text, so
     * values must be parsed before any arithmetic.
     */
    @Expose
    @SerializedName("data")
    private List<List<String>> data = null;

    public List<List<String>> getData() {
        return data;
    }

}
