/* Stand-in for UnionPay's PayActivity (payment service, not reachable here): answers unpaid ("cancel"). */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class PayActivity extends Activity {

	private static String nextResult = "cancel";

	/** For tests only: the answer of the next payment ("success", "fail" or "cancel"); then "cancel" again. */
	public static void setNextResult(String result) {
		nextResult = result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String result = nextResult;
		nextResult = "cancel";
		Log.i("UPPay", "pay " + getIntent().getStringExtra("orderInfo") + ": " + result);
		Intent data = new Intent();
		data.putExtra("pay_result", result);
		setResult(RESULT_OK, data);
		finish();
	}
}
