/*
 * Hosts the home and album fragments under a two-tab top bar, a side drawer whose slide scales and
 * shifts the content, and a photo-or-album choice overlay. It also routes intents. An "uploadJson"
 * intent asks about network use and then starts UpLoadService with the album ids and order id. An
 * "uploadShare" intent starts UploadIntentService and adds a placeholder to the home fragment, and
 * a launch intent flagged "share" starts UploadIntentService once. Every start and every new
 * intent polls the group message URL to show or hide the notification dot.
 */
package com.wellerel.app;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.loopj.android.http.RequestParams;
import com.wellerel.app.album.AllAlbumActivity;
import com.wellerel.app.album.FragmentGalleryMaster;
import com.wellerel.app.home.NewsActivity;
import com.wellerel.app.logic.AppUtils;
import com.wellerel.app.network.CopyAssetsTask;
import com.wellerel.app.network.FilePaths;
import com.wellerel.app.network.JsonHttpClient;
import com.wellerel.app.orders.OrderHistoryActivity;
import com.wellerel.app.service.UpLoadService;
import com.wellerel.app.service.UploadIntentService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity {

	private HomeFragment homeFragment;
	private MeAlbumFragment albumFragment;
	/**
	 * Starts null, so the first switchFragment call always runs a transaction.
	 */
	private Fragment currentFragment;

	private FragmentManager fragmentManager;
	private DrawerLayout drawerLayout;
	private LinearLayout homeTopbarLayout, albumTopbarLayout,
			choosePhotoLayout, chooseAlbumLayout;
	private View albumLineView, homeLineView;
	private RelativeLayout choiceLayout;
	private ImageView topbarDotImage;
	private TextView topbarRightText;
	private String signature, userProfileUrl, appUpdateUrl, groupMessageUrl;;

	private SharedPreferences prefs;

	/**
	 * Tracks the selected tab; the tab listeners use it to ignore clicks on the tab already shown.
	 */
	private boolean homeSelected = true;

	/**
	 * Set by onNewIntent for an "uploadJson" intent and read when an upload dialog button is
	 * pressed, so the buttons always send the most recent list.
	 */
	private long albumIdList[];

	/**
	 * True for 5 seconds after a back press; a second press in that window finishes the activity.
	 */
	private boolean backPressedOnce = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_main);
		ShareSDK.initSDK(this);

		Log.i("MainActivity", "onCreate");
		groupMessageUrl = getString(R.string.URL_GROUP_MESSAGE);
		appUpdateUrl = getString(R.string.URL_APP_UPDATE_XML);
		userProfileUrl = getString(R.string.URL_GET_USER_PROFILE);
		bindViews();
		setupListeners();
		// Copy required assets files to app data folders
		if (AppUtils.hasVersionUpgraded(getApplicationContext())
				|| !PreferenceManager.getDefaultSharedPreferences(
						getApplicationContext()).getBoolean("CopyAssets", false)) {
			// The "CopyAssets" flag defaults to false, so a fresh install always copies, as does
			// any run after a version upgrade.
			new CopyAssetsTask(getApplicationContext()).execute();
		}

	}

	/**
	 * Opens the left drawer and unlocks it, so it can afterwards be dragged as well as opened by
	 * this call.
	 */
	public void OpenLeftMenu(View arg0) {
		drawerLayout.openDrawer(Gravity.LEFT);
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.LEFT);
	}

	/**
	 * Hides from and shows to, adding to into main_content_frame the first time; from stays added,
	 * so its state survives the switch. Nothing happens when to is already current.
	 */
	public void switchFragment(Fragment from, Fragment to) {
		if (currentFragment != to) {
			currentFragment = to;
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			if (!to.isAdded()) {
				transaction.hide(from).add(R.id.main_content_frame, to).commit();
			} else {
				transaction.hide(from).show(to).commit();
			}
		}
	}

	private void setupListeners() {
		choiceLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap on the overlay itself dismisses it; the two choice rows also hide it after
				// launching their screens.
				choiceLayout.setVisibility(View.GONE);
			}
		});
		choosePhotoLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						FragmentGalleryMaster.class);
				Bundle bundle = new Bundle();
				bundle.putString("keyword", "photos");
				bundle.putInt("imgnum", 9);
				intent.putExtras(bundle);
				startActivity(intent);
				choiceLayout.setVisibility(View.GONE);
			}
		});

		chooseAlbumLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						AllAlbumActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("keyword", "album");
				intent.putExtras(bundle);
				startActivity(intent);
				choiceLayout.setVisibility(View.GONE);
			}
		});


		// This text opens the choice overlay; it is hidden while the album tab is selected, so the
		// overlay can only be opened from the home tab.
		topbarRightText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				choiceLayout.setVisibility(View.VISIBLE);
			}
		});

		homeTopbarLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!homeSelected) {
					homeLineView.setVisibility(View.VISIBLE);
					albumLineView.setVisibility(View.INVISIBLE);
					switchFragment(albumFragment, homeFragment);
					homeSelected = true;
					topbarRightText.setVisibility(View.VISIBLE);

				}
			}
		});
		albumTopbarLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (homeSelected) {
					albumLineView.setVisibility(View.VISIBLE);
					homeLineView.setVisibility(View.INVISIBLE);
					switchFragment(homeFragment, albumFragment);
					homeSelected = false;
					topbarRightText.setVisibility(View.GONE);
				}
			}
		});
		drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
			// Scales and shifts the main content while a drawer slides
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				View mContent = drawerLayout.getChildAt(0);
				// scale runs from 1 when closed to 0 when open, and rightScale from 1 down to 0.8;
				// for example, slideOffset 0.5 gives scale 0.5 and rightScale 0.9.
				float scale = 1 - slideOffset;
				float rightScale = 0.8f + scale * 0.2f;
				// Drawers are told apart by their view tag, and an untagged drawer would throw
				// here. The left drawer grows from 0.7 to 1 (0.85 at offset 0.5), while the
				// content moves right by the drawer width times slideOffset and shrinks about its
				// left edge.
				if (drawerView.getTag().equals("LEFT")) {
					float leftScale = 1 - 0.3f * scale;
					com.nineoldandroids.view.ViewHelper.setScaleX(drawerView, leftScale);
					com.nineoldandroids.view.ViewHelper.setScaleY(drawerView, leftScale);
					com.nineoldandroids.view.ViewHelper.setTranslationX(mContent, (1 - scale) * drawerView.getMeasuredWidth());
					com.nineoldandroids.view.ViewHelper.setPivotX(mContent, 0.0f);
					com.nineoldandroids.view.ViewHelper.setPivotY(mContent, mContent.getMeasuredHeight() / 2);
					mContent.invalidate();
					com.nineoldandroids.view.ViewHelper.setScaleX(mContent, rightScale);
					com.nineoldandroids.view.ViewHelper.setScaleY(mContent, rightScale);
				} else {
					// Any drawer not tagged "LEFT" is handled as a right drawer: the content moves
					// left by the drawer width times slideOffset and shrinks about its right edge.
					com.nineoldandroids.view.ViewHelper.setTranslationX(mContent, -drawerView.getMeasuredWidth() * slideOffset);
					com.nineoldandroids.view.ViewHelper.setPivotX(mContent, mContent.getMeasuredWidth());
					com.nineoldandroids.view.ViewHelper.setPivotY(mContent, mContent.getMeasuredHeight() / 2);
					mContent.invalidate();
					com.nineoldandroids.view.ViewHelper.setScaleX(mContent, rightScale);
					com.nineoldandroids.view.ViewHelper.setScaleY(mContent, rightScale);
				}
			}

			@Override
			public void onDrawerOpened(View drawerView) {
			}

			@Override
			public void onDrawerClosed(View drawerView) {
			}

			@Override
			public void onDrawerStateChanged(int newState) {
			}
		});
	}

	private void bindViews() {
		drawerLayout = (DrawerLayout) findViewById(R.id.id_drawerLayout);
		albumTopbarLayout = (LinearLayout) findViewById(R.id.main_topbar_album_layout);
		homeTopbarLayout = (LinearLayout) findViewById(R.id.main_topbar_home_layout);
		choosePhotoLayout = (LinearLayout) findViewById(R.id.home_choice_photo);
		chooseAlbumLayout = (LinearLayout) findViewById(R.id.home_choice_album);
		albumLineView = (View) findViewById(R.id.main_topbar_album_line);
		homeLineView = (View) findViewById(R.id.main_topbar_home_line);
		choiceLayout = (RelativeLayout) findViewById(R.id.home_choice_layout);
		topbarRightText = (TextView) findViewById(R.id.main_topbar_right);
		topbarDotImage = (ImageView) findViewById(R.id.main_topbar_dot_iv);
		fragmentManager = getSupportFragmentManager();
		// Both fragments come from the fragment manager by id, so they are already added and
		// switchFragment only hides and shows them.
		homeFragment = (HomeFragment) fragmentManager.findFragmentById(R.id.main_home_fragment);
		albumFragment = (MeAlbumFragment) fragmentManager.findFragmentById(R.id.main_album_fragment);
		prefs = this.getSharedPreferences("wellerel", Context.MODE_PRIVATE);
		signature = prefs.getString("signature", null);
		Log.e("1-preferences",prefs.getString("username", "111"));
	}

	/**
	 * Non-cancelable dialog. Both buttons start UpLoadService with the current albumIdList and the
	 * given orderId; the negative button also opens the order history.
	 */
	private void showUploadDialog(final String orderId) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(  
                this);  
        builder.setCancelable(false);
        builder.setTitle(getString(R.string.upload_start_title))  
                .setMessage(getString(R.string.upload_start_information_msg))  
                .setPositiveButton(getString(R.string.upload_start_home), new DialogInterface.OnClickListener() {  
                    public void onClick(DialogInterface dialog, int which) {  
                    	Intent intent = new Intent(getApplicationContext(), UpLoadService.class);
				  		Bundle bundle = new Bundle();
						bundle.putLongArray("albumIdList", albumIdList);
						bundle.putString("orderId", orderId);
						intent.putExtras(bundle);
						startService(intent);
                    }  
                }) 
                .setNegativeButton(getString(R.string.upload_start_view_orderlist), new DialogInterface.OnClickListener() {  
                    public void onClick(DialogInterface dialog, int which) {  
                    	Intent intent = new Intent(getApplicationContext(), UpLoadService.class);
				  		Bundle bundle = new Bundle();
						bundle.putLongArray("albumIdList", albumIdList);
						bundle.putString("orderId", orderId);
						intent.putExtras(bundle);
						startService(intent);
                    	Intent intent2 = new Intent(getApplicationContext(), OrderHistoryActivity.class);
                    	startActivity(intent2);
                    }
                })
                .show();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// Runs for every new intent; a null bundle or an unknown keyword does nothing else.
		refreshNotifications();
	    Bundle bundle = intent.getExtras();
	    Log.i("MainActivity", "onCreate");
	    if (bundle!=null){
	    	Log.i("onNewIntent", "if");
	    	String keyword = bundle.getString("keyword");
	    	final String orderId = bundle.getString("orderId");
	    	Log.i("onNewIntent", "orderId" + orderId);
			if (keyword!=null &&
					keyword.equals("uploadJson") ){
				Log.e("UploadJsonPic", keyword);
				
				albumIdList = bundle.getLongArray("albumIdList");
				// Without a network a toast is shown and nothing starts. On mobile data the user
				// must choose Continue before the upload dialog appears, and Cancel drops the
				// upload.
				if (AppUtils.isNetworkAvailable(this)) {
					if (AppUtils.isMobileConnected(this)) {
						android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(  
								this); 
						builder.setTitle(getString(R.string.upload_mobile_data_warning_title))  
						.setMessage(getString(R.string.upload_mobile_data_warning_msg))  
						.setPositiveButton("Continue", new DialogInterface.OnClickListener() {  
							public void onClick(DialogInterface dialog, int which) {  

								
								showUploadDialog(orderId);
							}  
						}) 
						.setNegativeButton("Cancel", null)
						.show();
					} else {

						showUploadDialog(orderId);

					}

				} else {
					Toast.makeText(this,
							getResources().getString(R.string.no_data),
							Toast.LENGTH_SHORT).show();
				}
				
			} else if (keyword!=null &&
					keyword.equals("uploadShare") ){
				// The whole bundle goes to UploadIntentService, and the same bundle then drives
				// the placeholder added to the home fragment.
				Intent intent1 = new Intent(getApplicationContext(), UploadIntentService.class);
		    	intent1.putExtras(bundle);
		    	startService(intent1);
		    	
		    	handleShareIntent(bundle);
				
			}
	    }
	    super.onNewIntent(intent);
	}

	/**
	 * Decodes only image bounds, through inJustDecodeBounds, to size a placeholder in the home
	 * fragment. Share types 1 and 2 use the first "imagelist" entry, which must exist; type 3 uses
	 * the album's cover file named albumId.jpg in its cover directory; other types add nothing.
	 */
	private void handleShareIntent(Bundle bundle) {
		List<String> fileList = bundle.getStringArrayList("imagelist"); 
    	int shareType = bundle.getInt("sharetype");
    	String annotationString = bundle.getString("annotationString");
    	String circlestring = bundle.getString("circlestring", "nothing");
    	long albumId = bundle.getLong("albumId", 0);
		long uploadId = bundle.getLong("uploadId", 0);
    	
    	BitmapFactory.Options options = new BitmapFactory.Options();
   		options.inJustDecodeBounds = true;
    	if (shareType == 2 || shareType == 1) {
    		String filePath = fileList.get(0);
        	BitmapFactory.decodeFile(filePath, options);
    		int width = options.outWidth;
    		int height = options.outHeight;
    		
    		int orientation = UploadIntentService.getExifOrientation(filePath);
    		// An EXIF orientation of 90 or 270 means the stored pixels are turned sideways, so
    		// width and height are swapped; a 4000x3000 file with orientation 90 is passed on as
    		// 3000x4000.
    		if (orientation == 90 || orientation == 270) {
    			int temp = width;
    			width = height;
    			height = temp;
    			
    		}
    		
    		homeFragment.addUploadingShare(filePath, width, height, uploadId);
    	} else if (shareType == 3) {
    		String filePath = FilePaths.coverDir(getApplicationContext(), albumId) + "/" + albumId + ".jpg";
    		BitmapFactory.decodeFile(filePath, options);
    		int width = options.outWidth;
    		int height = options.outHeight;
    		
    		// Same swap as for types 1 and 2, applied to the cover file's bounds.
    		int orientation = UploadIntentService.getExifOrientation(filePath);
    		if (orientation == 90 || orientation == 270) {
    			int temp = width;
    			width = height;
    			height = temp;
    		}
    		
    		homeFragment.addUploadingShare(filePath, width, height, uploadId);
    	}
	}

	@Override
	protected void onStart() {
		Log.i("MainActivity", "onStart");
		refreshNotifications();
		// Unlike onNewIntent, this reads the intent that started the activity. Removing "flag"
		// after starting the service stops a later onStart with the same intent from starting it
		// again.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			String keyword = bundle.getString("flag", "");
			if (keyword.equals("share")) {
				Intent intent = new Intent(getApplicationContext(),
						UploadIntentService.class);
				intent.putExtras(bundle);
				startService(intent);
				this.getIntent().removeExtra("flag");
			}
		}
		super.onStart();
	}

	public void GetNews(View v) {
		Log.i("newsFrameLayout", "Onclick");
		Intent intent = new Intent(getApplicationContext(), NewsActivity.class);
		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every back key press goes to onBackPressed and is consumed; other keys return false
		// without reaching super.
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			onBackPressed();
			result = true;
			break;
		}
		return result;
	}

	/**
	 * Sends a GET to the group message URL with groupid, notifytype and checkflag all set to 0.
	 * The dot shows when "notifylist" is non-empty or "invitecount" is above zero. A missing
	 * notifylist, or a missing invitecount while the list is empty, throws and leaves the dot as
	 * it was.
	 */
	private void refreshNotifications() {
		JsonHttpClient httpClient = new JsonHttpClient(getApplicationContext(),
				new JsonHttpClient.SuccessCallback() {

					@Override
					public void onSuccess2(JSONObject response) {
						try {
							JSONArray notifylistJson = response
									.getJSONArray("notifylist");

							if (notifylistJson.length() > 0 || response.getInt("invitecount") > 0) {
								topbarDotImage.setVisibility(View.VISIBLE);
							} else {
								topbarDotImage.setVisibility(View.GONE);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});

		RequestParams params = new RequestParams();
		params.put("signature", AppUtils.getSignature(getBaseContext()));
		params.put("userid", AppUtils.getUserId(getBaseContext()));
		params.put("groupid", 0);
		params.put("notifytype", 0);
		params.put("checkflag", 0);
		httpClient.setParams(params);
		httpClient.setMethod(JsonHttpClient.HttpMethod.HTTPGET);
		httpClient.send(groupMessageUrl);
	}
	
	/**
	 * The first press arms backPressedOnce and shows the exit hint; a timer clears it after 5000
	 * ms, so only a second press inside that window reaches finish().
	 */
	public void onBackPressed() {  

		if (backPressedOnce) {
			finish();
		}
		backPressedOnce = true;
		Toast.makeText(this, getString(R.string.main_press_exit),
				Toast.LENGTH_SHORT).show();
		new Handler().postDelayed(new Runnable() {
			public void run() {
				backPressedOnce = false;
			}
		}, 5000);
	}  
	
	
	
	
	public void onResume() {
		super.onResume();
		// The MobclickAgent analytics calls are paired here and in onPause.
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the ShareSDK that onCreate initialised, matching the activity's lifetime.
		ShareSDK.stopSDK(this);
	}
	
}
