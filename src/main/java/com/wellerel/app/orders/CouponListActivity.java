/*
 * Shows the user's coupons in two lists, valid and expired, fetched from the coupon-list URL.
 * onCreate binds the views and then attaches one adapter to each list, both backed by empty lists.
 * onStart then requests the coupons, so the lists are fetched again each time the screen becomes
 * visible, for example after returning from InsertCouponActivity. The response callback swaps the
 * parsed lists into the adapters and chooses which sections and the empty-state mascot are shown.
 */
package com.wellerel.app.orders;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.wellerel.app.R;
import com.wellerel.app.home.ListForScrollView;
import com.wellerel.app.logic.AppUtils;
import com.wellerel.app.network.JsonHttpClient;
import com.wellerel.app.network.JsonHttpClient.SuccessCallback;
import com.wellerel.app.object.CouponItem;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponListActivity extends Activity {
	private RelativeLayout addCouponLayout;
	private ImageView backButton;
	private LinearLayout mascotLayout;
	private LinearLayout availableLayout;
	private LinearLayout unavailableLayout;
	private ListForScrollView availableList;
	private ListForScrollView unavailableList;
	
	private List<CouponItem> expiredCoupons;
	private List<CouponItem> validCoupons;
	private CouponAdapter expiredAdapter;
	private CouponAdapter validAdapter;
	
	/**
	 * Sent as the "type" request parameter; this screen sends 0 where CouponOrderListActivity
	 * sends 1.
	 */
	private int type=0;
	private String countryCode="01";
	
	private String couponListUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon_list);
		couponListUrl=getString(R.string.URL_COUPON_LIST);
		
		// findViews must run first, because setupAdapters attaches listeners and adapters to the
		// view fields it fills.
		findViews();
		setupAdapters();
	}
	
	private void setupAdapters(){
		// Empty non-null lists here let the response callback call size() even when a response has
		// no coupons or fails to parse.
		expiredCoupons=new ArrayList<CouponItem>();
		validCoupons=new ArrayList<CouponItem>();
		addCouponLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent (getBaseContext(),InsertCouponActivity.class);
				startActivity(intent);
			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CouponListActivity.this.finish();
			}
		});
		// The third constructor argument is the only difference between the two adapters: false
		// for the expired list, true for the valid one.
		expiredAdapter=new CouponAdapter(expiredCoupons,getBaseContext(),false);
		validAdapter=new CouponAdapter(validCoupons,getBaseContext(),true);
		availableList.setAdapter(validAdapter);
		unavailableList.setAdapter(expiredAdapter);
	}
	
	/**
	 * Posts the user id, language, type and country code to the coupon-list URL with a progress
	 * indicator; only a success callback is set.
	 */
	private void loadCoupons(){
		RequestParams params=new RequestParams();
		params.put("userid", AppUtils.getUserId(getBaseContext()));
		params.put("lang", AppUtils.getLanguage(getBaseContext()));
		params.put("type", type);
		params.put("countrycode", countryCode);
		JsonHttpClient client=new JsonHttpClient(this,new SuccessCallback(){

			@Override
			public void onSuccess2(JSONObject response) {
				if(response!=null){
					JSONArray expiredArray;
					JSONArray validArray;
					try {
						// getJSONArray throws if a key is missing, so a missing "expiredlist" also
						// skips "validlist"; the catch leaves both lists as they were, and the
						// visibility logic below still runs.
						expiredArray=response.getJSONArray("expiredlist");
						validArray=response.getJSONArray("validlist");
						Gson gson=new Gson();
						Type listType=new TypeToken<List<CouponItem>>(){}.getType();
						
						// An empty array keeps whatever list the field already held: the empty
						// list from setupAdapters on the first load, or the previous result on a
						// reload.
						if(expiredArray.length()>0){
							expiredCoupons=gson.fromJson(expiredArray.toString(), listType);
						}
						if(validArray.length()>0){
							validCoupons=gson.fromJson(validArray.toString(), listType);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					if(validCoupons.size()>0){
						// The adapter's list reference is replaced because Gson builds a new list
						// rather than filling the one the adapter was created with.
						validAdapter.couponItems=validCoupons;
						validAdapter.notifyDataSetChanged();
						availableLayout.setVisibility(View.VISIBLE);
					}else{
						availableLayout.setVisibility(View.GONE);
					}
					
					if(expiredCoupons.size()>0){
						expiredAdapter.couponItems=expiredCoupons;
						expiredAdapter.notifyDataSetChanged();
						unavailableLayout.setVisibility(View.VISIBLE);
					}else{
						unavailableLayout.setVisibility(View.GONE);
					}
					
					// Example: 0 valid and 0 expired coupons hides both sections and shows the
					// mascot; 2 valid and 0 expired shows only the valid section.
					if(expiredCoupons.size()==0&&validCoupons.size()==0){
						mascotLayout.setVisibility(View.VISIBLE);
					}else{
						mascotLayout.setVisibility(View.GONE);
					}
				}
			}
		});
		client.setParams(params);
		client.setShowProgress(true);
		client.send(couponListUrl);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Loading here rather than in onCreate refreshes the lists each time the activity starts
		// again.
		loadCoupons();
	}
	
	private void findViews(){
		mascotLayout=(LinearLayout) findViewById(R.id.coupon_list_mascot_layout);
		addCouponLayout=(RelativeLayout) findViewById(R.id.coupon_list_add_layout);
		availableLayout=(LinearLayout) findViewById(R.id.coupon_list_avi_layout);
		unavailableLayout=(LinearLayout) findViewById(R.id.coupon_list_unavi_layout);
		availableList=(ListForScrollView) findViewById(R.id.coupon_list_avi_lv);
		unavailableList=(ListForScrollView) findViewById(R.id.coupon_list_unavi_lv);
		backButton=(ImageView) findViewById(R.id.coupon_list_back);
	}
}
