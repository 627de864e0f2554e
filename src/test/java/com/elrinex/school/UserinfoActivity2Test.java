package com.elrinex.school;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrinex.util.Utils;
import com.king.school_3.R;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserinfoActivity2Test {
	private TestServer server;

	@Before
	public void startServer() throws Exception {
		server = new TestServer();
		Utils.saveString(RuntimeEnvironment.getApplication(), "userid", "1");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private UserinfoActivity2 open(String userid, String isuser, String admin, String isfriend) throws Exception {
		server.answer("userinfo.php", "{'status':'1','name':'李老师','login':'li','lasttime':'','regtime':'','fans':'1','friend':'2',"
				+ "'province':'湖北','city':'武汉','mschool':'武大','admin':'" + admin + "','pic':'" + server.url()
				+ "p.png','isfriend':'" + isfriend + "'}");
		Intent intent = new Intent().putExtra("userid", userid).putExtra("isuser", isuser);
		UserinfoActivity2 user = Robolectric.buildActivity(UserinfoActivity2.class, intent).setup().get();
		TestServer.await(() -> ((TextView) user.findViewById(R.id.name)).length() > 0);
		return user;
	}

	private static String text(UserinfoActivity2 user, int id) {
		return ((TextView) user.findViewById(id)).getText().toString();
	}

	@Test
	public void showsProfileAndAvatarAndAddsFriend() throws Exception {
		server.answers.put("p.png", Files.readAllBytes(Paths.get("src/main/res/drawable/me_icon.png")));
		UserinfoActivity2 user = open("2", "0", "1", "0");
		assertTrue(server.asked.get(0).contains("&id=2&user=1&"));
		assertEquals("老师", text(user, R.id.type));
		assertEquals("武汉", text(user, R.id.cityname));
		assertEquals("添加好友", text(user, R.id.btn_sendmsg));
		ImageView head = user.findViewById(R.id.head);
		TestServer.await(() -> shadowOf(head.getDrawable()).getCreatedFromResId() != R.drawable.me_icon);
		server.answer("friend.php", "{'status':'1'}");
		user.findViewById(R.id.btn_sendmsg).performClick();
		TestServer.await(() -> "发送消息".equals(text(user, R.id.btn_sendmsg)));
		assertTrue(server.last().startsWith("friend.php?") && server.last().contains("&act=add&flist=2&"));
	}

	@Test
	public void sendButtonHiddenForOwnIdAndOpensConversationForFriend() throws Exception {
		UserinfoActivity2 own = open("1", "0", "0", "1");
		assertEquals("学生", text(own, R.id.type));
		assertEquals(View.GONE, own.findViewById(R.id.btn_sendmsg).getVisibility());
		UserinfoActivity2 friend = open("2", "0", "0", "1");
		Button send = friend.findViewById(R.id.btn_sendmsg);
		assertEquals("发送消息", send.getText().toString());
		send.performClick();
		Intent chat = shadowOf(friend).getNextStartedActivity();
		assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("2", chat.getStringExtra("yourid"));
		assertEquals("李老师", chat.getStringExtra("name"));
		assertEquals(server.url() + "p.png", chat.getStringExtra("pic"));
		UserinfoActivity2 fromChat = open("2", "1", "0", "1");
		fromChat.findViewById(R.id.btn_sendmsg).performClick();
		assertTrue(fromChat.isFinishing());
	}

	@Test
	public void unknownUserShowsNetworkError() throws Exception {
		server.answer("userinfo.php", "{'status':'0'}");
		Robolectric.buildActivity(UserinfoActivity2.class, new Intent().putExtra("userid", "9")).setup();
		TestServer.await(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
	}
}
