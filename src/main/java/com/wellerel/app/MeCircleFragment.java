/*
 * Lists the user's circles in a pull-to-refresh list, fetched from the group-list endpoint with
 * the signature and user id from AppUtils. loadCircles empties the shared list and sends a
 * request, and listCallback parses the reply into the adapter. It runs from onCreateView, again on
 * every onStart, and on each pull, where a 6-second timer stops the indicator if the flag is still
 * set. The add button opens CirclePreference in NEW mode, and a row click opens
 * CircleDetailActivity for that group.
 */
package com.wellerel.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.wellerel.app.circle.CircleDetailActivity;
import com.wellerel.app.circle.CirclePreference;
import com.wellerel.app.logic.AppUtils;
import com.wellerel.app.network.JsonHttpClient;
import com.wellerel.app.object.CircleList;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MeCircleFragment extends Fragment
{
	private PullToRefreshListView listView;
	private LinearLayout announcementArea;
	private LinearLayout addButton;
	private List<CircleList> circles;
	private String listUrl;
	private String detailUrl;
	private String signature;
	private int userId;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private CircleListAdapter adapter;
	/**
	 * Null until the first pull. It is set true when a pull starts and set false only by the
	 * timeout runnable.
	 */
	private Boolean refreshing;
	private int statusNone = -1;
	private int statusError = -2;
	private int statusCancel = -3;
	private Integer requestCode = 11;

	/**
	 * Replaces the list only when "code" is 1. Any other code or a parse error leaves it
	 * unchanged. listView.onRefreshComplete() is called only after the adapter has the new data.
	 */
	JsonHttpClient.SuccessCallback listCallback = new JsonHttpClient.SuccessCallback() {

		@Override
		public void onSuccess2(JSONObject json) {
			try {
				if (null != json) {
					if (Integer.valueOf(json.getInt("code")) == 1) {
						JSONArray jArray = json.getJSONArray("grouplist");

						Gson gson = new Gson();

						Type listType = new TypeToken<List<CircleList>>() {
						}.getType();

						// circles and adapter.circles are set to the same new list, so a later
						// clear() in loadCircles empties what the adapter shows.
						circles = gson.fromJson(jArray.toString(), listType);

						adapter.circles = circles;
						adapter.notifyDataSetChanged();
						listView.onRefreshComplete();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_me_circle, container,
				false);

		// Must exist before loadCircles below, which clears it. The adapter created afterwards
		// receives this same list.
		circles = new ArrayList<>();
		preferences = getActivity().getSharedPreferences(
				"wellerel", Context.MODE_PRIVATE);
		editor = preferences.edit();
		userId = preferences.getInt("userid", 0);
		signature = preferences.getString("signature", null);

		listView = (PullToRefreshListView) view
				.findViewById(R.id.listViewCircle);
		announcementArea = (LinearLayout) view
				.findViewById(R.id.areaAnnouncement);
		addButton = (LinearLayout) view.findViewById(R.id.item_circle_add_iv);

		addButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						CirclePreference.class);
				Bundle bundle = new Bundle();
				bundle.putString("type", CirclePreference.CircleMode.NEW.toString());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		detailUrl = getString(R.string.URL_GROUP_DETAIL);
		listUrl = getString(R.string.URL_GROUP_LIST);

		// adapter is still null on this first call, which is why loadCircles checks it before
		// notifying.
		loadCircles();

		setupListView();

		adapter = new CircleListAdapter(
				getActivity(), circles);

		listView.setAdapter(adapter);
		return view;
	}

	private void setupListView() {
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshing = true;

				loadCircles();

				// stop the refresh indicator if no response arrives in time
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						if (refreshing) {
							listView.onRefreshComplete();
							refreshing = false;
						}
					}
				}, 6000);

			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// position counts one row ahead of the adapter, so position - 1 indexes the
				// circles. The unadjusted position goes into the extras.
				CircleList entity = (CircleList) adapter.getItem(position - 1);

				Intent intent = new Intent(getActivity(),
						CircleDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("groupid", entity.getId());
				bundle.putInt("position", position);
				intent.putExtras(bundle);

				// Uses request code 29, not the requestCode field. The result is ignored, since
				// onActivityResult is empty.
				startActivityForResult(intent, 29);
			}
		});
	}

	private void loadCircles() {
		// Clearing first and notifying the adapter blanks the list until the reply arrives. A
		// reply whose code is not 1 leaves it empty.
		circles.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

		RequestParams params = new RequestParams();

		params.put("signature", AppUtils.getSignature(getActivity()));
		params.put("userid", AppUtils.getUserId(getActivity()));

		JsonHttpClient client = new JsonHttpClient(
				getActivity(), listCallback);

		client.setParams(params);
		client.send(listUrl);

	}

	@Override
	public void onStart() {
		super.onStart();

		// Together with the call in onCreateView, the first start of the fragment sends two list
		// requests.
		loadCircles();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
