/* Stand-in for ShareSDK (social sharing service, not reachable here): nothing to set up. */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
		// no service to connect to
	}

	public static void stopSDK(Context context) {
		// nothing was started
	}
}
