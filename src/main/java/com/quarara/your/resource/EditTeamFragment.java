/*
 * Loads one team's details into three editable fields as soon as the view is created. onCreateView
 * binds the fields and the preferences, then calls EditTeam. EditTeam shows a progress dialog and
 * queues a GET to edit_team/ followed by the stored employee id, on the shared MySingleton queue.
 * The success callback checks the "error" flag, then for each entry in "response" stores comp_id
 * and id back into preferences and writes the team name, lead and employees into the fields. The
 * error callback closes the dialog and shows a toast.
 */
package com.quarara.your.resource;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.quarara.your.resource.BasicSetup.Constant;
import com.quarara.your.resource.BasicSetup.MainActivity;
import com.quarara.your.resource.volleyUtils.MySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditTeamFragment extends Fragment{
    EditText teamName, teamLead, employes;
    MainActivity mMainActivity;
    SharedPreferences mPref;

    public EditTeamFragment() {
    }
    public static EditTeamFragment newInstance() {
        return new EditTeamFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_edit_team, container, false);
        mMainActivity = (MainActivity) getActivity();
        teamName=(EditText) mView.findViewById(R.id.et_frag_edit_team_teanName);
        teamLead=(EditText) mView.findViewById(R.id.et_frag_edit_team_teanLead);
        employes=(EditText) mView.findViewById(R.id.et_frag_edit_team_employees);
        // This must run before EditTeam below, whose URL reads mPref.
        mPref=PreferenceManager.getDefaultSharedPreferences(mMainActivity);

                // The request is only queued here; parsing happens later in the response callback,
                // which catches its own JSONException.
                try {
                    EditTeam();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

        return mView;
    }

    public void EditTeam() throws JSONException {
        mMainActivity.showProgressDialog("Retrieving DataProvider Detail");
        // The queue comes from MySingleton instead of being created per call.
        RequestQueue mRequestQueue = MySingleton.getInstance(mMainActivity).getRequestQueue();
        StringRequest postRequest = new StringRequest(Request.Method.GET,
                "https://www.inventory-hub.example/webservice_team/edit_team/" + mPref.getString(Constant.emp_id, ""),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response)
                    {
                        Log.d("Edit Employee", response);
                        // The dialog is dismissed before parsing, so it closes even when the JSON
                        // is malformed.
                        mMainActivity.dismissProgDialog();
                        ArrayList<String> sets = new ArrayList<String>();
                        try {
                            JSONObject mJsonObjectMain = new JSONObject(response);
                            // getString converts a boolean to text, so both true and "true" take
                            // the error branch; any other value goes on to the parse.
                            if (mJsonObjectMain.getString("error").equals("true")) {
                                String errorMsg = mJsonObjectMain.getString("error_message");
                            } else {
                                JSONArray mJsonArray = mJsonObjectMain.getJSONArray("response");
                                for (int i = 0; i < mJsonArray.length(); i++) {
                                    JSONObject mJsonObject = mJsonArray.getJSONObject(i);
                                    String id = mJsonObject.getString("id");
                                    String comp_id = mJsonObject.getString("comp_id");
                                    // commit writes synchronously. Each entry overwrites both
                                    // keys, so the last entry wins, and its id becomes the emp_id
                                    // used in the next edit_team URL.
                                    mPref.edit().putString(Constant.comp_id, comp_id).commit();
                                    mPref.edit().putString(Constant.emp_id, id).commit();
                                    String team_name = mJsonObject.getString("team_name");
                                    String teamlead = mJsonObject.getString("teamlead");
                                    String employees = mJsonObject.getString("employees");

                                    Log.d("compId", comp_id);
                                    Log.d("empId", id);

                                    // These loops only reassign employees the same string, so it
                                    // ends as the value read above.
                                    for (int k=0; k < mJsonArray.length(); k++) {
                                      for (int j=0; j < employees.length(); j++) {
                                          employees= mJsonObject.getString("employees");
                                      }
                                    }


                                    // The fields are set per entry, so with several entries they
                                    // show the last one.
                                    teamName.setText(team_name);
                                    teamLead.setText(teamlead);
                                    employes.setText(employees);

                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error){
                        mMainActivity.dismissProgDialog();
                        Log.d("Showing", error.toString());
                        mMainActivity.dismissProgDialog();
                        mMainActivity.showToast("Error");
                        Log.d("Edit Employee", error.toString());
                    }
                }) {
            @Override
            protected Map<String, String> getParams()
            {
                // No form fields or headers are added; the only input is the id in the URL path.
                return new HashMap<String, String>();
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return new HashMap<String, String>();
            }

        };

        // The initial timeout is 7,500 ms, with DEFAULT_MAX_RETRIES (1) and backoff 1.0. The first
        // try waits 7.5 s and the single retry waits 15 s before the error callback runs.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(7500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        mRequestQueue.add(postRequest);
    }
}
