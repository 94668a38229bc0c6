package com.daldario.calculator;

/**
 * A table column header: its id and title.
 */
public class ColumnHeaderItem {

    private String id;
    private String title;

    public ColumnHeaderItem(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
