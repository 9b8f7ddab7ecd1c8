package com.wellerel.app.circle;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.wellerel.app.R;
import com.wellerel.app.logic.AppUtils;
import com.wellerel.app.network.JsonHttpClient;
import com.wellerel.app.object.CircleMemberInfo;
import com.wellerel.app.phonebook.ContactsReader;
import com.wellerel.app.phonebook.PhoneBookActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Screen listing a circle's members in two sections, confirmed and pending. Only the circle owner
 * sees tick icons and the remove button.
 */
public class CircleMember extends Activity {

	// UIs
	private LinearLayout memberListLayout;
	private LinearLayout pendingListLayout;
	private TextView memberCountText;
	private ImageButton addMemberButton;
	private ImageButton removeMemberButton;
	private ImageButton backButton;
	private ImageButton doneButton;
	private TextView confirmedLabel;
	private TextView pendingLabel;

	// URLs
	private String memberListUrl;
	private String memberDeleteUrl;
	private String groupDetailUrl;

	// Parameters

	private String groupName;
	private String groupPhoto;
	private Integer groupOwnerId = -1;
	private String groupDesc;
	private Integer addMemberRequestCode = 7;
	/**
	 * -1 means no circle id was passed, and member loading is then skipped.
	 */
	private Integer circleId = -1;

	// Selection
	private String selectedUsernames = "";
	private String selectedNicknames = "";
	private ArrayList<Integer> selectedIndexes = new ArrayList<Integer>();

	// Members
	private ArrayList<CircleMemberInfo> allMembers = new ArrayList<CircleMemberInfo>();
	private ArrayList<CircleMemberInfo> confirmedMembers = new ArrayList<CircleMemberInfo>();
	private ArrayList<CircleMemberInfo> pendingMembers = new ArrayList<CircleMemberInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circle_member);

		// Init URL
		memberListUrl = this.getString(R.string.URL_CIRCLE_MEMBER_LIST);
		memberDeleteUrl = this.getString(R.string.URL_GROUP_MEMBER_DELETE);
		groupDetailUrl = this.getString(R.string.URL_GROUP_DETAIL);

		// Init UIs
		memberCountText = (TextView) findViewById(R.id.txtMemberCount);
		addMemberButton = (ImageButton) findViewById(R.id.btnMemberAdd);
		removeMemberButton = (ImageButton) findViewById(R.id.btnMemberRemove);
		backButton = (ImageButton) findViewById(R.id.topbar_back);
		confirmedLabel = (TextView) findViewById(R.id.txtMemberConfirm);
		pendingLabel = (TextView) findViewById(R.id.txtMemberPending);
		memberListLayout = (LinearLayout) findViewById(R.id.listCircleMember);
		pendingListLayout = (LinearLayout) findViewById(R.id.listPendingMember);
		doneButton = (ImageButton) findViewById(R.id.topbar_done);

		// Check params from intent
		Bundle bundle_from_intent = getIntent().getExtras();
		if (bundle_from_intent != null) {
			// Missing extras fall back to -1 for ids and to an empty string for text.
			circleId = bundle_from_intent.getInt("circleId", -1);
			groupName = bundle_from_intent.getString("groupName", "");
			groupPhoto = bundle_from_intent.getString("groupPhoto", "");
			groupOwnerId = bundle_from_intent.getInt("groupOwnerId", -1);
			groupDesc = bundle_from_intent.getString("groupDesc", "");

		}

		// Init UIs content
		this.showMemberCount(0);
		loadMembers();
		hideRemoveButtonIfNotOwner();
		bindClickListeners();

		// Upload phone book if needed
		String signature = AppUtils.getSignature(this.getBaseContext());
		// The upload is skipped when there is no signature.
		startUploadServiceIfNeeded(signature);

		// load group info if needed
		if ("".equals(groupPhoto)) {
			loadGroupDetail(circleId);
		}

		// update UIs
		refreshMemberViews();
		updateSectionLabels();

	}

	private void refreshMemberViews() {
		// Fill out member and pending list
		confirmedMembers = filterMembersByStatus(0);
		pendingMembers = filterMembersByStatus(-1);

		// Old rows are cleared first so that repeated refreshes don't stack copies of the lists.
		memberListLayout.removeAllViews();
		pendingListLayout.removeAllViews();

		memberListLayout.addView(buildMemberList(confirmedMembers));
		pendingListLayout.addView(buildMemberList(pendingMembers));
	}

	private void updateSectionLabels() {

		// update headers view
		if (this.confirmedMembers.size() < 1) {
			// A section header is hidden while its section has no members.
			confirmedLabel.setVisibility(View.GONE);
		} else {
			confirmedLabel.setVisibility(View.VISIBLE);
		}

		if (this.pendingMembers.size() < 1) {
			pendingLabel.setVisibility(View.GONE);
		} else {
			pendingLabel.setVisibility(View.VISIBLE);
		}
	}

	private void hideRemoveButtonIfNotOwner() {
		// Hide delete button if not owner
		if (AppUtils.getUserId(this).intValue() != groupOwnerId.intValue()) {
			// INVISIBLE keeps the button's space in the layout, and an invisible button gets no
			// clicks.
			removeMemberButton.setVisibility(View.INVISIBLE);
		}
	}

	private void bindClickListeners() {

		// click listeners
		addMemberButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openAddMember();
			}
		});

		removeMemberButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmDeleteMembers();
			}
		});

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		doneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	// Filter member by status
	// @param status -1=pending, 0=confirmed
	private ArrayList<CircleMemberInfo> filterMembersByStatus(Integer status) {

		ArrayList<CircleMemberInfo> returnMembers = new ArrayList<CircleMemberInfo>();
		for (CircleMemberInfo member : allMembers) {
			if (status == member.status) {
				returnMembers.add(member);
			}
		}
		return returnMembers;
	}

	// Load circle members
	private void loadMembers() {
		// Params
		if (circleId.intValue() != -1) {
			// Only reached with a known circle id. With -1 no request is sent and the shown list
			// stays as it is.
			RequestParams params = new RequestParams();
			params.put("signature", AppUtils.getSignature(getBaseContext()));
			params.put("userid", AppUtils.getUserId(getBaseContext()));
			params.put("groupid", circleId);

			final JsonHttpClient client = new JsonHttpClient(getBaseContext(),
					memberListCallback);
			client.setParams(params);
			client.send(memberListUrl);
		}
	}

	private void openAddMember() {
		// Collect phone numbers already in the circle
		ArrayList<String> filterPhone = new ArrayList<String>();
		for (CircleMemberInfo member : allMembers) {
			// Usernames serve as phone numbers here. Pending members are excluded from the picker
			// too.
			filterPhone.add(member.username);
		}

		// Create intent
		Intent intentPhonebook = new Intent(getApplicationContext(),
				PhoneBookActivity.class);

		// Send parameters to the phone book
		Bundle bundle = new Bundle();
		bundle.putString("keyword", "add");
		bundle.putString("signature", AppUtils.getSignature(getBaseContext()));
		bundle.putInt("userId", AppUtils.getUserId(getBaseContext()));
		bundle.putString("groupName", groupName);
		bundle.putInt("circleId", circleId);
		bundle.putInt("memberids", 0);
		bundle.putStringArrayList("filterPhone", filterPhone);

		intentPhonebook.putExtras(bundle);
		startActivityForResult(intentPhonebook, addMemberRequestCode);
	}

	private void confirmDeleteMembers() {
		// Reset data
		Boolean hasCircleOwner = false;
		// Selection is rebuilt from the isTick flags on every remove click. The delete callback
		// reads selectedUsernames, so these fields must hold the last confirmed selection.
		selectedUsernames = "";
		selectedNicknames = "";
		this.selectedIndexes.clear();
		// Prepare data
		Integer index = 0;

		// The index runs across confirmed and then pending as one sequence. With 3 confirmed
		// members, the second pending row gets index 4.
		for (CircleMemberInfo member : confirmedMembers) {

			if (member.isTick) {

				// An owner anywhere in the ticked rows blocks the whole delete, so no request is
				// sent even for the other ticked members.
				if (member.userid == groupOwnerId) {
					hasCircleOwner = true;
				}
				// Each name is followed by a comma, so two ticked members give "a,b,".
				selectedUsernames = selectedUsernames + member.username + ",";
				selectedNicknames = selectedNicknames + member.usernick + ",";
				this.selectedIndexes.add(index);
			}
			index++;
		}

		for (CircleMemberInfo member : pendingMembers) {

			if (member.isTick) {
				if (member.userid == groupOwnerId) {
					hasCircleOwner = true;
				}
				selectedUsernames = selectedUsernames + member.username + ",";
				selectedNicknames = selectedNicknames + member.usernick + ",";
				this.selectedIndexes.add(index);
			}
			index++;
		}

		if (!selectedUsernames.equalsIgnoreCase("")
				&& selectedUsernames.endsWith(",")) {
			selectedUsernames = selectedUsernames.substring(0, selectedUsernames.length() - 1);
		}

		if (!selectedNicknames.equalsIgnoreCase("")
				&& selectedNicknames.endsWith(",")) {
			selectedNicknames = selectedNicknames.substring(0, selectedNicknames.length() - 1);
		}

		// Check circle owner member and deny
		if (hasCircleOwner) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(
					CircleMember.this).setTitle(
					this.getString(R.string.circle_member_delete_deny_title))
					.setMessage(
							this.getString(R.string.circle_member_delete_deny_msg))
					.setPositiveButton(
							this.getString(R.string.dialog_confirm),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

								}
							});
			dialog.show();

		}

		// Confirm and remove selected members
		else if (!selectedUsernames.equalsIgnoreCase("")) {
			// Confirm person want to delete members
			AlertDialog.Builder dialog = new AlertDialog.Builder(
					CircleMember.this)
					.setTitle(
							this.getString(R.string.msg_circle_member_delete_title))
					.setMessage(
							this.getString(R.string.msg_circle_member_delete))
					.setPositiveButton(
							this.getString(R.string.dialog_confirm),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// The request is built only when the user confirms, using the
									// selection gathered just before the dialog opened.
									RequestParams params = new RequestParams();

									// Params
									params.put("signature", AppUtils
											.getSignature(getBaseContext()));
									params.put("userid",
											AppUtils.getUserId(getBaseContext()));
									params.put("groupid", circleId);
									params.put("memberusernames",
											selectedUsernames);
									params.put("membernames", selectedNicknames);

									final JsonHttpClient client = new JsonHttpClient(
											getBaseContext(), deleteCallback);
									client.setParams(params);
									client.send(memberDeleteUrl);
								}
							}).setNegativeButton(getString(R.string.dialog_cancel), null);
			dialog.show();

		}

	}

	// Callback after deleting members
	JsonHttpClient.SuccessCallback deleteCallback = new JsonHttpClient.SuccessCallback() {
		@Override
		public void onSuccess2(JSONObject json) {

			// Reload members if the delete request returned
			if (json != null
					&& !selectedUsernames.equalsIgnoreCase("")) {
				// The list is reloaded from the server instead of removing rows locally, so the
				// screen shows what the server kept.
				loadMembers();
			}

		}
	};

	// Load circle members
	JsonHttpClient.SuccessCallback memberListCallback = new JsonHttpClient.SuccessCallback() {
		@Override
		public void onSuccess2(JSONObject json) {
			try {
				// Only code 1 replaces the list. Any other code, or any parse error caught below,
				// leaves the current members and views unchanged.
				if (json != null
						&& Integer.valueOf(json.getInt("code")) == 1) {

					// Prepare json data
					String jsonString = json.getJSONArray("memberlist")
							.toString();

					// Create Gson to parse
					Gson gson = new Gson();
					// The TypeToken keeps the element type, which a plain ArrayList class literal
					// would lose, so Gson builds CircleMemberInfo objects.
					Type type = new TypeToken<ArrayList<CircleMemberInfo>>() {
					}.getType();

					// Init data
					allMembers = gson.fromJson(jsonString, type);

					// Rerender data views
					refreshMemberViews();
					// The count covers every member returned, including any whose status falls in
					// neither section.
					showMemberCount(allMembers.size());
					updateSectionLabels();
				}
			} catch (Exception e) {
			}
		}
	};

	// Load group detail then keep the group photo.
	private void loadGroupDetail(Integer groupId) {
		// Prepare params
		RequestParams params = new RequestParams();
		String signature = AppUtils.getSignature(this.getBaseContext());

		// Put to params
		params.put("signature", signature);
		params.put("userid", AppUtils.getUserId(this.getBaseContext()));
		params.put("groupid", groupId);

		// Send request
		final JsonHttpClient client = new JsonHttpClient(this.getBaseContext(),
				this.groupDetailCallback);
		client.setParams(params);
		client.send(this.groupDetailUrl);
	}

	// Callback after get group detail
	JsonHttpClient.SuccessCallback groupDetailCallback = new JsonHttpClient.SuccessCallback() {
		@Override
		public void onSuccess2(JSONObject json) {
			try {
				if (json != null) {
					// The server may send the text "null", which is stored as an empty string like
					// a missing photo.
					groupPhoto = "null".equals(json.getString("facepicurl")) ? ""
							: json.getString("facepicurl");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};


	private void showMemberCount(Integer count) {
		memberCountText.setText(this.getResources()
				.getString(R.string.circle_member_text_count).toString()
				.replace("[count]", count.toString()));

	}

	// Build a vertical list of member rows
	private View buildMemberList(ArrayList<CircleMemberInfo> memberList) {

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);

		for (final CircleMemberInfo member : memberList) {

			// Put data to view
			View view = LayoutInflater.from(this).inflate(
					R.layout.item_circle_member_list, null);
			TextView textView = (TextView) view.findViewById(R.id.txtMember);
			final ImageView iconTick = (ImageView) view
					.findViewById(R.id.imgTick);

			// Init data for view
			String txtMember = member.username;

			// Blank usernames and the literal "null" skip the contact lookup and are shown as they
			// are.
			if (!txtMember.trim().equals("") && !txtMember.trim().equals("null")) {
				try {
					// Check in local phone book to matching and get that name to
					// display
					ContactsReader contactReader = new ContactsReader();
					// If the lookup throws, the row keeps showing the username.
					String contactName = contactReader.lookupNameByPhone(txtMember,
							this);
					// If found set name
					txtMember = (contactName != "") ? contactName : txtMember;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			textView.setText(txtMember);

			if (member.isTick) {
				iconTick.setImageDrawable(this.getResources().getDrawable(R.drawable.img_tick));
			} else {
				iconTick.setImageDrawable(this.getResources().getDrawable(R.drawable.img_untick));
			}

			// Show tick icon if is circle owner
			if (AppUtils.getUserId(this).intValue() == groupOwnerId.intValue()) {
				iconTick.setVisibility(View.VISIBLE);
			} else {
				iconTick.setVisibility(View.GONE);
			}

			// The tick state lives on the member object, not the view. It survives
			// refreshMemberViews until allMembers is replaced by a new server list.
			view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// On click
					if (member.isTick) {
						// Untick
						iconTick.setImageDrawable(getResources().getDrawable(
								R.drawable.img_untick));
						member.isTick = false;
					} else {
						// Tick
						iconTick.setImageDrawable(getResources().getDrawable(
								R.drawable.img_tick));
						member.isTick = true;
					}
				}
			});

			// Append to layout
			layout.addView(view);
		}
		return layout;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reload members after returning from adding members
		if (resultCode == addMemberRequestCode) {
			// Reload so that members added in the phone book appear.
			this.loadMembers();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void startUploadServiceIfNeeded(String signature) {
		// Upload phone book if needed
		Boolean needUpload = (AppUtils.getFlagUploadPhoneBook(this.getApplicationContext()) == null) ? true
				: false;

		// Upload if need
		if (needUpload && signature != null) {
			// call service to upload phone book
			Intent intent = new Intent();
			// The service is started by its action string rather than by class.
			intent.setAction("com.wellerel.app.upload.UPLOAD_PHONEBOOK_SERVICE");
			intent.setPackage(getPackageName()); // API 21+ refuses implicit service intents
			startService(intent);
		}
	}
}
