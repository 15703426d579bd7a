/*
 * Lists one user's attendance history. The user name comes from the fragment arguments, and
 * onCreateView starts ServiceManager.getAttendance with this fragment as the iLoadService
 * listener. onSuccessLoadStringResponse parses the JSON reply into DataProviderAdmin entries and
 * binds them through AttendanceAdapter. Failure reports and parse errors end in an "Error" toast.
 */
package com.quarara.your.resource.Admin;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quarara.your.resource.BasicSetup.Constant;
import com.quarara.your.resource.BasicSetup.DataProvider;
import com.quarara.your.resource.BasicSetup.MainActivity;
import com.quarara.your.resource.BasicSetup.ServiceManager;
import com.quarara.your.resource.BasicSetup.Util;
import com.quarara.your.resource.BasicSetup.iDialog;
import com.quarara.your.resource.BasicSetup.iLoadService;
import com.quarara.your.resource.FieldExexcutive.SQLiteHelper;
import com.quarara.your.resource.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Frag_attendance extends Fragment implements
        iDialog, iLoadService {
    /** This instance's user, kept in the fragment's arguments by newInstance. */
    String userName;
    MainActivity mMainActivity;
    TextView TotalExpense;
    ListView mListView;
    AttendanceAdapter mAdapter;
    SQLiteHelper mDbHelper;
    String idd;
    SharedPreferences mPref, mPrefLogin;
    List<DataProviderAdmin> mAttendanceList;

    public Frag_attendance() {
        // Required empty public constructor
    }

    /**
     * Stores the name under "user_name", the key onCreate reads back. A fragment built with the
     * empty constructor has null arguments, and onCreate would throw.
     */
    public static Frag_attendance newInstance(String u_name) {
        Frag_attendance fragment = new Frag_attendance();
        Bundle args = new Bundle();
        args.putString("user_name", u_name);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userName = getArguments().getString("user_name");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.frag_listview, container,
                false);
        mMainActivity = (MainActivity) getActivity();
        mDbHelper = new SQLiteHelper(mMainActivity);
        mPref = PreferenceManager.getDefaultSharedPreferences(mMainActivity);
        mPrefLogin = mMainActivity.getSharedPreferences(
                Constant.LoginPref, Context.MODE_PRIVATE);
        initView(view);
        // Created before the request starts so the response handler has a list to append to.
        mAttendanceList = new ArrayList<>();
        serviceCall();
        mListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        return view;
    }

    private void serviceCall() {
        try {
            // A JSONException from starting the request is only logged, so no toast appears and
            // the list stays empty.
            ServiceManager.getAttendance(mMainActivity, this, userName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void dialogCall() {
        Util.dialog(mMainActivity, this, new String[]{"Delete"});
    }

    /**
     * Find the ID of each View
     */
    private void initView(View view) {
        TotalExpense = (TextView) view
                .findViewById(R.id.tv_frag_list_view_total_amount);
        mListView = (ListView) view.findViewById(R.id.lv_frag_list_view_list);
        // INVISIBLE hides the total label but keeps its space in the layout, unlike GONE.
        TotalExpense.setVisibility(View.INVISIBLE);
    }

    private void setAdapter() {
        // Binds a new adapter over the whole list each time it is called.
        if (mAttendanceList != null) {
            mAdapter = new AttendanceAdapter(mMainActivity, mAttendanceList);
            mListView.setAdapter(mAdapter);
        } else {
            mMainActivity.showToast("No Recoed Found");
        }
    }

    @Override
    public void clickedID(int id) {
    }

    @Override
    public void onSuccessLoad(List<DataProvider> mList1,
                              List<DataProvider> mList2) {

    }

    @Override
    public void onSuccessLoad(List<DataProvider> mList1) {

    }

    @Override
    public void onSuccessLoadStringResponse(String response) {
        // Expects an object with an "error" string; when that reads "true" only a toast appears.
        // Otherwise every element of the "response" array must carry status, att_time, att_date,
        // lat and lng.
        try {
            JSONObject mJsonObjectMain = new JSONObject(response);
            if (mJsonObjectMain.getString("error").equals("true")) {
                mJsonObjectMain.getString("error_message");
                mMainActivity.showToast("Error");
            } else {
                JSONArray mJsonArray = mJsonObjectMain.getJSONArray("response");
                // A missing key throws JSONException and ends the loop. Entries added before it
                // stay in the list, but setAdapter is never reached, so only the catch's toast
                // appears.
                for (int i = 0; i < mJsonArray.length(); i++) {
                    JSONObject mJsonObject = mJsonArray.getJSONObject(i);
                    String status = mJsonObject.getString("status");
                    String att_time = mJsonObject.getString("att_time");
                    String att_date = mJsonObject.getString("att_date");
                    String lat = mJsonObject.getString("lat");
                    String lng = mJsonObject.getString("lng");
                    mAttendanceList.add(new DataProviderAdmin(status, att_time, att_date, lat, lng));
                }
                // The adapter is attached only after the whole array has been read.
                setAdapter();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mMainActivity.showToast("Error");
        }
    }

    @Override
    public void onFailLoad(String error) {
        mMainActivity.showToast("Error");
    }
}
