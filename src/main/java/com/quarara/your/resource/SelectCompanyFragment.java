/*
 * Lets the user pick a company from a list fetched from the server, narrows that list as they
 * type, and saves the chosen company's id in the default preferences under Constant.comp_id.
 * onCreateView wires the views and starts loadCompanyNames. The Volley callback then fills two
 * parallel structures and installs the adapter: companyNameArray for display and mCompanyList for
 * ids. The item-click handler maps a filtered row back to the full list through companyNameArray,
 * so both structures must stay index-aligned. The select-team button chooses its target from the
 * login role stored in the login preferences.
 */
package com.quarara.your.resource;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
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
import com.quarara.your.resource.BasicSetup.ExpandableHeightListview;
import com.quarara.your.resource.BasicSetup.MainActivity;
import com.quarara.your.resource.Route.FragmentTeamList;
import com.quarara.your.resource.volleyUtils.MySingleton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectCompanyFragment extends Fragment {
    MainActivity mMainActivity;
    Button selectTeam;
    TextView selectCompany;
    EditText mCompany;
    /**
     * Recreated on each onCreateView; entry i holds the id that belongs to companyNameArray[i].
     */
    List<DataProvider> mCompanyList;
    /**
     * Null until the first response is parsed, then replaced by each successful response; list
     * rows only appear after it has been set.
     */
    String companyNameArray[];
    ExpandableHeightListview mCompanyListView;
    DataProvider mprDataProvider;
    SharedPreferences mPref, mPrefLogin;
    String logInAS;
    AutoCompleteTextView autoCompanyName;
    /**
     * Null until the response callback builds it; the text watcher and the delayed reset after an
     * item click both filter through it.
     */
    ArrayAdapter<String> adapter;

    public SelectCompanyFragment() {
    }

    public static SelectCompanyFragment newInstance() {
        return new SelectCompanyFragment();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View mView = inflater.inflate(R.layout.fragment_select_company, container, false);
        // The cast requires the host activity to be MainActivity; its toast, dialog and
        // fragment-switching helpers are used throughout.
        mMainActivity = (MainActivity) getActivity();

        // Two stores are used: the default preferences receive the chosen company id, while the
        // login preferences hold the role string read below.
        mPref = PreferenceManager.getDefaultSharedPreferences(mMainActivity);
        mPrefLogin = mMainActivity.getSharedPreferences(Constant.LoginPref, Context.MODE_PRIVATE);
        mCompanyList = new ArrayList<DataProvider>();

        mCompany = (EditText) mView.findViewById(R.id.et_fragment_select_company_list);
        selectCompany = (TextView) mView.findViewById(R.id.tv_frag_SelectCom_company_name);
        selectTeam = (Button) mView.findViewById(R.id.select_team_List);
        mCompanyListView = (ExpandableHeightListview) mView.findViewById(R.id.lv_frag_select_compnay_list);

        try {
            // Returns as soon as the request is queued; Volley fills the list later on the main
            // thread, so nothing below can rely on the adapter existing yet.
            loadCompanyNames();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Read once per view creation, so a change of stored role takes effect only when the view
        // is rebuilt.
        logInAS = mPrefLogin.getString(Constant.type, "");
        mMainActivity.showToast(logInAS);
        selectTeam.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Only the admin and team-lead roles open the team list; the super-admin and
                // field-executive branches, and any other role string, leave the screen unchanged.
                if (logInAS.equals(Constant.SuperAdminType)) {

                } else if (logInAS.equals(Constant.AdminType)) {

                    mMainActivity.addMainFragment(FragmentTeamList.newInstance());
                } else if (logInAS.equals(Constant.TeamLeadType)) {

                    mMainActivity.addMainFragment(FragmentTeamList.newInstance());
                } else if (logInAS.equals(Constant.FieldExecutiveType)) {

                }
            }
        });

        mCompanyListView.setTextFilterEnabled(true);
        mCompany.addTextChangedListener(new TextWatcher() {


            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // adapter is assigned only in the response callback; typing before the company
                // list arrives has nothing to filter yet.
                if (SelectCompanyFragment.this.adapter != null) {
                    SelectCompanyFragment.this.adapter.getFilter().filter(s.toString());
                }
            }
        });

        mCompanyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position is taken from the list view, which may be showing a filtered subset;
                // mCompanyList and companyNameArray hold the full list in server order.
                position = Arrays.asList(companyNameArray).indexOf(parent.getItemAtPosition(position));
                String com_id = mCompanyList.get(position).getID();
                Log.d("com+id", com_id);

                // Setting the text fires onTextChanged, which filters the list down to the chosen
                // name; the delayed runnable below undoes that.
                mCompany.setText(companyNameArray[position]);

                mMainActivity.showToast(com_id);

                // commit writes synchronously before returning; ShowEmployeeFragment reads this
                // key when it requests its employee list.
                mPref.edit().putString(Constant.comp_id,com_id).commit();

                // wait for 200 milliseconds, then show the full list again
                mCompanyListView.postDelayed(new Runnable(){
                    public void run(){
                        adapter.getFilter().filter(null);
                    }
                }, 200);

            }
        });

        return mView;
    }

    /**
     * Sends an empty POST and rebuilds the company names and ids from the "response" array; each
     * call appends to mCompanyList rather than replacing it.
     */
    public void loadCompanyNames() throws JSONException {
        mprDataProvider = new DataProvider();
        RequestQueue mRequestQueue = MySingleton.getInstance(mMainActivity).getRequestQueue();
        // A POST whose parameter and header maps are both empty, so no form fields are sent; the
        // parser below needs a JSON object holding a "response" array.
        final StringRequest postRequest = new StringRequest(Request.Method.POST, "https://service.example/webservice_login/get_companay",
                new Response.Listener<String>() {
                    public void onClick(View v) {
                        Toast.makeText(getActivity(), "Text!", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d("response", response);

                        try {

                            JSONObject mJsonObject = new JSONObject(response);
                            JSONArray myJsonArray = mJsonObject.getJSONArray("response");
                            int length = myJsonArray.length();
                            // Sized before the loop, so if a later element lacks a key, the array
                            // is left partly filled while mCompanyList keeps the entries already
                            // added.
                            companyNameArray = new String[length];

                            for (int i = 0; i < length; i++) {
                                JSONObject mJsonObjectForeach = myJsonArray.getJSONObject(i);
                                // The key is spelled "compnay_name" and must match the server
                                // exactly; getString throws JSONException if this key or "id" is
                                // missing.
                                String company_name = mJsonObjectForeach.getString("compnay_name");
                                String comp_id = mJsonObjectForeach.getString("id");

                                // Index i in companyNameArray and in the ids appended to
                                // mCompanyList refer to the same company, as long as mCompanyList
                                // started out empty.
                                companyNameArray[i] = company_name;
                                mprDataProvider = new DataProvider();
                                mprDataProvider.setID(comp_id);
                                mCompanyList.add(mprDataProvider);
                            }

                            // The adapter wraps companyNameArray, so its unfiltered positions
                            // match indices into both parallel structures.
                            adapter = new ArrayAdapter<String>(mMainActivity, android.R.layout.simple_list_item_1, companyNameArray);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            mCompanyListView.setAdapter(adapter);


                        } catch (JSONException e) {
                            // A malformed body or a missing key leaves the list unset, and the
                            // user is told.
                            e.printStackTrace();
                            mMainActivity.showToast("Error");
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("response error", error.toString());
                        // A failure leaves adapter null, so typing in the search field filters
                        // nothing and the list stays empty.
                        mMainActivity.dismissProgDialog();
                        mMainActivity.showToast("Error");
                    }
                }) {

            protected Map<String, String> getParams() {
                return new HashMap<String, String>();
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return new HashMap<String, String>();
            }
        };
        mRequestQueue.add(postRequest);
    }
}
