/*
 * Lets the user choose a city within the province id passed as "pid". A blocking progress dialog
 * shows while a worker thread fetches city.php and stores the JSON in the jb and ja fields. On the
 * main thread, handleMessage turns ja into Prov rows for the list. A tap returns the chosen city's
 * name and id to the caller with result code 222.
 */
package com.elrinex.school;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.king.school_3.R;
import com.elrinex.adapter.ProAdapter;
import com.elrinex.bean.Prov;
import com.elrinex.util.Const;
import com.elrinex.util.MD5Calculator;
import com.elrinex.util.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListCityActivity extends Activity implements Handler.Callback {
	private Handler mHandler;
	private Context context;
	private Activity act;
	private ListView listview;
	private ArrayList<Prov> pl = new ArrayList<Prov>();
	/**
	 * jb and ja are written by the worker thread and read by handleMessage after message 0.
	 */
	private JSONObject jb;
	private JSONArray ja;
	private ProAdapter pa;
	private String pid;
	public ProgressDialog Loaddialog;
	private ImageButton mIBBack;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_city);
		context = this;
		act = this;
		pid = getIntent().getStringExtra("pid");
		listview = (ListView) findViewById(R.id.prolist);
		mIBBack = (ImageButton)findViewById(R.id.btn_back);
		mIBBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mHandler = new Handler(this);
		Loaddialog = new ProgressDialog(this);
		Loaddialog.setMessage("加载中...");
		// The dialog cannot be cancelled, but onKeyListener still closes it on the back key.
		Loaddialog.setCancelable(false);
		Loaddialog.setCanceledOnTouchOutside(false);
		Loaddialog.setOnKeyListener(onKeyListener);
		Loaddialog.show();
		new Thread() {
			@Override
			public void run() {
				String device = Utils.getUUID(context).substring(8, 24);
				String url = Utils.getString(context, "baseurl","");
				url += "city.php";
				url += "?device=" + device;
				url += "&province="+ pid;
				url += "&school=" + Const.schoolid;
				url += "&sign=" + MD5Calculator.calculateMD5("zhaoshengapp" + device).substring(8,24);
				jb = Utils.getJson(url);

				// No response at all leads to the network-error toast through message 1.
				if (jb == null) {
					mHandler.sendEmptyMessage(1);

				} else {
					try {
						if (jb.getString("status").equals("1")) {
							ja = jb.getJSONArray("list");
						}

						// A status other than "1" still sends 0, with ja left null, so an empty
						// list is shown.
						mHandler.sendEmptyMessage(0);
					} catch (JSONException e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(1);
					}
				}
			}
		}.start();

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i = new Intent();
				// The position indexes pl in the same order the adapter shows it.
				i.putExtra("cname", pl.get(position).getName());
				i.putExtra("cid", pl.get(position).getId());
				// The caller tells this result apart by code 222 and reads the "cname" and "cid"
				// extras.
				setResult(222, i);
				finish();

			}
		});

	}
	
	
	
	
	/**
	 * Skipped while the activity is finishing, because onDestroy dismisses the dialog then.
	 */
	public void dismissDialog() {
		if (!isFinishing()) {
			if (Loaddialog != null) {
				if (Loaddialog.isShowing()) {
					Loaddialog.dismiss();
				}
			}
		}
	}

	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				dismissDialog();
			}
			// Returning false leaves the back key unconsumed, so the activity still handles it.
			return false;
		}
	};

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
				// ja stays null when the server reports a non-success status
				for (int i = 0; ja != null && i < ja.length(); i++) {
					Prov p = new Prov();
					JSONObject j = ja.getJSONObject(i);
					p.setId(j.getString("id"));
					p.setName(j.getString("name"));
					pl.add(p);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			pa = new ProAdapter(pl, getApplicationContext());
			listview.setAdapter(pa);
			pa.notifyDataSetChanged();
			Loaddialog.dismiss();
			break;
		case 1:
			Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT)
					.show();
			// The dialog is closed so the screen is not left blocked after the error.
			Loaddialog.dismiss();
			break;
		}
		return true;
	}
}
