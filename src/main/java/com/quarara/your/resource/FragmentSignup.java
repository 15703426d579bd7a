/*
 * Builds the registration form and fills the user-type spinner from a resource array and the
 * company spinner from a server call. The register button checks the fields before posting them.
 * Company names and ids arrive together: the names go into the spinner and the ids into a parallel
 * list, so the spinner position picks the id that is sent. Until the company list arrives, or if
 * loading it fails, the company spinner is empty and the form is refused.
 */
package com.quarara.your.resource;

import android.os.Bundle;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registration form opened from the sign-in screen. The backend stores the new account, which can
 * then sign in with the same user name and password.
 */
public class FragmentSignup extends Fragment {

    MainActivity mMainActivity;
    EditText userName, password, firstName, lastName, email;
    Spinner type, company;
    Button register;
    /**
     * Index i in this list is the id of the company name at spinner position i. It starts empty,
     * so no id can be looked up before the companies load.
     */
    List<String> compIds = new ArrayList<>();

    public static FragmentSignup newInstance() {
        return new FragmentSignup();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_signup, container, false);
        // The cast ties this fragment to MainActivity; hosting it in another activity fails here
        // with a ClassCastException.
        mMainActivity = (MainActivity) getActivity();
        userName = (EditText) mView.findViewById(R.id.et_frag_signup_username);
        password = (EditText) mView.findViewById(R.id.et_frag_signup_password);
        type = (Spinner) mView.findViewById(R.id.sp_frag_signup_type);
        firstName = (EditText) mView.findViewById(R.id.et_frag_signup_first_name);
        lastName = (EditText) mView.findViewById(R.id.et_frag_signup_last_name);
        email = (EditText) mView.findViewById(R.id.et_frag_signup_email);
        company = (Spinner) mView.findViewById(R.id.sp_frag_signup_company);
        register = (Button) mView.findViewById(R.id.bt_frag_signup_register);

        ArrayAdapter<CharSequence> typeAdapter = ArrayAdapter.createFromResource(mMainActivity,
                R.array.type_array, android.R.layout.simple_spinner_item);
        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        type.setAdapter(typeAdapter);

        // The request runs in the background, so the company spinner may still be empty when the
        // view is returned.
        loadCompanies();

        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isValid(userName, password, firstName, lastName, email)) {
                    registration();
                }
            }
        });
        return mView;
    }

    /**
     * Marks every empty field and refuses the form while one is empty or no company is picked.
     */
    private boolean isValid(EditText... fields) {
        // The company check below runs whatever this returns, so empty fields and a missing
        // company are both reported on one tap.
        boolean valid = Util.isFilled(fields);
        // A spinner with no items reports position -1, which is the case until loadCompanies
        // succeeds.
        if (company.getSelectedItemPosition() < 0) {
            valid = false;
            mMainActivity.showToast("Select a company");
        }
        return valid;
    }

    /**
     * Fills the company spinner; the id of the picked company is sent as comp_id.
     */
    private void loadCompanies() {
        StringRequest postRequest = new StringRequest(Request.Method.POST,
                Constant.BaseUrl + "webservice_login/get_companay",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray mJsonArray = new JSONObject(response).getJSONArray("response");
                            List<String> names = new ArrayList<>();
                            // A fresh list is built alongside names, so the ids and the spinner
                            // items keep the same order.
                            compIds = new ArrayList<>();
                            for (int i = 0; i < mJsonArray.length(); i++) {
                                names.add(mJsonArray.getJSONObject(i).getString("compnay_name"));
                                compIds.add(mJsonArray.getJSONObject(i).getString("id"));
                            }
                            ArrayAdapter<String> adapter = new ArrayAdapter<>(mMainActivity,
                                    android.R.layout.simple_spinner_item, names);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            company.setAdapter(adapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // After a failed request the company spinner stays empty, so registration stays
                // blocked until the view is created again.
                mMainActivity.showToast("Error");
            }
        });
        MySingleton.getInstance(mMainActivity).getRequestQueue().add(postRequest);
    }

    private void registration() {
        Map<String, String> params = new HashMap<>();
        params.put("username", userName.getText().toString());
        params.put("password", password.getText().toString());
        // The type sent is the displayed text of the chosen entry from the type array.
        params.put("type", type.getSelectedItem().toString());
        params.put("first_name", firstName.getText().toString());
        params.put("last_name", lastName.getText().toString());
        params.put("email", email.getText().toString());
        // The spinner position indexes compIds; for example, the third company shown (position 2)
        // sends compIds.get(2).
        params.put("comp_id", compIds.get(company.getSelectedItemPosition()));
        // Passes a progress label, the registration URL, the form, a success message and the
        // sign-in fragment to show next; handling of the outcome is left to Util.postForm.
        Util.postForm(mMainActivity, "Registering", Constant.BaseUrl + "webservice_login/registration",
                params, "Registered successfully, you can sign in now", SignInFragment.newInstance());
    }
}
