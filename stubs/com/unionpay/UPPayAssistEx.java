/* Stand-in for UnionPay's UPPayAssistEx (payment service, not reachable here): opens the stand-in pay screen. */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {

	private static final int REQUEST_PAY = 10;

	/** Starts payActivity for a result; it answers with the extra "pay_result". */
	public static void startPayByJAR(Activity activity, Class<?> payActivity, String spId, String sysProvider,
			String orderInfo, String mode) {
		Intent intent = new Intent(activity, payActivity);
		intent.putExtra("orderInfo", orderInfo);
		intent.putExtra("mode", mode);
		activity.startActivityForResult(intent, REQUEST_PAY);
	}
}
