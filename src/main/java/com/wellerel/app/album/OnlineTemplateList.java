/*
 * Fetches the online template list from a server and shows it in a three-column grid with headers.
 * If the activity was started with a templateId, the matching template's file is downloaded as
 * soon as the list arrives, and the outcome is shown as a toast. The Manage button opens
 * LocalTemplate, and the grid is redrawn when that screen returns.
 */
package com.wellerel.app.album;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;
import com.wellerel.app.R;
import com.wellerel.app.logic.AppUtils;
import com.wellerel.app.network.JsonHttpClient;
import com.wellerel.app.object.OnlineTemplate;
import com.wellerel.app.object.SampleAlbum;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineTemplateList extends Activity {
	private StickyGridHeadersGridView templateGrid;
	private TextView manageButton;
	private ImageView backButton;
	private String templateUrl;
	private OnlineTemplateAdapter adapter;
	
	private ArrayList<OnlineTemplate> templates = new ArrayList<OnlineTemplate>();
	private ArrayList<SampleAlbum> sampleAlbums = new ArrayList<SampleAlbum>();
	
	private String selectedTemplateId = "";
	/**
	 * Request code for the local template screen; onActivityResult compares its parameter of the
	 * same name against this field.
	 */
	private final Integer requestCode = 10; //for local template
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_online_template_list);
		templateGrid = (StickyGridHeadersGridView) findViewById(R.id.gridViewOnlineTemplate);
		backButton = (ImageView) findViewById(R.id.btnBack);
		manageButton = (TextView) findViewById(R.id.btnManage);
		templateUrl = getString(R.string.URL_GET_ONLINE_TEMPLATE);
		Bundle bundle = getIntent().getExtras();
		if(bundle != null ){
			// A template id passed in marks one template to download once the list arrives.
			selectedTemplateId = bundle.getString("templateId", "");
		}
		// The request is sent before the adapter is created; the success callback creates the
		// adapter itself if none exists yet, and otherwise updates the existing one.
		loadTemplates();
		adapter = new OnlineTemplateAdapter(templates, this);
		templateGrid.setAdapter(adapter);
		templateGrid.setAreHeadersSticky(false);
		templateGrid.setNumColumns(3);
		manageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(OnlineTemplateList.this, LocalTemplate.class);
				startActivityForResult(intent, requestCode);
			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
	}
	
	private void loadTemplates(){
		RequestParams rqParams = new RequestParams();
		// The request carries the app signature and the user id as parameters.
		rqParams.put("signature", AppUtils.getSignature(getApplicationContext()));
		rqParams.put("userid", AppUtils.getUserId(getApplicationContext()));
		JsonHttpClient client = new JsonHttpClient(this,
				new JsonHttpClient.SuccessCallback() {
			@Override
			public void onSuccess2(JSONObject jsonResult) {
				try {
					// Only a response whose code is 1 is used; its list array is parsed with Gson
					// into OnlineTemplate objects, which replace the templates field.
					if (jsonResult != null
							&& Integer.valueOf(jsonResult.getInt("code")) == 1) {
						JSONArray array = jsonResult.getJSONArray("list");
						String json = array.toString();
						Gson gson = new Gson();
						Type details = new TypeToken<ArrayList<OnlineTemplate>>() {
						}.getType();
						templates = gson.fromJson(json, details);
						if (adapter == null) {
							adapter = new OnlineTemplateAdapter(templates, OnlineTemplateList.this);
							templateGrid.setAdapter(adapter);
						} else {
							// The adapter is given the newly parsed list, because the list it held
							// before is a different object.
							adapter.templates = templates;
							adapter.notifyDataSetChanged();
						}
						String downloadUrl = "";
						// When an id was selected, the first template whose id matches it,
						// ignoring case, supplies the download file; with no match, nothing is
						// downloaded.
						if(!selectedTemplateId.equalsIgnoreCase("")){
							for(OnlineTemplate tpl : templates){
								if(tpl.templateid.equalsIgnoreCase(selectedTemplateId)){
									downloadUrl = tpl.downloadfile;
									break;
								}
							}
							if(!downloadUrl.equalsIgnoreCase("")){
								// The download task reports success or failure only through a
								// short toast.
								new TemplateDownloadTask(OnlineTemplateList.this, selectedTemplateId, new TemplateDownloadTask.OnDownloadListener() {
									
									@Override
									public void onDownloadFinished(Boolean result) {
										if(result){
											Toast.makeText(getApplicationContext(),
													getString(R.string.online_template_download_completed),
													Toast.LENGTH_SHORT).show();
										}else{
											Toast.makeText(getApplicationContext(),
													getString(R.string.online_template_download_failed),
													Toast.LENGTH_SHORT).show();
										}
									}
								})
								.execute(downloadUrl);
							}
						}
					}
				} catch (Exception e) {
					// Any parsing or field error is only logged, and the grid stays as it was.
					e.printStackTrace();
				}
			}
		});
		client.setParams(rqParams);
		client.send(templateUrl);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any return from the local template screen, whatever its result code, gives the adapter
		// the current templates again and redraws the grid.
		if(requestCode == this.requestCode){
			adapter.templates = templates;
			adapter.notifyDataSetChanged();
		}
	}
}
