package com.wellerel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.widget.GridView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferService;
import com.etsy.android.grid.StaggeredGridView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.wellerel.app.album.FragmentGalleryMaster;
import com.wellerel.app.circle.CircleActivity;
import com.wellerel.app.circle.CircleDetailActivity;
import com.wellerel.app.circle.CircleManageActivity;
import com.wellerel.app.circle.CircleMember;
import com.wellerel.app.circle.CirclePreference;
import com.wellerel.app.circle.CircleProfile;
import com.wellerel.app.circle.ShareListActivity;
import com.wellerel.app.custom.PullToRefreshStaggeredGridView;
import com.wellerel.app.home.ShareActivity;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.wellerel.app.object.CircleList;
import com.wellerel.app.object.CircleMessageInfo;
import com.wellerel.app.object.ItemCircleDetail;
import com.wellerel.app.object.SharedAlbumList;
import com.wellerel.app.phonebook.PhoneBookActivity;
import com.wellerel.app.service.UploadIntentService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Circles, made and filled in the app, kept by the server. */
@RunWith(RobolectricTestRunner.class)
public class CirclesTest extends AppTestBase {

	@Test
	public void circleMadeInTheAppGetsMembersFromThePhoneBookAndPhotos() throws Exception {
		PhoneBookTest.contactsProvider();
		PhoneBookTest.addContact(app(), "Bob Lee", "13800000002");
		post("/userregister", "username", "13800000002", "password", "x", "nickname", "Bob");
		JsonObject ann = signIn("13800000001", "secret", "Ann");
		Robolectric.buildActivity(Splash.class).setup();
		MainActivity main = next(MainActivity.class);
		main.findViewById(R.id.main_menu_circle_layout).performClick();
		CircleActivity circles = next(CircleActivity.class);

		// a new circle, then its members: Bob added from the phone book, waiting for his answer
		circles.findViewById(R.id.item_circle_add_iv).performClick();
		CirclePreference create = next(CirclePreference.class);
		((EditText) create.findViewById(R.id.txtName)).setText("Family");
		create.findViewById(R.id.topbar_done).performClick();
		CircleMember members = next(CircleMember.class);
		idleUntil(() -> text(members, R.id.txtMemberCount).contains("1"));
		members.findViewById(R.id.btnMemberAdd).performClick();
		PhoneBookActivity book = next(PhoneBookActivity.class);
		ListView contacts = (ListView) book.findViewById(R.id.country_lvcountry);
		idleUntil(() -> contacts.getChildCount() == 1);
		contacts.performItemClick(contacts.getChildAt(0), 0, 0);
		book.findViewById(R.id.phonebook_ok).performClick();
		idleUntil(book::isFinishing);
		back(members, book);
		LinearLayout pending = (LinearLayout) members.findViewById(R.id.listPendingMember);
		idleUntil(() -> pending.getChildCount() == 1 && ((LinearLayout) pending.getChildAt(0)).getChildCount() == 1);
		assertEquals("Bob Lee", text(((LinearLayout) pending.getChildAt(0)).getChildAt(0), R.id.txtMember));
		int circleId = members.getIntent().getIntExtra("circleId", 0);
		as(post("/userlogin", "username", "13800000002", "password", "x"), "/confirmaddgroup", "groupid", "" + circleId,
				"isconfirm", "1");

		// listed with its two members; its detail: a photo uploaded into it shows in its feed
		main.findViewById(R.id.main_menu_circle_layout).performClick();
		ListView rows = ((PullToRefreshListView) next(CircleActivity.class).findViewById(R.id.listViewCircle)).getRefreshableView();
		idleUntil(() -> rows.getCount() == 3 && rows.getChildCount() == 3);
		CircleList listed = (CircleList) rows.getItemAtPosition(1);
		assertEquals("Family", listed.getGroupname());
		assertEquals(2, listed.getMembercount());
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		CircleDetailActivity detail = next(CircleDetailActivity.class);
		idleUntil(() -> "Family".equals(text(detail, R.id.circle_detail_circle_name_tv)));
		detail.findViewById(R.id.circle_detail_new_share_layout).performClick();
		detail.findViewById(R.id.circle_detail_choice_photo).performClick();
		FragmentGalleryMaster gallery = next(FragmentGalleryMaster.class);
		gallery.updateSelection(photo("beach.jpg"), 1);
		gallery.findViewById(R.id.btnConfirm).performClick();
		ShareActivity share = next(ShareActivity.class);
		((EditText) share.findViewById(R.id.et_share)).setText("At the beach");
		share.findViewById(R.id.ib_share_ok).performClick();
		back(gallery, share);
		back(detail, gallery);
		Robolectric.buildService(UploadIntentService.class, started(UploadIntentService.class)).create().startCommand(0, 1);
		ListView feed = (ListView) detail.findViewById(R.id.circle_detail_lv);
		idleUntil(() -> feed.getCount() == 1 && ((ItemCircleDetail) feed.getItemAtPosition(0)).getPiclist().startsWith(server.address()));
		assertEquals("At the beach", ((ItemCircleDetail) feed.getItemAtPosition(0)).getDesc());

		// an album shared into it (albums are designed in DesignTest); a member's view of the circle:
		// every picture in the photos tab, the album in the albums tab, both shares as messages
		shareAlbum(this, ann, circleId, "Summer");
		Intent member = new Intent(app(), CircleProfile.class).putExtra("circleId", circleId).putExtra("groupName", "Family")
				.putExtra("groupPhoto", "").putExtra("groupOwnerId", ann.get("uid").getAsInt()).putExtra("groupAnnounce", "");
		CircleProfile profile = Robolectric.buildActivity(CircleProfile.class, member).setup().get();
		// opened with no circle at all, it says so and stays up
		Robolectric.buildActivity(CircleProfile.class, new Intent(app(), CircleProfile.class)).setup();
		assertEquals("Error Occured", ShadowToast.getTextOfLatestToast());
		GridView photos = (GridView) profile.findViewById(R.id.gridViewPhoto);
		idleUntil(() -> photos.getCount() == 3);
		((ViewPager) profile.findViewById(R.id.viewPagerCircle)).setCurrentItem(2);
		ListView albums = refreshable(profile, R.id.listViewAlbum);
		idleUntil(() -> albums.getCount() == 4 && ((SharedAlbumList) albums.getItemAtPosition(2)).albumDetail != null);
		assertEquals("Summer", ((SharedAlbumList) albums.getItemAtPosition(2)).albumname);
		ListView messages = refreshable(profile, R.id.listViewCircleMessage);
		idleUntil(() -> messages.getCount() == 4);
		assertEquals("Summer trip", ((CircleMessageInfo) messages.getItemAtPosition(1)).extra);

		// its settings: a background through the S3 client, a new name
		detail.findViewById(R.id.circle_detail_edit_iv).performClick();
		CirclePreference edit = next(CirclePreference.class);
		edit.findViewById(R.id.circle_preference_camera_iv).performClick();
		gallery = next(FragmentGalleryMaster.class);
		gallery.updateSelection(photo("sky.jpg"), 1);
		gallery.findViewById(R.id.btnConfirm).performClick();
		back(edit, gallery);
		Robolectric.buildService(TransferService.class, started(TransferService.class)).create().startCommand(0, 1);
		idleUntil(() -> circle(ann, circleId).get("facepicurl").getAsString().startsWith(server.address() + "/bucket.test/"));
		((EditText) edit.findViewById(R.id.txtName)).setText("Home");
		edit.findViewById(R.id.topbar_done).performClick();
		idleUntil(edit::isFinishing);
		assertEquals("Home", circle(ann, circleId).get("groupname").getAsString());

		// its members: a phone without an account (no nickname) uninvited, then Bob removed by the owner
		as(ann, "/addgroupmember", "groupid", "" + circleId, "memberusernames", "13900000003");
		detail.findViewById(R.id.circle_detail_member_iv).performClick();
		CircleMember again = next(CircleMember.class);
		LinearLayout confirmed = (LinearLayout) again.findViewById(R.id.listCircleMember);
		LinearLayout invited = (LinearLayout) again.findViewById(R.id.listPendingMember);
		idleUntil(() -> invited.getChildCount() == 1 && ((LinearLayout) invited.getChildAt(0)).getChildCount() == 1);
		((LinearLayout) invited.getChildAt(0)).getChildAt(0).performClick();
		again.findViewById(R.id.btnMemberRemove).performClick();
		confirm();
		idleUntil(() -> ((LinearLayout) invited.getChildAt(0)).getChildCount() == 0);
		((LinearLayout) confirmed.getChildAt(0)).getChildAt(1).performClick();
		again.findViewById(R.id.btnMemberRemove).performClick();
		confirm();
		idleUntil(() -> ((LinearLayout) confirmed.getChildAt(0)).getChildCount() == 1);
		assertEquals(1, as(ann, "/circlememberlist", "groupid", "" + circleId).getAsJsonArray("memberlist").size());

		// deleted by its owner from its settings: the circle's screen closes with them
		detail.findViewById(R.id.circle_detail_edit_iv).performClick();
		CirclePreference settings = next(CirclePreference.class);
		settings.findViewById(R.id.circle_preference_delete_iv).performClick();
		confirm();
		idleUntil(settings::isFinishing);
		back(detail, settings);
		assertTrue(detail.isFinishing());
		assertEquals(0, circle(ann, circleId).get("code").getAsInt());
	}

	@Test
	public void legacyCircleScreensShowTheSameCircles() throws Exception {
		JsonObject ann = signIn("13800000001", "secret", "Ann");
		// CircleFragment, the circle tab of an older main screen that no activity holds now
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CircleFragment()).commitNow();
		GridView grid = (GridView) host.findViewById(R.id.gv_circle);
		idleUntil(() -> grid.getCount() == 3 && grid.getChildCount() == 3);

		// a circle made through its dialog (/sns/creategroup) opens in CircleManageActivity
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		confirm("Family");
		CircleManageActivity manage = next(CircleManageActivity.class);
		idleUntil(() -> text(manage, R.id.circle_manage_member_tv).endsWith("(1)"));
		assertEquals("Family", text(manage, R.id.topbar_circle_manage_tv));
		int circleId = manage.getIntent().getIntExtra("circleId", 0);

		// its shares (ShareListActivity) and mine (MeActivity), from the same circles
		shareAlbum(this, ann, circleId, "Summer");
		manage.findViewById(R.id.circle_manage_layout_circle_share).performClick();
		ShareListActivity shares = next(ShareListActivity.class);
		idleUntil(() -> grid(shares).getAdapter().getCount() == 1);
		assertEquals("Family", text(shares, R.id.share_list_topbar_tv));
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		MeActivity mine = next(MeActivity.class);
		idleUntil(() -> grid(mine).getAdapter().getCount() == 1);

		// renamed (/sns/revisegroup), then deleted (/sns/deletegroup) by its owner
		manage.findViewById(R.id.circle_manage_layout_circle_name).performClick();
		confirm("Home");
		idleUntil(() -> "Home".equals(text(manage, R.id.topbar_circle_manage_tv)));
		assertEquals("Home", circle(ann, circleId).get("groupname").getAsString());
		manage.findViewById(R.id.circle_manage_layout_circle_delete).performClick();
		idleUntil(manage::isFinishing);
		assertEquals(0, circle(ann, circleId).get("code").getAsInt());
	}

	@Test
	public void onlyTheOwnerChangesACircleAndWhoLeavesItNoLongerSeesIt() throws Exception {
		JsonObject bob = signIn("13800000002", "secret", "Bob");
		post("/userregister", "username", "13800000001", "password", "x", "nickname", "Ann");
		JsonObject ann = post("/userlogin", "username", "13800000001", "password", "x");
		String circle = as(ann, "/creategroup", "groupname", "Family").get("groupid").getAsString();
		as(ann, "/addgroupmember", "groupid", circle, "memberusernames", "13800000002,13900000003");
		assertEquals(0, as(bob, "/getgroupshare", "groupid", circle, "pageno", "0").get("code").getAsInt());
		as(bob, "/confirmaddgroup", "groupid", circle, "isconfirm", "1");
		assertEquals(0, as(bob, "/confirmaddgroup", "groupid", circle, "isconfirm", "1").get("code").getAsInt());
		shareAlbum(this, ann, Integer.parseInt(circle), "Summer");

		// a member can't rename, delete or remove; the owner can't be removed or leave
		assertEquals(0, as(bob, "/updategroup", "groupid", circle, "groupname", "Mine").get("code").getAsInt());
		assertEquals(0, as(bob, "/deletegroup", "groupid", circle).get("code").getAsInt());
		assertEquals(0, as(bob, "/groupmemberdelete", "groupid", circle, "memberusernames", "13800000001,").get("code").getAsInt());
		as(ann, "/groupmemberdelete", "groupid", circle, "memberusernames", "13800000001,");
		assertEquals(0, as(ann, "/exitgroup", "groupid", circle).get("code").getAsInt());
		JsonArray members = as(bob, "/circlememberlist", "groupid", circle).getAsJsonArray("memberlist");
		assertEquals("[13800000001:2:0, 13800000002:1:0, 13900000003:0:-1]", describe(members));

		// Bob leaves in the app: his circle's settings offer "exit", not "delete"
		ListView rows = refreshable(Robolectric.buildActivity(CircleActivity.class).setup().get(), R.id.listViewCircle);
		idleUntil(() -> rows.getCount() == 3 && rows.getChildCount() == 3);
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		CircleDetailActivity detail = next(CircleDetailActivity.class);
		idleUntil(() -> "Family".equals(text(detail, R.id.circle_detail_circle_name_tv)));
		detail.findViewById(R.id.circle_detail_edit_iv).performClick();
		CirclePreference settings = next(CirclePreference.class);
		assertEquals(settings.getString(R.string.circle_exit_group), text(settings, R.id.circle_preference_delete_iv));
		settings.findViewById(R.id.circle_preference_delete_iv).performClick();
		confirm();
		idleUntil(settings::isFinishing);
		back(detail, settings);
		assertTrue(detail.isFinishing());
		assertEquals(0, as(bob, "/grouplist").getAsJsonArray("grouplist").size());
		assertEquals(0, as(bob, "/getgroupshare", "groupid", circle, "pageno", "0").get("code").getAsInt());

		// deleted by its owner: gone from the lists and its shares from the circle's share list
		assertEquals(1, as(ann, "/sharelist", "qtype", "2", "groupids", circle, "pageno", "1").get("rowcount").getAsInt());
		assertEquals(1, as(ann, "/deletegroup", "groupid", circle).get("code").getAsInt());
		assertEquals(0, as(ann, "/grouplist").getAsJsonArray("grouplist").size());
		assertEquals(0, as(ann, "/sharelist", "qtype", "2", "groupids", circle, "pageno", "1").get("rowcount").getAsInt());
	}

	/** The intent of the next service started of this class (as Android would resolve them). */
	private static Intent started(Class<?> service) {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).getComponent() == null
				|| !intent.getComponent().getClassName().equals(service.getName()))
			;
		return intent;
	}

	/** OK on the dialog on screen, with the text typed into its field if there is one. */
	private static void confirm(String... typed) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		for (String text : typed)
			((EditText) ((ViewGroup) dialog.findViewById(android.support.v7.appcompat.R.id.custom)).getChildAt(0)).setText(text);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** A request of the signed-in user whose login reply this is. */
	JsonObject as(JsonObject login, String path, String... namesAndValues) throws Exception {
		String[] all = Arrays.copyOf(new String[] { "signature", login.get("key").getAsString(), "userid",
				login.get("uid").getAsString() }, 4 + namesAndValues.length);
		System.arraycopy(namesAndValues, 0, all, 4, namesAndValues.length);
		return post(path, all);
	}

	/** "phone:userid:status" of each member. */
	private static String describe(JsonArray members) {
		List<String> rows = new ArrayList<String>();
		for (JsonElement member : members)
			rows.add(member.getAsJsonObject().get("username").getAsString() + ":" + member.getAsJsonObject().get("userid")
					+ ":" + member.getAsJsonObject().get("status"));
		return rows.toString();
	}

	static StaggeredGridView grid(Activity activity) {
		return (StaggeredGridView) ((PullToRefreshStaggeredGridView) activity.findViewById(R.id.share_list_staggeredgridview))
				.getRefreshableView();
	}

	static ListView refreshable(Activity activity, int id) {
		return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
	}

	/** The circle as the server has it for the user. */
	JsonObject circle(JsonObject login, int circleId) {
		try {
			return as(login, "/groupdetail", "groupid", "" + circleId);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Shares an album of one page into a circle as the app's upload service does: album, page, cover, share. */
	static void shareAlbum(AppTestBase test, JsonObject login, int circleId, String name) throws Exception {
		String signature = login.get("key").getAsString(), userid = login.get("uid").getAsString();
		String albumId = test.post("/createalbum", "signature", signature, "userid", userid, "type", "3", "albumid", "7",
				"albumname", name, "groupids", "" + circleId, "actid", "0").get("albumid").getAsString();
		for (int pictype : new int[] { 3, 9 }) {
			RequestParams params = new RequestParams();
			params.put("filename", new File(photo(name + pictype + ".jpg")));
			params.put("signature", signature);
			params.put("userid", userid);
			params.put("picwidth", 40);
			params.put("picheight", 30);
			params.put("pagenum", 1);
			params.put("pictype", pictype);
			params.put("albumid", albumId);
			new SyncHttpClient().post(test.server.address() + "/sns/uploadpic", params, new TextHttpResponseHandler() {
				@Override
				public void onSuccess(int status, Header[] headers, String body) {
				}

				@Override
				public void onFailure(int status, Header[] headers, String body, Throwable error) {
					throw new AssertionError(body, error);
				}
			});
		}
		test.post("/share", "signature", signature, "userid", userid, "groupids", "" + circleId, "type", "0", "sharetype", "3",
				"albumid", albumId, "sharename", "Test share.", "desc", name + " trip");
	}

	/** A JPEG in the app's files, as a picked photo. */
	static String photo(String name) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file.getAbsolutePath();
	}

}
