/*
 * Lists the user's circles fetched from the server so that one can be picked as a share target.
 * loadCircleList runs on every onStart and empties the list before the request, so no stale
 * entries remain. Tapping a circle with more than one member returns result 16 carrying its name
 * and id to the caller. Tapping a circle with one or no members instead offers to open
 * CircleMember so members can be added.
 */
package com.wellerel.app.circle;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.wellerel.app.R;
import com.wellerel.app.home.ListForScrollView;
import com.wellerel.app.home.ShareActivity;
import com.wellerel.app.logic.AppUtils;
import com.wellerel.app.network.JsonHttpClient;
import com.wellerel.app.object.CircleList;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CircleListActivity extends Activity {

	private CircleListAdapter adapter;
	private List<CircleList> circles;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	private int userId;
	private ArrayList<String> logs;
	private String listUrl;
	private ListForScrollView listView;
	private ImageView backButton;
	private ImageView okButton;
	private String signature;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circle_list);
		listUrl = getString(R.string.URL_GROUP_LIST);
		findViews();
		setupList();
	}

	private void setupList() {
		// The user id and signature are read from the private "wellerel" preferences, defaulting
		// to 0 and null.
		prefs = getSharedPreferences("wellerel", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		userId = prefs.getInt("userid", 0);
		signature = prefs.getString("signature", null);
		circles = new ArrayList<CircleList>();
		logs = new ArrayList<String>();
		adapter = new CircleListAdapter(getBaseContext(), circles);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				CircleList item = (CircleList) adapter.getItem(arg2);
				// A circle with 1 member opens the add-members dialog, while one with 2 or more is
				// returned to the caller.
				if (item.getMembercount() <= 1) {
					showAddCircleDialog(item);
				} else {
					Intent intent = new Intent();
					Bundle b = new Bundle();
					b.putString("circleName", item.getGroupname());
					// The id is passed as a string, so id 12 becomes "12".
					b.putString("circleIdString", item.getId()+"");
					intent.setClass(getApplicationContext(),ShareActivity.class);
					intent.putExtras(b);
					// setResult only hands this intent's extras back to the caller, and the class
					// set on it is not started here.
					setResult(16,intent);
					finish();
				}
				Log.i("CircleList-->", logs.toString());
			}
		});

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/**
	 * Confirming opens CircleMember with this circle's details, and cancelling just closes the
	 * dialog.
	 */
	private void showAddCircleDialog(final CircleList circle) {
		new android.support.v7.app.AlertDialog.Builder(this).setTitle(getString(R.string.circle_list_add_title)).setMessage(getString(R.string.circle_list_add_message)).setPositiveButton(getString(R.string.dialog_confirm), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(getApplicationContext(),CircleMember.class);
				Bundle bun = new Bundle();
				bun.putInt("circleId", circle.getId());
				bun.putString("groupName", circle.getGroupname());
				bun.putString("groupPhoto", circle.getFacepicurl());
				bun.putString("groupDesc", circle.getDescription());
				bun.putInt("groupOwnerId", circle.getCreateuserid());
				intent.putExtras(bun);
				startActivity(intent);
			}
		}).setNegativeButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).show();
	}

	/**
	 * The request carries the signature and user id from AppUtils. The list is replaced only when
	 * "code" is 1, so any other code, or a JSONException, leaves the list empty after the clear.
	 */
	private void loadCircleList() {
		circles.clear();
		adapter.notifyDataSetChanged();
		RequestParams params = new RequestParams();
		params.put("signature", AppUtils.getSignature(this));
		params.put("userid", AppUtils.getUserId(this));
		JsonHttpClient client = new JsonHttpClient(getBaseContext(),new JsonHttpClient.SuccessCallback() {

			@Override
			public void onSuccess2(JSONObject jobj) {
				try {
					int code = jobj.getInt("code");
					if (Integer.valueOf(code) == 1) {
						JSONArray jarray = jobj.getJSONArray("grouplist");
						Gson gson = new Gson();
						Type listType = new TypeToken<List<CircleList>>() {}.getType();
						// The parsed list is assigned both here and to the adapter, so the next
						// clear empties the list the adapter shows.
						circles = gson.fromJson(jarray.toString(), listType);
						adapter.items = circles;
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		client.setParams(params);
		client.send(listUrl);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reloading in onStart refreshes the list after returning from CircleMember.
		loadCircleList();
	}

	private void findViews() {
		listView = (ListForScrollView) findViewById(R.id.circle_list_lv);
		backButton = (ImageView) findViewById(R.id.circle_list_back);
		okButton = (ImageView) findViewById(R.id.circle_list_ok);
	}

}
