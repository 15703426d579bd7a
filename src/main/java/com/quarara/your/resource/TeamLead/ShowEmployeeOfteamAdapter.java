/*
 * Adapts a list of DataProvider items for ShowEmployeeListOfTeamFragment, filling one TextView per
 * row with getEmployee. New rows are inflated and their TextView cached in a ViewHolder tag, so
 * recycled rows only have their text replaced. The fragment's click handler indexes the same list,
 * so row positions match entries.
 */
package com.quarara.your.resource.TeamLead;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quarara.your.resource.BasicSetup.DataProvider;
import com.quarara.your.resource.R;

import java.util.List;

/**
 * Shows only each employee's name, from this adapter's own list.
 */
public class ShowEmployeeOfteamAdapter extends ArrayAdapter{

	List<DataProvider> employeeList;
	Context mContext;	
	DataProvider employee;
	
	public ShowEmployeeOfteamAdapter(Context context, List<DataProvider> resource) {
		super(context, R.layout.adapter_employeelist, resource);
		employeeList=resource;
		mContext=context;
		
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) mContext
		        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Holds the current row's item in a field that every getView call overwrites.
		employee=employeeList.get(position);
		ViewHolder viewHolder;
		if(convertView==null)
		{	
			convertView = inflater.inflate(R.layout.adapter_employeelist, null,
		            true);
			
			viewHolder=new ViewHolder();
			viewHolder.name=(TextView)convertView.findViewById(R.id.adapter_employeelist_name);
			// The tag lets recycled rows reuse the cached TextView without another lookup.
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder=(ViewHolder)convertView.getTag();
		}
		viewHolder.name.setText(employee.getEmployee());
		return convertView;
	}
	
	static class ViewHolder
	{
		
		TextView name;
	}

	

}
