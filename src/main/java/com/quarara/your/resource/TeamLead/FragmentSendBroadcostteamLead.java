/*
 * Lets a team lead broadcast a typed message. The send button rejects empty text. Otherwise it
 * shows a progress dialog and passes the stored username and the message to
 * ServiceManager.sendBroadcastMessageByTeamLead, with this fragment as the iLoadService listener.
 * The reply comes back as a string: "1" and "0" each show a toast, and onFailLoad shows the error.
 */
package com.quarara.your.resource.TeamLead;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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

public class FragmentSendBroadcostteamLead extends Fragment implements iLoadService
{

    static int key;

    SharedPreferences  mPref, mPrefLogin;
    Bundle myBundle;
    MainActivity mMainActivity;

    EditText myMessage;

    String sendTo;
    Button Send;

    String logInAS;

    public static FragmentSendBroadcostteamLead newInstance()
    {
        return new FragmentSendBroadcostteamLead();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Set here and again in onCreateView, so it is available before the view exists.
        mMainActivity = (MainActivity) getActivity();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View mView = inflater.inflate(R.layout.frag_send_broadcost, container, false);
        Send = (Button) mView.findViewById(R.id.bt_frag_send_broadcost_send);
        myMessage = (EditText) mView.findViewById(R.id.et_frag_send_broadcost_message);
        mMainActivity = (MainActivity) getActivity();
        mPref = PreferenceManager.getDefaultSharedPreferences(mMainActivity);
        mPrefLogin = mMainActivity.getSharedPreferences(Constant.LoginPref, Context.MODE_PRIVATE);
        // Login type read from the login preferences; nothing else in this class reads it.
        logInAS = mPrefLogin.getString(Constant.type, "");
        mMainActivity.addTitle("Send Broad cost");

        Send.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String message = myMessage.getText().toString();
                // Only zero length is rejected, so text of spaces alone is still sent.
                if (message.length() == 0)
                {
                    myMessage.setError("Fill required field");
                } else
                    {
                    serviceCall(message);

                }

            }
        });


        return mView;
    }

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
        mMainActivity.dismissProgDialog();
        // Any reply other than "1" or "0" just closes the dialog without a toast.
        if (response.equals("1"))
        {
            mMainActivity.showToast("Message Successfully broadcosted");
        } else if (response.equals("0"))
        {
            mMainActivity.showToast("Sending failed");

        }
    }

    @Override
    public void onFailLoad(String error)
    {
        mMainActivity.dismissProgDialog();
        mMainActivity.showToast(error);
    }


    private void serviceCall(String message)
    {
        try
        {
            // The dialog is shown before the call and is closed by onSuccessLoadStringResponse or
            // onFailLoad.
            mMainActivity.showProgressDialog("Sending Broadcost");

            ServiceManager.sendBroadcastMessageByTeamLead(mMainActivity, this, mPrefLogin.getString(Constant.user_name,""), message);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }


}
