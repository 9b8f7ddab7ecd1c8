/*
 * Shows or hides the soft keyboard for an EditText through the system InputMethodManager.
 */
package com.wellerel.app.network;

import android.content.Context;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {
	public static void showKeyboard(EditText input, Context context){
		InputMethodManager inputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Both calls pass SHOW_FORCED; the second toggles the keyboard state through the
			// manager.
			inputMethodManager.showSoftInput(input, InputMethodManager.SHOW_FORCED);
			inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}
	
	public static void hideKeyboard(EditText input, Context context){
		InputMethodManager inputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		// Hiding uses the field's window token, so the field has to be attached to a window for
		// this to reach its keyboard.
		if (inputMethodManager.isActive()){
			inputMethodManager.hideSoftInputFromWindow(input.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			Log.i("closeKeybord", "ok");
		}
	}
}
