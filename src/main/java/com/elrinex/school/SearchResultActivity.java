/*
 * Splits the shuzu_params extra into up to four search criteria and sends them to search.php on a
 * worker thread, together with the device id, saved user, token and a sign. Once the schools come
 * back it lists them by name. The thread keeps the reply in jb and posts 0 for a reply or 1 for
 * none. handleMessage runs on the main thread, fills pl, sets a ProAdapter and dismisses the
 * loading dialog. onDestroy drops messages already queued and dismisses the dialog.
 */
package com.elrinex.school;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.king.school_3.R;
import com.elrinex.adapter.ProAdapter;
import com.elrinex.bean.Prov;
import com.elrinex.util.Const;
import com.elrinex.util.MD5Calculator;
import com.elrinex.util.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the schools that search.php finds for the criteria that DailogActivity sends in
 * "shuzu_params" as name#province#type#classtype.
 */
public class SearchResultActivity extends Activity implements Handler.Callback {
	private Handler mHandler;
	private Context context;
	private ListView listview;
	private ArrayList<Prov> pl = new ArrayList<Prov>();
	private JSONObject jb;
	private String[] params;
	public ProgressDialog Loaddialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_city);
		context = this;
		// The -1 limit keeps empty trailing parts, so "大学#null#null#null" gives four parts, the
		// last three reading "null".
		params = getIntent().getStringExtra("shuzu_params").split("#", -1);
		listview = (ListView) findViewById(R.id.prolist);
		ImageButton back = (ImageButton) findViewById(R.id.btn_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mHandler = new Handler(this);
		Loaddialog = new ProgressDialog(this);
		Loaddialog.setMessage("加载中...");
		Loaddialog.show();
		new Thread() {
			@Override
			public void run() {
				// The device id is characters 8 to 23 of the 32-character install id, 16
				// characters in all.
				String device = Utils.getUUID(context).substring(8, 24);
				String url = Utils.getString(context, "baseurl", "");
				url += "search.php";
				url += "?device=" + device;
				url += "&name=" + getParam(0);
				url += "&province=" + getParam(1);
				url += "&type=" + getParam(2);
				url += "&classtype=" + getParam(3);
				url += "&school=" + Const.schoolid;
				url += "&user=" + Utils.getString(context, "userid", "");
				url += "&token=" + Utils.getString(context, "token", "");
				// The sign is the middle 16 hex characters of the MD5 of a fixed prefix followed
				// by the same device id.
				url += "&sign=" + MD5Calculator.calculateMD5("zhaoshengapp" + device).substring(8, 24);
				jb = Utils.getJson(url);
				// jb is written here and read in handleMessage, and the posted message passes it
				// to the main thread.
				mHandler.sendEmptyMessage(jb == null ? 1 : 0);
			}
		}.start();
	}

	/**
	 * The criterion at index i, URL-encoded. A part that reads "null" was not chosen and is sent
	 * empty.
	 */
	private String getParam(int i) {
		// An index past the end also sends "". With only two parts, for example, type and
		// classtype go empty.
		String p = i < params.length && !params[i].equals("null") ? params[i] : "";
		try {
			return URLEncoder.encode(p, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	@Override
	protected void onDestroy() {
		// The request may still be running: its late message is dropped with the dialog.
		mHandler.removeCallbacksAndMessages(null);
		Loaddialog.dismiss();
		super.onDestroy();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			try {
				// A status other than "1" adds no rows and leads to the empty-list toast. A
				// JSONException part way through keeps the rows already added.
				if (jb.getString("status").equals("1")) {
					JSONArray ja = jb.getJSONArray("list");
					for (int i = 0; i < ja.length(); i++) {
						Prov p = new Prov();
						JSONObject j = ja.getJSONObject(i);
						p.setId(j.getString("id"));
						p.setName(j.getString("name"));
						pl.add(p);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (pl.isEmpty()) {
				Toast.makeText(context, "没有数据", Toast.LENGTH_SHORT).show();
			}
			// The adapter is set even when pl is empty, so the list shows no rows rather than
			// staying without an adapter.
			listview.setAdapter(new ProAdapter(pl, getApplicationContext()));
			break;
		case 1:
			Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
			break;
		}
		// Both outcomes close the dialog, and so does any other message code.
		Loaddialog.dismiss();
		return true;
	}
}
