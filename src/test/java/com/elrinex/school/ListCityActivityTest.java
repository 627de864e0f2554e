/*
 * Robolectric tests for ListCityActivity's city list and for the loading dialog that four screens
 * show while their first request runs. A city is returned to the caller by tapping it, and a
 * failed request shows a toast.
 */
package com.elrinex.school;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.elrinex.util.Utils;
import com.king.school_3.R;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ListCityActivityTest {

	@Test
	public void listsCitiesAndReturnsTheTappedOne() throws Exception {
		TestServer server = new TestServer();
		// Province 4 has two cities, and tapping position 1 picks 深圳.
		server.answer("city.php", "{'status':'1','list':[{'id':'401','name':'广州'},{'id':'402','name':'深圳'}]}");
		ListCityActivity city = Robolectric.buildActivity(ListCityActivity.class, new Intent().putExtra("pid", "4")).setup().get();
		ListView list = city.findViewById(R.id.prolist);
		TestServer.await(() -> list.getAdapter() != null);
		assertTrue(server.last().contains("&province=4&"));
		assertEquals(2, list.getAdapter().getCount());
		// The arguments are view, position and id.
		list.performItemClick(null, 1, 1);
		assertEquals(222, shadowOf(city).getResultCode());
		assertEquals("深圳", shadowOf(city).getResultIntent().getStringExtra("cname"));
		assertEquals("402", shadowOf(city).getResultIntent().getStringExtra("cid"));
		assertTrue(city.isFinishing());
		server.stop();
	}

	@Test
	public void noAnswerShowsNetworkError() throws Exception {
		// A stopped server answers nothing, so the screen's request fails and it shows 网络异常.
		new TestServer().stop();
		Robolectric.buildActivity(ListCityActivity.class, new Intent().putExtra("pid", "4")).setup();
		TestServer.await(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The same for each screen that shows a loading dialog while its first request runs. */
	@Test
	public void leavingWhileLoadingDismissesTheDialog() throws Exception {
		// Threads alive before the test, so that only workers started here are joined later.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		// A bound socket that never accepts keeps every request waiting, so each screen is still
		// loading when it is torn down.
		try (ServerSocket silent = new ServerSocket(0)) {
			Utils.saveString(RuntimeEnvironment.getApplication(), "baseurl", "http://127.0.0.1:" + silent.getLocalPort() + "/");
			for (Class<? extends Activity> screen : Arrays.asList(ListCityActivity.class, SearchResultActivity.class,
					DialogueActivity.class, UserinfoActivity2.class)) {
				// One intent carries every extra that the four screens need.
				Intent extras = new Intent().putExtra("pid", "4").putExtra("shuzu_params", "大学#null#null#null").putExtra("userid", "2");
				ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, extras).setup();
				Dialog loading = ShadowDialog.getLatestDialog();
				assertTrue(loading.isShowing());
				// Runs the full teardown, whose onDestroy must dismiss the dialog.
				controller.pause().stop().destroy();
				assertFalse(screen.getSimpleName(), loading.isShowing());
			}
		}
		// The requests fail once the socket is closed. Their late messages run here, not in the next test.
		for (Thread worker : Thread.getAllStackTraces().keySet()) {
			// Plain java.lang.Thread objects are named Thread-N by default, which is how the
			// screens' workers are picked out.
			if (!before.contains(worker) && worker.getName().startsWith("Thread-")) {
				// Waits up to 5 s for each worker, so its result is posted before the looper is
				// idled.
				worker.join(5000);
			}
		}
		// Runs those posted messages on this test's destroyed screens.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
