/*
 * Shows a list of route points fetched from the server and lets the user delete one. The global
 * flag Constant.isTeamLeadRoutePoint picks which list is loaded: the team lead's routes, or the
 * field executive's routes for today's date. onCreateView starts the request through
 * ServiceManager and passes this fragment as the iLoadService callback. onSuccessLoad stores the
 * returned list and binds it to a RoutesListAdapter. Tapping a row opens a dialog whose Delete
 * button sends a delete request. The string response to that request shows a toast and reloads the
 * list.
 */
package com.quarara.your.resource.Route.CurrentRoute;

import android.app.Dialog;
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
import com.quarara.your.resource.Route.EditRouteMapFragment;
import com.quarara.your.resource.TeamLead.ShowEmployeeListOfTeamFragment;
import com.quarara.your.resource.Tracking.MapsFragmentTracking;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class FragmentRoutesList extends Fragment implements iLoadService {

    MainActivity mMainActivity;
    /**
     * Static, so it is shared by every instance of this fragment. onCreate resets it to an empty
     * list, and onSuccessLoad replaces it. The row click listener indexes into whichever list was
     * stored last.
     */
    static List<DataProvider> mDataProviderList;
    RoutesListAdapter mTeamAdapter;
    SharedPreferences mPref;
    ListView mTeamListView;
    static String teamId;

    /**
     * The id goes into a static field rather than into fragment arguments. Each call therefore
     * overwrites the value that every instance sees.
     */
    public static FragmentRoutesList newInstance(String id) {

        teamId = id;
        return new FragmentRoutesList();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMainActivity = (MainActivity) getActivity();
        // Starts empty so that setAdapter and the click listener have a non-null list until the
        // server answers.
        mDataProviderList = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.frag_team_list, container, false);
        mTeamListView = mView.findViewById(R.id.lv_frag_agents_team_list_view);
        // mPref must be set before serviceCall, because serviceCall reads the team lead or user
        // name from it.
        mPref = PreferenceManager.getDefaultSharedPreferences(mMainActivity);
        // Issues the request and shows a progress dialog; the result arrives later in
        // onSuccessLoad or onFailLoad.
        serviceCall();
        mMainActivity.addTitle("Edit Route Points");

        mTeamListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight into mDataProviderList, because the adapter was built
                // from that same list object.
                String ID = mDataProviderList.get(position).getID();
                dialogRouteAction(ID);
            }
        });
        return mView;
    }


    @Override
    public void onSuccessLoad(List<DataProvider> mList1) {
        // Keeps the server's list object itself, and setAdapter hands that object to the adapter.
        mDataProviderList = mList1;
        mMainActivity.dismissProgDialog();
        setAdapter();
    }

    @Override
    public void onSuccessLoad(List<DataProvider> mList1, List<DataProvider> mList2) {

    }


    @Override
    public void onSuccessLoadStringResponse(String response) {
        mMainActivity.showToast(response);
        mMainActivity.dismissProgDialog();
        // Reloads after the delete response so the list reflects the server's state; this shows
        // the progress dialog again.
        serviceCall();
    }

    private void serviceCall() {
        try {
            // When the flag is true, it calls getRoutesList with the stored teamLead_name.
            // Otherwise it calls getRouteOnMapFieldExecutive with the stored user_name and
            // Util.getDate(). A missing preference key is sent as an empty string.
            if (Constant.isTeamLeadRoutePoint)
                ServiceManager.getRoutesList(mMainActivity, this, mPref.getString(Constant.teamLead_name, ""));
            else
                ServiceManager.getRouteOnMapFieldExecutive(mMainActivity, this, mPref.getString(Constant.user_name, ""), Util.getDate());
            // Reached only if the request call did not throw; a JSONException skips the progress
            // dialog and is only printed.
            mMainActivity.showProgressDialog("Retrieving Routes Points");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * The flag picks the delete endpoint to match the list that was loaded. The int argument only
     * separates this overload from the no-argument one.
     */
    private void serviceCall(String id, int i) throws JSONException {
        if (Constant.isTeamLeadRoutePoint)
            ServiceManager.deleteRoute(mMainActivity, this, id);
        else
            ServiceManager.deleteFieldexRoutePoint(mMainActivity, this, id);
    }

    public void setAdapter() {
        int size = mDataProviderList.size();

        // An empty result sets no adapter, so the ListView keeps whatever adapter it already had.
        if (size != 0) {
            mTeamAdapter = new RoutesListAdapter(mMainActivity, mDataProviderList);
            mTeamListView.setAdapter(mTeamAdapter);
        }
    }

    @Override
    public void onFailLoad(String error) {
        mMainActivity.dismissProgDialog();
        mMainActivity.showToast(error);
        // A fresh instance is passed, not this one; the static teamId field is set to an empty
        // string as a side effect.
        mMainActivity.removeSpecificFragment(FragmentRoutesList.newInstance(""));
    }


    private void dialogRouteAction(final String id) {
        final Dialog mdialog = new Dialog(mMainActivity);
        mdialog.setTitle("Select below option");
        mdialog.setContentView(R.layout.dialogue_route_actions);

        Button addRoute = (Button) mdialog.findViewById(R.id.dialog_route_option_add_route);
        Button editRoute = (Button) mdialog.findViewById(R.id.dialog_route_action_edit_route);
        Button deleteRoute = (Button) mdialog.findViewById(R.id.dialog_route_action_manage_route);
        Button viewRoute = (Button) mdialog.findViewById(R.id.dialog_route_action_viewOnMap_route);
        Button assignTask = (Button) mdialog.findViewById(R.id.dialog_route_action_task_of_employee);
        editRoute.setText("Add Route");
        deleteRoute.setText("Delete");
        // Of the five buttons looked up, four are hidden, which leaves Delete as the only one of
        // them shown.
        addRoute.setVisibility(View.GONE);
        editRoute.setVisibility(View.GONE);
        viewRoute.setVisibility(View.GONE);
        assignTask.setVisibility(View.GONE);
        deleteRoute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first. The progress dialog is then shown after the delete call
                // even when that call threw a JSONException.
                mdialog.dismiss();
                try {
                    serviceCall(id, 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mMainActivity.showProgressDialog("Deleting Route");
            }
        });

        editRoute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMainActivity.addMainFragment(EditRouteMapFragment.newInstance(id));

                mdialog.dismiss();
            }
        });

        viewRoute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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


}
