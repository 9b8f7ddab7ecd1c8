/*
 * Shows a pull-to-refresh staggered grid of shared items, fetched page by page from a JSON list
 * endpoint, and keeps it in step with background uploads. initViews reads the stored login and the
 * cached first page. refreshList reloads page one and hands the result to replaceShares, while
 * scrolling near the end calls loadMore, whose response goes through appendShares. The shareItems
 * list is the same object the adapter draws from, and code that changes it assigns it back to the
 * adapter. A local broadcast receiver, registered in onStart and removed in onDestroy, inserts
 * placeholder items for new uploads and updates their progress in place.
 */
package com.wellerel.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.etsy.android.grid.StaggeredGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.loopj.android.http.RequestParams;
import com.wellerel.app.custom.PullToRefreshStaggeredGridView;
import com.wellerel.app.home.ShareDetailActivity;
import com.wellerel.app.home.ShareGridAdapter;
import com.wellerel.app.logic.AppUtils;
import com.wellerel.app.network.JsonHttpClient;
import com.wellerel.app.network.RelativeTimeFormatter;
import com.wellerel.app.object.ShareItem;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment {

	private ShareGridAdapter shareAdapter;
	private PullToRefreshStaggeredGridView gridView;

	private String shareListUrl;
	private Map<String, String> extraParams;

	/**
	 * refreshing is true from the start of a refresh until replaceShares or the 6-second timeout
	 * clears it; loadingMore blocks a second page request while one is in flight.
	 */
	private boolean refreshing = false, loadingMore;
	/**
	 * pageNo is the last requested page, starting at 1; rowCount comes only from first-page
	 * responses and limits how far scrolling may load.
	 */
	private int pageNo = 1, pageCount, rowCount;
	private List<ShareItem> shareItems;

	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	/**
	 * Raw JSON text of the last first-page response, as read back from preferences.
	 */
	private String signature, shareStringCache ="";
	private int userId;
	private Context context;
	private View rootView;
	private FrameLayout backgroundLayout;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment02, container, false);

		shareListUrl = getString(R.string.URL_SHARE_LIST);
	
		// initViews must run after rootView is inflated because it looks up the grid there; a
		// malformed cached JSON only prints a stack trace, and onStart then loads the list because
		// the adapter is still empty.
		try {
			initViews();
		} catch (JSONException e2) {
			e2.printStackTrace();
		}

		// Set a listener to be invoked when the list should be refreshed.
		gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<StaggeredGridView>() {

			@Override
			public void onRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
				// Do work to refresh the list here.
				refreshList();

				// Acts only when no response has cleared refreshing within 6 seconds: it stops the
				// pull spinner and, if the device is offline, tells the user why.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (refreshing) {
							gridView.onRefreshComplete();
							refreshing = false;
							// prompt for no internet connection
							
							if(!AppUtils.isNetworkAvailable(context))
								Toast.makeText(context, context.getString(R.string.no_internet_connetion_msg), Toast.LENGTH_LONG).show();
						}
					}
				}, DateUtils.SECOND_IN_MILLIS * 6);

			}
		});

		((StaggeredGridView) gridView.getRefreshableView())
				.setOnScrollListener(new android.widget.AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
					}

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
						// True once the last item is on screen, e.g. first visible 10, 6 visible,
						// 16 total gives 16 >= 16.
						boolean lastInScreen = (firstVisibleItem + visibleItemCount >= totalItemCount);

						// The check treats each page as 30 rows: with rowCount 75, page 2 gives 60
						// < 75 so page 3 loads; at page 3, 90 is not below 75, so loading stops.
						if (!loadingMore && pageNo * 30 < rowCount
								&& lastInScreen) { // judge to load more
							Log.d("HomeFragement", "onScroll lastInScreen - so load more");

							if (AppUtils.isNetworkAvailable(context)) {
								// Set before the request so the many scroll events during it do
								// not start more loads; when offline only a toast is shown and
								// pageNo is left unchanged.
								loadingMore = true;
								loadMore();
							}
							else
								Toast.makeText(context, context.getString(R.string.no_internet_connetion_msg), Toast.LENGTH_LONG).show();
						}
					}
				});

		((StaggeredGridView) gridView.getRefreshableView())
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> adapterView,
							View view, int position, long id) {
						ShareItem item = shareItems.get(position);
						// Ids of -1 mark the empty-list placeholder, -2 an upload with no server
						// id yet, and progress flag -1 a failed upload; none of these open the
						// detail screen.
						if (item.getId() != -1 && item.getId()!=-2 && item.getProgressFlag() != -1) {
							Intent intent = new Intent(context,
									ShareDetailActivity.class);
							Bundle b = new Bundle();
							b.putInt("id", item.getId());
							b.putInt("shareType", item.getShareType());
							b.putInt("position", position);
							b.putString("keyword", "home");
							Log.i("shareType", item.getShareType() + "");
							intent.putExtras(b);
							// onActivityResult reacts to result code 26 rather than to this
							// request code, and uses the position passed here to find the item to
							// remove.
							startActivityForResult(intent, 25);
						}
					}
				});

		return this.rootView;
	}

	private void loadMore() {
		// Advanced before sending so the request asks for the next page; the failure callback
		// steps it back.
		pageNo++;
		final RequestParams REQUEST_PARAMS = new RequestParams();
		REQUEST_PARAMS.put("signature", this.signature);
		REQUEST_PARAMS.put("userid", this.userId);
		REQUEST_PARAMS.put("type", 0);
		REQUEST_PARAMS.put("pageno", this.pageNo);
		
		JsonHttpClient jsonHttpClient = new JsonHttpClient(context, new JsonHttpClient.SuccessCallback() {
			
			
			@Override
			public void onSuccess2(JSONObject response) {
				if(null != response) {
					try {
						// The server's page number replaces the local one; appendShares then
						// clears loadingMore.
						pageNo = response.getInt("pageno");
						pageCount = response.getInt("pagecount");
						final JSONArray shareArray = response
								.getJSONArray("sharelist");
						appendShares(shareArray);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		
		jsonHttpClient.setParams(REQUEST_PARAMS);
		jsonHttpClient.setFailureCallback(new JsonHttpClient.FailureCallback() {
			
			@Override
			public void onFailure2(int statusCode, JSONObject errorResponse) {
				// Rolls back the increment, e.g. 3 back to 2, so the next scroll to the end
				// retries page 3.
				pageNo--;
				loadingMore = false;
			}
		});
		jsonHttpClient.setMethod(JsonHttpClient.HttpMethod.HTTPGET);
		jsonHttpClient.send(shareListUrl);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
		
		// Stored values win, but the current fields are the fallback, so ids taken from the
		// activity's extras in initViews survive when preferences hold none.
		this.userId = prefs.getInt("userid", this.userId);
		this.signature = prefs.getString("signature", this.signature);
		
		// Loads only when nothing is shown, so returning to the fragment does not reload a list it
		// already has.
		if(shareAdapter.items.size() == 0) refreshList();
		registerUploadReceiver();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (26 == resultCode) {// delete current share

			// The position is the grid index sent with the detail request; the -1 default skips
			// removal when it is missing.
			int position = data.getExtras().getInt("position", -1);
			if (position >= 0) {
				shareItems.remove(position);
				shareAdapter.items = shareItems;
				shareAdapter.notifyDataSetChanged();
			}
		}
	}

	public void refreshList() {
		refreshing = true;

		// A refresh always restarts at page one, and its items replace the list instead of being
		// appended.
		pageNo = 1;
		final RequestParams REQUEST_PARAMS = new RequestParams();
		REQUEST_PARAMS.put("signature", this.signature);
		REQUEST_PARAMS.put("userid", this.userId);
		REQUEST_PARAMS.put("qtype", 0);
		REQUEST_PARAMS.put("pageno", this.pageNo);

		JsonHttpClient jsonHttpClient = new JsonHttpClient(context, new JsonHttpClient.SuccessCallback() {

			@Override
			public void onSuccess2(JSONObject response) {
				if(null != response) {
					try {
						
						
						/** save cache */
						prefsEditor.putString("sharestring", response.toString());
						// The whole response is stored before parsing so that initViews can draw
						// this page at once on the next creation, before the network answers.
						prefsEditor.commit();
						
						pageNo = response.getInt("pageno");
						pageCount = response.getInt("pagecount");
						// rowCount is read only here; later-page responses do not update it.
						rowCount = response.getInt("rowcount");
						final JSONArray shareArray = response.getJSONArray("sharelist");

						replaceShares(shareArray);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		
		jsonHttpClient.setMethod(JsonHttpClient.HttpMethod.HTTPGET);
		jsonHttpClient.setParams(REQUEST_PARAMS);
		jsonHttpClient.send(this.shareListUrl);
	}

	public void appendShares(JSONArray array) throws ParseException {
		
		// A JSONException on one entry skips only that entry; a ParseException from the date
		// formatter leaves the method and reaches the caller's catch.
		for (int i = 0; i < array.length(); i++) {
			try {
				final JSONObject item = (JSONObject) array.get(i);
				Log.i("sharetype", item.getString("sharetype"));
				if (!item.getString("sharetype").equals("null") && array.length()>0) {
					final JSONObject firstItem = (JSONObject) array.get(0);
					// Entries are skipped when the thumbnail is absent or the size is unknown; the
					// values are compared as strings, so a JSON null reads as "null".
					if(item.getString("picwidth").equals("0") 
							|| item.getString("picwidth").equals("null") 
							|| item.getString("picheight").equals("null") || !item.has("thumburl"))continue;
					
					// Every item gets the fixed title "The title.", and cdate is turned into
					// relative time text.
					final ShareItem shareItem = new ShareItem(item.getInt("dataid"),
							item.getInt("id"), 
							item.has("thumburl") ? item.getString("thumburl") : "",
									"The title.", 
									item.getString("sharename"), 
									item.getString("headurl"), 
									item.getString("nickname"), 
									RelativeTimeFormatter.parseAndFormat(context, item.getString("cdate")), 
									item.getInt("sharetype"),
									item.getInt("tagnum"), 
									item.getInt("commentnum"), 
									item.getInt("picwidth"),
									item.getInt("picheight"), 0,0);
					Log.i("AnalysisShareList", item.getInt("picwidth") + "width");
					shareItems.add(shareItem);
					Log.i("shareItemList", shareItems.size() + "");
				}
			} catch (final JSONException e) {
				e.printStackTrace();
			} 
		}
		
		// A placeholder with ids -1 keeps the adapter non-empty while the grid is hidden behind
		// the empty background; clicks ignore it.
		if(shareItems.size()==0) {
			final ShareItem shareItem = new ShareItem(-1, -1,"","","","","", "", -1, -1, -1, -1, -1, 0,0);
			shareItems.add(shareItem);
			
			backgroundLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.home_empty_bg));
			gridView.setVisibility(View.INVISIBLE);
		}
		else {
			backgroundLayout.setBackgroundDrawable(getResources().getDrawable(R.color.app_bg));
			gridView.setVisibility(View.VISIBLE);
		}

		shareAdapter.items = shareItems;
		shareAdapter.notifyDataSetChanged();
		// Cleared only after the new items are applied, which lets the next scroll to the end
		// trigger another load.
		loadingMore = false;
	}
	
	public void replaceShares(JSONArray array) throws ParseException {
		// Clearing first makes the list hold only this array; unlike appendShares, entries without
		// sizes or thumbnails are not filtered out.
		shareItems.clear();
		for (int i = 0; i < array.length(); i++) {
			try {
				final JSONObject item = (JSONObject) array.get(i);
				Log.i("sharetype", item.getString("sharetype"));
					
					final ShareItem shareItem = new ShareItem(item.getInt("dataid"),
							item.getInt("id"), 
							item.has("thumburl") ? item.getString("thumburl") : "",
									"The title.", 
									item.getString("sharename"), 
									item.getString("headurl"), 
									item.getString("nickname"), 
									RelativeTimeFormatter.parseAndFormat(context, item.getString("cdate")), 
									item.getInt("sharetype"),
									item.getInt("tagnum"), 
									item.getInt("commentnum"), 
									item.getInt("picwidth"),
									item.getInt("picheight"), 0,0);
					Log.i("AnalysisShareList", item.getInt("picwidth") + "width");
					shareItems.add(shareItem);
					Log.i("shareItemList", shareItems.size() + "");
			} catch (final JSONException e) {
				e.printStackTrace();
			}
		}
		
		if(shareItems.size()==0) {
			final ShareItem shareItem = new ShareItem(-1, -1,"","","","","", "", -1, -1, -1, -1, -1, 0,0);
			shareItems.add(shareItem);
			
			backgroundLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.home_empty_bg));
			gridView.setVisibility(View.INVISIBLE);
		}
		else {
			backgroundLayout.setBackgroundDrawable(getResources().getDrawable(R.color.app_bg));
			gridView.setVisibility(View.VISIBLE);
		}

		shareAdapter.items = shareItems;
		shareAdapter.notifyDataSetChanged();
		if (refreshing) {
			refreshing = false;
		}
		// Clearing refreshing makes the 6-second fallback in onRefresh do nothing;
		// onRefreshComplete ends the pull animation, including after the cached render from
		// initViews.
		gridView.onRefreshComplete();
	}

	/**
	 * This needs context to be set already, which onCreate() does. The grid, adapter and prefs must exist
	 * before any load, because the response callbacks write into them.
	 */
	private void initViews() throws JSONException {
		
		// The activity's extras are used only when no login is stored in preferences.
		final Bundle bundle = getActivity().getIntent().getExtras();

		gridView = (PullToRefreshStaggeredGridView) rootView
				.findViewById(R.id.home_staggeredgridview);
		backgroundLayout = (FrameLayout)rootView.findViewById(R.id.layoutBackground);
		extraParams = new HashMap<String, String>();
		shareItems = new ArrayList<ShareItem>();
		shareAdapter = new ShareGridAdapter(context, shareItems);
		((StaggeredGridView) gridView.getRefreshableView())
				.setAdapter(shareAdapter);

		// Same file and keys that refreshList writes the cache to.
		prefs = context.getSharedPreferences("wellerel", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		this.userId = prefs.getInt("userid", -1);
		this.signature = prefs.getString("signature", null);
		this.shareStringCache = prefs.getString("sharestring", "");
		
		// A userId of -1 means no login is stored. In that case no list is loaded here, and onStart()
		// loads it later when the adapter is still empty.
		if (-1 == userId) { // not stored yet: take it from the activity's extras
			if (bundle != null) {
				this.userId = bundle.getInt("userid", -1);
				this.signature = bundle.getString("signature", null);
			}
		}else {
			// The cached page is drawn first, then refreshList fetches a fresh copy that replaces
			// it.
			if(!shareStringCache.equals("")){
				JSONObject shareCacheObject = new JSONObject(new String(shareStringCache));
				final JSONArray shareArray = shareCacheObject.getJSONArray("sharelist");
				try {
					replaceShares(shareArray);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				refreshList();
			}
			else 
				refreshList();
		}
			
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onStart so that upload broadcasts stop reaching this
		// fragment's views after it is destroyed.
		LocalBroadcastManager.getInstance(context).unregisterReceiver(uploadReceiver);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// context is assigned before super.onCreate() and before the view is built, because initViews and
		// every callback read it.
		context = this.getActivity().getApplicationContext();

		super.onCreate(savedInstanceState);
	}

	/**
	 * Observer when updating share state.
	 * */
	private void registerUploadReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		// The receiver checks for this exact action string.
		intentFilter.addAction("com.wellerel.app.intentservice.UPLOAD_RESULT");
		LocalBroadcastManager.getInstance(context).registerReceiver(uploadReceiver, intentFilter);
	}

	/** broadcast BroadCastReceiver */
	private BroadcastReceiver uploadReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction() == "com.wellerel.app.intentservice.UPLOAD_RESULT") {

				// Any upload broadcast shows the grid, since an upload item is about to appear
				// even if the list was empty.
				backgroundLayout.setBackgroundDrawable(getResources().getDrawable(R.color.app_bg));
				gridView.setVisibility(View.VISIBLE);

				Bundle bundle = intent.getExtras();
				if (null != bundle) {
					int messageType = bundle.getInt("type", -100);
					// Lookup goes by uploadId first, then by server id, and only when both miss is
					// a new item inserted.
					int pos = indexOfUploadId(bundle.getLong("uploadId", -1));

					// if not exists: add share
					if (-1 == pos) {
						int id = bundle.getInt("id", -2);
						if (-2 != id) pos = indexOfShareId(id);
						if (-1 == pos) { 
							String imgPath = bundle.getString("imgPath", "");
							int imgWidth = bundle.getInt("imgWidth", -1);
							int imgHeight = bundle.getInt("imgHeight", -1);
							// Here the default is 0, and 0 blocks insertion, so a broadcast
							// without an upload id never adds an item.
							long uploadId = bundle.getLong("uploadId", 0);
							
							// add uploading share
							if (!imgPath.equals("") && imgWidth != -1
									&& imgHeight != -1 && uploadId != 0) {								
								addUploadingShare(imgPath, imgWidth, imgHeight,	uploadId);
								// addUploadingShare puts the new item at index 0.
								pos = 0;
							}
						}
					}

					// Broadcasts that match no item and carry no new-upload data are ignored.
					if (-1 == pos) return;

					if (messageType == 1) {
						
						successPosition = bundle.getInt("successPosition", -1); 
						allNeedUpload = bundle.getInt("allNeedUpload", -1);
						
						int id  = bundle.getInt("id", -2);
						int shareType = bundle.getInt("sharetype", -2);
						// Percent of parts done, e.g. successPosition 3 of allNeedUpload 4 gives
						// 75.0; it is used only when both values were supplied.
						float uploadProgress = 100 * (float) successPosition / allNeedUpload;

						if (allNeedUpload != -1 && successPosition != -1) {
							updateUploadProgress(uploadProgress, pos);
							
							ShareItem shareItem = shareItems.get(pos);
							// When all parts are done, flag 0 marks the item finished and the bar
							// is hidden; otherwise flag 1 keeps it marked as in progress.
							if (allNeedUpload == successPosition) {
								refreshing = true;
								shareItem.setProgressFlag(0);
																
								hideUploadProgress(pos);
								
							} else {
								shareItem.setProgressFlag(1);
							}
							shareItem.setProgress((int)uploadProgress);
							shareItems.set(pos, shareItem);
							shareAdapter.items = shareItems;
						}

						if (-2 != id && -2 != shareType) {
							ShareItem shareItem = shareItems.get(pos);
							// The real id is assigned once, only while the item still carries the
							// -2 placeholder ids; after that a click opens its detail screen.
							if(shareItem.getId() == -2 && shareItem.getDataid() == -2) {
								shareItem.setId(id);
								shareItem.setShareType(shareType);
								shareItems.set(pos, shareItem);
								shareAdapter.items = shareItems;
								}
						}
					} else if (messageType == -2) {
						
						// The visible row is changed directly, and flag -1 makes clicks ignore the
						// failed item.
						ShareItem shareItem = shareItems.get(pos);
						showUploadFailed(pos);
						shareItem.setProgressFlag(-1);
						shareItems.set(pos, shareItem);
						shareAdapter.items = shareItems;
						
						if(!AppUtils.isNetworkAvailable(context))
							Toast.makeText(context, context.getString(R.string.no_internet_connetion_msg), Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	};

	/*
	 * Broadcast handler
	 */
	public int successPosition = 0, allNeedUpload = 0;

	public void addUploadingShare(String imgPath, int imgWidth, int imgHeight,
			long uploadId) {
		final ShareItem shareItem = new ShareItem(-2, -2,
				"file:///" + imgPath, "title", "content",
				AppUtils.getHeadUrl(context), AppUtils.getNickname(context),
				getString(R.string.TIME_just_now), -2, -2, -2,
				imgWidth, imgHeight, 0,1,uploadId);

		// Inserted at the front of the list, so its index is 0.
		shareItems.add(0, shareItem);
		shareAdapter.items = shareItems;
		shareAdapter.notifyDataSetChanged();
		
		refreshing = true;
		
		backgroundLayout.setBackgroundDrawable(getResources().getDrawable(R.color.app_bg));
		gridView.setVisibility(View.VISIBLE);
	}

	/** Help function */
	private int indexOfShareId(int shareId) {
		// Linear scan returning the first item with this server id, or -1 when none matches.
		for (int i = 0; i < shareItems.size(); i++) {
			if (shareId == shareItems.get(i).getId())
				return i;
		}
		return -1;
	}

	private int indexOfUploadId(long uploadId) {
		// Linear scan returning the first item with this upload id, or -1 when none matches.
		for (int i = 0; i < shareItems.size(); i++) {
			if (uploadId == shareItems.get(i).getUploadId())
				return i;
		}
		return -1;
	}

	private static final int[] composerIcons = new int[] {
		R.drawable.composer_camera,
		R.drawable.composer_music, R.drawable.composer_place,
		R.drawable.composer_sleep, R.drawable.composer_thought,
		R.drawable.composer_with,
	};
	
	private void showUploadFailed(int pos) {
		int start = ((StaggeredGridView) gridView.getRefreshableView()).getFirstVisiblePosition();
		int last = ((StaggeredGridView) gridView.getRefreshableView()).getLastVisiblePosition();
		
		// Only rows on screen are touched; the child index is pos minus the first visible
		// position, e.g. pos 5 with first visible 3 gives child 2.
		if (pos >= start && pos <= last) {
			View view = ((StaggeredGridView) gridView.getRefreshableView()).getChildAt(pos - start);
			if (view.getTag() instanceof ShareGridAdapter.ShareGridHolder) {
				ShareGridAdapter.ShareGridHolder holder = (ShareGridAdapter.ShareGridHolder) view.getTag();
				holder.progressBar.setVisibility(View.GONE);
				holder.failText.setVisibility(View.VISIBLE);
				// The failed image is dimmed to 0.4 opacity next to the failure text.
				holder.image.setAlpha(0.4f);
			}
		}
	}
	
	/*
	 * Update progress on view. 
	 */
	private void updateUploadProgress(float percent, int pos) {
		
		int start = ((StaggeredGridView) gridView.getRefreshableView()).getFirstVisiblePosition();
		int last = ((StaggeredGridView) gridView.getRefreshableView()).getLastVisiblePosition();
		
		// Same visible-row check as in showUploadFailed; off-screen rows are not touched.
		if (pos >= start && pos <= last) {
			View view = ((StaggeredGridView) gridView.getRefreshableView()).getChildAt(pos - start);
			if (view.getTag() instanceof ShareGridAdapter.ShareGridHolder) {
				ShareGridAdapter.ShareGridHolder holder = (ShareGridAdapter.ShareGridHolder) view.getTag();
				holder.progressBar.setVisibility(View.VISIBLE);
				holder.progressBar.setProgress((int)percent);
				// Opacity follows progress, e.g. 75 percent gives 0.75, so the image fades in as
				// the upload proceeds.
				holder.image.setAlpha(percent/100);
			}
		}
	}
	
	private void hideUploadProgress(int pos) {
		int start = ((StaggeredGridView) gridView.getRefreshableView()).getFirstVisiblePosition();
		int last = ((StaggeredGridView) gridView.getRefreshableView()).getLastVisiblePosition();
		
		// Only the progress bar is hidden; the image alpha is left as the last progress update set
		// it.
		if (pos >= start && pos <= last) {
			View view = ((StaggeredGridView) gridView.getRefreshableView()).getChildAt(pos - start);
			if (view.getTag() instanceof ShareGridAdapter.ShareGridHolder) {
				ShareGridAdapter.ShareGridHolder holder = (ShareGridAdapter.ShareGridHolder) view.getTag();
				holder.progressBar.setVisibility(View.GONE);
			}
		}
	}
}
