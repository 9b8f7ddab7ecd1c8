/*
 * Shows a product's photos in a list. It requests the product detail for the "productid" extra and
 * splits the comma-separated "photourl" field into URLs for ProductPhotoAdapter. The adapter
 * starts with the empty photoUrls list. The response callback replaces both this field and the
 * adapter's urls, then notifies the adapter so the rows appear.
 */
package com.wellerel.app.orders;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.loopj.android.http.RequestParams;
import com.wellerel.app.R;
import com.wellerel.app.logic.AppUtils;
import com.wellerel.app.network.JsonHttpClient;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

public class ProductDetail extends Activity {
    private String detailUrl;
    private ListView listView;

    private Integer productId;
    private ArrayList<String> photoUrls = new ArrayList<String>();

    private ImageButton backButton;
    private ProductPhotoAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);
        // The intent must carry extras; a missing "productid" key yields 0.
        productId = this.getIntent().getExtras().getInt("productid");
        loadDetail();
        listView = (ListView) findViewById(R.id.listViewProductDetail);
        backButton = (ImageButton) findViewById(R.id.product_detail_topbar_left);
        adapter = new ProductPhotoAdapter(getApplicationContext(), photoUrls);
        listView.setAdapter(adapter);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void loadDetail() {
        detailUrl = getString(R.string.UEL_GET_PRODUCT_DETAIL);
        RequestParams params = new RequestParams();
        params.put("signature", AppUtils.getSignature(getApplicationContext()));
        params.put("userid", AppUtils.getUserId(getApplicationContext()));
        params.put("productid", productId);
        JsonHttpClient jsonHttpClient = new JsonHttpClient(getApplicationContext(),
                new JsonHttpClient.SuccessCallback() {
                    @Override
                    public void onSuccess2(JSONObject response) {
                        if (response == null) {
                            return;
                        }
                        try {
                            // If "photourl" is absent, getString throws, the catch below logs it
                            // and the list stays empty. An empty string also leaves it unchanged.
                            // For example, "a.jpg,b.jpg" gives two entries.
                            String allUrl = response.getString("photourl");
                            if (!allUrl.equalsIgnoreCase("")) {
                                String[] urls = allUrl.split(",");
                                // Because a new list object is created, it must also be handed to
                                // the adapter; changing photoUrls alone would not reach the
                                // adapter.
                                photoUrls = new ArrayList<String>(Arrays.asList(urls));
                                adapter.urls = photoUrls;
                                adapter.notifyDataSetChanged();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        jsonHttpClient.setParams(params);
        jsonHttpClient.send(detailUrl);

    }
}
