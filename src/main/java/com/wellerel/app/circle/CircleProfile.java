/*
 * Shows one group with its name, a background photo and three swiping tabs, and offers an options
 * menu to view members, edit the group or delete it. onCreate reads the group fields from the
 * launching intent, then draws the background and builds the pager from those fields. The option
 * menu, the delete request and the detail reload all read and write the same fields. When a screen
 * started from the menu returns, the group detail is fetched again, and its callback overwrites
 * the fields and redraws the background. A successful delete ends this screen with RESULT_OK.
 */
package com.wellerel.app.circle;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.astuetz.PagerSlidingTabStrip;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.loopj.android.http.RequestParams;
import com.wellerel.app.R;
import com.wellerel.app.logic.AppUtils;
import com.wellerel.app.network.JsonHttpClient;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CircleProfile extends FragmentActivity {
	private FragmentPagerAdapter viewPagerAdapter;
	private ViewPager viewPager;
	private PagerSlidingTabStrip tabStrip;
	private List<Fragment> pageFragments;
	private ArrayList<String> tabTitles;
	private TextView circleNameView;
	private ImageView backButton;
	private RelativeLayout backgroundLayout;
	private ImageView optionButton;
	private String groupDetailUrl, deleteGroupUrl;
	private String groupName, groupPhoto, groupDesc, groupAnnounce;
	/**
	 * circleId and groupOwnerId keep these defaults (-1 and 0) when the intent has no extras;
	 * requestCode is the request code used when opening the member screen.
	 */
	private Integer circleId = -1, groupOwnerId = 0, requestCode = 20;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Translucent status and navigation bars exist from API 19 (KITKAT) on; older devices keep
		// their default bars.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
		    getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		    getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		setContentView(R.layout.activity_circle_master);
		groupDetailUrl = getString(R.string.URL_GROUP_DETAIL);
		deleteGroupUrl = getString(R.string.URL_DELETE_GROUP);
		
		// Views are bound before readIntentExtras runs, because it writes the group name into
		// circleNameView.
		viewPager = (ViewPager) findViewById(R.id.viewPagerCircle);
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pagerSlideTab);
		circleNameView = (TextView) findViewById(R.id.txtCircleName);
		backButton = (ImageView) findViewById(R.id.btnBack);
		optionButton = (ImageView) findViewById(R.id.btnOption);
		backgroundLayout = (RelativeLayout) findViewById(R.id.areaBackground);
		
		// The order matters: loadBackground needs groupPhoto, and setupViewPager needs circleId
		// and groupAnnounce, all of which readIntentExtras fills in.
		readIntentExtras();
		loadBackground();
		setupViewPager();
		bindListeners();
	}
	
	private void bindListeners() {
		optionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//initiate the popup menu
				PopupMenu popMenu = new PopupMenu(getBaseContext(), optionButton);
				//inflate the menu depends on whether the user owns the group
				if(AppUtils.getUserId(getBaseContext()).intValue() == groupOwnerId.intValue()) {
					// Both ids are compared with intValue, so the two boxed numbers are matched by
					// value rather than by object reference.
					popMenu.getMenuInflater().inflate(R.menu.menu_circle, popMenu.getMenu());
				} else {
					popMenu.getMenuInflater().inflate(R.menu.menu_circle_non_creator, popMenu.getMenu());
				}
				popMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						// Any user can open the member screen, but edit and delete check ownership
						// again before acting. Every branch falls through to return true, so the
						// click is always reported as handled.
						switch (item.getItemId()) {
						case R.id.menu_circle_member:
							// The member screen receives the current group fields. Its return
							// lands in onActivityResult, which reloads the group detail.
							Intent memberIntent = new Intent(CircleProfile.this, CircleMember.class);
							Bundle intentBundle = new Bundle();
							intentBundle.putInt("circleId", circleId);
							intentBundle.putString("groupName", groupName);
							intentBundle.putString("groupPhoto", groupPhoto);
							intentBundle.putInt("groupOwnerId", groupOwnerId);
							intentBundle.putString("groupDesc", groupDesc);
							memberIntent.putExtras(intentBundle);
							startActivityForResult(memberIntent, requestCode);
							break;
						case R.id.menu_circle_edit:
							// Ownership is checked here as well as when the menu was chosen, so
							// the edit item does nothing for a non-owner.
							if(AppUtils.getUserId(getBaseContext()).intValue() == groupOwnerId.intValue()) {
								//goto circle preference page
								Intent intent = new Intent(CircleProfile.this, CirclePreference.class);
								Bundle bundle = new Bundle();
								// The "type" extra, the enum constant's name as a string, opens
								// CirclePreference in edit mode.
								bundle.putString("type", CirclePreference.CircleMode.EDIT.toString());
								//pass data to the preference page
								bundle.putString("groupName", groupName);
								bundle.putString("groupPhoto", groupPhoto);
								bundle.putInt("groupOwnerId", groupOwnerId);
								bundle.putString("groupDesc", groupDesc);
								bundle.putInt("circleId", circleId);
								intent.putExtras(bundle);
								// Request code 2 differs from the requestCode field, but
								// onActivityResult ignores request codes, so either return reloads
								// the detail.
								startActivityForResult(intent, 2);
							}
							break;
						// Any item other than members or edit is handled as delete, and only the
						// owner is shown the confirmation dialog.
						default:
							//delete group on click
							if(AppUtils.getUserId(getBaseContext()).intValue() == groupOwnerId.intValue()) {
								// The delete request is sent only from the positive button. The
								// negative button has no listener and just closes the dialog.
								android.support.v7.app.AlertDialog.Builder deleteDialog = new android.support.v7.app.AlertDialog.Builder(CircleProfile.this);
								deleteDialog.setTitle(getString(R.string.msg_circle_delete_group_title))
									.setMessage(getString(R.string.msg_circle_delete_group_msg))
									.setPositiveButton(getString(R.string.dialog_confirm), new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											//delete group
											RequestParams deleteParams = new RequestParams();
											// The request carries the stored signature and user id
											// plus the group id; deleteGroupCallback handles the
											// reply.
											deleteParams.put("signature", AppUtils.getSignature(getBaseContext()));
											deleteParams.put("userid", AppUtils.getUserId(getBaseContext()));
											deleteParams.put("groupid", circleId);
											JsonHttpClient client = new JsonHttpClient(getBaseContext(), deleteGroupCallback);
											client.setParams(deleteParams);
											client.send(deleteGroupUrl);
										}
									})
									.setNegativeButton(getString(R.string.dialog_cancel), null)
									.show();
							}
							break;
						}
						return true;
					}
				});
				popMenu.show();
			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes without setting a result.
				finish();
			}
		});
	}
	/**
	 * read from passed in intent
	 */
	private void readIntentExtras(){
		// getExtras returns null when the intent carries no extras, which is why both branches are
		// needed.
		Bundle extras = getIntent().getExtras();
		if(extras != null) {
			// A missing circleId reads as -1 and a missing groupOwnerId as 0. An owner id of 0
			// then matches only a user whose id is 0.
			circleId = extras.getInt("circleId", -1);
			groupName = extras.getString("groupName");
			groupPhoto = extras.getString("groupPhoto");
			groupOwnerId = extras.getInt("groupOwnerId");
			// A missing description becomes "", so later bundles never carry null for it; the
			// name, photo and announcement may still be null.
			groupDesc = extras.getString("groupDesc") == null ? "" : extras.getString("groupDesc");
			groupAnnounce = extras.getString("groupAnnounce");
			//set group name on the top special for group activity
			circleNameView.setText(groupName);
		} else {
			// With no extras, the fields keep their defaults. The tabs get circleId -1, and the
			// background is skipped because groupPhoto is null.
			Toast.makeText(getApplicationContext(), "Error Occured", Toast.LENGTH_SHORT).show();
		}
	}
	private void setupViewPager(){
		// The fragment order must match the tabTitles order: position 0 is photos, 1 is albums and
		// 2 is the activity tab.
		CirclePhotoFragment tab1 = new CirclePhotoFragment();
		CircleAlbumFragment tab2 = new CircleAlbumFragment();
		CircleMessageFragment tab3 = new CircleMessageFragment();
		
		//pass circle id to fragments which will load data based on it
		Bundle tabBundle = new Bundle();
		// One Bundle is shared by all three fragments and holds the values as they are now. Later
		// changes to groupAnnounce made by groupDetailCallback do not reach it.
		tabBundle.putInt("circleId", circleId);
		tabBundle.putString("groupAnnounce", groupAnnounce);
		tab1.setArguments(tabBundle);
		tab2.setArguments(tabBundle);
		tab3.setArguments(tabBundle);
		
		pageFragments = new ArrayList<Fragment>();
		pageFragments.add(tab1);
		pageFragments.add(tab2);
		pageFragments.add(tab3);
		
		tabTitles = new ArrayList<String>();
		tabTitles.add(getString(R.string.me_photo));
		tabTitles.add(getString(R.string.me_album));
		tabTitles.add(getString(R.string.circle_activity));
		
		//initialize view pager
		viewPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return pageFragments.size();
			}
			
			@Override
			public Fragment getItem(int position) {
				return pageFragments.get(position);
			}
			
			
			@Override
		    public CharSequence getPageTitle(int position) {
		        return (CharSequence)tabTitles.get(position);
		    }
		};
		//initialize new view pager and set the pager adapter
		viewPager.setAdapter(viewPagerAdapter);
		// Opens on the first tab, the photos.
		viewPager.setCurrentItem(0);
		//link the tab widget and view pager
		tabStrip.setViewPager(viewPager);
		//customize the tab layout
		tabStrip.setIndicatorColor(0xcce1442a);
		// Tabs stretch to share the strip's full width.
		tabStrip.setShouldExpand(true);
		tabStrip.setBackgroundColor(this.getResources().getColor(R.color.tabTransparent));
		tabStrip.setTextColor(this.getResources().getColor(R.color.whites));
		tabStrip.setDividerPadding(0);
	}
	/**
	 * group detail callback, refreshes the group data and the background photo
	 */
	JsonHttpClient.SuccessCallback groupDetailCallback = new JsonHttpClient.SuccessCallback() {
		@Override
		public void onSuccess2(JSONObject response) {
			// A null reply is ignored. Keys are read in order, and a missing key throws and stops
			// the rest: if "description" is absent, the name, photo and announcement are already
			// updated but loadBackground is skipped.
			if(response != null) {
				try {
					groupName = response.getString("groupname");
					groupPhoto = response.getString("facepicurl");
					groupAnnounce = response.getString("announce");
					groupDesc = response.getString("description");
					loadBackground();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
	/**
	 * delete group callback function
	 */
	JsonHttpClient.SuccessCallback deleteGroupCallback = new JsonHttpClient.SuccessCallback() {
		@Override
		public void onSuccess2(JSONObject response) {
			if(response != null) {
				// Any non-null reply counts as success. RESULT_OK lets the screen that started
				// this one know the group was deleted.
				setResult(RESULT_OK);
				finish();
			}
		}
	};
	/**
	 * load the background photo
	 */
	private void loadBackground() {
		// A missing or empty photo URL leaves the current background unchanged.
		if(groupPhoto != null && !groupPhoto.equalsIgnoreCase("")) {
			ImageLoader.getInstance().loadImage(groupPhoto, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
				@Override
				public void onLoadingCancelled(String imageUri, View view) {}
				@Override
				public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {}
				@Override
				public void onLoadingStarted(String imageUri, View view) {}
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// The downloaded bitmap is re-encoded in memory as a JPEG at quality 80, then
					// decoded back into a Drawable that becomes the layout background.
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					loadedImage.compress(Bitmap.CompressFormat.JPEG, 80, out);
					ByteArrayInputStream inputStream = new ByteArrayInputStream(out.toByteArray());
					backgroundLayout.setBackgroundDrawable(Drawable.createFromStream(inputStream, "background"));
				}
			});
		}
	}
	/**
	 * load group detailed information
	 */
	private void loadGroupDetail(Integer id) {
		RequestParams params = new RequestParams();
		// The request is signed the same way as the delete, and the reply goes to
		// groupDetailCallback.
		params.put("signature", AppUtils.getSignature(getBaseContext()));
		params.put("userid", AppUtils.getUserId(getBaseContext()));
		params.put("groupid", id);
		JsonHttpClient client = new JsonHttpClient(getBaseContext(), groupDetailCallback);
		client.setParams(params);
		client.send(groupDetailUrl);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs on every return from a screen started here, whatever the request or result code
		// (including cancel), so the shown group data is refreshed after the member or edit
		// screen.
		loadGroupDetail(circleId);
	}
}
