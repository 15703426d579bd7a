/*
 * Binds a list of ShowTeam values to show_team_row rows, showing the leader's first name and the
 * employee text; recycled rows reuse a ViewHolder kept in the view's tag.
 */
package com.quarara.your.resource;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Row adapter for teams; each instance keeps its own list and context.
 */
public class ShowTeamAdapter extends ArrayAdapter {
    /**
     * Overwritten on each getView call with the team of the row being bound.
     */
    ShowTeam team;
    List<ShowTeam> teamList;
    Context mContext;

    public ShowTeamAdapter(Context context, List<ShowTeam> resource) {
        super(context, R.layout.show_team_row, resource);
        teamList=resource;
        mContext=context;
    }

    static class ViewHolder {
        TextView teamLeader, employee;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        team=teamList.get(position);
        ViewHolder viewHolder;

        // Inflates and tags a holder only when no recycled view is passed in; otherwise the holder
        // from the tag is reused.
        if (convertView   == null){
            convertView = inflater.inflate(R.layout.show_team_row, null, true);

            viewHolder = new ViewHolder();
            viewHolder.teamLeader = (TextView) convertView.findViewById(R.id.team_leader);
            viewHolder.employee = (TextView) convertView.findViewById(R.id.empluyee);
            convertView.setTag(viewHolder);
        }else {

            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Only the leader's first name is shown; a team whose employee string is "3" displays
        // "Employees:  3", with two spaces.
        viewHolder.teamLeader.setText(team.getTeamleaderFirst());
        viewHolder.employee.setText("Employees:  "+team.getEmployee());
        return convertView;
    }
}
