package com.wellerel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.etsy.android.grid.StaggeredGridView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.wellerel.app.custom.PullToRefreshStaggeredGridView;
import com.wellerel.app.home.ReportActivity;
import com.wellerel.app.home.ShareDetailActivity;
import com.wellerel.app.object.CommentItem;
import com.wellerel.app.object.ShareItem;
import com.wellerel.app.object.SubCommentItem;
import com.wellerel.app.photoviewer.ImagePagerActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.apache.http.Header;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The home feed and a share's detail; reporting a share. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest extends AppTestBase {

	@Test
	public void homeListsTheShareAndItsDetailTakesCommentsRepliesAndForward() throws Exception {
		JsonObject login = signIn("13800000001", "secret", "Ann");
		publish(this, login, 3, "Our trip", 2);

		ShareDetailActivity detail = openFirstShare();
		idleUntil(() -> "Our trip".equals(text(detail, R.id.sharedetail_tv_content)));
		assertEquals("Ann", text(detail, R.id.sharedetail_tv_nickname));
		assertEquals("2", text(detail, R.id.sharedetail_tv_amount));

		// a comment, then a reply to it
		((EditText) detail.findViewById(R.id.sharedetail_et)).setText("Lovely colours");
		detail.findViewById(R.id.sharedetail_btn_submit).performClick();
		ListView comments = (ListView) detail.findViewById(R.id.sharedetail_lv_comments);
		idleUntil(() -> comments.getChildCount() == 1);
		comments.getChildAt(0).performClick();
		detail.findViewById(R.id.share_detail_comment_choice_reply).performClick();
		((EditText) detail.findViewById(R.id.sharedetail_reply_et)).setText("Thank you");
		detail.findViewById(R.id.sharedetail_btn_reply).performClick();
		idleUntil(() -> ((CommentItem) comments.getAdapter().getItem(0)).getSubCommentList().size() == 1);
		CommentItem comment = (CommentItem) comments.getAdapter().getItem(0);
		SubCommentItem reply = comment.getSubCommentList().get(0);
		assertEquals("Lovely colours", comment.getRemark());
		assertEquals("Thank you", reply.getRemark());
		assertEquals(comment.getCommentid(), reply.getmCid());

		// forward, offered to the owner of an album share
		detail.findViewById(R.id.sharedetail_tv_more).performClick();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.share_detail_choice_forward).getVisibility());
		detail.findViewById(R.id.share_detail_choice_forward).performClick();
		assertEquals("Our trip", OnekeyShare.lastShare().get("text"));

		// the pictures, full screen
		ViewPager pager = (ViewPager) detail.findViewById(R.id.sharedetail_viewpager);
		idleUntil(() -> pager.getChildCount() > 1);
		pager.getChildAt(1).performClick();
		ImagePagerActivity pictures = next(ImagePagerActivity.class);
		assertEquals(2, pictures.getIntent().getStringArrayExtra("images").length);
		assertEquals(1, ((ViewPager) pictures.findViewById(R.id.pager)).getCurrentItem());	// the one tapped
		assertTrue(pictures.getIntent().getStringArrayExtra("images")[0].startsWith(server.address() + "/upload/"));
	}

	@Test
	public void feedComesNewestFirstThirtyAPageWithRefreshAndLoadMore() throws Exception {
		JsonObject login = signIn("13800000001", "secret", "Ann");
		for (int i = 1; i <= 31; i++)
			publish(this, login, 2, "share " + i, 1);

		Robolectric.buildActivity(Splash.class).setup();
		MainActivity main = next(MainActivity.class);
		View pull = main.findViewById(R.id.home_staggeredgridview);
		StaggeredGridView grid = grid(main);
		idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 30);
		assertEquals(31, ((ShareItem) grid.getAdapter().getItem(0)).getId());

		// a new share shows first after a refresh
		int newest = publish(this, login, 2, "share 32", 1);
		pullDown(pull);
		idleUntil(() -> ((ShareItem) grid.getAdapter().getItem(0)).getId() == newest);

		// scrolled down to the end, the next page is added: 30 + 2
		idleUntil(() -> {
			drag(pull, 400, 20);
			return grid.getAdapter().getCount() == 32;
		});
		assertEquals(1, ((ShareItem) grid.getAdapter().getItem(31)).getId());
	}

	@Test
	public void aShareIsReportedWithAReasonTheFormChecks() throws Exception {
		JsonObject login = signIn("13800000001", "secret", "Ann");
		int shareId = publish(this, login, 2, "Our trip", 1);
		ShareDetailActivity detail = openFirstShare();
		idleUntil(() -> "Our trip".equals(text(detail, R.id.sharedetail_tv_content)));
		detail.findViewById(R.id.sharedetail_tv_more).performClick();
		detail.findViewById(R.id.share_detail_choice_report).performClick();

		// the last category is the one with a reason of one's own
		ReportActivity report = next(ReportActivity.class);
		ViewGroup categories = (ViewGroup) report.findViewById(R.id.reportContainer);
		idleUntil(() -> categories.getChildCount() == 4);
		categories.getChildAt(3).performClick();
		ReportFormActivity form = next(ReportFormActivity.class);
		form.findViewById(R.id.report_form_et_btn).performClick();
		assertEquals(form.getString(R.string.feedback_form_mimimum_message_length), ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.report_form_et)).setText("  Not my photo at all ");
		form.findViewById(R.id.report_form_et_btn).performClick();
		idleUntil(() -> form.isFinishing());
		assertEquals(Arrays.asList("1 " + shareId + " 4: Not my photo at all"), server.reportMessages());

		// once the share is deleted, a report of it is refused, and the form says so and stays
		post("/deleteshare", session(login, "shareid", "" + shareId));
		ReportFormActivity again = Robolectric.buildActivity(ReportFormActivity.class, form.getIntent()).setup().get();
		((EditText) again.findViewById(R.id.report_form_et)).setText("Not my photo at all");
		again.findViewById(R.id.report_form_et_btn).performClick();
		idleUntil(() -> "Nothing to report".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(again.isFinishing());
	}

	@Test
	public void repliesStayUnderTheirMainCommentAndGoWithIt() throws Exception {
		JsonObject ann = signIn("13800000001", "secret", "Ann");
		JsonObject bob = signIn("13800000002", "secret", "Bob");
		String shareId = "" + publish(this, ann, 2, "Our trip", 1);
		int main = comment(ann, shareId, "1", "0", "0", "Where is this?").get("commentid").getAsInt();
		int reply = comment(bob, shareId, "2", "" + main, "" + main, "The lake").get("commentid").getAsInt();
		comment(ann, shareId, "2", "" + main, "" + reply, "Lovely");
		assertEquals(0, comment(ann, shareId, "2", "" + reply, "" + reply, "not a main comment").get("code").getAsInt());

		JsonObject detail = post("/sharedetail", session(ann, "shareid", shareId));
		assertEquals(3, detail.get("commentnum").getAsInt());
		assertEquals(1, detail.getAsJsonArray("commentlist").size());
		JsonObject first = detail.getAsJsonArray("commentlist").get(0).getAsJsonObject();
		assertEquals(main, first.get("commentid").getAsInt());
		assertEquals("[{\"commentid\":2,\"mcid\":1,\"userid\":2,\"remark\":\"The lake\",\"fromnickname\":\"Bob\",\"nickname\":\"Ann\"},"
				+ "{\"commentid\":3,\"mcid\":1,\"userid\":1,\"remark\":\"Lovely\",\"fromnickname\":\"Ann\",\"nickname\":\"Bob\"}]",
				first.get("sublist").toString());

		// only its author deletes a comment, and its replies go with it
		assertEquals(0, post("/deletecomment", session(bob, "cid", "" + main)).get("code").getAsInt());
		assertEquals(1, post("/deletecomment", session(ann, "cid", "" + main)).get("code").getAsInt());
		detail = post("/sharedetail", session(ann, "shareid", shareId));
		assertEquals(0, detail.get("commentnum").getAsInt());
		assertEquals(0, detail.getAsJsonArray("commentlist").size());
	}

	private JsonObject comment(JsonObject login, String shareId, String type, String mcid, String pid, String text)
			throws Exception {
		return post("/comment", session(login, "shareid", shareId, "type", type, "mcid", mcid, "pid", pid, "comment", text));
	}

	/** From the start to the detail of the first share on the home tab. */
	ShareDetailActivity openFirstShare() {
		Robolectric.buildActivity(Splash.class).setup();
		StaggeredGridView grid = grid(next(MainActivity.class));
		idleUntil(() -> grid.getChildCount() > 0 && ((ShareItem) grid.getAdapter().getItem(0)).getId() > 0);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		return next(ShareDetailActivity.class);
	}

	/** The pull-to-refresh gesture: down near the top, dragged down, up. */
	static void pullDown(View view) {
		drag(view, 10, 450);
	}

	/** A finger put down at y = from, moved slowly to y = to and lifted. */
	static void drag(View view, int from, int to) {
		long start = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 100, from, 0));
		for (int i = 1; i <= 20; i++)
			view.dispatchTouchEvent(MotionEvent.obtain(start, start + 25 * i, MotionEvent.ACTION_MOVE, 100, from + (to - from) * i / 20, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(start, start + 600, MotionEvent.ACTION_UP, 100, to, 0));
	}

	static StaggeredGridView grid(MainActivity main) {
		return (StaggeredGridView) ((PullToRefreshStaggeredGridView) main.findViewById(R.id.home_staggeredgridview))
				.getRefreshableView();
	}

	/** Publishes a share of the signed-in user as the app does: album, pictures (an album share's cover too), share. */
	static int publish(AppTestBase test, JsonObject login, int sharetype, String desc, int pictures) throws Exception {
		String signature = login.get("key").getAsString(), userid = login.get("uid").getAsString();
		JsonObject album = test.post("/createalbum", "signature", signature, "userid", userid, "type", "" + sharetype,
				"albumid", "0", "albumname", "", "groupids", "0", "actid", "0");
		String albumId = album.get("albumid").getAsString();
		for (int page = 1; page <= pictures + (sharetype == 3 ? 1 : 0); page++) {
			boolean cover = page > pictures;
			RequestParams params = new RequestParams();
			params.put("filename", new ByteArrayInputStream(png(40, 30)), page + ".png");
			params.put("signature", signature);
			params.put("userid", userid);
			params.put("picwidth", 40);
			params.put("picheight", 30);
			params.put("pagenum", cover ? 1 : page);
			params.put("pictype", cover ? 9 : sharetype);
			params.put("albumid", albumId);
			upload(test, params);
		}
		return test.post("/share", "signature", signature, "userid", userid, "groupids", "0", "type", "0", "sharetype",
				"" + sharetype, "albumid", albumId, "sharename", "Test share.", "desc", desc).get("shareid").getAsInt();
	}

	/** A multipart picture upload, sent as the app's HTTP library sends it. */
	static JsonObject upload(AppTestBase test, RequestParams params) {
		final JsonObject[] reply = new JsonObject[1];
		new SyncHttpClient().post(test.server.address() + "/sns/uploadpic", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int status, Header[] headers, byte[] body) {
				reply[0] = new JsonParser().parse(new String(body)).getAsJsonObject();
			}

			@Override
			public void onFailure(int status, Header[] headers, byte[] body, Throwable error) {
				throw new AssertionError("upload failed: " + status, error);
			}
		});
		return reply[0];
	}

	static byte[] png(int width, int height) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}
}
