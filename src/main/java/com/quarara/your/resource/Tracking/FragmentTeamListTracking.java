/*
 * Lists the company's teams from ServiceManager.getTeamListRoute and routes a tapped team to the
 * next screen. A tap stores the team id and team lead name in default preferences, then chooses by
 * the global Constant.isReport flag and by the login type read from the login preferences. In
 * report mode it opens the team's employee list. Otherwise an admin gets a dialog that offers
 * field-executive tracking, or team tracking or chat depending on Constant.isChat, while a team
 * lead goes straight to the tracking map. The iLoadService callbacks dismiss the progress dialog
 * and bind the list, and further dialogs build navigation to the route screens.
 */
package com.quarara.your.resource.Tracking;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import com.quarara.your.resource.BasicSetup.iLoadService;
import com.quarara.your.resource.Chat.MainChatActivitty;
import com.quarara.your.resource.R;
import com.quarara.your.resource.Route.AddRouteMapValFragment;
import com.quarara.your.resource.Route.CurrentRoute.FragmentRoutesList;
import com.quarara.your.resource.Route.TeamAdapter;
import com.quarara.your.resource.TeamLead.ShowEmployeeListOfTeamFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class FragmentTeamListTracking extends Fragment implements iLoadService {

    ListView mTeamListView;
    MainActivity mMainActivity;
    /**
     * Static, and replaced by the service result; the item click handler indexes it by list
     * position.
     */
    static List<DataProvider> mDataProviderList;

    TeamAdapter mTeamAdapter;
    SharedPreferences mPref, mPrefLogin;
    String logInAS;
    public static FragmentTeamListTracking newInstance() {
        return new FragmentTeamListTracking();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMainActivity = (MainActivity) getActivity();
        // An empty list lets setAdapter run safely before any response arrives.
        mDataProviderList = new ArrayList<DataProvider>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View mView = inflater.inflate(R.layout.frag_team_list, container, false);
        mTeamListView = (ListView) mView.findViewById(R.id.lv_frag_agents_team_list_view);
        mMainActivity = (MainActivity) getActivity();

        mPref = PreferenceManager.getDefaultSharedPreferences(mMainActivity);
        mPrefLogin = mMainActivity.getSharedPreferences(Constant.LoginPref, Context.MODE_PRIVATE);
        // Read once per view creation and compared with the Constant type strings in the click
        // handler and in dialogRouteAction; it defaults to an empty string when nothing is stored.
        logInAS = mPrefLogin.getString(Constant.type, "");

        serviceCall();

        mMainActivity.addTitle("Teams");

        mTeamListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String ID = mDataProviderList.get(position).getID();
                String teamleadName = mDataProviderList.get(position).getTeamLead();

                // Three separate commits, each written synchronously, so every value is stored
                // before the next fragment is added; sendTo gets the same team lead name as
                // teamLead_name.
                mPref.edit().putString(Constant.team_id, ID).commit();
                mPref.edit().putString(Constant.teamLead_name, teamleadName).commit();
                mPref.edit().putString(Constant.sendTo, teamleadName).commit();

                // Report mode takes priority over the login type, so every role sees the employee
                // list here.
                if (Constant.isReport) {
                    mMainActivity.addMainFragment(ShowEmployeeListOfTeamFragment.newInstance());
                } else {

                    // Super admin and field executive taps store the preferences but navigate
                    // nowhere.
                    if (logInAS.equals(Constant.SuperAdminType)) {

                    } else if (logInAS.equals(Constant.AdminType)) {

                        dialogTrackingOption();
                    } else if (logInAS.equals(Constant.TeamLeadType)) {

                        mMainActivity.addMainFragment(MapsFragmentTracking.newInstance());
                    } else if (logInAS.equals(Constant.FieldExecutiveType)) {

                    }

                }
            }
        });

        return mView;
    }

    @Override
    public void onSuccessLoad(List<DataProvider> mList1, List<DataProvider> mList2) {

    }

    @Override
    public void onSuccessLoad(List<DataProvider> mList1) {
        // The adapter is rebuilt from this exact list, so positions in the click handler stay
        // aligned with it.
        mDataProviderList = mList1;
        mMainActivity.dismissProgDialog();
        setAdapter();
    }

    @Override
    public void onSuccessLoadStringResponse(String response) {
        // A plain string response is shown to the user as a toast.
        mMainActivity.showToast(response);
        mMainActivity.dismissProgDialog();
    }

    /**
     * The progress dialog is shown only after the request call returns without an exception, so a
     * failed request never leaves an undismissed dialog.
     */
    private void serviceCall(){
        try{
            ServiceManager.getTeamListRoute(mMainActivity, this, mPref.getString(Constant.comp_id, ""));
            mMainActivity.showProgressDialog("Retrieving Teams");
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Only a non-empty result is bound; otherwise the ListView keeps whatever adapter it had.
     */
    public void setAdapter() {

        int size = mDataProviderList.size();
        if(size!=0)
        {
            mTeamAdapter = new TeamAdapter(mMainActivity,mDataProviderList);
            mTeamListView.setAdapter(mTeamAdapter);
        }
    }

    @Override
    public void onFailLoad(String error) {
        mMainActivity.dismissProgDialog();
        mMainActivity.showToast(error);
    }

    /**
     * Offers two choices for the given route owner id: the current-route option opens
     * FragmentRoutesList for that id, and the add option opens the route entry screen; each closes
     * the dialog.
     */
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
     * One dialog of route actions, trimmed by login type: admins lose assign task, while team
     * leads keep only view on map and assign task.
     */
    private void dialogRouteAction(final String id) {

        final Dialog mdialog = new Dialog(mMainActivity);
        mdialog.setTitle("Select below option");
        mdialog.setContentView(R.layout.dialogue_route_actions);

        Button addRoute = (Button) mdialog.findViewById(R.id.dialog_route_option_add_route);
        Button editRoute = (Button) mdialog.findViewById(R.id.dialog_route_action_edit_route);
        Button manageRoute = (Button) mdialog.findViewById(R.id.dialog_route_action_manage_route);
        Button viewRoute = (Button) mdialog.findViewById(R.id.dialog_route_action_viewOnMap_route);
        Button assignTask = (Button) mdialog.findViewById(R.id.dialog_route_action_task_of_employee);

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

                mMainActivity.addMainFragment(FragmentRoutesList.newInstance(id));
                mdialog.dismiss();
            }
        });

        // Hidden for every login type, after the role-based visibility above has already been
        // applied.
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

                // The global team-tracking flag is set to true before the map fragment is added.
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

    /**
     * Sends a delete request for the route id, and the outcome arrives through this fragment's
     * callbacks; a JSONException from building the request goes to the caller.
     */
    private void serviceCall(String id, int pos) throws JSONException {
        ServiceManager.deleteRoute(mMainActivity, this, id);

    }

    /**
     * Admin-only chooser. When Constant.isChat is set, both buttons are relabelled for chat, and
     * the team button then opens the chat activity instead of the map.
     */
    private void dialogTrackingOption() {

        final Dialog mDialog1 = new Dialog(mMainActivity);
        mDialog1.setContentView(R.layout.dialog_tracking_option);
        mDialog1.setTitle("Select tracking Option");

        final Button fieldEx = (Button) mDialog1.findViewById(R.id.dialog_tracking_field_ex);
        final Button team = (Button) mDialog1.findViewById(R.id.dialog_tracking_team);

        if (Constant.isChat) {
            fieldEx.setText("Chat Field Exc");
            team.setText("chat team");
        }

        // Showing the dialog before the listeners are attached is fine, because clicks are
        // dispatched on the UI thread only after this method returns.
        mDialog1.show();

        fieldEx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mDialog1.cancel();
                mMainActivity.addMainFragment(ShowEmployeeListOfTeamFragmentTracking.newInstance());
                // Field-executive tracking clears the global team-tracking flag, the opposite of
                // the team branch below.
                Constant.isTeamTracking = false;
            }
        });

        team.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mDialog1.cancel();

                // The chat flag is checked again at click time to decide between starting the chat
                // activity and opening the team tracking map.
                if (Constant.isChat) {
                    startActivity(new Intent(mMainActivity, MainChatActivitty.class));

                } else {
                    Constant.isTeamTracking = true;
                    mMainActivity.addMainFragment(MapsFragmentTracking.newInstance());
                }
            }
        });
    }


}
