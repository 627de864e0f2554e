/*
 * Shows each MsgListItem in the platform's two-line row, with sender, time and new-message count
 * on top and the body below. The adapter keeps the Vector it is given, with no copy, so later
 * changes to that Vector appear when the list redraws.
 */
package com.elrinex.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Vector;

/**
 * A row for each stranger message: its sender, time and number of new messages above its text.
 */
public class StudentDialogueAdapter extends BaseAdapter {

	private Vector<MsgListItem> mList;
	private Activity mActivity;

	public StudentDialogueAdapter(Vector<MsgListItem> list, Activity activity) {
		mList = list;
		mActivity = activity;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mActivity, android.R.layout.simple_list_item_2, null);
		}
		// For login 张三, time t and newnum 1 the top line reads "张三  t  新消息 1".
		MsgListItem m = mList.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(m.getLogin() + "  "
				+ m.getTime() + "  新消息 " + m.getNewnum());
		((TextView) convertView.findViewById(android.R.id.text2)).setText(m.getMbody());
		return convertView;
	}
}
