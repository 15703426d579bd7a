/*
 * Fragment that lists a company's teams fetched from a server and lets the user edit or delete one
 * through a dialog. On creation it requests the teams for the company id saved in default
 * preferences. The reply arrives as a string in onSuccessLoadStringResponse, which parses the JSON
 * into ShowTeam rows and binds them to the list. Tapping a row stores that row's id in preferences
 * under the employee-id key, then opens the edit fragment or sends a delete request. The isDelete
 * flag tells the shared string callback which request it is answering, and a delete reply triggers
 * a fresh fetch.
 */
package com.quarara.your.resource;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowTeamFragment extends Fragment implements iLoadService
{
    ShowTeamAdapter adapter;
    MainActivity mMainActivity;

    ListView showTeamListView;
    /**
     * Static, so it is shared by every instance of this fragment; the row dialog reads entries
     * from it by list position.
     */
    static List<ShowTeam> teamlist;
    TextView employee, teamLead;
    SharedPreferences mPref;
    /**
     * Set by the Delete button before its request and cleared when that reply or any failure
     * arrives, since both requests report through the same string callback.
     */
    boolean isDelete;
    Button close;

    public ShowTeamFragment() {}

    public static ShowTeamFragment newInstance()
    {
        return new ShowTeamFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View mView = inflater.inflate(R.layout.fragment_show_team, container, false);
        showTeamListView = (ListView) mView.findViewById(R.id.show_team_listview);
        mMainActivity = (MainActivity) getActivity();
        employee = (TextView) mView.findViewById(R.id.tv_show_team_list_employees_name);
        mPref = PreferenceManager.getDefaultSharedPreferences(mMainActivity);
        try
        {
            // The progress dialog is shown only if the request call did not throw; a missing
            // company id is sent as an empty string.
            ServiceManager.showTeam(mMainActivity, this, mPref.getString(Constant.comp_id,""));
            mMainActivity.showProgressDialog("Retrieving ...");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showTeamListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                dialogActionEmployee(position);
            }
        });
        return mView;
    }

    /**
     * The list-based callbacks are empty here; team data only comes through the string callback.
     */
    @Override
    public void onSuccessLoad(List<DataProvider> mList1, List<DataProvider> mList2)
    {
    }

    @Override
    public void onSuccessLoad(List<DataProvider> mList1)
    {

    }

    @Override
    public void onSuccessLoadStringResponse(String response)
    {
        if (isDelete)
        {
            // the delete reply carries a message, not teams: show it and fetch the teams again
            isDelete = false;
            mMainActivity.dismissProgDialog();
            mMainActivity.showToast(response);
            try
            {
                ServiceManager.showTeam(mMainActivity, this, mPref.getString(Constant.comp_id,""));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        }
        // A new list is built on every non-delete reply, but the adapter is rebuilt only when
        // parsing succeeds.
        teamlist = new ArrayList<>();
        mMainActivity.dismissProgDialog();
        try
        {
            JSONObject mJsonObjectMain = new JSONObject(response);

            // The error field is read as a string and compared to "true"; in that case
            // error_message is shown and the list is not rebound.
            if (mJsonObjectMain.getString("error").equals("true"))
            {
                String  message =  mJsonObjectMain.getString("error_message");
                mMainActivity.showToast(message);
            }
            else
            {
                JSONArray mJsonArray = mJsonObjectMain.getJSONArray("response");

                // Entries keep the array order, so a response of two objects gives rows 0 and 1,
                // the positions the row dialog uses to index teamlist.
                for (int i= 0; i<mJsonArray.length(); i++)
                {
                    JSONObject mJsonObject = mJsonArray.getJSONObject(i);

                    String id = mJsonObject.getString("id");
                    String teamLeadfirst = mJsonObject.getString("teamlead");
                    String employees = mJsonObject.getString("employees");

                    teamlist.add(new ShowTeam(id,teamLeadfirst,employees));
                }
                setAdapter();
            }
        }
        catch (JSONException e)
        {
            // Any missing key or malformed JSON ends here with a generic toast instead of a
            // partial list.
            e.printStackTrace();
            mMainActivity.dismissProgDialog();
            mMainActivity.showToast("Error");
        }
    }

    @Override
    public void onFailLoad(String error)
    {
        isDelete = false;
        mMainActivity.dismissProgDialog();
        mMainActivity.showToast(error);
    }

    /**
     * Sends the delete with the employee id read from preferences, which the Delete button writes
     * just before calling this.
     */
    private void serviceCall(String id ,int position) throws JSONException
    {
            ServiceManager.deleteTeam(mMainActivity, this, mPref.getString(Constant.emp_id,""));
    }

    public void setAdapter()
    {
        // A new adapter is made over the current teamlist each time the list is rebound.
        adapter = new ShowTeamAdapter(mMainActivity,teamlist);
        showTeamListView.setAdapter(adapter);
    }

    private void dialogActionEmployee(final int posi)
    {
        final Dialog mDialog1 = new Dialog(mMainActivity);
        mDialog1.setContentView(R.layout.team_actions);
        mDialog1.setTitle("Mange Employee");
        Button Edit = (Button) mDialog1.findViewById(R.id.bt_dialog_employee_actions_edit1);
        Button Delete = (Button) mDialog1.findViewById(R.id.bt_dialog_employee_actions_delete1);

        mDialog1.show();

        Edit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // commit() writes synchronously, so the edit fragment opened below can read this
                // id at once.
                mPref.edit().putString(Constant.emp_id, teamlist.get(posi).getId()).commit();

                String id = mPref.getString(Constant.emp_id, "");
                Log.d("emp_id",id);
                mDialog1.dismiss();
                mMainActivity.addMainFragment(EditTeamFragment.newInstance());
            }
        });

        Delete.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Must be set before the request is sent so its reply is routed to the delete
                // branch.
                isDelete =true;
                mDialog1.cancel();
                mPref.edit().putString(Constant.emp_id, teamlist.get(posi).getId()).commit();

                String id = mPref.getString(Constant.emp_id, "");
                Log.d("emp_id",id);
                mDialog1.dismiss();
                try
                {
                    serviceCall(id,0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Shown after the request is sent; the string callback or onFailLoad dismisses it.
                mMainActivity.showProgressDialog("Deleting DataProvider");
            }
        });
    }


}
