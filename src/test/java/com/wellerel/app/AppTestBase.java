package com.wellerel.app;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.wellerel.app.network.Md5Utils;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

/** Starts the server stand-in on a free port for each test and points the app at it. */
public abstract class AppTestBase {

	private static final String MD5_CHECK_OFF = "com.amazonaws.services.s3.disableGetObjectMD5Validation";

	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start(0);
		System.setProperty("wellerel.server", server.address());
		// The stand-in's HTTP server sends S3's "ETag" header as "Etag"; the AWS client looks it up by
		// exact case to check an upload's MD5, finds none and fails the upload: that check is off.
		System.setProperty(MD5_CHECK_OFF, "true");
		// the app keeps its database session in statics; each test has a new database
		for (String name : new String[] { "daoMaster", "daoSession" }) {
			Field field = UILApplication.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, null);
		}
	}

	@After
	public void stopServer() {
		System.clearProperty("wellerel.server");
		System.clearProperty(MD5_CHECK_OFF);
		server.stop();
	}

	/** Sends one form post to the server stand-in, as the app would, and returns its JSON reply. */
	protected JsonObject post(String path, String... namesAndValues) throws Exception {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < namesAndValues.length; i += 2)
			form.append(i == 0 ? "" : "&").append(namesAndValues[i]).append('=')
					.append(URLEncoder.encode(namesAndValues[i + 1], "UTF-8"));
		HttpURLConnection connection = (HttpURLConnection) new URL(server.address() + "/sns" + path).openConnection();
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = connection.getOutputStream()) {
			out.write(form.toString().getBytes("UTF-8"));
		}
		try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
			return new JsonParser().parse(scanner.useDelimiter("\\A").next()).getAsJsonObject();
		}
	}

	/** Registers a user on the server and signs the app in as that user. */
	protected JsonObject signIn(String phone, String password, String nickname) throws Exception {
		post("/userregister", "username", phone, "password", Md5Utils.md5(password), "nickname", nickname);
		JsonObject login = post("/userlogin", "username", phone, "password", Md5Utils.md5(password));
		app().getSharedPreferences("wellerel", 0).edit().putInt("userid", login.get("uid").getAsInt())
				.putString("signature", login.get("key").getAsString()).putString("username", phone).commit();
		return login;
	}

	protected Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper, letting background work and replies arrive, until the condition holds. */
	protected void idleUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the next activity the app starts and starts it as Android would. */
	protected <T extends Activity> T next(Class<T> type) {
		final Intent[] started = new Intent[1];
		idleUntil(() -> (started[0] = shadowOf(app()).getNextStartedActivity()) != null);
		assertNotNull(started[0]);
		if (!type.getName().equals(started[0].getComponent().getClassName()))
			throw new AssertionError("started " + started[0].getComponent().getClassName() + ", not " + type.getName());
		return Robolectric.buildActivity(type, new Intent(started[0])).setup().get();
	}
}
