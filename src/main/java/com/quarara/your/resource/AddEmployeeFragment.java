/*
 * Builds the add-employee form and fills its role spinner from R.array.type_array. When the Add
 * button is pressed and Util.isFilled accepts all six text fields, it sends the form to the
 * add_employee endpoint through Util.postForm. It also passes a progress text, a success text and
 * a new ShowEmployeeFragment. The company id is read from default SharedPreferences at that
 * moment, where ServiceManager.logInReq stores it at sign-in.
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

import com.quarara.your.resource.BasicSetup.Constant;
import com.quarara.your.resource.BasicSetup.MainActivity;
import com.quarara.your.resource.BasicSetup.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * Adds an employee to the company stored under Constant.comp_id, the company whose employees
 * ShowEmployeeFragment lists.
 */
public class AddEmployeeFragment extends Fragment {

    MainActivity mMainActivity;
    SharedPreferences mPref;
    Spinner type;
    EditText userName, firstName, lastName, email, phoneNo, password;
    Button add;

    public static AddEmployeeFragment newInstance() {
        return new AddEmployeeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_add_employee, container, false);
        // The cast requires the fragment to be hosted by MainActivity; any other host throws
        // ClassCastException here.
        mMainActivity = (MainActivity) getActivity();
        mPref = PreferenceManager.getDefaultSharedPreferences(mMainActivity);
        mMainActivity.addTitle("Add Employee");
        type = (Spinner) mView.findViewById(R.id.sp_frag_add_employee_type);
        userName = (EditText) mView.findViewById(R.id.et_frag_add_employee_username);
        firstName = (EditText) mView.findViewById(R.id.et_frag_add_employee_first_name);
        lastName = (EditText) mView.findViewById(R.id.et_frag_add_employee_last_name);
        email = (EditText) mView.findViewById(R.id.et_frag_add_employee_email);
        phoneNo = (EditText) mView.findViewById(R.id.et_frag_add_employee_phone_no);
        password = (EditText) mView.findViewById(R.id.et_frag_add_employee_password);
        add = (Button) mView.findViewById(R.id.bt_frag_add_employee_add);

        // The selected entry's text is sent to the backend as the type value exactly as it appears
        // in this array.
        ArrayAdapter<CharSequence> typeAdapter = ArrayAdapter.createFromResource(mMainActivity,
                R.array.type_array, android.R.layout.simple_spinner_item);
        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        type.setAdapter(typeAdapter);

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the check fails, no request is made and the form stays as it is.
                if (Util.isFilled(userName, firstName, lastName, email, phoneNo, password)) {
                    addEmployee();
                }
            }
        });
        return mView;
    }

    private void addEmployee() {
        Map<String, String> params = new HashMap<>();
        // Falls back to an empty string when no company id has been stored, for example before any
        // sign-in.
        params.put("comp_id", mPref.getString(Constant.comp_id, ""));
        params.put("type", type.getSelectedItem().toString());
        params.put("username", userName.getText().toString());
        params.put("first_name", firstName.getText().toString());
        params.put("last_name", lastName.getText().toString());
        params.put("email", email.getText().toString());
        // The key is phoneno, the same field name that get_employees returns in its rows.
        params.put("phoneno", phoneNo.getText().toString());
        params.put("password", password.getText().toString());
        Util.postForm(mMainActivity, "Adding Employee", Constant.BaseUrl + "webservice_employee/add_employee",
                params, "Employee added successfully", ShowEmployeeFragment.newInstance());
    }
}
