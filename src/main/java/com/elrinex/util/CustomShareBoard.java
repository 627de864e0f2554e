package com.elrinex.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

/**
 * The board that offers to share a page. The share SDK that Const.DESCRIPTOR names is not
 * available, so the page is sent through Android's own chooser.
 */
public class CustomShareBoard extends PopupWindow implements View.OnClickListener {

	private Activity mActivity;
	private String mTitle;
	private String mUrl;

	public CustomShareBoard(Activity activity, String imgUrl, String title, String url) {
		super(activity);
		mActivity = activity;
		mTitle = title;
		mUrl = url;
		Button shareBtn = new Button(activity);
		shareBtn.setText("分享");
		shareBtn.setOnClickListener(this);
		setContentView(shareBtn);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
	}

	@Override
	public void onClick(View v) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, mTitle);
		send.putExtra(Intent.EXTRA_TEXT, mTitle + " " + mUrl);
		mActivity.startActivity(Intent.createChooser(send, "分享"));
		dismiss();
	}
}
