/*
 * Adapts header and cell models to a TableView table, inflating one layout each for the corner,
 * the column headers, the row headers and the cells, and hands the bound data to the matching view
 * holders. The library calls each onCreate method to build a holder and the paired onBind method
 * to fill it. Every item kind reports view type 0, so holders of one kind are recycled freely
 * among positions.
 */
package com.daldario.calculator;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrencoskun.tableview.adapter.AbstractTableAdapter;
import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder;

public class CalculatorTableAdapter extends AbstractTableAdapter<ColumnHeaderItem, RowHeaderItem, TableCell> {

    private static final String LOG_TAG = "CalculatorTableAdapter";

    public CalculatorTableAdapter(TableDataFactory factory) {
        // The factory is not used by this adapter.
    }



    @Override
    public View onCreateCornerView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.table_view_corner_layout,
                parent, false);
    }

    /**
     * A single view type is used for column headers, row headers and cells; returning other values
     * would need matching branches in the create methods.
     */
    @Override
    public int getColumnHeaderItemViewType(int position) {
        return 0;
    }

    @Override
    public int getRowHeaderItemViewType(int position) {
        return 0;
    }

    @Override
    public int getCellItemViewType(int position) {
        return 0;
    }

    @Override
    public AbstractViewHolder onCreateCellViewHolder(ViewGroup parent, int
            viewType) {
        View layout;

        // Logged at error level each time a new cell holder is built, rather than reused.
        Log.e(LOG_TAG, " onCreateCellViewHolder has been called");
        layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.table_view_cell_layout,
                parent, false);
        return new CellViewHolder(layout);
    }

    /**
     * The cast holds because onCreateCellViewHolder builds only CellViewHolder; the column and row
     * positions are not used.
     */
    @Override
    public void onBindCellViewHolder(AbstractViewHolder holder, TableCell
            cellItem, int columnPosition, int rowPosition) {
        // Get the holder to update cell item text
        CellViewHolder viewHolder = (CellViewHolder) holder;
        viewHolder.setCell(cellItem);
    }

    @Override
    public AbstractViewHolder onCreateColumnHeaderViewHolder(ViewGroup
                       parent, int viewType) {
        // Get Column Header xml Layout
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout
                .table_view_column_header_layout, parent, false);

        // The second argument comes from the inherited method getTableView(), passed on when the header
        // holder is built.
        return new ColumnHeaderViewHolder(layout, getTableView());
    }

    /**
     * Same pairing as for cells: the holder is a ColumnHeaderViewHolder because
     * onCreateColumnHeaderViewHolder builds only that type.
     */
    @Override
    public void onBindColumnHeaderViewHolder(AbstractViewHolder holder, ColumnHeaderItem

            columnHeaderItem, int columnPosition) {
        // Get the holder to update cell item text
        ColumnHeaderViewHolder columnHeaderViewHolder = (ColumnHeaderViewHolder) holder;
        columnHeaderViewHolder.setColumnHeader(columnHeaderItem);
    }

    @Override
    public AbstractViewHolder onCreateRowHeaderViewHolder(ViewGroup
                       parent, int viewType) {
        // Get Row Header xml Layout
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout
                .table_view_row_header_layout, parent, false);

        return new RowHeaderViewHolder(layout);
    }

    @Override
    public void onBindRowHeaderViewHolder(AbstractViewHolder holder, RowHeaderItem
            rowHeaderItem, int rowPosition) {
        RowHeaderViewHolder rowHeaderViewHolder = (RowHeaderViewHolder) holder;

        // A null row header leaves whatever text the recycled holder last showed; otherwise the
        // data goes through String.valueOf, so a number 3 displays as "3".
        if (rowHeaderItem != null) {
            rowHeaderViewHolder.rowHeaderTextView.setText(String.valueOf(rowHeaderItem.getData()));
        }
    }


}
