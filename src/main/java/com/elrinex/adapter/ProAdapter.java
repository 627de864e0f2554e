/*
 * Shows each Prov's name in the platform's one-line list row, reusing recycled rows.
 */
package com.elrinex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elrinex.bean.Prov;

import java.util.ArrayList;

/**
 * A row showing the name of each Prov.
 */
public class ProAdapter extends BaseAdapter {

	private ArrayList<Prov> mList;
	private Context mContext;

	public ProAdapter(ArrayList<Prov> list, Context context) {
		mList = list;
		mContext = context;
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
			// The root of simple_list_item_1 is itself a TextView, so the cast below holds for
			// both new and recycled rows.
			convertView = View.inflate(mContext, android.R.layout.simple_list_item_1, null);
		}
		((TextView) convertView).setText(mList.get(position).getName());
		return convertView;
	}
}
