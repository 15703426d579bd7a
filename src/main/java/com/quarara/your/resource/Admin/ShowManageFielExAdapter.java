/*
 * Draws one row per Employee with the full name and an action label, choosing both by comparing
 * the employee's teamlead value with the teamLead_name preference. Executives in this team get
 * "Remove", those whose team lead is empty or "null" get "Add Now", and any other row is
 * collapsed. getView also writes the matching status back into the Employee.
 * ShowFielExecutiveFragment reads that status when the row is tapped, so the adapter and the
 * fragment share the same objects.
 */
package com.quarara.your.resource.Admin;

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
import com.quarara.your.resource.Employee;
import com.quarara.your.resource.R;

import java.util.List;

public class ShowManageFielExAdapter extends ArrayAdapter {
    Context mContext;
    List<Employee> employeeList;
    Employee employee;
    SharedPreferences mPref;
    String teamLeadName;

    /**
     * Keeps the same list object the fragment indexes on a tap, so status changes made in getView
     * are visible there.
     */
    public ShowManageFielExAdapter(Context mainActivity, List<Employee> list) {
        super(mainActivity, R.layout.row_layout, list);
        employeeList = list;
        mContext = mainActivity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The team lead name is read again on every getView call, so a changed preference applies
        // on the next redraw.
        mPref = PreferenceManager.getDefaultSharedPreferences(mContext);
        teamLeadName=mPref.getString(Constant.teamLead_name,"");
        employee = employeeList.get(position);

        // Only a newly inflated row gets a ViewHolder; a recycled convertView brings its holder
        // back from the tag, which avoids repeated findViewById calls.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_layout, null, true);
            viewHolder = new ViewHolder();
            viewHolder.firstName = (TextView) convertView.findViewById(R.id.fNmae);
            viewHolder.type = (TextView) convertView.findViewById(R.id.type);
            viewHolder.relativeLayoutMain = (RelativeLayout) convertView.findViewById(R.id.re_show_adapter_field);
            convertView.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) convertView.getTag();

            String   status =employee.getStatus();
            String teamLead=employee.getTeamLeadName();

            // Each branch sets every visibility, because a recycled row may have been hidden by
            // the last branch.
            if (teamLead.equals(teamLeadName)){
                viewHolder.relativeLayoutMain.setVisibility(View.VISIBLE);
                viewHolder.firstName.setVisibility(View.VISIBLE);
                viewHolder.type.setVisibility(View.VISIBLE);
                viewHolder.type.setText("Remove");
                viewHolder.firstName.setText(employee.getFirstName() +" "+ employee.getLastName());
                employee.setStatus("1");
            }else {
                if (teamLead.isEmpty() || teamLead.equals("null")){
                            viewHolder.relativeLayoutMain.setVisibility(View.VISIBLE);
                            viewHolder.firstName.setVisibility(View.VISIBLE);
                            viewHolder.type.setVisibility(View.VISIBLE);
                            viewHolder.type.setText("Add Now");
                            viewHolder.firstName.setText(employee.getFirstName() +" "+ employee.getLastName());
                            employee.setStatus("0");
                }else{
                    // A hidden row still holds its index in the adapter, so positions stay aligned
                    // with the fragment's list; its status is still written as "1".
                    viewHolder.relativeLayoutMain.setVisibility(View.GONE);
                    viewHolder.firstName.setVisibility(View.GONE);
                    viewHolder.type.setVisibility(View.GONE);
                    employee.setStatus("1");
                }
            }

        return convertView;
    }

    /**
     * getView fills only firstName, type and relativeLayoutMain; the other fields stay null.
     */
    static class ViewHolder {
        TextView firstName, lastName, email, phoneNo, userName, type;
        RelativeLayout relativeLayoutMain;

    }

}
