/*
 * Shows one circle's photos in a grid. onCreateView reads the circleId argument, sends the
 * photo-list request and binds a PhotoGridAdapter to photoUrls. The response callback rebuilds
 * that same list instance and notifies the adapter, so the grid refreshes in place. The rebuilt
 * list has an empty first entry followed by each photo's picurl. Tapping cell 0 opens the gallery
 * screen with the keyword "photos", and no other cell reacts here.
 */
package com.wellerel.app.circle;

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
import com.wellerel.app.album.FragmentGalleryMaster;
import com.wellerel.app.logic.AppUtils;
import com.wellerel.app.network.JsonHttpClient;
import com.wellerel.app.object.SharedPhotoList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CirclePhotoFragment extends Fragment {
	
	private Integer circleId;
	private GridView photoGridView;
	private String photoListUrl;
	private PhotoGridAdapter adapter;
	/**
	 * Index 0 is always the empty entry for the first grid cell, and indices 1..n hold the photo
	 * URLs in response order.
	 */
	private ArrayList<String> photoUrls = new ArrayList<String>();
	/**
	 * Appended to on each response and never cleared. After a single load, photoIds.get(i) belongs
	 * to photoUrls.get(i + 1).
	 */
	private ArrayList<Integer> photoIds = new ArrayList<Integer>();
	
	/**
	 * Parses the "piclist" array with Gson into SharedPhotoList objects and rebuilds the URL list
	 * from them.
	 */
	JsonHttpClient.SuccessCallback responseCallback = new JsonHttpClient.SuccessCallback() {
		@Override
		public void onSuccess2(JSONObject response) {		
        	
        	// A null response leaves the grid unchanged.
        	if(response != null){
        		
        		try{
        			// parse photo list
        			JSONArray photolist = response.getJSONArray("piclist");
            		Gson gsonPhotoList = new Gson();
            		List<SharedPhotoList> photoLists = gsonPhotoList.fromJson(
            				photolist.toString(), new TypeToken<List<SharedPhotoList>>(){}.getType());
            		
            		// reset photo url array list
            		photoUrls.clear();
            		
            		// add empty
            		photoUrls.add(0, "");
            		
            		for(SharedPhotoList spl : photoLists){                			
            			photoIds.add(spl.id);
            			photoUrls.add(spl.picurl);
            		}
            		
            		// notify dataset changed
            		adapter.notifyDataSetChanged();
        			
        		}catch(Exception e){
                    e.printStackTrace();
                }
        		
        	}
        	
		}
	};
	
	/**
	 * Photo taps reported by the adapter are ignored. The only navigation comes from the grid's
	 * item click listener below.
	 */
	PhotoGridAdapter.PhotoClickCallback photoClickListener = new PhotoGridAdapter.PhotoClickCallback(){

		@Override
		public void onItemClick(View v, int pos, ImageView imgview) {
		}
		
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_circle_photo, container, false);

		// init arguments
		circleId = getArguments().getInt("circleId");
		// The request URL comes from a string resource, so the endpoint can change without
		// touching this code.
		photoListUrl = getString(R.string.URL_GROUP_PHOTO_LIST);
        
        // init view
        photoGridView = (GridView) v.findViewById(R.id.gridViewPhoto);
        
        // load photos
        loadPhotoList();
        
        // init adapter and attach
        adapter = new PhotoGridAdapter(getActivity(), photoUrls, photoClickListener);
        photoGridView.setAdapter(adapter);
        
        // item click listener
        photoGridView.setOnItemClickListener( new AdapterView.OnItemClickListener(){
        	@Override
        	public void onItemClick(AdapterView<?> parent, View view, int position, long id){
        		
        		// Cell 0 is the empty entry that the callback always inserts first.
        		if(position == 0){
            		Intent it = new Intent(getActivity(), FragmentGalleryMaster.class);
                	Bundle b = new Bundle();
                	b.putString("keyword", "photos");
                	it.putExtras(b);
                	startActivity(it);
            	}
        		
        	}
        });
	        
		return v;
	}
	
	/**
	 * Posts the signature, user id, circle id and actid 0 through JsonHttpClient. The result comes
	 * back asynchronously in responseCallback.
	 */
	private void loadPhotoList(){		
	
		RequestParams rp = new RequestParams();
		rp.put("signature", AppUtils.getSignature(getActivity()));
		rp.put("userid", AppUtils.getUserId(getActivity()));
		rp.put("groupid",circleId);
		rp.put("actid",0);
		
		JsonHttpClient jhc = new JsonHttpClient(getActivity(), responseCallback);
		jhc.setParams(rp);
		jhc.send(photoListUrl);
	}

   
}
