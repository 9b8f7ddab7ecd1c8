/*
 * Lets the user set a new password, either as an update that also needs the current password or as
 * a forgotten-password reset that hides that field. onCreate picks the mode from the "option"
 * extra before initViews runs, because initViews, the submit handler and sendChangeRequest all
 * branch on it. Pressing submit runs the field checks in order. Only when all of them pass does
 * sendChangeRequest post MD5 hashes of the passwords to the update URL. passwordCallback then
 * reports the server's reply code as a toast.
 */
package com.wellerel.app.settings;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.wellerel.app.R;
import com.wellerel.app.logic.AppUtils;
import com.wellerel.app.network.JsonHttpClient;
import com.wellerel.app.network.Md5Utils;

import org.json.JSONObject;

public class ChangePassword extends Activity {
    public enum PasswordMode{
        FORGET_PASSWORD,
        UPDATE_PASSWORD,
    }
    /**
     * Set once in onCreate and only read afterwards, by initViews, the submit listener and
     * sendChangeRequest.
     */
    PasswordMode mode;

    private Button submitButton;
    private ImageButton backButton;
    private TextView oldPasswordView;
    private TextView newPasswordView;
    private TextView confirmPasswordView;
    private TextView titleView;
    private String updateUrl;

    /**
     * A response code of 1 counts as success, and any other code is shown as a wrong old password.
     * A null response, or a JSON error such as a missing "code", shows no toast.
     */
    JsonHttpClient.SuccessCallback passwordCallback = new JsonHttpClient.SuccessCallback() {
        @Override
        public void onSuccess2(JSONObject object) {
            if(object != null){
                try{
                    Integer code = object.getInt("code");
                    if(Integer.valueOf(code) == 1){
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.change_password_update_sucess), Toast.LENGTH_LONG).show();
                    }
                    else{
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.change_password_old_password_error), Toast.LENGTH_LONG).show();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        updateUrl = getString(R.string.URL_UPDATE_PASSWORD);

        Bundle extras = getIntent().getExtras();
        String option = extras.getString("option");
        // An enum's toString returns the constant name, so the extra is matched case-insensitively
        // against "FORGET_PASSWORD". Any other value, such as "update", falls through to update
        // mode.
        if(option.equalsIgnoreCase(PasswordMode.FORGET_PASSWORD.toString())){
            mode = PasswordMode.FORGET_PASSWORD;
        }
        else{
            mode = PasswordMode.UPDATE_PASSWORD;
        }
        initViews();
    }

    private void initViews(){
        oldPasswordView = (TextView)findViewById(R.id.txtOldPassword);
        newPasswordView = (TextView)findViewById(R.id.txtNewPassword);
        confirmPasswordView = (TextView)findViewById(R.id.txtConfirmPassword);
        titleView = (TextView)findViewById(R.id.txtTitle);
        submitButton = (Button)findViewById(R.id.btnSubmit);
        backButton = (ImageButton)findViewById(R.id.change_password_btnBack);

        // In reset mode the old-password field is hidden and the layout's default title is kept.
        // In update mode the title is replaced instead.
        if(mode == ChangePassword.PasswordMode.FORGET_PASSWORD) {
            oldPasswordView.setVisibility(View.GONE);
        }
        else{
            titleView.setText(getString(R.string.change_password_title_update_password));
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks stop at the first failure. First the old password is required, in
                // update mode only. Then the new password must be non-blank and at least
                // password_min_length characters after trimming, and must exactly match the
                // confirmation. For example, with a minimum of 6, "  abc  " trims to 3 characters
                // and is rejected.
                if((mode != ChangePassword.PasswordMode.FORGET_PASSWORD) &&
                        (oldPasswordView.getText().toString().trim().equalsIgnoreCase(""))){
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.change_password_old_cannot_blank), Toast.LENGTH_LONG).show();
                }
                else if(newPasswordView.getText().toString().trim().equalsIgnoreCase("")){
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.change_password_new_password_blank),Toast.LENGTH_LONG).show();
                }
                else if(newPasswordView.getText().toString().trim().length() <
                        getResources().getInteger(R.integer.password_min_length)){
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.login_password_min_length_msg), Toast.LENGTH_SHORT).show();
                }
                else if(!newPasswordView.getText().toString().equals(
                        confirmPasswordView.getText().toString())){
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.change_password_not_same), Toast.LENGTH_LONG).show();
                }
                else{
                    sendChangeRequest();
                }
            }
        });
    }

    private void sendChangeRequest(){
        RequestParams params = new RequestParams();
        params.put("signature", AppUtils.getSignature(getBaseContext()));
        params.put("userid", AppUtils.getUserId(getBaseContext()));
        // The server receives only MD5 hashes, and the new password is hashed untrimmed, exactly
        // as typed.
        params.put("newpass", Md5Utils.md5(newPasswordView.getText().toString()));
        // flag 0 marks an update and carries the hashed old password. flag 1 marks a reset and
        // sends no originpass.
        if(mode != ChangePassword.PasswordMode.FORGET_PASSWORD){
            params.put("originpass", Md5Utils.md5(oldPasswordView.getText().toString()));
            params.put("flag", 0);
        }
        else{
            params.put("flag", 1);
        }

        // Each submit builds a new client bound to passwordCallback, so repeated presses send
        // separate requests.
        JsonHttpClient httpClient = new JsonHttpClient(getBaseContext(), passwordCallback);
        httpClient.setParams(params);
        httpClient.send(updateUrl);
    }

}
