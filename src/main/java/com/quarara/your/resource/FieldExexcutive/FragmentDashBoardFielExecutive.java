/*
 * Runs the field executive's home screen. It wires four buttons to the task map, chat, expense and
 * office-time screens. When the view is created it empties two offline queues to the server and
 * may schedule an automatic time-out alarm. The queues send one request at a time: each server
 * reply arrives in onSuccessLoadStringResponse, which uses the shared counters size and
 * currentItem and the flags isLocationToUpload and isFirstAttendanceCall to send the next item,
 * and it moves from the location table to the attendance table once the locations run out. Each
 * stored location is first turned into coordinates by a binary lookup on a background thread,
 * while officeTime fetches the company schedule, saves it in login preferences and then calls
 * AutoAttendance.
 */
package com.quarara.your.resource.FieldExexcutive;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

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
import com.quarara.your.resource.Chat.MainChatActivitty;
import com.quarara.your.resource.R;
import com.quarara.your.resource.Route.TeamAdapter;
import com.quarara.your.resource.volleyUtils.MySingleton;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the iLoadService callback for each ServiceManager call it makes, so location and
 * attendance uploads share one response handler.
 */
public class FragmentDashBoardFielExecutive extends Fragment implements iLoadService {

    Button Chat, Expense,officetime;
    Location mCurrentLocation;
    BroadcastReceiver mBroadcastReceiver;
    /**
     * Static, and iGps reads it, so iGps works only after some instance has run onCreate or
     * onCreateView.
     */
    static MainActivity mMainActivity;
    SQLiteHelper mHelper;
    ListView mTeamListView;
    /**
     * isLocationToUpload decides which queue a server reply belongs to. isFirstAttendanceCall
     * marks the first reply after the location queue ends, and that reply must reload the
     * attendance table before anything is sent.
     */
    boolean isLocationToUpload,isFirstAttendanceCall;
    TeamAdapter mTeamAdapter;
    LocalBroadcastManager mLocalBroadcastManager;
    static List<DataProvider> mDataProviderList;
    List<LocationDataProvider> mGSMvaluesList;
    List<AttendanceDataProvider> mAttendanceList;
    ProgressDialog mProgressDialog;
    SharedPreferences mPref, mPrefLogin;
    TextView postingStatus;
    /**
     * size is the length of whichever queue is active and currentItem is the index of the item
     * being sent. Both queues reuse them, so only one chain can run at a time.
     */
    int size, currentItem;
    String teamLead;
    /**
     * Hour and minute strings split from the office schedule. The hours are turned into 24-hour
     * form before the time-out values are saved.
     */
    String timeOutHour,timeOutMinute,timeInHour,timeInMinute;

    public static FragmentDashBoardFielExecutive newInstance() {
        return new FragmentDashBoardFielExecutive();
    }

    String logInAS,userName;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host activity to be MainActivity; any other host throws
        // ClassCastException here.
        mMainActivity = (MainActivity) getActivity();
        mDataProviderList = new ArrayList<>();
        mGSMvaluesList = new ArrayList<>();
        mAttendanceList = new ArrayList<>();
        // Location with an empty provider name. RqsLocation overwrites its coordinates for each
        // lookup, and serviceCall reads them afterwards.
        mCurrentLocation = new Location("");
        //create broadcast receiver
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Any local broadcast with action finish_all closes the task. finishAffinity ends
                // this activity and those below it with the same affinity, and finish sits in
                // finally so the activity still ends if that call throws.
                try {
                    mMainActivity.finishAffinity();
                } catch (Exception e) {

                } finally {
                    mMainActivity.finish();
                }
            }
        };
        // register broadcast receiver
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(mMainActivity);
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("finish_all");
        // Registered here and unregistered in onDestroy, so the receiver lives for the whole
        // fragment lifetime, not only while the fragment is visible.
        mLocalBroadcastManager.registerReceiver(mBroadcastReceiver, mIntentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View mView = inflater.inflate(R.layout.frag_field_executive, container, false);
        mMainActivity = (MainActivity) getActivity();
        mPref = PreferenceManager.getDefaultSharedPreferences(mMainActivity);
        // Login preferences hold the team lead, user name, company id, login flag and the saved
        // office times used below.
        mPrefLogin=mMainActivity.getSharedPreferences(Constant.LoginPref,Context.MODE_PRIVATE);
        mHelper = new SQLiteHelper(mMainActivity);
        teamLead = mPrefLogin.getString(Constant.teamLead_name, "");
        userName=mPrefLogin.getString(Constant.user_name,"");
        try {
            // Starts the asynchronous schedule request before the buttons are bound. Its reply
            // arrives later on the main thread and may schedule the time-out alarm.
            officeTime();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Button myTask = (Button) mView.findViewById(R.id.bt_frag_field_executive_my_task);
        officetime = (Button) mView.findViewById(R.id.bt_frag_field_executive_duty_time);
        Chat = (Button) mView.findViewById(R.id.bt_frag_field_executive_chat);
        Expense = (Button) mView.findViewById(R.id.bt_frag_field_executive_expense);
        postingStatus = (TextView) mView.findViewById(R.id.tv_frag_field_executive_posting_status);
        // Hidden until the second location reply, which starts showing progress in the form
        // Posting..n/size.
        postingStatus.setVisibility(View.GONE);

        //check for offline location uploading
        if (mHelper.getRecordsCount("LocationTableGSM") != 0) {
            // Items are sent in the order getAllLocationDataGSM returns them. Item 0 is sent here
            // and every later item from onSuccessLoadStringResponse.
            mGSMvaluesList = getGSMvalues();
            if (mGSMvaluesList != null) {
                size = mGSMvaluesList.size();
                currentItem = 0;
                isLocationToUpload = true;
                // Shows the number of queued locations.
                mMainActivity.showToast(String.valueOf(size));
                progressDialog("Uploading offline Location Data");
                // Cell ID and area code are stored as strings and parsed here, so a non-numeric
                // value throws NumberFormatException on the main thread.
                int cellID = (Integer.parseInt(mGSMvaluesList.get(currentItem).getCellID()));
                int areaCode = (Integer.parseInt(mGSMvaluesList.get(currentItem).getAreaCode()));
                String date = mGSMvaluesList.get(currentItem).getDate();
                getLocationFromCellID(cellID, areaCode, date);
            }
        } else {
            mMainActivity.showToast("No offline location to Upload");
            // Attendance is uploaded directly only when no locations are queued. Otherwise it
            // waits until the location chain finishes.
            if (mHelper.getRecordsCount("attendance") != 0) {
                mAttendanceList = mHelper.getAllAttendance();
                size = mAttendanceList.size();
                // On a newly created fragment currentItem still holds its initial 0, so
                // serviceCallAttendance sends row 0 first.
                isFirstAttendanceCall = false;
                isLocationToUpload = false;
                //upload offline attendance
                serviceCallAttendance();
            }
        }
        // The task button goes through the permission check before the map opens.
        myTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionCheckFineLocation();
            }
        });
        Chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the team lead in the default preferences as the chat recipient before the
                // chat activity starts.
                mPref.edit().putString(Constant.sendTo, mPrefLogin.getString(Constant.teamLead_name, "")).commit();
                startActivity(new Intent(mMainActivity, MainChatActivitty.class));
            }
        });
        Expense.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMainActivity.addMainFragment(Frag_add_expenses.newInstance());
            }
        });
        officetime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMainActivity.addMainFragment(Fragment_office_time.newInstance());
            }
        });
        return mView;
    }

    // to notify user about location gps is not active
    private void notifyUserAboutLOC() {
        // Offers a shortcut to the system location settings; Cancel only closes the dialog.
        final android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(mMainActivity);
        dialog.setMessage("Gps not avilable");
        dialog.setPositiveButton("Open Location Setting", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(myIntent);
            }
        });
        dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface paramDialogInterface, int paramInt) {

            }
        });
        dialog.show();

    }

    /**
     * Reports only the GPS provider, not network location. It uses the static activity reference.
     */
    public static boolean iGps() {
        // get Gps location service LocationManager object
        LocationManager service = (LocationManager) mMainActivity.getSystemService(Context.LOCATION_SERVICE);
        // Getting GPS status
        return service.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    private List<LocationDataProvider> getGSMvalues() {
        return mHelper.getAllLocationDataGSM();
    }

    @Override
    public void onSuccessLoad(List<DataProvider> mList1, List<DataProvider> mList2) {

    }

    @Override
    public void onSuccessLoad(List<DataProvider> mList1) {

    }

    @Override
    public void onSuccessLoadStringResponse(String response) {
        // Runs once for each successful reply from either queue. It hides that request's progress
        // dialog first and then advances the shared counter.
        mMainActivity.dismissProgDialog();
        currentItem = currentItem + 1;
        // The incremented index is passed to deleterecord as the record key, after the next
        // request has already been started.
        final int idToDelete = currentItem;
        if (isLocationToUpload) {
            // Example with size 3: the first two replies raise currentItem to 1 and 2, and each
            // starts the next lookup. The third reply makes it 3 and falls to the else branch.
            if (currentItem < size) {
                int cellID = (Integer.parseInt(mGSMvaluesList.get(currentItem).getCellID()));
                int areaCode = (Integer.parseInt(mGSMvaluesList.get(currentItem).getAreaCode()));
                String date = mGSMvaluesList.get(currentItem).getDate();
                getLocationFromCellID(cellID, areaCode, date);
                // The status line appears only from the second reply on.
                postingStatus.setVisibility(View.VISIBLE);
                postingStatus.setText("Posting.." + currentItem + "/" + size);
                try {

                    mHelper.deleterecord("LocationTableGSM", String.valueOf(idToDelete));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                isLocationToUpload = false;
                // After the locations finish, the call below takes the attendance branch, which
                // reloads the attendance table from scratch and advances currentItem to 0.
                isFirstAttendanceCall = true;
                currentItem = -1;
                mProgressDialog.dismiss();
                mMainActivity.showToast("Successfully posted offline data to server");
                postingStatus.setVisibility(View.GONE);
                try {
                    // The whole location table is emptied once the last item has been posted, on
                    // top of the per-item deletions.
                    mHelper.clearALLRecordGSM();
                } catch (Exception e) {

                }
                // No request follows the last location, so the attendance upload starts here.
                onSuccessLoadStringResponse(response);
            }
        } else {
            //offline attendance
            if (isFirstAttendanceCall) {
                // If the attendance table is empty, the chain ends here and no further request is
                // sent.
                if (mHelper.getRecordsCount("attendance") != 0) {
                    mAttendanceList = mHelper.getAllAttendance();
                    size = mAttendanceList.size();
                    isFirstAttendanceCall = false;
                    serviceCallAttendance();
                }
            } else {
                //item deletion
                if (currentItem < size) {
                    // Sends the next row before the previous one is deleted. Rows are read from
                    // mAttendanceList, so deleting from the table does not change what is sent.
                    serviceCallAttendance();
                    //delete item
                    try {
                        mHelper.deleterecord("attendance", String.valueOf(idToDelete));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // Final reply: currentItem equals size, so no request follows and the
                        // whole attendance table is cleared.
                        mHelper.clearALLRecordAttendance();
                    } catch (Exception e) {

                    }
                }
            }
        }
    }


    /**
     * Does nothing, so after a failed request no next item is sent and the rows that were not
     * deleted stay in their tables.
     */
    @Override
    public void onFailLoad(String error) {
    }


    //get location using cell_id
    private void getLocationFromCellID(final int cell_id, final int area_code, final String date) {
        // The lookup does network I/O, which Android does not allow on the main thread, so a new
        // thread is started for each item.
        Thread mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The upload is posted only when the lookup returned result code 0. Otherwise the
                // chain stops at this item, and its dialog and toast go to the main thread.
                if (RqsLocation(cell_id, area_code))
                    serviceCall(date);
                else
                    mMainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mProgressDialog.dismiss();
                            mMainActivity.showToast("not converting");
                        }
                    });
            }
        });
        mThread.start();
    }

    private void permissionCheckFineLocation() {
        // Only API levels above 21 ask for the permission. On 21 and below it is granted at
        // install, so the map opens directly.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            askForPermission(android.Manifest.permission.ACCESS_FINE_LOCATION, Constant.LocationFine);
        } else {
            mMainActivity.addMainFragment(MapsFragmentFieldExcect.newInstance());
        }
    }

    //onServiceCallAttendance
    private void serviceCallAttendance() {
        try {
            // The activity's progress dialog opened here is dismissed by
            // onSuccessLoadStringResponse when the reply arrives.
            mMainActivity.showProgressDialog("Managing Attendance");
            // Sends the attendance row at currentItem. The caller must keep currentItem below
            // mAttendanceList.size().
            ServiceManager.attendance(mMainActivity, this, mAttendanceList.get(currentItem).getUserName(), mAttendanceList.get(currentItem).getDate(), mAttendanceList.get(currentItem).getTime(), mAttendanceList.get(currentItem).getLat(), mAttendanceList.get(currentItem).getLong(), mAttendanceList.get(currentItem).getStatus());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //service call
    private void serviceCall(String date) {
        // Posts the coordinates that RqsLocation last wrote, along with the stored date, team lead
        // and user name. The reply goes to onSuccessLoadStringResponse.
        ServiceManager.postOfflineLocValues(mMainActivity, this, String.valueOf(mCurrentLocation.getLatitude()), String.valueOf(mCurrentLocation.getLongitude()), date, teamLead, userName);
        mMainActivity.showProgressDialog("uploading offline location values");
    }

    private void askForPermission(String permission, Integer requestCode) {
        // Opens the map only when the permission is already granted. Otherwise both branches make
        // the same request and nothing opens here.
        if (ContextCompat.checkSelfPermission(mMainActivity, permission) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(mMainActivity, permission)) {
                // The request is made on the activity, so its result goes to the activity's
                // permission callback and not to this fragment.
                ActivityCompat.requestPermissions(mMainActivity, new String[]{permission}, requestCode);
            } else {
                ActivityCompat.requestPermissions(mMainActivity, new String[]{permission}, requestCode);
            }
        } else {
            mMainActivity.addMainFragment(MapsFragmentFieldExcect.newInstance());
        }
    }


    private Boolean RqsLocation(int cid, int lac) {
        // Stays false on any IOException or on a non-zero result code, so the caller cannot tell a
        // network error from a failed lookup.
        Boolean result = false;
        String urlmmap = "https://www.google.com/glm/mmap";
        try {
            URL url = new URL(urlmmap);
            URLConnection conn = url.openConnection();
            HttpURLConnection httpConn = (HttpURLConnection) conn;
            httpConn.setRequestMethod("POST");
            httpConn.setDoOutput(true);
            httpConn.setDoInput(true);
            // WriteData must write and flush the request body before getInputStream, which waits
            // for the reply.
            httpConn.connect();

            OutputStream outputStream = httpConn.getOutputStream();
            WriteData(outputStream, cid, lac);
            InputStream inputStream = httpConn.getInputStream();
            DataInputStream dataInputStream = new DataInputStream(inputStream);
            // skip the response header fields before the result code
            dataInputStream.readShort();
            dataInputStream.readByte();
            // DataInputStream reads big-endian values, matching the DataOutputStream encoding used
            // for the request.
            int code = dataInputStream.readInt();
            if (code == 0) {
                // Both ints are stored exactly as read, with no scaling, into the shared
                // mCurrentLocation that serviceCall reads next.
                mCurrentLocation.setLatitude(dataInputStream.readInt());
                mCurrentLocation.setLongitude(dataInputStream.readInt());
                result = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    private void WriteData(OutputStream out, int cid, int lac)
            throws IOException {
        // Writes a fixed big-endian binary layout. writeUTF puts a two-byte length before each
        // string, and the cell ID and area code sit between constant fields, so the order of the
        // writes must not change.
        DataOutputStream dataOutputStream = new DataOutputStream(out);
        dataOutputStream.writeShort(21);
        dataOutputStream.writeLong(0);
        dataOutputStream.writeUTF("en");
        dataOutputStream.writeUTF("Android");
        dataOutputStream.writeUTF("1.0");
        dataOutputStream.writeUTF("Web");
        dataOutputStream.writeByte(27);
        dataOutputStream.writeInt(0);
        dataOutputStream.writeInt(0);
        dataOutputStream.writeInt(3);
        dataOutputStream.writeUTF("");
        dataOutputStream.writeInt(cid);
        dataOutputStream.writeInt(lac);
        dataOutputStream.writeInt(0);
        dataOutputStream.writeInt(0);
        dataOutputStream.writeInt(0);
        dataOutputStream.writeInt(0);
        // Flush passes everything on to the connection stream before the caller asks for the
        // response.
        dataOutputStream.flush();
    }

    private void progressDialog(String Message) {
        try {
            // Creates a new non-cancellable dialog on each call and stores it in mProgressDialog.
            // The location chain dismisses it when it finishes or when a lookup fails, and an
            // exception here leaves the previous reference in place.
            mProgressDialog = new ProgressDialog(mMainActivity);
            mProgressDialog.setTitle("Please Wait");
            mProgressDialog.setMessage(Message);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        } catch (Exception e) {

        }
    }

    @Override
    public void onResume() {
        // The static flag is true only between onResume and onPause, which marks the dashboard as
        // being in the foreground.
        Constant.isDashBoard = true;
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        Constant.isDashBoard = false;
    }

    private void AutoAttendance() {
        Intent intent = new Intent(mMainActivity, MyReceiver.class);
        // Request code 0 and flags 0 give an equal PendingIntent for MyReceiver on every call, so
        // a new alarm replaces an earlier one instead of adding a second.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mMainActivity, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) mMainActivity.getSystemService(Context.ALARM_SERVICE);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());

        // kk formats hours as 1 to 24, while checktimings parses them with HH.
        SimpleDateFormat df = new SimpleDateFormat("kk:mm", Locale.ENGLISH);


        // Reads the 24-hour values that officeTime saved, and falls back to the given strings when
        // none were saved.
        timeOutHour = mPrefLogin.getString(Constant.TimeOutHour, "25");
        timeOutMinute = mPrefLogin.getString(Constant.TimeOutMinute, "62");


        String cuTime = df.format(calendar.getTime());

        // Example: at 14:05 with a saved time-out of 18:30, checktimings returns true and the
        // alarm is set for 18:30 today. At 19:00 it returns false and no alarm is set.
        if (checktimings(cuTime, timeOutHour + ":" + timeOutMinute)) {
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timeOutHour));
            calendar.set(Calendar.MINUTE, Integer.parseInt(timeOutMinute));
            // RTC_WAKEUP fires at wall-clock time and wakes the device. Only hour and minute are
            // set, so seconds and milliseconds keep their current values.
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        }
    }

    private boolean checktimings(String time, String endtime) {
        String pattern = "HH:mm";
        // Both strings are parsed onto the same default date, so only the time of day is compared.
        // Equal times do not count as before, and a parse failure returns false.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);

        boolean valid = false;

        try {
            Date date1 = sdf.parse(time);
            Date date2 = sdf.parse(endtime);

            if (date1.before(date2)) {
                valid = true;
            } else
                valid = false;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return valid;
    }

    /**
     * Builds and queues a Volley POST and returns at once. Volley then calls the listeners below
     * on the main thread.
     */
    public void officeTime() throws JSONException {
        mMainActivity.showLog("compid",mPrefLogin.getString(Constant.comp_id,""));
        mMainActivity.showProgressDialog("Getting Office Time");
        RequestQueue mRequestQueue = MySingleton.getInstance(mMainActivity).getRequestQueue();
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://www.service-host.example/webservice_time_schedule/get_time_schedule",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("response", response);
                        mMainActivity.dismissProgDialog();
                        try {
                            JSONObject mJsonObjectMain = new JSONObject(response);
                            // Continues only when the string field error equals false. Any JSON or
                            // key problem is caught by the outer catch and ignored, after the
                            // dialog has already been hidden.
                            if (mJsonObjectMain.getString("error").equals("false")) {
                                JSONArray mJsonArray = mJsonObjectMain.getJSONArray("response");
                                // The loop runs once, so only the first schedule entry is read. An
                                // empty array throws and the exception is swallowed.
                                for (int i = 0; i < 1; i++) {
                                    JSONObject mJsonObject = mJsonArray.getJSONObject(i);
                                    mJsonObject.getString("id");
                                    String time_in = mJsonObject.getString("time_in");
                                    String time_out = mJsonObject.getString("time_out");
                                    String zone_in = mJsonObject.getString("zone_in");
                                    String zone_out = mJsonObject.getString("zone_out");

                                    // Times must have the form hour:minute; a value with no colon
                                    // throws when index 1 is read.
                                    String[] splitTimeIn = time_in.split(":");
                                    timeInHour = splitTimeIn[0];
                                    timeInMinute = splitTimeIn[1];

                                    String[] splitTimeOut = time_out.split(":");
                                    timeOutHour = splitTimeOut[0];
                                    timeOutMinute = splitTimeOut[1];

                                    // Converts to a 24-hour value for AutoAttendance. For example,
                                    // "06:30" with zone "PM" gives hour "18", "12:30" PM gives "12"
                                    // and "12:30" AM gives "0".
                                    if (zone_in.equals("PM")) {
                                        int hour = Integer.parseInt(timeInHour) % 12 + 12;
                                        timeInHour = String.valueOf(hour);
                                    } else {
                                        timeInHour = String.valueOf(Integer.parseInt(timeInHour) % 12);
                                    }

                                    if (zone_out.equals("PM")) {
                                        int hour = Integer.parseInt(timeOutHour) % 12 + 12;
                                        timeOutHour = String.valueOf(hour);
                                    } else {
                                        timeOutHour = String.valueOf(Integer.parseInt(timeOutHour) % 12);
                                    }


                                    // Each line commits a separate editor synchronously.
                                    // AutoAttendance reads the two time-out values back from
                                    // preferences, so they must be saved before it runs.
                                    mPrefLogin.edit().putString(Constant.TimeOutHour, timeOutHour).commit();
                                    mPrefLogin.edit().putString(Constant.TimeOutMinute, timeOutMinute).commit();


                                    // The raw strings and their AM/PM zones are kept next to the
                                    // 24-hour values.
                                    mPrefLogin.edit().putString(Constant.TimeIn, time_in).commit();
                                    mPrefLogin.edit().putString(Constant.TimeOut, time_out).commit();
                                    mPrefLogin.edit().putString(Constant.ZoneIn, zone_in).commit();
                                    mPrefLogin.edit().putString(Constant.ZoneOut, zone_out).commit();

                                    if (mPrefLogin.getBoolean(Constant.isLoggedIn, false)) {
                                        AutoAttendance();
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("responseOfficeTime", String.valueOf(error));
                        mMainActivity.showToast("Error while getting office time\nCheck your internet connection");

                        if (mPrefLogin.getBoolean(Constant.isLoggedIn, false)) {
                            // After a network failure the alarm is still scheduled, using whatever
                            // time-out an earlier successful call saved.
                            AutoAttendance();
                        }
                        mMainActivity.dismissProgDialog();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                //Creating Map String Params.
                Map<String, String> params = new HashMap<>();
                // The company id comes from login preferences, and an empty string is sent if none
                // is stored.
                params.put("comp_id", mPrefLogin.getString(Constant.comp_id, ""));
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return new HashMap<String, String>();
            }
        };
        // Each attempt times out after 7500 ms, with Volley's default retry count and backoff.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                7500,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        mRequestQueue.add(postRequest);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the receiver does not outlive the fragment.
        mLocalBroadcastManager.unregisterReceiver(mBroadcastReceiver);
    }
}
