/*
 * Shows a group's albums in a pull-to-refresh list inside the event profile pager. onCreateView
 * reads the circleId argument and the album list URL, sends the first request, then wires the
 * listeners. A pull sends the same request again and closes the refresh indicator on a fixed
 * timer, not when the reply arrives. Replies come back through successCallback, which parses the
 * "albumlist" array with Gson. A tap at position 1 opens the image picker in create mode, and a
 * tap anywhere else opens the design screen for an existing album.
 */
package com.wellerel.app.event;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.loopj.android.http.RequestParams;
import com.wellerel.app.album.AlbumAdapter;
import com.wellerel.app.R;
import com.wellerel.app.album.DesignActivity;
import com.wellerel.app.logic.AppUtils;
import com.wellerel.app.logic.ImgFileListActivity;
import com.wellerel.app.network.JsonHttpClient;
import com.wellerel.app.object.SharedPhotoList;
import com.wellerel.app.object.albumEntity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AlbumFragment extends Fragment {
	private PullToRefreshListView refreshList;
	/**
	 * Group id from the "circleId" argument, sent as "groupid" in every album request.
	 */
	private Integer circleId;
	private Boolean refreshing = false;
	private List<albumEntity> albums = new ArrayList<albumEntity>();
	private AlbumAdapter albumAdapter;
	private String albumUrl;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_event_album, container, false);
		
		// getInt falls back to 0 when the key is absent; EventProfile sets the bundle before the
		// pager creates this fragment.
		circleId = getArguments().getInt("circleId");
		albumUrl = getString(R.string.URL_GROUP_ALBUM_LIST);
		
		refreshList = (PullToRefreshListView)view.findViewById(R.id.listViewAlbum);
		
		// The request goes out before the listeners are attached; its reply is delivered to
		// successCallback.
		loadAlbums();
		setupListeners();
		
		return view;
	}
	
	private void setupListeners() {
		refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshing = true;
				
				loadAlbums();
				
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// After 500 ms, onRefreshComplete() runs only if the flag is still set. With overlapping
						// pulls, the first timer clears the flag and later timers do nothing.
						if (refreshing) {
							refreshList.onRefreshComplete();
							refreshing = false;
						}
					}
				}, 500);
			}
		});
		
		refreshList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 1 is the create-new entry; other positions map to adapter item position
				// - 1, so a tap at position 2 reads item 1.
				if (position == 1) {
					// add newly created
					Intent intent = new Intent(getActivity(), ImgFileListActivity.class);
	        		Bundle bundle = new Bundle();
	        		bundle.putString("keyword", "create");
	        		intent.putExtras(bundle);
	        		startActivity(intent);
				} else {
					// continue created
					Long albumId = ((albumEntity) albumAdapter.getItem(position - 1)).getId();
					Intent intent = new Intent(getActivity(), DesignActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("keyword", "continue");
					bundle.putLong("albumid", albumId);
					intent.putExtras(bundle);
					startActivity(intent);
				}
				
			}
		});
	}
	
	/**
	 * Builds the signed request from the user signature and id from AppUtils, the group id and
	 * actid fixed at 0, and sends it through a new JsonHttpClient on every call.
	 */
	private void loadAlbums() {
		RequestParams params = new RequestParams();
		params.put("signature", AppUtils.getSignature(getActivity()));
		params.put("userid", AppUtils.getUserId(getActivity()));
		params.put("groupid", circleId);
		params.put("actid", 0);
		
		JsonHttpClient client = new JsonHttpClient(getActivity(), successCallback);
		client.setParams(params);
		client.send(albumUrl);
	}
	
	/**
	 * A TypeToken keeps the generic element type at runtime so Gson can build SharedPhotoList
	 * objects; a missing "albumlist" key or malformed JSON lands in the catch and is only printed.
	 */
	JsonHttpClient.SuccessCallback successCallback = new JsonHttpClient.SuccessCallback() {
		@Override
		public void onSuccess2(JSONObject response) {
			if (response != null) {
				try {
					String albumString;
					albumString = response.getJSONArray("albumlist").toString();
					Gson gson = new Gson();
					Type type = new TypeToken<List<SharedPhotoList>>(){}.getType();
					List<SharedPhotoList> data = gson.fromJson(albumString, type);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
	
}
