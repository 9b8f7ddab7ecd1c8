/*
 * Account screen with back, change-password and logout rows. Change password opens ChangePassword
 * with an option extra naming the UPDATE_PASSWORD mode. Logout goes through a confirm dialog, then
 * removes the stored signature, password and sharestring from the wellerel preferences, clears
 * UserInfo, and restarts the task at LoginActivity. The preferences and editor are opened in
 * onCreate, so logout only works once onCreate has run.
 */
package com.wellerel.app;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.wellerel.app.object.UserInfo;
import com.wellerel.app.settings.ChangePassword;

public class AccountActivity extends Activity {

	private RelativeLayout logoutLayout;
	private RelativeLayout passwordLayout;
	private ImageButton backButton;
	private String signature;

	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account);

		findViews();

		prefs = getSharedPreferences("wellerel", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();

		// logout button
		logoutLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLogoutDialog();
			}
		});

		// back button
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Change Password button
		passwordLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AccountActivity.this, ChangePassword.class);

				// put the variable
				Bundle bundle = new Bundle();
				// The mode travels as the enum constant's name string under the key option.
				bundle.putString("option", ChangePassword.PasswordMode.UPDATE_PASSWORD.toString());

				intent.putExtras(bundle);
				startActivity(intent);

			}
		});
	}

	private void showLogoutDialog() {
		new android.support.v7.app.AlertDialog.Builder(this).setTitle(getString(R.string.logout_dialog_title))
				.setMessage(getString(R.string.logout_dialog_message))
				.setPositiveButton(getString(R.string.dialog_confirm), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						logout();
					}
				}).setNegativeButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
			// Cancel adds no action of its own; the button itself dismisses the dialog.
			@Override
			public void onClick(DialogInterface dialog, int which) {}
		}).show();
	}

	private void findViews() {
		logoutLayout = (RelativeLayout) findViewById(R.id.account_logout_layout);
		backButton = (ImageButton) findViewById(R.id.account_titlebar_left);
		passwordLayout = (RelativeLayout) findViewById(R.id.account_password_layout);
	}

	public void logout() {

		// remove the signature and other data at the preferences
		prefsEditor.remove("signature");
		prefsEditor.remove("password");
		prefsEditor.remove("sharestring");
		// commit writes synchronously, so the read on the next line already sees the keys removed.
		prefsEditor.commit();

		// With the key gone, getString returns the default null, which is what lets the login
		// redirect below run.
		signature = prefs.getString("signature", null);

		// remove stored user info
		UserInfo userInfo = new UserInfo();
		userInfo.removeAll(this);

		if (signature == null)// if the signature is null, go to login page
		{
			Intent intent = new Intent();
			// NEW_TASK with CLEAR_TASK drops every activity in the task, so back cannot return to
			// the signed-in screens; NO_HISTORY keeps LoginActivity off the stack once the user
			// leaves it.
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.setClass(getApplicationContext(), LoginActivity.class);
			startActivity(intent);
			finish();

			Log.i("Logout", "signature----->" + signature);
		}
	}
}
