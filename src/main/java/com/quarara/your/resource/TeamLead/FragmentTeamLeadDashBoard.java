/*
 * Builds the team lead's dashboard, where each button opens a screen or activity, or a choice
 * dialog through Util.dialog whose pick comes back through clickedID. Before navigating, the
 * handlers set the global Constant flags isReport, isChat and isTeamTracking, which later screens
 * such as ShowEmployeeListOfTeamFragment read to decide what a tap does. The date to track is
 * stored in preferences under Constant.dateTracking, either today or a date picked in
 * DatePickerFragment. The admin chat path asks ServiceManager for the admin name and opens the
 * chat activity in onSuccessLoadStringResponse. The static mMainActivity and mPref are set in
 * onCreateView and also used by the static dialog and nested fragment, so those only work after a
 * dashboard view has been created.
 */
package com.quarara.your.resource.TeamLead;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;

import com.quarara.your.resource.BasicSetup.Constant;
import com.quarara.your.resource.BasicSetup.DataProvider;
import com.quarara.your.resource.BasicSetup.MainActivity;
import com.quarara.your.resource.BasicSetup.ServiceManager;
import com.quarara.your.resource.BasicSetup.Util;
import com.quarara.your.resource.BasicSetup.iDialog;
import com.quarara.your.resource.BasicSetup.iLoadService;
import com.quarara.your.resource.Calander.CalanderActivity;
import com.quarara.your.resource.Chat.MainChatActivitty;
import com.quarara.your.resource.Notepad.MainActivit;
import com.quarara.your.resource.Orders;
import com.quarara.your.resource.R;
import com.quarara.your.resource.Tracking.MapsFragmentTracking;
import com.quarara.your.resource.Tracking.ShowEmployeeListOfTeamFragmentTracking;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;

public class FragmentTeamLeadDashBoard extends Fragment implements iLoadService, iDialog {
    /**
     * Static so the static dialogTrackingOption and the static nested DatePickerFragment can reach
     * the activity; it holds the last activity that created this view.
     */
    static MainActivity mMainActivity;
    Button viewOnMap;
    Button manageRoute;
    Button Tracking, Chat;
    Button notePad, calendar, checkInReport;
    Button btn_orders, mProgressreport;
    /**
     * Static for the same reason as mMainActivity; DatePickerFragment writes the picked date
     * through it.
     */
    static SharedPreferences mPref;

    public static FragmentTeamLeadDashBoard newInstance() {
        return new FragmentTeamLeadDashBoard();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.frag_teamlead_dashboard, container, false);
        mMainActivity = (MainActivity) getActivity();
        // Keeps the navigation drawer closed and unswipeable while the dashboard is shown.
        mMainActivity.drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        btn_orders = (Button) mView.findViewById(R.id.btn_orders);
        viewOnMap = (Button) mView.findViewById(R.id.bt_frag_teamlead_dashboard_view_root);
        manageRoute = (Button) mView.findViewById(R.id.bt_frag_teamlead_dashboard_manage);
        Tracking = (Button) mView.findViewById(R.id.bt_frag_teamlead_dashboard_tracking);
        calendar = (Button) mView.findViewById(R.id.bt_frag_teamlead_dashboard_calender);
        notePad = (Button) mView.findViewById(R.id.bt_frag_teamlead_dashboard_note_pad);
        checkInReport = (Button) mView.findViewById(R.id.bt_frag_teamlead_dashboard_check_in_reprt);
        mProgressreport = (Button) mView.findViewById(R.id.bt_frag_teamlead_dashboard_progress_report);
        Chat = (Button) mView.findViewById(R.id.bt_frag_teamlead_dashboard_chat);
        mMainActivity.addTitle("Dashboard");
        mPref = PreferenceManager.getDefaultSharedPreferences(mMainActivity);
        btn_orders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMainActivity.addMainFragment(Orders.newInstance());
            }
        });
        viewOnMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores today's date as the tracking date before opening the team map, so the map
                // has a date even when no picker was used.
                mPref.edit().putString(Constant.dateTracking, Util.getDate()).commit();
                Constant.isTeamTracking = true;
                mMainActivity.addMainFragment(MapsFragmentTracking.newInstance());
            }
        });
        manageRoute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing all three flags makes a tap in the employee list fall through to the
                // route management dialog instead of the report or chat paths.
                Constant.isReport = false;
                Constant.isChat = false;
                Constant.isTeamTracking = false;
                mMainActivity.addMainFragment(ShowEmployeeListOfTeamFragment.newInstance());
            }
        });
        Tracking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing isChat makes clickedID take the tracking branches for this dialog's
                // picks.
                Constant.isChat = false;
                dialogServiceCall();
            }
        });
        notePad.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent i = new Intent();
                i.setClass(getActivity(), MainActivit.class);
                startActivity(i);
            }
        });
        calendar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent i = new Intent();
                i.setClass(getActivity(), CalanderActivity.class);
                startActivity(i);

            }
        });
        checkInReport.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The flags are set after the fragment is added; this works because
                // ShowEmployeeListOfTeamFragment reads them only when a row is tapped.
                mMainActivity.addMainFragment(ShowEmployeeListOfTeamFragment.newInstance());
                Constant.isReport = true;
                Constant.isChat = false;
                Constant.isTeamTracking = false;
            }
        });
        Chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constant.isReport = false;
                Constant.isChat = true;
                Constant.isTeamTracking = false;
                // With isChat set, clickedID treats the two picks as one-to-one chat or broadcast
                // rather than live or history tracking.
                dialogServiceCall(new String[]{"one-one chat", "Broadcast"});

            }
        });
        mProgressreport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMainActivity.addMainFragment(FragmentGraph.newInstance());

            }
        });


        return mView;
    }


    /**
     * Offers two tracking targets: a field executive opens the tracking employee list with
     * isTeamTracking false, and team opens the map with isTeamTracking true; each click closes the
     * dialog first.
     */
    private static void dialogTrackingOption() {
        final Dialog mDialog1 = new Dialog(mMainActivity);
        mDialog1.setContentView(R.layout.dialog_tracking_option);
        mDialog1.setTitle("Select tracking Option");
        Button fieldEx = (Button) mDialog1.findViewById(R.id.dialog_tracking_field_ex);
        Button team = (Button) mDialog1.findViewById(R.id.dialog_tracking_team);
        mDialog1.show();
        fieldEx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog1.cancel();
                mMainActivity.addMainFragment(ShowEmployeeListOfTeamFragmentTracking.newInstance());
                Constant.isTeamTracking = false;
            }
        });
        team.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog1.cancel();
                Constant.isTeamTracking = true;
                mMainActivity.addMainFragment(MapsFragmentTracking.newInstance());
            }
        });

    }

    /**
     * Reuses the tracking option layout and relabels its two buttons; the field executive button
     * opens the team employee list, and the admin button starts the admin name request.
     */
    private void dialogChatOption() {
        final Dialog mDialog1 = new Dialog(mMainActivity);
        mDialog1.setContentView(R.layout.dialog_tracking_option);
        mDialog1.setTitle("Select Chat Option");
        Button fieldEx = (Button) mDialog1.findViewById(R.id.dialog_tracking_field_ex);
        Button team = (Button) mDialog1.findViewById(R.id.dialog_tracking_team);
        fieldEx.setText("Chat with Field Executive");
        team.setText("Chat with Admin");
        mDialog1.show();
        fieldEx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog1.cancel();
                mMainActivity.addMainFragment(ShowEmployeeListOfTeamFragment.newInstance());
            }
        });
        team.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog1.cancel();
                try {
                    // A JSONException while building the request is only printed, so the dialog
                    // closes and nothing else happens.
                    serviceCall();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private void dialogServiceCall(String[] mArray) {
        Util.dialog(mMainActivity, this, mArray);
    }

    private void serviceCall() throws JSONException {
        // Sends the company id from preferences, or an empty string if none is stored; the reply
        // arrives in onSuccessLoadStringResponse or onFailLoad.
        ServiceManager.getAdminName(mMainActivity, this, mPref.getString(Constant.comp_id, ""));
    }

    private void dialogServiceCall() {
        Util.dialog(mMainActivity, this, new String[]{"Live Track", "History"});
    }

    /**
     * Left empty because this screen only uses the string response of the admin name request.
     */
    @Override
    public void onSuccessLoad(List<DataProvider> mList1, List<DataProvider> mList2) {

    }

    @Override
    public void onSuccessLoad(List<DataProvider> mList1) {

    }

    @Override
    public void onSuccessLoadStringResponse(String response) {
        // The response body is not read; any successful reply simply opens the chat screen.
        startActivity(new Intent(mMainActivity, MainChatActivitty.class));
    }

    @Override
    public void onFailLoad(String error) {
        mMainActivity.showToast(error);
    }

    /**
     * Called by Util.dialog with the chosen entry; isChat decides whether the two ids mean chat
     * choices or tracking choices.
     */
    @Override
    public void clickedID(int id) {
        if (id == 1) {
            if (Constant.isChat) {
                dialogChatOption();
            } else {
                // The flags below are set after the dialog is shown, but before any of its buttons
                // can be tapped.
                dialogTrackingOption();
                Constant.isReport = false;
                Constant.isChat = false;
                Constant.isTeamTracking = true;
                Constant.isLiveTracking = true;
            }
            // Runs for both sub-branches of id 1, so even the chat path overwrites the stored
            // tracking date with today.
            String date_current = getDate();
            mPref.edit().putString(Constant.dateTracking, date_current).commit();
        } else if (id == 2) {
            if (Constant.isChat) {
                mMainActivity.addMainFragment(FragmentSendBroadcostteamLead.newInstance());
            } else {
                // The history path turns live tracking off and defers storing the date until the
                // user picks one in onDateSet.
                Constant.isLiveTracking = false;
                DatePickerFragment mDialog = new DatePickerFragment();
                mDialog.show(getFragmentManager(), "date_cu");
            }
        }

    }

    @SuppressLint("SimpleDateFormat")
    private String getDate() {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calobj = Calendar.getInstance();
        System.out.println(df.format(calobj.getTime()));
        return df.format(calobj.getTime());
    }

    /**
     * Static nested so the framework can recreate it without the outer fragment; it therefore
     * relies on the outer static mPref and mMainActivity.
     */
    public static class DatePickerFragment extends DialogFragment implements
            DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Starts the picker on today's year, month and day.
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog dialog = new DatePickerDialog(getActivity(), this,
                    year, month, day);
            // no dates in the future
            dialog.getDatePicker().setMaxDate(c.getTimeInMillis());
            return dialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // DatePickerDialog gives a zero-based month, so 1 is added; for example month 2 and
            // day 7 become "03" and "07" after zero padding.
            int mMonth = month + 1;
            int mDay = day;
            String mMonthString = String.valueOf(mMonth);
            String mDayString = String.valueOf(day);

            if (mMonth < 10) {
                mMonthString = "0" + mMonth;
            }
            if (mDay < 10) {
                mDayString = "0" + mDay;
            }

            String date = year + "-" + mMonthString + "-" + mDayString;

            // Stores the picked date as the tracking date, then shows the same target dialog as
            // the live path with team tracking on.
            mPref.edit().putString(Constant.dateTracking, date).commit();
            dialogTrackingOption();
            Constant.isReport = false;
            Constant.isChat = false;
            Constant.isTeamTracking = true;
        }
    }

    @Override
    public void onResume() {
        // isDashBoard is true only while this fragment is resumed and is cleared again in onPause.
        Constant.isDashBoard = true;
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        Constant.isDashBoard = false;
    }
}
