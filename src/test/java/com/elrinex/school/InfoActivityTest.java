/*
 * Robolectric tests for InfoActivity, which loads a content page into a WebView, shows a dialog
 * while pages load and shares the page. open saves a local base URL and starts the screen with cid
 * 42 and the given service flag.
 */
package com.elrinex.school;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;

import com.elrinex.util.Utils;
import com.king.school_3.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {

	private InfoActivity open(String service) {
		Utils.saveString(RuntimeEnvironment.getApplication(), "baseurl", "http://localhost:1/");
		Intent intent = new Intent().putExtra("cid", "42").putExtra("title", "招生").putExtra("imgUrl", "").putExtra("service", service);
		return Robolectric.buildActivity(InfoActivity.class, intent).setup().get();
	}

	@Test
	public void loadsContentUrlWithSchoolUnlessServiceFive() {
		String url = shadowOf((WebView) open("1").findViewById(R.id.wv)).getLastLoadedUrl();
		assertTrue(url.startsWith("http://localhost:1/html/html.content.php?device="));
		// With service 1 the school parameter comes before cid.
		assertTrue(url.contains("&school=3&cid=42&"));
		url = shadowOf((WebView) open("5").findViewById(R.id.wv)).getLastLoadedUrl();
		// With service 5 the school parameter is left out.
		assertTrue(url.contains("&cid=42&") && !url.contains("school="));
	}

	@Test
	public void loadingDialogFollowsPageAndShareSendsCurrentUrl() {
		InfoActivity info = open("1");
		WebView web = info.findViewById(R.id.wv);
		WebViewClient client = shadowOf(web).getWebViewClient();
		// The client's callbacks are called directly, and idling the main looper lets the dialog
		// that opens on page start appear.
		client.onPageStarted(web, "u", null);
		shadowOf(Looper.getMainLooper()).idle();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		client.onPageFinished(web, "u");
		assertFalse(loading.isShowing());
		// Links stay in the WebView: the client returns true and loads the URL itself.
		assertTrue(client.shouldOverrideUrlLoading(web, "http://localhost:1/next"));
		assertEquals("http://localhost:1/next", shadowOf(web).getLastLoadedUrl());
		// Sharing must send the page now shown, not the URL the screen started with.
		info.findViewById(R.id.btn_main_right).performClick();
		PopupWindow board = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(board.isShowing());
		// The board's content view is its share button. Clicking it starts a chooser around
		// ACTION_SEND and dismisses the board.
		board.getContentView().performClick();
		Intent chooser = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://localhost:1/next"));
		assertFalse(board.isShowing());
	}
}
