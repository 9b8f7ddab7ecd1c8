/*
 * Lets the user pick a valid coupon for one order and returns the priced amounts to the calling
 * screen. onCreate reads the order id and total price from the intent extras, binds the views and
 * wires the lists. onStart then fetches the order's valid coupons. Tapping a valid coupon with a
 * positive amount sends it to the calculate URL. An accepted result is passed back with result
 * code 41 before the activity finishes: code 1 is accepted at once, and code 2 only after a
 * confirmation dialog.
 */
package com.wellerel.app.orders;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.wellerel.app.R;
import com.wellerel.app.home.ListForScrollView;
import com.wellerel.app.logic.AppUtils;
import com.wellerel.app.network.JsonHttpClient;
import com.wellerel.app.network.JsonHttpClient.FailureCallback;
import com.wellerel.app.network.JsonHttpClient.SuccessCallback;
import com.wellerel.app.object.CouponItem;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponOrderListActivity extends Activity{
	private RelativeLayout addCouponLayout;
	private ImageView backButton;
	private LinearLayout mascotLayout;
	private LinearLayout validLayout;
	private LinearLayout unavailableLayout;
	private ListForScrollView validList;
	private ListForScrollView expiredList;
	
	private List<CouponItem> expiredCoupons;
	private List<CouponItem> validCoupons;
	private CouponAdapter expiredAdapter;
	private CouponAdapter validAdapter;
	
	/**
	 * Sent as "type"; 1 here, versus 0 on CouponListActivity.
	 */
	private int type=1;
	private String countryCode="01";
	
	private String couponListUrl;
	private String calculateUrl;
	private String orderId;
	private Double totalPrice;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon_order_list);
		couponListUrl=getString(R.string.URL_COUPON_LIST);
		calculateUrl=getString(R.string.URL_CALCULATE);
		
		findViews();
		Bundle bundle=getIntent().getExtras();
		
		if(bundle!=null){
			// Without extras both orderId and totalPrice stay null; with extras, a missing key
			// gives an empty order id or a total of 0.
			orderId=bundle.getString("orderId","");
			totalPrice=bundle.getDouble("totalPrice",0);
		}
		setupViews();
	}
	
	private void setupViews(){
		expiredCoupons=new ArrayList<CouponItem>();
		validCoupons=new ArrayList<CouponItem>();
		addCouponLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent (getBaseContext(),InsertCouponActivity.class);
				// Passes this order's id on to the add-coupon screen; when that screen closes,
				// onStart reloads the coupons.
				Bundle bundle=new Bundle();
				bundle.putString("orderId", orderId);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CouponOrderListActivity.this.finish();
			}
		});
		expiredAdapter=new CouponAdapter(expiredCoupons,getBaseContext(),false);
		validAdapter=new CouponAdapter(validCoupons,getBaseContext(),true);
		validList.setAdapter(validAdapter);
		expiredList.setAdapter(expiredAdapter);
		validList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// position indexes the valid adapter's current list, which loadCoupons replaces
				// after each successful fetch.
				CouponItem couponItem=(CouponItem)validAdapter.getItem(position);
				// Coupons with an amount of 0 or less are ignored on tap, so no calculation
				// request is sent for them.
				if(couponItem.getAmount()>0){
					applyCoupon(couponItem.getCode(),couponItem.getSerialnum(),couponItem.getId());
				}
			}
		});
		// Only the expired ListView is hidden; its section unavailableLayout keeps the visibility
		// the layout gives it, and loadCoupons never fills the expired adapter.
		expiredList.setVisibility(View.GONE);
	}
	
	/**
	 * Asks the calculate URL to price the order with the chosen coupon's code and serial number;
	 * couponId is not sent, only returned in the result extras.
	 */
	private void applyCoupon(String code,String serialNum,final long couponId){
		RequestParams params=new RequestParams();
		params.put("userid", AppUtils.getUserId(getBaseContext()));
		params.put("lang", AppUtils.getLanguage(getBaseContext()));
		params.put("orderid", orderId);
		params.put("countrycode", countryCode);
		params.put("code", code);
		params.put("serialnum", serialNum);
		
		JsonHttpClient client=new JsonHttpClient(this, new SuccessCallback() {
			@Override
			public void onSuccess2(JSONObject response) {
				if(response!=null){
					try{
						// All four fields are read before the code is checked, so a response
						// missing any of them throws and is only logged, with no dialog and no
						// result.
						final int resultCode = response.getInt("code");
						final Double originalAmount=response.getDouble("oamt");
						final Double voucherAmount=response.getDouble("damt");
						final Double nettAmount=response.getDouble("namt");
						
						// Code 1 applies the coupon at once, code 2 needs the user's confirmation,
						// and any other code does nothing on this screen.
						if(resultCode==1){
							Intent intent = new Intent();
							Bundle bundle=new Bundle();
							bundle.putDouble("originalAmount", originalAmount);
							bundle.putDouble("voucherAmount", voucherAmount);
							bundle.putDouble("nettAmount", nettAmount);
							bundle.putLong("couponid", couponId);
							// The extras reach whichever activity started this one for a result,
							// with result code 41; for example oamt, damt and namt arrive as
							// originalAmount, voucherAmount and nettAmount, plus the tapped
							// couponid.
							intent.setClass(getApplicationContext(), ConfirmOrderActivity.class);
							intent.putExtras(bundle);
							setResult(41, intent);
							CouponOrderListActivity.this.finish();
						}else if(2==resultCode)
						{
							// The server's message is the dialog body; Yes returns the same extras
							// as code 1, and No only closes the dialog and leaves this screen
							// open.
							String message=response.getString("message");

							new AlertDialog.Builder(CouponOrderListActivity.this)
							.setTitle(getString(R.string.confirm_coupon_title)).setMessage(message)
							.setPositiveButton(getString(R.string.app_yes), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent();
									Bundle bundle=new Bundle();
									bundle.putDouble("originalAmount", originalAmount);
									bundle.putDouble("voucherAmount", voucherAmount);
									bundle.putDouble("nettAmount", nettAmount);
									bundle.putLong("couponid", couponId);
									intent.setClass(getApplicationContext(), ConfirmOrderActivity.class);
									intent.putExtras(bundle);
									setResult(41, intent);
									CouponOrderListActivity.this.finish();
								}
							}).setNegativeButton(getString(R.string.app_no), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							}).show();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		// On a failed request the server's "message" field is shown as a toast; a body without
		// that field throws and is only logged.
		client.setFailureCallback(new FailureCallback() {
			@Override
			public void onFailure2(int statusCode, JSONObject errorResponse) {
				try {
					String message = errorResponse.getString("message");
					if (message != null) {
						Toast.makeText(getBaseContext(), message, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		client.setParams(params);
		client.setShowProgress(true);
		client.send(calculateUrl);
	}
	
	/**
	 * Unlike CouponListActivity, this request includes the order id and reads only "validlist";
	 * the has() check skips a missing key instead of throwing.
	 */
	private void loadCoupons(){
		RequestParams params=new RequestParams();
		params.put("userid", AppUtils.getUserId(getBaseContext()));
		params.put("lang", AppUtils.getLanguage(getBaseContext()));
		params.put("orderid", orderId);
		params.put("type", type);
		params.put("countrycode", countryCode);
		JsonHttpClient client=new JsonHttpClient(this,new SuccessCallback(){

			@Override
			public void onSuccess2(JSONObject response) {
				if(response!=null){
					JSONArray validArray = null;
					try {
						if(response.has("validlist"))
						validArray=response.getJSONArray("validlist");
						Gson gson=new Gson();
						Type listType=new TypeToken<List<CouponItem>>(){}.getType();
						
						// An empty or absent array keeps the previous list, so the screen shows
						// the last fetched coupons, or none on the first load.
						if(validArray!=null&&validArray.length()>0){
							validCoupons=gson.fromJson(validArray.toString(), listType);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					if(validCoupons.size()>0){
						validAdapter.couponItems=validCoupons;
						validAdapter.notifyDataSetChanged();
						validLayout.setVisibility(View.VISIBLE);
					}else{
						validLayout.setVisibility(View.GONE);
					}
					
					// The mascot depends only on valid coupons, since expired ones are never
					// loaded here.
					if(validCoupons.size()==0){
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
		// Runs on every start, so the list refreshes after returning from InsertCouponActivity.
		loadCoupons();
	}
	
	private void findViews(){
		mascotLayout=(LinearLayout) findViewById(R.id.coupon_list_mascot_layout);
		addCouponLayout=(RelativeLayout) findViewById(R.id.coupon_list_add_layout);
		validLayout=(LinearLayout) findViewById(R.id.coupon_list_avi_layout);
		unavailableLayout=(LinearLayout) findViewById(R.id.coupon_list_unavi_layout);
		validList=(ListForScrollView) findViewById(R.id.coupon_list_avi_lv);
		expiredList=(ListForScrollView) findViewById(R.id.coupon_list_unavi_lv);
		backButton=(ImageView) findViewById(R.id.coupon_list_back);
	}
}
