/*
 * Turns each ProtalListItem into one vertical row with a clickable line per Portal, so one list
 * position can carry several entries. getView builds a new LinearLayout on every call and ignores
 * convertView, so views and click listeners are rebuilt as rows scroll. Each line's listener
 * captures its own Portal and the shared flag.
 */
package com.elrinex.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrinex.bean.Portal;
import com.elrinex.bean.ProtalListItem;
import com.elrinex.school.InfoActivity;

import java.util.ArrayList;

/**
 * A row for each ProtalListItem with the title and time of each of its Portals. A tapped Portal
 * opens InfoActivity, with flag as its "service" extra.
 */
public class PilistAdapter2 extends BaseAdapter {

	private ArrayList<ProtalListItem> mList;
	private Context mContext;
	private String mFlag;

	public PilistAdapter2(ArrayList<ProtalListItem> list, Context context, String flag) {
		mList = list;
		mContext = context;
		mFlag = flag;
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
		LinearLayout row = new LinearLayout(mContext);
		row.setOrientation(LinearLayout.VERTICAL);
		// A ProtalListItem with an empty plist gives an empty row with no lines.
		for (final Portal p : mList.get(position).getPlist()) {
			TextView tv = new TextView(mContext);
			tv.setPadding(24, 24, 24, 24);
			// Two spaces separate title and time, e.g. "标题2  t" for title 标题2 and time t.
			tv.setText(p.getTitle() + "  " + p.getTime());
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, InfoActivity.class);
					intent.putExtra("cid", p.getCid());
					intent.putExtra("title", p.getTitle());
					intent.putExtra("imgUrl", p.getPic());
					// Every Portal in the adapter passes the same flag, whatever its row.
					intent.putExtra("service", mFlag);
					mContext.startActivity(intent);
				}
			});
			row.addView(tv);
		}
		return row;
	}
}
