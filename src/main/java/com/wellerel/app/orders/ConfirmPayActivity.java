/*
 * Shows the amount due and starts the payment screen the user picks, handing it the order data
 * this screen was started with. onCreate reads the order id and total from the extras, then wires
 * the clicks. WeChat and UnionPay open their screens at once, while Alipay first asks the pay-type
 * endpoint through requestPayment. Each click sets payOrigin before the shared class choice reads
 * it, and the whole extras bundle is forwarded unchanged.
 */
package com.wellerel.app.orders;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.wellerel.app.R;
import com.wellerel.app.alipay.AlipayPayActivity;
import com.wellerel.app.logic.AppUtils;
import com.wellerel.app.network.JsonHttpClient;
import com.wellerel.app.unionpay.UnionPayActivity;
import com.wellerel.app.wxapi.WXPayActivity;

import org.json.JSONObject;

public class ConfirmPayActivity extends Activity {
    private RelativeLayout wechatLayout,unionPayLayout,alipayLayout;
    private TextView amountView;
    private ImageView backButton;
    
    private String payTypeUrl;
    
    /**
     * Codes for the three pay methods; payOrigin holds one of them and requestPayment sends it as
     * "payorigin".
     */
    private final int payTypeUnionPay = 1;
    private final int payTypeAlipay = 2;
    private final int payTypeWechat = 3;
    
    private int payOrigin;
    private String orderId;
    /**
     * Boxed, so the amount view shows Double's own text form; for example, 42.5 appears as "42.5"
     * followed by the currency string.
     */
    private Double totalPrice;
    /**
     * Kept whole so each payment screen receives every extra ConfirmOrderActivity added, including
     * the album ids and the order strings.
     */
    private Bundle orderExtras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_pay);
        
        payTypeUrl = getString(R.string.URL_REQUEST_PAYTYPE);
        
        bindViews();
        orderExtras = getIntent().getExtras();
        if(orderExtras != null){
            orderId = orderExtras.getString("orderid","");
            totalPrice = orderExtras.getDouble("totalPrice", 0d);
            
        }
        
        // Must come after reading the extras, because it writes totalPrice into the amount view.
        bindClickListeners();
    }
    
    /**
     * 请求客户端应该启用哪种支付方式
     */
    private void requestPayment(){
        // Needs an order id and a non-zero total; otherwise only a failure toast is shown.
        if(!orderId.equals("") && totalPrice != 0){
            RequestParams params = new RequestParams();
            params.put("orderid", orderId);
            params.put("signature", AppUtils.getSignature(getBaseContext()));
            params.put("userid", AppUtils.getUserId(getBaseContext()));
            params.put("payorigin", payOrigin);
            
            JsonHttpClient payTypeClient = new JsonHttpClient(ConfirmPayActivity.this, new JsonHttpClient.SuccessCallback() {
                
                @Override
                public void onSuccess2(JSONObject result) {
                    if(result != null){
                        // Alipay is the default target and the checks switch it for the other
                        // codes, so with payOrigin 2 the Alipay screen opens.
                        Intent intent = new Intent(getApplicationContext(), AlipayPayActivity.class);
                        if(payTypeUnionPay == payOrigin){
                            intent.setClass(getApplicationContext(), UnionPayActivity.class);
                        }else if(payTypeWechat == payOrigin){
                            intent.setClass(getApplicationContext(), WXPayActivity.class);
                        }
                        
                        intent.putExtras(orderExtras);
                        startActivity(intent);
                    }
                }
            });
            payTypeClient.setParams(params);
            payTypeClient.send(payTypeUrl);
        }else{
            Toast.makeText(getBaseContext(), getString(R.string.fail), Toast.LENGTH_SHORT).show();
        }
    }

    private void bindClickListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        amountView.setText(totalPrice+getString(R.string.app_yuan));
        
        wechatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                payOrigin = payTypeWechat;
                
                // payOrigin was just set to the WeChat code, so the checks below always pick
                // WXPayActivity, and no server request is made for this method.
                Intent intent = new Intent(getApplicationContext(), AlipayPayActivity.class);
                
                if(payTypeUnionPay == payOrigin){
                    intent.setClass(getApplicationContext(), UnionPayActivity.class);
                }else if(payTypeWechat == payOrigin){
                    intent.setClass(getApplicationContext(), WXPayActivity.class);
                }
                
                intent.putExtras(orderExtras);
                startActivity(intent);
            }
        });
        
        unionPayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Follows the WeChat pattern: UnionPayActivity is always picked, without a server
                // request.
                payOrigin = payTypeUnionPay;
                Intent intent = new Intent(getApplicationContext(), AlipayPayActivity.class);
                
                if(payTypeUnionPay == payOrigin){
                    intent.setClass(getApplicationContext(), UnionPayActivity.class);
                }else if(payTypeWechat == payOrigin){
                    intent.setClass(getApplicationContext(), WXPayActivity.class);
                }
                intent.putExtras(orderExtras);
                
                startActivity(intent);
            }
        });
        
        alipayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Only this option goes through requestPayment, which opens the Alipay screen once
                // the server returns a non-null reply.
                payOrigin = payTypeAlipay;
                requestPayment();
            }
        });
    }

    private void bindViews() {
        backButton = (ImageView) findViewById(R.id.btn_back);
        amountView = (TextView) findViewById(R.id.confirm_pay_amount_tv);
        
        alipayLayout = (RelativeLayout) findViewById(R.id.confirm_pay_alipay_layout);
        unionPayLayout = (RelativeLayout) findViewById(R.id.confirm_pay_unionpay_layout);
        wechatLayout = (RelativeLayout) findViewById(R.id.confirm_pay_wechat_layout);
    }
}
