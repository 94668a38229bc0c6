package com.daldario.calculator;

/**
 * A table cell: its id (column then row, e.g. "2-3") and the value it shows.
 */
public class TableCell {

    private String id;
    private Object data;

    public TableCell(String id, Object data) {
        this.id = id;
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
