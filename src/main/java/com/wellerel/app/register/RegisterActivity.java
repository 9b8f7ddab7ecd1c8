/*
 * Runs phone-number sign-up: the user enters an 11-digit number and a password, requests an SMS
 * code through SMSSDK, types the code, and on successful verification the password's MD5 hash and
 * the number are posted to the registration URL. SMSSDK reports both the send and the verify
 * outcome through one EventHandler, which routes them to handlers that re-post their view work
 * through UIHandler. TextWatchers on the three fields enable the two buttons, while a one-second
 * self-rescheduling task counts down until a new code may be requested. Every exit, including a
 * finished registration, goes to LoginActivity and finishes this screen.
 */
package com.wellerel.app.register;

import static com.mob.tools.utils.R.getStringRes;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.OnSendMessageHandler;
import cn.smssdk.SMSSDK;
import cn.smssdk.gui.CommonDialog;
import cn.smssdk.utils.SMSLog;

import com.loopj.android.http.RequestParams;
import com.mob.tools.utils.UIHandler;
import com.wellerel.app.LoginActivity;
import com.wellerel.app.R;
import com.wellerel.app.network.JsonHttpClient;
import com.wellerel.app.network.KeyboardUtils;
import com.wellerel.app.network.Md5Utils;
import com.wellerel.app.logic.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends Activity {

    private String registerUrl;
    /**
     * Seconds left before the code button re-enables; the countdown task decrements it once per
     * tick and resets it to 60 when it reaches zero.
     */
    private int countdownSeconds = 60;
    /**
     * Replaced on each submit, and dismissed by whichever SMSSDK result handler runs next.
     */
    private Dialog progressDialog;
    private String deviceId;
    private String phoneNumber;
    private ImageButton backButton;

    private EditText phoneEditText;
    private EditText passwordEditText;
    private EditText verificationEditText;
    private Button getCodeButton;
    private Button submitButton;
    private CheckBox agreeCheckBox;
    private TextView termText;

    private EventHandler eventHandler;
    /**
     * When true, the next tap on the eye button reveals the password; each tap flips it.
     */
    private Boolean passwordVisible = true;
    private OnSendMessageHandler sendMessageHandler;
    private ImageButton togglePasswordButton;

    /**
     * Wiring order matters: views are looked up first, then SMSSDK is initialised before its event
     * handler is registered, and buttons are disabled only after listeners are attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        registerUrl = getString(R.string.URL_USER_REGISTER);

        // The line number, when the telephony service reports one, is used only to pre-fill the
        // phone field.
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        deviceId = telephonyManager.getDeviceId();
        phoneNumber = telephonyManager.getLine1Number();

        initViews();
        // Strips a leading +86 or 86, dashes and plus signs, then pre-fills only an 11-digit
        // result; for example "+86123-4567-8901" becomes "12345678901".
        if (phoneNumber != null) {
            phoneNumber = phoneNumber.replaceAll("^(\\+86)", "");
            phoneNumber = phoneNumber.replaceAll("^(86)", "");
            phoneNumber = phoneNumber.replaceAll("-", "");
            phoneNumber = phoneNumber.replaceAll("\\+", "");
            phoneNumber = phoneNumber.trim();
            if (phoneNumber.length() == 11) {
                phoneEditText.setText(phoneNumber);
            }
        }


        // Index 0 and 1 of the returned array are passed as the two SDK credentials.
        String[] SMSCode = AppUtils.getSmsCredentials(getApplicationContext());
        SMSSDK.initSDK(this, SMSCode[0], SMSCode[1]);
        setupListeners();
        // Must follow setupListeners, because attaching an OnClickListener makes a view clickable
        // again.
        disableButtons();
        termText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty string from the asset read means no dialog is shown; otherwise the text
                // is rendered as HTML inside an inflated layout.
                String tnc = AppUtils.readAssetFile(getBaseContext(),getString(R.string.User_TNC_Path));
                if (!tnc.equalsIgnoreCase("")){
                    LayoutInflater inflater =(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View view1 = inflater.inflate(R.layout.register_tnc, null);
                    TextView text = (TextView)view1.findViewById(R.id.txtContent);
                    text.setText(Html.fromHtml(tnc));
                    AlertDialog.Builder builder = new AlertDialog.Builder(RegisterActivity.this)
                            .setView(view1);
                    builder.show();
                }
            }
        });

    }

    private void disableButtons() {
        getCodeButton.setClickable(false);
        submitButton.setClickable(false);
    }

    /**
     * Both SMS outcomes arrive through one handler and are split by event type; any other event
     * type is ignored.
     */
    private void setupListeners() {
        eventHandler = new EventHandler() {
            public void afterEvent(final int event, final int result, Object data) {
                if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                    handleVerifyCodeResult(result, data);
                } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                    handleSendCodeResult(result, data);
                }
            }
        };
        SMSSDK.registerEventHandler(eventHandler);

        togglePasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer startVal = passwordEditText.getInputType();

                // The input type is switched between visible and masked password variants, with
                // the eye icon updated to match.
                if (passwordVisible) {
                    passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passwordVisible = false;
                    togglePasswordButton.setImageResource(R.drawable.forget_eye_true);
                } else {
                    passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordVisible = true;
                    togglePasswordButton.setImageResource(R.drawable.forget_eye_false);
                }
                // Changing the input type resets the cursor, so it is moved back to the end of the
                // text.
                passwordEditText.setSelection(passwordEditText.getText().length());
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToLogin();
            }
        });


        getCodeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A blank phone field makes the tap do nothing; no network shows a toast and
                // leaves everything editable.
                if (!phoneEditText.getText().toString().trim().equalsIgnoreCase("")) {
                    if (AppUtils.isNetworkAvailable(getBaseContext())) {
                        // Phone and password are locked and greyed so the values verified later
                        // match the number the code was sent to.
                        phoneEditText.setFocusable(false);
                        phoneEditText.setFocusableInTouchMode(false);
                        phoneEditText.setTextColor(getResources().getColor(R.color.gray_font));

                        passwordEditText.setFocusable(false);
                        passwordEditText.setFocusableInTouchMode(false);
                        passwordEditText.setTextColor(getResources().getColor(R.color.gray_font));
                        KeyboardUtils.hideKeyboard(passwordEditText,getBaseContext());

                        verificationEditText.setHint(R.string.forget_password_insert_verification);
                        verificationEditText.setFocusable(true);
                        verificationEditText.setFocusableInTouchMode(true);

                        // The country code is fixed at "86"; the outcome arrives later in
                        // handleSendCodeResult.
                        SMSSDK.getVerificationCode("86", phoneEditText.getText().toString().trim().trim(), sendMessageHandler);
                        getCodeButton.setEnabled(false);
                        getCodeButton.setBackgroundResource(R.drawable.bg_gray_4dp);
                        getCodeButton.setText(countdownSeconds + "s");
                        // The countdown restarts from 60 on each request, ticking one second after
                        // this tap.
                        countdownSeconds = 60;
                        startCountdown();

                    } else {
                        Toast.makeText(getBaseContext(),getString(R.string.no_internet_connetion_msg),Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (agreeCheckBox.isChecked()) {
                    // Any previous progress dialog is dismissed before a new one is created, so at
                    // most one is showing.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    progressDialog = CommonDialog.ProgressDialog(RegisterActivity.this);
                    if (progressDialog != null) {
                        progressDialog.show();
                    }
                    // Verification runs in the SDK; the result comes back through
                    // handleVerifyCodeResult, which alone triggers registration.
                    SMSSDK.submitVerificationCode("86", phoneEditText.getText().toString().trim(), verificationEditText
                            .getText().toString().trim());
                } else {
                    Toast.makeText(getBaseContext(),getString(R.string.register_error_agree_to_term),Toast.LENGTH_SHORT).show();
                }
            }
        });

        phoneEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The code button turns active only with an 11-character phone and a password of
                // at least 6 characters after trimming; the password watcher applies the same rule
                // so editing either field re-evaluates it.
                if (passwordEditText.getText().toString().trim().length() > 5 && phoneEditText.getText().toString().trim().length() == 11) {
                    getCodeButton.setBackgroundResource(R.drawable.bg_wellerel_4dp);
                    getCodeButton.setClickable(true);
                } else {
                    getCodeButton.setBackgroundResource(R.drawable.bg_gray_4dp);
                    getCodeButton.setClickable(false);
                }
            }

        });

        passwordEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (passwordEditText.getText().toString().trim().length() > 5 && phoneEditText.getText().toString().trim().length() == 11) {
                    getCodeButton.setBackgroundResource(R.drawable.bg_wellerel_4dp);
                    getCodeButton.setClickable(true);
                } else {
                    getCodeButton.setBackgroundResource(R.drawable.bg_gray_4dp);
                    getCodeButton.setClickable(false);
                }
            }

        });

        verificationEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Submit becomes tappable once the trimmed code has at least 4 characters.
                if (verificationEditText.getText().toString().trim().length() > 3) {
                    submitButton.setClickable(true);
                    submitButton.setBackgroundResource(R.drawable.bg_wellerel_4dp);
                } else {
                    submitButton.setClickable(false);
                    submitButton.setBackgroundResource(R.drawable.bg_gray_4dp);
                }
            }

        });

    }

    /**
     * Re-posts through postToUiThread so the dialog and fields are touched from the UIHandler's
     * thread, not the SDK callback's.
     */
    private void handleVerifyCodeResult(final int result, Object data) {
        postToUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // On success the username is the trimmed phone text while the password is hashed
                // untrimmed.
                if (result == SMSSDK.RESULT_COMPLETE) {
                    String username = phoneEditText.getText().toString().trim();
                    String userPass = Md5Utils.md5(passwordEditText.getText().toString());
                    registerUser(username,userPass);
                } else {
                    ((Throwable) data).printStackTrace();
                    // The string is looked up by resource name; a non-positive id means it was not
                    // found and no toast appears.
                    int resId = getStringRes(getApplicationContext(), "smssdk_virificaition_code_wrong");
                    if (resId > 0) {
                        Toast.makeText(getApplicationContext(), resId, Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });
    }

    /**
     * On success a "code sent" toast is shown; on failure the throwable's message is tried as JSON
     * first.
     */
    private void handleSendCodeResult(final int result, final Object data) {
        postToUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (result == SMSSDK.RESULT_COMPLETE) {
                    int resId = getStringRes(getApplicationContext(), "smssdk_virificaition_code_sent");
                    if (resId > 0) {
                        Toast.makeText(getApplicationContext(), resId, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    ((Throwable) data).printStackTrace();

                    Throwable throwable = (Throwable) data;
                    try {
                        // A non-empty "detail" field from that JSON is shown and ends the handler;
                        // a parse failure is logged and falls through.
                        JSONObject object = new JSONObject(throwable.getMessage());
                        String des = object.optString("detail");

                        if (!TextUtils.isEmpty(des)) {
                            Toast.makeText(getApplicationContext(), des, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } catch (JSONException e) {
                        SMSLog.getInstance().w(e);
                    }

                    // Fallback used when the message is not JSON or has no detail text.
                    int resId = getStringRes(getApplicationContext(), "smssdk_network_error");
                    if (resId > 0) {
                        Toast.makeText(getApplicationContext(), resId, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Schedules one tick after 1000 ms; each tick reschedules itself until the counter hits zero,
     * so a 60-second start yields 59 updates of "Ns" and a final reset.
     */
    private void startCountdown() {
        postToUiThreadDelayed(new Runnable() {
            public void run() {
                countdownSeconds--;
                // At zero the button is restored, the counter is reset for the next request, and
                // the phone and password fields become focusable again.
                if (countdownSeconds == 0) {
                    int resId = getStringRes(getApplicationContext(), "smssdk_unreceive_identify_code");
                    if (resId > 0) {
                        getString(resId, countdownSeconds);

                    }
                    getCodeButton.setBackgroundResource(R.drawable.bg_wellerel_4dp);
                    getCodeButton.setText(getString(R.string.forget_password_get_verificatin));
                    getCodeButton.setEnabled(true);
                    countdownSeconds = 60;
                    phoneEditText.setFocusable(true);
                    phoneEditText.setFocusableInTouchMode(true);
                    passwordEditText.setFocusable(true);
                    passwordEditText.setFocusableInTouchMode(true);

                } else {
                    getCodeButton.setText(countdownSeconds + "s");
                    // Passing this same Runnable keeps one chain of ticks alive.
                    postToUiThreadDelayed(this, 1000);
                }
            }
        }, 1000);
    }

    /**
     * Wraps the Runnable in a Handler.Callback and sends an empty message with what 0 through
     * UIHandler; returning false reports the message as not fully handled.
     */
    public void postToUiThread(final Runnable run) {
        Handler.Callback callback = new Handler.Callback() {
            public boolean handleMessage(Message msg) {
                run.run();
                return false;
            }
        };
        UIHandler.sendEmptyMessage(0, callback);
    }

    /**
     * Same as postToUiThread, but the message is delivered after the given delay in milliseconds.
     */
    public void postToUiThreadDelayed(final Runnable run, long delay) {
        Handler.Callback callback = new Handler.Callback() {
            public boolean handleMessage(Message msg) {
                run.run();
                return false;
            }
        };
        UIHandler.sendEmptyMessageDelayed(0, delay, callback);
    }

    /**
     * Sends username, hashed password and the app language code to the registration URL; the reply
     * is handled in onSuccess2.
     */
    public void registerUser(String username,String userpass){
        RequestParams params  = new RequestParams();

        params.put("username",username);
        params.put("password", userpass);
        params.put("lang", AppUtils.getLanguageCode(getApplicationContext()));

        JsonHttpClient.SuccessCallback callback = new JsonHttpClient.SuccessCallback() {
            @Override
            public void onSuccess2(JSONObject obj){
                try {
                    // A code of 1 counts as success; any other code shows the server's "message"
                    // text, and both paths go to the login screen.
                    if (obj.getInt("code") == 1) {
                        try {
                            Toast.makeText(getApplicationContext(), getString(R.string.register_success), Toast.LENGTH_LONG).show();
                            navigateToLogin();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), obj.getString("message"), Toast.LENGTH_SHORT).show();
                        navigateToLogin();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        };
        JsonHttpClient client = new JsonHttpClient(this, callback);
        client.setParams(params);
        client.send(registerUrl);
    }

    /**
     * Starts LoginActivity and finishes this one so back navigation does not return here.
     */
    private void navigateToLogin() {
        Intent i = new Intent();
        i.setClass(getApplicationContext(), LoginActivity.class);
        startActivity(i);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes every registered SMSSDK handler, not just this screen's one.
        SMSSDK.unregisterAllEventHandler();
    }

    /**
     * Back goes to the login screen rather than the default back behaviour.
     */
    @Override
    public void onBackPressed() {
        navigateToLogin();
    }

    /**
     * Must run before any listener setup or pre-filling, since those use these view references; it
     * also creates an initial progress dialog.
     */
    public void initViews(){
        backButton = (ImageButton) findViewById(R.id.btnBack);
        progressDialog = CommonDialog.ProgressDialog(this);
        phoneEditText = (EditText) findViewById(R.id.register_phone_et);
        passwordEditText = (EditText) findViewById(R.id.register_password_et);
        verificationEditText = (EditText) findViewById(R.id.register_verification_et);
        getCodeButton = (Button) findViewById(R.id.register_get_code_btn);
        submitButton = (Button) findViewById(R.id.btnSubmit);
        agreeCheckBox = (CheckBox) findViewById(R.id.register_checkbox);
        termText = (TextView) findViewById(R.id.register_term_text);
        togglePasswordButton = (ImageButton) findViewById(R.id.register_ShowHidePassword_ib);

    }

}
