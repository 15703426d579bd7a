/*
 * Lets the admin choose who a broadcast goes to and then hands off to FragmentSendBroadcost. The
 * team-lead button opens it with key 1, and that screen turns 1 into its "teamlead" target. The
 * all button opens it with key 0, which becomes "all". The host MainActivity provides the title,
 * fragment navigation, progress dialog and toasts. Of the loader callbacks only onFailLoad does
 * anything: it closes the progress dialog and shows the error text.
 */
package com.quarara.your.resource.Admin;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.quarara.your.resource.BasicSetup.Constant;
import com.quarara.your.resource.BasicSetup.DataProvider;
import com.quarara.your.resource.BasicSetup.MainActivity;
import com.quarara.your.resource.BasicSetup.iLoadService;
import com.quarara.your.resource.R;

import java.util.List;

public class FragmentBroadcostmode extends Fragment implements iLoadService {
    SharedPreferences mPref,mPrefLogin;
    String logInAS;

    Button toTeamLead,toAll;
    /**
     * The host activity is cast from getActivity() in both onCreate and onCreateView, so it is set
     * before any click or callback below uses it.
     */
    MainActivity mMainActivity;
    public static FragmentBroadcostmode newInstance() {
        return new FragmentBroadcostmode();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMainActivity = (MainActivity) getActivity();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.frag_broadcost_option, container, false);

        toTeamLead = (Button) mView.findViewById(R.id.bt_frag_broadcost_option_to_team_lead);
        toAll = (Button) mView.findViewById(R.id.bt_frag_broadcost_option_to_all);

        mMainActivity = (MainActivity) getActivity();
        mPref = PreferenceManager.getDefaultSharedPreferences(mMainActivity);
        // Login data lives in its own private preference file, separate from the default
        // preferences read on the line above; a missing login type is read as an empty string.
        mPrefLogin = mMainActivity.getSharedPreferences(Constant.LoginPref, Context.MODE_PRIVATE);
        logInAS = mPrefLogin.getString(Constant.type, "");

        mMainActivity.addTitle("Broadcost Mode");

        toTeamLead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FragmentSendBroadcost maps key 1 to the "teamlead" recipient.
                mMainActivity.addMainFragment(FragmentSendBroadcost.newInstance(1));
            }
        });
        toAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FragmentSendBroadcost maps key 0 to the "all" recipient.
                mMainActivity.addMainFragment(FragmentSendBroadcost.newInstance(0));
            }
        });
        return mView;
    }


    /**
     * Left empty, since this screen starts no list loads of its own.
     */
    @Override
    public void onSuccessLoad(List<DataProvider> mList1, List<DataProvider> mList2) {

    }

    @Override
    public void onSuccessLoad(List<DataProvider> mList1) {

    }

    @Override
    public void onSuccessLoadStringResponse(String response) {

    }

    @Override
    public void onFailLoad(String error) {
        mMainActivity.dismissProgDialog();
        mMainActivity.showToast(error);
    }
}
