/*
 * Lists the company's teams for route management and opens an action dialog when a team is tapped.
 * The buttons shown in that dialog depend on the logged-in user's role. onCreateView reads the
 * login type from the LoginPref file and the company id from the default preferences, then
 * requests the team list. onSuccessLoad binds the result to a TeamAdapter. A tap first writes the
 * team id and team lead name into the default preferences, which FragmentRoutesList and
 * RoutesListAdapter later read as teamLead_name. The dialog buttons open other screens through
 * MainActivity.addMainFragment. Some also set global Constant flags, such as isTeamLeadRoutePoint,
 * that the next screen reads.
 */
package com.quarara.your.resource.Route;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.quarara.your.resource.BasicSetup.Constant;
import com.quarara.your.resource.BasicSetup.DataProvider;
import com.quarara.your.resource.BasicSetup.MainActivity;
import com.quarara.your.resource.BasicSetup.ServiceManager;
import com.quarara.your.resource.BasicSetup.Util;
import com.quarara.your.resource.BasicSetup.iLoadService;
import com.quarara.your.resource.R;
import com.quarara.your.resource.Route.CurrentRoute.FragmentRoutesList;
import com.quarara.your.resource.TeamLead.ShowEmployeeListOfTeamFragment;
import com.quarara.your.resource.Tracking.MapsFragmentTracking;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class FragmentTeamList extends Fragment implements iLoadService {

    MainActivity mMainActivity;
    /**
     * Static and shared across instances. It is reset in onCreate and replaced by the server list
     * in onSuccessLoad.
     */
    static List<DataProvider> mDataProviderList;
    TeamAdapter mTeamAdapter;
    SharedPreferences mPref, mPrefLogin;
    String logInAS;
    ListView mTeamListView;

    public static FragmentTeamList newInstance() {
        return new FragmentTeamList();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMainActivity = (MainActivity) getActivity();
        mDataProviderList = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.frag_team_list, container, false);

        mTeamListView = mView.findViewById(R.id.lv_frag_agents_team_list_view);

        mMainActivity = (MainActivity) getActivity();

        mPref = PreferenceManager.getDefaultSharedPreferences(mMainActivity);
        // The role lives in the private LoginPref file, separate from the default preferences that
        // hold the company id and the team values.
        mPrefLogin = mMainActivity.getSharedPreferences(Constant.LoginPref, Context.MODE_PRIVATE);
        // Defaults to an empty string. In that case no role branch in dialogRouteAction matches,
        // and the buttons keep their layout visibility.
        logInAS = mPrefLogin.getString(Constant.type, "");
        serviceCall();
        mMainActivity.addTitle("Teams");

        mTeamListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String ID = mDataProviderList.get(position).getID();
                String teamleadName = mDataProviderList.get(position).getTeamLead();
                // Each value is committed synchronously before the dialog opens, so any screen it
                // launches can read them at once.
                mPref.edit().putString(Constant.team_id, ID).commit();
                mPref.edit().putString(Constant.teamLead_name, teamleadName).commit();
                dialogRouteAction(ID);
            }
        });

        return mView;
    }


    @Override
    public void onSuccessLoad(List<DataProvider> mList1) {
        mDataProviderList = mList1;
        mMainActivity.dismissProgDialog();
        setAdapter();
    }

    @Override
    public void onSuccessLoad(List<DataProvider> mList1, List<DataProvider> mList2) {

    }


    /**
     * Only shows the message; unlike FragmentRoutesList, this screen does not reload the list
     * here.
     */
    @Override
    public void onSuccessLoadStringResponse(String response) {
        mMainActivity.showToast(response);
        mMainActivity.dismissProgDialog();
    }

    private void serviceCall() {
        try {
            // Sends the stored comp_id, or an empty string if none is stored. The progress dialog
            // is shown only if this call does not throw.
            ServiceManager.getTeamListRoute(mMainActivity, this, mPref.getString(Constant.comp_id, ""));
            mMainActivity.showProgressDialog("Retrieving Teams");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setAdapter() {
        int size = mDataProviderList.size();

        // An empty result sets no adapter, so the previous rows, if any, stay in place.
        if (size != 0) {
            mTeamAdapter = new TeamAdapter(mMainActivity, mDataProviderList);
            mTeamListView.setAdapter(mTeamAdapter);
        }
    }

    @Override
    public void onFailLoad(String error) {
        mMainActivity.dismissProgDialog();
        mMainActivity.showToast(error);
    }


    private void serviceCall(String id, int i) throws JSONException {
        ServiceManager.deleteRoute(mMainActivity, this, id);
    }


    private void dialogRoute(final String id) {
        final Dialog mdialog = new Dialog(mMainActivity);
        mdialog.setTitle("Select below option");
        mdialog.setContentView(R.layout.dialog_route_option);

        Button addRoute = (Button) mdialog.findViewById(R.id.dialog_route_option_add_route);
        Button currentRoute = (Button) mdialog.findViewById(R.id.dialog_route_option_current_route);

        // A View keeps one click listener, so the second listener set on addRoute below replaces
        // this empty one.
        addRoute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        currentRoute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMainActivity.addMainFragment(FragmentRoutesList.newInstance(id));
                mdialog.dismiss();
            }
        });
        addRoute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMainActivity.addMainFragment(AddRouteMapValFragment.newInstance());
                mdialog.dismiss();
            }
        });
        mdialog.show();
    }


    private void dialogRouteAction(final String id) {
        final Dialog mdialog = new Dialog(mMainActivity);
        mdialog.setTitle("Select below option");
        mdialog.setContentView(R.layout.dialogue_route_actions);

        Button addRoute = (Button) mdialog.findViewById(R.id.dialog_route_option_add_route);
        Button editRoute = (Button) mdialog.findViewById(R.id.dialog_route_action_edit_route);
        Button manageRoute = (Button) mdialog.findViewById(R.id.dialog_route_action_manage_route);
        Button viewRoute = (Button) mdialog.findViewById(R.id.dialog_route_action_viewOnMap_route);
        Button assignTask = (Button) mdialog.findViewById(R.id.dialog_route_action_task_of_employee);

        // Roles, for example: super admin and field executive change nothing here. Admin hides
        // Assign Task. Team lead hides Add, Edit and Manage and shows Assign Task.
        if (logInAS.equals(Constant.SuperAdminType)) {

        } else if (logInAS.equals(Constant.AdminType)) {
            assignTask.setVisibility(View.GONE);
        } else if (logInAS.equals(Constant.TeamLeadType)) {
            addRoute.setVisibility(View.GONE);
            editRoute.setVisibility(View.GONE);
            manageRoute.setVisibility(View.GONE);
            assignTask.setVisibility(View.VISIBLE);
        } else if (logInAS.equals(Constant.FieldExecutiveType)) {

        }
        addRoute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMainActivity.addMainFragment(AddRouteMapValFragment.newInstance());
                mdialog.dismiss();
            }
        });
        manageRoute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches FragmentRoutesList into team-lead mode, so it loads with getRoutesList
                // and deletes with deleteRoute.
                Constant.isTeamLeadRoutePoint = true;
                mMainActivity.addMainFragment(FragmentRoutesList.newInstance(id));
                mdialog.dismiss();
            }
        });

        // Runs after the role block, so Edit stays hidden for every role.
        editRoute.setVisibility(View.GONE);
        editRoute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMainActivity.addMainFragment(AddRouteMapValFragment.newInstance());
                mdialog.dismiss();
            }
        });

        viewRoute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constant.isTeamTracking = true;
                mMainActivity.addMainFragment(MapsFragmentTracking.newInstance());
                mdialog.dismiss();
                // The current date is stored for tracking after MapsFragmentTracking is added, so
                // it is saved only once this button is pressed.
                String date = Util.getDate();
                mPref.edit().putString(Constant.dateTracking, date).commit();
            }
        });

        assignTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are cleared before the employee list opens, so that screen starts
                // with report and chat off.
                Constant.isReport = false;
                Constant.isChat = false;
                mMainActivity.addMainFragment(ShowEmployeeListOfTeamFragment.newInstance());
                mdialog.dismiss();
            }
        });
        mdialog.show();
    }


}
