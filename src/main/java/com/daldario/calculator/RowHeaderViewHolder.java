package com.daldario.calculator;

import android.view.View;
import android.widget.TextView;

import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder;

/**
 * Holds a table row header's view; the adapter writes the row number into rowHeaderTextView.
 */
public class RowHeaderViewHolder extends AbstractViewHolder {

    public TextView rowHeaderTextView;

    public RowHeaderViewHolder(View itemView) {
        super(itemView);
        rowHeaderTextView = itemView.findViewById(R.id.row_header_textview);
    }
}
