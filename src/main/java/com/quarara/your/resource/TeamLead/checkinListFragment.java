/*
 * Loads a check-in report for the user name and company id stored in default preferences, and
 * shows it in a list. The request goes through ServiceManager with this fragment as the
 * iLoadService listener, and a progress dialog stays up until a callback arrives. On success the
 * returned list replaces employeelist and is bound to the ListView. Tapping a row opens a dialog
 * with that row's shop name, description and added-at time, next to the stored user name.
 */
package com.quarara.your.resource.TeamLead;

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
import com.quarara.your.resource.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class checkinListFragment extends Fragment implements iLoadService {

    /**
     * Static, so it is shared by every instance; once loaded, ListView positions index straight
     * into it.
     */
    static List<DataProvider> employeelist;
    ShowCheckInListdapter adapter;
    MainActivity mMainActivity;
    SharedPreferences mPref;
    ListView showEmployee;
    TextView first_nam,last_nam, email, type, username, phoneno;
    Button close;

    boolean isDelete;
    String first_name, last_name;

    public static checkinListFragment newInstance() {
        return new checkinListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View mView = inflater.inflate(R.layout.fragment_show_employee, container, false);

        showEmployee = (ListView) mView.findViewById(R.id.show_emp_listview);
        mMainActivity = (MainActivity) getActivity();
        mPref = PreferenceManager.getDefaultSharedPreferences(mMainActivity);

        // Starts empty, so setAdapter binds nothing until the service response replaces this list.
        employeelist = new ArrayList<DataProvider>();
        mMainActivity.addTitle("Report");

        try {

            String userName = mPref.getString(Constant.user_name, "");
            String compId = mPref.getString(Constant.comp_id, "");

            // The call is asynchronous and its result comes back through onSuccessLoad or
            // onFailLoad, which both dismiss the dialog shown next; if the call throws, no dialog
            // is shown.
            ServiceManager.getCheckInList(mMainActivity, this,userName,compId);
            mMainActivity.showProgressDialog("Retrieving Check in Report List");


        } catch (JSONException e) {
            e.printStackTrace();
        }
        showEmployee.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The name in the dialog is the logged-in user name from preferences, not a value
                // taken from the tapped row.
                String employeeName = mPref.getString(Constant.user_name, "");

                dialogActionEmployee(employeeName, position);

            }
        });

        return mView;

    }


    /**
     * Binds only a non-empty list; an empty result leaves the ListView as it was.
     */
    public void setAdapter(){
        if(employeelist.size() != 0){
            adapter = new ShowCheckInListdapter(mMainActivity, employeelist);
            showEmployee.setAdapter(adapter);
        }
    }

    /**
     * Empty, because this screen asks only for a single list.
     */
    @Override
    public void onSuccessLoad(List<DataProvider> mList1, List<DataProvider> mList2) {
    }

    @Override
    public void onSuccessLoad(List<DataProvider> mList1) {

        mMainActivity.dismissProgDialog();
        // Keeps the service's list reference itself, which item clicks later index by position.
        employeelist = mList1;
        Log.d("list", String.valueOf(mList1));
        setAdapter();
    }

    @Override
    public void onSuccessLoadStringResponse(String response) {

    }

    @Override
    public void onFailLoad(String error) {
        mMainActivity.dismissProgDialog();
        mMainActivity.showToast(error);
    }


    /**
     * pos is the tapped row's position, and it matches employeelist because the adapter was built
     * from that same list.
     */
    private void dialogActionEmployee(String employeeName, int pos) {
        final Dialog mDialog1 = new Dialog(mMainActivity);
        mDialog1.setContentView(R.layout.adapter_check_in_detailt_list);
        mDialog1.setTitle("Check in Detail.............");

        TextView name = (TextView) mDialog1.findViewById(R.id.adapter_check_in_detail_list_name);
        TextView shopName = (TextView) mDialog1.findViewById(R.id.adapter_check_in_detail_list_shop_name);
        TextView description = (TextView) mDialog1.findViewById(R.id.adapter_check_in_detail_list_description);
        TextView addedAt = (TextView) mDialog1.findViewById(R.id.adapter_check_in_detail_list_added_at);


        name.setText("Name :" + employeeName);
        shopName.setText("Shop Name :" + employeelist.get(pos).getShopName());
        description.setText("Description :" + employeelist.get(pos).getDescription());
        addedAt.setText("Added at ;" + employeelist.get(pos).getAddedAt());


        mDialog1.show();

    }

}
