/*
 * Binds a table cell view: the constructor finds its text view once, and setCell writes each
 * cell's data there.
 */
package com.daldario.calculator;

import android.view.View;
import android.widget.TextView;

import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder;

/**
 * Holds a table cell's view and shows the cell's value.
 */
public class CellViewHolder extends AbstractViewHolder {

    private final TextView cellTextView;

    public CellViewHolder(View itemView) {
        super(itemView);
        cellTextView = itemView.findViewById(R.id.cell_data);
    }

    public void setCell(TableCell cell) {
        // String.valueOf shows null data as the text "null".
        cellTextView.setText(String.valueOf(cell.getData()));
    }
}
