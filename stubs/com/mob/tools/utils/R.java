/* Stand-in for MobTools' R (helper of SMSSDK, not served here): looks up the app's string resources by name. */
package com.mob.tools.utils;

import android.content.Context;

public class R {

	/** The id of the string resource with this name, or 0 if there is none. */
	public static int getStringRes(Context context, String name) {
		return context.getResources().getIdentifier(name, "string", context.getPackageName());
	}
}
