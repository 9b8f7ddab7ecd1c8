package com.wellerel.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.f.a.b.g.a_2;
import com.f.a.b.g.b;
import com.f.a.b.g.c;
import com.wellerel.app.R;

public class WXPayEntryActivity extends Activity implements b {
	private a_2 wxApi;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);

		wxApi = c.a(this, "");
		wxApi.a(getIntent(), this);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		setIntent(intent);
		wxApi.a(intent, this);
	}

	@Override
	public void a(com.f.a.b.d.a_2 req) {
	}

	@Override
	public void a(com.f.a.b.d.b resp) {
		Log.d("WXPayEntryActivity", "onPayFinish, errCode = " + resp.a);

		int type = resp.a();
		if (type == 5) {
			if (resp.a == 0) {
				// 支付成功
				Toast.makeText(this.getBaseContext(),
						this.getString(R.string.pay_success),
						Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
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
