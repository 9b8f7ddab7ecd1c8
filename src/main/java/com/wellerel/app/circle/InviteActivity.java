/*
 * Lists pending group invitations for the current user and lets the user accept or refuse each
 * one. onCreate takes the user's name, id and signature from the "wellerel" preferences, builds an
 * empty list and its adapter, then requests the invitation list. The adapter's accept and refuse
 * buttons call back with a row position. confirmInvite sends the answer, removes that row and
 * reloads the list from the server. An empty-state view replaces the list when there are no
 * invitations or the reply cannot be parsed.
 */
package com.wellerel.app.circle;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.wellerel.app.R;
import com.wellerel.app.logic.AppUtils;
import com.wellerel.app.network.JsonHttpClient;
import com.wellerel.app.object.InviteItem;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InviteActivity extends Activity {
	private ListView inviteListView;
	private ImageButton backButton;
	private List<InviteItem> inviteItems;
	private InviteListAdapter inviteAdapter;
	private SharedPreferences preferences;
	private SharedPreferences.Editor preferencesEditor;
	private String signature;
	private String userId;
	private String userName;
	private String confirmInviteUrl, inviteListUrl, notificationListUrl;
	private RelativeLayout emptyStateLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite);
		confirmInviteUrl = getString(R.string.URL_CONFIRM_ADD_GROUP);
		inviteListUrl = getString(R.string.URL_GET_INVITELIST);
		notificationListUrl = getString(R.string.URL_GET_NOTIFICATION_LIST);
		findViews();
		preferences = this.getSharedPreferences("wellerel", Context.MODE_PRIVATE);
		preferencesEditor = preferences.edit();
		userName = preferences.getString("username", "");
		// The user id is stored as an int and kept here as a string; a missing id becomes "0".
		userId = preferences.getInt("userid", 0) + "";
		signature = preferences.getString("signature", null);
		// setupList has to run before loadInviteList, because the load callback writes into the
		// adapter that setupList creates.
		setupList();
		loadInviteList();
	}
	private void loadInviteList() {
        // This request identifies the user by AppUtils id and language, not by signature. A null
        // reply leaves the screen unchanged.
        RequestParams params = new RequestParams();
        params.put("lang", AppUtils.getLanguage(getApplicationContext()));
        params.put("userid", AppUtils.getUserId(getApplicationContext()));
        params.put("mtype", "2");
        params.put("rtype", "1");
        
        JsonHttpClient client = new JsonHttpClient(getBaseContext(), new JsonHttpClient.SuccessCallback() {
            @Override
            public void onSuccess2(JSONObject response) {
                if(response != null){
                    try{
                        JSONArray shareList = response.getJSONArray("message");
                        if(shareList.length() > 0) {
                            Gson gson = new Gson();
                            Type listType = new TypeToken<List<InviteItem>>() {}.getType();
                            // Gson maps each array entry onto an InviteItem by field name. The
                            // result replaces inviteItems, which the action listener also reads,
                            // so row positions stay in step with the adapter.
                            inviteItems = gson.fromJson(shareList.toString(), listType);
                            if(inviteItems.size() > 0) {
                            	inviteAdapter.items = inviteItems;
                            	inviteAdapter.notifyDataSetChanged();
                            	
                            	inviteListView.setVisibility(View.VISIBLE);
                            	showEmptyState(false);
                            }
                        } else {
                        	//shows empty state
                        	showEmptyState(true);
                        	// showEmptyState(true) made the list INVISIBLE; this then makes it
                        	// GONE so it takes no layout space.
                        	inviteListView.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                    	//shows empty state
                    	showEmptyState(true);
                        // A missing "message" key or a Gson parse failure ends up here, with the
                        // empty state shown.
                        e.printStackTrace();
                    }
                }
            }
        });
        client.setParams(params);
        client.send(notificationListUrl);
    }
	/**
	 * Always shows the empty state and the list as opposites: one visible, the other hidden.
	 */
	private void showEmptyState(Boolean isShowed){
        if(isShowed){
            emptyStateLayout.setVisibility(View.VISIBLE);
            inviteListView.setVisibility(View.INVISIBLE);
        } else {
            emptyStateLayout.setVisibility(View.GONE);
            inviteListView.setVisibility(View.VISIBLE);
        }
    }
	/**
	 * confirm invite request
	 * @param groupId		the group id
	 * @param nId		the notification id
	 * @param inviteStatus	the response type, 0 means refuse and 1 meanse accept
	 * @param position		the position of the invite in list
	 */
	public void confirmInvite(int groupId, int nId, int inviteStatus, final int position) {
		//send confirm data to server
		RequestParams params = new RequestParams();
		// The signature and user id come from the preferences read in onCreate, not from AppUtils.
		params.put("signature", signature);
		params.put("userid", userId);
		params.put("username", userName);
		params.put("groupid", groupId);
		params.put("isconfirm", inviteStatus);
		params.put("membernames", "Nick Name");
		params.put("memberusernames", userName);
		params.put("memberids", userId);
		params.put("nid", nId);
		Log.i("Confirm->params", "groupid=" + groupId + ", nid=" + nId + ", isconfirm=" + inviteStatus);
		JsonHttpClient client = new JsonHttpClient(getBaseContext(), new JsonHttpClient.SuccessCallback() {
			@Override
			public void onSuccess2(JSONObject response) {
				if(response != null) {
					try {
						//remove the item and refresh the list view
						removeInviteItem(position);
						Toast.makeText(getBaseContext(), getString(R.string.invite_list_success_join_group), Toast.LENGTH_SHORT).show();
						loadInviteList();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		client.setParams(params);
		client.send(confirmInviteUrl);
	}
	/**
	 * remove the item from list view
	 * @param position		the postion of the item to be removed in the list
	 */
	private void removeInviteItem(int position) {
		// position has to be within inviteItems. For a list of 3, position 3 throws
		// IndexOutOfBoundsException, which the callback's try catches, skipping the toast and the
		// reload.
		inviteItems.remove(position);
		// Reassigning keeps the adapter pointed at the same list the action listener indexes.
		inviteAdapter.items = inviteItems;
		inviteAdapter.notifyDataSetChanged();
	}
	/**
	 * setup listener for the view
	 */
	private void setupList() {
		inviteItems = new ArrayList<InviteItem>();
		// The adapter also receives the signature, id and name, and shows the empty list until the
		// first reply arrives.
		inviteAdapter = new InviteListAdapter(this.getApplicationContext(), inviteItems, signature, userId, userName);
		inviteListView.setAdapter(inviteAdapter);
		inviteAdapter.notifyDataSetChanged();
		
		//set listeners
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InviteActivity.this.finish();
			}
		});
		inviteAdapter.setActionListener(new InviteListAdapter.InviteActionListener() {
			@Override
			public void onAccept(int position) {
				// Reads the inviteItems field at click time, so after a reload it indexes the
				// newest list. Per confirmInvite's parameter doc, 1 means accept and 0 means
				// refuse.
				InviteItem item = inviteItems.get(position);
				confirmInvite(item.groupid, item.nid, 1, position);
			}
			@Override
			public void onRefuse(int position) {
				InviteItem item = inviteItems.get(position);
				confirmInvite(item.groupid, item.nid, 0, position);
			}
		});
	}
	private void findViews() {
		inviteListView = (ListView) findViewById(R.id.new_friends_lv);
		backButton = (ImageButton) findViewById(R.id.new_friends_left);
		emptyStateLayout = (RelativeLayout) findViewById(R.id.areaNoData);
	}
}
