/*
 * Manages one circle: it reads the circle id and name from the launching intent and the user id
 * and signature from the "wellerel" shared preferences, and loads the member list and group detail
 * only when all three values are present. Every server call sends signature, userid and groupid
 * through AsyncHttpClient to an address resolved by JsonHttpClient.resolveUrl. On success a call
 * updates views; on failure it prints the status. Members live in two parallel lists that
 * refreshMemberViews turns into flow-layout chips, and editMode decides whether tapping a chip
 * removes that member. onCreate wires the rows to rename, delete, add, share and the picture,
 * album and notify queries.
 */
package com.wellerel.app.circle;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.wellerel.app.CircleFragment;
import com.wellerel.app.R;
import com.wellerel.app.home.FlowLayout;
import com.wellerel.app.phonebook.ContactsReader;
import com.wellerel.app.phonebook.PhoneBookActivity;
import com.wellerel.app.network.JsonHttpClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CircleManageActivity extends Activity {
	private ImageButton backButton;
	private TextView titleView;
	private TextView memberCountView;
	private TextView nameView;
	private ImageView addMemberView;
	private ImageView deleteMemberView;
	private ImageView circlePicView;
	private FlowLayout memberFlowLayout;
	private RelativeLayout nameLayout;
	private RelativeLayout shareLayout;
	private RelativeLayout imageLayout;
	private RelativeLayout privacyLayout;
	private RelativeLayout actLayout;
	private RelativeLayout deleteLayout;
	private LayoutInflater inflater;

	/**
	 * Parallel to memberNames: index i in both lists is the same member. loadMembers clears and
	 * fills both together, and each chip's tag is that shared index.
	 */
	private List<String> memberUsernames;
	private List<String> memberNames;
	/**
	 * Holds one delete icon per chip in display order. refreshMemberViews replaces the whole list,
	 * so the edit toggle always walks the icons of the current chips.
	 */
	private List<ImageView> deleteIcons = new ArrayList<ImageView>();

	/**
	 * A value of -1 marks a missing "circleId" extra and blocks the initial loads in onCreate.
	 */
	private int circleId;
	private int userId;
	private String signature;
	private String groupName;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;

	/**
	 * Flipped by deleteMemberView and read by both the chip click handler and refreshMemberViews,
	 * so rebuilt chips keep the current mode.
	 */
	private boolean editMode = false;

	/**
	 * Server endpoints; each one is passed through JsonHttpClient.resolveUrl at request time
	 * rather than used as written.
	 */
	private String groupUserListUrl = "http://203.0.113.1:8000/sns/groupuserlist";
	private String deleteGroupUrl = "http://203.0.113.1:8000/sns/deletegroup";
	private String reviseGroupUrl = "http://203.0.113.1:8000/sns/revisegroup";
	private String getGroupDetailUrl = "http://203.0.113.1:8000/sns/getgroupdetail";
	private String delGroupMemberUrl = "http://203.0.113.1:8000/sns/delgroupmember";
	private String getGroupPicListUrl = "http://203.0.113.1:8000/sns/getgrouppiclist";
	private String albumListUrl = "http://203.0.113.1:8000/sns/albumlist";
	private String albumDetailUrl = "http://203.0.113.1:8000/sns/albumdetail";
	private String getNotifyListUrl = "http://203.0.113.1:8000/sns/getnotifylist";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circle_manage);

		// Runs before the extras are read, because nameView and titleView are filled from the
		// extras right after.
		initViews();
		Bundle data = getIntent().getExtras();
		if (data != null) {
			circleId = data.getInt("circleId", -1);
			Log.i("CircleManage", "" + circleId);
			groupName = data.getString("groupname");
			Log.i("circleMembers", "circleId---->" + circleId + "groupname---->" + groupName);
			nameView.setText(groupName);
			titleView.setText(groupName);

		} else {
			Toast.makeText(getApplicationContext(), "error", Toast.LENGTH_SHORT).show();
		}

		memberNames = new ArrayList<String>();
		memberUsernames = new ArrayList<String>();
		// The defaults -1 and null act as "missing" markers for the guard below.
		prefs = getSharedPreferences("wellerel", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		userId = prefs.getInt("userid", -1);
		signature = prefs.getString("signature", null);

		// Both initial requests fire only when the circle, user and signature are all known;
		// otherwise the screen shows at most the name and no member chips.
		if ((circleId != -1) && (userId != -1) && (signature != null)) {
			loadMembers();
			loadGroupDetail();
		}

		addMemberView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), PhoneBookActivity.class);
				Bundle data = new Bundle();
				data.putString("keyword", "add");
				data.putString("signature", signature);
				data.putInt("userId", userId);
				data.putString("groupName",groupName);
				data.putInt("circleId",circleId);
				intent.putExtras(data);
				// Uses request code 7, but onActivityResult checks only the result code, so any
				// child returning 7 triggers a reload.
				startActivityForResult(intent, 7);
			}
		});

		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		deleteLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteGroup();
			}
		});

		nameLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showRenameDialog();
			}
		});

		imageLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both requests run independently and at the same time; their results are only
				// toasted and printed, and nothing is displayed.
				loadGroupPicList();
				loadAlbumList();
			}
		});

		privacyLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadNotifyList();
			}
		});

		// Toggles the delete markers on the member list
		deleteMemberView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Flips editMode and shows or hides every current delete icon. INVISIBLE keeps
				// each icon's space, so chips do not shift when the mode changes.
				if (editMode == false) {
					editMode = true;
					for (int i = 0; i < deleteIcons.size(); i++) {
						deleteIcons.get(i).setVisibility(View.VISIBLE);
					}
				} else {
					editMode = false;
					for (int i = 0; i < deleteIcons.size(); i++) {
						deleteIcons.get(i).setVisibility(View.INVISIBLE);
					}
				}

			}
		});

		shareLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),ShareListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("groupId", circleId);
				bundle.putString("groupName", groupName);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The phone book reports added members with result code 7
		if (resultCode == 7) {
			loadMembers();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Asks for a new circle name. Non-empty input is passed on to updateGroupName through the
	 * groupName field, and empty input only shows a toast.
	 */
	public void showRenameDialog() {
		final EditText nInputView = new EditText(this);
		nInputView.setHint("Pls input the circle name.");
		android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(this);
		dialogBuilder.setTitle("Creating circle...").setView(nInputView).setNegativeButton("Cancel", null);
		dialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The field, not a parameter, carries the new name into updateGroupName and its
				// success handler, so it must be assigned before that call.
				groupName = nInputView.getText().toString();
				if (TextUtils.isEmpty(groupName)) {
					Toast.makeText(getApplicationContext(), "Sorry, you haven't input anything. Pls try again.", Toast.LENGTH_LONG).show();
				} else {
					updateGroupName();
				}
			}
		});
		dialogBuilder.show();
	}

	/**
	 * Unlike the other calls this one uses GET; the response is only toasted and printed.
	 */
	public void loadNotifyList() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("signature", signature);
		params.put("userid", userId);
		params.put("groupid", circleId);

		client.get(JsonHttpClient.resolveUrl(getNotifyListUrl), params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				Toast.makeText(getApplicationContext(), "Success!", Toast.LENGTH_SHORT).show();
				System.out.println("statusCode==========" + statusCode);
				System.out.println("********" + new String(response));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] res, Throwable e) {
				System.out.println("statusCode==========" + statusCode);
				System.out.println("--------" + e);
			}
		});
	}

	/**
	 * Parses the reply as one JSON object and hands its "facepicurl" to the shared ImageLoader for
	 * circlePicView. A parse error or a missing key is printed, and the old picture stays.
	 */
	public void loadGroupDetail() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("signature", signature);
		params.put("userid", userId);
		params.put("groupid", circleId);

		client.post(JsonHttpClient.resolveUrl(getGroupDetailUrl), params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				System.out.println("statusCode==========" + statusCode);
				try {
					JSONObject jsonObject = new JSONObject(new String(response));
					ImageLoader.getInstance().displayImage(jsonObject.getString("facepicurl"), circlePicView);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				System.out.println("****GetGroupDetail****" + new String(response));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] res, Throwable e) {
				System.out.println("statusCode==========" + statusCode);
				System.out.println("--------" + e);
			}
		});

	}

	public void loadAlbumList() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("signature", signature);
		params.put("userid", userId);
		params.put("groupid", circleId);
		// actid 0 is sent as a fixed value; the picture list request below sends the same.
		params.put("actid", 0);

		client.post(JsonHttpClient.resolveUrl(albumListUrl), params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				Toast.makeText(getApplicationContext(), "Success!", Toast.LENGTH_SHORT).show();
				System.out.println("statusCode==========" + statusCode);
				System.out.println("********" + new String(response));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] res, Throwable e) {
				System.out.println("statusCode==========" + statusCode);
				System.out.println("--------" + e);
			}
		});
	}

	public void loadGroupPicList() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("signature", signature);
		params.put("userid", userId);
		params.put("groupid", circleId);
		params.put("actid", 0);

		client.post(JsonHttpClient.resolveUrl(getGroupPicListUrl), params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				Toast.makeText(getApplicationContext(), "Success!", Toast.LENGTH_SHORT).show();
				System.out.println("statusCode==========" + statusCode);
				System.out.println("********" + new String(response));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] res, Throwable e) {
				System.out.println("statusCode==========" + statusCode);
				System.out.println("--------" + e);
			}
		});
	}

	/**
	 * Sends the name held in groupName together with a fixed announce text. The labels are updated
	 * only on success, so after a failure the screen still shows the old name while the field
	 * holds the new one.
	 */
	public void updateGroupName() {

		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("signature", signature);
		params.put("userid", userId);
		params.put("groupid", circleId);
		params.put("groupname", groupName);
		params.put("announce", "This is the announce of this circle.");
		client.post(JsonHttpClient.resolveUrl(reviseGroupUrl), params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				Toast.makeText(getApplicationContext(), "Success!", Toast.LENGTH_SHORT).show();
				nameView.setText(groupName);
				titleView.setText(groupName);
				System.out.println("********" + new String(response));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] res, Throwable e) {
				System.out.println("statusCode==========" + statusCode);
				System.out.println("--------" + e);
			}
		});

	}

	/**
	 * Runs on a single tap with no confirmation. On success it sets result code 9 and finishes,
	 * which is how the caller learns that the circle is gone.
	 */
	public void deleteGroup() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("signature", signature);
		params.put("userid", userId);
		params.put("groupid", circleId);

		client.post(JsonHttpClient.resolveUrl(deleteGroupUrl), params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				Toast.makeText(getApplicationContext(), "Success!", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(),CircleFragment.class);
				setResult(9, intent);
				finish();
				System.out.println("********" + new String(response));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] res, Throwable e) {
				System.out.println("statusCode==========" + statusCode);
				System.out.println("--------" + e);
			}
		});
	}

	/**
	 * The same username value is sent as both memberusernames and membernames. On success the
	 * whole list is reloaded, which rebuilds every chip and its index tag.
	 */
	public void removeMember(String username) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("signature", signature);
		params.put("userid", userId);
		params.put("groupid", circleId);
		params.put("memberusernames", username);
		params.put("membernames", username);

		client.post(JsonHttpClient.resolveUrl(delGroupMemberUrl), params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				loadMembers();
				Toast.makeText(getApplicationContext(), "Success!", Toast.LENGTH_SHORT).show();
				System.out.println("********" + new String(response));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] res, Throwable e) {
				System.out.println("statusCode==========" + statusCode);
				System.out.println("--------" + e);
			}
		});

	}

	/**
	 * Replaces both member lists from the server's "memberlist" array and looks up each display
	 * name by phone through ContactsReader. For example, entries "123", " null " and "456" yield
	 * two chips and the count text "(2)".
	 */
	public void loadMembers() {

		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("signature", signature);
		params.put("userid", userId);
		params.put("groupid", circleId);

		client.post(JsonHttpClient.resolveUrl(groupUserListUrl), params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				// The lists are cleared before parsing, so a malformed reply ends with an empty
				// list and refreshMemberViews removes all chips.
				memberNames.clear();
				memberUsernames.clear();
				ContactsReader reader = new ContactsReader();
				String result = new String(response);
				try {
					JSONObject responseResult = new JSONObject(result);
					JSONArray memberList = responseResult.getJSONArray("memberlist");

					for (int i = 0; i < memberList.length(); i++) {
						JSONObject currentObject = memberList.getJSONObject(i);
						String username = currentObject.getString("username");
						// The comparison uses the trimmed username, so entries that are blank or
						// the literal text "null" after trimming are skipped and never get a chip.
						if (!(username.trim().equals("")) && !(username.trim().equals("null"))) {
							String name = reader.lookupNameByPhone(username, CircleManageActivity.this.getApplicationContext());
							memberUsernames.add(username.trim());
							memberNames.add(name.trim());
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

				// With zero members only a toast appears, and the count label keeps whatever text
				// it had before.
				if(memberNames.size() > 0){
					memberCountView.setText(CircleManageActivity.this.getString(R.string.circle_member) + "  (" + memberNames.size()+ ")");
				}else{
					Toast.makeText(getApplicationContext(), "Hey! You got no member in this circle.", Toast.LENGTH_SHORT).show();
				}
				refreshMemberViews();
				System.out.println("********" + new String(response));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] res, Throwable e) {
				System.out.println("statusCode==========" + statusCode);
				Toast.makeText(getApplicationContext(), "Something worng.", Toast.LENGTH_SHORT).show();
				System.out.println("--------" + e);
			}
		});

	}

	/**
	 * Rebuilds every chip from memberNames. Each chip's tag is its index j, which also indexes
	 * memberUsernames, and deleteIcons is rebuilt in the same order.
	 */
	public void refreshMemberViews() {

		memberFlowLayout.removeAllViews();
		inflater = LayoutInflater.from(this);
		deleteIcons = new ArrayList<ImageView>();

		for (int j = 0; j < memberNames.size(); j++) {

			final FrameLayout memberLayout = (FrameLayout) inflater.inflate(
					R.layout.item_circle_member, memberFlowLayout, false);
			final TextView memberNameView = (TextView) memberLayout
					.findViewById(R.id.item_circle_member);
			final ImageView deleteIcon = (ImageView) memberLayout
					.findViewById(R.id.item_circle_delete_iv);

			memberNameView.setText(memberNames.get(j));
			// This index stays valid only until the next rebuild, which happens after each
			// successful load or removal.
			memberNameView.setTag(j);
			memberNameView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.i("flowLayout","" + memberNames.get((Integer) memberNameView.getTag()));
					// In edit mode the chip is removed from the layout at once, without waiting
					// for the server. A successful removal then triggers loadMembers, which
					// rebuilds the layout and resets every tag.
					if (editMode == true) {
						removeMember(memberUsernames.get((Integer) memberNameView.getTag()));
						memberFlowLayout.removeView((View) memberNameView.getParent());
					}
				}
			});

			// Chips created while edit mode is on start with their delete icon shown, so a reload
			// does not silently leave edit mode.
			if (editMode == true) {
				deleteIcon.setVisibility(View.VISIBLE);
			}
			memberFlowLayout.addView(memberLayout);

			deleteIcons.add(deleteIcon);
		}
	}

	/**
	 * Binds every view field from the layout. It must run before any listener is attached or any
	 * text is set.
	 */
	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.topbar_circle_manage_left);
		titleView = (TextView) findViewById(R.id.topbar_circle_manage_tv);
		memberCountView = (TextView) findViewById(R.id.circle_manage_member_tv);
		nameView = (TextView) findViewById(R.id.circle_manage_name_tv);
		addMemberView = (ImageView) findViewById(R.id.circle_manage_member_add);
		deleteMemberView = (ImageView) findViewById(R.id.circle_manage_member_delete);
		circlePicView = (ImageView) findViewById(R.id.circle_manage_circle_pic);
		memberFlowLayout = (FlowLayout) findViewById(R.id.circle_manage_flowlayout);
		nameLayout = (RelativeLayout) findViewById(R.id.circle_manage_layout_circle_name);
		shareLayout = (RelativeLayout) findViewById(R.id.circle_manage_layout_circle_share);
		imageLayout = (RelativeLayout) findViewById(R.id.circle_manage_layout_circle_image);
		privacyLayout = (RelativeLayout) findViewById(R.id.circle_manage_layout_circle_privacy);
		actLayout = (RelativeLayout) findViewById(R.id.circle_manage_layout_circle_act);
		deleteLayout = (RelativeLayout) findViewById(R.id.circle_manage_layout_circle_delete);
	}
}
