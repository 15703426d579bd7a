/*
 * Shows the company's teams in a list and, when a team is tapped, opens a dialog of route actions
 * trimmed to the logged-in user's type. onCreateView reads the login type and starts the team
 * request with the company id from the default preferences. Results come back through the
 * iLoadService callbacks, where onSuccessLoad stores the list and binds a TeamAdapter. A tap saves
 * the team id and team lead name to the default preferences before the dialog opens. The dialog's
 * buttons each add another fragment through MainActivity.addMainFragment and then close the
 * dialog.
 */
package com.quarara.your.resource.Admin;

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
import android.widget.TextView;

import com.quarara.your.resource.BasicSetup.Constant;
import com.quarara.your.resource.BasicSetup.DataProvider;
import com.quarara.your.resource.BasicSetup.MainActivity;
import com.quarara.your.resource.BasicSetup.ServiceManager;
import com.quarara.your.resource.BasicSetup.iLoadService;
import com.quarara.your.resource.R;
import com.quarara.your.resource.Route.AddRouteMapValFragment;
import com.quarara.your.resource.Route.CurrentRoute.FragmentRoutesList;
import com.quarara.your.resource.Route.TeamAdapter;
import com.quarara.your.resource.TeamLead.ShowEmployeeListOfTeamFragment;
import com.quarara.your.resource.Tracking.MapsFragmentTracking;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class FragmentAdTeam extends Fragment implements iLoadService {
    MainActivity mMainActivity;
    ListView mTeamListView;
    /**
     * Static, so one list is shared by every instance of this fragment. onCreate sets it to a new
     * empty list and onSuccessLoad swaps in the service result. The click handler looks items up
     * by position, so it must be the same list the adapter shows.
     */
    static List<DataProvider> mDataProviderList;
    SharedPreferences mPref;
    TeamAdapter mTeamAdapter;
    TextView teamLeadName;
    SharedPreferences mPrefLogin;
    /**
     * Login type from the LoginPref file under Constant.type. It is an empty string when absent,
     * which matches none of the types and takes the final else in dialogRouteAction.
     */
    String logInAS;
    Button Next;

    public static FragmentAdTeam newInstance() {
        return new FragmentAdTeam();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMainActivity = (MainActivity) getActivity();
        // Reset on every create, so items from an earlier instance are not indexed before this
        // instance's load returns.
        mDataProviderList = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_show_team_admin, container, false);
        mTeamListView = (ListView) mView.findViewById(R.id.lv_frag_show_team_admin_team_list);
        Next = mView.findViewById(R.id.bt_frag_show_team_next);
        teamLeadName = mView.findViewById(R.id.tv_frag_show_team_name);
        mTeamListView = mView.findViewById(R.id.lv_frag_agents_team_list_view);
        mMainActivity = (MainActivity) getActivity();
        // Two preference stores are used: the default preferences hold comp_id, team_id and
        // teamLead_name, and the LoginPref file holds the login type.
        mPref = PreferenceManager.getDefaultSharedPreferences(mMainActivity);

        mPrefLogin=mMainActivity.getSharedPreferences(Constant.LoginPref,Context.MODE_PRIVATE);
      logInAS=  mPrefLogin.getString(Constant.type,"");

        // The request is queued before the title and click listener are set, but its reply can
        // only arrive later on the main thread, after this method returns.
        serviceCall();
        mMainActivity.addTitle("Teams");
        mTeamListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final String ID = mDataProviderList.get(position).getID();
                final String teamleadName = mDataProviderList.get(position).getTeamLead();
                // Both values are committed before the dialog opens, so they are already stored
                // when any fragment launched from it is added.
                mPref.edit().putString(Constant.team_id, ID).commit();
                mPref.edit().putString(Constant.teamLead_name, teamleadName).commit();
                dialogRouteAction(ID);
            }

        });

        return mView;
    }

    @Override
    public void onSuccessLoad(List<DataProvider> mList1, List<DataProvider> mList2) {


    }

    @Override
    public void onSuccessLoad(List<DataProvider> mList1) {
        // Replaces rather than appends, so a repeated load never duplicates rows.
        mDataProviderList = mList1;
        mMainActivity.dismissProgDialog();
        setAdapter();


    }

    @Override
    public void onSuccessLoadStringResponse(String response) {
        mMainActivity.showToast(response);
        mMainActivity.dismissProgDialog();
    }

    /**
     * If building the request throws JSONException, the trace is printed and the progress dialog
     * is never shown, because showProgressDialog comes after the call.
     */
    private void serviceCall() {
        try {
            ServiceManager.getTeamListRoute(mMainActivity, this, mPref.getString(Constant.comp_id, ""));
            mMainActivity.showProgressDialog("Retrieving Teams");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * With an empty result no adapter is set, so the list view keeps whatever it showed before, or
     * stays empty on the first load.
     */
    public void setAdapter() {
        int size = mDataProviderList.size();
        if (size == 0) {} else {
            mTeamAdapter = new TeamAdapter(mMainActivity, mDataProviderList);
            mTeamListView.setAdapter(mTeamAdapter);
        }
    }

    @Override
    public void onFailLoad(String error) {
        mMainActivity.dismissProgDialog();
        mMainActivity.showToast(error);

    }
    private void dialogRoute(final String id) {
        final Dialog mdialog = new Dialog(mMainActivity);
        mdialog.setTitle("Select below option");
        mdialog.setContentView(R.layout.dialog_route_option);
        Button addRoute = (Button) mdialog.findViewById(R.id.dialog_route_option_add_route);
        Button currentRoute = (Button) mdialog.findViewById(R.id.dialog_route_option_current_route);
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

    /**
     * Visibility by login type: Admin loses assign task. TeamLead keeps only view on map and
     * assign task. SuperAdmin, FieldExecutive and unknown types keep the layout's defaults. Edit
     * is hidden afterwards for every type.
     */
    private void dialogRouteAction(final String id) {
        final Dialog mdialog = new Dialog(mMainActivity);
        mdialog.setTitle("Select below option");
        mdialog.setContentView(R.layout.dialogue_route_actions);
        Button addRoute = (Button) mdialog.findViewById(R.id.dialog_route_option_add_route);
        Button editRoute = (Button) mdialog.findViewById(R.id.dialog_route_action_edit_route);
        Button manageRoute = (Button) mdialog.findViewById(R.id.dialog_route_action_manage_route);
        Button viewRoute = (Button) mdialog.findViewById(R.id.dialog_route_action_viewOnMap_route);

        Button assignTask = (Button)mdialog.findViewById(R.id.dialog_route_action_task_of_employee);

        if(logInAS.equals(Constant.SuperAdminType)){

        }
       else if(logInAS.equals(Constant.AdminType)){
            assignTask.setVisibility(View.GONE);
        }
        else if(logInAS.equals(Constant.TeamLeadType)){
            addRoute.setVisibility(View.GONE);
            editRoute.setVisibility(View.GONE);
            manageRoute.setVisibility(View.GONE);
            assignTask.setVisibility(View.VISIBLE);
        }
        else if(logInAS.equals(Constant.FieldExecutiveType)){

        }
        else {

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
                mMainActivity.addMainFragment(FragmentRoutesList.newInstance(id));
                mdialog.dismiss();
            }
        });
        // This runs after the type checks, so edit route stays hidden whichever branch was taken.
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
                // Sets the shared static flag before the map fragment is added; nothing here
                // clears it again.
                Constant.isTeamTracking = true;
                mMainActivity.addMainFragment(MapsFragmentTracking.newInstance());
                mdialog.dismiss();
            }
        });
        assignTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMainActivity.addMainFragment(ShowEmployeeListOfTeamFragment.newInstance());
                mdialog.dismiss();
            }
        });
        mdialog.show();
    }

    private void serviceCall(String route_id, int position) throws JSONException {
        ServiceManager.deleteRoute(mMainActivity, this, route_id);
    }
}
