package com.quarara.your.resource;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of orders: AddOrder lists the products to order, Orders the orders placed. text_name and
 * text_quantity hold the bare values, as AddOrder reads them back from a tapped row. The third
 * text is Order.price, which is a product's price in AddOrder and the ordering user's name in
 * Orders.
 */
public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.ViewHolder> {

    Context mContext;
    /**
     * The list is held, not copied, so a caller that changes it must notify the adapter itself.
     */
    List<Order> orderList;

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name, price, quantity;

        ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.text_name);
            price = (TextView) itemView.findViewById(R.id.text_price);
            quantity = (TextView) itemView.findViewById(R.id.text_quantity);
        }
    }

    public OrderAdapter(Context context, List<Order> list) {
        mContext = context;
        orderList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(mContext).inflate(R.layout.row_order, parent, false);
        return new ViewHolder(rowView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Order order = orderList.get(position);
        holder.name.setText(order.name);
        // Set as bare text with no label, because in Orders this field holds a user name rather
        // than a price.
        holder.price.setText(order.price);
        holder.quantity.setText(order.quantity);
    }

    @Override
    public int getItemCount() {
        return orderList.size();
    }

    /**
     * The callers turn on stable ids; a row's id is its position in the list.
     */
    @Override
    public long getItemId(int position) {
        // The id follows the position, not the order, so after an insert or removal above a row,
        // that same order gets a new id.
        return position;
    }
}
