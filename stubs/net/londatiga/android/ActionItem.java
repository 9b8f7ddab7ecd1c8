/* Stand-in for QuickAction's ActionItem (popup menu library, served by no registry): one entry of the menu. */
package net.londatiga.android;

import android.graphics.drawable.Drawable;

public class ActionItem {

	final int		actionId;
	final String	title;
	final Drawable	icon;

	public ActionItem(int actionId, String title, Drawable icon) {
		this.actionId	= actionId;
		this.title		= title;
		this.icon		= icon;
	}
}
