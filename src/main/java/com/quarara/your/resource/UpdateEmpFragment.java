/*
 * Edits an employee record in two server round trips. The type spinner is filled from a string
 * array resource, and loadEmployee posts the stored id and copies the first returned record into
 * the spinner and the five text fields. A tap on the button, once Util.isFilled accepts the five
 * fields, sends every field back through Util.postForm with the same id. Both requests read the id
 * from default shared preferences under Constant.emp_id when they are built or sent, so it must be
 * written there before the screen opens.
 */
package com.quarara.your.resource;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.quarara.your.resource.BasicSetup.Constant;
import com.quarara.your.resource.BasicSetup.MainActivity;
import com.quarara.your.resource.BasicSetup.Util;
import com.quarara.your.resource.volleyUtils.MySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits the employee whose id the employee list stored under Constant.emp_id just before opening
 * this screen: loads the employee, then saves the changed fields.
 */
public class UpdateEmpFragment extends Fragment {

    /**
     * Host activity, cast once in onCreateView; it supplies the title, progress dialog, toasts and
     * the context for the shared request queue.
     */
    MainActivity mMainActivity;
    SharedPreferences mPref;
    Spinner type;
    ArrayAdapter<CharSequence> typeAdapter;
    EditText userName, firstName, lastName, email, phoneNo;
    Button update;

    public static UpdateEmpFragment newInstance() {
        return new UpdateEmpFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_update_emp, container, false);
        mMainActivity = (MainActivity) getActivity();
        // Only the default preferences file is read; an id written to another file reads here as
        // the empty default "".
        mPref = PreferenceManager.getDefaultSharedPreferences(mMainActivity);
        mMainActivity.addTitle("Update Employee");
        type = (Spinner) mView.findViewById(R.id.sp_frag_update_emp_type);
        userName = (EditText) mView.findViewById(R.id.et_frag_update_emp_username);
        firstName = (EditText) mView.findViewById(R.id.et_frag_update_emp_first_name);
        lastName = (EditText) mView.findViewById(R.id.et_frag_update_emp_last_name);
        email = (EditText) mView.findViewById(R.id.et_frag_update_emp_email);
        phoneNo = (EditText) mView.findViewById(R.id.et_frag_update_emp_phone_no);
        update = (Button) mView.findViewById(R.id.bt_frag_update_emp_update);

        // The adapter must hold the same strings the server returns for "type", because
        // loadEmployee maps that string back to a spinner index with getPosition.
        typeAdapter = ArrayAdapter.createFromResource(mMainActivity,
                R.array.type_array, android.R.layout.simple_spinner_item);
        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        type.setAdapter(typeAdapter);

        // The load is asynchronous, so the fields fill only when the answer arrives; a tap before
        // that posts whatever the form holds then.
        loadEmployee();

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spinner is not part of this check; only the five text fields gate the save.
                if (Util.isFilled(userName, firstName, lastName, email, phoneNo)) {
                    updateEmployee();
                }
            }
        });
        return mView;
    }

    private void loadEmployee() {
        // Both the success and the error listener dismiss this dialog, so it closes on every
        // outcome.
        mMainActivity.showProgressDialog("Retrieving ...");
        StringRequest postRequest = new StringRequest(Request.Method.POST,
                Constant.BaseUrl + "webservice_employee/get_employee",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        mMainActivity.dismissProgDialog();
                        try {
                            JSONObject mJsonObjectMain = new JSONObject(response);
                            // The flag is compared as the string "true"; any other value, or a
                            // missing key (JSONException), takes another path.
                            if (mJsonObjectMain.getString("error").equals("true")) {
                                mMainActivity.showToast(mJsonObjectMain.getString("error_message"));
                            } else {
                                // Only element 0 of the response array is used; an empty array
                                // throws JSONException, which the catch below only prints, so the
                                // form stays blank.
                                JSONObject mJsonObject = mJsonObjectMain.getJSONArray("response").getJSONObject(0);
                                // getPosition returns -1 when the server's type string is not in
                                // the array, for example if it differs only in case.
                                type.setSelection(typeAdapter.getPosition(mJsonObject.getString("type")));
                                userName.setText(mJsonObject.getString("username"));
                                firstName.setText(mJsonObject.getString("first_name"));
                                lastName.setText(mJsonObject.getString("last_name"));
                                email.setText(mJsonObject.getString("email"));
                                phoneNo.setText(mJsonObject.getString("phoneno"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures and HTTP error statuses land here with one generic message.
                mMainActivity.dismissProgDialog();
                mMainActivity.showToast("Error");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Volley calls getParams when it sends the request, so the id is read then; a
                // missing key sends "".
                params.put("id", mPref.getString(Constant.emp_id, ""));
                return params;
            }
        };
        // Goes through the app-wide queue so the request is not tied to this fragment's lifetime.
        MySingleton.getInstance(mMainActivity).getRequestQueue().add(postRequest);
    }

    private void updateEmployee() {
        // The keys match those read in loadEmployee, plus "id" to pick the record.
        Map<String, String> params = new HashMap<>();
        params.put("id", mPref.getString(Constant.emp_id, ""));
        // Sends the displayed label of the chosen entry, the same form of string loadEmployee
        // looks up.
        params.put("type", type.getSelectedItem().toString());
        params.put("username", userName.getText().toString());
        params.put("first_name", firstName.getText().toString());
        params.put("last_name", lastName.getText().toString());
        params.put("email", email.getText().toString());
        params.put("phoneno", phoneNo.getText().toString());
        // Passes the progress text, the success message and a fresh ShowEmployeeFragment to the
        // shared form helper.
        Util.postForm(mMainActivity, "Updating Employee", Constant.BaseUrl + "webservice_employee/update_employee",
                params, "Employee updated successfully", ShowEmployeeFragment.newInstance());
    }
}
