/*
 * Lists the company's field executives who belong to the current team lead or to no team, and
 * moves an executive into or out of that team when tapped. serviceCallMain loads all employees
 * through ServiceManager.showEmployee. onSuccessLoadStringResponse filters the JSON reply into the
 * static employeelist and binds it through ShowManageFielExAdapter. A tap reads the row's status:
 * "0" posts an add request directly with Volley, and "1" stores the employee id and calls
 * ServiceManager.deleteEmployee. The isAdd and isDelete flags are set before each request so the
 * response handlers know which reply they are handling, and each successful add or remove reloads
 * the list.
 */
package com.quarara.your.resource.Admin;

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

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.quarara.your.resource.BasicSetup.Constant;
import com.quarara.your.resource.BasicSetup.DataProvider;
import com.quarara.your.resource.BasicSetup.MainActivity;
import com.quarara.your.resource.BasicSetup.ServiceManager;
import com.quarara.your.resource.BasicSetup.iLoadService;
import com.quarara.your.resource.Employee;
import com.quarara.your.resource.R;
import com.quarara.your.resource.UpdateEmpFragment;
import com.quarara.your.resource.volleyUtils.MySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowFielExecutiveFragment extends Fragment implements iLoadService {
    /**
     * Static, and replaced with a new empty list at the start of every string response; ListView
     * positions index into whichever list was built last.
     */
    static List<Employee> employeelist;
    ShowManageFielExAdapter adapter;
    ListView showEmployee;
    TextView type, username, first_nam, last_nam, email, phoneno;
    Button close;
    String first_name, last_name;
    MainActivity mMainActivity;
    SharedPreferences mPref;
    /**
     * Both flags are set just before a request and cleared by its success handler; isDelete sends
     * onSuccessLoadStringResponse to the removal branch instead of parsing a list.
     */
    boolean isDelete, isAdd;
    /**
     * Read once from the default preferences in onCreateView and compared with each employee's
     * teamlead field during filtering.
     */
    String TeamLeadName;
    public static ShowFielExecutiveFragment newInstance() {
        return new ShowFielExecutiveFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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

        mPref = PreferenceManager.getDefaultSharedPreferences(mMainActivity);
        TeamLeadName=mPref.getString(Constant.teamLead_name,"");

        mMainActivity.addTitle("Add Field Executive");

        // The load starts as soon as the view is built; the rows arrive later through
        // onSuccessLoadStringResponse.
        serviceCallMain();

        showEmployee.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Filtering sets status to "1" for members of this team and "0" for executives
                // with no team; the adapter can also rewrite it when the row is drawn.
                String status=employeelist.get(position).getStatus();
                String userName=employeelist.get(position).getUsername();
                // commit() writes synchronously, so the username is stored before either request
                // below is built.
                mPref.edit().putString(Constant.user_name, userName).commit();
                if (status.equals("0")){
                    try {
                        isDelete=false;
                        isAdd=true;
                        addfieldExecutiveToteam(userName);
                        mMainActivity.showProgressDialog("Adding Employ to team");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else if(status.equals("1")){
                    try {
                        mMainActivity.showProgressDialog("Removing Employ from team");
                        // deleteEmployee takes no employee argument; instead, the id is committed
                        // to the default preferences under emp_id just before the call.
                        mPref.edit().putString(Constant.emp_id, employeelist.get(position).getID()).commit();
                        isAdd=false;
                        // isDelete must be true before the reply arrives; otherwise
                        // onSuccessLoadStringResponse would try to parse the reply as an employee
                        // list.
                        isDelete=true;
                        serviceCall();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });

        return mView;
    }

    /**
     * Runs on first display and again after each successful add or remove; the company id comes
     * from the default preferences, and a missing id is sent as an empty string.
     */
    private void serviceCallMain() {
        try {
            ServiceManager.showEmployee(mMainActivity, this, mPref.getString(Constant.comp_id, ""));
            mMainActivity.showProgressDialog("Retrieving ...");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty list unbinds the ListView instead of creating an adapter, so no rows from an
     * earlier load stay visible.
     */
    public void setAdapter() {

        if (employeelist.size() != 0) {
            adapter = new ShowManageFielExAdapter(mMainActivity, employeelist);
            showEmployee.setAdapter(adapter);
        } else {
            showEmployee.setAdapter(null);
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
        // The list is replaced before either branch runs, so a removal reply also empties it until
        // the reload started below refills it.
        employeelist = new ArrayList<Employee>();
        mMainActivity.dismissProgDialog();
        // Any reply delivered here counts as a successful removal; the body is not examined.
        if(isDelete){
            isDelete = false;
            isAdd = false;
            mMainActivity.showToast("Removed from Team");
            // The reload rebuilds the rows and their labels from the server's current data.
            serviceCallMain();
        }else{
            try {
                mMainActivity.dismissProgDialog();
                JSONObject mJsonObjectMain = new JSONObject(response);
                // The reply is read as an object whose "error" field is compared with the string
                // "true"; getString throws JSONException when a key is missing, which ends in the
                // catch below.
                String error = mJsonObjectMain.getString("error");
                if (error.equals("true")) {
                    String message = mJsonObjectMain.getString("error_message");
                    mMainActivity.showToast(message);
                    // The list was just emptied, so this clears the ListView after the server's
                    // message is shown.
                    setAdapter();
                } else {
                    JSONArray mJsonArray = mJsonObjectMain.getJSONArray("response");

                    for (int i = 0; i < mJsonArray.length(); i++) {
                        JSONObject mJsonObject = mJsonArray.getJSONObject(i);
                        String id = mJsonObject.getString("id");
                        String type = mJsonObject.getString("type");
                        String username = mJsonObject.getString("username");
                        String first_name = mJsonObject.getString("first_name");
                        String last_name = mJsonObject.getString("last_name");
                        String email = mJsonObject.getString("email");
                        String phoneno = mJsonObject.getString("phoneno");
                        String image = mJsonObject.getString("image");
                        String status = mJsonObject.getString("status");
                        String teamlead = mJsonObject.getString("teamlead");

                        // Only field executives in this team ("1") or without a team ("0") are listed
                        if (type.equals(Constant.FieldExecutiveType)){
                            // Example: with TeamLeadName "A", an executive whose teamlead is "A"
                            // is kept with status "1". One whose teamlead is "" or the literal
                            // text "null" is kept with status "0". One whose teamlead is "B" is
                            // dropped. In both kept cases the server's own status value is
                            // replaced.
                            if (teamlead.equals(TeamLeadName)){
                                status="1";
                                employeelist.add(new Employee(id, type, username, first_name, last_name, email, phoneno, image,status,teamlead));
                            }else if(teamlead.isEmpty() || teamlead.equals("null")){
                                status="0";
                                employeelist.add(new Employee(id, type, username, first_name, last_name, email, phoneno, image,status,teamlead));
                            }
                        }


                    }
                    // Binding happens once, after the whole array is read; if no executives match,
                    // the ListView is left unbound.
                    setAdapter();
                }
            } catch (JSONException e) {
                // A malformed reply only logs the stack trace and closes the progress dialog; the
                // ListView is not rebound.
                e.printStackTrace();
                mMainActivity.dismissProgDialog();
            }
        }

    }


    private void serviceCall() throws JSONException {
        ServiceManager.deleteEmployee(mMainActivity, this);
    }

    @Override
    public void onFailLoad(String error) {
        mMainActivity.dismissProgDialog();
        mMainActivity.showToast(error);
    }

    /**
     * Shows the chosen employee's type, username, names, email and phone in a dialog built from
     * list_layout, each after its label; Close cancels the dialog.
     */
    private void dialogDetail(int pos) {
        final Employee employee = employeelist.get(pos);
        final Dialog mDialog = new Dialog(mMainActivity);
        mDialog.setContentView(R.layout.list_layout);
        mDialog.setTitle("Employee Detail");


        final TextView type = (TextView) mDialog.findViewById(R.id.tv_dialog_my_messages_details_name);
        final TextView username = (TextView) mDialog.findViewById(R.id.tv_dialog_my_messages_details_userName);
        final TextView first_nam = (TextView) mDialog.findViewById(R.id.tv_dialog_my_messages_details_firstName);
        final TextView last_nam = (TextView) mDialog.findViewById(R.id.tv_dialog_my_messages_details_lastName);
        final TextView email = (TextView) mDialog.findViewById(R.id.tv_dialog_my_messages_details_email);
        final TextView phoneno = (TextView) mDialog.findViewById(R.id.tv_dialog_my_messages_details_phoneNo);
        final Button close = (Button) mDialog.findViewById(R.id.bt_dialog_emp_details_close);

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

    /**
     * Offers View, Edit and Delete for the employee at posi. View opens a new instance of this
     * fragment. Edit stores the employee id under emp_id and opens UpdateEmpFragment. Delete
     * stores the id, sets isDelete and sends the same deleteEmployee request used for removal, so
     * its reply goes through the removal branch of onSuccessLoadStringResponse.
     */
    private void dialogActionEmployee(final int posi) {
        final Dialog mDialog1 = new Dialog(mMainActivity);
        mDialog1.setContentView(R.layout.employee_actions);
        mDialog1.setTitle("Mange Employee");
        final Button Edit = (Button) mDialog1.findViewById(R.id.bt_dialog_employee_actions_edit);
        final Button View = (Button) mDialog1.findViewById(R.id.bt_dialog_employee_actions_view);
        final Button Delete = (Button) mDialog1.findViewById(R.id.bt_dialog_employee_actions_delete);

        mDialog1.show();

        // The local Button named View hides the View class inside this method, so the listener
        // type is written with its full package name.
        View.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                isDelete = false;
                mDialog1.cancel();
                mMainActivity.addMainFragment(ShowFielExecutiveFragment.newInstance());
            }
        });

        Edit.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                mPref.edit().putString(Constant.emp_id, employeelist.get(posi).getID()).commit();
                String id = mPref.getString(Constant.emp_id, "");
                Log.d("emp_id", id);
                mDialog1.dismiss();
                mMainActivity.addMainFragment(UpdateEmpFragment.newInstance());

            }
        });


        Delete.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // Set before the request so the reply is handled as a removal.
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
                mMainActivity.showProgressDialog("Deleting Employee");

            }
        });

    }


    /**
     * Posts comp_id, teamlead and employ as form parameters to the add_team_val endpoint; the
     * reply goes to the Volley listeners defined here, not to onSuccessLoadStringResponse.
     */
    public void addfieldExecutiveToteam(final String userName) throws JSONException {
        // This local shadows the field of the same name; both are the default preferences of the
        // same activity.
        final SharedPreferences mPref = PreferenceManager.getDefaultSharedPreferences(mMainActivity);
        final RequestQueue mRequestQueue = MySingleton.getInstance(mMainActivity).getRequestQueue();
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://www.teamservice.example/webservice_team/add_team_val",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Any successful HTTP reply counts as success, and the body is not read.
                        // When isAdd is set, the flags are cleared and the list reloads so the new
                        // member shows as "Remove"; the last toast is shown in every case.
                        mMainActivity.dismissProgDialog();
                        if (isAdd) {
                            mMainActivity.dismissProgDialog();
                            isDelete = false;
                            isAdd = false;
                            mMainActivity.showToast("Added to Team");
                            serviceCallMain();
                        }
                        mMainActivity.showToast("Successfully added");
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("respons", error.toString());
                        mMainActivity.dismissProgDialog();
                        mMainActivity.showToast(error.toString());
                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("comp_id", mPref.getString(Constant.comp_id, ""));
                params.put("teamlead", mPref.getString(Constant.teamLead_name, ""));
                params.put("employ", userName);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // An empty map, so the request carries no extra headers.
                return new HashMap<>();
            }
        };

        int socketTimeout = 7500;//7.5 seconds
        // Each attempt waits up to socketTimeout milliseconds, using Volley's default retry count
        // and backoff multiplier.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        postRequest.setRetryPolicy(policy);
        mRequestQueue.add(postRequest);
    }
}
