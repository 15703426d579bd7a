package com.quarara.your.resource;

import android.os.Handler;
import android.support.v4.app.Fragment;

import com.quarara.your.resource.BasicSetup.MainActivity;

/**
 * The drawer's Dashboard item. It has no screen of its own: it asks MainActivity for the signed-in
 * role's dashboard, which pops back to that dashboard when it is on the back stack.
 */
public class DashboardFragment extends Fragment {

    public static DashboardFragment newInstance() {
        return new DashboardFragment();
    }

    @Override
    public void onResume() {
        // This runs on every resume, including a return from the background, so the dashboard is
        // asked for again each time.
        super.onResume();
        // The activity is captured before posting. By the time the Runnable runs, getActivity()
        // may already return null.
        final MainActivity mMainActivity = (MainActivity) getActivity();
        // Posted, because the fragment manager cannot start another transaction while it is still
        // running the one that shows this fragment.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                mMainActivity.launcherfragment();
            }
        });
    }
}
