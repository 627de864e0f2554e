package com.elrinex.school;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.elrinex.util.Utils;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.RuntimeEnvironment;

/**
 * A local server that answers each path with the body a test sets (404 when none), keeps the
 * queries asked, and is the app's baseurl.
 */
public class TestServer {
	public final Map<String, byte[]> answers = new ConcurrentHashMap<String, byte[]>();
	public final List<String> asked = new CopyOnWriteArrayList<String>();
	private final HttpServer server;

	public TestServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath().substring(1);
			asked.add(path + "?" + ex.getRequestURI().getQuery());
			byte[] body = answers.get(path);
			ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null) {
				ex.getResponseBody().write(body);
			}
			ex.close();
		});
		server.start();
		Utils.saveString(RuntimeEnvironment.getApplication(), "baseurl", url());
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	/** Answers path with body; single quotes may stand for double quotes in JSON. */
	public void answer(String path, String body) {
		answers.put(path, body.getBytes(StandardCharsets.UTF_8));
	}

	public String last() {
		return asked.get(asked.size() - 1);
	}

	public void stop() {
		server.stop(0);
	}

	/** Runs the main looper until the condition holds, failing after 5 seconds. */
	public static void await(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(10);
		}
		fail("timed out");
	}

	/** Waits, without running it, until a worker thread has posted to the main looper. */
	public static void awaitPost() throws Exception {
		for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			Thread.sleep(10);
		}
	}

	/** Lays a list out again without measuring it, as a scroll does, so it checks its adapter's count. */
	public static void layout(View view) {
		view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom() + 1);
	}
}
