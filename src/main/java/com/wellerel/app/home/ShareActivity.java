/*
 * Gathers images and a description for a share, lets the user target either an existing circle or
 * a set of contacts that become a new circle, then passes everything on in an "uploadShare"
 * bundle. imageItems backs the grid and imagePaths holds the same files in the same order.
 * imageItems also holds an add-button entry at index 0, so it always runs one ahead of imagePaths.
 * The circle picker, contact picker and gallery report back through onActivityResult. On confirm,
 * the circle path calls shareSelection directly. The contacts path chains createGroup,
 * addGroupMembers and shareSelection, and each step is started only from the previous request's
 * success handler.
 */
package com.wellerel.app.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.wellerel.app.DaoSession;
import com.wellerel.app.MainActivity;
import com.wellerel.app.R;
import com.wellerel.app.UILApplication;
import com.wellerel.app.logic.AppUtils;
import com.wellerel.app.network.FilePaths;
import com.wellerel.app.network.KeyboardUtils;
import com.wellerel.app.album.FragmentGalleryMaster;
import com.wellerel.app.circle.CircleListActivity;
import com.wellerel.app.object.albumEntity;
import com.wellerel.app.object.albumEntityDao;
import com.wellerel.app.phonebook.PhoneBookActivity;
import com.wellerel.app.network.JsonHttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareActivity extends Activity {

	private GridView gridView;
	private ImageButton backButton;
	private ImageButton okButton;
	private RelativeLayout circleLayout;
	private RelativeLayout contactLayout;
	private EditText descriptionEdit;
	private TextView circleText;
	private TextView contactText;
	private Map<String, String> pendingParams;
	private DaoSession appDatabase;
	private AppUtils appLogic;
	private String createGroupUrl;
	private String createAlbumUrl;
	private String groupListUrl;
	private String uploadPicUrl;
	private String shareUrl;
	private String addMemberUrl;
	private String uploadGroupBackgroundUrl;
	private ShareGridAdapter2 gridAdapter;
	private int userId;
	private String signature;
	private RadioButton circleRadio;
	private RadioButton contactRadio;
	private albumEntityDao albumDao;
	private albumEntity album;
	private LinearLayout coverLayout;
	private ImageView coverImage;
	/**
	 * Grid entry with flag "1" that opens the gallery when tapped; it is kept at index 0 of
	 * imageItems.
	 */
	private HashMap<String, String> addButtonItem;
	private SharedPreferences prefs;
	private boolean uploading = false;
	/**
	 * Column count used to work out item width in updateGridLayout.
	 */
	private int columnCount = 4;
	public Long albumId = 0L;
	/**
	 * Sent as "sharetype"; shareSelection switches it from 2 to 3 when the keyword is "album".
	 */
	private int shareType = 2;
	/**
	 * "0" means no circle chosen. It is a string because it is filled from an int extra, from the
	 * circle picker and from the create-group response.
	 */
	private String groupId = "0";
	private String newGroupName = "";
	private String groupName = "";
	private String keyword;
	public ArrayList<HashMap<String, String>> imageItems;
	private ArrayList<String> imagePaths;
	private String fromType;
	/**
	 * 0 targets an existing circle and 1 targets picked contacts; the confirm button branches on
	 * it.
	 */
	private int shareTarget = 0;
	private String memberNames = "";
	private String memberIds="";
	private int tempCount;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_share);
		bindViews();
		createGroupUrl = getString(R.string.URL_CREATE_GROUP);
		pendingParams = new HashMap<String, String>();
		imagePaths = new ArrayList<String>();
		imageItems = new ArrayList<HashMap<String, String>>();
		appLogic = new AppUtils(getApplicationContext());

		prefs = getSharedPreferences("wellerel", MODE_PRIVATE);

		// Both credentials come from the "wellerel" preferences, with defaults 0 and null; they
		// are sent with every request made here.
		userId = prefs.getInt("userid", 0);
		signature = prefs.getString("signature", null);
		Log.i("userId", "response----->" + userId);
		// Only whether the signature is null is logged, never its value.
		Log.i("signature", "response----->" + (signature == null ? "null" : "<hidden>"));
		
		addMemberUrl = getString(R.string.URL_ADD_GROUP_MEMBER);
		createAlbumUrl = getString(R.string.URL_CREATE_ALBUM);
		groupListUrl = getString(R.string.URL_GROUP_LIST);
		shareUrl = getString(R.string.URL_SHARE);
		uploadGroupBackgroundUrl=getString(R.string.URL_UPLOAD_GROUP_BACKGROUND);
		uploadPicUrl = getString(R.string.URL_UPLOAD_PIC);
		setupListeners();
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			albumId = extras.getLong("albumId", 0);
			keyword = extras.getString("keyword", "");
			fromType = extras.getString("fromtype", "");
			// The int extra is turned into a string so it can be compared with the "0" no-circle
			// value.
			groupId=""+extras.getInt("groupid", 0);
			groupName=extras.getString("groupname", "");
		}
		if(!(groupId.equals("0"))){
			circleText.setText(groupName);
		}
		if (keyword.equals("camera") || keyword.equals("photos")|| keyword.equals("album")) {
			imagePaths = extras.getStringArrayList("imagelist");
			if (imagePaths.size() > 0) {
				for (int i = 0; i < imagePaths.size(); i++) {
					HashMap<String, String> item = new HashMap<String, String>();
					item.put("flag", "0");
					item.put("url", "file:///" + imagePaths.get(i));
					Log.i("imageUrl", imagePaths.get(i));
					imageItems.add(item);
				}
				updateGridLayout();//reset the layout params of the gridview
				gridAdapter.notifyDataSetChanged();
				// An album with a nonzero id shows one cover image instead of the grid. The cover
				// is 0.jpg from that album's thumbnail directory, and the description field is
				// prefilled from the album record in the database.
				if (keyword.equals("album")&& albumId != 0) {
					gridView.setVisibility(View.GONE);
					coverLayout.setVisibility(View.VISIBLE);
					String thumbnailPath = FilePaths.thumbnailDir(this, albumId)
							+ "/0.jpg";
					ImageLoader.getInstance().displayImage("file://" + thumbnailPath,
							coverImage);
					appDatabase = UILApplication
							.getTemplateCategoryDao(getApplicationContext());
					albumDao = appDatabase.getAlbumDao();
					album = albumDao.load(albumId);
					descriptionEdit.setText(album.getDescription().trim());
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("ShareActivity", resultCode + "");
		// The gallery returns RESULT_OK with "files". Both lists are rebuilt from scratch with the
		// add-button item put back first, which keeps the one-slot offset. albumId is also
		// replaced, falling back to 0 when the result has none.
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				ArrayList<String> fileList = bundle.getStringArrayList("files");
				// An empty file list leaves the current selection untouched.
				if (fileList.size() > 0) {
					imagePaths.clear();
					imageItems.clear();
					addButtonItem.put("flag", "1");
					addButtonItem.put("url", "drawable://2130837574");
					imageItems.add(addButtonItem);
					for (int i = 0; i < fileList.size(); i++) {
						HashMap<String, String> item = new HashMap<String, String>();
						item.put("flag", "0");
						item.put("url", "file:///" + fileList.get(i));
						imageItems.add(item);
						imagePaths.add(fileList.get(i));
					}
					albumId = bundle.getLong("albumId", 0);
					updateGridLayout();//reset the layout params of the gridview
					gridAdapter.notifyDataSetChanged();
				}
			}
		} else if (16 == resultCode) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				groupId = bundle.getString("circleIdString", "0");
				groupName = bundle.getString("circleName", "");
				circleText.setText(groupName);
				Log.i("ShareActivity", (groupId + tempCount));
			}
		} else if (28 == resultCode) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				memberNames = bundle.getString("selectedPhoneList", null);
				int count=bundle.getInt("count", 0);
				newGroupName = bundle.getString("createCircleName","New Circle");
				memberIds = bundle.getString("memberIdString", "");
				contactText.setText(count+"");
				Log.i("ShareActivity", (memberNames + count));
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


	/**
	 * Above 12 items, three rows of four, the grid gets a fixed height of screen width minus one
	 * item width. For example, width 1080 and spacing 10 gives itemWidth (1080 - 30) / 4 = 262, so
	 * the height is 1080 - 262 = 818.
	 */
	public void updateGridLayout() {
		// more than three rows of items
		if (12 < imageItems.size()) {
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			int gridWidth = wm.getDefaultDisplay().getWidth();
			int itemWidth = (gridWidth - getResources().getDimensionPixelSize(R.dimen.gridview_item_horizontalSpacing)
					* (columnCount - 1))
					/ columnCount;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridWidth, gridWidth - itemWidth);
			Log.i("SetGridParams", gridWidth + "," + itemWidth);
			gridView.setLayoutParams(params);
				
		}
	}

	/**
	 * Runs after createGroup has stored the new circle's id in groupId. The same member name
	 * string is sent under both name keys. Only on success does it continue to shareSelection;
	 * failure is just logged, so the share stops there.
	 */
	private void addGroupMembers() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// Put parameters into the request parameters
		params.put("signature", signature);
		params.put("userid", userId);
		params.put("groupname", newGroupName);
		params.put("groupid", groupId);
		params.put("memberusernames", memberNames);
		params.put("membernames", memberNames);
		params.put("memberids", memberIds);
		Log.i("AddMembers", params.toString());

		client.post(JsonHttpClient.resolveUrl(addMemberUrl), params, new AsyncHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers, byte[] body) {
				System.out.println("AddMembers-->" + "statusCode==========" + statusCode);
				System.out.println("****AddMembers****" + new String(body));
				shareSelection();
			}

			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				System.out.println("statusCode==========" + statusCode);
				System.out.println("********" + (responseBody != null ? new String(responseBody) : ""));
				System.out.println("--------" + error);
			}
		});
	}
	
	/**
	 * Creates a circle with the picked name and an empty description. It reads "groupid" from the
	 * JSON reply into groupId and then adds the members. A JSON error is logged and ends the
	 * chain.
	 */
	private void createGroup() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// Put parameters into the request parameters
		params.put("signature", signature);
		params.put("userid", userId);
		params.put("groupname", newGroupName);
		params.put("description", "");
		Log.i("CreateCircle-->params", params.toString());

		client.post(JsonHttpClient.resolveUrl(createGroupUrl), params, new AsyncHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers, byte[] body) {
				System.out.println("CreateCircle-->" + "statusCode==========" + statusCode);
				System.out.println("****CreateCircle****" + new String(body));
				try {
					JSONObject response = new JSONObject(new String(body));
					groupId=response.getString("groupid");
					addGroupMembers();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				System.out.println("statusCode==========" + statusCode);
				System.out.println("********" + (responseBody != null ? new String(responseBody) : ""));
				System.out.println("--------" + error);
			}
		});
	}
	
	/**
	 * Requires at least one image and a chosen circle, otherwise only a toast is shown. uploadId
	 * is the current time in milliseconds. A circle-detail caller gets result code 41 back; any
	 * other caller leads to MainActivity being started.
	 */
	private void shareSelection(){
		String description=descriptionEdit.getText().toString();
		if ((imagePaths.size() > 0) && (!groupId.equals("0"))) {
			Intent intent=new Intent();
			Bundle bundle=new Bundle();
			bundle.putStringArrayList("imagelist",imagePaths);
			if("album".equals(keyword))
				shareType = 3;
			bundle.putLong("uploadId",System.currentTimeMillis());
			bundle.putString("keyword","uploadShare");
			bundle.putString("fromtype",fromType);
			bundle.putInt("sharetype", shareType);
			bundle.putLong("albumId", albumId);
			bundle.putString("annotationString", description);
			bundle.putString("flag", "share");
			bundle.putString("circlestring", groupId);
			intent.putExtras(bundle);
			if(fromType.equals("circleDetail")){
				setResult(41, intent);
				finish();
			}else{
				intent.setClass(getApplicationContext(), MainActivity.class);
				startActivity(intent);
				finish();
			}
		} else {
			Toast.makeText(getApplicationContext(),getString(R.string.share_activity_select_group), Toast.LENGTH_SHORT).show();
		}
	}

	private void setupListeners() {
		// The add-button item is created and added here, before onCreate reads the extras, so the
		// preloaded images land after it.
		addButtonItem=new HashMap<String, String>();
		addButtonItem.put("flag", "1");
		addButtonItem.put("url", "drawable://2130837574");
		imageItems.add(addButtonItem);
		gridAdapter = new ShareGridAdapter2(getApplicationContext(),
				imageItems, removeCallback);
		gridView.setAdapter(gridAdapter);
		gridAdapter.notifyDataSetChanged();
		KeyboardUtils.hideKeyboard(descriptionEdit, getApplicationContext());
		circleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When opened from a circle detail with a preset circle, the target cannot be
				// changed.
				if(fromType.equals("circleDetail") && !(groupId.equals("0"))){
					Toast.makeText(
							getBaseContext(),
							getString(R.string.share_cant_change_message) + groupName,Toast.LENGTH_SHORT).show();
				}else{
					// Picking the circle route resets the contact count text to "0".
					shareTarget=0;
					circleRadio.setChecked(true);
					contactRadio.setChecked(false);
					contactText.setText("0");
					Intent intent = new Intent(getApplicationContext(), CircleListActivity.class);
					Bundle bundle = new Bundle();
					intent.putExtras(bundle);
					startActivityForResult(intent,15);
				}
			}
		});
		contactLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(fromType.equals("circleDetail") && !(groupId.equals("0"))){
					Toast.makeText(
							getBaseContext(),
							getString(R.string.share_cant_change_message) + groupName,Toast.LENGTH_SHORT).show();
				}else{
					shareTarget=1;
					contactRadio.setChecked(true);
					circleRadio.setChecked(false);
					circleText.setText(getString(R.string.share_pick_circle));
					Intent intent = new Intent(getApplicationContext(), PhoneBookActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("keyword", "create");
					bundle.putString("signature", signature);
					bundle.putInt("userId", userId);
					intent.putExtras(bundle);
					startActivityForResult(intent,23);
				}
			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
					// Each route acts only when its target is set: a nonzero groupId for circles,
					// and a non-empty count other than "0" for contacts. Otherwise the tap does
					// nothing.
					if(shareTarget==0){
						if(!groupId.equals("0")){
							shareSelection();
						}
					}else if(shareTarget==1){
						if(!TextUtils.isEmpty(contactText.getText()) && !contactText.getText().toString().equals("0")){
							createGroup();
						}
					}
		}});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int postion, long id) {
				@SuppressWarnings("rawtypes")
				Map<String, String> tempHashMap = (Map) gridView
						.getAdapter().getItem(postion);
				String flagString = tempHashMap.get("flag");
				// Only the add-button item reacts to taps. The gallery opens only while fewer than
				// 9 images are selected, and it receives the current paths and the limit of 9.
				if (flagString.equals("1")) {
					if ((9 - imagePaths.size()) > 0) {
						Intent intent = new Intent(getApplicationContext(),
								FragmentGalleryMaster.class);
						Bundle bundle = new Bundle();
						bundle.putString("keyword", "share");
						bundle.putStringArrayList("listPath", imagePaths);// listPath
																			// is
																			// the
																			// images'
																			// path
																			// which
																			// has
																			// been
																			// selected
						bundle.putInt("imgnum", 9); // the number which I want
													// to select
						intent.putExtras(bundle);
						startActivityForResult(intent,
								3);
					}
				}
			}
		});
	}

	private void bindViews() {
		gridView = (GridView) findViewById(R.id.share_gridview);
		backButton = (ImageButton) findViewById(R.id.ib_share_back);
		okButton = (ImageButton) findViewById(R.id.ib_share_ok);
		circleLayout = (RelativeLayout) findViewById(R.id.share_circle_layout);
		descriptionEdit = (EditText) findViewById(R.id.et_share);
		circleText = (TextView) findViewById(R.id.share_circle_tv);
		coverLayout = (LinearLayout) findViewById(R.id.share_cover_layout);
		coverImage = (ImageView) findViewById(R.id.share_cover_iv);
		circleRadio=(RadioButton)findViewById(R.id.share_circle_rg);
		contactRadio=(RadioButton)findViewById(R.id.share_contact_rg);
		contactLayout = (RelativeLayout) findViewById(R.id.share_contact_layout);
		contactText = (TextView) findViewById(R.id.share_contact_tv);
	}

	ShareGridAdapter2.OnDeleteListener removeCallback = new ShareGridAdapter2.OnDeleteListener() {
		@Override
		public void onDelete(Integer position) {
			// More than 2 items means the add button plus at least two images, so the last image
			// cannot be removed. position - 1 maps a grid position to its imagePaths index; for
			// example, position 2 is imagePaths index 1.
			if (imageItems.size() > 2) {
				imagePaths.remove(position - 1);
				imageItems.remove(imageItems.get(position));
				gridAdapter.items = imageItems;
				gridAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(ShareActivity.this,getString(R.string.share_cannot_remove), Toast.LENGTH_SHORT)
						.show();
			}
		}
	};
}
