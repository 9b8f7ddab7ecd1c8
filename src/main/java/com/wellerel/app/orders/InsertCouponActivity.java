/*
 * Lets the user type a coupon code, groups it into four characters separated by dashes while
 * typing, and sends it with the order id to the coupon URL. The confirm button is enabled only
 * when the trimmed text is 19 characters long, which is four groups plus three dashes. A
 * TextWatcher records the old length and dash count before each change and decides in
 * onTextChanged whether to reformat. In afterTextChanged it rebuilds the text and moves the cursor
 * past any inserted dashes. A success response shows a toast and closes the screen, and errors
 * show the server's message.
 */
package com.wellerel.app.orders;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.wellerel.app.R;
import com.wellerel.app.logic.AppUtils;
import com.wellerel.app.network.JsonHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class InsertCouponActivity extends Activity {
	private String couponUrl;
	private ImageView backButton;// 返回键
	private EditText couponInput;// 优惠码
	private Button confirmButton;// 确认键
	private String orderId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_insert_coupon);
		couponUrl = getString(R.string.URL_INSERT_COUPON);
		bindViews();
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// The extra key is "orderId"; without extras orderId stays null.
			orderId = extras.getString("orderId");
		}
		setupListeners();
	}

	// 设置监听器
	private void setupListeners() {
		// 输入优惠码，点击确定
		confirmButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String couponCode = couponInput.getText().toString().trim();
				// Repeats the watcher's enable rule, so a click does nothing unless the code has
				// its full grouped length.
				if (couponCode.length() == 19) {
					submitCoupon(couponCode);
				}
			}
		});
		// Starts disabled; only afterTextChanged enables it.
		confirmButton.setEnabled(false);
		confirmButton.setClickable(false);
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		couponInput.addTextChangedListener(new TextWatcher() {

			// State shared by the three callbacks of one edit: previousLength and num are taken
			// before the change, sb holds the new text, and formatting marks whether
			// afterTextChanged should rewrite it.
			int previousLength = 0;
			int currentLength = 0;
			boolean formatting = false;
			int selectionPosition = 0;
			private StringBuffer sb = new StringBuffer();
			int num;
			private char[] chars;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				currentLength = s.length();
				sb.append(s.toString());

				// Reformatting starts only when the length changed, is above 3, and no rewrite is
				// running. The setText from afterTextChanged arrives here with formatting still
				// true, which turns it off so the nested pass does not reformat again.
				if (currentLength != previousLength && currentLength > 3 && !formatting) {
					formatting = true;
				} else {
					formatting = false;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				previousLength = s.length();
				if (sb.length() > 0) {
					sb.delete(0, sb.length());
				}
				// Counts dashes in the text before the edit, for comparison with the dashes
				// inserted later when shifting the cursor.
				this.num = 0;
				for (int i = 0; i < s.length(); i++) {
					if (s.charAt(i) == '-')
						this.num++;
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				int length = couponInput.getText().toString().trim().length();
				Log.e("count", length + "");
				Log.e("String", couponInput.getText().toString().trim());
				if (length == 19) {
					confirmButton.setBackgroundResource(R.drawable.coupon_confirm_red);
					confirmButton.setEnabled(true);
					confirmButton.setClickable(true);
				} else {
					confirmButton.setBackgroundResource(R.drawable.coupon_confirm_gray);
					confirmButton.setEnabled(false);
					confirmButton.setClickable(false);
				}
				if (formatting && couponInput.getText().toString().trim().length() < 20) {
					this.selectionPosition = couponInput.getSelectionEnd();
					int index = 0;
					// Strips every dash so grouping starts again from the bare characters.
					while (index < sb.length()) {
						if (Character.valueOf(sb.charAt(index)).charValue() == '-') {
							sb.deleteCharAt(index);
						} else {
							index++;
						}
					}
					// 每4个字符后插入一个'-'
					int space_number = 0;
					// The bound is re-read on each pass as the inserts grow sb, so dashes land at
					// 4, 9 and 14. A trailing dash appears once a group is complete: typing D
					// after "ABC" gives "ABCD-".
					for (int i = 0; i < sb.length() + 1; i++) {
						if (i % 5 == 4 && i < 19) {
							sb.insert(i, '-');
							space_number++;
						}
					}
					// Moves the cursor right by the extra dashes. In the "ABCD-" example the old
					// text had 0 dashes and one was inserted, so the cursor goes from 4 to 5.
					if (space_number > this.num) {
						this.selectionPosition = this.selectionPosition + space_number - this.num;
					}
					chars = new char[sb.length()];
					sb.getChars(0, sb.length(), chars, 0);
					String str = sb.toString();
					// Clamps the cursor into the new text so setSelection stays within range.
					if (this.selectionPosition > str.length()) {
						this.selectionPosition = str.length();
					} else if (this.selectionPosition < 0) {
						this.selectionPosition = 0;
					}
					// Rewrites only when the formatted string differs from the current text.
					if (s.toString().compareTo(str) != 0) {
						couponInput.setText(str);
						// setText触发afterTextChanged方法，递归结束
					}
					Selection.setSelection(couponInput.getText(), this.selectionPosition);
					formatting = false;
				}
			}
		});
	}

	private void submitCoupon(String couponCode) {
		RequestParams requestParams = new RequestParams();
		requestParams.put("userid", AppUtils.getUserId(getBaseContext()));
		requestParams.put("code", couponCode);
		requestParams.put("orderid", orderId);
		requestParams.put("lang", AppUtils.getLanguageCode(getBaseContext()));

		JsonHttpClient client = new JsonHttpClient(this, new JsonHttpClient.SuccessCallback() {
			@Override
			public void onSuccess2(JSONObject response) {
				try {
					// Code 1 means the coupon was accepted; any other code shows the server's
					// message and keeps the screen open.
					if (response.getInt("code") == 1) {
						Toast.makeText(getBaseContext(), getString(R.string.success), Toast.LENGTH_SHORT).show();
						finish();
					} else {
						String message = response.getString("message");
						if (message != null) {
							Toast.makeText(getBaseContext(), message, Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		client.setFailureCallback(new JsonHttpClient.FailureCallback() {
			@Override
			public void onFailure2(int statusCode, JSONObject response) {
				// A 500 status shows a fixed message, and other failures show the message from the
				// error body.
				if (500 == statusCode) {
					Toast.makeText(getBaseContext(), getString(R.string.message_500), Toast.LENGTH_SHORT).show();
				} else {
					try {
						String message = response.getString("message");
						if (message != null) {
							Toast.makeText(getBaseContext(), message, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		client.setParams(requestParams);
		client.setShowProgress(true);
		client.send(couponUrl);
	}

	private void bindViews() {
		backButton = (ImageView) findViewById(R.id.btn_back);
		couponInput = (EditText) findViewById(R.id.insert_coupon_et);
		confirmButton = (Button) findViewById(R.id.insert_coupon_btn);
	}
}
