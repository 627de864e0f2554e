/*
 * Robolectric tests for HomeNextListActivity's paged portal list, each run against a fresh
 * TestServer that is stopped after the test. page(first, rows) builds a reply whose list items are
 * numbered from first, each with one portal whose title, pic and cid carry that number. open
 * starts the screen for portal 5 with a title. rows counts the wrapped adapter's rows, footer
 * fetches the footer view, and pull sends a press near the top and a release 395 px lower.
 */
package com.elrinex.school;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elrinex.util.Utils;
import com.king.school_3.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeNextListActivityTest {
	private TestServer server;
	private HomeNextListActivity activity;
	private ListView list;

	@Before
	public void startServer() throws Exception {
		server = new TestServer();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private static String page(int first, int rows) {
		String list = "";
		for (int id = first; id < first + rows; id++) {
			list += (list.isEmpty() ? "" : ",") + "{'id':'" + id + "','count':1,'portal':[{'title':'标题" + id
					+ "','subtitle':'','pic':'p" + id + ".png','cid':'c" + id + "','time':'t','view':'1'}]}";
		}
		return "{'status':'1','list':[" + list + "]}";
	}

	private void open() throws Exception {
		// url_id becomes the portal parameter and, in lastid5, the preference key that keeps the
		// last loaded id.
		Intent intent = new Intent().putExtra("url_id", "5").putExtra("homenext_title", "招生资讯");
		activity = Robolectric.buildActivity(HomeNextListActivity.class, intent).setup().get();
		list = activity.findViewById(R.id.homenext_mylv);
	}

	private int rows() {
		return list.getAdapter() == null ? 0 : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	private View footer() {
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	private void pull() {
		long t = SystemClock.uptimeMillis();
		// The obtain arguments are down time, event time, action, x, y and meta state.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 5, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 400, 0));
	}

	@Test
	public void showsTitleAndPagesWithTheSavedLastId() throws Exception {
		server.answer("portallist.php", page(1, 10));
		open();
		TestServer.await(() -> rows() == 10);
		assertEquals("招生资讯", ((TextView) activity.findViewById(R.id.home_next_title)).getText());
		// No last id is saved yet, so the first request sends last empty.
		assertTrue(server.last().contains("&portal=5&last=&size=10&"));
		server.answer("portallist.php", page(11, 3));
		// Two clicks in a row must send only one request: asked stays at 2 below.
		footer().performClick();
		footer().performClick();
		TestServer.awaitPost();
		TestServer.layout(list);
		TestServer.await(() -> rows() == 13);
		// The second page continues after 10, the id of the first page's last row.
		assertTrue(server.last().contains("&portal=5&last=10&"));
		assertEquals(2, server.asked.size());
		// A reply with no list marks the end, so the test expects a toast and a hidden footer.
		server.answer("portallist.php", "{'status':'1'}");
		footer().performClick();
		TestServer.await(() -> "没有数据了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, footer().getVisibility());
	}

	@Test
	public void failedLoadOffersRetry() throws Exception {
		// With no scripted answer the load fails, and the message view offers a retry. Tapping it
		// loads again.
		open();
		TextView message = activity.findViewById(R.id.homenext_list_message);
		TestServer.await(() -> "暂无数据,点此重试".equals(message.getText().toString()));
		server.answer("portallist.php", page(1, 2));
		message.performClick();
		TestServer.await(() -> rows() == 2);
	}

	@Test
	public void pullRefreshesFromTheFirstRowAndClearsTheCursor() throws Exception {
		server.answer("portallist.php", page(1, 10));
		open();
		TestServer.await(() -> rows() == 10);
		// With the answers cleared the refresh fails, yet the saved cursor must already be empty
		// by then.
		server.answers.clear();
		pull();
		TestServer.await(() -> "暂无数据,点此重试".equals(((TextView) activity.findViewById(R.id.homenext_list_message)).getText().toString()));
		assertEquals("", Utils.getString(activity, "lastid5", ""));
		server.answer("portallist.php", page(30, 4));
		pull();
		TestServer.await(() -> rows() == 4);
		assertTrue(server.last().contains("&last=&"));
		// page(30, 4) holds ids 30 to 33, so the saved cursor becomes 33.
		assertEquals("33", Utils.getString(activity, "lastid5", ""));
	}

	@Test
	public void emptyListsLoadAndRefresh() throws Exception {
		server.answer("portallist.php", "{'status':'1','list':[]}");
		open();
		TestServer.await(() -> list.getAdapter() != null);
		ListAdapter first = list.getAdapter();
		pull();
		// An empty list must still give a new adapter object on refresh, which is what the wait
		// checks for.
		TestServer.await(() -> list.getAdapter() != first);
	}

	@Test
	public void tappedPortalOpensInfoActivity() throws Exception {
		server.answer("portallist.php", page(1, 3));
		open();
		TestServer.await(() -> rows() == 3);
		((ViewGroup) list.getAdapter().getView(1, null, list)).getChildAt(0).performClick();
		Intent info = shadowOf(activity).getNextStartedActivity();
		assertEquals(InfoActivity.class.getName(), info.getComponent().getClassName());
		assertEquals("c2", info.getStringExtra("cid"));
		assertEquals("标题2", info.getStringExtra("title"));
		assertEquals("p2.png", info.getStringExtra("imgUrl"));
		assertEquals("1", info.getStringExtra("service"));
	}
}
