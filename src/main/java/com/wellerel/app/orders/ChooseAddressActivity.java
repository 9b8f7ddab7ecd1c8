/*
 * Shows the user's saved delivery addresses from the server and lets the user delete one, make one
 * the default, or add a new one. When not in select mode, tapping an address hands it back to the
 * caller. The list is fetched in onResume, so it is refreshed on first display and whenever the
 * add screen closes, and delete and set-default requests also refetch on success. loadAddresses
 * points both the activity's addresses field and the adapter's list at the same parsed list, which
 * keeps adapter positions valid as indexes into addresses for the action callbacks. Setting a
 * default also caches that recipient in shared preferences.
 */
package com.wellerel.app.orders;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.wellerel.app.R;
import com.wellerel.app.album.AddAlbumToOrderActivity;
import com.wellerel.app.logic.AppUtils;
import com.wellerel.app.network.JsonHttpClient;
import com.wellerel.app.object.AddressItem;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseAddressActivity extends Activity {

    private ListView addressView;
    private LinearLayout addLayout;
    private ImageView backButton;
    private AddressAdapter addressAdapter;
    /**
     * Must be the same list the adapter shows, since adapter positions are used to index it.
     */
    private List<AddressItem> addresses;
    private boolean selectMode;
    private final boolean locked = false, active = true;
    /**
     * Sent as countrycode with every list request; nothing here changes it.
     */
    private String countryCode = "01",
            deleteUrl, addressListUrl, setDefaultUrl, profileUrl;
    private SharedPreferences prefs;
    /**
     * Opened once in onCreate and reused for every default-address save.
     */
    private SharedPreferences.Editor prefsEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_address);

        this.bindViews();

        prefs = getSharedPreferences("wellerel", MODE_PRIVATE);
        prefsEditor = prefs.edit();

        Bundle bundle = this.getIntent().getExtras();

        if (bundle != null) {
            // Callers put an int; a missing or 0 "flag" means a tap returns the address.
            selectMode = bundle.getInt("flag") != 0;
        }

        profileUrl = getString(R.string.URL_GET_USER_PROFILE);
        deleteUrl = getString(R.string.URL_DELETE_RECEINFO);
        setDefaultUrl = getString(R.string.URL_SET_DEFAULT_ADDRESS);
        addressListUrl = getString(R.string.URL_GET_USER_ADDRESS);

        setupListeners();
    }

    private void setupListeners() {

        addresses = new ArrayList<>();
        // Starts empty; rows appear only after the first loadAddresses reply, triggered from
        // onResume.
        addressAdapter = new AddressAdapter(addresses, getApplicationContext(), selectMode);
        addressView.setAdapter(addressAdapter);

        addressView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position,
                                    long id) {

                //如果不是选择模式，点击列表后跳到上一层
                if (!selectMode) {
                    AddressItem addressItem = (AddressItem) addressAdapter.getItem(position);
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("address", addressItem.getAddress());
                    bundle.putString("phone", addressItem.getPhone());
                    bundle.putString("name", addressItem.getRealname());

                    intent.setClass(getApplicationContext(),
                            AddAlbumToOrderActivity.class);
                    intent.putExtras(bundle);

                    // Result code 21 with address, phone and name extras; the class set on the
                    // intent does not decide who receives it, the activity that started this one
                    // does.
                    setResult(21, intent);
                    finish();
                }
            }
        });

        addressAdapter.setOnAddressActionListener(new AddressAdapter.OnAddressActionListener() {

            @Override
            public void onDelete(int position) {
                // Deletion goes by the row's uaid, not by list position, and the row disappears
                // only after the refetch.
                deleteAddress(addresses.get(position).getUaid());

            }

            @Override
            public void onSetDefault(int position) {
                if (!(addresses.get(position).getDefaddr().equals("1")))//如果原来的defaddr=0则执行以下，否则表示之前本身就是默认的，则不做操作
                    setDefaultAddress(addresses.get(position).getUaid(), addresses.get(position).getAddress(), addresses.get(position).getPhone(), addresses.get(position).getRealname());
            }
        });

        addLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),
                        AddNewAddressActivity.class);
                // An empty bundle leaves uaid at 0 on the add screen, so it creates a new address;
                // the list picks it up through onResume when this screen returns to the front.
                Bundle bundle = new Bundle();

                intent.putExtras(bundle);

                startActivity(intent);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * address, phone and realname are captured only so they can be cached after success; the
     * request itself sends just uaid.
     */
    private void setDefaultAddress(int uaid, final String address, final String phone, final String realname) {

        RequestParams params = new RequestParams();

        params.put("signature", AppUtils.getSignature(getBaseContext()));
        params.put("userid", AppUtils.getUserId(getBaseContext()));
        params.put("uaid", uaid);

        JsonHttpClient httpClient = new JsonHttpClient(this, new JsonHttpClient.SuccessCallback() {

            @Override
            public void onSuccess2(JSONObject response) {
                if (response != null) {
                    // Refetch so the rows reflect the server's new default flags.
                    loadAddresses();

                    //保存最新的默认收货信息到本地
                    saveDefaultOrderAddress(address, phone, realname);
                }
            }
        });

        httpClient.setParams(params);
        httpClient.setShowProgress(true);
        httpClient.send(setDefaultUrl);
    }

    /**
     * Caches the default recipient in the "wellerel" preferences under defOrderAddress,
     * defOrderPhone and defOrderName. commit writes synchronously.
     */
    private void saveDefaultOrderAddress(String address, String phone, String realname) {
        prefsEditor.putString("defOrderAddress", address);
        prefsEditor.putString("defOrderPhone", phone);
        prefsEditor.putString("defOrderName", realname);
        prefsEditor.commit();
    }

    /**
     * Removes the address with this uaid on the server, then refetches; a null reply leaves the
     * list as it was.
     */
    private void deleteAddress(final int uaid) {
        RequestParams params = new RequestParams();

        params.put("signature", AppUtils.getSignature(getBaseContext()));
        params.put("userid", AppUtils.getUserId(getBaseContext()));
        params.put("uaid", uaid);

        JsonHttpClient httpClient = new JsonHttpClient(this, new JsonHttpClient.SuccessCallback() {

            @Override
            public void onSuccess2(JSONObject response) {
                if (response != null) {
                    loadAddresses();
                }
            }
        });

        httpClient.setParams(params);
        httpClient.setShowProgress(true);
        httpClient.send(deleteUrl);
    }

    /**
     * Fetches the user's addresses for countryCode and swaps them in as a new list; nothing is
     * appended.
     */
    private void loadAddresses() {
        RequestParams params = new RequestParams();

        params.put("signature", AppUtils.getSignature(getBaseContext()));
        params.put("userid", AppUtils.getUserId(getBaseContext()));
        params.put("countrycode", countryCode);

        JsonHttpClient httpClient = new JsonHttpClient(this, new JsonHttpClient.SuccessCallback() {

            @Override
            public void onSuccess2(JSONObject response) {
                if (response != null) {
                    try {
                        // Expects a "useraddr" array; if it is missing, the JSONException is
                        // caught and the current list stays.
                        JSONArray array = response.getJSONArray("useraddr");
                        Gson gson = new Gson();

                        Type listType = new TypeToken<List<AddressItem>>() {
                        }.getType();
                        // Gson maps each array element to AddressItem by field name, and the
                        // result replaces the field rather than filling the old list.
                        ChooseAddressActivity.this.addresses = gson.fromJson(array.toString(), listType);

                        if (ChooseAddressActivity.this.addresses != null) {

                            // The adapter gets the same reference, so positions in the delete and
                            // set-default callbacks index the list it shows.
                            ChooseAddressActivity.this.addressAdapter.addresses = ChooseAddressActivity.this.addresses;
                            ChooseAddressActivity.this.addressAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        httpClient.setParams(params);
        httpClient.setShowProgress(true);
        httpClient.send(addressListUrl);
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Loading here rather than in onCreate refreshes the list after returning from
        // AddNewAddressActivity.
        loadAddresses();
    }

    private void bindViews() {
        addressView = (ListView) findViewById(R.id.choose_address_lv);
        addLayout = (LinearLayout) findViewById(R.id.choose_addre_add_layout);
        backButton = (ImageView) findViewById(R.id.choose_address_back);
    }

}
