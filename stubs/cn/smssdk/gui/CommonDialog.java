/* Stand-in for SMSSDK's CommonDialog (SMS verification screens, not available here): a plain progress dialog. */
package cn.smssdk.gui;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

public class CommonDialog {

	public static Dialog ProgressDialog(Context context) {
		Dialog dialog = new Dialog(context);
		dialog.setContentView(new ProgressBar(context));
		dialog.setCancelable(false);
		return dialog;
	}
}
