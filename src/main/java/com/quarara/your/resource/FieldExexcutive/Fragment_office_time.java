/*
 * Shows the logged-in user's stored office time-in and time-out, each with its zone, in one text
 * view that is filled once when the view is created from the login preferences. The iLoadService
 * callbacks only act on the host activity: a single-list success dismisses its progress dialog, a
 * failure dismisses it and shows the message as a toast, and the two-list and string callbacks do
 * nothing.
 */
package com.quarara.your.resource.FieldExexcutive;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jjoe64.graphview.GraphView;
import com.quarara.your.resource.BasicSetup.Constant;
import com.quarara.your.resource.BasicSetup.DataProviderGraph;
import com.quarara.your.resource.BasicSetup.MainActivity;
import com.quarara.your.resource.BasicSetup.iLoadService;
import com.quarara.your.resource.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class Fragment_office_time extends Fragment implements iLoadService {
    MainActivity mMainActivity;
    SharedPreferences mPref, mPrefLogin;
    TextView officeTime;
    boolean isDelete = false;
    final Calendar c = Calendar.getInstance();
    JSONObject mJsonObjectMain;
    static List<com.quarara.your.resource.BasicSetup.DataProvider> employeelist;
    ArrayList<DataProviderGraph> mAddDataProviderList, mAddDataProviderListSecond;
    GraphView graph;


    public static Fragment_office_time newInstance() {
        return new Fragment_office_time();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View mView = inflater.inflate(R.layout.frag_office_time, container, false);
        // The host must be a MainActivity or this cast throws; the callbacks below use this
        // reference, so they rely on onCreateView having run first.
        mMainActivity = (MainActivity) getActivity();
        mPref = PreferenceManager.getDefaultSharedPreferences(mMainActivity);
        mPrefLogin = mMainActivity.getSharedPreferences(Constant.LoginPref, Context.MODE_PRIVATE);
        mAddDataProviderList = new ArrayList<>();
        officeTime = (TextView) mView.findViewById(R.id.tv_frag_office_time);


        // Missing keys read as an empty string, so the text still renders, just with blanks after
        // each label.
        String timein = mPrefLogin.getString(Constant.TimeIn, "");
        String timeOut = mPrefLogin.getString(Constant.TimeOut, "");
        String zoneIn = mPrefLogin.getString(Constant.ZoneIn, "");
        String zoneOut = mPrefLogin.getString(Constant.ZoneOut, "");

        // For example, time in 09:00 with zone AM and time out 05:00 with zone PM gives two lines:
        // Time In: 09:00 AM and Time Out: 05:00 PM.
        officeTime.setText("Time In: " + timein + " " + zoneIn + "\nTime Out: " + timeOut + " " + zoneOut);

        return mView;
    }

    @Override
    public void onSuccessLoad(List<com.quarara.your.resource.BasicSetup.DataProvider> mList, List<com.quarara.your.resource.BasicSetup.DataProvider> mList1) {

    }

    @Override
    public void onSuccessLoad(List<com.quarara.your.resource.BasicSetup.DataProvider> mList) {
        mMainActivity.dismissProgDialog();
    }

    @Override
    public void onSuccessLoadStringResponse(String response) {
    }

    @Override
    public void onFailLoad(String result) {
        mMainActivity.dismissProgDialog();
        mMainActivity.showToast(result);

    }
}
