package com.wellerel.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.etsy.android.grid.StaggeredGridView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.loopj.android.http.RequestParams;
import com.wellerel.app.album.FragmentGalleryMaster;
import com.wellerel.app.circle.CircleListActivity;
import com.wellerel.app.home.ShareActivity;
import com.wellerel.app.network.Md5Utils;
import com.wellerel.app.object.ShareItem;
import com.wellerel.app.service.UploadIntentService;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Photos from the device shared into a circle, uploaded, and shown in the feed. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest extends AppTestBase {

	@Test
	public void photosPickedFromTheDeviceAreUploadedAndShownFirstInTheFeed() throws Exception {
		photos("Walk", 2);
		JsonObject login = signIn("13800000001", "secret", "Ann");
		JsonObject member = circle(login, "Family", "13800000002");
		Robolectric.buildActivity(Splash.class).setup();
		MainActivity main = next(MainActivity.class);

		// "+" → photos: both pictures of the bucket
		main.findViewById(R.id.main_topbar_right).performClick();
		main.findViewById(R.id.home_choice_photo).performClick();
		FragmentGalleryMaster gallery = next(FragmentGalleryMaster.class);
		GridView cells = bucket(gallery, 2);
		for (int i = 0; i < 2; i++)
			cells.getChildAt(i).findViewById(R.id.thumbImage).performClick();
		gallery.findViewById(R.id.btnConfirm).performClick();

		// the text and the circle
		ShareActivity share = next(ShareActivity.class);
		GridView picked = (GridView) share.findViewById(R.id.share_gridview);
		idleUntil(() -> picked.getChildCount() == 3);	// "+" and both photos, each with a size
		for (int i = 0; i < 3; i++) {
			View cell = picked.getChildAt(i).findViewById(R.id.item_iv__share);
			assertTrue(cell.getWidth() > 0 && cell.getHeight() > 0 && cell.getBottom() <= picked.getHeight());
		}
		((EditText) share.findViewById(R.id.et_share)).setText("Sunday walk");
		share.findViewById(R.id.share_circle_layout).performClick();
		CircleListActivity circles = next(CircleListActivity.class);
		ListView list = (ListView) circles.findViewById(R.id.circle_list_lv);
		idleUntil(() -> list.getChildCount() == 1);
		list.performItemClick(list.getChildAt(0), 0, 0);
		back(share, circles);
		share.findViewById(R.id.ib_share_ok).performClick();

		// back on the main screen (singleTask), which starts the upload and shows the share first
		Intent toMain = shadowOf(app()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
		InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, toMain);
		StaggeredGridView grid = FeedTest.grid(main);
		ShareItem uploading = (ShareItem) grid.getAdapter().getItem(0);
		assertTrue(uploading.getImageUrl().startsWith("file:///"));
		Intent upload = shadowOf(app()).getNextStartedService();	// ContactService, from Splash, comes first
		while (!UploadIntentService.class.getName().equals(upload.getComponent().getClassName()))
			upload = shadowOf(app()).getNextStartedService();
		UploadIntentService service = Robolectric.buildService(UploadIntentService.class, upload).create().startCommand(0, 1).get();
		Thread.sleep(300);
		assertFalse(shadowOf(service).isStoppedBySelf());	// while its uploads run
		idleUntil(() -> uploading.getProgress() == 100 && uploading.getId() > 0);
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertEquals(0, uploading.getProgressFlag());

		// on the server: the text, both pictures, the circle (whose member sees it); refreshed, the feed
		// shows them from there
		JsonObject detail = post("/sharedetail", session(login, "shareid", "" + uploading.getId()));
		assertEquals("Sunday walk", detail.get("desc").getAsString());
		assertEquals(2, detail.getAsJsonArray("piclist").size());
		assertEquals("Family", detail.get("groupname").getAsString());
		assertEquals(1, post("/sharelist", session(member, "qtype", "0", "pageno", "1")).get("rowcount").getAsInt());
		FeedTest.pullDown(main.findViewById(R.id.home_staggeredgridview));
		idleUntil(() -> ((ShareItem) grid.getAdapter().getItem(0)).getImageUrl().startsWith(server.address() + "/upload/"));
	}

	@Test
	public void aSharesPicturesAreKnownOnlyAsTheirUploadsArrive() throws Exception {
		JsonObject login = signIn("13800000001", "secret", "Ann");
		String albumId = post("/createalbum", session(login, "type", "2", "albumid", "0", "albumname", "",
				"groupids", "0", "actid", "0")).get("albumid").getAsString();
		String shareId = post("/share", session(login, "groupids", "0", "type", "0", "sharetype", "2",
				"albumid", albumId, "sharename", "Test share.", "desc", "Two photos")).get("shareid").getAsString();
		assertEquals(0, post("/sharelist", session(login, "qtype", "0", "pageno", "1")).get("rowcount").getAsInt());
		assertEquals(0, post("/sharedetail", session(login, "shareid", shareId)).getAsJsonArray("piclist").size());

		// page 2 arrives first; the pictures are in page order, the feed's thumbnail is page 1
		byte[] second = FeedTest.png(30, 60), first = FeedTest.png(80, 40);
		upload(login, albumId, 2, second, 30, 60);
		upload(login, albumId, 1, first, 80, 40);
		JsonObject item = post("/sharelist", session(login, "qtype", "0", "pageno", "1"))
				.getAsJsonArray("sharelist").get(0).getAsJsonObject();
		assertEquals(80, item.get("picwidth").getAsInt());
		assertEquals(40, item.get("picheight").getAsInt());
		JsonArray pictures = post("/sharedetail", session(login, "shareid", shareId)).getAsJsonArray("piclist");
		assertEquals(item.get("thumburl"), pictures.get(0).getAsJsonObject().get("picurl"));
		assertArrayEquals(first, read(pictures.get(0).getAsJsonObject().get("picurl").getAsString()));
		assertArrayEquals(second, read(pictures.get(1).getAsJsonObject().get("picurl").getAsString()));
	}

	private void upload(JsonObject login, String albumId, int page, byte[] picture, int width, int height) {
		RequestParams params = new RequestParams();
		params.put("filename", new ByteArrayInputStream(picture), page + ".png");
		for (String[] pair : new String[][] { { "signature", login.get("key").getAsString() },
				{ "userid", login.get("uid").getAsString() }, { "picwidth", "" + width }, { "picheight", "" + height },
				{ "pagenum", "" + page }, { "pictype", "2" }, { "albumid", albumId }, { "groupid", "0" }, { "actid", "0" } })
			params.put(pair[0], pair[1]);
		assertEquals(1, FeedTest.upload(this, params).get("code").getAsInt());
	}

	private static byte[] read(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	/** A circle of the signed-in user with one more member, who has accepted; the member's login. */
	private JsonObject circle(JsonObject login, String name, String memberPhone) throws Exception {
		String signature = login.get("key").getAsString(), userid = login.get("uid").getAsString();
		int groupId = post("/creategroup", "signature", signature, "userid", userid, "groupname", name,
				"description", "").get("groupid").getAsInt();
		post("/addgroupmember", "signature", signature, "userid", userid, "groupid", "" + groupId, "groupname", name,
				"memberusernames", memberPhone, "membernames", memberPhone, "memberids", "0");
		post("/userregister", "username", memberPhone, "password", Md5Utils.md5("secret"), "nickname", "Bob");
		JsonObject member = post("/userlogin", "username", memberPhone, "password", Md5Utils.md5("secret"));
		post("/confirmaddgroup", "signature", member.get("key").getAsString(), "userid", member.get("uid").getAsString(),
				"groupid", "" + groupId, "isconfirm", "1");
		return member;
	}

}
