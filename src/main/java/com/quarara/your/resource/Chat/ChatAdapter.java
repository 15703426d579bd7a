/*
 * Renders Chat entries as list rows, each row showing one of two cards. A Chat with an empty
 * sender name shows its to-message in the "to" card, and one with an empty receiver name shows its
 * from-message in the "from" card. Rows are recycled through a ViewHolder kept as the row view's
 * tag.
 */
package com.quarara.your.resource.Chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quarara.your.resource.BasicSetup.Constant;
import com.quarara.your.resource.R;

import java.util.List;

public class ChatAdapter extends ArrayAdapter {
	/**
	 * This is the same list handed to the ArrayAdapter superclass, so entries the owner adds show
	 * up after notifyDataSetChanged.
	 */
	List<Chat> ChatList;
	Context mContext;
	Chat Chat;
	SharedPreferences mPrefLogin;
	public ChatAdapter(Context context, List<Chat> resource) {
		super(context, R.layout.adapter_chat,resource);
			ChatList=resource;
		mContext=context;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		LayoutInflater inflater=(LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mPrefLogin = mContext.getSharedPreferences(Constant.LoggedIn, Context.MODE_PRIVATE);
		ViewHolder viewHolder=null;
	// Only a fresh row is inflated and has its views looked up. A recycled row reuses the holder
	// stored in its tag.
	if (convertView==null) {
		convertView=inflater.inflate(R.layout.adapter_chat, null, true);
		viewHolder=new ViewHolder();
		viewHolder.ChatFrom=(TextView) convertView.findViewById(R.id.tv_adapter_chat_from);
		viewHolder.ChatTo=(TextView) convertView.findViewById(R.id.tv_adapter_chat_to);
		viewHolder.cvTo=(CardView) convertView.findViewById(R.id.cv_adapter_chat_to);
		viewHolder.cvfrom=(CardView) convertView.findViewById(R.id.cv_adapter_chat_from);
		convertView.setTag(viewHolder);
	}else{
		viewHolder=(ViewHolder) convertView.getTag();
	}
	try {
		Chat=ChatList.get(position);
	} catch (Exception e) {
		
	}
	try {
		// The sender check comes first, so a Chat with both names empty shows as a to-message.
		// MainChatActivitty builds its own messages with an empty sender name and received ones
		// with an empty receiver name, which selects the branch for each.
		if (Chat.getFromUserName().equals("")||Chat.getFromUserName().isEmpty()) {
			viewHolder.cvfrom.setVisibility(View.GONE);
			viewHolder.cvTo.setVisibility(View.VISIBLE);
			viewHolder.ChatTo.setText(Chat.getToMessage());
		} else if (Chat.getToUserName().equals("")||Chat.getToUserName().isEmpty()) {
			
			viewHolder.cvfrom.setVisibility(View.VISIBLE);
			viewHolder.cvTo.setVisibility(View.GONE);
			viewHolder.ChatFrom.setText(Chat.getFromMessage());
		
		} 
	} catch (Exception e) {
		
	}
		return convertView;
	}
	/**
	 * Caches the two text views and the two cards of one row.
	 */
	static class ViewHolder {
		
		TextView ChatFrom;
		TextView ChatTo;
		CardView cvTo,cvfrom;
	}
}
