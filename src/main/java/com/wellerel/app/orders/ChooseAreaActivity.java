/*
 * Last step of the region picker: lists the districts of the province and city passed in, and
 * returns the tapped one as the "area" extra with RESULT_OK. The districts come from the
 * areaobject JSON string, keyed by province and city joined with "-". When that key is absent or
 * the JSON can't be parsed, the city itself is returned as the area at once, so cities without
 * districts still finish the pick.
 */
package com.wellerel.app.orders;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.wellerel.app.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseAreaActivity extends Activity {

	private ListView areaList;
	private List<String> areas;
	private ProvinceAdapter adapter;
	private ImageView backButton;
	/**
	 * areaObject holds the raw JSON text, which is parsed only once, in onCreate.
	 */
	private String province, city, areaObject;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_area);

		bindViews();
		areas = new ArrayList<String>();

		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			this.province = bundle.getString("province", "");
			this.city = bundle.getString("city", "");
			this.areaObject = bundle.getString("areaobject", "");

			// If any of the three extras is empty, no lookup happens and the list stays empty.
			if (!this.province.equals("") && !this.city.equals("")
					&& !this.areaObject.equals("")) {
				try {
					JSONObject obj = new JSONObject(this.areaObject);

					// Example: province "P" and city "C" look up the key "P-C".
					if (obj.has(this.province + "-" + this.city)) {
						JSONArray areas = obj.getJSONArray(this.province + "-"
								+ this.city);
						if (areas.length() > 0) {
							for (int i = 0; i < areas.length(); i++) {
								this.areas.add(i, areas.getString(i));
							}
						}
					} else {
						// 该市下没有区
						Intent intent = new Intent(getApplicationContext(),
								ChooseCityActivity.class);
						Bundle bundle2 = new Bundle();

						bundle2.putString("area", this.city);
						intent.putExtras(bundle2);

						// The caller reads only the "area" extra, so ChooseCityActivity then takes
						// this city as the area too.
						setResult(RESULT_OK, intent);
						finish();
					}
				} catch (JSONException e) {
					// 该市下没有区

					Intent intent = new Intent(getApplicationContext(),
							ChooseCityActivity.class);
					Bundle bundle2 = new Bundle();

					bundle2.putString("area", this.city);
					intent.putExtras(bundle2);

					setResult(RESULT_OK, intent);
					finish();

					e.printStackTrace();
				}
			}
		}

		try {
			setupListeners();

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void setupListeners() throws JSONException {

		adapter = new ProvinceAdapter(areas, getBaseContext());
		areaList.setAdapter(adapter);

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		areaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent(getApplicationContext(),
						ChooseCityActivity.class);
				Bundle bundle = new Bundle();

				// Returns the district text as shown in the list.
				bundle.putString("area", areas.get(position));

				intent.putExtras(bundle);

				setResult(RESULT_OK, intent);
				finish();

			}
		});
	}

	private void bindViews() {
		backButton = (ImageView) findViewById(R.id.choose_area_back);
		areaList = (ListView) findViewById(R.id.choose_area_lv);
	}
}
