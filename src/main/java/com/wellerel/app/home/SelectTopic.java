/*
 * Shows a pager of topics and publishes an existing share, identified by the "shareId" extra, to
 * the topic the user picks. onCreate starts a topic-list request, then attaches a pager adapter to
 * the still-empty topics list. One second later it loads any topic list cached in preferences.
 * Both the cached list and the network response pass through setTopics, which parses the JSON and
 * hands the list to the adapter, so whichever of the two runs last decides what the pager shows.
 * The select button reads the adapter's selectedId and asks for confirmation before publishing.
 */
package com.wellerel.app.home;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.wellerel.app.R;
import com.wellerel.app.logic.AppUtils;
import com.wellerel.app.network.JsonHttpClient;
import com.wellerel.app.network.TopicPrefs;
import com.wellerel.app.object.TopicCategoryInfo;
import com.wellerel.app.photoviewer.CirclePageIndicator;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

public class SelectTopic extends Activity {

	private RelativeLayout backLayout;
	private ViewPager viewPager;
	private CirclePageIndicator pageIndicator;
	private TextView selectButton;
	private TopicPagerAdapter adapter;
	private String topicListUrl;
	/**
	 * Sent as "shareid" when publishing; it comes from the "shareId" int extra.
	 */
	private Integer shareId;
	private String shareToTopicUrl = "";
	/**
	 * Starts empty so the adapter can be built before any data arrives; setTopics later replaces
	 * this reference with a freshly parsed list.
	 */
	private ArrayList<TopicCategoryInfo> topics = new ArrayList();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_topic);
		topicListUrl = getString(R.string.URL_TOPIC_LIST);
		shareToTopicUrl = getString(R.string.URL_SHARE_TO_TOPIC);
		Bundle bundle = getIntent().getExtras();
		shareId = bundle.getInt("shareId");
		bindViews();
		requestTopicList();
		// setTopics writes into the adapter, so the adapter has to exist before either the
		// response callback or the delayed cache load calls setTopics.
		adapter = new TopicPagerAdapter(this, topics);
		viewPager.setAdapter(adapter);
		pageIndicator.setViewPager(viewPager);

		// The cached list is read only after a one second delay, not straight away in onCreate.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				loadCachedTopics();
			}
		}, 1000);
	}

	private void bindViews() {
		viewPager = (ViewPager) findViewById(R.id.viewPagerTopic);
		pageIndicator = (CirclePageIndicator) findViewById(R.id.pageIndicator);
		selectButton = (TextView) findViewById(R.id.btnSelect);
		backLayout = (RelativeLayout) findViewById(R.id.select_topic_back_layout);
		selectButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// -1 is the adapter's value for "nothing selected"; in that case only a prompt to
				// pick a topic is shown.
				if (adapter.selectedId != -1) {
					// popup dialog
					AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(SelectTopic.this);
					dialogBuilder
							.setTitle(getString(R.string.select_topic_dialog_title))
							.setMessage(getString(R.string.select_topic_publish_msg))
							.setPositiveButton(getString(R.string.dialog_confirm),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialogInterface,
												int i) {
											// Publishing happens only from the confirm button,
											// with whatever topic is selected at that moment.
											publishToTopic(adapter.selectedId);
										}
									})
							.setNegativeButton(getString(R.string.dialog_cancel), null).show();
				} else {
					AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(SelectTopic.this);
					dialogBuilder
							.setTitle(getString(R.string.select_topic_dialog_title))
							.setMessage(getString(R.string.select_topic_pick_topic))
							.setPositiveButton(getString(R.string.dialog_confirm), null).show();
				}
			}
		});
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	private void loadCachedTopics() {
		String json = TopicPrefs.loadTopicCategory(this);
		// An empty string is treated as "nothing cached", and the pager keeps its current list.
		if (!json.equalsIgnoreCase("")) {
			setTopics(json);
		}
	}

	private void setTopics(String json) {
		Gson gson = new Gson();
		// The anonymous TypeToken subclass captures the full generic type, so Gson builds an
		// ArrayList of TopicCategoryInfo rather than a list of generic maps.
		Type type = new TypeToken<ArrayList<TopicCategoryInfo>>() {
		}.getType();
		topics = gson.fromJson(json, type);
		// The offscreen limit equals the topic count, so every page stays alive; for example, with
		// 5 topics up to 5 pages are retained on each side of the current one.
		viewPager.setOffscreenPageLimit(topics.size());
		adapter.topics = topics;
		adapter.refresh();
	}

	private void requestTopicList() {
		RequestParams params = new RequestParams();
		params.put("signature", AppUtils.getSignature(this));
		params.put("userid", AppUtils.getUserId(this));
		params.put("type", 1);
		params.put("timetype", 1);
		JsonHttpClient client = new JsonHttpClient(this, topicListCallback);
		client.setParams(params);
		client.send(topicListUrl);
	}

	public void publishToTopic(Integer id) {
		RequestParams params = new RequestParams();
		params.put("signature", AppUtils.getSignature(getBaseContext()));
		params.put("userid", AppUtils.getUserId(this));
		params.put("shareid", shareId);
		params.put("themeid", id);
		JsonHttpClient client = new JsonHttpClient(this, pushSuccessCallback);
		client.setFailureCallback(pushFailCallback);
		client.setParams(params);
		client.send(shareToTopicUrl);
		// The activity finishes straight after sending, without waiting for the reply; that is why
		// the result toasts below use the application context, which outlives this activity.
		finish();
	}

	JsonHttpClient.SuccessCallback topicListCallback = new JsonHttpClient.SuccessCallback() {
		@Override
		public void onSuccess2(JSONObject response) {
			if (response != null) {
				try {
					// Only the "topiclist" array is used. A missing key throws and is caught
					// below, which leaves the current list alone. The cache is written only after
					// setTopics has parsed the array.
					String json = response.getJSONArray("topiclist").toString();
					setTopics(json);
					TopicPrefs.saveTopicCategory(SelectTopic.this, json);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	JsonHttpClient.SuccessCallback pushSuccessCallback = new JsonHttpClient.SuccessCallback() {
		@Override
		public void onSuccess2(JSONObject response) {
			// A null response shows no toast at all.
			if (response != null) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.select_topic_push_success),
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	JsonHttpClient.FailureCallback pushFailCallback = new JsonHttpClient.FailureCallback() {
		@Override
		public void onFailure2(int statusCode, JSONObject response) {
			// The same failure toast is shown whatever the status code.
			Toast.makeText(getApplicationContext(),
					getString(R.string.select_topic_push_fail),
					Toast.LENGTH_SHORT).show();
		}
	};
}
