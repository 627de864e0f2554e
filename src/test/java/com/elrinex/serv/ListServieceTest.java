package com.elrinex.serv;

import static org.junit.Assert.*;

import android.content.Context;

import com.elrinex.school.TestServer;
import com.elrinex.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class ListServieceTest {
	private Context app = RuntimeEnvironment.getApplication();

	@Test
	public void getJsonParsesJsonAndGivesNullOtherwise() throws Exception {
		TestServer server = new TestServer();
		server.answer("a.php", "{'status':'1'}");
		server.answer("b.php", "<html>");
		assertEquals("1", Utils.getJson(server.url() + "a.php").getString("status"));
		assertNull(Utils.getJson(server.url() + "b.php"));
		assertNull(Utils.getJson(server.url() + "missing.php"));
		server.stop();
		assertNull(Utils.getJson(server.url() + "a.php"));
	}

	@Test
	public void pollsRefreshAndStoresIdsUntilDestroyed() throws Exception {
		TestServer server = new TestServer();
		Utils.saveString(app, "loop", "1");
		Utils.saveString(app, "serviece_mid", "4");
		server.answer("refresh.php", "{'status':'1','mid':'7','gmid':'3','nmid':'2','mid_last':'','gmid_last':'','nmid_last':''}");
		ServiceController<ListServiece> service = Robolectric.buildService(ListServiece.class).create();
		TestServer.await(() -> Utils.getString(app, "serviece_nmid", "").equals("2"));
		assertEquals("7", Utils.getString(app, "serviece_mid", ""));
		assertTrue(server.last().startsWith("refresh.php?device=") && server.last().contains("&mid=4&gmid=&nmid=&"));
		assertEquals("4", Utils.getString(app, "serviece_oldMid", ""));
		assertEquals("3", Utils.getString(app, "serviece_gmid", ""));
		server.answer("refresh.php", "{'status':'1','mid':'','gmid':'5','nmid':'2','mid_last':'7','gmid_last':'3','nmid_last':'2'}");
		TestServer.await(() -> Utils.getString(app, "serviece_oldNmid", "").equals("2"));
		assertEquals("5", Utils.getString(app, "serviece_gmid", ""));
		assertEquals("7", Utils.getString(app, "serviece_mid", ""));
		assertEquals("7", Utils.getString(app, "serviece_oldMid", ""));
		assertEquals("3", Utils.getString(app, "serviece_oldGmid", ""));
		service.destroy();
		int asked = server.asked.size();
		Thread.sleep(1500);
		assertEquals(asked, server.asked.size());
		server.stop();
	}
}
