/*
 * Creates a team for the stored company. Creating the view starts two loads: a Volley request for
 * company names that feeds the company autocomplete, and a ServiceManager call whose results
 * return through the iLoadService callbacks. onSuccessLoad with two lists fills the team-leader
 * autocomplete with full names and replaces the ListView's resource entries with employee names.
 * Checked rows are collected into mSelectedEmployeeList. The add button sends the team name, the
 * leader text and those names as a JSON array, and onSuccessLoadStringResponse or onFailLoad later
 * closes the progress dialog.
 */
package com.quarara.your.resource;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.quarara.your.resource.BasicSetup.Constant;
import com.quarara.your.resource.BasicSetup.DataProvider;
import com.quarara.your.resource.BasicSetup.MainActivity;
import com.quarara.your.resource.BasicSetup.ServiceManager;
import com.quarara.your.resource.BasicSetup.iLoadService;
import com.quarara.your.resource.volleyUtils.MySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddTeamFragment extends Fragment implements iLoadService {

    TextView tAddTeam, tSelectTeamLeader, tSelectMultEmployees, tSelectCompanyName;
    AutoCompleteTextView autoSelectCompanyName, autoSelectTeamleader, autoSelectEmployees;
    EditText eTeamName;
    Button bAddTeam;
    MainActivity mMainActivity;
    private Activity mActivity;
    SharedPreferences mPref;
    /**
     * Rebuilt from mSelectedEmployeeList in addTeamValues just before sending, so its earlier
     * contents never reach the request.
     */
    JSONArray mEmployeeJsonArray;
    String[] companyNameArray;
    private RelativeLayout mRelativeLayout;
    ListView mListView;
    String[] teamLeaderArray;
    String[] employeeNameArray;

    /**
     * Rebuilt from the ListView's checked rows on every tap, and read only by addTeamValues.
     */
    List<String> mSelectedEmployeeList;
    public static AddTeamFragment newInstance() {
        return new AddTeamFragment();
    }

    public AddTeamFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View mView;
        mView = inflater.inflate(R.layout.fragment_add_team, container, false);

        tAddTeam = (TextView) mView.findViewById(R.id.tv_frag_addTeam_addTeam);
        mSelectedEmployeeList = new ArrayList<>();
        tSelectTeamLeader = (TextView) mView.findViewById(R.id.tv_frag_teamLead_addTeam);
        tSelectMultEmployees = (TextView) mView.findViewById(R.id.tv_frag_addTeam_selectMultipleUsers);
        autoSelectTeamleader = (AutoCompleteTextView) mView.findViewById(R.id.tv_frag_addTeam_autoTeamLeader);
        tSelectCompanyName = (TextView) mView.findViewById(R.id.tv_frag_addTeam_selectCompnay);
        autoSelectCompanyName = (AutoCompleteTextView) mView.findViewById(R.id.tv_frag_addTeam_autoSelectCompnay);



        bAddTeam = (Button) mView.findViewById(R.id.bt_fram_addTeam_addTeam);
        mMainActivity = (MainActivity) getActivity();
        mListView = (ListView) mView.findViewById(R.id.lv_frag_addTeam_listView);
        // The company id for both service calls is read from the default shared preferences.
        mPref = PreferenceManager.getDefaultSharedPreferences(mMainActivity);
        eTeamName=(EditText)mView.findViewById(R.id.et_frag_addTeam_team_leaderName);

        bAddTeam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addTeamValues();

            }
        });


        try {
            //calling autocompnaynametextview
            autocompanyName();
           // The team leaders and employees requested here come back through onSuccessLoad(mList1,
           // mList2) on this fragment.
           ServiceManager.addTeam(mMainActivity, this,mPref.getString(Constant.comp_id,""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Installs resource-based entries first. onSuccessLoad later swaps in only the adapter, so
        // the choice mode, selector and listeners set here still apply.
        listViewAdapter();
        return mView;
    }

    public void listViewAdapter() {
        // entries come from the multipleUsers_array resource
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(mMainActivity, R.array.multipleUsers_array, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mListView.setAdapter(adapter);
        // Multiple-choice mode is what makes getCheckedItemPositions report the state of every
        // toggled row.
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mListView.setSelector(android.R.color.holo_blue_light);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The label and list are rebuilt from scratch on each tap. Rows 0 and 2 checked as
                // "A" and "C" give "Selected Employees: A | C | " and the list [A, C].
                SparseBooleanArray checked = mListView.getCheckedItemPositions();
                tSelectMultEmployees.setText("Selected Employees: ");
                mSelectedEmployeeList.clear();

                Object item = parent.getSelectedItem();
                for (int i = 0; i < checked.size(); i++) {
                    boolean pos = checked.valueAt(i);
                    // Rows that were checked and then unchecked stay in the sparse array with
                    // false, so each entry's value is tested, not just its presence.
                    if (checked.valueAt(i)) {
                        int position1 = checked.keyAt(i);
                        String val = (String) mListView.getItemAtPosition(position1);
                        tSelectMultEmployees.setText(tSelectMultEmployees.getText()+
                                val +" | ");
                        mSelectedEmployeeList.add(val);
                    }
                }
            }
        });
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops an enclosing scrolling parent from taking over the gesture, so the list
                // can scroll. Returning false lets the ListView still handle the event.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
    }

    public void autocompanyName() throws JSONException {
        // Uses the app-wide queue from MySingleton rather than creating one per request.
        RequestQueue mRequestQueue = MySingleton.getInstance(mMainActivity).getRequestQueue();

        // Request a string response from the provided URL.
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://www.orderdesk.example/webservice_login/get_companay",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // response
                        Log.d("response agency", response);
                        //converting string value into jsonArray
                        try {
                            // Expects {"response": [{"compnay_name": ...}, ...]}; a missing key
                            // throws JSONException and leaves the autocomplete without an adapter.
                            JSONArray myJsonArray=new JSONObject(response).getJSONArray("response");
                                    int companyNamelength=myJsonArray.length();
                                    companyNameArray=new String[companyNamelength];
                                    for(int i=0; i < companyNamelength; i++){
                                        String company_name=myJsonArray.getJSONObject(i).getString("compnay_name");
                                        companyNameArray[i]=  company_name;
                                    }
                            // The array is sized to the response, so the suggestions match the
                            // server list exactly and in the same order.
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(mMainActivity,
                                    android.R.layout.select_dialog_item, companyNameArray);
                            autoSelectCompanyName.setThreshold(1);//will start working from first character
                            autoSelectCompanyName.setAdapter(adapter);//setting the adapter data into the AutoCompleteTextView
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    public void onClick(View arg0) {
                        Toast.makeText(getActivity(), "Text!", Toast.LENGTH_SHORT).show();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // error
                        Log.d("response error", error.toString());
                        // A failed company request closes any open progress dialog and shows a
                        // generic toast.
                        mMainActivity.dismissProgDialog();
                        mMainActivity.showToast("Error");
                    }
                }
        ) {
            // No form fields or extra headers are added, so the company list is requested with an
            // empty POST body.
            @Override
            protected Map<String, String> getParams() {
                return new HashMap<String, String>();
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return new HashMap<String, String>();
            }

        };
        // Add the request to the RequestQueue.
        mRequestQueue.add(postRequest);
    }

    @Override
    public void onSuccessLoad(List<DataProvider> mList1, List<DataProvider> mList2) {
        Log.d("mlist", String.valueOf(mList1.size()));
        List<String> teamleadNameList=new ArrayList<>();
        teamLeaderArray=new String[mList1.size()];
        for(int i=0; i < mList1.size(); i++){
            String fullName=mList1.get(i).getfName() +" "+mList1.get(i).getlName();
            teamLeaderArray[i]=  fullName;
        }
        Log.d("mlistTeam", String.valueOf(teamleadNameList));
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mMainActivity,
                android.R.layout.select_dialog_item, teamLeaderArray);
        // Suggestions start after one typed character, but the leader field still accepts any
        // text, and that text is what addTeamValues sends.
        autoSelectTeamleader.setThreshold(1);//will start working from first character
        autoSelectTeamleader.setAdapter(adapter);//setting the adapter data into the AutoCompleteTextView
        mEmployeeJsonArray=new JSONArray();
        List<String> employeeNameList=new ArrayList<>();
        employeeNameArray=new String[mList2.size()];
        for(int i=0; i < mList2.size(); i++){
            String fullName=mList2.get(i).getfName() +" "+mList2.get(i).getlName();
            employeeNameArray[i]=  fullName;
        }
        Log.d("mlistEmployee", String.valueOf(employeeNameList));
        ArrayAdapter<String> adapter1 = new ArrayAdapter<>(mMainActivity,
                android.R.layout.select_dialog_item, employeeNameArray);
        // Replaces the resource entries set in listViewAdapter with the loaded employee names.
        mListView.setAdapter(adapter1);
    }

    /**
     * The single-list callback from iLoadService needs no work in this screen.
     */
    @Override
    public void onSuccessLoad(List<DataProvider> mList2) {
    }

    @Override
    public void onSuccessLoadStringResponse(String response) {
        // Called when the add-team request returns a plain string response: it closes the progress
        // dialog and confirms with a toast.
        mMainActivity.dismissProgDialog();
        mMainActivity.showToast("DataProvider Added Successfully");
    }

    @Override
    public void onFailLoad(String error) {
        // A failed request only closes the progress dialog, with no message shown.
        mMainActivity.dismissProgDialog();
    }

    /**
     * Sends the selected names as a JSON array string, for example ["Ana Diaz","Bo Li"], or "[]"
     * when nothing is checked.
     */
    public void addTeamValues() {
        mEmployeeJsonArray=new JSONArray(mSelectedEmployeeList);
        Log.d("json array",mEmployeeJsonArray.toString());
        try {
            mEmployeeJsonArray=new JSONArray(mSelectedEmployeeList);
            Log.d("json array",mEmployeeJsonArray.toString());
            ServiceManager.AddTeamValues(mMainActivity, this, mPref.getString(Constant.comp_id, ""),eTeamName.getText().toString(),autoSelectTeamleader.getText().toString(),mEmployeeJsonArray.toString());
            // The progress dialog is opened after the service call, and one of the callbacks above
            // closes it.
            mMainActivity.showProgressDialog("Adding DataProvider");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
