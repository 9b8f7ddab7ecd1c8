package com.wellerel.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.wellerel.app.circle.InviteActivity;
import com.wellerel.app.home.NewsActivity;
import com.wellerel.app.home.NotificationList;
import com.wellerel.app.home.ShareDetailActivity;
import com.wellerel.app.home.SystemMessage;
import com.wellerel.app.network.Md5Utils;
import com.wellerel.app.orders.CouponListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The notification centre of the side menu: system messages, circle invitations, news. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest extends AppTestBase {

	@Test
	public void notificationsOpenMessagesAnswerInvitationsAndShowComments() throws Exception {
		JsonObject ann = signIn("13800000011", "secret", "Ann");
		int albumid = post("/createalbum", session(ann, "type", "2", "albumname", "Trip")).get("albumid").getAsInt();
		int shareid = post("/share", session(ann, "albumid", "" + albumid, "sharetype", "2")).get("shareid").getAsInt();
		JsonObject bob = account("13800000012", "Bob");
		post("/comment", session(bob, "shareid", "" + shareid, "type", "1", "comment", "Lovely!"));
		int hikers = circleInviting(bob, "Hikers", "13800000011");
		int cooks = circleInviting(bob, "Cooks", "13800000011");

		Robolectric.buildActivity(Splash.class).setup();
		MainActivity main = next(MainActivity.class);
		((DrawerLayout) main.findViewById(R.id.id_drawerLayout)).openDrawer(Gravity.LEFT);
		main.findViewById(R.id.main_menu_news_layout).performClick();
		NotificationList notifications = next(NotificationList.class);
		ListView groups = (ListView) notifications.findViewById(R.id.listViewNotification);
		idleUntil(() -> groups.getAdapter() != null && groups.getAdapter().getCount() == 3);
		assertEquals("Comments on your shares: 1", text(row(groups, 0), R.id.txtMsg));
		assertEquals("Invitations to join a circle: 2", text(row(groups, 1), R.id.txtMsg));
		assertEquals("Messages from Wellerel: 2", text(row(groups, 2), R.id.txtMsg));

		// system messages: a page opens in the web view, "voucher" the coupon list
		click(groups, 2);
		SystemMessage system = next(SystemMessage.class);
		ListView messages = (ListView) system.findViewById(R.id.listViewSystemMessage);
		idleUntil(() -> messages.getAdapter() != null && messages.getAdapter().getCount() == 2);
		click(messages, 0);
		WebView page = (WebView) next(WebViewActivity.class).findViewById(R.id.webView);
		assertEquals(server.address() + "/notice/0", shadowOf(page).getLastLoadedUrl());
		click(messages, 1);
		next(CouponListActivity.class);

		// invitations: Hikers accepted, Cooks refused
		click(groups, 1);
		InviteActivity invites = next(InviteActivity.class);
		ListView invitations = (ListView) invites.findViewById(R.id.new_friends_lv);
		idleUntil(() -> invitations.getAdapter().getCount() == 2);
		assertEquals("Bob invites you to join the circle Hikers", text(row(invitations, 0), R.id.txtMsg));
		row(invitations, 0).findViewById(R.id.btnAccept).performClick();
		idleUntil(() -> invitations.getAdapter().getCount() == 1);
		row(invitations, 0).findViewById(R.id.btnRefuse).performClick();
		idleUntil(() -> invites.findViewById(R.id.areaNoData).getVisibility() == View.VISIBLE);
		JsonArray circles = post("/grouplist", session(ann)).getAsJsonArray("grouplist");
		assertEquals(1, circles.size());
		assertEquals(hikers, circles.get(0).getAsJsonObject().get("id").getAsInt());
		assertEquals(0, post("/confirmaddgroup", session(ann, "groupid", "" + cooks, "isconfirm", "1")).get("code").getAsInt());

		// news: Bob's comment on my share, which it opens
		click(groups, 0);
		NewsActivity news = next(NewsActivity.class);
		ListView comments = (ListView) news.findViewById(R.id.news_lv);
		idleUntil(() -> comments.getAdapter().getCount() == 1);
		assertEquals("Bob commented on your share: Lovely!", text(row(comments, 0), R.id.txtMsg));
		click(comments, 0);
		assertEquals(shareid, next(ShareDetailActivity.class).getIntent().getIntExtra("id", 0));
	}

	@Test
	public void anInvitationIsAnsweredOnceAndNotificationsNeedAnAccount() throws Exception {
		JsonObject ann = signIn("13800000013", "secret", "Ann");
		int circle = circleInviting(account("13800000014", "Bob"), "Hikers", "13800000013");
		assertEquals(1, post("/confirmaddgroup", session(ann, "groupid", "" + circle, "isconfirm", "0")).get("code").getAsInt());
		assertEquals(0, post("/confirmaddgroup", session(ann, "groupid", "" + circle, "isconfirm", "1")).get("code").getAsInt());
		assertEquals(0, post("/grouplist", session(ann)).getAsJsonArray("grouplist").size());
		assertEquals("0", post("/getnotificationlist", "userid", ann.get("uid").getAsString(), "rtype", "0")
				.getAsJsonObject("invite").get("count").getAsString());
		assertEquals(0, post("/getnotificationlist", "userid", "999", "rtype", "0").get("code").getAsInt());
	}

	/** Another user, registered and signed in on the server only. */
	private JsonObject account(String phone, String nickname) throws Exception {
		post("/userregister", "username", phone, "password", Md5Utils.md5("secret"), "nickname", nickname);
		return post("/userlogin", "username", phone, "password", Md5Utils.md5("secret"));
	}

	/** The owner's new circle, with an invitation to the phone. */
	private int circleInviting(JsonObject owner, String name, String phone) throws Exception {
		int groupid = post("/creategroup", session(owner, "groupname", name)).get("groupid").getAsInt();
		post("/addgroupmember", session(owner, "groupid", "" + groupid, "groupname", name, "memberusernames", phone,
				"membernames", phone, "memberids", "0"));
		return groupid;
	}

	/** The row the list's adapter shows at position, with the adapter's own listeners. */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static void click(ListView list, int position) {
		list.performItemClick(row(list, position), position, position);
	}
}
