/*
 * Builds the admin dashboard. onCreateView inflates the button grid, stores the host MainActivity
 * and the default preferences in static fields, and wires each button to one of three actions:
 * swap in another fragment through MainActivity.addMainFragment, start a separate activity, or
 * open a small choice dialog. The employee, team and attendance buttons open two-button dialogs.
 * The tracker and chat buttons pass a two-entry list to Util.dialog with this fragment as the
 * iDialog, and clickedID then routes ids 1 and 2 by the shared Constant.isChat flag. Picking a
 * tracking history opens the nested DatePickerFragment, which saves the chosen day to preferences
 * and opens the team list.
 */
package com.quarara.your.resource.Admin;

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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarara.your.resource.AddEmployeeFragment;
import com.quarara.your.resource.AddTeamFragment;
import com.quarara.your.resource.BasicSetup.Constant;
import com.quarara.your.resource.BasicSetup.MainActivity;
import com.quarara.your.resource.BasicSetup.Util;
import com.quarara.your.resource.BasicSetup.iDialog;
import com.quarara.your.resource.Calander.CalanderActivity;
import com.quarara.your.resource.Employee;
import com.quarara.your.resource.Notepad.MainActivit;
import com.quarara.your.resource.R;
import com.quarara.your.resource.Route.FragmentTeamList;
import com.quarara.your.resource.ShowEmployeeFragment;
import com.quarara.your.resource.ShowFielExAdapter;
import com.quarara.your.resource.Tracking.FragmentTeamListTracking;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * Implements iDialog so it can be handed to Util.dialog and receive clickedID calls.
 */
public class AdminFragment extends Fragment implements iDialog {
    /**
     * Static so the static nested DatePickerFragment can reach the host activity and preferences
     * in onDateSet; both are assigned only in onCreateView, so the picker relies on this
     * fragment's view having been created first.
     */
    static MainActivity mMainActivity;
    static SharedPreferences mPref;
    static List<Employee> employeelist;
    ShowFielExAdapter adapter;
    Button addEmploy, addTeam, Routes, Tracker, chat, calendar, notePad, checkInReports, Attendance, btnProducts;
    boolean isDelete;
    TextView email, phoneno, username, type, last_nam, first_nam;
    String first_name, last_name;

    public AdminFragment() {
        // Required empty public constructor
    }

    public static AdminFragment newInstance() {
        return new AdminFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View mView = inflater.inflate(R.layout.frag_admin, container, false);
        // The cast requires the host to be MainActivity; any other host throws ClassCastException
        // here.
        mMainActivity = (MainActivity) getActivity();
        mMainActivity.addTitle("Office Time");
        // Keeps the navigation drawer closed and unswipeable while the dashboard is shown.
        mMainActivity.drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        addEmploy = (Button) mView.findViewById(R.id.bt_frag_admin_add_employ);
        addTeam = (Button) mView.findViewById(R.id.bt_frag_admin_add_team);
        mPref = PreferenceManager.getDefaultSharedPreferences(mMainActivity);
        Routes = (Button) mView.findViewById(R.id.bt_frag_admin_route_management);
        Tracker = (Button) mView.findViewById(R.id.bt_frag_admin_reports);
        chat = (Button) mView.findViewById(R.id.bt_frag_admin_chat);
        calendar = (Button) mView.findViewById(R.id.bt_frag_admin_calendar);
        notePad = (Button) mView.findViewById(R.id.bt_frag_admin_note_pad);
        checkInReports = (Button) mView.findViewById(R.id.bt_frag_admin_chek_in_reports);
        Attendance = (Button) mView.findViewById(R.id.bt_frag_admin_attendance);
        btnProducts = (Button) mView.findViewById(R.id.btn_products);
        // Overwrites the "Office Time" title set a few lines above, so the screen ends up titled
        // "Dashboard".
        mMainActivity.addTitle("Dashboard");
        btnProducts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMainActivity.addMainFragment(frag_products.newInstance());
                didTapButton(btnProducts);
            }
        });
        addEmploy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogEmploy();
                // Cleared on this path, while the attendance path sets it true before opening the
                // same ShowEmployeeFragment, so this flag is what tells the two entries apart.
                Constant.isAttendance = false;
                didTapButton(addEmploy);
            }
        });
        Attendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                didTapButton(Attendance);
                dialogAttendance();
            }
        });
        addTeam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showdialogTeam();
                didTapButton(addTeam);
            }
        });
        Routes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMainActivity.addMainFragment(FragmentTeamList.newInstance());
                didTapButton(Routes);
            }
        });
        Tracker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tracker and chat share the same two-entry dialog; the isChat value left by each
                // handler decides which branch clickedID takes for the chosen id.
                dialogServiceCall(new String[]{"Live Track", "History"});
                didTapButton(Tracker);
                Constant.isChat = false;
            }
        });
        checkInReports.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMainActivity.addMainFragment(FragmentTeamListTracking.newInstance());
                // Check-in reports open the same team list as tracking and chat, but with isReport
                // true and isChat false.
                Constant.isReport = true;
                Constant.isChat = false;
            }
        });
        chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the dialog opens so the later clickedID takes the chat branches.
                Constant.isChat = true;
                dialogServiceCall(new String[]{"one-one chat", "Broadcast"});
            }
        });
        notePad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Note pad and calendar are separate activities started by explicit class, not
                // fragments placed in MainActivity.
                Intent i = new Intent();
                i.setClass(getActivity(), MainActivit.class);
                startActivity(i);
                didTapButton(notePad);
            }
        });
        calendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setClass(getActivity(), CalanderActivity.class);
                startActivity(i);
                didTapButton(calendar);
            }
        });
        return mView;
    }
/**
 * Method to implement bouncing effect to button
 */

    public void didTapButton(Button btView) {
        // Loads the bounce animation fresh on each tap and replaces its interpolator with
        // MyBounceInterpolator before starting it on the given button.
        final Animation myAnim = AnimationUtils.loadAnimation(mMainActivity, R.anim.bounce);
        // Use bounce interpolator with amplitude 0.02 and frequency 5
        MyBounceInterpolator interpolator = new MyBounceInterpolator(0.02, 5);
        myAnim.setInterpolator(interpolator);
        btView.startAnimation(myAnim);
    }

    private void dialogServiceCall(String[] mArray) {
        // Util.dialog receives this fragment as its iDialog, so the result comes back through
        // clickedID.
        Util.dialog(mMainActivity, this, mArray);
    }

    /**
     * Show Dialog that how do you want to Manage Employee
     */
    private void dialogEmploy() {
        final Dialog mDialog = new Dialog(mMainActivity);
        mDialog.setContentView(R.layout.dialog_employ);
        // The transparent window background lets the layout's own background show, and setLayout
        // then stretches the dialog to full width with its height fitting the content.
        mDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        if (mDialog != null) {
            int width = LinearLayout.LayoutParams.MATCH_PARENT;
            int height = LinearLayout.LayoutParams.WRAP_CONTENT;
            mDialog.getWindow().setLayout(width, height);
        }
        // Listeners are attached after show(), and each one dismisses the dialog before navigating
        // so it does not stay over the new fragment.
        mDialog.show();
        Button add = (Button) mDialog.findViewById(R.id.bt_dialog_employ_add_employ);
        Button manage = (Button) mDialog.findViewById(R.id.bt_dialog_employ_manage_employ);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                mMainActivity.addMainFragment(AddEmployeeFragment.newInstance());
            }
        });
        manage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                mMainActivity.addMainFragment(ShowEmployeeFragment.newInstance());
            }
        });
    }

    /**
     * Same pattern as dialogEmploy with the team layout: add opens AddTeamFragment and manage
     * opens ShowTeamFragmentAdmin.
     */
    private void showdialogTeam() {
        final Dialog mDialog = new Dialog(mMainActivity);
        mDialog.setContentView(R.layout.fragment_team_dialog);
        mDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        if (mDialog != null) {
            int width = LinearLayout.LayoutParams.MATCH_PARENT;
            int height = LinearLayout.LayoutParams.WRAP_CONTENT;
            mDialog.getWindow().setLayout(width, height);
        }
        mDialog.show();
        Button add = (Button) mDialog.findViewById(R.id.btn_add_team);
        Button manage = (Button) mDialog.findViewById(R.id.btn_manage_team);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                mMainActivity.addMainFragment(AddTeamFragment.newInstance());
            }
        });
        manage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                mMainActivity.addMainFragment(ShowTeamFragmentAdmin.newInstance());
            }
        });
    }

    // Dialog to Ask what to do for attendance
    private void dialogAttendance() {
        final Dialog mDialog = new Dialog(mMainActivity);
        // Reuses the employee dialog layout and relabels its two buttons, so the view ids below
        // still carry the employee names.
        mDialog.setContentView(R.layout.dialog_employ);
        mDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        if (mDialog != null) {
            int width = LinearLayout.LayoutParams.MATCH_PARENT;
            int height = LinearLayout.LayoutParams.WRAP_CONTENT;
            mDialog.getWindow().setLayout(width, height);
        }
        mDialog.show();
        Button addOfficeTime = (Button) mDialog.findViewById(R.id.bt_dialog_employ_add_employ);
        Button viewAttendance = (Button) mDialog.findViewById(R.id.bt_dialog_employ_manage_employ);
        addOfficeTime.setText("Manage Office Time");
        viewAttendance.setText("View Attendance");
        addOfficeTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                mMainActivity.addMainFragment(FragmentAddOfficeTime.newInstance());
            }
        });
        viewAttendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // Set before addMainFragment so the flag is already in place when
                // ShowEmployeeFragment is added.
                Constant.isAttendance = true;
                mMainActivity.addMainFragment(ShowEmployeeFragment.newInstance());
            }
        });
    }

    @Override
    public void clickedID(int id) {
        if (id == 1) {
            if (Constant.isChat) {
                goForChat();
            } else {
                mMainActivity.addMainFragment(FragmentTeamListTracking.newInstance());
                // Live tracking saves today's date (yyyy-MM-dd) under Constant.dateTracking, the
                // same key and shape onDateSet writes for a past day. commit() writes
                // synchronously.
                String date_current = getDate();
                mPref.edit().putString(Constant.dateTracking, date_current).commit();
                Constant.isReport = false;
                Constant.isChat = false;
                Constant.isLiveTracking = true;
            }
        } else if (id == 2) {
            if (Constant.isChat) {
                mMainActivity.addMainFragment(FragmentBroadcostmode.newInstance());
            } else {
                // History needs a day first: only onDateSet navigates, so cancelling the picker
                // opens nothing, while isLiveTracking is cleared right away.
                DialogFragment mDialog = new DatePickerFragment();
                mDialog.show(getFragmentManager(), "date_cu");
                Constant.isLiveTracking = false;
            }
        }
    }

    /**
     * Chat opens the same team list as tracking, with isReport false and isChat true; the chat
     * button's bounce runs here, not in its click handler.
     */
    private void goForChat() {
        mMainActivity.addMainFragment(FragmentTeamListTracking.newInstance());
        Constant.isReport = false;
        Constant.isChat = true;
        didTapButton(chat);
    }

    /**
     * @return current date
     */
    private String getDate() {
        // This pattern matches the string onDateSet builds, so both date paths store the same
        // shape under Constant.dateTracking.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calobj = Calendar.getInstance();
        System.out.println(df.format(calobj.getTime()));
        return df.format(calobj.getTime());
    }

    /**
     * Static nested so the framework can recreate it through its no-arg constructor; it depends on
     * AdminFragment's static mMainActivity and mPref.
     */
    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog mDialog = new DatePickerDialog(getActivity(), this, year, month, day);
            // The max date is now, so future days cannot be picked for tracking history.
            mDialog.getDatePicker().setMaxDate(c.getTimeInMillis());
            return mDialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month,
                              int day) {
            // DatePicker months run from 0 to 11, hence the +1, and month and day are padded to
            // two digits: month 2 and day 7 become "03" and "07", giving year-03-07.
            int mMonth = month + 1;
            int mDay = day;
            String mMonthString = String.valueOf(mMonth);
            String mDayString = String.valueOf(day);
            if (mMonth < 10) {
                mMonthString = "0" + mMonth;
            }
            if (mDay < 10) {
                mDayString = "0" + mDayString;
            }
            String date = year + "-" + mMonthString + "-" + mDayString;
            mPref.edit().putString(Constant.dateTracking, date).commit();
            mMainActivity.addMainFragment(FragmentTeamListTracking.newInstance());
            // Same flag state as live tracking except isLiveTracking, which clickedID cleared
            // before showing the picker.
            Constant.isReport = false;
            Constant.isChat = false;
        }
    }

    @Override
    public void onResume() {
        // isDashBoard is true only while this fragment is resumed: it is set before super here and
        // cleared after super in onPause.
        Constant.isDashBoard = true;
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        Constant.isDashBoard = false;
    }
}
