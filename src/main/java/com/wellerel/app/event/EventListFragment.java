/*
 * Shows a group's events in a pull-to-refresh list and reloads them on pull. onCreateView reads
 * the circleId argument and URLs, sends the list request, wires the refresh listener and attaches
 * an EventAdapter over the field list. eventsCallback accepts a reply only when its "code" is 1,
 * parses "activitylist" with Gson, inserts a blank EventInfo at index 0 to line up with the
 * adapter's add row, and hands the new list to the adapter. The refresh indicator closes on a 500
 * ms timer that does not depend on the reply.
 */
package com.wellerel.app.event;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.loopj.android.http.RequestParams;
import com.wellerel.app.R;
import com.wellerel.app.logic.AppUtils;
import com.wellerel.app.network.JsonHttpClient;
import com.wellerel.app.object.EventInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class EventListFragment extends Fragment {
	private PullToRefreshListView listView;
	private EventAdapter adapter;
	/**
	 * Replaced as a whole by each accepted reply; the adapter keeps its own reference, which
	 * eventsCallback updates.
	 */
	private List<EventInfo> events = new ArrayList<EventInfo>();
	private Boolean refreshing = false;
	private String listUrl, detailUrl;
	private Integer groupId;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_event_list, container, false);
		
		groupId = getArguments().getInt("circleId");
		listUrl = getString(R.string.URL_EVENT_LIST);
		detailUrl = getString(R.string.URL_EVENT_DETAIL);

		listView = (PullToRefreshListView)view.findViewById(R.id.listViewEvent);
		
		loadEvents();
		setupListeners();
		
		// The adapter wraps the same list object as the field until a reply replaces both.
		adapter = new EventAdapter(getActivity(), events);
		listView.setAdapter(adapter);
		return view;
	}

	private void setupListeners() {
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshing = true;
				
				loadEvents();
				
				// Same fixed 500 ms timer as the album tab: only the first pending timer calls onRefreshComplete()
				// and clears the flag.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (refreshing) {
							listView.onRefreshComplete();
							refreshing = false;
						}
					}
				}, 500);
			}
		});
	}
	
	/**
	 * Signed request with user signature, user id and group id; unlike the album and photo
	 * requests it sends no actid.
	 */
	private void loadEvents() {
		RequestParams params = new RequestParams();
		params.put("signature", AppUtils.getSignature(getActivity()));
		params.put("userid", AppUtils.getUserId(getActivity()));
		params.put("groupid", groupId);
		
		JsonHttpClient client = new JsonHttpClient(getActivity(), eventsCallback);
		client.setParams(params);
		client.send(listUrl);
	}
	
	JsonHttpClient.SuccessCallback eventsCallback = new JsonHttpClient.SuccessCallback() {
		@Override
		public void onSuccess2(JSONObject response) {
			try {
				// A code other than 1 leaves the current list unchanged, and so does a missing
				// "code" key, which throws into the catch.
				if (response != null && Integer.valueOf(response.getInt("code")) == 1) {
					String eventString;
					eventString = response.getJSONArray("activitylist").toString();
					Gson gson = new Gson();
					Type type = new TypeToken<ArrayList<EventInfo>>(){}.getType();
					// Gson builds a new ArrayList from the array; an empty array gives an empty
					// list, so after the insert the adapter shows only the add row.
					events = gson.fromJson(eventString, type);
					// The blank entry fills the position EventAdapter draws as the add row, so
					// event k from the server sits at position k+1.
					events.add(0, new EventInfo());
					for (EventInfo item : events) {
						if (item.id != null) {
							
						}
					}
					// The adapter must be given the new list, because the field now points to an
					// object the adapter has never seen.
					adapter.events = events;
					adapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	JsonHttpClient.SuccessCallback albumsCallback = new JsonHttpClient.SuccessCallback() {
		@Override
		public void onSuccess2(JSONObject response) {
			try {
				if (response != null && Integer.valueOf(response.getInt("code")) == 1) {
					String eventString;
					eventString = response.getJSONArray("albumlist").toString();
					Gson gson = new Gson();
					Type type = new TypeToken<ArrayList<EventInfo>>(){}.getType();
					events = gson.fromJson(eventString, type);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
}
