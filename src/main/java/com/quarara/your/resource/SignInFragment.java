package com.quarara.your.resource;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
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
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.quarara.your.resource.Admin.AdminFragment;
import com.quarara.your.resource.BasicSetup.Constant;
import com.quarara.your.resource.BasicSetup.DataProvider;
import com.quarara.your.resource.BasicSetup.MainActivity;
import com.quarara.your.resource.BasicSetup.ServiceManager;
import com.quarara.your.resource.BasicSetup.Util;
import com.quarara.your.resource.BasicSetup.iLoadService;
import com.quarara.your.resource.FieldExexcutive.FragmentDashBoardFielExecutive;
import com.quarara.your.resource.FieldExexcutive.SQLiteHelper;
import com.quarara.your.resource.SuperAdmin.SuperAdminFragment;
import com.quarara.your.resource.TeamLead.FragmentTeamLeadDashBoard;
import com.quarara.your.resource.volleyUtils.MySingleton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is the sign-in screen. It loads the company list, logs in online, or checks a stored hash
 * offline for field executives. It then routes by role and, for team leads and field executives,
 * records attendance.
 */
public class SignInFragment extends Fragment implements iLoadService
{
    MainActivity mMainActivity;
    EditText email, password;

    AutoCompleteTextView autoCompanyName;
    Spinner type, CompNameSpinner;
    TextView companyname;
    Button signIn, registration;
    String[] companyNameArray;
    String[] companyIdArray;
    String item,selectedComp;

    DataProvider mprDataProvider;
    EditText mCompany;
    ListView mCompanyListView;
    List<DataProvider> mCompanyList;
    String logInAS;
    public boolean isAttendance;

    SharedPreferences mPref, mPrefLogin;
    SharedPreferences prefId;

    ArrayAdapter<String> adapter;

    public SignInFragment()
    {
    }

    public static SignInFragment newInstance()
    {
        return new SignInFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View mView = inflater.inflate(R.layout.fragment_sign_in, container, false);
        mMainActivity = (MainActivity) getActivity();
        mPref = PreferenceManager.getDefaultSharedPreferences(mMainActivity);
        mPrefLogin = mMainActivity.getSharedPreferences(Constant.LoginPref, Context.MODE_PRIVATE);
        type = (Spinner) mView.findViewById(R.id.sp__frag_sign_in_type);
        CompNameSpinner = (Spinner) mView.findViewById(R.id.sp__frag_sign_in_company);
        email = (EditText) mView.findViewById(R.id.et_frag_sign_in_email);
        password = (EditText) mView.findViewById(R.id.et_frag_sign_in_password);
        companyname = (TextView) mView.findViewById(R.id.tv_frag_sign_in_company_name);
        signIn = (Button) mView.findViewById(R.id.bt_frag_sign_in_signIn);
        mCompanyList = new ArrayList<>();
        mCompany = (EditText) mView.findViewById(R.id.et_fragment_select_company_list);
        mCompanyListView = (ListView) mView.findViewById(R.id.lv_frag_select_compnay_list);
        registration = (Button) mView.findViewById(R.id.bt_registration);

        email.setText(mPref.getString(Constant.email, ""));

        mCompany.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count)
            {
                companyname.setVisibility(View.INVISIBLE);
                CompNameSpinner.setVisibility(View.VISIBLE);
                // The adapter stays null until the company list arrives, so the empty catch also
                // absorbs typing before then.
                try
                {
                    adapter.getFilter().filter(s.toString());
                }
                catch (Exception e)
                {
                }
                mCompanyListView.setVisibility(View.VISIBLE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mCompanyListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
            {
                // Filtered list positions differ from full-list positions, so the tapped name is
                // looked up in the whole array. Example: names A, B, C, typing "C" leaves one row
                // at position 0, and indexOf gives 2. Duplicate names resolve to the first match.
                final int index = Arrays.asList(companyNameArray).indexOf(parent.getItemAtPosition(position));
                // The index also fits mCompanyList because loadCompanyNames fills both from the
                // same loop in the same order.
                final String com_id = mCompanyList.get(index).getID();
                mCompany.setText(mCompanyList.get(index).getCompName());
                // ShowTeamFragment reads this same key from the default preferences to pick the
                // company.
                mPref.edit().putString(Constant.comp_id, com_id).commit();
                Log.d("com+pos",String.valueOf(position));
                Log.d("com+id",com_id);
                Log.d("com+id",mCompanyList.get(index).getCompName());

                // setText on mCompany fires the text watcher at once, which filters and shows the
                // list again. Only a later run can clear the filter and hide the list for good.
                mCompanyListView.postDelayed(new Runnable()
                                             {
                                                 @Override
                                                 public void run()
                                                 {
                                                     adapter.getFilter().filter(null);
                                                     mCompanyListView.setVisibility(View.GONE);
                                                 }
                                             }
                        , 200);
            }
        });

        typeAdapter();
        try
        {
            loadCompanyNames();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if (Util.isNetworkAvailable(mMainActivity))
                {
                    signInCall();
                }else
                {
                    String type = mPrefLogin.getString(Constant.type,"");
                    String name = mPrefLogin.getString(Constant.user_name,"");
                    String passwordSaved = mPrefLogin.getString(Constant.passwordEnter,"");
                    // Offline login works only for a field executive. The typed email must equal
                    // the stored user name, and the hash of it with the typed password must equal
                    // the hash saved after the last online login. With no stored login, type is
                    // empty and the check fails.
                    if (type.equals(Constant.FieldExecutiveType) && name.equals(email.getText().toString())
                            && passwordSaved.equals(Util.passwordHash(name, password.getText().toString())))
                    {
                        // The local attendance row is written before the dashboard opens and the
                        // user is marked logged in.
                        offlineAttendance();
                        mMainActivity.showToast("You have not internet Connection \nLimited Features available");
                        mMainActivity.addMainFragment(FragmentDashBoardFielExecutive.newInstance());
                        mPrefLogin.edit().putBoolean(Constant.isLoggedIn, true).commit();

                    }else
                    {
                        mMainActivity.showToast("User name or password not match");
                    }
                }
            }
        });

        registration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMainActivity.addMainFragment(FragmentSignup.newInstance());
            }
        });
        return mView;
    }


    /**
     * This records a sign-in row with location, date and time in the local database. The toast
     * appears only when the insert reports success.
     */
    private void offlineAttendance()
    {
        Location mLoc = Util.getCurrentLocation(mMainActivity);
        double lat = mLoc.getLatitude();
        double longi = mLoc.getLongitude();
        SQLiteHelper mHelper= new SQLiteHelper(mMainActivity);
        boolean status = mHelper.insertDataAttendance(mPrefLogin.getString(Constant.user_name,""),Constant.signInStatus,
                                    String.valueOf(lat),String.valueOf(longi),Util.getDate(),Util.getTime());
        if (status)
        {
            mMainActivity.showToast("Offline login to local device successfully");
        }
    }

    public void signInCall()
    {
        try
        {
            // The token comes from the login preferences. It is empty if none was stored.
            ServiceManager.logInReq(mMainActivity, this, email.getText().toString(), password.getText().toString()
                    ,mPrefLogin.getString(Constant.Token,""));
            mMainActivity.showProgressDialog("Login ...");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void attendanceCall()
    {
        try
        {
            // The flag is set before anything else can throw, so the next string reply is read as
            // attendance. If location or the request throws, the catch skips the progress dialog.
            isAttendance = true;
            Location mLoc = Util.getCurrentLocation(mMainActivity);
            double lat = mLoc.getLatitude();
            double longi = mLoc.getLongitude();
            String userName = mPrefLogin.getString(Constant.user_name, "");
            String date = Util.getDate();
            String time = Util.getTime();
            String status = Constant.signInStatus;

            ServiceManager.attendance(mMainActivity, this, userName, date, time, String.valueOf(lat),
                    String.valueOf(longi), status);
            mMainActivity.showProgressDialog("Attendance ...");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void typeAdapter()
    {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(mMainActivity,
                R.array.type_array, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        type.setAdapter(adapter);
        type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id)
            {
                item = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });
    }

    public void compAdapter()
    {
        // One adapter serves both the list view and the spinner, so filtering it changes what both
        // show.
        adapter = new ArrayAdapter<String>(mMainActivity,
                android.R.layout.simple_spinner_item, companyNameArray);
        mCompanyListView.setAdapter(adapter);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        CompNameSpinner.setAdapter(adapter);
        CompNameSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id)
            {
                // A spinner also reports its initial selection once the adapter is set, so comp_id
                // can be written for the first company without a tap.
                selectedComp = parent.getItemAtPosition(position).toString();
                String com_id = mCompanyList.get(Arrays.asList(companyNameArray).indexOf(selectedComp)).getID();
                mPref.edit().putString(Constant.comp_id,com_id).commit();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    public void loadCompanyNames() throws JSONException {

          mprDataProvider = new DataProvider();
          RequestQueue mRequestQueue = MySingleton.getInstance(mMainActivity).getRequestQueue();
          StringRequest postRequest = new StringRequest(Request.Method.POST,
                  "https://www.tracker.example/webservice_login/get_companay",
                  new Response.Listener<String>()
                  {
                      @Override
                      public void onResponse(String response)
                      {
                          Log.d("response", response);

                          try
                          {
                              JSONObject myCompanyObject  = new JSONObject(response);

                              JSONArray myJsonArray = myCompanyObject.getJSONArray("response");
                              int length = myJsonArray.length();
                              // The array is sized to this reply while mCompanyList is only
                              // appended to. A missing key throws mid-loop, leaving later slots
                              // null and the adapter unset.
                              companyNameArray = new String[length];
                              for (int i =0;i<length;i++)
                              {
                                  JSONObject mJsonObject = myJsonArray.getJSONObject(i);
                                  String company_name = mJsonObject.getString("compnay_name");
                                  String comp_id = mJsonObject.getString("id");
                                  companyNameArray[i] = company_name;

                                  mCompanyList.add(new DataProvider(comp_id,company_name));
                              }
                              compAdapter();

                          } catch (JSONException e)
                          {
                              e.printStackTrace();
                          }
                      }

                      public void onClick(View v)
                      {
                      }

                  }, new Response.ErrorListener()
                  {
                      @Override
                      public void onErrorResponse(VolleyError error)
                      {
                          Log.d("response error", error.toString());
                          mMainActivity.dismissProgDialog();
                          mMainActivity.showToast("Error");
                      }
                  })
          {
              @Override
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

    /**
     * This takes the team lead from the first element of the reply and stores it in two places. It
     * then records attendance. An empty array throws on index 0, so the exception text is toasted
     * and no attendance is sent.
     */
    public void getTeamLeadName() throws JSONException
    {
        mprDataProvider = new DataProvider();
        mMainActivity.showProgressDialog("Checking");
        RequestQueue mRequestQueue = MySingleton.getInstance(mMainActivity).getRequestQueue();
        StringRequest postRequest = new StringRequest(Request.Method.POST,
                "https://www.tracker.example//webservice_login/get_teamlead",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response)
                    {
                        mMainActivity.dismissProgDialog();
                        Log.d("response", response);

                        try
                        {
                            JSONObject mJsonObject = new JSONObject(response);
                            JSONArray mJsonArray = mJsonObject.getJSONArray("response");
                            JSONObject object = mJsonArray.getJSONObject(0);
                            String teamLead = object.getString("teamlead");
                            mPrefLogin.edit().putString(Constant.teamLead_name,teamLead).commit();
                            mPref.edit().putString(Constant.sendTo, teamLead).commit();
                            attendanceCall();
                        } catch (JSONException e)
                        {
                            e.printStackTrace();
                            mMainActivity.showToast(e.toString());
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error){
                Log.d("response error", error.toString());
                mMainActivity.dismissProgDialog();
                mMainActivity.showToast("Error");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("username", mPrefLogin.getString(Constant.user_name,""));
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return new HashMap<String, String>();
            }
        };
        mRequestQueue.add(postRequest);
    }

    @Override
    public void onSuccessLoad(List<DataProvider> mList1, List<DataProvider> mList2)
    {

    }

    @Override
    public void onSuccessLoad(List<DataProvider> mList1)
    {

    }


    @Override
    public void onSuccessLoadStringResponse(String response)
    {
        // The role comes from the login preferences, not from this reply. The reply text is only
        // shown as a toast.
        String typeA = mPrefLogin.getString(Constant.type,"");
        mMainActivity.dismissProgDialog();
        // isAttendance tells an attendance reply apart from a login reply. Both arrive through
        // this same callback.
        if (isAttendance)
        {
            mMainActivity.showToast("Attendance Taken");
            mPrefLogin.edit().putBoolean(Constant.isLoggedIn, true).commit();
            // After attendance, only team leads and field executives get a dashboard. Any other
            // type stays on this screen.
            if (typeA.equals(Constant.TeamLeadType))
            {
                mMainActivity.addMainFragment(FragmentTeamLeadDashBoard.newInstance());
            }
            else if (typeA.equals(Constant.FieldExecutiveType))
            {
                mMainActivity.addMainFragment(FragmentDashBoardFielExecutive.newInstance());
            }

        }
        else
        {
            mPrefLogin.edit().putBoolean(Constant.isLoggedIn, true).commit();
            // This hash is what the offline check in the sign-in handler compares against. It is
            // keyed on the stored user name, not on the typed email.
            mPrefLogin.edit().putString(Constant.passwordEnter,
                    Util.passwordHash(mPrefLogin.getString(Constant.user_name, ""), password.getText().toString())).commit();
            Toast.makeText(mMainActivity, response, Toast.LENGTH_LONG).show();
            mMainActivity.dismissProgDialog();
            Log.d("type", typeA.toString());
            if (typeA.equals(Constant.SuperAdminType))
            {
                mPrefLogin.edit().putString(Constant.type, typeA).commit();
                mMainActivity.addMainFragment(SuperAdminFragment.newInstance());
            }
            else if (typeA.equals(Constant.AdminType))
            {
                mPrefLogin.edit().putString(Constant.type, typeA).commit();
                mMainActivity.addMainFragment(AdminFragment.newInstance());
            }
            else if (typeA.equals(Constant.TeamLeadType))
            {
                // Team leads go straight to attendance. Field executives fetch their team lead's
                // name first, and attendance follows from that reply.
                attendanceCall();
            }
            else if (typeA.equals(Constant.FieldExecutiveType))
            {
                try
                {
                    getTeamLeadName();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onFailLoad(String error)
    {
        // Every failure shows the same message, and the error text passed in is not displayed.
        Toast.makeText(mMainActivity,"Unable to login, Try again later", Toast.LENGTH_LONG).show();
        mMainActivity.dismissProgDialog();
    }

    @Override
    public void onResume()
    {
        // The static flag is raised before the base resume and cleared after the base pause. It is
        // therefore true only between the two.
        Constant.isSignInIsVisible = true;
        super.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        Constant.isSignInIsVisible = false;
    }

    // adjusting the listview Height
    public static void setListViewHeightBasedOnChildren(ListView listView)
    {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null)
        {
            int totalHeight = 0;
            for (int i = 0; i < listAdapter.getCount(); i++)
            {
                View listItem = listAdapter.getView(i, null, listView);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalHeight
                    + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
            listView.setLayoutParams(params);
        }
    }
}
