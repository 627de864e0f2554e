/*
 * Shows a paged list of messages fetched from stranger.php with a "load more" footer and a refresh
 * every 10 seconds while the screen is in front. getData runs on create and on each footer tap: it
 * requests page number page, then advances it, and appends the rows it gets. getNewData, driven by
 * runnable from onResume until onPause, requests page 0 and replaces all rows. Both build the
 * signed URL and parse the JSON on a new thread, then post the result through mHandler so views,
 * ml and the adapter change only on the main thread. The loading dialog is shown only by getData
 * and is closed by its posted results.
 */
package com.elrinex.school;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.king.school_3.R;
import com.elrinex.adapter.MsgListItem;
import com.elrinex.adapter.StudentDialogueAdapter;
import com.elrinex.fragment.MyFragment2;
import com.elrinex.util.Const;
import com.elrinex.util.MD5Calculator;
import com.elrinex.util.Utils;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 陌生人面板
 *
 */
public class DialogueActivity extends Activity implements OnClickListener {

	private ImageButton mBack; //返回

	private ListView mListView;//咨询列表
	private Activity mContext;
	public ProgressDialog Loaddialog;
	private Handler mHandler = new Handler();
	private StudentDialogueAdapter studentDialogueAdapter;
	/**
	 * Number of the next page getData asks for; starts at 0, goes up by one per request, and the
	 * refresh sets it back to 1.
	 */
	private int page = 0;
	/**
	 * Footer row of the list; tapping it loads the next page, and it is hidden when a load returns
	 * nothing.
	 */
	private View BottomView = null;

	/**
	 * The adapter's rows. Worker threads read a page into their own list, and the main thread
	 * adds it here, so the list view never sees ml change between notifications.
	 */
	Vector<MsgListItem> ml = new Vector<MsgListItem>();//咨询

	@Override
	protected void onResume() {
		super.onResume();
		// The first refresh comes 10 seconds after the screen resumes, not at once.
		mHandler.postDelayed(runnable, 10000);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MyFragment2.midFlag = -1;
		// Stops the refresh loop so no request runs while the screen is in the background.
		mHandler.removeCallbacks(runnable);
	}

	@Override
	protected void onDestroy() {
		// The request may still be running: its late message is dropped with the dialog.
		mHandler.removeCallbacksAndMessages(null);
		Loaddialog.dismiss();
		super.onDestroy();
	}

	//循环执行函数
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			getNewData();
			// Reposting itself makes a 10-second loop that runs until onPause removes the
			// callback.
			mHandler.postDelayed(this, 10000);
		}
	};

	public void dismissDialog() {
		// Skips the dismiss while the activity is finishing, and only dismisses a dialog that
		// exists and is showing.
		if (!this.isFinishing()) {
			if ((Loaddialog != null) && Loaddialog.isShowing()) {
				Loaddialog.dismiss();
			}
		}
	}

	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// The dialog is not cancelable, so the back key press is the only way for the user to
			// close it; returning false still lets the key be handled as usual.
			if ((keyCode == KeyEvent.KEYCODE_BACK)
					&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
				dismissDialog(); // 按下返回键时关闭加载框
			}
			return false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before any content is set, so this call comes first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialogue);

		Loaddialog = new ProgressDialog(this);
		Loaddialog.setMessage("加载中...");
		Loaddialog.setCancelable(false);
		Loaddialog.setCanceledOnTouchOutside(false);
		Loaddialog.setOnKeyListener(onKeyListener);
		mContext = this;
		if (BottomView == null) {
			BottomView = LayoutInflater.from(this).inflate(R.layout.footer,null);
		}
		mBack = (ImageButton) findViewById(R.id.dialogue_back); //返回
		mBack.setOnClickListener(this);//返回监听

		mListView = (ListView) findViewById(R.id.dialogue_consultation); //咨询列表
		// The footer is added before getData sets any adapter on the list.
		mListView.addFooterView(BottomView);
		getData();
		BottomView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				getData();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialogue_back:
			finish();
			break;
		default:
			break;
		}
	}

	private void getData() {
		Loaddialog.show();
		new Thread() {
			@Override
			public void run() {
				// Keeps characters 8 to 23 of the UUID, 16 in all; a UUID shorter than 24
				// characters makes substring throw.
				String device = Utils.getUUID(mContext).substring(8, 24);
				String url = Utils.getString(mContext, "baseurl", "")
						+ "stranger.php";
				url = url + "?device=" + device;
				url = url + "&school=" + Const.schoolid;
				// Post-increment sends the current number and advances it, so the first call asks
				// for page 0 and the next tap for page 1.
				url = url + "&page=" + page++;
				url = url + "&size=" + Const.listsize;
				url = url + "&user=" + Utils.getString(mContext, "userid", "");
				url = url + "&token=" + Utils.getString(mContext, "token", "");
				// The sign is the same 16-character slice, characters 8 to 23, of the MD5 of a
				// fixed prefix joined to the device value.
				url = url
						+ "&sign="
						+ MD5Calculator.calculateMD5("zhaoshengapp" + device)
								.substring(8, 24);
				JSONObject jb = Utils.getJson(url);
				System.out.println("jb == " + jb);
				try {
					// Only a status of "1" counts as data; a null response or any other status
					// goes to the "no data" branch.
					if (jb != null && jb.getString("status").equals("1")) {

						JSONArray ja = jb.getJSONArray("msg");
						final Vector<MsgListItem> rows = new Vector<MsgListItem>();
						for (int i = 0; i < ja.length(); i++) {
							JSONObject j = (JSONObject) ja.get(i);
							MsgListItem m = new MsgListItem();
							// A missing key throws JSONException, and the page is not shown.
							m.setNewnum(j.getString("new"));
							m.setId(j.getString("id"));
							m.setMbody(j.getString("mbody"));
							m.setType(j.getString("type"));
							m.setAttach(j.getString("attach"));
							m.setCount(j.getString("count"));
							m.setLogin(j.getString("login"));
							m.setPic(j.getString("pic"));
							m.setTime(j.getString("time"));
							m.setSmall(j.getString("small"));
							rows.add(m);
						}

						// Rows are built on the worker thread and handed to the main thread in one
						// post, because views may only be touched there.
						mHandler.post(new Runnable() {
							public void run() {
								ml.addAll(rows);
								BottomView.setVisibility(View.VISIBLE);
								studentDialogueAdapter = new StudentDialogueAdapter(
										ml, DialogueActivity.this);
								mListView.setAdapter(studentDialogueAdapter);
								Loaddialog.dismiss();
							}
						});
					} else {

						// Hiding the footer stops further page loads until a later refresh shows
						// it again.
						mHandler.post(new Runnable() {
							public void run() {
								Log.d("strenger msg", "jb is null");
								BottomView.setVisibility(View.GONE);
								Loaddialog.dismiss();
								Toast.makeText(mContext, "没有数据",
										Toast.LENGTH_SHORT).show();
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mHandler.post(new Runnable() {
						public void run() {
							Loaddialog.dismiss();
							BottomView.setVisibility(View.GONE);
							Toast.makeText(mContext, "没有数据", Toast.LENGTH_SHORT)
									.show();
						}
					});
				}
			}
		}.start();
	}

	// 每次获取最新10条数据，
	private void getNewData() {

		// Unlike getData, no loading dialog is shown, so the periodic refresh does not block the
		// screen.
		new Thread() {
			@Override
			public void run() {
				String device = Utils.getUUID(mContext).substring(8, 24);
				String url = Utils.getString(mContext, "baseurl", "")
						+ "stranger.php";
				url = url + "?device=" + device;
				url = url + "&school=" + Const.schoolid; // schoolid
				// Always the first page, so the refresh shows the newest rows whatever page the
				// user has scrolled to.
				url = url + "&page=" + 0;
				url = url + "&size=" + Const.listsize;
				url = url + "&user=" + Utils.getString(mContext, "userid", "");
				url = url + "&token=" + Utils.getString(mContext, "token", "");
				url = url
						+ "&sign="
						+ MD5Calculator.calculateMD5("zhaoshengapp" + device)
								.substring(8, 24);
				JSONObject jb = Utils.getJson(url);
				try {
					// A null response or a status other than "1" leaves the current list
					// untouched, with no message to the user.
					if (jb != null && jb.getString("status").equals("1")) {
						System.out.println("jb == " + jb.toString());
						JSONArray ja = jb.getJSONArray("msg");
						final Vector<MsgListItem> rows = new Vector<MsgListItem>();
						for (int i = 0; i < ja.length(); i++) {
							JSONObject j = (JSONObject) ja.get(i);
							MsgListItem m = new MsgListItem();
							m.setNewnum(j.getString("new"));
							m.setId(j.getString("id"));
							m.setMbody(j.getString("mbody"));
							m.setType(j.getString("type"));
							m.setAttach(j.getString("attach"));
							m.setCount(j.getString("count"));
							m.setLogin(j.getString("login"));
							m.setPic(j.getString("pic"));
							m.setTime(j.getString("time"));
							m.setSmall(j.getString("small"));
							rows.add(m);
						}

						mHandler.post(new Runnable() {
							public void run() {
								// The newest page replaces the rows, so the footer goes on from page 1.
								ml.clear();
								ml.addAll(rows);
								page = 1;
								BottomView.setVisibility(View.VISIBLE);
								studentDialogueAdapter = new StudentDialogueAdapter(
										ml, DialogueActivity.this);
								mListView.setAdapter(studentDialogueAdapter);
							}
						});
					}
				} catch (JSONException e) {
					// A parse failure is only logged; the rows already shown stay as they are.
					e.printStackTrace();
				}
			}
		}.start();
	}
}
