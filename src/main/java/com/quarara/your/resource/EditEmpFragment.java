/*
 * Shows an employee's picture and details in a fixed layout and sends the user to
 * UpdateEmpFragment when Edit is pressed, navigating through the hosting MainActivity. As an
 * iLoadService it also receives load callbacks. The two list callbacks do nothing, and a string
 * response only closes the activity's progress dialog. A failure shows a generic toast before
 * closing that dialog.
 */
package com.quarara.your.resource;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quarara.your.resource.BasicSetup.DataProvider;
import com.quarara.your.resource.BasicSetup.MainActivity;
import com.quarara.your.resource.BasicSetup.iLoadService;

import java.util.List;

public class EditEmpFragment extends Fragment implements iLoadService  {
	ImageView empImageView;
	TextView 
	firstName;
	TextView lastName;
	TextView email;
	TextView phoneNo;
	TextView descriptions;
	TextView types;
	Button edit;
	MainActivity mMainActivity;
	SharedPreferences mPref;
	String img_path; 
	TextView Username;
	static String ID;
	String employeeImageInString;

	public EditEmpFragment() {
	}
	public static EditEmpFragment newInstance() {
		return new EditEmpFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.fragment_edit_emp, container, false);
		// The cast requires a MainActivity host; the button handler and the callbacks below all
		// depend on this reference.
		mMainActivity = (MainActivity) getActivity();
		// Default shared preferences are app-wide, so values written elsewhere under the same keys
		// are visible here.
		mPref = PreferenceManager.getDefaultSharedPreferences(mMainActivity);
		empImageView=(ImageView) mView.findViewById(R.id.iv_frag_editEmp_emp_imageView);

		firstName=(TextView) mView.findViewById(R.id.tv_frag_editEmp_firstName);
		lastName=(TextView) mView.findViewById(R.id.tv_frag_editEmp_lastName);
		email=(TextView) mView.findViewById(R.id.tv_frag_editEmp_email);
		phoneNo=(TextView) mView.findViewById(R.id.tv_frag_editEmp_phoneNo);
		descriptions=(TextView) mView.findViewById(R.id.tv_frag_editEmp_description);
		types=(TextView) mView.findViewById(R.id.tv_frag_editEmp_type);

		edit=(Button) mView.findViewById(R.id.bt_frag_editEmp_edit);
		edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Navigation goes through the hosting activity, so this fragment must still be
				// attached to a MainActivity when the button is clicked.
				mMainActivity.addMainFragment(UpdateEmpFragment.newInstance());
			}
		});

		return mView;
	}



	@Override
	public void onSuccessLoad(List<DataProvider> mList1, List<DataProvider> mList2) {

	}

	@Override
	public void onSuccessLoad(List<DataProvider> mList1) {

	}

	@Override
	public void onSuccessLoadStringResponse(String response) {
		// The response text is ignored; the only effect is closing the progress dialog.
		mMainActivity.dismissProgDialog();
	}


	@Override
	public void onFailLoad(String error) {
		// The error string passed in is not displayed; the toast always reads "Error".
		Toast.makeText(mMainActivity, "Error", Toast.LENGTH_LONG).show();
		mMainActivity.dismissProgDialog();

	}
}
