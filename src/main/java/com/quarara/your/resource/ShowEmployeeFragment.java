/*
 * Lists the employees of the company whose id SelectCompanyFragment stored, and lets the user open
 * an edit or attendance screen for one of them. serviceLoadEmployee asks ServiceManager for the
 * list and shows a progress dialog. ServiceManager answers through the iLoadService callbacks,
 * where onSuccessLoadStringResponse parses the JSON into the static employeelist and installs the
 * adapter. A delete is answered through the same callback, and the isDelete flag makes that
 * response trigger a fresh load instead of being parsed. Row clicks pass the row position to the
 * action dialog, which indexes employeelist, so the adapter and the list must hold the same data.
 */
package com.quarara.your.resource;

import android.app.Dialog;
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

import com.quarara.your.resource.Admin.Frag_attendance;
import com.quarara.your.resource.BasicSetup.Constant;
import com.quarara.your.resource.BasicSetup.DataProvider;
import com.quarara.your.resource.BasicSetup.MainActivity;
import com.quarara.your.resource.BasicSetup.ServiceManager;
import com.quarara.your.resource.BasicSetup.iLoadService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowEmployeeFragment extends Fragment implements iLoadService {
    MainActivity mMainActivity;
    ShowFielExAdapter adapter;
    ListView showEmployee;
    SharedPreferences mPref;
    TextView type, username, first_nam, last_nam, email, phoneno;
    Button close;
    String first_name, last_name;
    /**
     * Set by the Delete action so that the next string response is treated as the delete result;
     * cleared once the reload has been requested.
     */
    boolean isDelete;

    /**
     * Static, so it is shared by every instance of this fragment and outlives the view; each
     * string response replaces it with a new list.
     */
    static List<Employee> employeelist;

    public static ShowEmployeeFragment newInstance() {
        return new ShowEmployeeFragment();
    }

    public ShowEmployeeFragment() {
        // Required empty public constructor
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View mView = inflater.inflate(R.layout.fragment_show_employee, container, false);
        showEmployee = (ListView) mView.findViewById(R.id.show_emp_listview);
        mMainActivity = (MainActivity) getActivity();
        type = (TextView) mView.findViewById(R.id.tv_dialog_my_messages_details_name);
        username = (TextView) mView.findViewById(R.id.tv_dialog_my_messages_details_userName);
        first_nam = (TextView) mView.findViewById(R.id.tv_dialog_my_messages_details_firstName);
        last_nam = (TextView) mView.findViewById(R.id.tv_dialog_my_messages_details_lastName);
        email = (TextView) mView.findViewById(R.id.tv_dialog_my_messages_details_email);
        phoneno = (TextView) mView.findViewById(R.id.tv_dialog_my_messages_details_phoneNo);
        close = (Button) mView.findViewById(R.id.bt_dialog_emp_details_close);
        // Default preferences: read for the company id, and written with the chosen employee id.
        mPref = PreferenceManager.getDefaultSharedPreferences(mMainActivity);

        // Runs on every view creation, so returning to this fragment fetches the list again.
        serviceLoadEmployee();

        showEmployee.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialogActionEmployee(position);
            }
        });

        return mView;
    }

    public void setAdapter() {
        // An empty result keeps whatever adapter the ListView already had, so the previous rows
        // stay visible.
        if (employeelist.size() != 0) {
            adapter = new ShowFielExAdapter(mMainActivity, employeelist);
            showEmployee.setAdapter(adapter);
        }
    }

    @Override
    public void onSuccessLoad(List<DataProvider> mList1, List<DataProvider> mList2) {

    }

    @Override
    public void onSuccessLoad(List<DataProvider> mList1) {

    }

    @Override
    public void onSuccessLoadStringResponse(String response) {

        // Replaced before branching, so on the delete path the list stays empty until the response
        // to the reload fills it.
        employeelist = new ArrayList<>();
        // Dismissed on both branches; the delete path then opens a new dialog through
        // serviceLoadEmployee.
        mMainActivity.dismissProgDialog();

        if (isDelete) {

            // The body of the delete response is not inspected; any string response counts as
            // done, and the list is fetched again.
            serviceLoadEmployee();
            isDelete = false;

        } else {

            try {

                JSONObject mJsonObjectMain = new JSONObject(response);
                String error = mJsonObjectMain.getString("error");

                // The server signals errors with the string "true" in "error", and then carries
                // the text to show in "error_message".
                if (error.equals("true")) {

                    String message = mJsonObjectMain.getString("error_message");
                    mMainActivity.showToast(message);

                } else {


                    JSONArray mJsonArray = mJsonObjectMain.getJSONArray("response");

                    for (int i = 0; i < mJsonArray.length(); i++) {
                        JSONObject mJsonObject = mJsonArray.getJSONObject(i);
                        // Every element needs all ten keys; a missing one throws, the catch below
                        // runs, and the rows parsed so far stay in employeelist without an adapter
                        // being set.
                        String id = mJsonObject.getString("id");
                        String type = mJsonObject.getString("type");
                        String username = mJsonObject.getString("username");
                        String first_name = mJsonObject.getString("first_name");
                        String last_name = mJsonObject.getString("last_name");
                        String email = mJsonObject.getString("email");
                        String phoneno = mJsonObject.getString("phoneno");
                        String image = mJsonObject.getString("image");
                        String status = mJsonObject.getString("status");
                        String teamLead_name = mJsonObject.getString("teamlead");

                        employeelist.add(new Employee(id, type, username, first_name, last_name, email, phoneno, image, status, teamLead_name));
                    }

                    setAdapter();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                mMainActivity.dismissProgDialog();
            }
        }

    }

    private void serviceCall() throws JSONException {
        // deleteEmployee is given no employee id; the Delete handler stores the id under
        // Constant.emp_id in the default preferences just before calling this.
        ServiceManager.deleteEmployee(mMainActivity, ShowEmployeeFragment.this);
    }

    @Override
    public void onFailLoad(String error) {
        // Dismisses the dialog opened by the load or delete request and shows the error text
        // passed in by ServiceManager.
        mMainActivity.dismissProgDialog();
        mMainActivity.showToast(error);
    }


    private void dialogDetail(int pos) {

        // pos indexes the static list, so it must refer to the same data that the ListView shows.
        final Employee employee = employeelist.get(pos);

        final Dialog mDialog = new Dialog(mMainActivity);
        mDialog.setContentView(R.layout.list_layout);
        mDialog.setTitle("Employee Detail");

        final TextView type, username, first_nam, last_nam, email, phoneno;
        Button close;
        type = (TextView) mDialog.findViewById(R.id.tv_dialog_my_messages_details_name);
        username = (TextView) mDialog.findViewById(R.id.tv_dialog_my_messages_details_userName);
        first_nam = (TextView) mDialog.findViewById(R.id.tv_dialog_my_messages_details_firstName);
        last_nam = (TextView) mDialog.findViewById(R.id.tv_dialog_my_messages_details_lastName);
        email = (TextView) mDialog.findViewById(R.id.tv_dialog_my_messages_details_email);
        phoneno = (TextView) mDialog.findViewById(R.id.tv_dialog_my_messages_details_phoneNo);
        close = (Button) mDialog.findViewById(R.id.bt_dialog_emp_details_close);

        type.setText("Type:" + employee.getType());
        username.setText("Username:" + employee.getUsername());
        first_nam.setText("First name:" + employee.getFirstName());
        last_nam.setText("Last name:" + employee.getLastName());
        email.setText("Email: " + employee.getEmail());
        phoneno.setText("Phone No.:" + employee.getPhoneNo());

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.cancel();
            }
        });

        mDialog.show();

    }

    private void dialogActionEmployee(final int posi) {

        final Dialog mDialog1 = new Dialog(mMainActivity);
        mDialog1.setContentView(R.layout.employee_actions);
        mDialog1.setTitle("Mange Employee");
        Button Edit, View, Delete;
        Edit = (Button) mDialog1.findViewById(R.id.bt_dialog_employee_actions_edit);
        View = (Button) mDialog1.findViewById(R.id.bt_dialog_employee_actions_view);
        Delete = (Button) mDialog1.findViewById(R.id.bt_dialog_employee_actions_delete);
        // With View and Delete set to GONE, only Edit can be tapped; listeners are still attached
        // to all three buttons below.
        View.setVisibility(android.view.View.GONE);
        Delete.setVisibility(android.view.View.GONE);
        mDialog1.show();


        View.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {

                isDelete = false;
                mDialog1.cancel();
                mMainActivity.addMainFragment(ShowEmployeeFragment.newInstance());
            }
        });
        // The same Edit button serves two screens, chosen by the global Constant.isAttendance
        // flag; both its label and its click target follow that flag.
        if (Constant.isAttendance) {
            Edit.setText("Attendance Detail");
        }
        Edit.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {


                // commit writes synchronously, so the id is stored before the next fragment is
                // added; it is read straight back only for the log line.
                mPref.edit().putString(Constant.emp_id, employeelist.get(posi).getID()).commit();
                String userName = employeelist.get(posi).getUsername();

                String id = mPref.getString(Constant.emp_id, "");
                Log.d("emp_id", id);
                mDialog1.dismiss();

                if (Constant.isAttendance) {

                    // The attendance screen receives the username as an argument;
                    // UpdateEmpFragment.newInstance takes none.
                    mMainActivity.addMainFragment(Frag_attendance.newInstance(userName));

                } else {
                    mMainActivity.addMainFragment(UpdateEmpFragment.newInstance());
                }

            }
        });

        Delete.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {

                // Set before the request so that the delete response is routed to the reload
                // branch of onSuccessLoadStringResponse.
                isDelete = true;
                mDialog1.cancel();

                mPref.edit().putString(Constant.emp_id, employeelist.get(posi).getID()).commit();
                String id = mPref.getString(Constant.emp_id, "");
                Log.d("emp_id", id);
                mDialog1.dismiss();

                try {
                    serviceCall();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Shown after the call returns; whichever callback answers the delete dismisses
                // it.
                mMainActivity.showProgressDialog("Deleting Employee");


            }
        });

    }

    private void serviceLoadEmployee() {

        try {

            Constant.isTeamLeadOnly = false;
            // The company id comes from the default preferences, where SelectCompanyFragment's
            // item click stores it; the empty string is passed if no company was chosen.
            ServiceManager.showAllEmployee(mMainActivity, ShowEmployeeFragment.this, mPref.getString(Constant.comp_id, ""));
            // If showAllEmployee throws, this line is skipped, so no progress dialog is left open.
            mMainActivity.showProgressDialog("Retrieving ...");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
