package com.wellerel.app.alipay;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.wellerel.app.MainActivity;
import com.wellerel.app.R;
import com.wellerel.app.network.JsonHttpClient;

import org.json.JSONObject;

/**
 * Alipay screen, the twin of UnionPayActivity and WXPayActivity: shows the order and, once paid,
 * tells the server and starts the album upload in MainActivity. No Alipay service is reachable
 * here, so a payment answers unpaid ("cancel").
 */
public class AlipayPayActivity extends FragmentActivity {

	private String notifyUrl;
	private String orderId;
	private String orderName;
	private String orderDetail;
	private double totalPrice;
	private String signature;
	private int userId;
	private long[] albumIds;

	private ProgressBar progressBar;
	private TextView productNameView;
	private TextView productDetailView;
	private TextView priceView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_main);
		notifyUrl = getString(R.string.URL_PAY_NOTIFY);
		bindViews();
		progressBar.setVisibility(View.GONE);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			orderId = extras.getString("orderid", "-1");
			totalPrice = extras.getDouble("totalPrice", 0);
			orderName = extras.getString("orderNameString", "");
			orderDetail = extras.getString("orderDetailString", "");
			signature = extras.getString("signature", "");
			userId = extras.getInt("userid", 0);
			albumIds = extras.getLongArray("albumIdList");

			productNameView.setText(orderName);
			productDetailView.setText(orderDetail);
			priceView.setText(totalPrice + getString(R.string.app_yuan));
		}

		//调用API
		((Button) findViewById(R.id.alipay_pay)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startPayment();
			}
		});
	}

	/**
	 * 请求支付宝付款. Without an Alipay service the answer is "cancel".
	 */
	public void startPayment() {
		handlePayResult("cancel");
	}

	/**
	 * 支付结果：success、fail、cancel 分别代表支付成功,支付失败,支付取消。
	 */
	public void handlePayResult(String payResult) {
		progressBar.setVisibility(View.GONE);
		if (payResult.equalsIgnoreCase("success")) {
			Toast.makeText(this.getBaseContext(),
					this.getString(R.string.pay_success), Toast.LENGTH_SHORT).show();
			notifyServer();
		} else if (payResult.equalsIgnoreCase("fail")) {
			Toast.makeText(this.getBaseContext(),
					this.getString(R.string.pay_fail), Toast.LENGTH_SHORT).show();
			finish();
		} else {
			Toast.makeText(this.getBaseContext(),
					this.getString(R.string.pay_cancel), Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	public void notifyServer() {
		RequestParams params = new RequestParams();
		params.put("orderid", orderId);
		params.put("signature", signature);
		params.put("userid", userId);
		params.put("payamount", "" + totalPrice);

		JsonHttpClient client = new JsonHttpClient(getBaseContext(), new JsonHttpClient.SuccessCallback() {

			@Override
			public void onSuccess2(JSONObject response) {
				if (response != null) {
					Intent intent = new Intent(getApplicationContext(), MainActivity.class);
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

	public void bindViews() {
		progressBar = (ProgressBar) findViewById(R.id.pay_main_progress);
		productNameView = (TextView) findViewById(R.id.alipay_product_name);
		productDetailView = (TextView) findViewById(R.id.alipay_product_detail);
		priceView = (TextView) findViewById(R.id.alipay_product_price);
	}
}
