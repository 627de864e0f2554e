/*
 * Shows a paged list of portal entries for the portal id passed in the intent. Three worker-thread
 * loaders fetch JSON from portallist.php: getData for the first load, getnewData for
 * pull-to-refresh and getMoreData for a tap on the footer. Each loader parses every "list" entry
 * and its nested "portal" array into ProtalListItem objects, then saves the last row id under
 * "lastid"+portalid as the paging cursor. Results reach the main thread as Handler messages, and
 * the what code picks the UI update in handleMessage. PiList is the list the adapter shows, and
 * the cursor preference is shared by all three loaders.
 */
package com.elrinex.school;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.king.school_3.R;
import com.elrinex.adapter.PilistAdapter2;
import com.elrinex.bean.Portal;
import com.elrinex.bean.ProtalListItem;
import com.elrinex.comui.MyListView;
import com.elrinex.util.Const;
import com.elrinex.util.MD5Calculator;
import com.elrinex.util.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeNextListActivity extends Activity implements Handler.Callback {
	private Handler mHandler;
	private  ImageButton mIB;
	private  TextView mTV;
	private  MyListView listview;
	PilistAdapter2 pa;
	/**
	 * The adapter's list: getData appends to it, case 2 replaces it with PinewList, and case 4
	 * appends a further page.
	 */
	private ArrayList<ProtalListItem> PiList = new ArrayList<ProtalListItem>();
	/**
	 * Rebuilt from scratch by each refresh, so the shown list is only swapped out once the whole
	 * page has parsed.
	 */
	private ArrayList<ProtalListItem> PinewList = new ArrayList<ProtalListItem>();
	private HomeNextListActivity context;
	/**
	 * Set while getData runs, so initEvent starts a first load only when the list is empty and no
	 * load is already running.
	 */
	private boolean isRun = false;
	/**
	 * Volatile because the worker thread clears it while the main thread reads it on each footer
	 * tap.
	 */
	private volatile boolean isMore = false;
	private View BottomView = null;
	private  View footerPro;
	private  TextView tv_footertip ;
	private LayoutInflater mInflater = null;
	private String portalid;
	private TextView tv_message;
	private String strTitle;
	private String flag="1";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		 setContentView(R.layout.activity_home_nextlist);
		 mHandler = new Handler(this);
		 context=this;
		 // Used both as the portal request parameter and as the suffix of the cursor preference
		 // key.
		 portalid = getIntent().getStringExtra("url_id");
		 strTitle = getIntent().getStringExtra("homenext_title");
		 // initView has to run before initEvent, which uses mInflater, listview, mIB and mTV.
		 initView();
		 initEvent();
	}
	private void initEvent() {
		if((PiList==null||PiList.size()==0)&&!isRun){
			getData();
		}
		listview.setonRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// getnewData rewrites the cursor from the fresh first page once it has parsed.
				Utils.removeString(context, "lastid"+portalid); //清除本地的最后一条保存
				getnewData();
				
				// The footer is shown again and reset, since a failed load-more hides it.
				BottomView.setVisibility(View.VISIBLE);
				footerPro.setVisibility(View.GONE);
				tv_footertip.setText("点击加载更多");
			}
		});
		// The footer is inflated only once; removing it before adding keeps it from being attached
		// twice.
		if(BottomView == null) {
			BottomView = mInflater.inflate(R.layout.footer, null);
			footerPro = BottomView.findViewById(R.id.fooder_progressBar);
			BottomView.findViewById(R.id.tv_visible).setVisibility(View.INVISIBLE);
			tv_footertip = (TextView) BottomView.findViewById(R.id.footer_tipsTextView);
		}
		listview.removeFooterView(BottomView);
		listview.addFooterView(BottomView);
		BottomView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				footerPro.setVisibility(View.VISIBLE);
				tv_footertip.setText("加载中..");
				getMoreData();
			}
		});
		mIB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTV.setText(strTitle);
	}
	private void initView() {
		mInflater = LayoutInflater.from(this);
		mIB = (ImageButton)findViewById(R.id.home_next_back);
		mTV = (TextView)findViewById(R.id.home_next_title);
		listview = (MyListView) findViewById(R.id.homenext_mylv);
		tv_message=(TextView)findViewById(R.id.homenext_list_message);
	}
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// A new adapter is built over PiList, which getData has already filled.
			pa = new PilistAdapter2(PiList, context, flag);
			listview.setAdapter(pa);
			pa.notifyDataSetChanged();
			break;
		case 1:
			listview.onRefreshComplete();
			tv_message.setText("暂无数据,点此重试");
			// The message view becomes a retry button that runs the first-page load again.
			tv_message.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tv_message.setText("加载中...");
					getData();
				}
			});
			break;
		case 2:
			// The refreshed page replaces the old list, and setSelection(0) moves back to the top.
			PiList = PinewList;
			pa = new PilistAdapter2(PiList, context, flag);
			listview.setAdapter(pa);
			listview.setSelection(0);
			pa.notifyDataSetChanged();
			listview.onRefreshComplete();
			break;
		case 3:
			listview.onRefreshComplete();
			break;
		case 4:
			// msg.obj is the page list that getMoreData built.
			PiList.addAll((ArrayList<ProtalListItem>) msg.obj);
			footerPro.setVisibility(View.GONE);
			tv_footertip.setText("点击加载更多");
			pa.notifyDataSetChanged();
			break;
		}
		return true;
	}
	
	private void getnewData() {
		new Thread() {
			@Override
			public void run() {
				// Passing "" sends an empty last parameter, without reading the saved cursor.
				String url = getListUrl("");
				JSONObject jb = Utils.getJson(url);
				try {
					PinewList = new ArrayList<ProtalListItem>();
					if (jb != null
							&& jb.getString("status").equals("1")) {
						JSONArray ja = jb.getJSONArray("list");
						for (int i = 0; i < ja.length(); i++) {
							JSONObject j = ja.getJSONObject(i);
							ProtalListItem pi = new ProtalListItem();
							pi.setId(j.getString("id"));
							pi.setConunt(j.getInt("count"));
							JSONArray jaa = j.getJSONArray("portal");
							for (int k = 0; k < jaa.length(); k++) {
								JSONObject jo = jaa.getJSONObject(k);
								Portal p = new Portal();
								p.setTitile(jo.getString("title"));
								p.setSubtitle(jo.getString("subtitle"));
								p.setPic(jo.getString("pic"));
								p.setCid(jo.getString("cid"));
								p.setTime(jo.getString("time"));
								p.setView(jo.getString("view"));
								pi.getPlist().add(p);
							}
							PinewList.add(pi);
						}
						// The id of the last row, if any, is saved as the cursor for the next page.
						if (PinewList.size() > 0) {
							Utils.saveString(context, "lastid"+portalid, PinewList
									.get(PinewList.size() - 1).getId());
						}
						mHandler.sendEmptyMessage(2);
					} else {
						mHandler.sendEmptyMessage(1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(1);
				}
			}
		}.start();
	}

	/**
	 * Fetches the page after the saved cursor and hands it to case 4 rather than touching PiList
	 * off the main thread.
	 */
	private void getMoreData() {
		// One page at a time, so a second tap cannot fetch with the same cursor.
		if (isMore) return;
		isMore = true;
		new Thread() {
			@Override
			public void run() {
				// Passing null makes getListUrl read the cursor saved by the previous load.
				String url = getListUrl(null);
				JSONObject jb = Utils.getJson(url);
				try {
					if (jb != null
							&& jb.getString("status").equals("1")) {
						
						JSONArray ja = jb.getJSONArray("list");
						// The page is appended to PiList on the main thread, in case 4.
						ArrayList<ProtalListItem> more = new ArrayList<ProtalListItem>();
						for (int i = 0; i < ja.length(); i++) {
							JSONObject j = ja.getJSONObject(i);
							ProtalListItem pi = new ProtalListItem();
							pi.setId(j.getString("id"));
							pi.setConunt(j.getInt("count"));
							JSONArray jaa = j.getJSONArray("portal");
							for (int k = 0; k < jaa.length(); k++) {
								JSONObject jo = jaa.getJSONObject(k);
								Portal p = new Portal();
								p.setTitile(jo.getString("title"));
								p.setSubtitle(jo.getString("subtitle"));
								p.setPic(jo.getString("pic"));
								p.setCid(jo.getString("cid"));
								p.setTime(jo.getString("time"));
								p.setView(jo.getString("view"));
								pi.getPlist().add(p);
							}
							more.add(pi);
						}
						if (more.size() > 0) {
							Utils.saveString(context, "lastid"+portalid, more
									.get(more.size() - 1).getId());
						}
						mHandler.obtainMessage(4, more).sendToTarget();
					}else{
						mHandler.sendEmptyMessage(1);
					}
				} catch (JSONException e) {
					e.printStackTrace();

					// A JSON error, such as a missing key, hides the footer and shows a toast on
					// the main thread.
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							BottomView.setVisibility(View.GONE);
							Toast.makeText(context, "没有数据了", Toast.LENGTH_SHORT).show();
						}
					});
				}
				// Cleared after every outcome, so the next tap can fetch again.
				isMore = false;
			}
		}.start();
	}

	/**
	 * Unlike getnewData, this appends straight into PiList, which case 0 then wraps in an adapter.
	 */
	private void getData() {
		isRun = true;
		new Thread() {
			@Override
			public void run() {
				String url = getListUrl("");
				JSONObject jb = Utils.getJson(url);
				try {
					if (jb != null
							&& jb.getString("status").equals("1")) {
						JSONArray ja = jb.getJSONArray("list");
						for (int i = 0; i < ja.length(); i++) {
							JSONObject j = ja.getJSONObject(i);
							ProtalListItem pi = new ProtalListItem();
							pi.setId(j.getString("id"));
							pi.setConunt(j.getInt("count"));
							JSONArray jaa = j.getJSONArray("portal");
							for (int k = 0; k < jaa.length(); k++) {
								JSONObject jo = jaa.getJSONObject(k);
								Portal p = new Portal();
								p.setTitile(jo.getString("title"));
								p.setSubtitle(jo.getString("subtitle"));
								p.setPic(jo.getString("pic"));
								p.setCid(jo.getString("cid"));
								p.setTime(jo.getString("time"));
								p.setView(jo.getString("view"));
								pi.getPlist().add(p);
							}
							PiList.add(pi);
						}
						if (PiList.size() > 0) {
							Utils.saveString(context, "lastid"+portalid, PiList
									.get(PiList.size() - 1).getId());
						}
						// isRun is cleared before the message is sent, so the retry path in case 1
						// can start a new load.
						isRun = false;
						mHandler.sendEmptyMessage(0);
					} else {
						isRun = false;
						mHandler.sendEmptyMessage(1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					isRun = false;
					mHandler.sendEmptyMessage(1);
				}
				isRun = false;
			}
		}.start();
	}
	
	/**
	 * Builds the list URL from the stored base URL. When lastid is null, the saved cursor is used:
	 * with "lastid"+portalid saved as "42", the URL ends up with "&last=42". When lastid is "",
	 * the URL gets "&last=".
	 */
	private String getListUrl(String lastid){
		// Characters 8 to 23 of the UUID, 16 in all, identify the device.
		String device = Utils.getUUID(context).substring(8,24);
		String url = Utils.getString(context, "baseurl", "");
		url += "portallist.php";
		url += "?device=" + device;
		url += "&school=" + Const.APP;
		url += "&portal=" + portalid;
		if (lastid==null) {
			url += "&last=" + Utils.getString(context, "lastid"+portalid, "");
		}else {
			url += "&last=" + lastid;
		}
		url += "&size=" + Const.listsize;
		url += "&user=" + Utils.getString(context, "userid", "");
		url += "&token=" + Utils.getString(context, "token", "");
		// The sign is characters 8 to 23 of the MD5 of a fixed prefix joined to the same
		// 16-character device string.
		url += "&sign=" + MD5Calculator.calculateMD5("zhaoshengapp" + device).substring(8, 24);
		return url;
	}
	
}
