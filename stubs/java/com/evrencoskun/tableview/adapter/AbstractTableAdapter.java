// Stand-in for the evrencoskun TableView: keeps the items and lays them out in its TableView as rows:
// corner + column headers, then per row its header + cells.
package com.evrencoskun.tableview.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evrencoskun.tableview.ITableView;
import com.evrencoskun.tableview.TableView;
import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder;

import java.util.List;

public abstract class AbstractTableAdapter<CH, RH, C> {

    private TableView tableView;
    private List<CH> columnHeaders;
    private List<RH> rowHeaders;
    private List<List<C>> cells;

    public abstract View onCreateCornerView(ViewGroup parent);

    public abstract int getColumnHeaderItemViewType(int position);

    public abstract int getRowHeaderItemViewType(int position);

    public abstract int getCellItemViewType(int position);

    public abstract AbstractViewHolder onCreateColumnHeaderViewHolder(ViewGroup parent, int viewType);

    public abstract AbstractViewHolder onCreateRowHeaderViewHolder(ViewGroup parent, int viewType);

    public abstract AbstractViewHolder onCreateCellViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindColumnHeaderViewHolder(AbstractViewHolder holder, CH columnHeaderItem,
                                                      int columnPosition);

    public abstract void onBindRowHeaderViewHolder(AbstractViewHolder holder, RH rowHeaderItem,
                                                   int rowPosition);

    public abstract void onBindCellViewHolder(AbstractViewHolder holder, C cellItem, int columnPosition,
                                              int rowPosition);

    public ITableView getTableView() {
        return tableView;
    }

    public void setTableView(TableView tableView) {
        this.tableView = tableView;
        layoutItems();
    }

    public void setAllItems(List<CH> columnHeaderItems, List<RH> rowHeaderItems, List<List<C>> cellItems) {
        columnHeaders = columnHeaderItems;
        rowHeaders = rowHeaderItems;
        cells = cellItems;
        layoutItems();
    }

    /**
     * Every header and cell is created and bound at once as plain views in horizontal
     * LinearLayouts, so the TableView's children are one header row plus one row per row header;
     * the library instead keeps column headers, row headers and cells in separate RecyclerViews
     * that bind items only as they scroll into view.
     */
    private void layoutItems() {
        if (tableView == null || columnHeaders == null) {
            return;
        }
        tableView.removeAllViews();
        LinearLayout header = newRow();
        header.addView(onCreateCornerView(header));
        for (int col = 0; col < columnHeaders.size(); col++) {
            AbstractViewHolder holder = onCreateColumnHeaderViewHolder(header, getColumnHeaderItemViewType(col));
            onBindColumnHeaderViewHolder(holder, columnHeaders.get(col), col);
            header.addView(holder.itemView);
        }
        for (int row = 0; row < rowHeaders.size(); row++) {
            LinearLayout line = newRow();
            AbstractViewHolder rowHolder = onCreateRowHeaderViewHolder(line, getRowHeaderItemViewType(row));
            onBindRowHeaderViewHolder(rowHolder, rowHeaders.get(row), row);
            line.addView(rowHolder.itemView);
            List<C> rowCells = cells.get(row);
            for (int col = 0; col < rowCells.size(); col++) {
                AbstractViewHolder holder = onCreateCellViewHolder(line, getCellItemViewType(col));
                onBindCellViewHolder(holder, rowCells.get(col), col, row);
                line.addView(holder.itemView);
            }
        }
    }

    private LinearLayout newRow() {
        LinearLayout row = new LinearLayout(tableView.getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        tableView.addView(row);
        return row;
    }
}
