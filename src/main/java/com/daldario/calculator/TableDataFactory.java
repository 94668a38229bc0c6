/*
 * Builds the models for a two-column, ten-row table: column titles, numbered row headers and cell
 * values. Cell values come from one of two bar-chart activity classes, each read by index, so the
 * same headers serve either a cash-flow table or a projected/discounted table. Each getter builds
 * new lists on every call.
 */
package com.daldario.calculator;

import java.util.ArrayList;
import java.util.List;

public class TableDataFactory {

    /**
     * This is where Cell model is constructed.
     * Row
     * Col1, Col2, Col3, ....
     */


    private List<List<TableCell>> createCellData() {
        int rowSize = 10;
        List<List<TableCell>> list = new ArrayList<>();
        // Rows i run 1 to 10 and columns j 1 to 2; index i - 1 picks the value, so each list read
        // must hold at least ten entries or get() throws IndexOutOfBoundsException.
        for (int i = 1; i <= rowSize; i++) {
            // Create Cell Model for each row
            List<TableCell> cellList = new ArrayList<>();
            for (int j = 1; j <= 2; j++) {

                Object obj = null;
                DcfBarChartActivity dcfBarChartActivity = new DcfBarChartActivity();
                String text = "cell " + j + " " + i;
                if (j == 1) {
                    obj = dcfBarChartActivity.getFutureValues().get(i - 1);
                } else {
                    obj = dcfBarChartActivity.getPresentValues().get(i - 1);
                }

                // Ids combine column then row: row 3, column 2 gives "2-3".
                String id = j + "-" + i;



                // Create cell model.
                TableCell cell;
                cell = new TableCell(id, obj);


                cellList.add(cell);
            } // End For

            list.add(cellList);
        }

        return list;
    }

    private List<ColumnHeaderItem> createColumnHeaders() {
        int columnSize = 2;
        List<ColumnHeaderItem> list = new ArrayList<>();
        for (int i = 0; i < columnSize; i++) {
            String header = "column " + i;

            // Index 0 is titled Free Cash Flow and index 1 Present Value, with ids "0" and "1".
            String c = i == 0 ? "Free Cash Flow" : "Present Value";
            ColumnHeaderItem columnHeaderItem = new ColumnHeaderItem(String.valueOf(i), c);

            list.add(columnHeaderItem);
        }

        return list;
    }

    private List<RowHeaderItem> createRowHeaders() {
        int rowSize = 10;
        int k = 0;
        List<RowHeaderItem> list = new ArrayList<>();
        // Ids run from 0, numbers from 1
        while (k < rowSize){
            // Java evaluates arguments left to right, so String.valueOf(k) takes the old k before
            // ++k increments it, and the increment also ends the loop after ten headers.
            RowHeaderItem rowHeader = new RowHeaderItem(String.valueOf(k), ++k);
            list.add(rowHeader);

        }

        return list;
    }

    public List<ColumnHeaderItem> getColumnHeaders() {
        return createColumnHeaders();
    }


    public List<List<TableCell>> getCellData() {
        return createCellData();
    }

    public List<List<TableCell>> getDhandoCellData() {
        return createDhandoCellData();
    }

    public List<RowHeaderItem> getRowHeaders() {
        return createRowHeaders();
    }





    /**
     * Same layout and id scheme as the cash-flow cells, but column 1 reads projected values and
     * column 2 discounted values from a DhandoBarChartActivity.
     */
    public List<List<TableCell>> createDhandoCellData() {
        int rowSize = 10;
        List<List<TableCell>> list = new ArrayList<>();
        for (int i = 1; i <= rowSize; i++) {
            // Create Cell Model for each row
            List<TableCell> cellList = new ArrayList<>();
            for (int j = 1; j <= 2; j++) {

                Object obj = null;
                DhandoBarChartActivity dhandoBarChartActivity = new DhandoBarChartActivity();
                String text = "cell " + j + " " + i;
                if (j == 1) {
                    obj = dhandoBarChartActivity.getProjectedValues().get(i - 1);
                } else {
                    obj = dhandoBarChartActivity.getDiscountedValues().get(i - 1);
                }
                String id = j + "-" + i;



                // Create cell model.
                TableCell cell;
                cell = new TableCell(id, obj);


                cellList.add(cell);
            } // End For

            list.add(cellList);
        }

        return list;
    }


}
