/*
 * ArrayAdapter that renders each ExpensesdataProvider as a row of title, amount and date from
 * adapter_view_expenses. Rows are recycled: the first inflation stores a ViewHolder with the three
 * TextViews in the view's tag, and later binds reuse it. The list passed to the constructor is
 * what the rows read by position.
 */
package com.quarara.your.resource.FieldExexcutive;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quarara.your.resource.BasicSetup.Constant;
import com.quarara.your.resource.R;

import java.util.List;

public class ExpensesAdapter extends ArrayAdapter {


    /** Each adapter keeps its own list and context. */
    List<ExpensesdataProvider> ExpensesdataProviderList;
    Context mContext;


    /**
     * Holds the item of the row being bound; because it is a field, it keeps the last position
     * bound between calls.
     */
    ExpensesdataProvider ExpensesdataProvider;

    SharedPreferences mPrefLogin;


    public ExpensesAdapter(Context context, List<ExpensesdataProvider> resource) {
        super(context, R.layout.adapter_view_expenses, resource);

        ExpensesdataProviderList = resource;
        mContext = context;


    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewHolder viewHolder;


        mPrefLogin = mContext.getSharedPreferences(Constant.LoggedIn, Context.MODE_PRIVATE);
        try {
            ExpensesdataProvider = ExpensesdataProviderList.get(position);
        } catch (Exception e) {
        }

        // A null convertView means no recycled row exists, so the layout is inflated and its
        // TextViews cached once; otherwise the cached holder is reused without any findViewById.
        if (convertView == null) {

            // With a null root, the attach flag is ignored and the inflated row is returned
            // unattached for the list to add.
            convertView = inflater.inflate(R.layout.adapter_view_expenses, null, true);

            viewHolder = new ViewHolder();


            viewHolder.title = (TextView) convertView.findViewById(R.id.tv_adapter_view_title);
            viewHolder.date = (TextView) convertView.findViewById(R.id.tv_adapter_view_date);
            viewHolder.amount = (TextView) convertView.findViewById(R.id.tv_adapter_view_amount);

            convertView.setTag(viewHolder);
        } else {

            viewHolder = (ViewHolder) convertView.getTag();
        }


        // Each value is prefixed with its label, for example an amount "250" shows as "Amount:
        // 250".
        viewHolder.title.setText("Title: " + ExpensesdataProvider.getExpenseName());
        viewHolder.amount.setText("Amount: " + ExpensesdataProvider.getAmount());
        viewHolder.date.setText("Date: " + ExpensesdataProvider.getDate());

        return convertView;


    }


    /**
     * Static so a holder keeps no reference to the adapter; it only caches the three row views.
     */
    static class ViewHolder {
        TextView title;
        TextView date;
        TextView amount;

    }

}
