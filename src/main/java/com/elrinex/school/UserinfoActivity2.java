/*
 * Shows one user's profile and lets the viewer add that user as a friend or open a chat with them.
 * onCreate reads the target id from the Intent, shows a blocking progress dialog and requests
 * userinfo.php on a background thread. It then posts the JSON fields into the views on the main
 * thread through mHandler. The ismyfrend flag taken from that response decides what the single
 * action button does: call addFriend, which posts to friend.php and flips the flag on success, or
 * start ConversationActivity. Each failure path shown dismisses the dialog and shows a toast.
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.king.school_3.R;
import com.elrinex.imageloader.ImageLoader;
import com.elrinex.myview.CircularImage;
import com.elrinex.util.Const;
import com.elrinex.util.MD5Calculator;
import com.elrinex.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserinfoActivity2 extends Activity  implements Handler.Callback{
	private Context mContext;
	private ImageButton btn_back;
	private String userid;
	private String isuser;
	private CircularImage head;
	private TextView tv_memo;
	private TextView tv_name;
	private TextView tv_id;
	private Button btn_send;
	private TextView tv_logintime;
	private TextView tv_retime;
	private TextView tv_fans;
	private TextView tv_frends;
	private TextView tv_pro;
	private TextView tv_city;
	private TextView tv_school;
	private TextView tv_type;
	/**
	 * Stays "0" until the profile response arrives, so a tap before loading finishes goes to
	 * addFriend.
	 */
	private String ismyfrend = "0";
	public ProgressDialog Loaddialog;
	private Handler mHandler;
	/**
	 * Filled from the response's name and pic fields and passed to ConversationActivity; still
	 * empty if the button is tapped before the response arrives.
	 */
	private String loginname = "";
	private String picurl = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_userinfo);
		mContext = this;
		mHandler = new Handler(this);
		Intent i = getIntent();
		// Must be present, because equals is called on it below and it is sent as the id
		// parameter.
		userid = i.getStringExtra("userid");//加载用户信息
		isuser = i.getStringExtra("isuser");
		Loaddialog = new ProgressDialog(this);
		Loaddialog.setMessage("加载中...");
		// The dialog cannot be cancelled by touch or the default back handling; onKeyListener
		// dismisses it on a back key press instead.
		Loaddialog.setCancelable(false);
		Loaddialog.setCanceledOnTouchOutside(false);
		Loaddialog.setOnKeyListener(onKeyListener);
		Loaddialog.show();
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UserinfoActivity2.this.finish();
			}
		});
		btn_send = (Button) findViewById(R.id.btn_sendmsg);
		head = (CircularImage) findViewById(R.id.head);
		tv_memo = (TextView) findViewById(R.id.memo);
		tv_name = (TextView) findViewById(R.id.name);
		tv_id = (TextView) findViewById(R.id.id);
		tv_id.setText(userid);
		tv_logintime = (TextView) findViewById(R.id.logintime);
		tv_retime = (TextView) findViewById(R.id.registtime);
		tv_fans = (TextView) findViewById(R.id.fans);
		tv_frends = (TextView) findViewById(R.id.frends);
		tv_pro = (TextView) findViewById(R.id.proname);
		tv_city = (TextView) findViewById(R.id.cityname);
		tv_school = (TextView) findViewById(R.id.school);
		tv_type = (TextView) findViewById(R.id.type);
		// Hides the action button when the profile is the logged-in user's own id.
		if(userid.equals(Utils.getString(mContext, "userid", ""))){
			btn_send.setVisibility(View.GONE);
		}
		
		btn_send.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(ismyfrend.equals("0")){
					addFriend();
			
				}else{
					// With isuser "1" the button only finishes this screen instead of starting
					// another ConversationActivity; the Intent built below also sets isuser to
					// "1".
					if(isuser!=null&&isuser.equals("1")){
						finish();
					}else{
						Intent i = new Intent(mContext,ConversationActivity.class);
						i.putExtra("isuser","1");
						i.putExtra("yourid", userid);
						i.putExtra("name",loginname);
						i.putExtra("pic", picurl);
						startActivity(i);
					}

				}
			}
		});
		new Thread(){
			public void run() {
				// Takes characters 8 to 23 of the device UUID, 16 characters, so the UUID must be
				// at least 24 characters long.
				String device = Utils.getUUID(mContext).substring(8,24);
				String url = Utils.getString(mContext, "baseurl", "")+"userinfo.php";
				url = url+"?device="+device;
				url = url+"&school="+Const.schoolid;
				url = url+"&id="+userid;
				url = url+"&user="+Utils.getString(mContext, "userid", "");
				url = url+"&token="+Utils.getString(mContext, "token", "");
				// The sign is characters 8 to 23 of the MD5 string of a fixed prefix joined to the
				// same device value, so it changes only with the device.
				url = url+"&sign="+MD5Calculator.calculateMD5("YOUR_SIGN_SALT"+device).substring(8,24);
				final JSONObject jo = Utils.getJson(url);
				// A null result is handled like a non-success status, with a "网络异常" (network
				// error) toast.
				if(jo!=null){
					try {
						if(jo.getString("status").equals("1")){
							// The views may only be changed on the main thread, so the parsed
							// fields are applied inside a posted Runnable.
							mHandler.post(new Runnable() {
								public void run() {
									try {
										tv_name.setText(jo.getString("name"));
										loginname = jo.getString("name");
										tv_memo.setText(jo.getString("login"));
										tv_logintime.setText(jo.getString("lasttime"));
										tv_retime.setText(jo.getString("regtime"));
										tv_fans.setText(jo.getString("fans"));
										tv_frends.setText(jo.getString("friend"));
										tv_pro.setText(jo.getString("province"));
										tv_city.setText(jo.getString("city"));
										tv_school.setText(jo.getString("mschool"));
										// An admin value of "1" shows the teacher label "老师";
										// anything else shows the student label "学生".
										if(jo.getString("admin").equals("1")){
											tv_type.setText("老师");
										}else{
											tv_type.setText("学生");
										}
										ismyfrend = jo.getString("isfriend");
										if(ismyfrend.equals("0")){
											btn_send.setText("添加好友");
										}else{
											btn_send.setText("发送消息");
										}
										// An empty pic skips image loading and leaves the layout's
										// default head image, but the empty value is still stored
										// in picurl.
										if(!jo.getString("pic").equals("")){
											ImageLoader.getInstances().displayImage(jo.getString("pic"), head);
										}
										picurl = jo.getString("pic");
										// The dialog is dismissed only after every field is read;
										// a missing key jumps to the catch below, which dismisses
										// it instead.
										Loaddialog.dismiss();
									}catch (JSONException e) {
										e.printStackTrace();
										mHandler.post(new Runnable() {
											
											@Override
											public void run() {
												Loaddialog.dismiss();
												Toast.makeText(mContext,"返回数据格式不对", Toast.LENGTH_SHORT).show();
											}
										});
										
									}
								}
							});
							
						}else{
							mHandler.post(new Runnable() {
								
								@Override
								public void run() {
									Loaddialog.dismiss();
									Toast.makeText(mContext,"网络异常",Toast.LENGTH_SHORT).show();
								}
							});
									
						}
					} catch (Exception e) {
						e.printStackTrace();
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								Loaddialog.dismiss();
								Toast.makeText(mContext,"返回数据格式不对", Toast.LENGTH_SHORT).show();
							}
						});
						
					}
				}else{
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							Loaddialog.dismiss();
							Toast.makeText(mContext,"网络异常", Toast.LENGTH_SHORT).show();
						}
					});
					
				}
				
			};
		}.start();
		
		
	}
	
	public void dismissDialog() {
		// Dismisses only while the activity is not finishing and the dialog is actually shown.
		if(!UserinfoActivity2.this.isFinishing() && (Loaddialog!=null)&&Loaddialog.isShowing()){
			Loaddialog.dismiss();
			
		}
	}
	
	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					dismissDialog();
				}
			}
			// Returning false lets the dialog's default key handling continue after the dismiss.
			return false;
		}
	};

	private void addFriend(){
		
		new Thread(){
			public void run() {
				// addFriend runs its work on a worker thread, so showing the dialog has to be
				// posted to the main thread.
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						Loaddialog.show();
					}
				});
				
				String device = Utils.getUUID(mContext).substring(8,24);
				String url = Utils.getString(mContext, "baseurl", "")+"friend.php";
				url = url+"?device="+device;
				url = url+"&act="+"add";
				url = url+"&flist="+userid;
				url = url+"&school="+Const.schoolid;
				url = url+"&user="+Utils.getString(mContext, "userid", "");
				url = url+"&token="+Utils.getString(mContext, "token", "");
				url = url+"&sign="+MD5Calculator.calculateMD5("YOUR_SIGN_SALT"+device).substring(8,24);
				JSONObject json = Utils.getJson(url);
				try {
					if(json.getString("status").equals("1")){
						
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(mContext,"添加成功", Toast.LENGTH_SHORT).show();
								// After success the next tap on the button opens the conversation
								// instead of adding the friend again.
								ismyfrend = "1";
								btn_send.setText("发送消息");
								Loaddialog.dismiss();
							}
						});
	
					} else {
						// A status other than "1" is thrown so it shares the failure toast and
						// dismiss below.
						throw new JSONException("status " + json.getString("status"));
					}
					
				} catch (Exception e) {
					// also covers a null response when the request fails, and a status other than "1"
					e.printStackTrace();
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							Toast.makeText(mContext,"添加失败", Toast.LENGTH_SHORT).show();
							Loaddialog.dismiss();
						}
					});
				}


			};
		}.start();
	
		
		
	}



	@Override
	protected void onDestroy() {
		// The request may still be running: its late message is dropped with the dialog.
		mHandler.removeCallbacksAndMessages(null);
		// Dismisses the dialog so it does not stay attached to a destroyed activity.
		Loaddialog.dismiss();
		super.onDestroy();
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Returns false for every message: the handler is used only to post Runnables.
		return false;
	}
	
}
