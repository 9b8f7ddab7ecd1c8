/* Stand-in for Umeng's MobclickAgent (analytics service, not reachable here): records nothing. */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
