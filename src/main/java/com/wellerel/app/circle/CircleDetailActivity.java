/*
 * Displays one circle: it fetches the circle's details and its list of shares from the server,
 * lets the user start a new share from a photo or album picker, and tracks the upload through
 * local broadcasts from UploadIntentService. onCreate reads the group id, wires the views and
 * loads both lists, and onResume reloads the details each time. In onActivityResult, result 41
 * starts the upload service and shows the progress row. The receiver, registered in onStart and
 * unregistered in onDestroy, moves the bar and reloads the shares once every item is uploaded. The
 * uploading flag, shared by the receiver and the click handlers, keeps a second upload from being
 * started.
 */
package com.wellerel.app.circle;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.wellerel.app.R;
import com.wellerel.app.album.AllAlbumActivity;
import com.wellerel.app.album.FragmentGalleryMaster;
import com.wellerel.app.home.ListForScrollView;
import com.wellerel.app.home.ShareDetailActivity;
import com.wellerel.app.logic.AppUtils;
import com.wellerel.app.network.FilePaths;
import com.wellerel.app.network.JsonHttpClient;
import com.wellerel.app.object.ItemCircleDetail;
import com.wellerel.app.service.UploadIntentService;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CircleDetailActivity extends Activity {

	private ImageButton backButton;
	private ImageView memberButton;
	private ImageView editButton;
	private ImageView headImage;
	private ImageView backgroundImage;
	private String groupShareUrl;
	private String groupDetailUrl;
	private TextView groupNameView;
	private String groupName;
	private String groupPhotoUrl;
	private int groupId;
	private int position;
	private List<ItemCircleDetail> shares;
	private ListForScrollView shareListView;
	private CircleDetailAdapter shareAdapter;
	private LinearLayout newShareLayout;
	private RelativeLayout choiceLayout;
	private LinearLayout choosePhotoLayout;
	private LinearLayout chooseAlbumLayout;
	private LinearLayout progressLayout;
	private TextView progressText;
	private ImageView progressImage;
	private ProgressBar progressBar;
	private String announce;
	private String groupDescription;
	/**
	 * Upload progress counts, copied from the broadcast extras "successPosition" and
	 * "allNeedUpload"; each is -1 when its extra is absent.
	 */
	public int uploadedCount = 0;
	public int totalUploadCount = 0;
	private BroadcastReceiver uploadReceiver;
	private Context appContext;
	/**
	 * Set when the service is started or a progress broadcast arrives, and cleared on completion
	 * or failure; while true, tapping new share shows a toast instead of the choice menu.
	 */
	private boolean uploading = false;
	/**
	 * Local path of the thumbnail shown beside the progress bar; while it is empty, the receiver
	 * takes the path from the broadcast's "imgPath" extra.
	 */
	private String pendingImagePath = "";
	/**
	 * Stays -1 until loadGroupInfo succeeds; it is passed to the member and edit screens.
	 */
	private int groupOwnerId = -1;
	/**
	 * Captured in onCreate so that a new upload can restore the label text and color after a
	 * failure has replaced them with the fail message.
	 */
	private CharSequence progressDefaultText;
	private ColorStateList progressDefaultColors;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circle_dedail);
		// Handles only the CIRCLE_UPLOAD_RESULT action: "type" 1 is a progress step and -2 is a
		// failure, and any other value is ignored.
		uploadReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction() == "com.wellerel.app.intentservice.CIRCLE_UPLOAD_RESULT") {
					Bundle bundle = intent.getExtras();
					if (bundle != null) {
						int backResult = bundle.getInt("type", -100);
						if (backResult == 1) {
							progressLayout.setVisibility(View.VISIBLE);
							if (pendingImagePath.equals("")) {
								pendingImagePath = bundle.getString("imgPath", "");
								ImageLoader.getInstance().displayImage(
										"file:///" + pendingImagePath,
										progressImage);
							}

							uploading = true;

							uploadedCount = bundle.getInt("successPosition", -1);
							totalUploadCount = bundle.getInt("allNeedUpload",-1);

							// For example, 3 of 4 uploaded gives 300 / 4 = 75.0, so the bar is set
							// to 75.
							float percent = uploadedCount * 100f / totalUploadCount;
							progressBar.setProgress((int) percent);

							// The last step hides the progress row and reloads the shares so that
							// the new share appears in the list.
							if (totalUploadCount == uploadedCount) {
								uploading = false;
								progressLayout.setVisibility(View.GONE);
								loadShares();
							}
						} else if (backResult == -2) {
							// upload failed
							if (!AppUtils.isNetworkAvailable(context)) {
								Toast.makeText(context,context.getString(R.string.no_internet_connetion_msg),Toast.LENGTH_LONG).show();
							}
							// On failure the progress row stays visible with the fail text in the
							// app color until the next upload resets it in onActivityResult.
							uploading = false;
							progressText.setText(getString(R.string.fail));
							progressText.setTextColor(getResources().getColor(R.color.app_wellerel));
						}
					}
				}
			}
		};
		// The same context is used for registering and unregistering, so both calls reach the same
		// LocalBroadcastManager.
		appContext = getBaseContext();
		Bundle b = getIntent().getExtras();
		// findViews must come first, because the default label text and colors are read from the
		// view it binds.
		findViews();
		progressDefaultText = progressText.getText();
		progressDefaultColors = progressText.getTextColors();
		// setupListeners also creates the URLs, the share list and the adapter, so it must run
		// before loadShares.
		setupListeners();

		if (b != null) {
			groupId = b.getInt("groupid", 0);
			position = b.getInt("position", -1);
			// A group id of 0, meaning the extra is absent, skips the initial load.
			if (groupId != 0) {
				loadShares();
				loadGroupInfo(groupId);
			}
		}
	}

	/**
	 * Posts the signature, user id and group id to the detail URL and fills the header from the
	 * reply. If a key is missing, the exception is caught after the earlier fields have already
	 * been assigned, and the header views are left unchanged.
	 */
	private void loadGroupInfo(Integer groupId) {
		RequestParams params = new RequestParams();
		params.put("signature", AppUtils.getSignature(getBaseContext()));
		params.put("userid", AppUtils.getUserId(getBaseContext()));
		params.put("groupid", groupId);

		JsonHttpClient client = new JsonHttpClient(getBaseContext(),
				new JsonHttpClient.SuccessCallback() {

					@Override
					public void onSuccess2(JSONObject jobj) {
						if (jobj != null) {
							try {
								groupName = jobj.getString("groupname");
								groupPhotoUrl = jobj.getString("facepicurl");
								announce = jobj.getString("announce");
								groupDescription = jobj.getString("description");
								groupOwnerId = jobj.getInt("createuserid");
								ImageLoader.getInstance().displayImage(groupPhotoUrl, backgroundImage);
								groupNameView.setText(groupName);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
		client.setParams(params);
		client.send(groupDetailUrl);
	}

	/**
	 * Requests page 0 of the group's shares and parses "list" with Gson. The shown list is
	 * replaced only when the reply holds at least one share, so an empty reply keeps the previous
	 * items. The upload receiver also calls it when an upload finishes.
	 */
	public void loadShares() {
		RequestParams params = new RequestParams();
		params.put("signature", AppUtils.getSignature(getBaseContext()));
		params.put("userid", AppUtils.getUserId(getBaseContext()));
		params.put("groupid", groupId);
		params.put("pageno", 0);

		JsonHttpClient client = new JsonHttpClient(getBaseContext(),
				new JsonHttpClient.SuccessCallback() {

					@Override
					public void onSuccess2(JSONObject jobj) {
						if (jobj != null) {
							try {
								JSONArray jarray = jobj.getJSONArray("list");
								Gson gson = new Gson();
								Type listType = new TypeToken<List<ItemCircleDetail>>() {}.getType();
								List<ItemCircleDetail> loaded = gson.fromJson(jarray.toString(),listType);
								if (loaded.size() > 0) {
									shares = loaded;
									shareAdapter.items = shares;
									shareAdapter.notifyDataSetChanged();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
		client.setParams(params);
		client.send(groupShareUrl);
	}

	/**
	 * Besides the click handlers, this sets the two request URLs and creates the empty share list
	 * and its adapter, which the load methods depend on.
	 */
	private void setupListeners() {
		groupDetailUrl = getString(R.string.URL_GROUP_DETAIL);
		groupShareUrl = getString(R.string.URL_GET_GROUP_SHARE);
		shares = new ArrayList<ItemCircleDetail>();
		shareAdapter = new CircleDetailAdapter(getApplicationContext(), shares);
		shareListView.setAdapter(shareAdapter);

		backgroundImage.setFocusable(true);
		backgroundImage.setFocusableInTouchMode(true);
		backgroundImage.requestFocus();

		String profileUrl = AppUtils.getPhotoUrl(getBaseContext());
		// The header avatar shows the current user's photo, not the circle's photo.
		ImageLoader.getInstance().displayImage(profileUrl, headImage);

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		newShareLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Only one upload may run at a time, so the choice menu opens only while no upload
				// is in progress.
				if (uploading) {
					Toast.makeText(getBaseContext(),
							getString(R.string.circle_detail_uploading_message),
							Toast.LENGTH_SHORT).show();
				} else {
					choiceLayout.setVisibility(View.VISIBLE);
				}
			}
		});

		choiceLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Tapping the dimmed overlay outside the two choices dismisses the menu.
				choiceLayout.setVisibility(View.INVISIBLE);
			}
		});

		choosePhotoLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Opens the photo picker with a limit of 9 images for this group. Its answer is
				// handled in onActivityResult by result code, and request code 40 is not checked
				// there.
				Intent i = new Intent(getApplicationContext(),FragmentGalleryMaster.class);
				Bundle b = new Bundle();
				b.putString("keyword", "photos");
				b.putString("fromtype", "circleDetail");
				b.putInt("groupid", groupId);
				b.putString("groupname", groupName);
				b.putInt("imgnum", 9);
				i.putExtras(b);
				startActivityForResult(i, 40);
				choiceLayout.setVisibility(View.GONE);
			}
		});

		chooseAlbumLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(getApplicationContext(),AllAlbumActivity.class);
				Bundle b = new Bundle();
				b.putString("keyword", "album");
				b.putString("fromtype", "circleDetail");
				b.putInt("groupid", groupId);
				b.putString("groupname", groupName);
				i.putExtras(b);
				startActivityForResult(i, 40);
				choiceLayout.setVisibility(View.GONE);
			}
		});

		// The list position is sent along so that the detail screen can return it with result 26,
		// and that entry is then removed from shares.
		shareListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
				ItemCircleDetail item = (ItemCircleDetail) shareAdapter.getItem(arg2);
				Intent intent = new Intent(getApplicationContext(),ShareDetailActivity.class);
				Bundle b = new Bundle();
				b.putInt("id", item.getShareid());
				b.putInt("dataid", item.getDataid());
				b.putInt("shareType", item.sharetype);
				b.putInt("position", arg2);
				b.putString("keyword", "circledetail");
				intent.putExtras(b);
				startActivityForResult(intent, 27);
			}
		});

		// Tapping a share's image behaves the same as tapping its row.
		shareAdapter.setListener(new CircleDetailAdapter.OnImageClickListener() {

			@Override
			public void onImageClick(int position) {
				ItemCircleDetail item = (ItemCircleDetail) shareAdapter.getItem(position);
				Intent intent = new Intent(getApplicationContext(),ShareDetailActivity.class);
				Bundle b = new Bundle();
				b.putInt("id", item.getShareid());
				b.putInt("dataid", item.getDataid());
				b.putInt("shareType", item.sharetype);
				b.putInt("position", position);
				b.putString("keyword", "circledetail");
				intent.putExtras(b);
				startActivityForResult(intent, 27);
			}
		});
		memberButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getApplicationContext(),CircleMember.class);
				Bundle bun = new Bundle();
				bun.putInt("circleId", groupId);
				bun.putString("groupName", groupName);
				bun.putString("groupPhoto", groupPhotoUrl);
				bun.putString("groupDesc", groupDescription);
				bun.putInt("groupOwnerId", groupOwnerId);
				intent.putExtras(bun);
				startActivity(intent);
			}
		});
		
		editButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Opens the circle settings screen in EDIT mode, filled with the details loaded so
				// far. Any changes show up because onResume reloads the group info.
				Intent intent = new Intent(getApplicationContext(),CirclePreference.class);
				Bundle bun = new Bundle();
				bun.putString("type", CirclePreference.CircleMode.EDIT.toString());
				bun.putString("groupName", groupName);
				bun.putString("groupPhoto", groupPhotoUrl);
				bun.putString("groupDesc", groupDescription);
				bun.putInt("circleId", groupId);
				bun.putInt("groupOwnerId", groupOwnerId);
				intent.putExtras(bun);
				startActivityForResult(intent, 28);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadGroupInfo(groupId);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 26: a share was removed, 41: a new share is to be uploaded
		if (26 == resultCode) {
			// For example, position 2 removes the third share; -1 or a missing extra leaves the
			// list unchanged.
			int tempPosition = data.getExtras().getInt("position", -1);
			if (tempPosition >= 0) {
				shares.remove(tempPosition);
				shareAdapter.items = shares;
				shareAdapter.notifyDataSetChanged();
			}
		}else if (27 == resultCode) {
			finish();
		} else if (41 == resultCode) {
			Bundle bundle = data.getExtras();
			if (null != bundle) {
				// The picker's bundle is forwarded unchanged to the upload service, and then the
				// progress row is reset to 0 with the default label.
				Intent intentService = new Intent(getApplicationContext(),UploadIntentService.class);
				intentService.putExtras(bundle);
				startService(intentService);
				progressLayout.setVisibility(View.VISIBLE);
				progressText.setText(progressDefaultText);
				progressText.setTextColor(progressDefaultColors);
				progressBar.setProgress(0);
				uploading = true;
				List<String> circleUploadedId = new ArrayList<String>();
				List<String> imageList = bundle.getStringArrayList("imagelist");
				int shareType = bundle.getInt("sharetype");
				String text = bundle.getString("annotationString");
				String tempString = bundle.getString("circlestring", "nothing");
				long albumId = bundle.getLong("albumId", 0);
				long uploadId = bundle.getLong("uploadId", 0);
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;

				// Share types 1 and 2 use the first picked image as the thumbnail, and type 3 uses
				// the album cover file <coverDir>/<albumId>.jpg. Any other type keeps the previous
				// thumbnail path.
				if (shareType == 2 || shareType == 1) {
					pendingImagePath = imageList.get(0);
					ImageLoader.getInstance().displayImage("file:///" + pendingImagePath, progressImage);
				} else if (shareType == 3) {
					pendingImagePath = FilePaths.coverDir(getApplicationContext(), albumId) + "/" + albumId + ".jpg";
					ImageLoader.getInstance().displayImage("file:///" + pendingImagePath, progressImage);
				}
			}
		}
	}

	private void findViews() {
		shareListView = (ListForScrollView) findViewById(R.id.circle_detail_lv);
		backButton = (ImageButton) findViewById(R.id.circle_detail_left);
		memberButton = (ImageView) findViewById(R.id.circle_detail_member_iv);
		editButton = (ImageView) findViewById(R.id.circle_detail_edit_iv);
		headImage = (ImageView) findViewById(R.id.circle_detail_head_iv);
		backgroundImage = (ImageView) findViewById(R.id.circle_detail_bg_iv);
		groupNameView = (TextView) findViewById(R.id.circle_detail_circle_name_tv);
		newShareLayout = (LinearLayout) findViewById(R.id.circle_detail_new_share_layout);
		choiceLayout = (RelativeLayout) findViewById(R.id.circle_detail_choice_layout);
		choosePhotoLayout = (LinearLayout) findViewById(R.id.circle_detail_choice_photo);
		chooseAlbumLayout = (LinearLayout) findViewById(R.id.circle_detail_choice_album);
		progressLayout = (LinearLayout) findViewById(R.id.circle_detail_progress_layout);
		progressText = (TextView) findViewById(R.id.circle_detail_progress_tv);
		progressImage = (ImageView) findViewById(R.id.circle_detail_progress_iv);
		progressBar = (ProgressBar) findViewById(R.id.circle_detail_progress_p);
	}

	/**
	 * Listens for upload results on the app-local broadcast bus only.
	 */
	private void registerUploadReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.wellerel.app.intentservice.CIRCLE_UPLOAD_RESULT");
		LocalBroadcastManager.getInstance(appContext).registerReceiver(uploadReceiver,intentFilter);
	}

	@Override
	protected void onStart() {
		super.onStart();
		registerUploadReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(appContext).unregisterReceiver(uploadReceiver);
	}
}
