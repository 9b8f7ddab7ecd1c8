/*
 * Middle step of the region picker: lists the cities of the given province and, when one is
 * tapped, opens ChooseAreaActivity for its districts. The cities are read from the cityobject JSON
 * string, where the province name is a key to an array of city names; areaobject is passed on
 * unchanged. When the district screen replies with a non-empty area, this screen returns both city
 * and area with RESULT_OK and closes, so the caller gets the two in one result.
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

public class ChooseCityActivity extends Activity {

	private ListView cityList;
	private List<String> cities;
	private ProvinceAdapter adapter;
	private ImageView backButton;

	private String province, cityObject, areaObject, selectedCity, selectedArea;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_city);
		
		cities = new ArrayList<String>();
		
		Bundle bundle = this.getIntent().getExtras();
		if(bundle!=null){
			province = bundle.getString("province", "");
			cityObject = bundle.getString("cityobject", "");
			areaObject = bundle.getString("areaobject", "");

			// A missing province or city JSON, a parse error or an absent province key all leave
			// the list empty.
			if (!province.equals("") && !cityObject.equals("")) {
				try {
					JSONObject obj = new JSONObject(cityObject);
					JSONArray cities2 = obj.getJSONArray(this.province);
					
					for (int i = 0; i < cities2.length(); i++) {
						cities.add(i, cities2.getString(i));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		bindViews();

		try {
			setupListeners();

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void setupListeners() throws JSONException {

		adapter = new ProvinceAdapter(cities, getBaseContext());
		cityList.setAdapter(adapter);

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent(getApplicationContext(),
						ChooseAreaActivity.class);
				// Kept for onActivityResult, because the district screen returns only the area.
				selectedCity = cities.get(position);
				Bundle bundle = new Bundle();
				
				bundle.putString("province", ChooseCityActivity.this.province);
				bundle.putString("city", cities.get(position));
				bundle.putString("areaobject", ChooseCityActivity.this.areaObject.toString());
				
				intent.putExtras(bundle);
				ChooseCityActivity.this.startActivityForResult(intent, 30);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int reqeustCode, int resultCode,
			Intent data) {
		super.onActivityResult(reqeustCode, resultCode, data);

		if (resultCode == RESULT_OK) {

			Bundle bundle2 = data.getExtras();
			// When the city has no districts, ChooseAreaActivity returns the city name here, so
			// area and city are equal.
			selectedArea = bundle2.getString("area", "");

			// An empty area keeps this screen open so another city can be chosen.
			if (!selectedArea.equals("")) {
				Intent intent = new Intent(getApplicationContext(),ChooseCityActivity.class);
				Bundle bundle = new Bundle();
				
				bundle.putString("area", selectedArea);
				bundle.putString("city", selectedCity);
				
				intent.putExtras(bundle);
				
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}

	private void bindViews() {
		backButton = (ImageView) findViewById(R.id.choose_city_back);
		cityList = (ListView) findViewById(R.id.choose_city_lv);
	}
}
