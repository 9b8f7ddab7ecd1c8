/* Stand-in for ShareSDK's OnekeyShare (social sharing service, not reachable here): records the share. */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class OnekeyShare {

	private static HashMap<String, Object> lastShare;

	private final HashMap<String, Object> params = new HashMap<String, Object>();

	public void disableSSOWhenAuthorize() {
		params.put("disableSSO", true);
	}

	public void setTitle(String title) {
		params.put("title", title);
	}

	public void setText(String text) {
		params.put("text", text);
	}

	public void setImageUrl(String imageUrl) {
		params.put("imageUrl", imageUrl);
	}

	public void setUrl(String url) {
		params.put("url", url);
	}

	public void setSilent(boolean silent) {
		params.put("silent", silent);
	}

	/** Records the request instead of opening the platform chooser; nothing is sent. */
	public void show(Context context) {
		lastShare = new HashMap<String, Object>(params);
		Log.i("ShareSDK", "share " + lastShare);
	}

	/** The parameters of the last share shown (title, text, imageUrl, url, silent, disableSSO), or null. */
	public static HashMap<String, Object> lastShare() {
		return lastShare;
	}
}
