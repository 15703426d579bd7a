/*
 * Binds team DataProvider items to adapter_team rows. Each row shows the item's team lead name in
 * a single TextView cached in a ViewHolder. The context and list are kept in static fields, and
 * four helpers scale a view up to full size over one second.
 */
package com.quarara.your.resource.Route;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarara.your.resource.BasicSetup.DataProvider;
import com.quarara.your.resource.R;

import java.util.Date;
import java.util.List;

public class TeamAdapter extends ArrayAdapter<DataProvider> {

    /**
     * Static, so a new TeamAdapter replaces the context and list used by all instances.
     */
    static Context mContext;
    static List<DataProvider> mDataProviderList;
    DataProvider mDataProvider;
    Date date2 = null;

    public TeamAdapter(Activity context, List<DataProvider> mList) {
        super(context, R.layout.adapter_team, mList);
        mDataProviderList = mList;
        mContext = context;


    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        // Overwritten on each getView call, holding only the current position's item.
        mDataProvider = mDataProviderList.get(position);

        ViewHolder viewHolder;

        // Inflates and caches the TextView only when no view is recycled; otherwise it takes the
        // holder from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_team, null, true);
            viewHolder = new ViewHolder();
            viewHolder.teamName = (TextView) convertView.findViewById(R.id.tv_adapter_team_name);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Shows getTeamLead, the same value FragmentTeamList stores as teamLead_name when this row
        // is tapped.
        viewHolder.teamName.setText(mDataProvider.getTeamLead());

        return convertView;
    }

    /**
     * Scales both axes together from 0.2 to 1 over 1000 ms, so the button grows from a fifth of
     * its size.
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
     * Starts at half size (0.5) rather than 0.2, over the same 1000 ms.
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
     * Holds the one TextView a team row needs.
     */
    static class ViewHolder {
        TextView teamName;
    }


}
