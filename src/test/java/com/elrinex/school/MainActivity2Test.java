package com.elrinex.school;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrinex.fragment.*;
import com.elrinex.serv.ListServiece;
import com.elrinex.util.Utils;
import com.king.school_3.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivity2Test {
	private ActivityController<MainActivity2> controller;
	private MainActivity2 main;

	private MainActivity2 start(String... prefs) {
		for (int i = 0; i < prefs.length; i += 2) {
			Utils.saveString(RuntimeEnvironment.getApplication(), prefs[i], prefs[i + 1]);
		}
		controller = Robolectric.buildActivity(MainActivity2.class).setup();
		main = controller.get();
		return main;
	}

	@After
	public void destroy() {
		controller.destroy();
	}

	private Object page() {
		shadowOf(Looper.getMainLooper()).idle();
		return main.fManager.findFragmentById(R.id.main_container).getClass();
	}

	private int image(int id) {
		return shadowOf(((ImageButton) main.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void opensHomeWithExtraButtonServiceAndNoUpdateToast() {
		start();
		assertEquals(HomeFragment.class, page());
		assertEquals(View.VISIBLE, main.findViewById(R.id.eight_pager).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.six_pager).getVisibility());
		assertEquals(ListServiece.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
		assertEquals("没有更新", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tabsAndExtraButtonsSwitchPageAndHighlight() {
		start();
		main.findViewById(R.id.second_pager_img).performClick();
		main.findViewById(R.id.second_pager).performClick();
		assertEquals(MyFragment2.class, page());
		assertEquals(R.drawable.icon_zhaosheng_pre, image(R.id.second_pager_img));
		assertEquals(R.drawable.icon_home_nor, image(R.id.first_pager_img));
		assertEquals(main.getResources().getColor(R.color.mainbottom_color_pre),
				((TextView) main.findViewById(R.id.second_pager_tv)).getCurrentTextColor());
		long t = SystemClock.uptimeMillis();
		main.findViewById(R.id.eight_pager_img).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals(MeInfoFragment.class, page());
		assertEquals(R.drawable.me_icon_press, image(R.id.six_pager_img));
		assertEquals(R.drawable.icon_zhaosheng_nor, image(R.id.second_pager_img));
	}

	@Test
	public void backWalksHistoryThenAsksToQuit() {
		start();
		main.switchFragment(LoginFragment.class, null, true, false);
		assertEquals(LoginFragment.class, page());
		main.onBackPressed();
		assertEquals(HomeFragment.class, page());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		main.switchFragment(ZhaoshengFragment2.class, null, true, false);
		assertEquals(ZhaoshengFragment2.class, page());
		main.onBackPressed();
		assertEquals(HomeFragment.class, page());
		main.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否退出应用程序！", shadowOf(dialog).getTitle());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void updateDialogIsCancelableOnlyForForceAppZero() {
		start("download", "http://127.0.0.1/app.apk", "force_app", "0");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("下载更新？", shadowOf(dialog).getTitle());
		assertTrue(shadowOf(dialog).isCancelable());
		assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent view = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://127.0.0.1/app.apk", view.getDataString());
		controller.destroy();
		start("force_app", "1");
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertFalse(shadowOf(dialog).isCancelable());
		assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
	}

	@Test
	public void newIdsShowBadgeAndSetFlags() throws Exception {
		MyFragment2.midFlag = MyFragment2.gmidFlag = MyFragment2.nmidFlag = 0;
		start("serviece_oldMid", "9", "serviece_mid", "12", "serviece_gmid", "3",
				"serviece_oldNmid", "4", "serviece_nmid", "4");
		TestServer.await(() -> image(R.id.second_pager_img) == R.drawable.consultation_prompt);
		assertEquals(1, MyFragment2.midFlag);
		assertEquals(1, MyFragment2.gmidFlag);
		assertEquals(0, MyFragment2.nmidFlag);
	}

	@Test
	public void returnFlagsChooseThePageOnResume() {
		start();
		MainActivity2.MyCareFlag = -1;
		controller.pause().resume();
		assertEquals(ZhaoshengFragment2.class, page());
		assertEquals("careSchool", main.fManager.findFragmentById(R.id.main_container).getArguments().getString("flagTZ"));
		assertEquals(0, MainActivity2.MyCareFlag);
		MainActivity2.MyCareBackFlag = -1;
		controller.pause().resume();
		assertEquals(MeInfoFragment.class, page());
	}

	@Test
	public void bottomBarHidesShowsAndResets() {
		start();
		main.findViewById(R.id.forth_pager).performClick();
		main.hideBottomView();
		assertEquals(View.GONE, main.findViewById(R.id.main_bottomtitle).getVisibility());
		assertEquals(0, ((RelativeLayout.LayoutParams) main.findViewById(R.id.main_container).getLayoutParams()).bottomMargin);
		main.showBottomView();
		main.resetBottomView();
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_bottomtitle).getVisibility());
		assertEquals(R.drawable.icon_home_pre, image(R.id.first_pager_img));
		assertEquals(R.drawable.icon_guide_nor, image(R.id.forth_pager_img));
	}
}
