package com.wellerel.app;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.wellerel.app.event.EventProfile;
import com.wellerel.app.logic.ImgFileListActivity;
import com.wellerel.app.object.EventInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A circle's events, photos and albums in EventProfile. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest extends AppTestBase {

	@Test
	public void eventProfileShowsTheEventsAndPhotosOfItsCircleOnly() throws Exception {
		JsonObject ann = signIn("13800000001", "secret", "Ann");
		int family = circle(ann, "Family"), work = circle(ann, "Work");
		server.addEvent(family, "Picnic", "Sunday in the park", "2026-06-07 10:00:00", "2026-06-07 16:00:00");
		server.addEvent(work, "Meeting", "Plans", "2026-06-08 09:00:00", "2026-06-08 10:00:00");
		CirclesTest.shareAlbum(this, ann, family, "Summer");

		// nothing in the app starts EventProfile: started by intent, as Android would
		Intent intent = new Intent(app(), EventProfile.class).putExtra("circleId", family).putExtra("groupName", "Family");
		EventProfile profile = Robolectric.buildActivity(EventProfile.class, intent).setup().get();
		ListView events = CirclesTest.refreshable(profile, R.id.listViewEvent);
		idleUntil(() -> events.getCount() == 4 && events.getChildCount() == 4);
		assertEquals("Picnic", ((EventInfo) events.getItemAtPosition(2)).title);
		assertEquals("Picnic", text(events.getChildAt(2), R.id.item_event_title_tv));
		GridView photos = (GridView) profile.findViewById(R.id.gridViewPhoto);
		idleUntil(() -> photos.getCount() == 2);
		// its first cell opens the device's folders, each row its name and its count of photos
		photos("Walk", 2);
		photos.performItemClick(photos.getChildAt(0), 0, 0);
		ListView folders = (ListView) next(ImgFileListActivity.class).findViewById(R.id.listView1);
		idleUntil(() -> folders.getChildCount() == 1);
		assertEquals("Walk", text(folders.getChildAt(0), R.id.txtBucketName));
		assertEquals("2 photos", text(folders.getChildAt(0), R.id.txtBucketCount));
		((ViewPager) profile.findViewById(R.id.viewPagerEvent)).setCurrentItem(2);
		idleUntil(() -> profile.findViewById(R.id.listViewAlbum) != null);

		// a circle without photos still has the cell that adds them
		intent = new Intent(app(), EventProfile.class).putExtra("circleId", work).putExtra("groupName", "Work");
		GridView none = (GridView) Robolectric.buildActivity(EventProfile.class, intent).setup().get().findViewById(R.id.gridViewPhoto);
		idleUntil(() -> none.getCount() == 1);

		// only a member sees a circle's events
		post("/userregister", "username", "13800000002", "password", "x", "nickname", "Bob");
		JsonObject bob = post("/userlogin", "username", "13800000002", "password", "x");
		assertEquals(0, post("/eventlist", "signature", bob.get("key").getAsString(), "userid", bob.get("uid").getAsString(),
				"groupid", "" + family).get("code").getAsInt());
	}

	private int circle(JsonObject login, String name) throws Exception {
		return post("/creategroup", "signature", login.get("key").getAsString(), "userid", login.get("uid").getAsString(),
				"groupname", name).get("groupid").getAsInt();
	}
}
