// Stand-in for the evrencoskun TableView: holds the view of one header or cell.
package com.evrencoskun.tableview.adapter.recyclerview.holder;

import android.view.View;

public abstract class AbstractViewHolder {

    public final View itemView;

    public AbstractViewHolder(View itemView) {
        this.itemView = itemView;
    }
}
