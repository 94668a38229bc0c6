package com.daldario.calculator;

/**
 * A table row header: its id and the row number it shows.
 */
public class RowHeaderItem {

    private String id;
    private int data;

    public RowHeaderItem(String id, int data) {
        this.id = id;
        this.data = data;
    }

    public int getData() {
        return data;
    }
}
