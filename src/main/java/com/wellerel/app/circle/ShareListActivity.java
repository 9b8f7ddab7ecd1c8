/*
 * Shows a paged staggered grid of shares, either the user's own or one group's, chosen by the
 * "groupId" intent extra. loadShareList fetches page 1 and replaces the grid; scrolling to the end
 * calls loadMoreShares, which fetches the next page and appends it. Both share pageNo, the two
 * item counters and the loadingMore flag. previousItemCount and currentItemCount record whether
 * the last load added items, and scroll paging stops after a load adds none. Pull-to-refresh
 * reloads page 1, and a 6-second timer closes the spinner with a no-connection message if no reply
 * has cleared the refreshing flag.
 */
package com.wellerel.app.circle;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.etsy.android.grid.StaggeredGridView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.wellerel.app.R;
import com.wellerel.app.custom.PullToRefreshStaggeredGridView;
import com.wellerel.app.home.ShareGridAdapter;
import com.wellerel.app.object.ShareItem;
import com.wellerel.app.network.JsonHttpClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareListActivity extends Activity {
	private PullToRefreshStaggeredGridView shareListView;
	private Context context;
	private SharedPreferences preferences;
	private SharedPreferences.Editor preferencesEditor;
	/**
	 * A groupId of -1 means no valid group. pageNo is the last page requested, or the page number
	 * the server reported.
	 */
	private int userId, groupId = -1,  previousItemCount, currentItemCount, pageNo;
	private ImageView backButton;
	/**
	 * queryType 1 asks for the user's own shares and 2 for one group's shares.
	 */
	private int queryType = 1 , pageCount;
	private TextView titleText;
	private String shareListUrl, signature;
	private ShareGridAdapter shareAdapter;
	private List<ShareItem> shareItems;
	private boolean loadingMore, refreshing = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_list);
		shareListUrl = getString(R.string.URL_SHARE_LIST);
		initView();
	}
	private void initView() {
		findViews();
		context = getApplicationContext();
		// Both counters start at 0, so the scroll check cannot fire before the first page arrives.
		this.previousItemCount = 0;
		this.currentItemCount = 0;
		shareItems = new ArrayList<ShareItem>();
		shareAdapter = new ShareGridAdapter(context, shareItems);
		((StaggeredGridView) shareListView.getRefreshableView()).setAdapter(shareAdapter);
		preferences = this.getSharedPreferences("wellerel", Context.MODE_PRIVATE);
		preferencesEditor = preferences.edit();
		// A missing user id reads as -1 and a missing signature as null.
		userId = preferences.getInt("userid", -1);
		signature = preferences.getString("signature", null);
		this.pageNo = 1;
		Bundle extras = getIntent().getExtras();
		// With no extras, queryType stays 1 and groupId stays -1, so the user's own shares load.
		if(extras != null){
			//get the group id which will be used to get share list based on config
			groupId = extras.getInt("groupId");
			// -1 only shows a toast; queryType stays 1, so the user's own shares still load.
			if(groupId == -1){
				//error groupId
				Toast.makeText(context, "erro", Toast.LENGTH_SHORT).show();
			} else if(groupId == 0) {
				//request my share
				queryType = 1;
				titleText.setText("Me");
			} else {
				//request group shares
				queryType = 2;
				String groupName = extras.getString("groupName");
				titleText.setText(groupName);
			}
		}
		shareListView.setOnRefreshListener(new com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener<StaggeredGridView>() {
			@Override
			public void onRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<StaggeredGridView> refreshView) {
				//pull to load 1st page
				refreshing = true;
				loadShareList();
				
				//auto close the refresh view
				Handler handler = new Handler();
				// After 6000 ms, if no reply has cleared the flag, this closes the spinner and
				// reports no connection. Each pull creates its own Handler and timer.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if(refreshing){
							shareListView.onRefreshComplete();
							refreshing = false;
							Toast.makeText(context, getString(R.string.no_internet_connetion_msg), Toast.LENGTH_LONG).show();
						}
					}
				}, 6000);
			}
		});
		((StaggeredGridView) shareListView.getRefreshableView()).setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				//check if load more
				if(!loadingMore && currentItemCount > previousItemCount && firstVisibleItem + visibleItemCount >= totalItemCount) {
					Log.d("HomeFragement", "onScroll lastInScreen - so load more");
					loadingMore = true;
					loadMoreShares();
				}
			}
		});
		loadShareList();
	}
	/*
	 * load 1st page of shares
	 */
	public void loadShareList() {
		// Always starts again from page 1; the page number in the server's reply then overwrites
		// this value.
		this.pageNo = 1;
		//send data to server
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("signature", signature);
		params.put("userid", userId);
		params.put("qtype", queryType);
		// The group id is sent only in group mode.
		if(queryType == 2) {
			params.put("groupids", groupId);
		}
		params.put("pageno", this.pageNo);
		Log.i("params", "qtype=" + queryType + ", pageno=" + this.pageNo);
		client.get(JsonHttpClient.resolveUrl(shareListUrl), params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
                    byte[] responseBody) {
				System.out.println("statusCode=========="+statusCode);
				try {
					// The body is parsed first, so "sharestring" only ever stores bodies that are
					// valid JSON.
					JSONObject content = new JSONObject(new String(responseBody));
					preferencesEditor.putString("sharestring", new String(responseBody));
					preferencesEditor.commit();
					// pageNo and pageCount come from the server's reply.
					pageNo = content.getInt("pageno");
					pageCount = content.getInt("pagecount");
					JSONArray sharelistArray = content.getJSONArray("sharelist");
					replaceShares(sharelistArray);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			    System.out.println("********"+new String(responseBody));
			 }
			 @Override
			 public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				 System.out.println("statusCode=========="+statusCode);
				 System.out.println("--------"+error);
			 }
		});
	}
	/**
	 * load other pages of shares
	 */
	private void loadMoreShares() {
		//load pages from next page and append to original data set
		this.pageNo ++;
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("signature", signature);
		params.put("userid", userId);
		params.put("qtype", queryType);
		if(queryType == 2) {
			params.put("groupids", groupId);
		}
		params.put("pageno", this.pageNo);
		Log.i("params", "qtype=" + queryType + ", pageno=" + this.pageNo);
		client.get(JsonHttpClient.resolveUrl(shareListUrl), params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
                    byte[] responseBody) {
				System.out.println("statusCode=========="+statusCode);
				try {
					JSONObject content = new JSONObject(new String(responseBody));
					// The server's pageno replaces the incremented value.
					pageNo = content.getInt("pageno");
					pageCount = content.getInt("pagecount");
					JSONArray sharelistArray = content.getJSONArray("sharelist");
					appendShares(sharelistArray);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			    System.out.println("********"+new String(responseBody));
			 }
			 @Override
			 public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				 System.out.println("statusCode=========="+statusCode);
				 System.out.println("--------"+error);
				 // Rolls back the page number so the next scroll asks for the same page again, and
				 // clears loadingMore so scrolling can start that request.
				 pageNo--;
				 loadingMore = false;
			 }
		});
	}
	/**
	 * Turns one page of entries into ShareItems and appends them, then updates the counters that
	 * tell onScroll whether this page added anything. A JSONException on any entry goes to the
	 * caller and stops the remaining entries.
	 */
	public void appendShares(JSONArray shareArray) throws JSONException{
		for(int i = 0; i<shareArray.length(); i++){
			JSONObject shareObj = (JSONObject) shareArray.get(i);
			JSONArray pictureArray = shareObj.getJSONArray("piclist");
			Log.i("sharetype", shareObj.getString("sharetype"));
			// org.json's getString turns a JSON null into the text "null", so this string
			// comparison catches a null sharetype.
			if(shareObj.getString("sharetype").equals("null")){
				continue;
			}
			// Shares with an empty piclist are skipped. Only the first picture supplies the image
			// URL, width and height.
			if(pictureArray.length() > 0){
				JSONObject shareRow = (JSONObject) pictureArray.get(0);
				//ignore the row if its width is 0 or its size is missing
				if(shareRow.getString("width").equals("0") || shareRow.getString("width").equals("null") ||
				   shareRow.getString("height").equals("null")) {
					continue;
				}
				// The filter above matters because getInt on a "null" width or height would throw
				// and stop the rest of the page.
				ShareItem shareItem = new ShareItem(shareObj.getInt("dataid"),
						 shareObj.getInt("id"), 
						 shareRow.getString("picurl"), 
						 "The title.", 
						 shareObj.getString("sharename"), 
						 JsonHttpClient.resolveUrl("http://203.0.113.18/upload/1464_221520_image.jpg"), 
						 shareObj.getString("nickname"),
						 shareObj.getString("cdate"),
						 1,
						 shareObj.getInt("tagnum"),
						 shareObj.getInt("commentnum"),
						 shareRow.getInt("width"),
						 shareRow.getInt("height"),
						 0,0);
				Log.i("AnalysisShareList", shareRow.getInt("width") + "width");
				shareItems.add(shareItem);
				Log.i("shareItemList", shareItems.size()+ "");
			}
		}
		//update item count
		this.previousItemCount = this.currentItemCount;
        this.currentItemCount = shareItems.size();
        shareAdapter.items = shareItems;
        shareAdapter.notifyDataSetChanged();
        // Cleared only after a page is appended; onFailure in loadMoreShares clears it on a failed
        // request.
        loadingMore = false;
	}
	/**
	 * Uses the same entry rules as appendShares, but clears the list first, resets
	 * previousItemCount to 0 and closes the pull-to-refresh spinner.
	 */
	public void replaceShares(JSONArray shareArray) throws JSONException {
		// Clears the list in place, keeping the same list object the adapter was built with.
		shareItems.clear();
		for(int i = 0; i<shareArray.length(); i++){
			JSONObject shareObj = (JSONObject) shareArray.get(i);
			JSONArray pictureArray = shareObj.getJSONArray("piclist");
			Log.i("sharetype", shareObj.getString("sharetype"));
			if(shareObj.getString("sharetype").equals("null")){
				continue;
			}
			if(pictureArray.length() > 0){
				JSONObject shareRow = (JSONObject) pictureArray.get(0);
				//ignore the row if its width is 0 or its size is missing
				if(shareRow.getString("width").equals("0") || shareRow.getString("width").equals("null") ||
				   shareRow.getString("height").equals("null")) {
					continue;
				}
				ShareItem shareItem = new ShareItem(shareObj.getInt("dataid"),
						 shareObj.getInt("id"), 
						 shareRow.getString("picurl"), 
						 "The title.", 
						 shareObj.getString("sharename"), 
						 JsonHttpClient.resolveUrl("http://203.0.113.18/upload/1464_221520_image.jpg"), 
						 shareObj.getString("nickname"),
						 shareObj.getString("cdate"),
						 1,
						 shareObj.getInt("tagnum"),
						 shareObj.getInt("commentnum"),
						 shareRow.getInt("width"),
						 shareRow.getInt("height"),
						 0,0);
				Log.i("AnalysisShareList", shareRow.getInt("width") + "width");
				shareItems.add(shareItem);
				Log.i("shareItemList", shareItems.size()+ "");
			}
		}
		//update item count
		this.previousItemCount = 0;
        this.currentItemCount = shareItems.size();
        shareAdapter.items = shareItems;
        shareAdapter.notifyDataSetChanged();
        // Clearing refreshing here keeps the 6-second timer from showing its no-connection
        // message.
        if(refreshing){
        	refreshing = false;
        }
        // Also runs after the first load in initView, when no pull is in progress.
        shareListView.onRefreshComplete();
	}
	private void findViews(){
		backButton = (ImageView) findViewById(R.id.share_list_back);
		titleText = (TextView) findViewById(R.id.share_list_topbar_tv);
		shareListView = (PullToRefreshStaggeredGridView) findViewById(R.id.share_list_staggeredgridview);
	}
}
