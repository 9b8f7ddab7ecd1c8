/*
 * Drives a WeChat Pay order. onCreate reads the order, builds a PayReq and an IWXAPI, and calls
 * requestPrepayId. When the server's JSON reply has code 1, the signed fields are copied into
 * payRequest and sent to the WeChat client; the pay button sends the same request again. The
 * outcome returns through onNewIntent, started by WXPayEntryActivity with a "flag" extra: 0 calls
 * notifyAndReturn, which reports the payment and opens MainActivity, and any other value finishes.
 * payRequest, orderId, totalAmount and albumIds are shared state set in onCreate and read by these
 * later steps.
 */
package com.wellerel.app.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.loopj.android.http.RequestParams;
import com.wellerel.app.MainActivity;
import com.wellerel.app.R;
import com.wellerel.app.logic.AppUtils;
import com.wellerel.app.network.JsonHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPayActivity extends FragmentActivity {

	com.tencent.mm.opensdk.modelpay.PayReq payRequest;
	private String orderName;
	private String userIp = "";
	private long[] albumIds;
	private String orderId;
	private String totalAmount;
	private String prepayIdUrl;
	private String notifyUrl;
	StringBuffer payBuffer;
	
	// made in onCreate: the activity has no context before
	com.tencent.mm.opensdk.openapi.IWXAPI wxApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_main);
		prepayIdUrl = getString(R.string.URL_GET_WX_PREPAY_ID);
		notifyUrl = getString(R.string.URL_PAY_NOTIFY);
		productDetailView = (TextView) this.findViewById(R.id.alipay_product_detail);
		

		payRequest = new com.tencent.mm.opensdk.modelpay.PayReq();
		payBuffer = new StringBuffer();

		wxApi = WXAPIFactory.createWXAPI(this, null);
		wxApi.registerApp("");

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			orderId = extras.getString("orderid", "-1");
			orderName = extras.getString("orderNameString", "");
			// The price becomes Java's double-to-string form, e.g. 12.5 gives "12.5" and a missing
			// price gives "0.0".
			totalAmount = "" + extras.getDouble("totalPrice", 0);
			albumIds = extras.getLongArray("albumIdList");
		}

		// Runs before the button is wired, so a good reply starts the payment without any tap.
		requestPrepayId();

		//调用API
		((Button) findViewById(R.id.alipay_pay)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendPayRequest();
			}
		});
		
		com.wellerel.app.network.Md5Utils.md5(payBuffer.toString()).toUpperCase();
	}

	/**
	 * Unlike the order fields, signature and user id come from AppUtils rather than the intent.
	 * Only a non-null reply with code 1 fills payRequest and sends it. Another code does nothing.
	 * A missing key throws JSONException, which leaves payRequest filled only up to that key and
	 * sends nothing.
	 */
	private void requestPrepayId() {
		RequestParams params = new RequestParams();
		params.put("signature", AppUtils.getSignature(getBaseContext()));
		params.put("userid", AppUtils.getUserId(getBaseContext()));
		params.put("orderid", orderId);
		params.put("totalamount", totalAmount);
		params.put("userip", userIp);
		params.put("product", orderName);
		
		JsonHttpClient client = new JsonHttpClient(getBaseContext(), new JsonHttpClient.SuccessCallback() {

			@Override
			public void onSuccess2(JSONObject response) {
				JSONObject json = response;
				if (json != null) {
					Log.i("", json.toString());
					try {
						int code = json.getInt("code");
						if (1 == code) {
							//写payRequest
							payRequest.timeStamp = json.getString("timestamp");
							payRequest.nonceStr= json.getString("nonce_str");
							payRequest.sign = json.getString("sign");
							payRequest.partnerId = json.getString("");
							payRequest.packageValue = json.getString("package");
							payRequest.prepayId = json.getString("prepay_id");
							payRequest.appId = json.getString("appid");
									
							//向微信发请求
							sendPayRequest();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});

		client.setParams(params);
		client.send(prepayIdUrl);
	}

	

	/**
	 * Reports the payment with totalAmount as payamount. Any non-null JSON reply opens
	 * MainActivity with the album ids, keyword "uploadJson" and the order id. This activity is not
	 * finished here.
	 */
	public void notifyAndReturn() {

		RequestParams params = new RequestParams();
		params.put("orderid", orderId);
		params.put("signature", AppUtils.getSignature(getBaseContext()));
		params.put("userid", AppUtils.getUserId(getBaseContext()));
		params.put("payamount", totalAmount);

		JsonHttpClient client = new JsonHttpClient(getBaseContext(), new JsonHttpClient.SuccessCallback() {

			@Override
			public void onSuccess2(JSONObject response) {
                JSONObject json = response;
				if (json != null) {

					Intent intent = new Intent(
							getApplicationContext(),
							MainActivity.class);
					Bundle bundle = new Bundle();
					bundle.putLongArray("albumIdList", albumIds);
					bundle.putString("keyword", "uploadJson");
					bundle.putString("orderId", orderId);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		client.setParams(params);
		client.send(notifyUrl);
	}

	TextView productDetailView;

	/**
	 * Reached when WXPayEntryActivity starts this activity again. Flag 0 means WeChat returned
	 * ERR_OK; 1, or a missing flag read as -1, finishes the activity.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		Bundle extras = intent.getExtras();

		if (extras.getInt("flag", -1) == 0) {
			notifyAndReturn();
		} else {
			finish();
		}

	}

	/**
	 * 请求微信客户端付款
	 */
	private void sendPayRequest() {
		wxApi.registerApp("");
		// Hands payRequest, as filled so far, to the WeChat client; the result comes back through
		// WXPayEntryActivity.
		wxApi.sendReq(payRequest);
	}
}
