/*
 * Renders check-in records in a list, one row each, with labelled shop name, description and time
 * taken from each DataProvider. The user name on every row comes from preferences under
 * Constant.user_name, which ShowEmployeeListOfTeamFragment writes when an employee is tapped. Rows
 * are reused through a ViewHolder stored as the view's tag.
 */
package com.quarara.your.resource.TeamLead;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quarara.your.resource.BasicSetup.Constant;
import com.quarara.your.resource.BasicSetup.DataProvider;
import com.quarara.your.resource.R;

import java.util.List;

public class ShowCheckInListdapter extends ArrayAdapter {
    /** Each adapter reads its own list and context. */
    List<DataProvider> employeeList;
    Context mContext;
    String userName;
    /**
     * Holds the item of the row being drawn and is overwritten on each getView call.
     */
    DataProvider employee;
    SharedPreferences mPref;

    public ShowCheckInListdapter(Context context, List<DataProvider> resource) {
        super(context, R.layout.adapter_check_in_detailt_list, resource);
        employeeList = resource;
        mContext = context;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Preferences are looked up again on every row request.
        mPref = PreferenceManager.getDefaultSharedPreferences(mContext);

        employee = employeeList.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.adapter_check_in_detailt_list, null, true);
            // The name is refreshed only when a new row is inflated, and recycled rows show the
            // value read at the last inflation.
            userName = mPref.getString(Constant.user_name, "");

            viewHolder = new ViewHolder();
            viewHolder.name = (TextView) convertView
                    .findViewById(R.id.adapter_check_in_detail_list_name);
            viewHolder.shopName = (TextView) convertView
                    .findViewById(R.id.adapter_check_in_detail_list_shop_name);
            viewHolder.description = (TextView) convertView
                    .findViewById(R.id.adapter_check_in_detail_list_description);
            viewHolder.addedAt = (TextView) convertView
                    .findViewById(R.id.adapter_check_in_detail_list_added_at);

            // Caching the views in the tag lets recycled rows skip findViewById.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.name.setText("User Name: " + userName);
        viewHolder.shopName.setText("Shop Name :" + employee.getShopName());
        viewHolder.description.setText("Description :" + employee.getDescription());

        // Keeps long descriptions to a single line so every row has the same height.
        viewHolder.description.setLines(1);
        viewHolder.addedAt.setText("Added at :" + employee.getAddedAt());
        return convertView;
    }

    static class ViewHolder {

        TextView name;
        TextView shopName;
        TextView description;
        TextView addedAt;


    }
}
