/*
 * Shows the field executives of a team in a list, loaded through ServiceManager with the team lead
 * name read from the default shared preferences. The result comes back through the iLoadService
 * callbacks, which close the progress dialog and either fill the list or show the error. Tapping a
 * row saves that employee's name in the preferences, then opens the chat activity or the map
 * fragment depending on Constant.isChat. Loading and clicks share the static employeelist, and
 * clicks read it by position.
 */
package com.quarara.your.resource.Tracking;

import android.app.Dialog;
import android.content.Intent;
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
import com.quarara.your.resource.Chat.MainChatActivitty;
import com.quarara.your.resource.R;
import com.quarara.your.resource.TeamLead.FragmentAddEmployeeRoute;
import com.quarara.your.resource.TeamLead.ShowEmployeeOfteamAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ShowEmployeeListOfTeamFragmentTracking extends Fragment implements
		iLoadService {

	ShowEmployeeOfteamAdapter adapter;
	/**
	 * Static, so it is shared by every instance of this fragment; onCreateView resets it to empty
	 * and onSuccessLoad replaces it, and row clicks index into it, so it must be the same list the
	 * adapter shows.
	 */
	static List<DataProvider> employeelist;
	MainActivity mMainActivity;
	TextView first_nam, last_nam, username, email, type, phoneno;
	ListView showEmployee;
	String first_name, last_name;
	Button close;
	boolean isDelete;
	SharedPreferences mPref, preferences;

	public static ShowEmployeeListOfTeamFragmentTracking newInstance() {
		return new ShowEmployeeListOfTeamFragmentTracking();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.fragment_show_employee,
				container, false);
		showEmployee = (ListView) mView.findViewById(R.id.show_emp_listview);
		mMainActivity = (MainActivity) getActivity();
		mPref = PreferenceManager.getDefaultSharedPreferences(mMainActivity);
		// Reset before the request so a list left by an earlier instance is not used before the
		// new result arrives.
		employeelist = new ArrayList<>();
		mMainActivity.addTitle("Field Executives");
		Constant.isTeamTracking = false;// for TeamTracking

		try {
			// Falls back to an empty name when none is stored, and the request is still sent.
			String teamLeadName = mPref.getString(Constant.teamLead_name, "");
			ServiceManager.showEmployeeOfTeam(mMainActivity, this,
					teamLeadName);
			// Shown after the request is started; onSuccessLoad and onFailLoad dismiss it, and if
			// showEmployeeOfTeam throws JSONException this line is skipped and only the stack
			// trace is printed.
			mMainActivity.showProgressDialog("Retrieving Employee List");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		showEmployee.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						String employeeName = employeelist.get(position).getEmployee();
						mMainActivity.showToast(employeeName);
						// The same name goes under two keys, each written with a synchronous
						// commit before the screen changes.
						mPref.edit().putString(Constant.user_name, employeeName).commit();
						mPref.edit().putString(Constant.sendTo, employeeName).commit();

						// A global flag picks the target: the chat activity when set, otherwise
						// the map fragment inside MainActivity.
						if (Constant.isChat) {
							startActivity(new Intent(mMainActivity, MainChatActivitty.class));
						} else {
							mMainActivity.addMainFragment(MapsFragmentTracking.newInstance());
						}

					}
				});

		return mView;
	}

	public void setAdapter() {
		// With zero employees no adapter is set, so the list stays blank rather than showing an
		// empty adapter.
		if (employeelist.size() != 0) {
			adapter = new ShowEmployeeOfteamAdapter(mMainActivity, employeelist);
			showEmployee.setAdapter(adapter);
		}
	}

	/**
	 * The two-list and string callbacks do nothing here; this screen handles only the single-list
	 * result.
	 */
	@Override
	public void onSuccessLoad(List<DataProvider> mList1,
							  List<DataProvider> mList2) {

	}

	@Override
	public void onSuccessLoad(List<DataProvider> mList1) {
		mMainActivity.dismissProgDialog();
		// Keeps the returned list itself rather than a copy, so later row clicks index exactly
		// what the adapter displays.
		employeelist = mList1;
		Log.d("list", String.valueOf(mList1));
		setAdapter();
	}

	@Override
	public void onSuccessLoadStringResponse(String response) {

	}

	@Override
	public void onFailLoad(String error) {
		// The list is left as it was; only the error text is shown as a toast.
		mMainActivity.dismissProgDialog();
		mMainActivity.showToast(error);
	}

	/**
	 * Offers route actions for one employee in a dialog, where only Add stays visible because Edit
	 * and Delete are hidden; Add opens FragmentAddEmployeeRoute with the name and "0", Edit would
	 * pass "1", and Delete only closes the dialog.
	 */
	private void dialogActionEmployee(final String employeeName) {
		final Dialog dialog = new Dialog(mMainActivity);
		dialog.setContentView(R.layout.dialog_employee_root_option);
		dialog.setTitle("Mange Employee Route");
		Button Add = (Button) dialog
				.findViewById(R.id.bt_dialog_employee_root_option_add);
		Button Edit = (Button) dialog
				.findViewById(R.id.bt_dialog_employee_root_option_edit);
		Button Delete = (Button) dialog
				.findViewById(R.id.bt_dialog_employee_root_option_delete);
		dialog.show();
		Add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMainActivity.addMainFragment(FragmentAddEmployeeRoute
						.newInstance(employeeName, "0"));
				dialog.dismiss();
			}
		});
		Edit.setVisibility(View.GONE);
		Edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMainActivity.addMainFragment(FragmentAddEmployeeRoute
						.newInstance(employeeName, "1"));
				dialog.dismiss();
			}
		});
		Delete.setVisibility(View.GONE);
		Delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
	}
}
