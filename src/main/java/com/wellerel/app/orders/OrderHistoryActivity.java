/*
 * Lists the user's past orders from the server and opens OrderDetailActivity for a tapped one.
 * onCreate sets up a local broadcast receiver, binds views, requests the order list and attaches
 * an adapter over orders. responseCallback later replaces that list with the parsed reply and adds
 * each order's locally stored temp orders. While registered, broadcasts carrying an order id
 * update that order's upload progress or status in place. orders is shared by the callback, the
 * receiver and the click handler, and the callback and receiver hand it to the adapter before
 * notifying it.
 */
package com.wellerel.app.orders;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.wellerel.app.R;
import com.wellerel.app.logic.AppUtils;
import com.wellerel.app.network.AlbumRepository;
import com.wellerel.app.network.JsonHttpClient;
import com.wellerel.app.object.OrderHistoryInfo;
import com.wellerel.app.object.TempOrderEntity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OrderHistoryActivity extends Activity {

    private ListView listView;
    private ImageView backButton;
    private TextView emptyView;
    private ArrayList<OrderHistoryInfo> orders;
    private OrderHistoryAdapter orderAdapter;

    private String orderListUrl;
    private int userId;
    private String signature;
    private BroadcastReceiver orderStatusReceiver;
    /**
     * Local broadcasts reach orderStatusReceiver only when sent with exactly this action string,
     * carrying the extras orderId, progress and status.
     */
    private String receiverAction = "com.wellerel.app.orders.OrderHistoryActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_history);

        orders = new ArrayList<OrderHistoryInfo>();
        orderListUrl = getString(R.string.URL_ORDER_HISTORY);

        // Finds the first order whose id matches orderId, ignoring case, and stops there. A status
        // of 300 or 301 clears progress and sets the completed or failed text. An empty status
        // just stores the progress string, and any other status changes no field but still
        // refreshes the list.
        orderStatusReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context , Intent intent) {
                String orderId = intent.getStringExtra("orderId");
                String progress = intent.getStringExtra("progress");
                String status = intent.getStringExtra("status");
                Log.e("orderId : ",orderId);
                Log.e("progress : ",String.valueOf(progress));
                if(orders.size() > 0){
                    for (int i = 0; i < orders.size(); i++) {
                        if(orders.get(i).id.equalsIgnoreCase(orderId)){
                            // status must be non-null, since equalsIgnoreCase is called on it.
                            if(!status.equalsIgnoreCase("")){
                                if("300".equals(status)){
                                    orders.get(i).progress = "";
                                    orders.get(i).status = 300;
                                    orders.get(i).status_desc = getString(R.string.order_list_upload_completed);
                                }else if("301".equals(status)){
                                    orders.get(i).progress = "";
                                    orders.get(i).status = 301;
                                    orders.get(i).status_desc = getString(R.string.order_list_upload_failed);
                                }
                            }else{
                                orders.get(i).progress = progress;
                            }
                            // Pointing the adapter at orders again keeps both on the same list,
                            // which matters once responseCallback has replaced orders with a new
                            // one.
                            orderAdapter.orderList = orders;
                            orderAdapter.notifyDataSetChanged();
                            return;
                        }
                    }
                }
            }
        };

        bindViews();

        userId = AppUtils.getUserId(getBaseContext());
        signature = AppUtils.getSignature(getBaseContext());

        // The reply is handled by responseCallback, which uses orderAdapter, created just below.
        loadOrders();

        orderAdapter = new OrderHistoryAdapter(orders, getApplicationContext());
        listView.setAdapter(orderAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(OrderHistoryActivity.this,
                        OrderDetailActivity.class);
                Bundle bundle = new Bundle();
                // The order travels as JSON text under objectString, the key OrderDetailActivity
                // reads back; position indexes orders, which the adapter is kept pointing at.
                bundle.putString("objectString", toJsonOrder(position));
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
     * Handles the list reply: only code 1 is acted on, and any other code leaves the list and
     * views unchanged. The orderlist array replaces orders wholesale rather than merging into it.
     */
    JsonHttpClient.SuccessCallback responseCallback = new JsonHttpClient.SuccessCallback() {
        @Override
        public void onSuccess2(JSONObject response) {
            if (response != null) {
                try {
                    Log.i("order", response.toString());
                    int code = Integer.valueOf(response.getInt("code"));
                    if (code == 1) {
                        String orderString = response
                                .getJSONArray("orderlist").toString();
                        Gson gson = new Gson();
                        Type type = new TypeToken<ArrayList<OrderHistoryInfo>>() {
                        }.getType();
                        orders = gson.fromJson(orderString, type);
                        if (orders.size() > 0) {
                            for (OrderHistoryInfo order : orders) {
                                // Each order gets its locally stored temp orders from
                                // AlbumRepository, one repository call per order, and the result
                                // is never null.
                                order.tempOrderList = loadTempOrders(order.id);
                            }
                            // Bind data to adapter
                            orderAdapter.orderList = orders;
                            orderAdapter.notifyDataSetChanged();
                        } else {
                            // An empty order list shows the no-order text and hides the list view.
                            emptyView.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    // Any parsing or data error is only logged, leaving the screen as it was.
                    e.printStackTrace();
                }
            }
        }
    };

    private void loadOrders() {
        RequestParams params = new RequestParams();
        params.put("signature", AppUtils.getSignature(getBaseContext()));
        params.put("userid", AppUtils.getUserId(getBaseContext()));
        params.put("lang", AppUtils.getLanguageCode(getBaseContext()));

        JsonHttpClient request = new JsonHttpClient(getBaseContext(),
                responseCallback);
        request.setParams(params);
        request.send(orderListUrl);
    }

    /**
     * Always returns a new list, empty when the repository gives null or no rows, so callers need
     * no null check.
     */
    private ArrayList<TempOrderEntity> loadTempOrders(String orderId) {
        ArrayList<TempOrderEntity> listTempOrder = new ArrayList<TempOrderEntity>();
        AlbumRepository albumRepository = new AlbumRepository(getBaseContext());

        List<TempOrderEntity> tempOrders = albumRepository.listTempOrders(orderId);

        if (tempOrders != null && tempOrders.size() > 0) {
            listTempOrder.addAll(tempOrders);
        }
        return listTempOrder;
    }

    /**
     * Serializes the order at position with complex map key serialization enabled; the detail
     * screen parses it back with a plain Gson.
     */
    private String toJsonOrder(Integer position) {
        OrderHistoryInfo order = orders.get(position);

        GsonBuilder builder = new GsonBuilder();
        builder.enableComplexMapKeySerialization();
        Gson gson = builder.create();
        String orderJson = gson.toJson(order, OrderHistoryInfo.class);
        return orderJson;
    }

    private void bindViews() {
        emptyView = (TextView) findViewById(R.id.order_history_no_order);
        backButton = (ImageView) findViewById(R.id.order_history_iv_back);
        listView = (ListView) findViewById(R.id.order_history_lv);
    }

    /**
     * Registration happens in onStart but removal only in onDestroy, so status updates keep
     * arriving while the activity is stopped.
     */
    @Override
    protected void onStart() {
        super.onStart();
        LocalBroadcastManager.getInstance(this).registerReceiver(orderStatusReceiver,
                new IntentFilter(receiverAction));
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(orderStatusReceiver);
        super.onDestroy();
    }
}
