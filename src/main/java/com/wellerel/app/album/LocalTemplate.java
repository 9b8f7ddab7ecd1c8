/*
 * Shows the locally stored suits in a grid and reloads them from SuitRepository whenever the
 * adapter reports that one was removed. The activity hands its suits list to the adapter and
 * loadSuits refills that same list, so both read the same data.
 */
package com.wellerel.app.album;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.wellerel.app.R;
import com.wellerel.app.network.SuitRepository;
import com.wellerel.app.object.suitEntity;

import java.util.ArrayList;

public class LocalTemplate extends Activity {
	private GridView templateGrid;
	private ImageView backButton;
	private LocalTemplateAdapter adapter;

	private ArrayList<suitEntity> suits = new ArrayList<suitEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_template);
		templateGrid = (GridView) findViewById(R.id.gridViewLocalTemplate);
		backButton = (ImageView) findViewById(R.id.btnBack);
		adapter = new LocalTemplateAdapter(suits, this, new LocalTemplateAdapter.RemoveCallback() {
			@Override
			public void onRemoved() {
				loadSuits();
			}
		});
		templateGrid.setAdapter(adapter);
		loadSuits();
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	
	private void loadSuits() {
		SuitRepository repository = new SuitRepository(
				getApplicationContext());
		// Clearing and refilling in place keeps the list object the adapter already holds;
		// notifying the adapter then redraws the grid.
		suits.clear();
		suits.addAll(repository.listVisibleSuits());
		if (suits != null) {
			adapter.suits = suits;
			adapter.notifyDataSetChanged();
		}
	}
}
