/*
 * Fires the refresh listener once for a drag that starts with the list at its top and moves down
 * far enough. On ACTION_DOWN the press Y is kept only if the first row is fully visible; on
 * ACTION_UP the distance is compared with 60 dp. Every event still goes on to ListView, so
 * scrolling and clicks work as usual.
 */
package com.elrinex.comui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A ListView that calls its OnRefreshListener when it is pulled down from its top. The refresh
 * lasts until onRefreshComplete, and no other refresh starts before that.
 */
public class MyListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final int PULL_DP = 60;

	private OnRefreshListener refreshListener;
	private boolean isRefreshing = false;
	/**
	 * -1 means no press started at the top.
	 */
	private float startY = -1;

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void onRefreshComplete() {
		isRefreshing = false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			boolean atTop = getFirstVisiblePosition() == 0
					&& (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
			startY = atTop ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_UP:
			float pulled = ev.getY() - startY;
			// At density 2 the release must be more than 120 px below the press; isRefreshing
			// stays true until onRefreshComplete.
			if (startY >= 0 && pulled > PULL_DP * getResources().getDisplayMetrics().density
					&& !isRefreshing && refreshListener != null) {
				isRefreshing = true;
				refreshListener.onRefresh();
			}
			startY = -1;
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
