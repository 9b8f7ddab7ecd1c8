/*
 * Collects a free-text report from the user and posts it along with the user's signature and user
 * id, plus the report type, reference id and category passed in through the launching intent. The
 * submit button runs submitReport, which checks the text length, builds the request and sends it
 * through JsonHttpClient. The back button just calls onBackPressed. If the server replies with
 * code 1, the activity shows a success toast, returns RESULT_OK to its caller and finishes; any
 * other code shows the server's message and keeps the form open.
 */
package com.wellerel.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.wellerel.app.logic.AppUtils;
import com.wellerel.app.network.JsonHttpClient;
import com.wellerel.app.network.JsonHttpClient.SuccessCallback;

import org.json.JSONObject;

public class ReportFormActivity extends Activity{
	
	private EditText messageEdit;
	
	private Button submitButton;
	
	private ImageButton backButton;
	
	private String submitUrl;
	
	/**
	 * Stays -1 only when the activity starts with no extras; if extras exist but lack the key, the
	 * default 0 is used instead.
	 */
	private int reportType = -1;
	
	private int reportRefId = -1;
	
	/**
	 * Stays null when there are no extras, so the request then carries a null category.
	 */
	private Integer categoryId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_report_form);
		
		submitButton = (Button) findViewById(R.id.report_form_et_btn);
		
		backButton = (ImageButton) findViewById(R.id.topbar_setting_left);
		
		messageEdit = (EditText) findViewById(R.id.report_form_et);
		
		Bundle params = getIntent().getExtras();
		if (params != null){
			reportType = params.getInt("reportType", 0);
			// The key is spelled "reportrefId", so callers must use that exact spelling or the
			// value falls back to 0.
			reportRefId = params.getInt("reportrefId", 0);
			categoryId = params.getInt("categoryId", 0);
		}
		
		submitUrl = getString(R.string.URL_REPORT_SUBMIT);
		
		submitButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				submitReport();
			}
		});
		
		backButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	
	private void submitReport(){
		String message = messageEdit.getText().toString().trim();
		int minimumLength = 10;
		// The check uses the trimmed text, so input such as "   short   " (5 characters after
		// trimming) is rejected and no request is sent.
		if (messageEdit.getText().toString().trim().length() < minimumLength){
			Toast.makeText(getApplicationContext(), 
					getString(R.string.feedback_form_mimimum_message_length), Toast.LENGTH_SHORT).show();
		}else{
			RequestParams params = new RequestParams();
			params.put("signature", AppUtils.getSignature(getApplicationContext()));
			params.put("userid", AppUtils.getUserId(getApplicationContext()));
			params.put("reporttype", reportType);
			params.put("reportrefid", reportRefId);
			params.put("reportcategory", categoryId);
			params.put("reportmessage", message);
			
			JsonHttpClient reportClient = new JsonHttpClient(this, new SuccessCallback() {
				
				@Override
				public void onSuccess2(JSONObject response) {
					if (response != null){
						try{
							// If "code" or "message" is missing, a JSONException is thrown, which
							// the catch below only logs, leaving the form open.
							if (response.getInt("code") != 1) {
								Toast.makeText(getApplicationContext(), response.getString("message"), Toast.LENGTH_SHORT).show();
								return;
							}
							Toast.makeText(getApplicationContext(), 
									getString(R.string.report_submit_success), Toast.LENGTH_SHORT).show();
							// The result is set before finish so the caller receives RESULT_OK
							// when this activity closes.
							setResult(RESULT_OK);
							finish();
						}catch(Exception ex){
							ex.printStackTrace();
						}
					}
				}
			});
			
			reportClient.setParams(params);
			reportClient.send(submitUrl);
		}
	}

}
