/*
 * Shows the app version and wires three rows: back closes the screen, check update asks the Umeng
 * agent for a new release, and contact us opens ContactUsActivity. onCreate inflates the layout,
 * then findViews fills the view fields before setupListeners dereferences them. The update check
 * sets the agent's options and its result listener before starting the request, so the reply
 * reaches this activity's listener instead of an automatic popup.
 */
package com.wellerel.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellerel.app.logic.AppUtils;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class AboutActivity extends Activity {
	private TextView versionText;
	private RelativeLayout checkUpdateLayout, contactUsLayout;
	private ImageButton backButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);

		// Must run before setupListeners; calling setupListeners first would dereference null view
		// fields.
		findViews();
		setupListeners();
	}

	private void setupListeners() {
		// show the app version in the textview
		versionText.setText("v " + AppUtils.getAppVersionName(getBaseContext()));

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// check for update
		checkUpdateLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// reset any download listener
				UmengUpdateAgent.setDownloadListener(null);

				// check for updates on any network, not only on WIFI
				UmengUpdateAgent.setUpdateOnlyWifi(false);

				// no automatic popup; the listener below handles the result
				UmengUpdateAgent.setUpdateAutoPopup(false);

				// Installed before update() is called so that this check's result reaches this
				// listener.
				UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
					@Override
					public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
						// Status 0 opens the agent's update dialog; any other status, such as 1,
						// shows the no-update toast.
						switch (updateStatus) {
							case 0: // has update
								UmengUpdateAgent.showUpdateDialog(AboutActivity.this, updateInfo);
								break;
							default:
								Toast.makeText(getApplicationContext(),
										getString(R.string.about_check_update_negative), Toast.LENGTH_SHORT)
										.show();
								break;
						}
					}
				});

				// start checking if theres update
				UmengUpdateAgent.update(getApplicationContext());
			}
		});

		// set onclick for Contact Us
		contactUsLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This activity is not finished, so pressing back on the contact screen returns
				// here.
				Intent intent = new Intent(getBaseContext(), ContactUsActivity.class);
				startActivity(intent);
			}
		});

	}

	// start of findviews
	private void findViews() {
		versionText = (TextView) findViewById(R.id.about_tv_version_code);
		checkUpdateLayout = (RelativeLayout) findViewById(R.id.about_layout_check_update);
		contactUsLayout = (RelativeLayout) findViewById(R.id.about_layout_contact_us);
		backButton = (ImageButton) findViewById(R.id.topbar_about_left);
	}

}
