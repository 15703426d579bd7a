/*
 * Binds route-point DataProvider items to adapter_routes rows for FragmentRoutesList. Each row
 * shows a name read from the default preferences plus the item's address.
 * Constant.isTeamLeadRoutePoint picks the name source: the team lead name when true, the user name
 * otherwise. In team-lead mode the item's description is shown too. Rows reuse inflated views
 * through a ViewHolder stored in the view's tag. Four helpers scale a view up from part of its
 * size to full size over one second.
 */
package com.quarara.your.resource.Route.CurrentRoute;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarara.your.resource.BasicSetup.Constant;
import com.quarara.your.resource.BasicSetup.DataProvider;
import com.quarara.your.resource.R;

import java.util.Date;
import java.util.List;

public class RoutesListAdapter extends ArrayAdapter<DataProvider> {

    /**
     * Both fields are static, so building a new adapter replaces the context and list seen by
     * every existing instance.
     */
    static Context mContext;
    static List<DataProvider> mDataProviderList;
    DataProvider mDataProvider;
    Date date2 = null;
    SharedPreferences pref;

    public RoutesListAdapter(Activity context, List<DataProvider> mList) {
        // getView inflates adapter_routes itself, so the layout passed here is not used for the
        // rows it builds.
        super(context, R.layout.adapter_team, mList);
        mDataProviderList = mList;
        mContext = context;


    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        // Overwritten on every getView call; it holds only the item for the position being drawn.
        mDataProvider = mDataProviderList.get(position);
        pref = PreferenceManager.getDefaultSharedPreferences(mContext);
        ViewHolder viewHolder;

        // A new row is inflated only when there is no view to recycle; its three TextViews are
        // found once and cached in the tag.
        if (convertView == null) {
            // With a null root, the attach flag has no effect, and the inflated layout's root view
            // is returned.
            convertView = inflater.inflate(R.layout.adapter_routes, null, true);
            viewHolder = new ViewHolder();
            viewHolder.teamName = (TextView) convertView.findViewById(R.id.tv_adapter_routes_team_name);
            viewHolder.address = (TextView) convertView.findViewById(R.id.tv_adapter_routes_address);
            viewHolder.description = (TextView) convertView.findViewById(R.id.tv_adapter_routes_description);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Any exception while binding is caught and ignored, and the row is still returned.
        try {
            if (Constant.isTeamLeadRoutePoint) {
                String name = pref.getString(Constant.teamLead_name, "");
                viewHolder.teamName.setText(name);
                viewHolder.address.setText(mDataProvider.getAddress());
                viewHolder.description.setText(mDataProvider.getDescription());
            } else {
                String name = pref.getString(Constant.user_name, "");
                viewHolder.teamName.setText(name);
                viewHolder.address.setText(mDataProvider.getAddress());
            }
        } catch (Exception e) {

        }

        return convertView;
    }

    /**
     * Scales both axes together from 0.2 to 1 over 1000 ms; for example, a 100 px wide button
     * starts at 20 px and grows to 100 px.
     */
    public void buttonAnimation(Button bt) {
        AnimatorSet animSetXY = new AnimatorSet();
        ObjectAnimator x = ObjectAnimator.ofFloat(bt,
                "scaleX", 0.2f, 1f);
        ObjectAnimator y = ObjectAnimator.ofFloat(bt,
                "scaleY", 0.2f, 1f);

        x.setDuration(1000);
        y.setDuration(1000);

        animSetXY.playTogether(x, y);
        animSetXY.start();
    }

    public void imageAnimation(ImageView img) {
        AnimatorSet animSetXY = new AnimatorSet();
        ObjectAnimator x = ObjectAnimator.ofFloat(img,
                "scaleX", 0.2f, 1f);
        ObjectAnimator y = ObjectAnimator.ofFloat(img,
                "scaleY", 0.2f, 1f);
        x.setDuration(1000);
        y.setDuration(1000);
        animSetXY.playTogether(x, y);
        animSetXY.start();
    }

    public void textAnimation(TextView tv) {
        AnimatorSet animSetXY = new AnimatorSet();
        ObjectAnimator x = ObjectAnimator.ofFloat(tv,
                "scaleX", 0.2f, 1f);
        ObjectAnimator y = ObjectAnimator.ofFloat(tv,
                "scaleY", 0.2f, 1f);
        x.setDuration(1000);
        y.setDuration(1000);
        animSetXY.playTogether(x, y);
        animSetXY.start();
    }

    /**
     * Same as the other helpers, except that it starts at half size (0.5) instead of 0.2.
     */
    public void layoutLinearAnimation(LinearLayout lay) {
        AnimatorSet animSetXY = new AnimatorSet();
        ObjectAnimator x = ObjectAnimator.ofFloat(lay,
                "scaleX", 0.5f, 1f);
        ObjectAnimator y = ObjectAnimator.ofFloat(lay,
                "scaleY", 0.5f, 1f);
        x.setDuration(1000);
        y.setDuration(1000);
        animSetXY.playTogether(x, y);
        animSetXY.start();
    }


    /**
     * Caches the row's three TextViews so that recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView teamName, address, description;
    }


}
