/*
 * Robolectric tests for DialogueActivity's stranger-message list, run against a local TestServer
 * whose replies are set per script with answer and whose requests are read back with last and
 * asked. page builds a reply of messages with body 正文 plus the id. rows counts the rows of the
 * adapter wrapped by the list's HeaderViewListAdapter, the wrapper that a footer view brings.
 */
package com.elrinex.school;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elrinex.fragment.MyFragment2;
import com.king.school_3.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DialogueActivityTest {

	private static String page(String... ids) {
		String msg = "";
		for (String id : ids) {
			// The JSON uses single quotes, which org.json accepts. Each message is marked new 1,
			// sent by 张三 at time t.
			msg += (msg.isEmpty() ? "" : ",") + "{'new':'1','id':'" + id + "','mbody':'正文" + id
					+ "','type':'0','attach':'','count':'1','login':'张三','pic':'','time':'t','small':''}";
		}
		return "{'status':'1','msg':[" + msg + "]}";
	}

	private static int rows(ListView list) {
		return list.getAdapter() == null ? 0 : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	@Test
	public void pagesWithFooterAndEndsWithNoData() throws Exception {
		TestServer server = new TestServer();
		server.answer("stranger.php", page("9", "8"));
		ListView list = Robolectric.setupActivity(DialogueActivity.class).findViewById(R.id.dialogue_consultation);
		TestServer.await(() -> rows(list) == 2);
		// The first request asks for page 0 at ten per page.
		assertTrue(server.last().contains("&page=0&size=10&"));
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("正文9", ((TextView) first.findViewById(android.R.id.text2)).getText().toString());
		// The reply for the next page is scripted before the footer is clicked, so the click's
		// request finds it.
		server.answer("stranger.php", page("7"));
		// The footer is the wrapper's last position, and getView returns the footer view itself,
		// so clicking it reaches the activity.
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		footer.performClick();
		TestServer.await(() -> rows(list) == 3);
		assertTrue(server.last().contains("&page=1&"));
		// A status other than 1 counts as no more data, so the test expects a toast and a hidden
		// footer.
		server.answer("stranger.php", "{'status':'0'}");
		footer.performClick();
		TestServer.await(() -> "没有数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, footer.getVisibility());
		server.stop();
	}

	@Test
	public void pollsNewestPageWhileInFront() throws Exception {
		TestServer server = new TestServer();
		server.answer("stranger.php", page("9", "8", "7"));
		ActivityController<DialogueActivity> controller = Robolectric.buildActivity(DialogueActivity.class).setup();
		ListView list = controller.get().findViewById(R.id.dialogue_consultation);
		TestServer.await(() -> rows(list) == 3);
		server.answer("stranger.php", page("6"));
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		footer.performClick();
		TestServer.await(() -> rows(list) == 4);
		server.answer("stranger.php", page("10"));
		// Ten seconds of main-looper time trigger a poll of page 0; its one-row reply replaces the
		// list and resets paging, so the next footer click asks for page 1 again.
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		TestServer.awaitPost();
		TestServer.layout(list);
		TestServer.await(() -> rows(list) == 1);
		assertTrue(server.last().contains("&page=0&"));
		footer.performClick();
		TestServer.await(() -> rows(list) == 2);
		assertTrue(server.last().contains("&page=1&"));
		// Pausing sets midFlag to -1 and stops polling: 20 more simulated seconds must send no
		// request.
		controller.pause();
		assertEquals(-1, MyFragment2.midFlag);
		int asked = server.asked.size();
		ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
		// The sleep gives a stray poll's worker thread time to reach the server before the counts
		// are compared.
		Thread.sleep(200);
		assertEquals(asked, server.asked.size());
		server.stop();
	}
}
