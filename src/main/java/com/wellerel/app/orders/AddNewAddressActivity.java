/*
 * Lets the user enter or edit a delivery address (name, phone, street, and a
 * province/city/district picked in ChooseProvinceActivity), then posts it to the update endpoint
 * and closes on a non-null reply. onCreate reads the extras; a positive uaid marks an edit and
 * also supplies the stored region, and setupListeners then fills the inputs and wires the buttons.
 * The region is held in province, city and district. fullArea is their space-joined form and is
 * set only when all three are non-empty, either from the extras or from onActivityResult. Saving
 * requires it.
 */
package com.wellerel.app.orders;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.wellerel.app.R;
import com.wellerel.app.logic.AppUtils;
import com.wellerel.app.network.JsonHttpClient;

import org.json.JSONObject;

public class AddNewAddressActivity extends Activity {

	private EditText addressInput, phoneInput, nameInput;
	private TextView cityText;
	/**
	 * fullArea stays empty until a complete region is known, and the OK button checks it, so no
	 * address is saved without a region.
	 */
	private String fullArea = "", province = "", city = "", district = "",
			phone = "", name = "", address = "", deleteUrl, updateUrl;
	private ImageView okButton, backButton;
	private LinearLayout cityLayout;
	/**
	 * 0 means a new address, and the value is sent as-is in the uaid parameter when saving.
	 */
	private int uaid = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_new_address);

		bindViews();

		// Get URL
		updateUrl = getString(R.string.URL_UPDATE_RECEINFO);
		deleteUrl = getString(R.string.URL_DELETE_RECEINFO);

		// Get UAID; a UAID above 0 means an existing address is being edited
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			uaid = bundle.getInt("uaid", 0);

			phone = bundle.getString("phone", "");
			name = bundle.getString("name", "");
			address = bundle.getString("address", "");

			// The stored region is taken only for edits; for a new address the user must pick one.
			if (uaid > 0) {
				province = bundle.getString("province", "");
				city = bundle.getString("city", "");
				district = bundle.getString("district", "");
				
				if (!TextUtils.isEmpty(province) && !TextUtils.isEmpty(city)
						&& !TextUtils.isEmpty(district)) {
					
					// Example: province "P", city "C" and district "D" give "P C D".
					fullArea = province + " " + city + " " + district;
					cityText.setText(fullArea);
				}
			}
		}

		setupListeners();
	}

	private void setupListeners() {

		// Inputs are filled only in edit mode, so name, phone and address extras passed with uaid
		// 0 are read but not shown.
		if (uaid > 0) {

			nameInput.setText(name);
			phoneInput.setText(phone);
			addressInput.setText(address);
		}

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		cityLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();

				intent.setClass(getApplicationContext(),
						ChooseProvinceActivity.class);
				intent.putExtras(bundle);

				// Request code 30; onActivityResult does not check it and accepts any RESULT_OK
				// reply.
				startActivityForResult(intent, 30);
			}
		});

		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String address = addressInput.getText().toString();
				String phone = phoneInput.getText().toString();
				String name = nameInput.getText().toString();

				// If the region, street, phone or name is empty, the tap does nothing and shows no
				// message.
				if (!TextUtils.isEmpty(fullArea)
						&& !TextUtils.isEmpty(address)
						&& !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(name)) {

					// The sent address starts with the region, so "P C D" plus "12 Road" becomes
					// "P C D 12 Road"; province, city and district are also sent separately.
					address = fullArea + " " + address;

					saveAddress(address, phone, name);

				}
			}
		});
	}

	private void saveAddress(final String address, final String phone,
			final String name) {
		RequestParams params = new RequestParams();
		params.put("signature", AppUtils.getSignature(getBaseContext()));
		params.put("userid", AppUtils.getUserId(getBaseContext()));
		params.put("address", address);
		params.put("phone", phone);
		params.put("realname", name);
		params.put("invoicetype", 1);
		// The invoice title reuses the recipient name, and invoicetype is fixed at 1.
		params.put("invoicetitle", name);
		params.put("uaid", uaid);
		params.put("province", province);
		params.put("city", city);
		params.put("district", district);

		JsonHttpClient httpClient = new JsonHttpClient(this,
				new JsonHttpClient.SuccessCallback() {

					@Override
					public void onSuccess2(JSONObject response) {
						// Only a non-null reply closes the screen; otherwise it stays open with
						// the entered values.
						if (response != null) {
							finish();
						}
					}
				});

		httpClient.setParams(params);
		httpClient.setShowProgress(true);
		httpClient.send(updateUrl);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		if (resultCode == RESULT_OK) {
			Bundle bundle = intent.getExtras();
			this.province = bundle.getString("province", "");
			this.city = bundle.getString("city", "");
			// The picker returns the district under the key "area".
			this.district = bundle.getString("area", "");

			// A reply missing any part leaves the previous region and fullArea unchanged.
			if (!this.province.equals("") && !this.city.equals("")
					&& !this.district.equals("")) {
				fullArea = this.province + " " + this.city + " "
						+ this.district;

				cityText.setText(fullArea);
			}
		}
	}

	private void bindViews() {
		addressInput = (EditText) findViewById(R.id.add_address_address);
		phoneInput = (EditText) findViewById(R.id.add_address_phone);
		nameInput = (EditText) findViewById(R.id.add_address_realname);
		okButton = (ImageView) findViewById(R.id.add_address_ok);
		backButton = (ImageView) findViewById(R.id.add_address_back);
		cityText = (TextView) findViewById(R.id.add_address_city_tv);
		cityLayout = (LinearLayout) findViewById(R.id.add_address_city_layout);
	}
}
