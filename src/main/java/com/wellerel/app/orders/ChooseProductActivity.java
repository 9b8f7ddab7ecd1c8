/*
 * Lists products from the server in one of two modes, set by the "keyword" extra. With "edit" (in
 * any case), the list is fetched without a template filter, and a tap opens ProductDetail for that
 * product. Otherwise, the required "suitId" extra is sent as templatename, and a tap returns the
 * product's id, name, size, blank page counts, image and price to the caller with result code 15.
 * loadProducts sends the request once from onCreate, and responseListener appends the parsed items
 * to products, the list the adapter was built with, then refreshes the view.
 */
package com.wellerel.app.orders;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.wellerel.app.R;
import com.wellerel.app.album.AddAlbumToOrderActivity;
import com.wellerel.app.logic.AppUtils;
import com.wellerel.app.network.JsonHttpClient;
import com.wellerel.app.object.ProductItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChooseProductActivity extends Activity {

    private ListView productList;
    private ImageView backButton, okButton;
    private ProductChooseAdapter adapter;
    private List<ProductItem> products;
    private TextView couponName, couponCost;
    private String productListUrl, signature, templateName, username, keyword;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private int userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_product);

        bindViews();

        // Setup API Url
        productListUrl = getString(R.string.URL_PRODUCT_LIST);

        // Get Preference
        prefs = getSharedPreferences("wellerel", MODE_PRIVATE);
        prefsEditor = prefs.edit();

        products = new ArrayList<ProductItem>();

        // Get Template Name
        Bundle bundle = this.getIntent().getExtras();
        // getExtras must be non-null here; suitId is only required outside edit mode.
        this.templateName = bundle.getString("suitId", "");
        userId = prefs.getInt("userid", -1);
        username = prefs.getString("username", "");
        keyword = bundle.getString("keyword", "");
        signature = prefs.getString("signature", null);

        if (keyword.equalsIgnoreCase("edit")) {
            // The adapter receives the same products list that responseListener fills.
            adapter = new ProductChooseAdapter(this, products, true);

        } else {
            adapter = new ProductChooseAdapter(this, products, false);

        }
        productList.setAdapter(adapter);

        // Outside edit mode, an empty suitId shows the system error message and closes before any
        // request is sent.
        if (this.templateName.equals("")
                && (!keyword.equalsIgnoreCase("edit"))) {
            Toast.makeText(getApplicationContext(),
                    getString(R.string.msg_system_error), Toast.LENGTH_SHORT)
                    .show();
            finish();

        } else {
            loadProducts();
        }

        productList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                if (keyword.equalsIgnoreCase("edit")) {
                    Bundle bundle = new Bundle();
                    Intent intent = new Intent(getApplicationContext(),
                            ProductDetail.class);
                    // The product id arrives as a string and is parsed here, so in edit mode it
                    // must be a plain integer or parseInt throws.
                    bundle.putInt("productid",
                            Integer.parseInt(products.get(position).getId()));
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {

                    ProductItem item = products.get(position);
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();

                    bundle.putString("productId", item.getId());
                    bundle.putString("productName", item.getProductName());

                    // Size and blank pages are copied from the server fields fullbleedwidth,
                    // fullbleedheight, headerblankpages and footerblankpages.
                    bundle.putDouble("productWidth", item.getWidth());
                    bundle.putDouble("productHeight", item.getHeight());
                    bundle.putInt("headBlankPages", item.getHeadBlankPages());
                    bundle.putInt("footBlankPages", item.getFootBlankPages());
                    bundle.putString("productUrl", item.getProductUrl());
                    bundle.putDouble("price", item.getPrice());

                    Log.i("setOnItemClickListener", item.getId()
                            + ","
                            + item.getProductName()
                            + ","
                            + item.getHeadBlankPages());

                    intent.setClass(getApplicationContext(),
                            AddAlbumToOrderActivity.class);
                    intent.putExtras(bundle);

                    // Result code 15 with the product extras; the class set on the intent does not
                    // route the result, the activity that started this one receives it.
                    setResult(15, intent);
                    finish();
                }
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
     * Runs on each reply to loadProducts; a null reply is ignored.
     */
    JsonHttpClient.SuccessCallback responseListener = new JsonHttpClient.SuccessCallback() {

        @Override
        public void onSuccess2(JSONObject response) {
            if (response != null) {
                try {
                    // Each entry must have every field read below; the first missing or mistyped
                    // one stops the loop, keeps the items already added and skips the refresh
                    // call.
                    JSONArray array = response.getJSONArray("infolist");

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject product = array.getJSONObject(i);

                        ProductItem item = new ProductItem();

                        item.setProductName(product.getString("title"));
                        item.setId(product.getString("id"));
                        item.setWidth(product.getDouble("fullbleedwidth"));
                        item.setHeight(product.getDouble("fullbleedheight"));
                        item.setHeadBlankPages(product
                                .getInt("headerblankpages"));
                        item.setFootBlankPages(product
                                .getInt("footerblankpages"));
                        item.setProductUrl(product.getString("productimage"));
                        item.setPrice(product.getDouble("price"));
                        // Items are appended, not replaced, so the list holds a single reply's
                        // products only because loadProducts runs once.
                        products.add(item);
                    }

                    // Setting productList to the same list and notifying redraws the rows.
                    adapter.productList = products;
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    public void loadProducts() {
        RequestParams params = new RequestParams();
        params.put("signature", AppUtils.getSignature(getBaseContext()));
        params.put("userid", AppUtils.getUserId(getBaseContext()));
        params.put("username", username);
        // qtype comes from getQueryType and depends on the device locale.
        params.put("qtype", getQueryType());

        if (!this.keyword.equalsIgnoreCase("edit")) {
            params.put("templatename", templateName);
        }

        // The callback is the shared responseListener field, so every call to loadProducts adds to
        // the same products list.
        JsonHttpClient httpClient = new JsonHttpClient(getBaseContext(),
                responseListener);
        httpClient.setParams(params);
        httpClient.setMethod(JsonHttpClient.HttpMethod.HTTPGET);

        httpClient.send(productListUrl);
    }

    /**
     * Returns 0 when the locale language ends with "zh" and 1 otherwise, so "zh" gives 0 and "en"
     * gives 1.
     */
    private int getQueryType() {
        if (getResources().getConfiguration().locale.getLanguage().endsWith(
                "zh")) {
            return 0;
        } else {
            return 1;
        }
    }

    private void bindViews() {
        couponCost = (TextView) findViewById(R.id.choose_product_coupon_cost);
        couponName = (TextView) findViewById(R.id.choose_product_coupon_name);
        backButton = (ImageView) findViewById(R.id.choose_product_back);
        okButton = (ImageView) findViewById(R.id.choose_product_ok);
        productList = (ListView) findViewById(R.id.choose_product_lv);
    }
}
