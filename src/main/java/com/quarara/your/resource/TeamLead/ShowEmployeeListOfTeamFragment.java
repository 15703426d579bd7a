/*
 * Lists the field executives of the team lead named in preferences, requesting them from
 * ServiceManager and showing a progress dialog until onSuccessLoad or onFailLoad dismisses it. A
 * tap stores the employee's name as both the user name and chat target, then branches on the
 * Constant flags set by the dashboard: the check-in list for reports, the chat activity for chat,
 * and otherwise a dialog to add a route or open the route list. The adapter and the click handler
 * both work from employeelist, so row positions map straight to list entries.
 */
package com.quarara.your.resource.TeamLead;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.quarara.your.resource.BasicSetup.Constant;
import com.quarara.your.resource.BasicSetup.DataProvider;
import com.quarara.your.resource.BasicSetup.MainActivity;
import com.quarara.your.resource.BasicSetup.ServiceManager;
import com.quarara.your.resource.BasicSetup.iLoadService;
import com.quarara.your.resource.Chat.MainChatActivitty;
import com.quarara.your.resource.R;
import com.quarara.your.resource.Route.CurrentRoute.FragmentRoutesList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ShowEmployeeListOfTeamFragment extends Fragment implements iLoadService {
    ListView showEmployee;
    MainActivity mMainActivity;
    ShowEmployeeOfteamAdapter adapter;
    /**
     * Static and replaced with a new empty list on each view creation, then with the service's
     * list once it loads.
     */
    static List<DataProvider> employeelist;
    SharedPreferences mPref;
    boolean isDelete;
    String first_name, last_name;
    Button close;
    TextView first_nam, last_nam, phoneno, email, type, username;

    public static ShowEmployeeListOfTeamFragment newInstance() {
        return new ShowEmployeeListOfTeamFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View mView = inflater.inflate(R.layout.fragment_show_employee, container, false);
        showEmployee = (ListView) mView.findViewById(R.id.show_emp_listview);
        mMainActivity = (MainActivity) getActivity();
        mPref = PreferenceManager.getDefaultSharedPreferences(mMainActivity);
        employeelist = new ArrayList<DataProvider>();
        mMainActivity.addTitle("Field Executives");
        try {

            // An empty name is sent if no team lead name is stored.
            String teamLeadName = mPref.getString(Constant.teamLead_name, "");
            ServiceManager.showEmployeeOfTeam(mMainActivity, this,
                    teamLeadName);

            // The progress dialog is shown after the request is made; both callbacks dismiss it.
            mMainActivity.showProgressDialog("Retrieving Employee List");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showEmployee.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes employeelist directly, which matches because the adapter is
                // built from this same list.
                String employeeName = employeelist.get(position).getEmployee();

                // Two separate commits; ShowCheckInListdapter later reads user_name to label each
                // check-in row.
                mPref.edit().putString(Constant.user_name, employeeName).commit();
                mPref.edit().putString(Constant.sendTo, employeeName).commit();
                // isReport is checked before isChat, so the report path wins if both flags are
                // set.
                if (Constant.isReport) {
                    mMainActivity.addMainFragment(checkinListFragment.newInstance());
                } else if (Constant.isChat) {

                    startActivity(new Intent(mMainActivity, MainChatActivitty.class));
                } else {
                    dialogActionEmployee(employeeName);

                }

            }

        });

        return mView;
    }

    public void setAdapter() {
        // With an empty result no adapter is attached, so the list stays blank.
        if (employeelist.size() != 0) {
            adapter = new ShowEmployeeOfteamAdapter(mMainActivity, employeelist);
            showEmployee.setAdapter(adapter);
        }
    }

    @Override
    public void onSuccessLoad(List<DataProvider> mList1, List<DataProvider> mList2) {

    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccessLoad(List<DataProvider> mList1) {
        mMainActivity.dismissProgDialog();
        // The service's list replaces the local one; later taps index into it.
        employeelist = mList1;
        Log.d("list", String.valueOf(mList1));
        setAdapter();

    }

    @Override
    public void onSuccessLoadStringResponse(String response) {

    }

    @Override
    public void onFailLoad(String error) {
        mMainActivity.dismissProgDialog();
        mMainActivity.showToast(error);

    }

    private void dialogActionEmployee(final String employeeName) {
        // Offers route actions for one employee: Add opens the route form with "0", Edit would
        // open it with "1", and Delete clears isTeamLeadRoutePoint and opens the route list with
        // an empty argument.
        final Dialog mDialog1 = new Dialog(mMainActivity);
        mDialog1.setContentView(R.layout.dialog_employee_root_option);
        mDialog1.setTitle("Mange Employee Route");
        Button Add = (Button) mDialog1.findViewById(R.id.bt_dialog_employee_root_option_add);
        Button Edit = (Button) mDialog1.findViewById(R.id.bt_dialog_employee_root_option_edit);
        Button Delete = (Button) mDialog1.findViewById(R.id.bt_dialog_employee_root_option_delete);
        mDialog1.show();
        Add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMainActivity.addMainFragment(FragmentAddEmployeeRoute.newInstance(employeeName, "0"));
                mDialog1.dismiss();
            }
        });
        // Edit is hidden, so only Add and Delete can be tapped even though Edit keeps a listener.
        Edit.setVisibility(View.GONE);
        Edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMainActivity.addMainFragment(FragmentAddEmployeeRoute.newInstance(employeeName, "1"));
                mDialog1.dismiss();
            }
        });
        Delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog1.dismiss();
                Constant.isTeamLeadRoutePoint = false;
                mMainActivity.addMainFragment(FragmentRoutesList.newInstance(""));
            }
        });
    }

}
