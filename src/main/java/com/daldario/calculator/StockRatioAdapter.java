/*
 * Shows one RecyclerView row per ratio, with its name and three value columns side by side, read
 * straight from the RatioData list given to the constructor.
 */
package com.daldario.calculator;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class StockRatioAdapter extends RecyclerView.Adapter<StockRatioAdapter.StockRatioViewHolder> {

    private List<RatioData> items;

    public StockRatioAdapter(List<RatioData> items) {
        this.items = items;
    }

    /**
     * Holds the four text views so each bind only sets text, without searching the row's layout
     * again.
     */
    public static class StockRatioViewHolder extends RecyclerView.ViewHolder{
        TextView ratioName, yearFirst, yearSecond, yearThird;

        public StockRatioViewHolder(View itemView) {
            super(itemView);
            ratioName = itemView.findViewById(R.id.txt_ratio_name);
            yearFirst = itemView.findViewById(R.id.txt_year_first);
            yearSecond = itemView.findViewById(R.id.txt_year_second);
            yearThird = itemView.findViewById(R.id.txt_year_third);
        }
    }

    @Override
    public StockRatioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_stock_ratio_list_item, parent, false);
        return new StockRatioViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StockRatioViewHolder holder, int position) {
        // The list is read by index on every bind, so changes made to it elsewhere appear once the
        // rows are rebound.
        RatioData item = items.get(position);
        holder.ratioName.setText(item.getRatioName());
        holder.yearFirst.setText(item.getFirstValue());
        holder.yearSecond.setText(item.getSecondValue());
        holder.yearThird.setText(item.getThirdValue());
    }

    @Override
    public int getItemCount() {
        // Counts the held list at each call, so it grows or shrinks with that list.
        return items.size();
    }
}
