/*
 * Shows the user's news notifications and opens the shared item behind one when it is tapped.
 * onCreate binds the views, builds an empty adapter and then requests the notification list with
 * mtype 3 and rtype 1. The success callback parses the "message" array with Gson and drops items
 * whose sharetype is 0. It hands the rest to the adapter and switches between the list and a
 * no-data area. A failed request only shows a toast. Tapping an item opens ShareDetailActivity
 * with the item's shareid.
 */
package com.wellerel.app.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.wellerel.app.R;
import com.wellerel.app.logic.AppUtils;
import com.wellerel.app.network.JsonHttpClient;
import com.wellerel.app.object.NewsItem;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NewsActivity extends Activity {

	private ListView newsList;
	/**
	 * Starts as the empty list given to the adapter. The success callback replaces it with the
	 * full parsed list, while the adapter gets a separate filtered list, so the two can differ.
	 */
	private List<NewsItem> newsItems;
	private NewsAdapter newsAdapter;
	private ImageButton backButton;
	private String notificationListUrl;
	private RelativeLayout noDataArea;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);

		// Views must be bound before setupViews, which attaches the adapter and listeners to them.
		bindViews();

		notificationListUrl = getString(R.string.URL_GET_NOTIFICATION_LIST);

		setupViews();
		// Loading starts after setupViews, so newsAdapter already exists when the success callback
		// writes to it.
		loadNews();
	}

	private void setupViews() {
		newsItems = new ArrayList<NewsItem>();
		newsAdapter = new NewsAdapter(getApplicationContext(), newsItems);

		newsList.setAdapter(newsAdapter);
		newsAdapter.notifyDataSetChanged();

		newsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int pos,
			                        long arg3) {
				// The item is read through the adapter rather than newsItems, because the callback
				// gives the adapter the filtered list.
				NewsItem item = (NewsItem) newsAdapter.getItem(pos);
				Intent intent = new Intent(getApplicationContext(),
				                           ShareDetailActivity.class);
				Bundle bundle = new Bundle();

				// The same shareid is sent under both "id" and "dataid".
				bundle.putInt("id", item.shareid);
				bundle.putInt("dataid", item.shareid);

				// shareType is passed only for types 1 to 3; for any other value the bundle has no
				// shareType key at all.
				if (item.sharetype == 1 || item.sharetype == 2
						|| item.sharetype == 3) {
					bundle.putInt("shareType", item.sharetype);
				}
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				finish();
			}
		});
	}

	/**
	 * INVISIBLE keeps the list's layout space while it is hidden; a caller that wants the list
	 * collapsed sets it to GONE afterwards.
	 */
	private void setEmptyState(Boolean isEmpty) {
		if (isEmpty) {
			// show no data area
			noDataArea.setVisibility(View.VISIBLE);
			newsList.setVisibility(View.INVISIBLE);
		} else {
			noDataArea.setVisibility(View.GONE);
			newsList.setVisibility(View.VISIBLE);
		}
	}

	private void loadNews() {
		RequestParams params = new RequestParams();
		// This screen sends mtype 3 and rtype 1 to the same URL that NotificationList calls with
		// rtype 0 and no mtype.
		params.put("lang", AppUtils.getLanguage(getApplicationContext()));
		params.put("userid", AppUtils.getUserId(getApplicationContext()));
		params.put("mtype", "3");
		params.put("rtype", "1");

		JsonHttpClient loadClient = new JsonHttpClient(this, this.newsCallback);
		loadClient.setParams(params);
		loadClient.setShowProgress(true);
		// On failure only a toast appears; the list and the no-data area keep their current
		// visibility.
		loadClient.setFailureCallback(noRecordCallback);
		loadClient.send(notificationListUrl);
	}


	JsonHttpClient.FailureCallback noRecordCallback = new JsonHttpClient.FailureCallback() {

		@Override
		public void onFailure2(int errorCode, JSONObject errorResponse) {
			Toast.makeText(
					getApplicationContext(), getString(R.string.news_no_record),
					Toast.LENGTH_LONG).show();
		}
	};

	JsonHttpClient.SuccessCallback newsCallback = new JsonHttpClient.SuccessCallback() {
		@Override
		public void onSuccess2(JSONObject response) {

			// A null response does nothing, leaving whatever the list showed before.
			if (response != null) {
				try {
					String map = response.getJSONArray("message").toString();
					Gson gson = new Gson();
					Type type = new TypeToken<ArrayList<NewsItem>>() {
					}.getType();
					newsItems = gson.fromJson(map, type);

					int len = newsItems.size();

					List<NewsItem> filterItems = new ArrayList<NewsItem>();

					// For example, parsed sharetypes [0, 2, 0, 1] keep two items, in their
					// original order.
					for (int z = 0; z < len; z++) {
						NewsItem item = newsItems.get(z);

						if (item.sharetype != 0) {
							filterItems.add(item);
						}
					}

					if (filterItems.size() > 0) {
						newsAdapter.items = filterItems;
						newsAdapter.notifyDataSetChanged();

						setEmptyState(false);
					} else {
						setEmptyState(true);
						// Setting GONE after setEmptyState made the list INVISIBLE makes the
						// no-data area the only thing that takes up space.
						newsList.setVisibility(View.GONE);
					}

				} catch (Exception ex) {
					// Any parse error, such as a missing "message" key, shows the empty state
					// without changing the adapter's items.
					setEmptyState(true);
					ex.printStackTrace();
				}
			}
		}
	};


	private void bindViews() {
		newsList = (ListView) findViewById(R.id.news_lv);

		backButton = (ImageButton) findViewById(R.id.topbar_news_left);
		noDataArea = (RelativeLayout) findViewById(R.id.areaNoData);
	}
}
