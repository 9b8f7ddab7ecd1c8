/*
 * Runs a UnionPay checkout. onCreate reads the order from the launching intent, shows it and calls
 * fetchTn. fetchTn asks the server for a transaction number every two seconds until the body is
 * non-empty, then passes it to the UnionPay plug-in through startPayment. The plug-in's answer
 * arrives in onActivityResult. On "success", notifyServer posts the order to the notify endpoint
 * and, once that succeeds, opens MainActivity; "fail" and "cancel" finish the activity. The order
 * fields set in onCreate are shared state that both network calls read.
 */
package com.wellerel.app.unionpay;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.wellerel.app.MainActivity;
import com.wellerel.app.R;
import com.wellerel.app.network.JsonHttpClient;
import com.unionpay.uppay.PayActivity;

import org.apache.http.Header;

public class UnionPayActivity extends FragmentActivity {

    private Context context = null;
    private int counter = 0;

    private Handler handler = null;
    private ProgressDialog progressDialog = null;
    private final String successCode = "00";

    private String notifyUrl;
    private String tnUrl;
    private String orderId;
    private String signature;
    private int userId;
    private String priceText;
    private double totalPrice;
    private String orderName;
    private String orderDetail;
    private long[] albumIds;
    private String tnString; // get it from server in Thread manually

    private ProgressBar progressBar;
    private TextView productNameView;
    private TextView productDetailView;
    private TextView priceView;

    /**
     * Starts the UnionPay plug-in, launched as PayActivity, with tnString as the transaction
     * number. Its outcome is read back in onActivityResult from the "pay_result" extra, so call
     * this only after fetchTn has stored a non-empty tnString.
     */
    public void startPayment() {
        com.unionpay.UPPayAssistEx.startPayByJAR(this, PayActivity.class, null, null, tnString,"");
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_pay_main);
        // Both endpoint strings come from resources and are passed through
        // JsonHttpClient.resolveUrl before each request.
        notifyUrl = getString(R.string.URL_PAY_NOTIFY);
        tnUrl = getString(R.string.URL_UNIONPAY_GET_TN);
        // Must follow setContentView, because findViewById only searches the inflated layout;
        // earlier the views would be null and the setText calls below would throw.
        bindViews();

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            // Defaults apply per key: a missing order id becomes "-1" and a missing price 0. With
            // no extras at all, every order field keeps its initial null or 0 and fetchTn still
            // runs with those values.
            orderId = extras.getString("orderid", "-1");
            totalPrice = extras.getDouble("totalPrice", 0);
            orderName = extras.getString("orderNameString", "Test order!");
            orderDetail = extras.getString("orderDetailString",
                    "Test detail!");
            signature = extras.getString("signature", "");
            userId = extras.getInt("userid", 0);
            // May be null when the key is absent; it is passed on unchanged to MainActivity after
            // a successful notification.
            albumIds = extras.getLongArray("albumIdList");

            // The views are filled only when none of the three values equals its default, e.g. a
            // price of 0 or a missing orderNameString leaves the layout's own text and leaves
            // priceText null for the requests below.
            if (!(totalPrice == 0 || orderName.equals("Test order!") || orderDetail
                    .equals("Test detail!"))) {
                productNameView.setText(orderName);
                productDetailView.setText(orderDetail);
                priceText = String.format("", totalPrice);
                priceView.setText(priceText);
            }

        }
        // Runs whether or not extras were present, so the transaction number is requested as soon
        // as the screen is created.
        fetchTn();

    }

    /**
     * Sends a GET with order id, signature, user id and amount, and treats the raw response body
     * as the transaction number. An empty body schedules another call after 2000 ms with no limit
     * on attempts; a failed request is only logged and is not retried.
     */
    public void fetchTn() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("orderid", orderId);
        params.put("signature", signature);
        params.put("userid", userId);
        params.put("amount", priceText);

        client.get(JsonHttpClient.resolveUrl(tnUrl), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                // Decoded with the platform's default charset.
                tnString = new String(responseBody);

                if (tnString.equals("")) {
                    // no tn yet, ask again later
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            fetchTn();
                        }
                    }, 2000);
                } else {
                    // The dialog is dismissed just below, right before startPayment, so it is
                    // visible only briefly.
                    progressDialog = ProgressDialog.show(context, "",
                            "Geting tn...", true);
                    if (tnString != "") {
                        System.out.println("=====tnString=====" + tnString);
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        startPayment();
                    }
                }
            }

            // Nothing is retried here, so after a failed request the screen stays open without
            // starting a payment.
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                System.out.println("statusCode==========" + statusCode);
                System.out.println("--------" + error);
            }
        });

    }

    /**
     * Posts the paid order, with priceText as payamount, to the notify endpoint. On success it
     * opens MainActivity with the album ids, keyword "uploadJson" and the order id. A failure is
     * only logged and leaves this activity open.
     */
    public void notifyServer() {

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("orderid", orderId);
        params.put("signature", signature);
        params.put("userid", userId);
        params.put("payamount", priceText);

        client.post(JsonHttpClient.resolveUrl(notifyUrl), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                System.out.println("********" + new String(responseBody));
                Intent intent = new Intent(UnionPayActivity.this
                        .getApplicationContext(),MainActivity.class);
                Bundle bundle = new Bundle();
                bundle.putLongArray("albumIdList", albumIds);
                bundle.putString("keyword", "uploadJson");
                bundle.putString("orderId", orderId);
                intent.putExtras(bundle);
                startActivity(intent);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                System.out.println("statusCode==========" + statusCode);
                System.out.println("--------" + error);
            }
        });
    }

    /**
     * requestCode and resultCode are not checked; any non-null result is treated as the plug-in's
     * answer.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        if (data == null) {
            return;
        }

        String msg = "";

        /**
         * 支付控件返回字符串 pay_result，
         * 可能的取值为：success、fail、cancel  分别代表支付成功,支付失败,支付取消。
         */
        Bundle bundle = data.getExtras();
        // The three values matched below are compared ignoring case; any other value skips all
        // three branches.
        String payResult= data.getExtras().getString("pay_result");
        if( payResult.equalsIgnoreCase("success")){
            progressBar.setVisibility(View.GONE);
            msg = "";
            Toast.makeText(this.getBaseContext(),
                    this.getString(R.string.pay_success), Toast.LENGTH_SHORT).show();
            // Only the success branch notifies the server. This activity is not finished here;
            // MainActivity is opened only after the notification succeeds.
            notifyServer();
        }
        else if( payResult.equalsIgnoreCase("fail")){
            progressBar.setVisibility(View.GONE);
            msg = "";
            Toast.makeText(this.getBaseContext(), this.getString(R.string.pay_fail),
                    Toast.LENGTH_SHORT).show();
            finish();
        }
        else if( payResult.equalsIgnoreCase("cancel")){
            progressBar.setVisibility(View.GONE);
            msg = "";
            Toast.makeText(this.getBaseContext(),
                    this.getString(R.string.pay_cancel), Toast.LENGTH_SHORT).show();
            finish();
        }

        // This dialog is built and shown for every non-null result, whichever branch ran,
        // including an unrecognised pay_result value.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Pay result!");
        builder.setMessage(msg);
        builder.setInverseBackgroundForced(true);
        builder.setNegativeButton("",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Shows a progress dialog, dismisses it and restarts the plug-in with the current tnString, so
     * a tap reuses the number fetched earlier instead of requesting a new one.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {

            progressDialog = ProgressDialog.show(context, "", "Geting tn...",
                    true);
            if (tnString != "") {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                startPayment();
            }

        }
    };

    /**
     * Looks up the progress bar and the three order text views in activity_pay_main; onCreate
     * calls it after setContentView.
     */
    public void bindViews() {
        progressBar = (ProgressBar) findViewById(R.id.pay_main_progress);
        productNameView = (TextView) findViewById(R.id.alipay_product_name);
        productDetailView = (TextView) findViewById(R.id.alipay_product_detail);
        priceView = (TextView) findViewById(R.id.alipay_product_price);
    }
}
