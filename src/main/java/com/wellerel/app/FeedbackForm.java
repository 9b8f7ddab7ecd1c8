/*
 * Feedback entry form for one category. onCreate reads categoryId from the launching intent's
 * extras, so the caller must pass them. Submit sends the trimmed message with app version, device
 * detail, phone model, signature, userid and category to the send-feedback URL. A reply with code
 * 1 shows a success toast, returns RESULT_OK and closes the form. Any other code shows the
 * server's message and keeps the form open.
 */
package com.wellerel.app;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.wellerel.app.logic.AppUtils;
import com.wellerel.app.network.JsonHttpClient;

import org.json.JSONObject;

public class FeedbackForm extends Activity {
	private Button submitButton;
	private ImageButton backButton;
	private EditText feedbackInput;
	private String submitUrl;
	private Integer categoryId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback_form);

		// findViews
		submitButton = (Button) findViewById(R.id.btnSubmit);
		backButton = (ImageButton) findViewById(R.id.topbar_setting_left);
		feedbackInput = (EditText) findViewById(R.id.txtFeedback);

		// getExtras returns null when the intent carries no extras, which would throw here; a
		// missing key alone yields 0.
		categoryId = this.getIntent().getExtras().getInt("categoryId");
		submitUrl = getString(R.string.URL_SEND_FEEDBACK);

		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitFeedback();
			}
		});

		// on clicklistener for back button
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	private void submitFeedback() {
		// The text is only trimmed, so blank input is sent as an empty message.
		String feedbackMessage = feedbackInput.getText().toString().trim();
		String appVersion = AppUtils.getAppVersionName(getApplicationContext());
		String deviceInfo = AppUtils.getDeviceInfo(getApplicationContext());
		String phoneModel = Build.MODEL;

		// initialize request parameters
		RequestParams params = new RequestParams();
		params.put("signature", AppUtils.getSignature(getApplicationContext()));
		params.put("userid", AppUtils.getUserId(getApplicationContext()));
		params.put("appversion", appVersion);
		params.put("message", feedbackMessage);
		params.put("devicedetail", deviceInfo);
		params.put("phonemodel", phoneModel);
		// Sent with the id read in onCreate, which is 0 if the extra was absent.
		params.put("categoryid", categoryId);

		// initialize http client
		JsonHttpClient jsonHttpClient = new JsonHttpClient(this, new JsonHttpClient.SuccessCallback() {
			@Override
			public void onSuccess2(JSONObject json) {
				// Only a reply with code 1 is a success; any other shows the server's message.
				if (json != null) {
					try {
						if (json.getInt("code") != 1) {
							Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_SHORT).show();
							return;
						}
						Toast.makeText(getApplicationContext(),
								getString(R.string.feedback_submit_success), Toast.LENGTH_SHORT).show();
						// Set before finish so the caller's onActivityResult receives RESULT_OK.
						FeedbackForm.this.setResult(RESULT_OK);
						finish();
					} catch (Exception e) {
						// JSON errors are only printed, leaving the form open with no toast.
						e.printStackTrace();
					}
				}
			}
		});

		// set request parameters and perform request to specified URL
		jsonHttpClient.setParams(params);
		jsonHttpClient.send(submitUrl);
	}
}
