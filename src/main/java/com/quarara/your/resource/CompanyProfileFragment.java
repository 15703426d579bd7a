package com.quarara.your.resource;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

public class CompanyProfileFragment extends Fragment {

TextView tcompanyProfile, tcompanyName, tcompanyLogo;
AutoCompleteTextView autoCompanyName;
EditText description;
ImageView iCompanyLogo;
Button browse, updateCompanyProfile;



	public CompanyProfileFragment() {
	}
	public static CompanyProfileFragment newInstance() {
		CompanyProfileFragment fragment = new CompanyProfileFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.fragment_company_profile, container, false);

		tcompanyProfile=(TextView) mView.findViewById(R.id.tv_frag_comProfile_companyProfile);
		tcompanyName=(TextView) mView.findViewById(R.id.tv_frag_comProfile_companyName);
		tcompanyLogo=(TextView) mView.findViewById(R.id.tv_frag_comProfile_companyLogo);

		autoCompanyName=(AutoCompleteTextView) mView.findViewById(R.id.tv_frag_comProfile_autoCompanyName);

		description=(EditText) mView.findViewById(R.id.et_frag_comProfile_description);

		iCompanyLogo=(ImageView) mView.findViewById(R.id.iv_frag_comProfile_iView);

		browse=(Button) mView.findViewById(R.id.bt_frag_comProfile_browse);
		updateCompanyProfile=(Button) mView.findViewById(R.id.bt_farg_comProfile_updateCompanyProfile);
		
		return mView;
	}

}
