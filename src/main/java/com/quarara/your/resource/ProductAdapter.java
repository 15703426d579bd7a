/*
 * Binds each product of the list it is given to a row inflated from row_product. The name is shown
 * as is and the price after a "Price: " label.
 */
package com.quarara.your.resource;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of the company's products (Admin/frag_products): name and price.
 */
public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ViewHolder> {

    Context mContext;
    List<Product> productList;

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name, price;

        ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.text_name);
            price = (TextView) itemView.findViewById(R.id.text_price);
        }
    }

    public ProductAdapter(Context context, List<Product> list) {
        mContext = context;
        // The list is stored as passed, not copied, so later changes to the caller's list show
        // once the adapter is notified.
        productList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(mContext).inflate(R.layout.row_product, parent, false);
        return new ViewHolder(rowView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Product product = productList.get(position);
        holder.name.setText(product.name);
        // The label is joined to the raw value, so a price of 25 shows as "Price: 25", with no
        // currency or number formatting.
        holder.price.setText("Price: " + product.price);
    }

    @Override
    public int getItemCount() {
        return productList.size();
    }
}
