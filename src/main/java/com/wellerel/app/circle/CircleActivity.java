/*
 * Shows the circle screen and closes it when the back button is tapped. bindViews must run before
 * setBackListener, because the listener is attached to the button that bindViews looks up.
 */
package com.wellerel.app.circle;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageButton;

import com.wellerel.app.R;

public class CircleActivity extends FragmentActivity {
	private ImageButton backButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circle);
		bindViews();
		setBackListener();
	}
	
	private void setBackListener(){
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	
	private void bindViews() {
		backButton = (ImageButton) findViewById(R.id.circle_left);
		
	}

}
