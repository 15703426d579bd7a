/*
 * Lists the company's teams for an admin and opens a manage-team dialog for a tapped row.
 * onCreateView wires the views, requests the employee list for the company id held in default
 * preferences through ServiceManager.showEmployee, and shows a progress dialog. The iLoadService
 * callbacks dismiss that dialog, and on a list result they store it in the static
 * mDataProviderList and bind it through setAdapter. A row click commits that row's ID and team
 * lead name to preferences, which the delete path reads back. Constant.isTeamLeadOnly is set true
 * just before the load and reset to false before moving to ShowFielExecutiveFragment.
 */
package com.quarara.your.resource.Admin;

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
import com.quarara.your.resource.EditTeamFragment;
import com.quarara.your.resource.R;
import com.quarara.your.resource.Route.TeamAdapter;
import com.quarara.your.resource.ShowTeam;

import java.util.List;

import org.json.JSONException;

public class ShowTeamFragmentAdmin extends Fragment implements iLoadService{

	ListView showTeamListView;
	MainActivity mMainActivity;
	
	/**
	 * Static, so it is shared by every instance of this fragment. It stays null until
	 * onSuccessLoad(List) assigns it, and both setAdapter and the row click index into it.
	 */
	static List<DataProvider> mDataProviderList;

	static List<ShowTeam> teamlist;
	TeamAdapter mTeamAdapter;
	boolean isDelete;
	
	Button Next;
	
	SharedPreferences mPref;
	
	TextView teamLeadName, employee;

	public ShowTeamFragmentAdmin() {
	}
	
	public static ShowTeamFragmentAdmin newInstance() {

		return new ShowTeamFragmentAdmin();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.fragment_show_team_admin, container, false);
		showTeamListView = (ListView) mView.findViewById(R.id.lv_frag_show_team_admin_team_list);
		mMainActivity = (MainActivity) getActivity();
		teamLeadName = (TextView) mView.findViewById(R.id.tv_frag_show_team_name);
		Next = (Button) mView.findViewById(R.id.bt_frag_show_team_next);
		
		// Must be set before serviceCall runs, because serviceCall reads the company id from these
		// preferences.
		mPref = PreferenceManager.getDefaultSharedPreferences(mMainActivity);
		
		mMainActivity.addTitle("Manage Team");
		// Starts the load, whose result arrives later through onSuccessLoad or onFailLoad rather
		// than as a return value.
		serviceCall();	
		showTeamListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {			

				// position indexes mDataProviderList directly, which matches the rows because
				// setAdapter builds TeamAdapter from this same list.
				String ID = mDataProviderList.get(position).getID();
				String teamleadName = mDataProviderList.get(position).getTeamLead();
				// The row ID is stored under both team_id and emp_id, and emp_id is the key
				// serviceCall(String, int) reads. Each put is committed before the dialog opens.
				mPref.edit().putString(Constant.team_id, ID).commit();
				mPref.edit().putString(Constant.teamLead_name , teamleadName).commit();
				mPref.edit().putString(Constant.emp_id , ID).commit();

				teamLeadName.setText(teamleadName);
				Constant.isTeamLeadOnly = false;
				dialogDetail();
				
			}
		});
		Next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Constant.isTeamLeadOnly = false;
				mMainActivity.addMainFragment(ShowFielExecutiveFragment.newInstance());
				
			}
		});


		return mView;
	}





@Override
	public void onSuccessLoad(List<DataProvider> mList1, List<DataProvider> mList2) {
		
	}

	/**
	 * Failure still dismisses the progress dialog shown by serviceCall, so the screen is not left
	 * blocked, and then shows the error text.
	 */
	@Override
	public void onFailLoad(String error) {
		mMainActivity.dismissProgDialog();
		mMainActivity.showToast(error);
		
	}

	/**
	 * Keeps the list for later row clicks, hides the progress dialog, then binds the list.
	 */
	@Override
	public void onSuccessLoad(List<DataProvider> mList1){
		mDataProviderList = mList1;
		mMainActivity.dismissProgDialog();
		setAdapter();
	}

	@Override
	public void onSuccessLoadStringResponse(String response) {
		mMainActivity.showToast(response);
		mMainActivity.dismissProgDialog();

	}

	// Deletes the team of the employee id stored in preferences; the arguments are not used.
	private void serviceCall(String id, int i) throws JSONException {

		String emp_id = mPref.getString(Constant.emp_id , "");
		ServiceManager.deleteTeam(mMainActivity, this, emp_id);

	}

	/**
	 * isTeamLeadOnly is set true before the request, and the row click and Next button set it back
	 * to false. If showEmployee throws, the exception is only printed and the progress dialog is
	 * never shown.
	 */
	private void serviceCall() {
		try {
			Constant.isTeamLeadOnly = true;
			ServiceManager.showEmployee(mMainActivity, this,	mPref.getString(Constant.comp_id , ""));
			mMainActivity.showProgressDialog("Retrieving Teams");
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

/**
 * With an empty list no adapter is set, so the ListView keeps its previous adapter, or none on the
 * first load.
 */
public void setAdapter(){
	final int size = mDataProviderList.size();
	
	if (size==0){
	}else{
		mTeamAdapter = new TeamAdapter(mMainActivity, mDataProviderList);
		showTeamListView.setAdapter(mTeamAdapter);
	}
	
	
}
	/**
	 * Builds the per-team dialog. The view and delete buttons are hidden, so only add is visible,
	 * and it dismisses the dialog before navigating to ShowFielExecutiveFragment.
	 */
	private void dialogDetail() {

		final Dialog mDialog = new Dialog(mMainActivity);
		mDialog.setContentView(R.layout.dialog_manage_team);
		mDialog.setTitle("Manage Team");

		Button view = (Button) mDialog.findViewById(R.id.bt_dialog_manage_team_view);
		Button add = (Button) mDialog.findViewById(R.id.bt_dialog_manage_team_add);
		final Button delete = (Button) mDialog.findViewById(R.id.bt_dialog_manage_team_delete);
		
		view.setVisibility(View.GONE);
		delete.setVisibility(View.GONE);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
			}
		});
		add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				 mMainActivity.addMainFragment(ShowFielExecutiveFragment.newInstance());

			}
		});

		delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String id = mPref.getString(Constant.emp_id, "");
				mMainActivity.showToast(id);
				try {
					serviceCall(id, 0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				

			}
		});


		mDialog.show();

	}

	/**
	 * Both actions first commit the id of teamlist entry posi under emp_id, so EditTeamFragment or
	 * the delete request can read it back from preferences.
	 */
	private void dialogActionEmployee(final int posi) {

		final Dialog mDialog1 = new Dialog(mMainActivity);
		mDialog1.setContentView(R.layout.team_actions);
		mDialog1.setTitle("Mange Employee");

		Button Edit = (Button) mDialog1.findViewById(R.id.bt_dialog_employee_actions_edit1);
		Button Delete		 = (Button) mDialog1.findViewById(R.id.bt_dialog_employee_actions_delete1);



		mDialog1.show();

		Edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				mPref.edit().putString(Constant.emp_id, teamlist.get(posi).getId()).commit();
				String ID = mPref.getString(Constant.emp_id , "");


				Log.d("emp_id", ID);
				mDialog1.dismiss();
				mMainActivity.addMainFragment(EditTeamFragment.newInstance());

			}
		});


		Delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isDelete = true;
				mDialog1.cancel();

				mPref.edit().putString(Constant.emp_id, teamlist.get(posi).getId()).commit();
				String ID = mPref.getString(Constant.emp_id , "");


				Log.d("emp_id", ID);
				mDialog1.dismiss();
				try {
					serviceCall(ID, 0);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Shown after the delete request is issued. onFailLoad, onSuccessLoad(List) and
				// onSuccessLoadStringResponse each dismiss it.
				mMainActivity.showProgressDialog("Deleting DataProvider");

			}
		});



	}

}
