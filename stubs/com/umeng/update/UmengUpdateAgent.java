/* Stand-in for Umeng's UmengUpdateAgent (update service, not reachable here): there is never an update. */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	/** Status handed to the listener: no newer version (0 would mean one exists). */
	private static final int STATUS_NO_UPDATE = 1;

	private static UmengUpdateListener updateListener;

	public static void setDownloadListener(UmengDownloadListener listener) {
		// nothing is ever downloaded
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		// no check goes out on any network
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
		// there is never an update to pop up
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	/** Answers the listener at once: no update. */
	public static void update(Context context) {
		if (updateListener != null) {
			updateListener.onUpdateReturned(STATUS_NO_UPDATE, null);
		}
	}

	public static void silentUpdate(Context context) {
		// no update to fetch
	}

	public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
		// never reached: update() never reports an update
	}
}
