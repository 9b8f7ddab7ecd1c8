/*
 * Receives WeChat's responses. onCreate and onNewIntent pass each delivering intent to
 * IWXAPI.handleIntent, which calls onResp. A pay response shows a toast, then starts WXPayActivity
 * with flag 0 for ERR_OK or 1 for any other code, and finishes this activity.
 */
package com.wellerel.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.wellerel.app.R;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI wxApi;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);

		wxApi = WXAPIFactory.createWXAPI(this, "");
		wxApi.handleIntent(getIntent(), this);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Keeps getIntent current, so later reads see this delivery rather than the one from
		// onCreate.
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}

	/**
	 * Requests from WeChat are ignored; only responses are acted on.
	 */
	@Override
	public void onReq(com.tencent.mm.opensdk.modelbase.BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d("WXPayEntryActivity", "onPayFinish, errCode = " + resp.errCode);

		int type = resp.getType();
		// Responses of any other type are only logged, and the activity stays open.
		if (type == ConstantsAPI.COMMAND_PAY_BY_WX) {
			if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
				// 支付成功
				Toast.makeText(this.getBaseContext(),
						this.getString(R.string.pay_success),
						Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// Read by WXPayActivity.onNewIntent, where 0 triggers the server notification.
				bundle.putInt("flag", 0);
				intent.setClass(this.getApplicationContext(),
						WXPayActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			} else {
				// 支付失败
				Toast.makeText(this.getBaseContext(),
						this.getString(R.string.pay_fail), Toast.LENGTH_LONG)
						.show();
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("flag", 1);
				intent.setClass(this.getApplicationContext(),
						WXPayActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}
		}
	}
}
