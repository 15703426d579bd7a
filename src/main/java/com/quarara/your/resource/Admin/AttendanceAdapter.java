/*
 * Adapts a list of DataProviderAdmin attendance entries to adapter_attendance rows, each showing
 * the entry's status and its time and date.
 */
package com.quarara.your.resource.Admin;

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

public class AttendanceAdapter extends ArrayAdapter {
    Context mContext;
    /** Each adapter keeps its own list and context. */
    List<DataProviderAdmin> DataProviderAdminList;
    SharedPreferences mPrefLogin;
    DataProviderAdmin DataProviderAdmin;

    public AttendanceAdapter(Context context,
                             List<DataProviderAdmin> resource) {
        super(context, R.layout.adapter_attendance, resource);
        DataProviderAdminList = resource;
        mContext = context;
    }

    /**
     * Uses the view-holder pattern: a row is inflated only when convertView is null, with its two
     * TextViews cached in the tag. Recycled rows reuse them, and every call rewrites both texts
     * from the item at position.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder viewHolder;
        mPrefLogin = mContext.getSharedPreferences(Constant.LoggedIn, Context.MODE_PRIVATE);
        View rowView = convertView;
        try {
            DataProviderAdmin = DataProviderAdminList.get(position);
        } catch (Exception e) {

        }
        if (convertView == null) {
            rowView = inflater.inflate(R.layout.adapter_attendance, null,
                    true);
            viewHolder = new ViewHolder();
            viewHolder.status = (TextView) rowView
                    .findViewById(R.id.tv_adapter_attendance_status);
            viewHolder.date = (TextView) rowView
                    .findViewById(R.id.tv_adapter_attendance_date);
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) rowView.getTag();
        }
        viewHolder.status.setText("Status: " + DataProviderAdmin.getStatus());
        // Time and date share one TextView split by a newline, read as "Time: t" then "Date:d",
        // with no space after the second colon.
        viewHolder.date.setText("Time: " + DataProviderAdmin.getTime() + "\nDate:" + DataProviderAdmin.getDate());
        return rowView;
    }

    /**
     * Holds a row's two TextViews so recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView status;
        TextView date;
    }
}
