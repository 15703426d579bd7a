/*
 * Renders each employee as a row with a designation line and a full-name line, recycling row views
 * through a ViewHolder kept in the view's tag.
 */
package com.quarara.your.resource;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarara.your.resource.BasicSetup.Constant;

import java.util.List;

/**
 * Row adapter for employees showing designation and full name; each instance keeps its own list
 * and context.
 */
public class ShowFielExAdapter extends ArrayAdapter {
    List<Employee> employeeList;
    Context mContext;
    /**
     * Caches the looked-up views of one row; only firstName, type and relativeLayoutMain are
     * filled in, and the other fields stay null.
     */
    static class ViewHolder {
        TextView firstName,lastName,userName, type,email,phoneNo;
        RelativeLayout relativeLayoutMain;
    }
    /**
     * Overwritten on every getView call, so it holds the employee of the row rendered most
     * recently.
     */
    Employee employee;
    String teamLeadName;
    SharedPreferences mPref;
    public ShowFielExAdapter( Context context, List<Employee> resource) {
        super(context, R.layout.row_layout, resource);
        employeeList=resource;
        mContext=context;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mPref = PreferenceManager.getDefaultSharedPreferences(mContext);
        teamLeadName = mPref.getString(Constant.teamLead_name, "");

        employee=employeeList.get(position);
        ViewHolder viewHolder;

        // A null convertView means no recycled row is available, so a new row is inflated and its
        // holder tagged; otherwise the holder from an earlier inflation is reused.
        if (convertView   == null){
            convertView = inflater.inflate(R.layout.row_layout, null, true);

            viewHolder = new ViewHolder();
            viewHolder.firstName = (TextView) convertView.findViewById(R.id.fNmae);
            viewHolder.type = (TextView) convertView.findViewById(R.id.type);
            viewHolder.relativeLayoutMain=(RelativeLayout)convertView.findViewById(R.id.re_show_adapter_field);


            convertView.setTag(viewHolder);
        }else {

            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Example: type X with first name Y and last name Z gives the lines "Designation: X" and
        // "Y Z".
        viewHolder.type.setText("Designation: "+employee.getType());
        viewHolder.firstName.setText(employee.getFirstName()+" "+employee.getLastName());
        return  convertView;
    }
}
