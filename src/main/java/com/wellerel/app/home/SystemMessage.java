/*
 * Screen that fetches the user's system messages from a JSON endpoint and lists them, or shows a
 * no-data area when the list is empty or can't be parsed. onCreate starts the request before it
 * attaches the click handlers, and the response arrives later through JsonHttpClient's callback,
 * which parses the message array with Gson and then installs or refreshes the
 * SystemMessageAdapter. Tapping a message opens the coupon list when its link is "voucher", a web
 * view for any other non-empty link, and nothing when the link is empty.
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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.wellerel.app.R;
import com.wellerel.app.WebViewActivity;
import com.wellerel.app.logic.AppUtils;
import com.wellerel.app.network.JsonHttpClient;
import com.wellerel.app.object.SystemMessageInfo;
import com.wellerel.app.orders.CouponListActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SystemMessage extends Activity{
	
	private ImageButton backButton;
	private ListView listView;
	private RelativeLayout noDataArea;
	private SystemMessageAdapter adapter;
	
	/**
	 * Each response replaces this list, so the item click handler reads the same list the adapter
	 * shows.
	 */
	private ArrayList<SystemMessageInfo> messages = new ArrayList<SystemMessageInfo>();
	private String url;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_message);

		backButton = (ImageButton) findViewById(R.id.btnBack);
		listView = (ListView) findViewById(R.id.listViewSystemMessage);
		noDataArea = (RelativeLayout) findViewById(R.id.areaNoData);
		
		this.url = getString(R.string.URL_GET_NOTIFICATION_LIST);

		loadMessages();
		
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The comparison ignores case, so "Voucher" also opens the coupon list.
				if (messages.get(arg2).link.equalsIgnoreCase("voucher")) {
					Intent couponActivity = new Intent(getApplicationContext(), CouponListActivity.class);
					startActivity(couponActivity);
				} else if (! messages.get(arg2).link.equalsIgnoreCase("")) {
					Bundle bundle = new Bundle();
					bundle.putString("url", messages.get(arg2).link);
					bundle.putString("title", getString(R.string.webview_title_detail));
					bundle.putBoolean("showTitleBar", true);
					Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
	}
	
	/**
	 * The list is made INVISIBLE rather than GONE, so it keeps its space in the layout while the
	 * no-data area is shown.
	 */
	private void showNoData(Boolean show) {
		if (show) {
			noDataArea.setVisibility(View.VISIBLE);
			listView.setVisibility(View.INVISIBLE);
		} else {
			noDataArea.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}
	
	private void loadMessages() {
		RequestParams rp = new RequestParams();
		rp.put("lang", AppUtils.getLanguageCode(getApplicationContext()));
		rp.put("userid", AppUtils.getUserId(getApplicationContext()));
		rp.put("mtype", "1");
		rp.put("rtype", "1");
		
		JsonHttpClient client = new JsonHttpClient(SystemMessage.this, new JsonHttpClient.SuccessCallback() {
			@Override
			public void onSuccess2(JSONObject response) {
				// A null response leaves the screen unchanged.
				if (response != null) {
					try {
						JSONArray jArray = response.getJSONArray("message");
						String arrayString = jArray.toString();
						Gson gson = new Gson();
						ArrayList<SystemMessageInfo> back = gson.fromJson(arrayString, new TypeToken<ArrayList<SystemMessageInfo>>(){}.getType());
						
						// The adapter is created only on the first response, starting from the
						// still-empty list, and later responses just swap its data.
						if (adapter == null) {
							adapter = new SystemMessageAdapter(messages, getApplicationContext());
							listView.setAdapter(adapter);
						}
						
						messages = back;
						adapter.messages = back;
						adapter.notifyDataSetChanged();
						
						if (messages.size() > 0) {
							showNoData(false);
						} else {
							showNoData(true);
						}
					} catch (Exception e) {
						showNoData(true);
						e.printStackTrace();
					}
				}
			}
		
		});
		client.setParams(rp);
		client.send(url);
	}

}
