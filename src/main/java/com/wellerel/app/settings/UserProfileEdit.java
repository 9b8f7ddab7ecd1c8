/*
 * Edits one profile field, named by the "key" extra and starting from the "values" extra. Nickname
 * and email use a text field, while gender uses a radio group whose choice is kept in value as
 * "-1", "0" or "1". Leaving by the on-screen back button or the system back both go through
 * onBackPressed. It returns the key and new value with RESULT_OK to UserProfile, except that a
 * blank nickname keeps the screen open.
 */
package com.wellerel.app.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.wellerel.app.R;

public class UserProfileEdit extends Activity {
    private ImageView backButton;
    private EditText valueField;
    private RadioGroup genderGroup;
    private RadioButton maleButton;
    private RadioButton femaleButton;
    private RadioButton unknownButton;
    /**
     * key and value come from the launching intent. value is rewritten only by gender selection;
     * text edits stay in valueField.
     */
    private String key;
    private String value;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile_edit);
        Bundle bundle = getIntent().getExtras();
        key = bundle.getString("key");
        value = bundle.getString("values");
        maleButton = (RadioButton)findViewById(R.id.rbMale);
        femaleButton = (RadioButton)findViewById(R.id.rbFemale);
        unknownButton = (RadioButton)findViewById(R.id.rbUnknown);
        genderGroup = (RadioGroup)findViewById(R.id.radioGroupGender);
        backButton = (ImageView)findViewById(R.id.btnBack);
        valueField = (EditText)findViewById(R.id.txtValue);
        valueField.setText(value);

        // The buttons are checked before the listener is attached, so value keeps the passed
        // string until the user picks a button. Any value other than "-1" or "0" checks male.
        if (key.equalsIgnoreCase(UserProfile.ProfileField.GENDER.toString())) {
            if (value.equalsIgnoreCase("-1")) {
                unknownButton.setChecked(true);
            } else if (value.equalsIgnoreCase("0")) {
                femaleButton.setChecked(true);
            } else {
                maleButton.setChecked(true);
            }
            genderGroup.setVisibility(View.VISIBLE);
            valueField.setVisibility(View.GONE);
        }

        // Routing through onBackPressed makes this button validate and return a result the same
        // way system back does.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Maps the checked button back to the number string UserProfile parses: unknown "-1",
        // female "0", anything else "1".
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == unknownButton.getId()) {
                    value = "-1";
                } else if (checkedId == femaleButton.getId()) {
                    value = "0";
                } else {
                    value = "1";
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("key", key);
        // A nickname that is blank after trimming shows a toast and returns without finishing.
        // Other fields, even an empty email, are returned as they are.
        if(key.equalsIgnoreCase(UserProfile.ProfileField.NICKNAME.toString())){
            if(valueField.getText().toString().trim().equalsIgnoreCase("")){
                Toast.makeText(getApplicationContext(),
                        getString(R.string.user_profile_nickname_empty), Toast.LENGTH_SHORT).show();
            }
            else{
                if(key.equalsIgnoreCase(UserProfile.ProfileField.GENDER.toString())){
                    returnIntent.putExtra("values", value);
                }
                else{
                    returnIntent.putExtra("values", valueField.getText().toString());
                }
                // setResult must precede finish so that UserProfile receives the key and value in
                // onActivityResult.
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
                super.onBackPressed();
            }
        }
        else{
            // Gender returns the number kept in value, and text fields return the current text
            // untrimmed.
            if(key.equalsIgnoreCase(UserProfile.ProfileField.GENDER.toString())){
                returnIntent.putExtra("values", value);
            }
            else{
                returnIntent.putExtra("values", valueField.getText().toString());
            }
            setResult(Activity.RESULT_OK, returnIntent);
            finish();
            super.onBackPressed();
        }
    }


}
