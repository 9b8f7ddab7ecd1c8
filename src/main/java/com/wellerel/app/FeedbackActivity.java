/*
 * Fetches feedback categories for the signed-in user and lists them as tappable rows.
 * loadCategories posts signature, userid and lang to the category URL. A reply with code 1 is
 * parsed by Gson into categories, and populateCategories inflates one row per entry into
 * feedbackContainer. Tapping a row starts FeedbackForm for a result, passing that row's categoryId
 * and request code 10. onActivityResult matches the code but takes no action.
 */
package com.wellerel.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.wellerel.app.logic.AppUtils;
import com.wellerel.app.network.JsonHttpClient;
import com.wellerel.app.object.FeedbackCategory;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

public class FeedbackActivity extends Activity {
	private LinearLayout feedbackContainer;
	private ImageButton backButton;
	private ArrayList<FeedbackCategory> categories = new ArrayList<FeedbackCategory>();
	private LayoutInflater inflater;

	private String categoryUrl;
	/**
	 * Tags FeedbackForm launches so that onActivityResult can tell their results apart.
	 */
	private Integer requestCode = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		categoryUrl = getString(R.string.URL_FEEDBACK_CATEGORY);

		loadCategories();

		// findViews
		feedbackContainer = (LinearLayout) findViewById(R.id.feedbackContainer);
		backButton = (ImageButton) findViewById(R.id.topbar_setting_left);

		inflater = getLayoutInflater();

		// on clicklistener for back button
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	private void loadCategories() {
		// initialize request parameters
		RequestParams params = new RequestParams();
		params.put("signature", AppUtils.getSignature(getApplicationContext()));
		params.put("userid", AppUtils.getUserId(getApplicationContext()));
		params.put("lang", AppUtils.getLanguageCode(getApplicationContext()));

		// initialize http client
		JsonHttpClient jsonHttpClient = new JsonHttpClient(this, new JsonHttpClient.SuccessCallback() {
			@Override
			public void onSuccess2(JSONObject json) {
				try {
					// if returned JSON object is correct and response code is
					// successful
					if (json != null && Integer.valueOf(json.getInt("code")) == 1) {
						String data = json.getJSONArray("categories").toString();

						// parse object from json response
						Gson gson = new Gson();
						// The anonymous TypeToken subclass keeps the generic
						// ArrayList<FeedbackCategory> type, which erasure would otherwise hide
						// from Gson.
						Type lType = new TypeToken<ArrayList<FeedbackCategory>>() {}.getType();
						categories = gson.fromJson(data, lType);

						populateCategories();

					}
				} catch (Exception e) {
					// JSON or parse failures are only printed, and the screen then shows no
					// categories.
					try {
						e.printStackTrace();
					} catch (Exception lException) {
						lException.printStackTrace();
					}
				}
			}
		});

		// set request parameters and perform request to specified URL
		jsonHttpClient.setParams(params);
		jsonHttpClient.send(categoryUrl);
	}

	private void populateCategories() {
		// Rows are appended in array order; three categories give three rows, indexes 0 to 2.
		final int numCat = categories.size();
		FeedbackCategory lCategory = null;

		for (int i = 0; i < numCat; i++) {
			// With a null parent the row's own layout_ attributes are ignored; addView then
			// applies the container's default layout params.
			View lView = getLayoutInflater().inflate(R.layout.item_feedback_category, null);
			lCategory = categories.get(i);
			TextView lbl = (TextView) lView.findViewById(R.id.txtCategory);

			// Copied into a final local so each listener keeps its own row's id rather than the
			// lCategory variable reassigned on every pass.
			final Integer categoryId = lCategory.categoryid;
			lbl.setText(lCategory.categoryname);

			lView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(FeedbackActivity.this, FeedbackForm.class);

					Bundle bundle = new Bundle();
					bundle.putInt("categoryId", categoryId);

					intent.putExtras(bundle);
					startActivityForResult(intent, requestCode);
				}
			});

			feedbackContainer.addView(lView);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == this.requestCode) {
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

}
