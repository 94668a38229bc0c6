package com.daldario.calculator;

import android.view.View;
import android.widget.TextView;

import com.evrencoskun.tableview.ITableView;
import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder;

/**
 * Holds a table column header's view and shows its title; the table view is not needed for that.
 */
public class ColumnHeaderViewHolder extends AbstractViewHolder {

    private final TextView columnHeaderTextView;

    public ColumnHeaderViewHolder(View itemView, ITableView tableView) {
        super(itemView);
        columnHeaderTextView = itemView.findViewById(R.id.column_header_textView);
    }

    public void setColumnHeader(ColumnHeaderItem columnHeaderItem) {
        columnHeaderTextView.setText(columnHeaderItem.getTitle());
    }
}
