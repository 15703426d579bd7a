/*
 * Collects a broadcast message and posts it through ServiceManager.sendBroadcastMessage, with this
 * fragment as the listener for the result. newInstance stores the audience key in a static field.
 * onCreateView turns that key into the sendTo string: "all" for 0 and "teamlead" for 1. The send
 * button checks that the text is not empty before serviceCall opens a progress dialog and starts
 * the request. The reply string picks the toast: "1" reports success and "0" reports failure,
 * while a failure callback shows the error text.
 */
package com.quarara.your.resource.Admin;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.quarara.your.resource.BasicSetup.Constant;
import com.quarara.your.resource.BasicSetup.DataProvider;
import com.quarara.your.resource.BasicSetup.MainActivity;
import com.quarara.your.resource.BasicSetup.ServiceManager;
import com.quarara.your.resource.BasicSetup.iLoadService;
import com.quarara.your.resource.R;

import java.util.List;

import org.json.JSONException;

public class FragmentSendBroadcost extends Fragment implements iLoadService{
    SharedPreferences mPref,mPrefLogin;
    String logInAS,sendTo;
    EditText myMessage;
    Button Send;
    MainActivity mMainActivity;
    Bundle myBundle;
    /**
     * Static, so every instance shares it: onCreateView reads the key from the most recent
     * newInstance call, whichever instance that call returned.
     */
    static int key;

    public static FragmentSendBroadcost newInstance(int ky) {
        key=ky;
        return new FragmentSendBroadcost();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMainActivity = (MainActivity) getActivity();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.frag_send_broadcost, container, false);

        Send = (Button) mView.findViewById(R.id.bt_frag_send_broadcost_send);
        myMessage = (EditText) mView.findViewById(R.id.et_frag_send_broadcost_message);

        // A key other than 0 or 1 leaves sendTo null, and serviceCall then passes that null on.
        if (key == 0) {
            sendTo = "all";
        } else if (key == 1) {
            sendTo = "teamlead";
        }

        mMainActivity = (MainActivity) getActivity();
        mPref = PreferenceManager.getDefaultSharedPreferences(mMainActivity);
        mPrefLogin = mMainActivity.getSharedPreferences(Constant.LoginPref, Context.MODE_PRIVATE);
        logInAS = mPrefLogin.getString(Constant.type, "");
        mMainActivity.addTitle("Send Broad cost");



        Send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message=myMessage.getText().toString();
                // Empty input gets an inline error on the field and sends nothing; text made only
                // of spaces passes, because the length is taken without trimming.
                if(message.length()==0){
                    myMessage.setError("Fill required field");
                }else{
                    serviceCall(sendTo,message);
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

    }

    @Override
    public void onSuccessLoadStringResponse(String response) {
        mMainActivity.dismissProgDialog();
        // Only the exact strings "1" and "0" produce a toast; any other reply just closes the
        // progress dialog.
        if(response.equals("1")){
            mMainActivity.showToast("Message Successfully broad costed");
        }else if(response.equals("0")){
            mMainActivity.showToast("Sending failed");
        }
    }

    @Override
    public void onFailLoad(String error) {
        mMainActivity.dismissProgDialog();
        mMainActivity.showToast(error);
    }


    /**
     * The sender's username comes from the login preference file and the company id from the
     * default preferences, so both stores need values when a message is sent; a missing value is
     * sent as an empty string.
     */
    private void serviceCall(String sendTo,String message) {
        try {
            mMainActivity.showProgressDialog("Sending Broadcost");
            String username = mPrefLogin.getString(Constant.user_name, "");
            String compID = mPref.getString(Constant.comp_id, "");
            Log.d("log from",username);
            Log.d("log to",sendTo);
            Log.d("log comId",compID);
            Log.d("log message",message);

            // The result comes back through onSuccessLoadStringResponse or onFailLoad on this
            // fragment.
            ServiceManager.sendBroadcastMessage(mMainActivity,this,sendTo,username,compID, message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
