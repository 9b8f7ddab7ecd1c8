/*
 * Shows a summary of notification groups and sends each tap on to the screen for that group.
 * loadNotifications requests the list URL with rtype 0. It rebuilds notificationGroups from the
 * response's "comment", "invite" and "system" objects, in that order, and creates the adapter on
 * the first success. A row opens SystemMessage, InviteActivity or NewsActivity for result, all
 * with one request code. When that code comes back, onActivityResult fetches the groups again.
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
import com.wellerel.app.circle.InviteActivity;
import com.wellerel.app.logic.AppUtils;
import com.wellerel.app.network.JsonHttpClient;
import com.wellerel.app.object.NotificationGroup;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

public class NotificationList extends Activity {

	private ListView notificationsList;
	private ImageButton backButton;
	private RelativeLayout noDataArea;

	private String listUrl;
	/**
	 * After the first successful load the adapter holds this same list, so clearing it or adding
	 * to it changes what the adapter shows.
	 */
	private ArrayList<NotificationGroup> notificationGroups = new ArrayList<NotificationGroup>();
	private NotificationAdapter adapter;
	/**
	 * All three child screens are started with this one code, and onActivityResult compares
	 * against it.
	 */
	private Integer requestCode = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification_list);

		notificationsList = (ListView) findViewById(R.id.listViewNotification);
		backButton = (ImageButton) findViewById(R.id.btnBack);
		noDataArea = (RelativeLayout) findViewById(R.id.areaNoData);

		listUrl = getString(R.string.URL_GET_NOTIFICATION_LIST);
		loadNotifications();

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// position indexes notificationGroups directly, which matches the rows because the adapter
		// was given this same list.
		notificationsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
			                        int position, long id) {

				// 1: system messages, 2: circle invitations, otherwise news
				if (notificationGroups.get(position).type.intValue() == 1) {

					Intent intent = new Intent(getApplicationContext(), SystemMessage.class);
					startActivityForResult(intent, requestCode);
				} else if (notificationGroups.get(position).type.intValue() == 2) {

					Intent intent = new Intent(getApplicationContext(), InviteActivity.class);
					startActivityForResult(intent, requestCode);
				} else {

					Intent intent = new Intent(getApplicationContext(), NewsActivity.class);
					startActivityForResult(intent, requestCode);
				}
			}
		});
	}

	private void setEmptyState(Boolean isEmpty) {
		if (isEmpty) {
			// show no data area
			noDataArea.setVisibility(View.VISIBLE);
			notificationsList.setVisibility(View.INVISIBLE);
		} else {
			noDataArea.setVisibility(View.GONE);
			notificationsList.setVisibility(View.VISIBLE);
		}
	}

	private void loadNotifications() {
		RequestParams params = new RequestParams();
		params.put("lang", AppUtils.getLanguage(getApplicationContext()));
		params.put("userid", AppUtils.getUserId(getApplicationContext()));
		// Unlike NewsActivity, this request sends no mtype and uses rtype 0.
		params.put("rtype", "0");

		JsonHttpClient loadClient = new JsonHttpClient(this,
				new JsonHttpClient.SuccessCallback() {
					@Override
					public void onSuccess2(JSONObject response) {

						if (response != null) {

							try {

								Gson gson = new Gson();
								// One TypeToken serves all three objects, since each one parses to
								// a single NotificationGroup.
								Type type = new TypeToken<NotificationGroup>() {
								}.getType();
								// Clearing first keeps a reload from appending a second set of
								// three groups.
								notificationGroups.clear();

								// comment
								NotificationGroup commentGroup = gson
										.fromJson(response.getJSONObject("comment").toString(),
										          type);
								notificationGroups.add(commentGroup);

								// invitation
								NotificationGroup ivGroup = gson
										.fromJson(response.getJSONObject("invite").toString(), type);
								notificationGroups.add(ivGroup);

								// system
								NotificationGroup systemGroup = gson
										.fromJson(response.getJSONObject("system").toString(),
										          type);
								notificationGroups.add(systemGroup);

								// The adapter is built only on the first success; later loads
								// reuse it and just notify it.
								if (adapter == null) {
									adapter = new NotificationAdapter(notificationGroups,
									                                  getApplicationContext());
									notificationsList.setAdapter(adapter);
								}

								adapter.groups = notificationGroups;
								adapter.notifyDataSetChanged();

								// After the three adds the list holds three entries, so this check
								// reaches setEmptyState(false).
								if (notificationGroups.size() > 0) {
									setEmptyState(false);
								} else {
									setEmptyState(true);
								}

							} catch (Exception ex) {
								// A missing key makes getJSONObject throw after the clear, so the
								// list may hold zero to two groups. If the adapter already exists
								// it is notified, so its rows match that partial list.
								setEmptyState(true);
								if (adapter != null) {
									adapter.notifyDataSetChanged();
								}

								ex.printStackTrace();
							}

						}
					}
				});

		loadClient.setParams(params);
		// No failure callback or progress flag is set here, unlike NewsActivity.
		loadClient.send(listUrl);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The parameter shadows the field, hence this.requestCode. The reload runs for any result
		// code, including a cancel, as long as the request code matches.
		if (requestCode == this.requestCode) {
			loadNotifications();
		}
	}
}
