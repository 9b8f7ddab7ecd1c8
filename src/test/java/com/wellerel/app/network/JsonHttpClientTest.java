package com.wellerel.app.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JsonHttpClientTest {

	private HttpServer server;
	private final List<JSONObject> replies = new ArrayList<JSONObject>();
	private int answered;

	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		answer("/object", "{\"code\":1,\"message\":\"ok\"}");
		answer("/array", "[1,2,3]");
		answer("/text", "not json");
		server.start();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void callsBackOnlyForAJsonObjectReply() throws Exception {
		for (String path : new String[] { "/array", "/text", "/object" }) {
			JsonHttpClient client = new JsonHttpClient(RuntimeEnvironment.getApplication(),
					new JsonHttpClient.SuccessCallback() {
						public void onSuccess2(JSONObject response) {
							replies.add(response);
						}
					});
			client.send("http://127.0.0.1:" + server.getAddress().getPort() + path);
		}
		long end = System.currentTimeMillis() + 10000;
		while (answered < 3 || replies.isEmpty()) {
			if (System.currentTimeMillis() > end)
				break;
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, replies.size());
		assertEquals(1, replies.get(0).getInt("code"));
	}

	private void answer(String path, final String body) {
		server.createContext(path, exchange -> {
			byte[] bytes = body.getBytes("UTF-8");
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
			synchronized (this) {
				answered++;
			}
		});
	}
}
