/*
 * Lists company search items in a RecyclerView, one row per item showing only the name, and
 * reports a tap on a name to a listener as that row's position. The adapter holds the list it is
 * given, so counting and binding follow later changes to that list.
 */
package com.daldario.calculator;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class SearchStockAdapter extends RecyclerView.Adapter<SearchStockAdapter.SearchStockViewHolder> {

    public interface OnStockClickListener {
        public void onStockClick(int position);
    }
    /**
     * Caches the name view so binding skips a findViewById per row.
     */
    static class SearchStockViewHolder extends RecyclerView.ViewHolder {
        TextView stockName;

        public SearchStockViewHolder(View itemView) {
            super(itemView);
            stockName = (TextView) itemView.findViewById(R.id.txt_stock_name);
        }
    }

    private List<CompanySearchItem> items;
    private OnStockClickListener listener;

    public SearchStockAdapter(Context context, List<CompanySearchItem> items) {
        this.items = items;
    }

    @Override
    public SearchStockViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        View itemView = inflater.inflate(R.layout.layout_search_stock_item, parent, false);

        return new SearchStockViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SearchStockViewHolder viewHolder, final int position) {
        final CompanySearchItem item = items.get(position);
        viewHolder.stockName.setText(item.getName());
        // A fresh click listener replaces the old one on each bind; it reports the position
        // captured at bind time, not the holder's current adapter position.
        viewHolder.stockName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onStockClick(position);
            }
        });
    }
    /**
     * Should be set before the first tap; only the last listener set is kept.
     */
    public void setOnStockClickListener(OnStockClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
