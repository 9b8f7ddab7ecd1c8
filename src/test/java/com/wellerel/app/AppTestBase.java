package com.wellerel.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.ListFragment;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.wellerel.app.album.FragmentGalleryMaster;
import com.wellerel.app.network.Md5Utils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.FakeMediaProvider;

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

	/** signature and userid of login, then more. */
	protected static String[] session(JsonObject login, String... more) {
		String[] params = new String[4 + more.length];
		params[0] = "signature";
		params[1] = login.get("key").getAsString();
		params[2] = "userid";
		params[3] = login.get("uid").getAsString();
		System.arraycopy(more, 0, params, 4, more.length);
		return params;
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

	/** Hands the finished child's result back to the activity that started it. */
	protected static void back(Activity parent, Activity child) {
		back(parent, child, shadowOf(child).getResultIntent());
	}

	/** The same, with the result as given (a parcelled copy, say). */
	protected static void back(Activity parent, Activity child, Intent result) {
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), result);
	}

	/** Puts count JPEG photos into the device's media store, one bucket; each has its own size and content. */
	protected void photos(String bucket, int count) throws Exception {
		Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
		for (int i = 0; i < count; i++) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DISPLAY_NAME, bucket.toLowerCase() + i + ".jpg");
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
			values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/" + bucket);
			Uri uri = app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			BufferedImage image = new BufferedImage(400 + 10 * i, 300, BufferedImage.TYPE_INT_RGB);
			image.getGraphics().fillRect(0, 0, 100 + 40 * i, 300);
			try (Cursor row = app().getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null)) {
				row.moveToFirst();
				File file = new File(row.getString(0));
				file.getParentFile().mkdirs();
				ImageIO.write(image, "jpg", file);
			}
		}
	}

	/** Opens the gallery's one bucket (see photos) and returns its grid once it shows count photos. */
	protected GridView bucket(FragmentGalleryMaster gallery, int count) {
		ListView buckets = ((ListFragment) gallery.getFragmentManager().findFragmentByTag("fragList")).getListView();
		idleUntil(() -> buckets.getChildCount() == 1);
		buckets.performItemClick(buckets.getChildAt(0), 0, 0);
		idleUntil(() -> gallery.findViewById(R.id.gridview) != null
				&& ((GridView) gallery.findViewById(R.id.gridview)).getChildCount() == count);
		return (GridView) gallery.findViewById(R.id.gridview);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
