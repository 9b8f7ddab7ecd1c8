package com.wellerel.app;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.etsy.android.grid.StaggeredGridView;
import com.google.gson.JsonObject;
import com.wellerel.app.custom.PullToRefreshStaggeredGridView;
import com.wellerel.app.discover.TopicCategory;
import com.wellerel.app.discover.TopicList;
import com.wellerel.app.home.SelectTopic;
import com.wellerel.app.home.ShareDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A share published to a topic, found again through the topics. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")	// a phone's 640 px: the topic picker fits its 340 px tiles
public class TopicsTest extends AppTestBase {

	@Test
	public void aSharePublishedToATopicIsListedThereAndOpens() throws Exception {
		JsonObject login = signIn("13800000001", "secret", "Ann");
		int shareId = FeedTest.publish(this, login, 2, "Lake at dawn", 1);

		// SelectTopic, as Android starts it by intent (nothing in the code starts it)
		Intent pick = new Intent(app(), SelectTopic.class).putExtra("shareId", shareId);
		SelectTopic select = Robolectric.buildActivity(SelectTopic.class, pick).setup().get();
		idleUntil(() -> find(select.findViewById(R.id.viewPagerTopic), "Travel") != null);
		((View) find(select.findViewById(R.id.viewPagerTopic), "Travel").getParent()).performClick();
		select.findViewById(R.id.btnSelect).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleUntil(() -> select.isFinishing());

		// discover: the topics → Travel → its share → the share
		TopicCategory topics = Robolectric.buildActivity(TopicCategory.class).setup().get();
		StaggeredGridView categories = grid(topics.findViewById(R.id.gridViewTopicCategory));
		idleUntil(() -> categories.getChildCount() == 4);
		View travel = find(categories, "Travel");
		while (travel.getParent() != categories)
			travel = (View) travel.getParent();
		categories.performItemClick(travel, categories.indexOfChild(travel), 0);
		TopicList list = next(TopicList.class);
		StaggeredGridView shares = grid(list.findViewById(R.id.gridViewTopic));
		idleUntil(() -> shares.getChildCount() == 1);
		shares.performItemClick(shares.getChildAt(0), 0, 0);
		ShareDetailActivity detail = next(ShareDetailActivity.class);
		idleUntil(() -> "Lake at dawn".equals(((TextView) detail.findViewById(R.id.sharedetail_tv_content)).getText().toString()));
	}

	private static StaggeredGridView grid(View pullToRefresh) {
		return (StaggeredGridView) ((PullToRefreshStaggeredGridView) pullToRefresh).getRefreshableView();
	}

	/** The TextView under view showing text, or null. */
	private static TextView find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			return (TextView) view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			TextView found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null)
				return found;
		}
		return null;
	}
}
