/*
 * Lets the user enter a company name and description, pick a logo image, and submit all three. The
 * browse button launches an image picker, and onActivityResult decodes the chosen image into the
 * logo field and previews it. The update button then calls updateCompany, which reads the text
 * fields and that bitmap and passes them to Util.postForm. The logo field is the only state shared
 * between picking and saving, and it stays null until a pick decodes.
 */
package com.quarara.your.resource;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarara.your.resource.BasicSetup.Constant;
import com.quarara.your.resource.BasicSetup.MainActivity;
import com.quarara.your.resource.BasicSetup.Util;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

public class CompanyProfileFragment extends Fragment {

TextView tcompanyProfile, tcompanyName, tcompanyLogo;
AutoCompleteTextView autoCompanyName;
EditText description;
ImageView iCompanyLogo;
Button browse, updateCompanyProfile;
MainActivity mMainActivity;
Bitmap logo;
static final int PICK_LOGO = 1;



	public CompanyProfileFragment() {
	}
	public static CompanyProfileFragment newInstance() {
		return new CompanyProfileFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.fragment_company_profile, container, false);
		// The cast requires the host activity to be MainActivity; any other host throws
		// ClassCastException here.
		mMainActivity = (MainActivity) getActivity();

		tcompanyProfile=(TextView) mView.findViewById(R.id.tv_frag_comProfile_companyProfile);
		tcompanyName=(TextView) mView.findViewById(R.id.tv_frag_comProfile_companyName);
		tcompanyLogo=(TextView) mView.findViewById(R.id.tv_frag_comProfile_companyLogo);

		autoCompanyName=(AutoCompleteTextView) mView.findViewById(R.id.tv_frag_comProfile_autoCompanyName);

		description=(EditText) mView.findViewById(R.id.et_frag_comProfile_description);

		iCompanyLogo=(ImageView) mView.findViewById(R.id.iv_frag_comProfile_iView);

		browse=(Button) mView.findViewById(R.id.bt_frag_comProfile_browse);
		updateCompanyProfile=(Button) mView.findViewById(R.id.bt_farg_comProfile_updateCompanyProfile);

		browse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				// Calling the fragment's own startActivityForResult routes the picked content back
				// to this fragment's onActivityResult, with PICK_LOGO as the request code.
				startActivityForResult(intent, PICK_LOGO);
			}
		});

		updateCompanyProfile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateCompany();
			}
		});
		
		return mView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks and other request codes leave the current logo untouched.
		if (requestCode == PICK_LOGO && resultCode == Activity.RESULT_OK) {
			try {
				// If the Uri cannot be opened, the catch below leaves logo as it was. If the data
				// is not a decodable image, decodeStream returns null and the preview is cleared.
				logo = BitmapFactory.decodeStream(mMainActivity.getContentResolver().openInputStream(data.getData()));
				iCompanyLogo.setImageBitmap(logo);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Saves the company on the backend: name, description, and the logo as Base64 PNG text (empty
	 * when none was picked). The company lists then show it.
	 */
	private void updateCompany() {
		final Map<String, String> params = new HashMap<String, String>();
		params.put("compnay_name", autoCompanyName.getText().toString());
		params.put("description", description.getText().toString());
		String logoText = "";
		if (logo != null) {
			ByteArrayOutputStream mStream = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value 100 does not change the output.
			logo.compress(Bitmap.CompressFormat.PNG, 100, mStream);
			// Base64 turns every 3 bytes into 4 characters, so a 3,000-byte PNG becomes 4,000
			// characters, and the DEFAULT flag also inserts line breaks.
			logoText = Base64.encodeToString(mStream.toByteArray(), Base64.DEFAULT);
		}
		params.put("logo", logoText);

		// The map is complete before this call, so the logo sent is the one held at the moment of
		// the click; a logo picked afterwards needs another click to be sent.
		Util.postForm(mMainActivity, "Saving", Constant.BaseUrl + "webservice_login/add_company", params, "Company saved", null);
	}

}
