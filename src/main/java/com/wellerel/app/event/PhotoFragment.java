/*
 * Shows a group's shared photos in a grid whose first cell opens the image picker. onCreateView
 * reads the circleId argument and the photo list URL, sends a GET request, and binds a
 * PhotoGridAdapter over photoPaths. The reply's "piclist" array is parsed with Gson, photoPaths is
 * cleared and refilled in place rather than replaced, and the adapter is then notified.
 */
package com.wellerel.app.event;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.wellerel.app.PhotoGridAdapter;
import com.wellerel.app.R;
import com.wellerel.app.logic.AppUtils;
import com.wellerel.app.logic.ImgFileListActivity;
import com.wellerel.app.network.JsonHttpClient;
import com.wellerel.app.object.SharedPhotoList;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PhotoFragment extends Fragment {
	private GridView gridView;
	/**
	 * Created once and never reassigned; each reply clears and refills it.
	 */
	private ArrayList<String> photoPaths = new ArrayList<String>();
	private PhotoGridAdapter photoAdapter;
	private String photosUrl;
	private Integer groupId;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_event_photo, container, false);
		
		groupId = getArguments().getInt("circleId");
		photosUrl = getString(R.string.URL_GROUP_PHOTO_LIST);

		gridView = (GridView)view.findViewById(R.id.gridViewPhoto);
		loadPhotos();
		
		photoAdapter = new PhotoGridAdapter(getActivity(), photoPaths, clickCallback);
		gridView.setAdapter(photoAdapter);
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
	        	// Position 0 is the picker cell that matches the placeholder at photoPaths index
	        	// 0; taps on any other cell do nothing here.
	        	if (position == 0) {
	        		Intent intent = new Intent(getActivity(), ImgFileListActivity.class);
	        		Bundle bundle = new Bundle();
	        		bundle.putString("keyword", "photos");
	        		intent.putExtras(bundle);
	        		startActivity(intent);
	        	}
			}
		});
		
		return view;
	}
	
	/**
	 * Same signed parameters as the album request, with actid 0, but sent explicitly as HTTP GET.
	 */
	private void loadPhotos() {
		RequestParams params = new RequestParams();
		params.put("signature", AppUtils.getSignature(getActivity()));
		params.put("userid", AppUtils.getUserId(getActivity()));
		params.put("groupid", groupId);
		params.put("actid", 0);
		
		JsonHttpClient client = new JsonHttpClient(getActivity(), callback);
		client.setParams(params);
		client.setMethod(JsonHttpClient.HttpMethod.HTTPGET);
		client.send(photosUrl);
	}
	
	JsonHttpClient.SuccessCallback callback = new JsonHttpClient.SuccessCallback() {
		@Override
		public void onSuccess2(JSONObject response) {
			// A null response is ignored, and the grid keeps showing what it had.
			if (response != null) {
				try {
					String photoString;
					// A missing "piclist" key throws here, before clear(), so the previous paths
					// stay on screen.
					photoString = response.getJSONArray("piclist").toString();
					Gson gson = new Gson();
					Type type = new TypeToken<List<SharedPhotoList>>(){}.getType();
					List<SharedPhotoList> data = gson.fromJson(photoString, type);
					
					// Index 0 always holds a placeholder for the picker cell, even when "piclist"
					// is empty, then one URL per photo. For
					// example, 3 photos give 4 entries.
					if (data != null) {
						photoPaths.clear();
						photoPaths.add(0, "");
						for (SharedPhotoList item : data) {
							// Each picurl is added as given, so a null picurl becomes a null
							// entry.
							photoPaths.add(item.picurl);
						}
						photoAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	PhotoGridAdapter.PhotoClickCallback clickCallback = new PhotoGridAdapter.PhotoClickCallback() {
		@Override
		public void onItemClick(View view, int position, ImageView imageView) {
			
		}
	};
}
