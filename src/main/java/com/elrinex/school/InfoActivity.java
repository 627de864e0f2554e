/*
 * Opens a content page in a WebView, with its URL built from the stored base URL, the content id
 * and the user credentials. A translucent loading dialog shows while each page loads. The share
 * button passes the current page URL, title and image to a share board. The url field follows
 * links the user opens, so sharing always uses the page on screen.
 */
package com.elrinex.school;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.king.school_3.R;
import com.elrinex.util.Const;
import com.elrinex.util.CustomShareBoard;
import com.elrinex.util.DipPixUtils;
import com.elrinex.util.MD5Calculator;
import com.elrinex.util.Utils;

public class InfoActivity extends Activity implements View.OnClickListener {
	private AnimationDrawable loadingAnimation;
	private Dialog dialog;
	private WebView wb;
	private  ImageButton btn_back;
	private String url = "";
	private ImageView mShareIv;
	private String title,imgUrl,cid;
	private String flagStr = "0";
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);
		Intent intent = getIntent();
		cid = intent.getStringExtra("cid");
		title = intent.getStringExtra("title");
		imgUrl = intent.getStringExtra("imgUrl");
		// The "service" extra decides whether the school parameter is sent.
		flagStr = intent.getStringExtra("service");
		String device = Utils.getUUID(InfoActivity.this).substring(8, 24);
		url = Utils.getString(InfoActivity.this, "baseurl", "");
		url += "html/html.content.php";
		url += "?device=" + device;
		// Service "5" leaves out the school parameter; every other value sends Const.schoolid.
		if (!flagStr.equals("5")) {
			url += "&school=" + Const.schoolid;
		}
		url += "&cid=" + cid;
		url += "&user=" + Utils.getString(InfoActivity.this, "userid", "");
		url += "&token=" + Utils.getString(InfoActivity.this, "token", "");
		url += "&sign=" + MD5Calculator.calculateMD5("zhaoshengapp" + device).substring(8, 24);
		wb = (WebView) findViewById(R.id.wv);
		wb.getSettings().setJavaScriptEnabled(true);
		wb.requestFocus();
		wb.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String murl) {
				view.loadUrl(murl);

				url = murl;
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url,
					Bitmap favicon) {
				// createDialog also replaces loadingAnimation, so the posted start below runs on
				// the animation of this new dialog. An earlier load's dialog goes first.
				if (dialog != null) {
					dialog.dismiss();
				}
				dialog = createDialog();
				dialog.show();
				// The start is posted, so it runs in a later pass of the main loop, after show()
				// has returned.
				new Handler().post(new Runnable() {
					public void run() {
						loadingAnimation.start();
					}
				});
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Only the latest dialog is dismissed here; onPageStarted has already closed any
				// earlier one.
				if (dialog != null) {
					dialog.dismiss();
				}
				super.onPageFinished(view, url);
			}

		});
		wb.loadUrl(url);
		mShareIv = (ImageView)findViewById(R.id.btn_main_right);
		mShareIv.setOnClickListener(this);
		btn_back = (ImageButton)findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
			case R.id.btn_main_right:
			postShare();
			break;
		default:
			break;
		}
	}

	private void postShare() {
		// Shares the last URL loaded by the WebView, not necessarily the one built in onCreate.
		CustomShareBoard shareBoard = new CustomShareBoard(this,imgUrl,title,url);
		shareBoard.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}
	/**
	 * Builds a 120 by 80 dp loading dialog at 0.6 alpha. As a side effect, it replaces
	 * loadingAnimation with the new dialog's animation.
	 */
	public Dialog createDialog() {
		View v1 = View.inflate(InfoActivity.this, R.layout.layout_loading,
				null);
		View loading = v1.findViewById(R.id.loading);
		loading.setVisibility(View.VISIBLE);
		loading.setBackgroundResource(R.drawable.loading_img);
		loadingAnimation = (AnimationDrawable) loading.getBackground();

		Dialog dialog = new Dialog(this, R.style.loading_dialog); // 加载样式
		dialog.setContentView(v1, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		// A cancelable dialog lets the back key close it during a slow load.
		dialog.setCancelable(true); // 返回键是否有用
		Window window = dialog.getWindow(); // 设置属性
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha = 0.6f; // 透明度
		lp.width = DipPixUtils.dip2px(InfoActivity.this, 120); // 宽度
		lp.height = DipPixUtils.dip2px(InfoActivity.this, 80); // 高度

		window.setAttributes(lp);
		return dialog;
	}
}
