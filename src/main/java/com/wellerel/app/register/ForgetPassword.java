/*
 * Drives a password reset by SMS code: the user enters a phone number and a new password, requests
 * a code through SMSSDK, then submits phone, code and the MD5 of the password to a server URL,
 * returning to LoginActivity when the server answers with code 1. SMSSDK results come back through
 * one registered EventHandler, which hands them to result handlers that re-post their work through
 * UIHandler before touching views. The countdown field is shared between the get-code click
 * handler and a self-reposting runnable that re-enables the button and input fields when it
 * reaches zero. onCreate must build the views before listeners are attached, and onDestroy
 * unregisters the SDK handlers.
 */
package com.wellerel.app.register;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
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

/**
 * Screen state lives in view fields filled by initViews; every listener and result handler reads
 * them, so they must be set before setListeners runs.
 */
public class ForgetPassword extends Activity{


    private EditText phoneEditText;
    private EditText passwordEditText;
    private EditText verificationEditText;
    private ImageButton showHidePasswordButton;
    private Button getCodeButton;
    private Button submitButton;
    private ImageButton backButton;
    /**
     * Read from the URL_FORGET_PASSWORD string resource each time resetPassword runs.
     */
    private String forgetPasswordUrl;

    /**
     * First created in initViews, replaced on every submit click, and dismissed by the send,
     * verify and server-response handlers whenever it is showing.
     */
    private Dialog progressDialog;
    /**
     * True while the password field is masked; the eye button flips it together with the input
     * type and icon.
     */
    private Boolean passwordHidden = true;
    private EventHandler eventHandler;
    private OnSendMessageHandler sendMessageHandler;
    /**
     * Seconds left before a new code may be requested; startCountdown lowers it once per second
     * and sets it back to 60 when it reaches zero.
     */
    private int countdown = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        // Must come before setListeners, which dereferences every view field.
        initViews();

        // Elements 0 and 1 of the returned array are passed as the two credential arguments of
        // SMSSDK.initSDK.
        String[] credential = AppUtils.getSmsCredentials(getApplicationContext());
        SMSSDK.initSDK(this, credential[0], credential[1]);

        setListeners();
        // Both buttons start unclickable; only the text watchers below make them clickable again.
        disableButtons();
    }

    private void disableButtons() {
        getCodeButton.setClickable(false);
        submitButton.setClickable(false);
    }

    private void setListeners() {
        // i is the SMSSDK event type, i2 its result code and o its payload; events other than code
        // submission and code request are ignored.
        eventHandler= new EventHandler(){
            @Override
            public void afterEvent(int i, int i2, Object o) {
                if (i == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                    handleVerifyResult(i2, o);
                }else if (i == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                    handleSendResult(i2, o);
                }
            }
        };
        SMSSDK.registerEventHandler(eventHandler);


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToLogin();
            }
        });

        showHidePasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer  lastType = passwordEditText.getInputType();
                if(passwordHidden==true ){
                    // Each input type combines TYPE_CLASS_TEXT with a password variation, visible
                    // or masked, so the field stays a text field in both states.
                    passwordEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    passwordHidden = false;
                    showHidePasswordButton.setImageResource(R.drawable.forget_eye_true);
                }
                else
                {
                    passwordEditText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    passwordHidden = true;
                    showHidePasswordButton.setImageResource(R.drawable.forget_eye_false);
                }

                // Puts the caret after the last character once the input type has changed.
                passwordEditText.setSelection(passwordEditText.getText().length());
            }
        });

        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                {
                    // With an empty or whitespace-only phone number the click does nothing and
                    // shows no message.
                    if(!phoneEditText.getText().toString().trim().equalsIgnoreCase(""))
                    {
                        if(AppUtils.isNetworkAvailable(getBaseContext())) {
                            // Locks and greys the phone and password fields so the code is
                            // requested for the number that will later be submitted;
                            // startCountdown unlocks them when the timer runs out.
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
                            // The outcome arrives later as EVENT_GET_VERIFICATION_CODE in
                            // eventHandler and is shown by handleSendResult.
                            SMSSDK.getVerificationCode("86", phoneEditText.getText().toString().trim().trim(), sendMessageHandler);
                            getCodeButton.setEnabled(false);
                            getCodeButton.setBackgroundResource(R.drawable.bg_gray_4dp);
                            // The label shows the field's current value, normally 60 because
                            // startCountdown resets it on finishing; the field is then set to 60
                            // before ticking starts.
                            getCodeButton.setText(countdown + "s");
                            countdown = 60;
                            startCountdown();
                        }else {
                            Toast.makeText(getBaseContext(),getString(R.string.no_internet_connetion_msg),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                {
                    {
                        // Dismissing any dialog still on screen before creating a new one keeps at
                        // most one progress dialog visible.
                        if(progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        progressDialog = CommonDialog.ProgressDialog(ForgetPassword.this);
                        if(progressDialog != null)
                        {
                            progressDialog.show();
                        }

                        String phone=phoneEditText.getText().toString().trim();
                        String code=verificationEditText.getText().toString().trim();
                        // Only the MD5 digest of the untrimmed password is sent, while the length
                        // check below uses the trimmed text.
                        String password = Md5Utils.md5(passwordEditText.getText().toString());
                        // A request goes out only for a non-empty phone and a trimmed password of
                        // at least the password_min_length resource; a shorter password shows a
                        // toast instead.
                        if(!phoneEditText.getText().toString().equalsIgnoreCase(""))
                        {
                            if(passwordEditText.getText().toString().trim().length() < getResources().getInteger(R.integer.password_min_length)){
                                Toast.makeText(getApplicationContext(), getString(R.string.login_password_min_length_msg), Toast.LENGTH_SHORT).show();
                            }else {
                                resetPassword("86", phone, code, password);
                            }
                        }
                    }
                }
            }
        });

        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The get-code button becomes clickable only when the trimmed password has more
                // than 5 characters and the trimmed phone has exactly 11, e.g. a 6-character
                // password and an 11-digit number; the same test runs in both watchers so editing
                // either field re-evaluates it.
                if(passwordEditText.getText().toString().trim().length() > 5 && phoneEditText.getText().toString().trim().length() == 11 ){
                    getCodeButton.setBackgroundResource(R.drawable.bg_wellerel_4dp);
                    getCodeButton.setClickable(true);
                }else {
                    getCodeButton.setBackgroundResource(R.drawable.bg_gray_4dp);
                    getCodeButton.setClickable(false);
                }
            }
        });

        passwordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(passwordEditText.getText().toString().trim().length() > 5 && phoneEditText.getText().toString().trim().length() == 11 ){
                    getCodeButton.setBackgroundResource(R.drawable.bg_wellerel_4dp);
                    getCodeButton.setClickable(true);
                }else {
                    getCodeButton.setBackgroundResource(R.drawable.bg_gray_4dp);
                    getCodeButton.setClickable(false);
                }
            }
        });

        verificationEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Submit becomes clickable once the trimmed code has more than 3 characters, i.e.
                // 4 or more.
                if(verificationEditText.getText().toString().trim().length() > 3 ){
                    submitButton.setClickable(true);
                    submitButton.setBackgroundResource(R.drawable.bg_wellerel_4dp);
                }else {
                    submitButton.setClickable(false);
                    submitButton.setBackgroundResource(R.drawable.bg_gray_4dp);

                }
            }
        });
    }

    /**
     * On RESULT_COMPLETE the activity simply finishes; otherwise the payload is treated as a
     * Throwable and a wrong-code message is looked up by resource name, with no toast when the
     * lookup returns 0 or less.
     */
    private void handleVerifyResult(final int result, final Object data) {
        postToUi(new Runnable() {
            @Override
            public void run() {

                if(progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (result == SMSSDK.RESULT_COMPLETE) {
                    finish();
                }else {
                    ((Throwable) data).printStackTrace();
                    int resId = com.mob.tools.utils.R.getStringRes(getApplicationContext(), "smssdk_virificaition_code_wrong");
                    if (resId > 0) {
                        Toast.makeText(getApplicationContext(), resId, Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });

    }

    /**
     * On failure the exception message is parsed as JSON and a non-empty "detail" field is shown
     * and ends the handler; if parsing fails or the detail is empty, the generic network-error
     * string is shown instead.
     */
    private void handleSendResult(final int result, final Object data) {
        postToUi(new Runnable() {
            @Override
            public void run() {
                if(progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (result == SMSSDK.RESULT_COMPLETE ){
                    int resId = com.mob.tools.utils.R.getStringRes(getApplicationContext(), "smssdk_virificaition_code_sent");
                    if (resId > 0) {
                        Toast.makeText(getApplicationContext(), resId, Toast.LENGTH_SHORT).show();
                    }

                }else{
                    ((Throwable) data).printStackTrace();
                    Throwable throwable = (Throwable) data;
                    String str = throwable.getMessage();
                    try {
                        JSONObject object = new JSONObject(str);
                        String detail = object.optString("detail");
                        if (!TextUtils.isEmpty(detail)) {
                            Toast.makeText(getApplicationContext(), detail, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } catch (JSONException e) {
                        SMSLog.getInstance().w(e);
                    }

                    int resId = com.mob.tools.utils.R.getStringRes(getApplicationContext(), "smssdk_network_error");
                    if (resId > 0) {
                        Toast.makeText(getApplicationContext(), resId, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Each tick runs 1000 ms after the previous one, so from 60 the label reads 59s, 58s and so
     * on, and on the sixtieth tick the counter hits 0, the button gets its original text and
     * colour back and the phone and password fields become editable again.
     */
    private void startCountdown() {
        postToUiDelayed(new Runnable() {
            @Override
            public void run() {
                --countdown;
                if(countdown == 0){
                    int resId = com.mob.tools.utils.R.getStringRes(getApplicationContext(), "smssdk_unreceive_identify_code");
                    if (resId > 0) {
                        getString(resId, countdown);
                    }
                    getCodeButton.setBackgroundResource(R.drawable.bg_wellerel_4dp);
                    getCodeButton.setText(getString(R.string.forget_password_get_verificatin));
                    getCodeButton.setEnabled(true);
                    countdown = 60;
                    phoneEditText.setFocusable(true);
                    phoneEditText.setFocusableInTouchMode(true);
                    passwordEditText.setFocusable(true);
                    passwordEditText.setFocusableInTouchMode(true);
                }else {
                    getCodeButton.setText(countdown + "s");
                    // Reposting this same runnable keeps the chain going until the counter reaches
                    // zero.
                    postToUiDelayed(this, 1000);
                }
            }
        }, 1000);
    }

    /**
     * Runs r inside a Handler.Callback passed to UIHandler with message code 0, which is how the
     * SMSSDK result handlers reach the views.
     */
    public void postToUi(final Runnable r) {
        UIHandler.sendEmptyMessage(0, new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                r.run();
                return false;
            }
        });
    }

    /**
     * Same as postToUi but delayed by the given milliseconds; startCountdown uses it for its
     * one-second ticks.
     */
    public void postToUiDelayed(final Runnable r, long delay) {
        UIHandler.sendEmptyMessageDelayed(0, delay, new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                r.run();
                return false;
            }
        });
    }

    /**
     * Builds form parameters zone, phone, code and newpassword and sends them with JsonHttpClient;
     * the callback dismisses the progress dialog and reads the integer "code" field of the JSON
     * reply, where 1 means success and any other value shows the fail message.
     */
    private void resetPassword(String zone,String phone, String code,String password)
    {
        // strip the country prefix and separators from the phone number
        if(phone != null)
        {
            // For example "+86123-45" loses "+86" in the first replacement and "-" in the third,
            // leaving "12345".
            phone = phone.replaceAll("^(\\+86)","").replaceAll("^(86)","").replaceAll("-","").replaceAll("\\+","").trim();
        }
        forgetPasswordUrl=getString(R.string.URL_FORGET_PASSWORD);
        RequestParams params = new RequestParams();
        params.put("zone",zone);
        params.put("phone", phone);
        params.put("code",code);
        params.put("newpassword",password);
        JsonHttpClient httpClient= new JsonHttpClient(getApplicationContext(), new JsonHttpClient.SuccessCallback() {
            @Override
            public void onSuccess2(JSONObject response) {
                if(response != null)
                {
                    if(progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    try {
                        // This local code is the server's status value and hides the SMS code
                        // parameter of the same name.
                        int code =  response.getInt("code");
                        if(1 == code) {
                            Toast.makeText(getApplicationContext(),getString(R.string.forget_password_update_success),Toast.LENGTH_LONG).show();
                            // A reply without a "code" field throws JSONException, which is only
                            // printed, so no toast appears and the screen stays open.
                            goToLogin();
                        }
                        else
                        {
                            Toast.makeText(getApplicationContext(),getString(R.string.fail),Toast.LENGTH_LONG).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } );

        httpClient.setParams(params);
        httpClient.send(forgetPasswordUrl);
    }

    /**
     * Opens LoginActivity and finishes this activity so it is not left on the back stack; the back
     * button, the system back key and a successful reset all leave this way.
     */
    private void goToLogin()
    {
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(),LoginActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // System back goes to the login screen instead of the default back navigation.
        goToLogin();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes every SMSSDK event handler that is registered, not only eventHandler.
        SMSSDK.unregisterAllEventHandler();
    }

    private void initViews()
    {
        backButton= (ImageButton) findViewById(R.id.btnBack);
        // Created here but not shown; the submit handler dismisses or replaces it before showing
        // its own dialog.
        progressDialog=CommonDialog.ProgressDialog(this);


        phoneEditText = (EditText)findViewById(R.id.forget_phone_et);
        passwordEditText = (EditText)findViewById(R.id.forget_password_et);
        verificationEditText = (EditText)findViewById(R.id.forget_verification_et);
        getCodeButton = (Button) findViewById(R.id.forget_get_code_btn);
        submitButton = (Button) findViewById(R.id.btnSubmit);
        showHidePasswordButton = (ImageButton) findViewById(R.id.forget_ShowHidePassword_ib);
    }
}
