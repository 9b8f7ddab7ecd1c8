/*
 * Shows an existing order for confirmation, collects the delivery contact, invoice and coupon, and
 * submits the order before moving on to payment. onCreate reads the order id and user data from
 * the intent, asks the server for the order detail, and fills the album list and totals through
 * showAlbums. The address, invoice and coupon rows open other screens for a result, and
 * onActivityResult copies what they return into the shared fields that submitOrder later sends.
 * Confirming needs an address, name, phone, invoice title and a non-zero total; the contact is
 * then saved to preferences, the order is posted, and a non-null reply starts ConfirmPayActivity.
 */
package com.wellerel.app.orders;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.wellerel.app.R;
import com.wellerel.app.home.ListForScrollView;
import com.wellerel.app.logic.AppUtils;
import com.wellerel.app.network.JsonHttpClient;
import com.wellerel.app.object.AlbumItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmOrderActivity extends Activity {
    
    private LinearLayout addressLayout;
    private RelativeLayout invoiceLayout;
    private RelativeLayout couponLayout;

    /**
     * Preferences file "wellerel" holds both the default contact ("def" keys) and the last-used
     * one ("order" keys), which loadSavedAddress reads.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    
    private ImageView backButton;
    private TextView productCountView,totalView,totalPayView,addressView,phoneView,nameView,couponView,invoiceView;
    private Button okButton;
    
    private ListForScrollView albumListView;
    private AlbumConfirmAdapter albumAdapter;

    /**
     * Shared with albumAdapter, so when showAlbums refills this list and notifies the adapter, the
     * rows are redrawn.
     */
    private List<AlbumItem> albumItems;
    
    /**
     * Album ids in the same order as albumItems, handed to the payment screen after a successful
     * submit.
     */
    private long[] albumIds;
    
    private String purchaseUrl,orderDetailUrl,updateOrderStatusUrl,payNotifyUrl,payTypeUrl;
    private String signature;
    private int userId;
    
    private final int payTypeUnionPay = 1;
    private final int payTypeAlipay = 2;
    private final int payTypeWechat = 3;
    
    /**
     * Stays "-1" when the intent carries no extras or no "orderid".
     */
    private String orderId = "-1";
    /**
     * Sum of the albums' line totals, replaced by the coupon's net amount when a coupon is
     * applied; submitting is refused while it is exactly 0.
     */
    private double totalPrice = 0.00;
    private String address="",realName="",phone="";
    /**
     * Non-empty by default, so the invoice check in the confirm handler passes unless the invoice
     * screen returns an empty title.
     */
    private String invoiceTitle = "1";
    private int pendingFlag=0;
    
    private long couponId = 0;
    /**
     * voucherAmount is the coupon discount and originalAmount the total before it, both taken from
     * the coupon screen's result.
     */
    private double voucherAmount = 0,originalAmount=0.00;
    private String originalAmountText = "";
    /**
     * totalPrice as two-decimal US-format text, which submitOrder sends as "totalprice"; it stays
     * null until showAlbums or a coupon result sets it.
     */
    private String totalPriceText;
    
    /**
     * invoiceType is replaced by the invoice screen's "flag" value, while invoiceMedia always
     * stays 1.
     */
    private int invoiceType = 2,invoiceMedia = 1;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_order);
        
        bindViews();
        
        payTypeUrl = getString(R.string.URL_REQUEST_PAYTYPE);
        
        prefs = getSharedPreferences("wellerel", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        
        albumItems = new ArrayList<AlbumItem>();
        albumAdapter = new AlbumConfirmAdapter(albumItems, getApplicationContext());
        albumListView.setAdapter(albumAdapter);
        albumAdapter.notifyDataSetChanged();
        
        Bundle orderExtras = getIntent().getExtras();
        
        purchaseUrl = getString(R.string.URL_PURCHASE);
        orderDetailUrl = getString(R.string.URL_ORDER_DETAIL);
        payNotifyUrl = getString(R.string.URL_PAY_NOTIFY);
        updateOrderStatusUrl = getString(R.string.URL_UPDATE_ORDER_STATUS);
        
        // Without extras no order detail is requested, so totalPrice stays 0 and the confirm
        // button only shows the hint.
        if(orderExtras != null){
            userId = orderExtras.getInt("userid",-1);
            signature = orderExtras.getString("signature",null);
            orderId = orderExtras.getString("orderid","-1");
            
            loadOrderDetail();
        }
        
        loadSavedAddress();
        
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                
                // totalPrice stays 0 until the order detail response arrives, so a tap before then
                // is refused like a missing field.
                if(TextUtils.isEmpty(address) || TextUtils.isEmpty(realName) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(invoiceTitle) || 0.00 == totalPrice){
                    Toast.makeText(getApplicationContext(), getString(R.string.finish_order_enter_info), Toast.LENGTH_LONG).show();
                }else{
                 // 保存地址信息，以便下次直接使用
                    saveAddress();
                       
                    submitOrder();
                }
            }
        });
        
        addressLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                openChooseAddress();
            }
        });
        
        invoiceLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                openInvoice();
            }
        });
        
        couponLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                openCoupons();
            }
        });
        
        backButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        loadSavedAddress();
    }

    private void openChooseAddress() {
        Intent intent = new Intent(getApplicationContext(), ChooseAddressActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("flag", 0);
        intent.putExtras(bundle);
        // Request code 20; onActivityResult matches this screen by its result code 21 instead.
        startActivityForResult(intent, 20);
    }

    private void openCoupons() {
        Intent intent = new Intent(getApplicationContext(), CouponOrderListActivity.class);
        
        Bundle bundle = new Bundle();
        bundle.putString("orderId", orderId);
        // The coupon screen gets the current total, which is already the net amount if a coupon
        // was applied before.
        bundle.putDouble("totalPrice", totalPrice);
        
        intent.putExtras(bundle);
        startActivityForResult(intent, 40);
    }

    private void openInvoice() {
        Intent intent = new Intent(getApplicationContext(), SetInvoiceActivity.class);
        Bundle bundle = new Bundle();

        intent.putExtras(bundle);
        startActivityForResult(intent, 22);
    }

    /**
     * A non-empty default address ("defOrderAddress") wins, and then the phone and name also come
     * from the default keys; otherwise all three fall back to the last-used "order" keys written
     * by saveAddress. Views change only for non-empty values, so an empty value leaves the
     * layout's text in place.
     */
    private void loadSavedAddress(){
        address = prefs.getString("defOrderAddress", "");
        if(address.equals("")){
            address = prefs.getString("orderAddress", "");
            if(!address.equals("")){
                addressView.setText(address);
            }
            
            phone = prefs.getString("orderPhone", "");
            if(!phone.equals("")){
                phoneView.setText(phone);
            }
            
            realName = prefs.getString("orderName", "");
            if(!realName.equals("")){
                nameView.setText(realName);
            }
        }else{
            if(!address.equals("")){
                addressView.setText(address);
            }
            
            phone = prefs.getString("defOrderPhone", "");
            if(!phone.equals("")){
                phoneView.setText(phone);
            }
            
            realName = prefs.getString("defOrderName", "");
            if(!realName.equals("")){
                nameView.setText(realName);
            }
        }
    }
    
    /**
     * Writes only the last-used keys and never the defaults, so a stored default still takes
     * precedence on the next visit.
     */
    private void saveAddress() {
        prefsEditor.putString("orderAddress", address);
        prefsEditor.putString("orderPhone", phone);
        prefsEditor.putString("orderName", realName);

        // commit writes synchronously, so the values are stored before submitOrder starts its
        // request.
        prefsEditor.commit();
    }

    public void loadOrderDetail(){
        RequestParams params = new RequestParams();
        params.put("orderid", orderId);
        // The signature and user id come from AppUtils here, not from the intent extras kept in
        // the fields.
        params.put("signature", AppUtils.getSignature(getApplicationContext()));
        params.put("userid", AppUtils.getUserId(getApplicationContext()));
        
        JsonHttpClient client = new JsonHttpClient(getBaseContext(), new JsonHttpClient.SuccessCallback() {
            
            @Override
            public void onSuccess2(JSONObject result) {
                if(result != null){
                    Log.i("OrderDetail", result.toString());
                    try {
                        // Expects the albums under orderinfo.orderlist; a missing key throws and
                        // is only logged, leaving the list and totals as they were.
                        JSONArray orderInfo = result.getJSONObject("orderinfo").getJSONArray("orderlist");
                        
                        // An empty list leaves the previous rows, totals and count unchanged.
                        if(orderInfo.length() >0){
                            showAlbums(orderInfo);
                            productCountView.setText(orderInfo.length()+" "+getString(R.string.confirm_order_product_num));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }   
            }
        });
        client.setParams(params);
        client.setMethod(JsonHttpClient.HttpMethod.HTTPGET);
        client.send(orderDetailUrl);
    }
    
    /**
     * Rebuilds the list, the id array and the total from the response; for example, two albums
     * with totalprice 12.5 and 30 give totalPrice 42.5 and the text "42.50" in both total views.
     */
    public void showAlbums(JSONArray albumArray) throws JSONException{
        albumItems.clear();
        totalPrice = 0;
        
        albumIds = new long[albumArray.length()];
        for(int i = 0;i<albumArray.length();i++){
            JSONObject albumObject = albumArray.getJSONObject(i);
            
            // The other constructor arguments are fixed: -1 for the first and zeros for the last
            // four.
            AlbumItem item = new AlbumItem(-1L, albumObject.getLong("albumid"), albumObject.getString("albumname"), albumObject.getString("productid"), albumObject.getString("productname"), albumObject.getDouble("price"), albumObject.getInt("printnums"), albumObject.getDouble("totalprice"), albumObject.getString("picurl"), 0, 0, 0.00, 0.00);
            Log.i("GetAlbumList", "printnums->"+albumObject.getInt("printnums"));
            albumIds[i] = albumObject.getLong("albumid");
            albumItems.add(item);
            // Adds each album's own "totalprice" field rather than computing price times
            // printnums.
            totalPrice += albumObject.getDouble("totalprice");
        }
        
        Log.i("albumItemList", albumItems.size()+"");
        
        // Locale.US keeps a dot as the decimal separator, because this text is later sent to the
        // server.
        totalPriceText = String.format(Locale.US, "%.2f", totalPrice);
        totalView.setText(totalPriceText);
        totalPayView.setText(totalPriceText);
        albumAdapter.albumItems = albumItems;
        albumAdapter.notifyDataSetChanged();
    }

    /**
     * 提交订单，成功后进入支付页面
     */
    public void submitOrder(){
        RequestParams params = new RequestParams();
        params.put("orderid", orderId);
        params.put("type", 0);
        params.put("signature", AppUtils.getSignature(getBaseContext()));
        params.put("userid", AppUtils.getUserId(getBaseContext()));
        params.put("ordername", "Test order.");
        params.put("realname", realName);
        params.put("address", address);
        params.put("mobile", phone);
        params.put("invoice", invoiceTitle);
        params.put("invoicetype", invoiceType);
        params.put("invoicemedia", invoiceMedia);
        params.put("totalprice", totalPriceText);
        
        // Coupon fields are sent only when a coupon was chosen and it gave a non-zero discount.
        if(couponId !=0 && voucherAmount !=0){
            params.put("couponid", couponId);
            params.put("couponamount", voucherAmount);
        }
        
        JsonHttpClient orderClient = new JsonHttpClient(ConfirmOrderActivity.this, new JsonHttpClient.SuccessCallback() {
            
            @Override
            public void onSuccess2(JSONObject result) {
                if(result != null){
                    
                    // Removes the stored "orderid" preference once the server has answered.
                    prefsEditor.remove("orderid");
                    prefsEditor.commit();
                    
                    Intent intent = new Intent(getApplicationContext(), ConfirmPayActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putLongArray("albumIdList", albumIds);
                    bundle.putString("orderid", orderId);
                    bundle.putString("orderNameString", getString(R.string.album_printing));
                    bundle.putString("orderDetailString", "Address:"+address+",Name:"+realName+",PhoneNumber:"+phone+".");
                    // Passes totalPrice as a double, which may be the coupon net amount; userId
                    // and signature are the values read from the intent.
                    bundle.putDouble("totalPrice", totalPrice);
                    bundle.putInt("userid", userId);
                    bundle.putString("signature", signature);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        orderClient.setParams(params);
        orderClient.setShowProgress(true);
        orderClient.send(purchaseUrl);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatches on the result code alone: 21 from the address screen, 23 from the invoice
        // screen and 41 from the coupon screen.
        if(21 == resultCode){
            Bundle bundle = data.getExtras();
            address = bundle.getString("address", "please click to add an address");
            phone = bundle.getString("phone", "");
            realName = bundle.getString("name", "");
            
            addressView.setText(address);
            phoneView.setText(phone);
            nameView.setText(realName);
        }else if(23 == resultCode){
            Bundle bundle = data.getExtras();
            
            invoiceTitle = bundle.getString("title","");
            // Set to -1 when the invoice screen sends no "flag".
            invoiceType = bundle.getInt("flag",-1);
            
            if(!TextUtils.isEmpty(invoiceTitle)){
                invoiceView.setText(invoiceTitle);
            }
        }else if(41 == resultCode){
            Bundle couponBundle = data.getExtras();
            couponId = couponBundle.getLong("couponid",0);
            originalAmount = couponBundle.getDouble("originalAmount",0);
            voucherAmount = couponBundle.getDouble("voucherAmount",0);
            // Without a net amount the discount is set to 0, so the totals below stay unchanged,
            // although couponId keeps the returned id.
            if(!couponBundle.containsKey("nettAmount")){
                voucherAmount = 0;
            }
            
            if(voucherAmount >0){
                totalPrice = couponBundle.getDouble("nettAmount",0);
                
                // The total is raised to at least 0.01, so a full discount still leaves a payable
                // amount and passes the confirm check; for example, a nettAmount of 0 gives 0.01,
                // shown as "0.01".
                if(totalPrice <= 0.01){
                    totalPrice = 0.01;
                }
                
                couponView.setTextColor(getResources().getColor(R.color.app_wellerel));
                couponView.setText("-"+getString(R.string.order_history_price_symbol)+String.format("%.2f", voucherAmount));
                
                totalPriceText = String.format(Locale.US, "%.2f", totalPrice);
                // Uses the default locale because this text is only displayed.
                originalAmountText = String.format("%.2f", originalAmount);
                
                // With a coupon, the first total shows the original amount and the pay total shows
                // the net amount.
                totalView.setText(originalAmountText);
                totalPayView.setText(totalPriceText);
            }
        }
    }

    private void bindViews() {
        addressLayout = (LinearLayout) findViewById(R.id.confirm_order_address_layout);
        invoiceLayout = (RelativeLayout) findViewById(R.id.confirm_order_invoice_layout);
        couponLayout = (RelativeLayout) findViewById(R.id.confirm_order_coupon_layout);
        
        addressView = (TextView) findViewById(R.id.confirm_order_address_tv);
        albumListView = (ListForScrollView) findViewById(R.id.confirm_order_albumlist_lv);
        backButton = (ImageView) findViewById(R.id.btn_back);
        productCountView = (TextView) findViewById(R.id.confirm_order_count_tv);
        totalView = (TextView) findViewById(R.id.confirm_order_total_tv);
        totalPayView = (TextView) findViewById(R.id.confirm_order_total_tv1);
        phoneView = (TextView) findViewById(R.id.confirm_order_phone_tv);
        nameView = (TextView) findViewById(R.id.confirm_order_name_tv);
        couponView = (TextView) findViewById(R.id.confirm_order_coupon_tv);
        invoiceView = (TextView) findViewById(R.id.confirm_order_invoice_tv);
        okButton = (Button) findViewById(R.id.confirm_order_ok);
    }
}
