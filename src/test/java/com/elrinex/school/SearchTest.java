package com.elrinex.school;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.king.school_3.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	@Test
	public void pickedProvinceAndNameGoToSearchResult() {
		DailogActivity dialog = Robolectric.setupActivity(DailogActivity.class);
		TextView province = dialog.findViewById(R.id.search_provice);
		province.performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = popup.getContentView().findViewById(R.id.popwindow_mylv);
		list.performItemClick(null, 2, 0);
		assertEquals("天津", province.getText().toString());
		assertFalse(popup.isShowing());
		((EditText) dialog.findViewById(R.id.name_school)).setText("大学");
		dialog.findViewById(R.id.search_btn).performClick();
		Intent search = shadowOf(dialog).getNextStartedActivity();
		assertEquals(SearchResultActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("大学#天津#null#null", search.getStringExtra("shuzu_params"));
		dialog.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void searchResultAsksSplitCriteriaAndListsNames() throws Exception {
		TestServer server = new TestServer();
		server.answer("search.php", "{'status':'1','list':[{'id':'1','name':'北京大学'},{'id':'2','name':'清华大学'}]}");
		Intent intent = new Intent().putExtra("shuzu_params", "大学#北京#null#985");
		SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
		ListView list = result.findViewById(R.id.prolist);
		TestServer.await(() -> list.getAdapter() != null);
		assertTrue(server.last().contains("name=大学&province=北京&type=&classtype=985&"));
		assertEquals("清华大学", ((TextView) list.getAdapter().getView(1, null, list)).getText().toString());
		server.answer("search.php", "{'status':'0'}");
		Robolectric.buildActivity(SearchResultActivity.class, intent).setup();
		TestServer.await(() -> "没有数据".equals(ShadowToast.getTextOfLatestToast()));
		server.stop();
	}
}
