/*
 * Contact screen whose only behaviour is a back button that finishes it; findViews assigns the
 * button before setupListeners attaches the click handler, and swapping the two would hit a null
 * field.
 */
package com.wellerel.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

public class ContactUsActivity extends Activity {
	private ImageButton backButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_us);

		findViews();
		setupListeners();
	}

	private void setupListeners() {
		// on click for back btn
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	// start findviews
	private void findViews() {
		backButton = (ImageButton) findViewById(R.id.topbar_contact_us_left);
	}

}
