/*
 * Shows the company's office start and end times and saves changes to them. onCreateView loads the
 * current schedule with a Volley POST. A good reply fills both labels, keeps the record id, caches
 * the times in the login preferences and sets isUpdate. The Update button then sends an update
 * with that id, or, when nothing was loaded, adds a schedule through ServiceManager, whose reply
 * arrives through the iLoadService callbacks. Each time picker stores a zero-padded 12-hour
 * "hh:mm" string and a separate AM/PM zone, which both requests send.
 */
package com.quarara.your.resource.Admin;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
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
import com.quarara.your.resource.R;
import com.quarara.your.resource.volleyUtils.MySingleton;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentAddOfficeTime extends Fragment implements iLoadService{
    MainActivity mMainActivity;

    Button Update;
    TextView startTime,endTime;
    /**
     * False until getofficeTime parses a record, and it decides whether Update edits the loaded
     * schedule or adds a new one.
     */
    boolean isUpdate;
    String timeIn;
    String timeOut;
    String compId;
    String zoneIn;
    String zoneOut;
    /**
     * Server id of the loaded schedule record, sent as "id" by UpdateOfficeTime.
     */
    String id;
    /**
     * Hour and minute parts of the loaded times, split on ':' in getofficeTime.
     */
    String timeInHour,timeInMinute,timeOutHour,timeOutMinute;
    SharedPreferences mPrefLogIn;
    public static FragmentAddOfficeTime newInstance() {
        return new FragmentAddOfficeTime();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mView=inflater.inflate(R.layout.frag_add_office_time,container,false);
        mMainActivity=(MainActivity)getActivity();
        mPrefLogIn=mMainActivity.getSharedPreferences(Constant.LoginPref,Context.MODE_PRIVATE);
        Update=(Button) mView.findViewById(R.id.bt_frag_add_office_time_update);

        startTime=(TextView) mView.findViewById(R.id.tv_frag_start_time_show);
        endTime=(TextView) mView.findViewById(R.id.tv_frag_end_time_show);
      // A JSONException here is only printed, which leaves isUpdate false so a later tap adds
      // instead of updating.
      try
      {
          getofficeTime();
      }catch (JSONException e)
      {
          e.printStackTrace();
      }
        Update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until the load reply arrives isUpdate is still false, so a tap in that window
                // takes the add path.
                if (isUpdate)
                {
                    try {
                        UpdateOfficeTime();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    serviceCallAddTime();
                }
            }
        });
        startTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens at the current time, in 12-hour mode because of the false
                // passed as its last argument.
                Calendar mcurrentTime = Calendar.getInstance();
                final int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                final int minute = mcurrentTime.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(mMainActivity, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                        // Hour 0 gives "12 AM", 11 gives "11 AM", 12 gives "12 PM" (not above 12,
                        // so unchanged) and 13 gives "1 PM" (13 - 12).
                        String aMpM = "AM";
                        if(selectedHour>11)
                        {
                            aMpM = "PM";
                        }
                        int currentHour;
                        if (selectedHour>12)
                        {
                            currentHour=selectedHour-12;
                        }else {
                            currentHour=selectedHour==0?12:selectedHour;
                        }
                        // The label is first set to the bare time, for example 9:05 gives "09:05",
                        // and read back into timeIn. It is then rewritten as "09:05 AM", so timeIn
                        // never holds the zone.
                        startTime.setText( String.format("%02d:%02d",currentHour,selectedMinute));
                         timeIn=startTime.getText().toString();
                         zoneIn=aMpM;
                        startTime.setText(timeIn+" "+aMpM);
                    }
                }, hour, minute, false);
                mTimePicker.setTitle("Select Time");
                mTimePicker.show();



            }
        });
        endTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same conversion as the start picker, filling timeOut and zoneOut instead.
                Calendar mcurrentTime = Calendar.getInstance();
                final int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                final int minute = mcurrentTime.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(mMainActivity, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                        String aMpM = "AM";
                        if(selectedHour>11)
                        {
                            aMpM = "PM";
                        }
                        int currentHour;
                        if (selectedHour>12)
                        {
                            currentHour=selectedHour-12;
                        }else {
                            currentHour=selectedHour==0?12:selectedHour;
                        }
                        // For example 17:30 becomes "05:30", so timeOut is "05:30" and the label
                        // shows "05:30 PM".
                        endTime.setText( String.format("%02d:%02d",currentHour,selectedMinute));
                        timeOut=endTime.getText().toString();
                        zoneOut=aMpM;
                        endTime.setText(timeOut+" "+aMpM);


                    }
                }, hour, minute, false);
                mTimePicker.setTitle("Select Time");
                mTimePicker.show();

            }
        });
        return mView;
    }
    /**
     * Adds a new schedule using whatever the pickers last set. The progress dialog shown here is
     * closed by onSuccessLoadStringResponse or onFailLoad.
     */
    private void serviceCallAddTime()
    {
        mMainActivity.showProgressDialog("Adding office time");
        try {
          compId = mPrefLogIn.getString(Constant.comp_id,"");
            mMainActivity.showToast(compId);
            ServiceManager.addOfficeTime(mMainActivity,this,compId,timeIn,timeOut,zoneIn,zoneOut);
        } catch (JSONException e) {
            e.printStackTrace();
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
        // The dialog is closed before getofficeTime opens a new one for the reload.
        mMainActivity.dismissProgDialog();
        mMainActivity.showToast(response);
        // The added schedule is loaded back, so its id is kept and the next Update changes it.
        try {
            getofficeTime();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailLoad(String error) {
        mMainActivity.dismissProgDialog();
        mMainActivity.showToast(error);
    }
    /**
     * Posts comp_id from the login preferences. On a reply whose "error" field is the string
     * "false", it reads the first object of the "response" array. It fills the labels, id and
     * split parts, sets isUpdate and caches the four values in the login preferences.
     */
    public void getofficeTime() throws JSONException
    {
        mMainActivity.showProgressDialog("Getting office Time");
        RequestQueue mRequestQueue = MySingleton.getInstance(mMainActivity).getRequestQueue();

        mMainActivity.showToast(mPrefLogIn.getString(Constant.comp_id,""));
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://www.office-schedule.example/webservice_time_schedule/get_time_schedule",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("responseOfficeTime", response);
                        // Closed before parsing, so the dialog also goes away when the reply
                        // cannot be parsed.
                        mMainActivity.dismissProgDialog();
                                try {
                            JSONObject mJsonObjectMain = new JSONObject(response);
                            if (mJsonObjectMain.getString("error").equals("false")) {
                                JSONArray mJsonArray = mJsonObjectMain.getJSONArray("response");
                                // Runs exactly once and reads only index 0. An empty array throws
                                // inside the try and is caught, so nothing is filled and isUpdate
                                // stays as it was.
                                for (int i = 0; i <1; i++) {
                                    JSONObject mJsonObject = mJsonArray.getJSONObject(i);
                                    id=mJsonObject.getString("id");
                                    timeIn =mJsonObject.getString("time_in");
                                    timeOut=mJsonObject.getString("time_out");
                                    zoneIn=mJsonObject.getString("zone_in");
                                    zoneOut=mJsonObject.getString("zone_out");
                                    startTime.setText(timeIn+" "+zoneIn);
                                    endTime.setText(timeOut+" "+zoneOut);
                                    // For example "09:05" splits into hour "09" and minute "05". A
                                    // stored time without ':' makes index 1 throw, which stops the
                                    // loop before isUpdate is set.
                                    String[] splitTimeIn=timeIn.split(":");
                                    timeInHour=splitTimeIn[0];
                                    timeInMinute=splitTimeIn[1];
                                    String[] splitTimeOut=timeOut.split(":");
                                    timeOutHour=splitTimeOut[0];
                                    timeOutMinute=splitTimeOut[1];
                                    isUpdate=true;
                                    // Each value is committed separately under its own key, so
                                    // other screens can read the times from the LoginPref file.
                                    mPrefLogIn.edit().putString(Constant.TimeIn,timeIn).commit();
                                    mPrefLogIn.edit().putString(Constant.TimeOut,timeOut).commit();
                                    mPrefLogIn.edit().putString(Constant.ZoneIn,zoneIn).commit();
                                    mPrefLogIn.edit().putString(Constant.ZoneOut,zoneOut).commit();
                                }
                                                   }
                        } catch (Exception e) {
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("responseOfficeTime", String.valueOf(error));
                mMainActivity.dismissProgDialog();
                // This toast goes through the static mMainActivity of AdminFragment rather than
                // this fragment's own field.
                AdminFragment.mMainActivity.showToast("Error while getting office time");
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Read again from the preferences when Volley builds the body, rather than when
                // the request object is created.
                params.put("comp_id",mPrefLogIn.getString(Constant.comp_id,""));
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // An empty map, so the request carries no extra headers.
                return new HashMap<>();
            }
        };
        // 7500 ms initial timeout, with Volley's default retry count and backoff multiplier.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(7500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(postRequest);
    }

    /**
     * Sends the kept id and the current time and zone fields. It shows a toast instead of a
     * progress dialog, though both reply handlers still call dismissProgDialog.
     */
    public void UpdateOfficeTime() throws JSONException
    {
        mMainActivity.getSharedPreferences(Constant.LoginPref,Context.MODE_PRIVATE);
        mMainActivity.showToast("Updating Time");

        RequestQueue mRequestQueue = MySingleton.getInstance(mMainActivity).getRequestQueue();
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://www.office-schedule.example/webservice_time_schedule/update_time_schedul",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("response", response);
                        mMainActivity.dismissProgDialog();
                      try {
                            JSONObject mJsonObjectMain = new JSONObject(response);
                            // Only the string "false" counts as success; any other value and any
                            // parse failure show the same failure toast.
                            if (mJsonObjectMain.getString("error").equals("false")) {
                                mMainActivity.showToast("Office time updated successfully");
                            } else {
                                mMainActivity.showToast("Unable to update office time");
                            }
                        } catch (Exception e) {
                            mMainActivity.showToast("Unable to update office time");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("response", error.toString());
                mMainActivity.showToast("Check your internet connection");
                mMainActivity.dismissProgDialog();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // These fields are read when Volley builds the body, so picker changes made before
                // the request is sent are included.
                params.put("id", id);
                params.put("time_in", timeIn);
                params.put("time_out", timeOut);
                params.put("zone_in", zoneIn);
                params.put("zone_out", zoneOut);

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return new HashMap<>();
            }
        };
        // Same timeout and retry settings as the load request.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(7500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(postRequest);

    }


}
