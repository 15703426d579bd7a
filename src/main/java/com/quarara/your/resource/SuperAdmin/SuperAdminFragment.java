/*
 * Inflates the super-admin home screen and wires its buttons to the rest of the app. Add company
 * asks the host MainActivity to show a new CompanyProfileFragment. The notepad and calendar
 * buttons open MainActivit and CalanderActivity with explicit intents. The host must be a
 * MainActivity, because onCreateView casts getActivity() to that type.
 */
package com.quarara.your.resource.SuperAdmin;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quarara.your.resource.BasicSetup.MainActivity;
import com.quarara.your.resource.Calander.CalanderActivity;
import com.quarara.your.resource.CompanyProfileFragment;
import com.quarara.your.resource.Employee;
import com.quarara.your.resource.Notepad.MainActivit;
import com.quarara.your.resource.R;
import com.quarara.your.resource.ShowFielExAdapter;

import java.util.List;

public class SuperAdminFragment extends Fragment {

    SharedPreferences mPref;
    String first_name,last_name;
    static List<Employee> employeelist;
    ShowFielExAdapter adapter;
    MainActivity mMainActivity;
    TextView last_nam, first_nam,
            type, username, email, phoneno;
    Button addCompany,allReports,notePad,calendar;
    boolean isDelete;

    public static SuperAdminFragment newInstance() {
        return new SuperAdminFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself; attaching here would add it twice.
        View mView = inflater.inflate(R.layout.frag_super_admin, container, false);

        // Kept as a field so the click listeners can reach the host; any other host activity
        // throws ClassCastException here.
        mMainActivity = (MainActivity) getActivity();

        addCompany = mView.findViewById(R.id.bt_frag_super_admin_add_company);
        allReports = mView.findViewById(R.id.bt_frag_super_admin_reports_all);
        mPref = PreferenceManager.getDefaultSharedPreferences(mMainActivity);


       calendar =(Button) mView.findViewById(R.id.bt_frag_super_admin_calender);
       notePad=(Button) mView.findViewById(R.id.bt_frag_super_admin_note_pad);



        addCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new CompanyProfileFragment is built on each click, so no state carries over
                // from an earlier visit.
                mMainActivity.addMainFragment(CompanyProfileFragment.newInstance());
            }
        });

        allReports.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });



        notePad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                // An explicit class intent launches the activity directly, with no extras passed.
                i.setClass(getActivity(), MainActivit.class);
                startActivity(i);
            }
        });

        calendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setClass(getActivity(), CalanderActivity.class);
                startActivity(i);
            }
        });



        return mView;
    }


}
