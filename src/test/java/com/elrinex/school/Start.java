package com.elrinex.school;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrinex.util.Utils;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts one activity of the app as Android's "am start" would, with Robolectric as the host:
 * -Dactivity (default MainActivity2), -Dextras=k=v,... on the Intent, -Dprefs=k=v,... saved
 * with Utils.saveString first, -Dseconds (default 5). Prints the screen's texts, the latest toast
 * and dialog title, and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		for (String[] kv : pairs("prefs")) {
			Utils.saveString(app, kv[0], kv[1]);
		}
		Intent intent = new Intent(app, Class.forName(System.getProperty("activity", MainActivity2.class.getName())));
		for (String[] kv : pairs("extras")) {
			intent.putExtra(kv[0], kv[1]);
		}
		ActivityController<?> controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
		List<Service> services = new ArrayList<Service>();
		for (Intent s; (s = shadowOf(app).getNextStartedService()) != null;) {
			services.add(Robolectric.buildService(Class.forName(s.getComponent().getClassName()).asSubclass(Service.class), s).create().get());
		}
		for (int i = 0; i < 10 * Integer.getInteger("seconds", 5); i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		}
		View root = controller.get().getWindow().getDecorView();
		printTexts(root);
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("dialog: " + (dialog == null ? null : shadowOf(dialog).getTitle()));
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/screen.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		for (Service s : services) {
			s.onDestroy();
		}
		controller.pause().stop().destroy();
	}

	private static List<String[]> pairs(String property) {
		List<String[]> list = new ArrayList<String[]>();
		for (String kv : System.getProperty(property, "").split(",")) {
			if (kv.contains("=")) {
				list.add(kv.split("=", 2));
			}
		}
		return list;
	}

	private static void printTexts(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("text: " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				printTexts(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
