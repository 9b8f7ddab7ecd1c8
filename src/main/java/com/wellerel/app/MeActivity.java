package com.wellerel.app;

import android.os.Bundle;

import com.wellerel.app.circle.ShareListActivity;

/**
 * The current user's own shares: the share list with groupId 0 ("Me").
 */
public class MeActivity extends ShareListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("groupId", 0);
		super.onCreate(savedInstanceState);
	}
}
