/*
 * Shows one past order passed in as JSON, lists its product lines, and lets the user cancel the
 * order or confirm receipt. onCreate decodes the order into orderInfo. It then binds the views
 * before addProductViews and fillOrderInfo run, because both of those write into the bound views.
 * addProductViews inflates one row per order line and sets the cancel and receive buttons from the
 * order status, while fillOrderInfo fills the header and sums line prices into totalAmount. The
 * two button handlers post the order id with the user's signature and id to URLs from string
 * resources, then close the screen once a reply arrives.
 */
package com.wellerel.app.orders;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wellerel.app.R;
import com.wellerel.app.logic.AppUtils;
import com.wellerel.app.network.JsonHttpClient;
import com.wellerel.app.object.OrderDetailInfo;
import com.wellerel.app.object.OrderHistoryInfo;

import java.lang.reflect.Type;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Expects an intent extra named objectString holding an OrderHistoryInfo as JSON, which is what
 * OrderHistoryActivity sends when a list row is tapped.
 */
public class OrderDetailActivity extends Activity {

    private TextView receiverText, addressText, mobileText, shippingFeeText,
            productPriceText, quantityText, totalPriceText, invoiceText,
            submitDateText, shippingFeeLabel, totalPriceLabel, cancelButton,
            receiveButton;
    private ImageView backButton;
    private LinearLayout productContainer;

    private OrderHistoryInfo orderInfo;
    /**
     * Running sum of the line totals, built only by fillOrderInfo; it starts at zero and is only
     * ever added to, so it relies on fillOrderInfo running once per activity instance.
     */
    private double totalAmount = 0.00d;

    /**
     * Both endpoints come from string resources; receiveOrderUrl goes through
     * JsonHttpClient.resolveUrl before posting, while cancelOrderUrl is handed to
     * JsonHttpClient.send as is.
     */
    private String cancelOrderUrl, receiveOrderUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);

        cancelOrderUrl = getString(R.string.URL_CANCEL_ORDER);
        receiveOrderUrl = getString(R.string.URL_RECEIVE_ORDER);

        // getExtras() must be non-null and carry objectString; the TypeToken gives Gson the target
        // type, so the JSON becomes a new OrderHistoryInfo that every other method reads through
        // orderInfo.
        String objectString = getIntent().getExtras().getString("objectString");
        Gson gson = new Gson();
        Type type = new TypeToken<OrderHistoryInfo>() {
        }.getType();
        orderInfo = gson.fromJson(objectString, type);

        // Order matters here: the views must be bound before the two fill methods write to them,
        // and addProductViews also sets the cancel and receive buttons' visibility.
        bindViews();
        addProductViews();
        fillOrderInfo();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelOrder();
            }
        });

        receiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                receiveOrder();
            }
        });
    }

    private void bindViews() {
        receiverText = (TextView) findViewById(R.id.txtReceiver);
        addressText = (TextView) findViewById(R.id.txtAddress);
        mobileText = (TextView) findViewById(R.id.txtMobile);
        shippingFeeText = (TextView) findViewById(R.id.txtShippingFee);
        productPriceText = (TextView) findViewById(R.id.txtProductPrice);
        quantityText = (TextView) findViewById(R.id.txtQuantity);
        totalPriceText = (TextView) findViewById(R.id.txtTotalPrice);
        invoiceText = (TextView) findViewById(R.id.txtInvoice);
        submitDateText = (TextView) findViewById(R.id.txtSubmitDate);
        cancelButton = (TextView) findViewById(R.id.order_detail_cancel_tv);
        receiveButton = (TextView) findViewById(R.id.order_detail_receive_tv);
        shippingFeeLabel = (TextView) findViewById(R.id.lblShippingFee);
        totalPriceLabel = (TextView) findViewById(R.id.lblTotalPrice);
        backButton = (ImageView) findViewById(R.id.btnBack);

        productContainer = (LinearLayout) findViewById(R.id.containerProductDetail);
    }

    /**
     * Inflates one item_order_detail row per entry in orderInfo.orderlist and appends it to
     * productContainer in list order.
     */
    private void addProductViews() {
        String albumName = "";
        String productName = "";
        String totalPrice = "";
        String quantity = "";
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < orderInfo.orderlist.size(); i++) {
            View view = inflater.inflate(R.layout.item_order_detail, null);

            ImageView picture = (ImageView) view.findViewById(R.id.imgAlbumCover);
            TextView albumLabel = (TextView) view.findViewById(R.id.txtAlbum);
            TextView productLabel = (TextView) view.findViewById(R.id.txtProductName);
            TextView albumNameLabel = (TextView) view.findViewById(R.id.txtAlbumName);
            TextView totalPriceView = (TextView) view.findViewById(R.id.txtProductPrice);
            TextView quantityView = (TextView) view.findViewById(R.id.txtQuantity);
            //fetch image
            if (orderInfo.orderlist.size() > i && !orderInfo.orderlist.get(i).picurl.equalsIgnoreCase("")) {
                // Rows with a non-empty picurl load their cover through the shared ImageLoader
                // instance.
                String path = orderInfo.orderlist.get(i).picurl;//get url
                ImageLoader.getInstance().displayImage(path, picture);
            } else {
                // Without a picture URL the row shows a plain white 460 by 230 bitmap, so every
                // row still has an image.
                Bitmap emptyBitmap = Bitmap.createBitmap(460, 230, Bitmap.Config.ARGB_8888);
                emptyBitmap.eraseColor(Color.WHITE);
                picture.setImageBitmap(emptyBitmap);
            }
            // albumLabel gets the bare album name; the other row labels join a localized caption,
            // two spaces and the value.
            albumName = orderInfo.orderlist.get(i).albumname;
            productName = getString(R.string.order_detail_product_name) + "  "
                    + orderInfo.orderlist.get(i).productname;
            String albumNameTemp = getString(R.string.order_detail_album_name) + "  "
                    + orderInfo.orderlist.get(i).albumname;
            String pricePrefix = getString(R.string.order_detail_product_price)
                    + "  ";
            // Each line price is shown with two decimals after its caption, so 12.5 appears as
            // 12.50.
            totalPrice = pricePrefix
                    + String.format("%.2f", orderInfo.orderlist.get(i).totalprice);
            // printnums is used through toString, so it must be non-null for every line.
            quantity = getString(R.string.order_detail_quantity)
                    + "  " + orderInfo.orderlist.get(i).printnums.toString();

            albumLabel.setText(albumName);
            productLabel.setText(productName);
            albumNameLabel.setText(albumNameTemp);
            totalPriceView.setText(totalPrice);
            quantityView.setText(quantity);

            // Cancel stays as laid out only for status 200, 300 or 301 and is hidden for any other
            // status, for example 600. The check sits inside the loop, so with an empty orderlist
            // neither button is touched and both keep their layout visibility.
            if (orderInfo.status != 200 && orderInfo.status != 300
                    && orderInfo.status != 301) {
                cancelButton.setVisibility(View.GONE);
            }

            // Receive is shown only for status 600; the outcome depends only on the order, not the
            // line, so every pass sets the same state.
            if (orderInfo.status == 600) {
                receiveButton.setVisibility(View.VISIBLE);
            } else {
                receiveButton.setVisibility(View.GONE);
            }

            productContainer.addView(view);
        }
    }

    /**
     * Posts signature, userid and orderid to the cancel URL with a progress indicator. The
     * callback reads the integer code field, where 1 means success and any other value failure,
     * and closes the screen in both cases.
     */
    private void cancelOrder() {
        RequestParams params = new RequestParams();
        params.put("signature", AppUtils.getSignature(this));
        params.put("userid", AppUtils.getUserId(this));
        params.put("orderid", orderInfo.id);

        JsonHttpClient request = new JsonHttpClient(this,
                new JsonHttpClient.SuccessCallback() {
                    @Override
                    public void onSuccess2(JSONObject response) {
                        try {
                            int code = Integer.valueOf(response.getInt("code"));
                            if (code == 1) {
                                Toast.makeText(getBaseContext(),
                                        getString(R.string.success),
                                        Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                Toast.makeText(getBaseContext(),
                                        getString(R.string.fail),
                                        Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        } catch (JSONException e) {
                            // A reply without an integer code ends up here: the error is only
                            // logged and the screen stays open.
                            e.printStackTrace();
                        }
                    }
                });
        request.setParams(params);
        request.setShowProgress(true);
        request.send(cancelOrderUrl);
    }

    /**
     * Confirms receipt by posting the same three fields through a new AsyncHttpClient rather than
     * JsonHttpClient, so no progress indicator is requested and the reply body is never parsed.
     */
    private void receiveOrder() {
        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("signature", AppUtils.getSignature(getBaseContext()));
        params.put("userid", AppUtils.getUserId(getBaseContext()));
        params.put("orderid", orderInfo.id);
        Log.i("CreateAlbum-->params", params.toString());
        httpClient.post(JsonHttpClient.resolveUrl(receiveOrderUrl), params,
                new AsyncHttpResponseHandler() {
                    // Any HTTP success counts as done; unlike cancelOrder, no code field is
                    // checked.
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        Toast.makeText(getBaseContext(),
                                getString(R.string.success), Toast.LENGTH_SHORT)
                                .show();
                        finish();
                    }

                    // Network or HTTP errors show the failure message and also close the screen,
                    // so this handler closes the screen on every outcome.
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        Toast.makeText(getBaseContext(),
                                getString(R.string.fail), Toast.LENGTH_SHORT)
                                .show();
                        finish();
                    }
                });
    }

    /**
     * Adds each line's totalprice into totalAmount and fills the header texts; for example, lines
     * of 10.5 and 4.25 give a total text of 14.75.
     */
    private void fillOrderInfo() {
        for (OrderDetailInfo orderDetail : orderInfo.orderlist) {
            totalAmount += orderDetail.totalprice;
        }

        String receiver = getString(R.string.order_detail_receiver) + "  " + orderInfo.realname;
        String address = getString(R.string.order_detail_address) + "  " + orderInfo.address;
        String mobile = getString(R.string.order_detail_mobile) + "  " + orderInfo.mobile;
        String totalPrice = String.format("%.2f", totalAmount);
        String invoiceId = getString(R.string.order_detail_invoice) + "  " + orderInfo.id;
        String submitDate = getString(R.string.order_detail_submit_date) + "  " + orderInfo.cdate;

        receiverText.setText(receiver);
        addressText.setText(address);
        mobileText.setText(mobile);
        // Shipping is always shown as 0.00 and is not added to totalAmount, so the total equals
        // the sum of the line prices.
        shippingFeeText.setText("0.00");
        invoiceText.setText(invoiceId);
        submitDateText.setText(submitDate);
        totalPriceText.setText(totalPrice);
        shippingFeeLabel.setText(getString(R.string.order_detail_shipping_fee));
        totalPriceLabel.setText(getString(R.string.order_detail_total_price));
    }

}
