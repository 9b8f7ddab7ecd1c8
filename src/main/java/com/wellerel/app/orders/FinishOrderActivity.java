/*
 * Shows the items of an existing order, lets the user pick a delivery address and an invoice
 * title, and submits the order before opening a payment screen. onCreate reads the order id from
 * the intent extras and starts loadOrderDetail. Its response fills the album list and total
 * through loadAlbumItems, then triggers loadCoupon to subtract the first usable coupon. Address,
 * phone and name come from SharedPreferences or from the address picker's result, and
 * saveOrderInfo writes them back before each payment. Each of the three payment listeners checks
 * that those fields, the invoice title and the total are filled, then reaches submitOrder, which
 * posts the purchase and opens the payment activity that matches payOrigin.
 */
package com.wellerel.app.orders;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.wellerel.app.R;
import com.wellerel.app.alipay.AlipayPayActivity;
import com.wellerel.app.home.ListForScrollView;
import com.wellerel.app.logic.AppUtils;
import com.wellerel.app.network.JsonHttpClient;
import com.wellerel.app.object.AlbumItem;
import com.wellerel.app.unionpay.UnionPayActivity;
import com.wellerel.app.wxapi.WXPayActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FinishOrderActivity extends Activity {
	private ImageView backButton;
	private RelativeLayout addressLayout;
	private LinearLayout phoneLayout;
	private LinearLayout receiversLayout;
	private LinearLayout invoiceLayout;
	private RelativeLayout alipayLayout;// 支付宝支付
	private RelativeLayout wechatLayout;// 微信支付
	private RelativeLayout unionpayLayout;// 银联支付
	private RelativeLayout testpayLayout;// 测试付
	private ListForScrollView albumListView;
	private TextView totalCostView;// 总金额
	private TextView addressView;
	private TextView phoneView;
	private TextView nameView;
	private TextView discountView;// 优惠
	private TextView invoiceView;// 发票抬头
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	private AlbumOrderAdapter albumAdapter;
	private List<AlbumItem> albumItems;

	private String purchaseUrl;
	private String orderDetailUrl;
	private String payTypeUrl;
	private String payNotifyUrl;
	private String updateStatusUrl;

	/**
	 * These are the values of payOrigin. requestPayment sends them to the server and submitOrder
	 * uses them to pick the payment activity; 0 means no method has been chosen yet.
	 */
	private final int payOriginUnionPay = 1;
	private final int payOriginAlipay = 2;
	private final int payOriginWechat = 3;

	/**
	 * Stays "-1" when the activity starts without extras. In that case no detail request is made
	 * and totalPrice stays 0, so every payment click only shows the enter-info toast.
	 */
	private String orderId = "-1";// 商城订单号
	private double totalPrice = 0;// 总价
	private long[] albumIds;

	private String address = "";// 收货地址
	private String receiverName = "";// 收货人姓名
	private String receiverPhone = "";// 收货人电话
	/**
	 * Starts as "1" so the non-empty check passes before any invoice is set; an invoice result
	 * with no title replaces it with "" and blocks payment.
	 */
	private String invoiceTitle = "1";// 发票抬头
	private String productListUrl;
	private int payOrigin = 0;// 支付方式
	private String orderTemplateName = "YiJiaRen-1";
	private int couponId = 0;
	private double couponAmount = 0.0;
	/**
	 * Two-decimal US-locale text of totalPrice, refreshed by loadAlbumItems and loadCoupon and
	 * sent unchanged by submitOrder.
	 */
	private String totalPriceText;
	private int invoiceType = 2;
	private int invoiceMedia = 1;

	/**
	 * These come from the launching intent and are only forwarded to the payment activity. The
	 * network requests read the user id and signature through AppUtils instead.
	 */
	private int userId;
	private String signature;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finish_order);
		bindViews();

		productListUrl = getString(R.string.URL_PRODUCT_LIST);
		payTypeUrl = getString(R.string.URL_REQUEST_PAYTYPE);// 请求支付配置
		prefs = this.getSharedPreferences("wellerel", MODE_PRIVATE);
		prefsEditor = prefs.edit();
		albumItems = new ArrayList<AlbumItem>();
		albumAdapter = new AlbumOrderAdapter(albumItems, getApplicationContext());
		albumListView.setAdapter(albumAdapter);
		albumAdapter.notifyDataSetChanged();

		Bundle bundle = getIntent().getExtras();
		purchaseUrl = getString(R.string.URL_PURCHASE);
		orderDetailUrl = getString(R.string.URL_ORDER_DETAIL);
		payNotifyUrl = getString(R.string.URL_PAY_NOTIFY);// 支付成功回调路径
		updateStatusUrl = getString(R.string.URL_UPDATE_ORDER_STATUS);
		// The detail request is asynchronous, so the list and total fill in later from its
		// callback, after the rest of onCreate has run.
		if (bundle != null) {
			userId = bundle.getInt("userid", -1);
			signature = bundle.getString("signature", null);
			orderId = bundle.getString("orderid", "-1");
			loadOrderDetail();
		}
		loadSavedOrderInfo();

		alipayLayout.setOnClickListener(new OnClickListener() { // 支付宝付款
					@Override
					public void onClick(View v) {
						// A payment goes ahead only when address, name, phone and invoice title
						// are non-empty and the total is nonzero; totalPrice is exactly 0 until
						// the order detail has loaded.
						if (TextUtils.isEmpty(address) || TextUtils.isEmpty(receiverName) || TextUtils.isEmpty(receiverPhone)
								|| TextUtils.isEmpty(invoiceTitle) || 0 == totalPrice) {
							Toast.makeText(getApplicationContext(), getString(R.string.finish_order_enter_info), Toast.LENGTH_LONG)
									.show();
						} else {
							// Alipay takes an extra round trip: requestPayment posts the pay type
							// first and submits the order only from its success callback.
							payOrigin = payOriginAlipay;
							saveOrderInfo();
							requestPayment();
						}
					}
				});
		wechatLayout.setOnClickListener(new OnClickListener() { // 微信付款
					@Override
					public void onClick(View v) {
						if (TextUtils.isEmpty(address) || TextUtils.isEmpty(receiverName) || TextUtils.isEmpty(receiverPhone)
								|| TextUtils.isEmpty(invoiceTitle) || 0 == totalPrice) {
							Toast.makeText(getApplicationContext(), getString(R.string.finish_order_enter_info), Toast.LENGTH_LONG)
									.show();
						} else {
							// WeChat skips the pay-type request and submits the order directly, as
							// UnionPay does below.
							payOrigin = payOriginWechat;
							saveOrderInfo();
							submitOrder();
						}
					}
				});
		unionpayLayout.setOnClickListener(new OnClickListener() { // 银联付款
					@Override
					public void onClick(View v) {
						if (TextUtils.isEmpty(address) || TextUtils.isEmpty(receiverName) || TextUtils.isEmpty(receiverPhone)
								|| TextUtils.isEmpty(invoiceTitle) || 0 == totalPrice) {
							Toast.makeText(getApplicationContext(), getString(R.string.finish_order_enter_info), Toast.LENGTH_LONG)
									.show();
						} else {
							payOrigin = payOriginUnionPay;
							saveOrderInfo();
							submitOrder();
						}
					}
				});

		// 点击进入地址列表(修改地址)
		addressLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseAddress();// 选择地址
			}
		});
		// 点击发票，进入设置发票类型页面
		invoiceLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openInvoiceSettings();
			}
		});
		phoneLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseAddress();// 选择地址
			}
		});
		receiversLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseAddress();// 选择地址
			}
		});
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Loads the saved receiver a second time after the listeners are attached; nothing writes
		// the preferences in between, so it gives the same values as the earlier call.
		loadSavedOrderInfo();
	}

	/**
	 * Opens the address picker with flag 0. Its reply is handled in onActivityResult by result
	 * code 21, not by this request code.
	 */
	private void chooseAddress() {
		Intent intent = new Intent(getApplicationContext(), ChooseAddressActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("flag", 0);
		intent.putExtras(bundle);
		startActivityForResult(intent, 20);
	}

	private void openInvoiceSettings() {
		Intent intent = new Intent(getApplicationContext(), SetInvoiceActivity.class);
		Bundle bundle = new Bundle();
		intent.putExtras(bundle);
		startActivityForResult(intent, 22);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Dispatch depends on the result code alone: 21 carries address, phone and name, and 23
		// carries the invoice title and type. Any other code, such as a cancelled picker, changes
		// nothing.
		if (21 == resultCode) {
			Bundle bundle = data.getExtras();
			// A missing address extra falls back to a fixed prompt text rather than an empty
			// string.
			address = bundle.getString("address", "please click to add an address");
			receiverPhone = bundle.getString("phone", "");
			receiverName = bundle.getString("name", "");
			addressView.setText(address);
			phoneView.setText(receiverPhone);
			nameView.setText(receiverName);
		} else if (23 == resultCode) {
			Bundle bundle = data.getExtras();
			invoiceTitle = bundle.getString("title", "");
			invoiceType = bundle.getInt("flag", -1);// 个人或公司
			// An empty title still overwrites invoiceTitle but leaves the displayed invoice text
			// as it was.
			if (!TextUtils.isEmpty(invoiceTitle)) {
				invoiceView.setText(invoiceTitle);
			}
		}
	}

	/**
	 * Prefers the default-address keys and falls back to the last-used keys written by
	 * saveOrderInfo only when the default address is empty, so phone and name always come from the
	 * same key set as the address. Views change only for non-empty values, so otherwise the
	 * layout's own text stays.
	 */
	private void loadSavedOrderInfo() {
		address = prefs.getString("defOrderAddress", "");
		if (address.equals("")) {
			address = prefs.getString("orderAddress", "");
			if (!address.equals("")) {
				addressView.setText(address);
			}
			receiverPhone = prefs.getString("orderPhone", "");
			if (!receiverPhone.equals("")) {
				phoneView.setText(receiverPhone);
			}
			receiverName = prefs.getString("orderName", "");
			if (!receiverName.equals("")) {
				nameView.setText(receiverName);
			}
		} else {
			if (!address.equals("")) {
				addressView.setText(address);
			}
			receiverPhone = prefs.getString("defOrderPhone", "");
			if (!receiverPhone.equals("")) {
				phoneView.setText(receiverPhone);
			}
			receiverName = prefs.getString("defOrderName", "");
			if (!receiverName.equals("")) {
				nameView.setText(receiverName);
			}
		}

	}

	/**
	 * Stores the current receiver as the last-used set read back by loadSavedOrderInfo; commit
	 * writes synchronously, so the values are stored before the payment request starts.
	 */
	private void saveOrderInfo() {
		prefsEditor.putString("orderAddress", address);
		prefsEditor.putString("orderPhone", receiverPhone);
		prefsEditor.putString("orderName", receiverName);
		prefsEditor.commit();
	}

	/**
	 * Sends the order id and payOrigin to the pay-type URL. Any non-null response moves on to
	 * submitOrder, and the content of the response is not read.
	 */
	private void requestPayment() {
		RequestParams requestParams = new RequestParams();
		requestParams.put("orderid", orderId);
		requestParams.put("signature", AppUtils.getSignature(getBaseContext()));
		requestParams.put("userid", AppUtils.getUserId(getBaseContext()));
		requestParams.put("payorigin", payOrigin);

		JsonHttpClient client = new JsonHttpClient(this, new JsonHttpClient.SuccessCallback() {
			@Override
			public void onSuccess2(JSONObject response) {
				if (null != response) {
					submitOrder();
				}
			}
		});
		client.setParams(requestParams);
		client.send(payTypeUrl);
	}

	/**
	 * Loads the first coupon and subtracts it from the total price.
	 */
	public void loadCoupon() {
		// Runs from the order-detail callback right after loadAlbumItems, so it depends on
		// totalPrice having just been reset and summed there.
		RequestParams params = new RequestParams();
		params.put("signature", AppUtils.getSignature(getBaseContext()));
		params.put("userid", AppUtils.getUserId(getBaseContext()));
		params.put("templatename", "");
		params.put("username", AppUtils.getUsername(getApplicationContext()));
		params.put("qtype", AppUtils.getLanguageCode(getApplicationContext()));

		JsonHttpClient client = new JsonHttpClient(getBaseContext(), new JsonHttpClient.SuccessCallback() {
			@Override
			public void onSuccess2(JSONObject response) {
				// Got coupon message.
				try {
					if (null != response) {
						JSONArray couponArrayObject = response.getJSONArray("couponlist");
						if (couponArrayObject.length() > 0) {
							JSONObject couponObject = couponArrayObject.getJSONObject(0);
							// Only the first coupon, and only with status 0, is applied; any other
							// status leaves the total and the coupon fields untouched.
							if (0 == couponObject.getInt("status")) {
								double amount = couponObject.getDouble("amount");
								String amountText = String.format("%.2f", amount);
								// A zero or negative amount shows the none text but is still
								// subtracted from the total below.
								if (0 >= amount) {
									String noneString = getString(R.string.none);
									discountView.setText(noneString);
								} else {
									discountView.setText(getString(R.string.order_history_price_symbol) + amountText);
								}
								couponObject.getString("couponname");
								totalPrice = totalPrice - amount;

								couponId = couponObject.getInt("couponid");
								couponAmount = couponObject.getDouble("amount");
								// The total is floored at 0.01 and never reaches zero. For
								// example, a 20.00 order with a 25.00 coupon gives -5.00, which
								// becomes 0.01, so the nonzero check on the payment buttons still
								// passes.
								if (totalPrice <= 0) {
									totalPrice = 0.01;
									totalPriceText = String.format(Locale.US, "%.2f", totalPrice);
									totalCostView
											.setText(getString(R.string.order_history_price_symbol) + totalPriceText);
								} else {
									totalPriceText = String.format(Locale.US, "%.2f", totalPrice);
									totalCostView
											.setText(getString(R.string.order_history_price_symbol) + totalPriceText);
								}
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		client.setParams(params);
		// The coupon list is fetched with GET from the product-list URL.
		client.setMethod(JsonHttpClient.HttpMethod.HTTPGET);
		client.send(productListUrl);
	}

	/**
	 * Load order detail to this activity.
	 */
	public void loadOrderDetail() {
		RequestParams params = new RequestParams();
		params.put("orderid", orderId);
		params.put("signature", AppUtils.getSignature(getApplicationContext()));
		params.put("userid", AppUtils.getUserId(getApplicationContext()));

		Log.i("OrderDetail", params.toString());
		JsonHttpClient client = new JsonHttpClient(getBaseContext(), new JsonHttpClient.SuccessCallback() {
			@Override
			public void onSuccess2(JSONObject response) {
				if (response != null) {
					Log.i("OrderDetail", response.toString());
					JSONArray orderObjectArray;
					try {
						JSONObject orderInfoObject = response.getJSONObject("orderinfo");
						orderObjectArray = orderInfoObject.getJSONArray("orderlist");
						// An empty order list leaves the total at 0 and skips the coupon lookup.
						if (orderObjectArray.length() > 0) {
							loadAlbumItems(orderObjectArray);
							loadCoupon();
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
	 * Load album items.
	 * 
	 * @param orderObjectArray
	 *            Album json array object.
	 */
	public void loadAlbumItems(JSONArray orderObjectArray) throws JSONException {
		// Rebuilds the list, the id array and the total from scratch, so a repeated response adds
		// nothing twice. albumIds keeps the list's order and is later passed to the payment
		// activity.
		albumItems.clear();
		totalPrice = 0;
		albumIds = new long[orderObjectArray.length()];
		AlbumItem albumItem;
		for (int i = 0; i < orderObjectArray.length(); i++) {
			JSONObject productObject = orderObjectArray.getJSONObject(i);
			// A missing key in any row throws JSONException out to loadOrderDetail's catch, which
			// skips the total text and the adapter refresh below.
			albumItem = new AlbumItem(-1L, productObject.getLong("albumid"), productObject.getString("albumname"),
					productObject.getString("productid"), productObject.getString("productname"),
					productObject.getDouble("price"), productObject.getInt("printnums"),
					productObject.getDouble("totalprice"), productObject.getString("picurl"), 0, 0, 0.0, 0.0);
			Log.i("GetAlbumList", "printnums->" + productObject.getInt("printnums"));

			albumIds[i] = productObject.getLong("albumid");
			albumItems.add(albumItem);
			// The total is the sum of each row's totalprice, not price times printnums; rows of
			// 12.50 and 7.50 give 20.00.
			totalPrice += productObject.getDouble("totalprice");
		}
		// Set total price.
		Log.i("albumItemList", albumItems.size() + "");
		// This text is what submitOrder sends as "totalprice", so it always has a decimal point.
		totalPriceText = String.format(Locale.US, "%.2f", totalPrice);
		totalCostView.setText(getString(R.string.order_history_price_symbol) + totalPriceText);

		// Points the adapter at this list before notifying, so both refer to the same items.
		albumAdapter.albumItems = albumItems;
		albumAdapter.notifyDataSetChanged();
	}

	/**
	 * Posts the order, receiver, invoice and price to the purchase URL with a progress indicator.
	 * On a non-null response it clears the saved order id and opens the payment screen.
	 */
	public void submitOrder() {
		RequestParams requestParams = new RequestParams();
		requestParams.put("orderid", orderId);
		requestParams.put("type", 0);
		requestParams.put("signature", AppUtils.getSignature(getBaseContext()));
		requestParams.put("userid", AppUtils.getUserId(getBaseContext()));
		requestParams.put("ordername", "Test order.");
		requestParams.put("realname", receiverName);
		requestParams.put("address", address);
		requestParams.put("mobile", receiverPhone);
		requestParams.put("invoice", invoiceTitle);// 发票抬头
		requestParams.put("invoicetype", invoiceType);
		requestParams.put("invoicemedia", invoiceMedia);
		requestParams.put("totalprice", totalPriceText);
		// Coupon fields are sent only when both id and amount are nonzero, which needs loadCoupon
		// to have applied a coupon.
		if (0 != couponId && 0 != couponAmount) {
			requestParams.put("couponid", couponId);
			requestParams.put("couponamount", couponAmount);
		}

		JsonHttpClient client = new JsonHttpClient(this, new JsonHttpClient.SuccessCallback() {
			@Override
			public void onSuccess2(JSONObject response) {
				if (null != response) {
					// Remove the saved order id once the order is submitted.
					prefsEditor.remove("orderid");
					prefsEditor.commit();
					// 跳转到支付画面
					Intent intent = new Intent(getApplicationContext(), AlipayPayActivity.class);
					// Alipay is the default target, and only the UnionPay and WeChat origins swap
					// the class, so any other payOrigin also lands on Alipay.
					if (payOriginUnionPay == payOrigin) {
						intent.setClass(getApplicationContext(), UnionPayActivity.class);
					} else if (payOriginWechat == payOrigin) {
						intent.setClass(getApplicationContext(), WXPayActivity.class);
					}
					Bundle bundle = new Bundle();
					bundle.putLongArray("albumIdList", albumIds);
					bundle.putString("orderid", orderId);
					bundle.putString("orderNameString", getString(R.string.album_printing));
					bundle.putString("orderDetailString", "Address:" + address + "," + "Name:" + receiverName + ","
							+ "PhoneNumber:" + receiverPhone + ".");
					// Passes the coupon-adjusted double, while the server received the formatted
					// text of the same value.
					bundle.putDouble("totalPrice", totalPrice);
					bundle.putInt("userid", userId);
					bundle.putString("signature", signature);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		client.setParams(requestParams);
		client.setShowProgress(true);
		client.send(purchaseUrl);
	}

	private void bindViews() {
		addressLayout = (RelativeLayout) this.findViewById(R.id.order_finish_layout_address);
		alipayLayout = (RelativeLayout) this.findViewById(R.id.order_finish_layout_alipay);
		wechatLayout = (RelativeLayout) this.findViewById(R.id.order_finish_layout_wechat);
		unionpayLayout = (RelativeLayout) this.findViewById(R.id.order_finish_layout_unionpay);
		testpayLayout = (RelativeLayout) this.findViewById(R.id.order_finish_layout_testpay);
		albumListView = (ListForScrollView) this.findViewById(R.id.order_finish_album_list);
		backButton = (ImageView) this.findViewById(R.id.order_finish_back);
		totalCostView = (TextView) this.findViewById(R.id.order_finish_total_cost);
		addressView = (TextView) this.findViewById(R.id.order_finish_address);
		phoneView = (TextView) this.findViewById(R.id.order_finish_phone);
		nameView = (TextView) this.findViewById(R.id.order_finish_name);
		discountView = (TextView) this.findViewById(R.id.order_finish_discount);
		invoiceView = (TextView) this.findViewById(R.id.order_finish_tv_invoice);// 发票抬头
		invoiceLayout = (LinearLayout) this.findViewById(R.id.order_finish_layout_invoice);
		phoneLayout = (LinearLayout) this.findViewById(R.id.order_finish_layout_phone);
		receiversLayout = (LinearLayout) this.findViewById(R.id.order_finish_layout_receivers);
	}
}
