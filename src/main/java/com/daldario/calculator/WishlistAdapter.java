/*
 * Shows watchlist entries in a RecyclerView with company name, target price, latest price and
 * symbol, and lets a row be deleted. Prices arrive separately through putQuote(), kept in a map by
 * symbol and matched to rows at bind time, so a row shows NA text until its quote arrives.
 * Deleting removes the entry from the list passed to the constructor and notifies both the
 * listener and the RecyclerView.
 */
package com.daldario.calculator;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.List;

public class WishlistAdapter extends RecyclerView.Adapter<WishlistAdapter.WishlistViewHolder> {

    /**
     * Latest quote per stock symbol; a later putQuote() for the same symbol replaces the earlier
     * one.
     */
    private HashMap<String, StockQuote> quotes;
    private List<WatchlistItem> items;
    private OnRemoveListener listener;

    public interface OnRemoveListener {
        public void onRemove(int position);
    }
    /**
     * View Holder for RecyclerView item
     * */
    static class WishlistViewHolder extends RecyclerView.ViewHolder {
        TextView companyName, targetPrice, stockPrice, symbol;
        ImageButton deleteButton;

        public WishlistViewHolder(View itemView) {
            super(itemView);
            companyName = (TextView) itemView.findViewById(R.id.txt_company_name);
            targetPrice = (TextView) itemView.findViewById(R.id.txt_target_price);
            stockPrice = (TextView) itemView.findViewById(R.id.txt_stock_price);
            symbol = (TextView) itemView.findViewById(R.id.txt_symbol);
            deleteButton = itemView.findViewById(R.id.img_btn_delete);
        }



    }

    public WishlistAdapter(Context context, List<WatchlistItem> items) {
        this.items = items;
        this.quotes = new HashMap<>();
    }


    @Override
    public WishlistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater =  LayoutInflater.from(context);

        View itemView = inflater.inflate(R.layout.wishlist_row_item, parent, false);

        return new WishlistViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(WishlistViewHolder holder, final int position) {

        final WatchlistItem item = items.get(position);
        // Rows match quotes by the item's symbol; with no quote yet, both price and symbol show
        // the NA string resource.
        final StockQuote quote = this.quotes.get(item.getSymbol());
        if(quote != null) {

            holder.symbol.setText(quote.getSymbol());
            // Throws NumberFormatException if the quote price is not numeric; a price of 7.5 shows
            // as "7.50", with the decimal mark of the default locale.
            Float stockPrice = Float.parseFloat(quote.getPrice());
            String afterRound =  String.format("%.2f", stockPrice);
            holder.stockPrice.setText(afterRound);

        }
        else {
            holder.stockPrice.setText(R.string.NA);
            holder.symbol.setText(R.string.NA);
        }
        holder.companyName.setText(item.getCompanyName());
        // The target price is parsed the same way and must also be numeric.
        Float targetPrice = Float.parseFloat(item.getTargetPrice());
        String afterRound =  String.format("%.2f", targetPrice);
        holder.targetPrice.setText(afterRound);

        holder.deleteButton.setImageResource(R.drawable.ic_delete);
        // The row's position is read when it is tapped, since rows move up as others are removed;
        // a row already removed has no position.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                // Nothing is removed when no listener is set. The listener runs first, while the
                // item is still at that position in the list, so it can still read it there.
                if(listener != null && position != RecyclerView.NO_POSITION) {
                    listener.onRemove(position);
                    // Removing from the list the caller passed in also changes that caller's list,
                    // since the adapter holds the same reference.
                    items.remove(position);
                    // notifyItemRemoved and notifyItemRangeChanged are called with the removed position and
                    // with the range from there to the new size.
                    notifyItemRemoved(position);
                    notifyItemRangeChanged(position, items.size());
                }
            }
        });
    }

    /**
     * Any change to a quote redraws the whole list through notifyDataSetChanged().
     */
    public void putQuote(String symbol, StockQuote quote) {
        if(this.quotes != null) {
            this.quotes.put(symbol, quote);
        }
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the current list.
     */
    public WatchlistItem getItem(int position) {
        return items.get(position);
    }

    public void setOnRemoveListener(OnRemoveListener listener) {
        this.listener = listener;
    }
}
