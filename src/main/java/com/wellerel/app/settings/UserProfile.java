/*
 * Shows the signed-in user's profile (photo, nickname, email, gender) and lets each part be
 * changed. The stored UserInfo is drawn at once, while fetchProfile asks the server for a fresh
 * copy that is saved and redrawn on success. Text and gender edits go through UserProfileEdit and
 * come back in onActivityResult, which saves the changed UserInfo, redraws and posts the whole
 * profile. A gallery photo is cropped and saved to app storage, then uploaded with S3Uploader. Its
 * file name is reported to the server, and the profile is fetched again so the new photo URL
 * loads.
 */
package com.wellerel.app.settings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.wellerel.app.R;
import com.wellerel.app.album.FragmentGalleryMaster;
import com.wellerel.app.custom.CircleImageView;
import com.wellerel.app.logic.AppUtils;
import com.wellerel.app.network.JsonHttpClient;
import com.wellerel.app.network.S3Uploader;
import com.wellerel.app.object.UserInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

public class UserProfile extends Activity {
    /**
     * Constant names travel as the "key" extra to UserProfileEdit and are matched
     * case-insensitively when the result returns.
     */
    public enum ProfileField{
        NICKNAME,
        EMAIL,
        GENDER,
    }

    private CircleImageView avatarView;
    private TextView nicknameView;
    private TextView emailView;
    private TextView genderView;
    private ImageView backButton;
    private RelativeLayout nicknameArea;
    private RelativeLayout emailArea;
    private RelativeLayout genderArea;
    private RelativeLayout photoArea;

    /**
     * The working copy of the profile: edits change it before it is saved and uploaded. The views
     * are drawn from the stored copy, not from this field.
     */
    private UserInfo userInfo;
    /**
     * dismissProgressDelayed closes this dialog only when it is non-null and showing.
     */
    private ProgressDialog progressDialog;

    private String profileUrl;
    private String updateProfileUrl;
    private String updatePictureUrl;

    /**
     * Each launched activity has its own request code so onActivityResult can tell which one is
     * returning.
     */
    private Integer editRequestCode = 20;
    private Integer galleryRequestCode = 30;
    private Integer pictureRequestCode = 40;

    /**
     * Runs after the uploaded picture's file name has been reported. Fetching the profile again
     * brings back the new photo URL, which refreshViews then loads.
     */
    JsonHttpClient.SuccessCallback profileRefreshCallback = new JsonHttpClient.SuccessCallback() {
        @Override
        public void onSuccess2(JSONObject object) {
            if(object != null){
                fetchProfile();
            }
        }
    };

    /**
     * Runs when reporting the picture fails: it shows a toast, then closes any progress dialog
     * after 100 ms.
     */
    JsonHttpClient.FailureCallback backgroundFailureCallback  = new JsonHttpClient.FailureCallback() {
        @Override
        public void onFailure2(int statusCode, JSONObject object) {
            String message = getString(R.string.circle_preference_update_background_failed);
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
            dismissProgressDelayed(100);
        }
    };

    JsonHttpClient.FailureCallback profileFetchErrorCallback = new JsonHttpClient.FailureCallback() {
        @Override
        public void onFailure2(int statusCode, JSONObject object) {
            // Fall back to the locally stored profile
            refreshViews();
        }
    };

    JsonHttpClient.FailureCallback updateFailureCallback = new JsonHttpClient.FailureCallback() {
        @Override
        public void onFailure2(int statusCode, JSONObject object) {
            Toast.makeText(getApplicationContext(),
                    getString(R.string.user_profile_update_failed), Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Any non-null response counts as success here, because the reply code is not examined.
     */
    JsonHttpClient.SuccessCallback updateSuccessCallback = new JsonHttpClient.SuccessCallback() {
        @Override
        public void onSuccess2(JSONObject object) {
            if(object != null){
                Toast.makeText(getApplicationContext(),
                        getString(R.string.user_profile_update_success), Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Only code 1 replaces userInfo: the "userinfo" object is parsed with Gson, stored and drawn.
     * Any other code leaves the stored profile on screen. A parse error or missing field redraws
     * from storage.
     */
    JsonHttpClient.SuccessCallback profileLoadCallback = new JsonHttpClient.SuccessCallback() {
        @Override
        public void onSuccess2(JSONObject object) {
            if(object != null){
                Log.i("userdetail", object.toString());
                try {
                    Integer code = object.getInt("code");
                    if(Integer.valueOf(code)==1){
                        String objstr = object.getJSONObject("userinfo").toString();
                        Gson gson = new Gson();
                        Type tp = new TypeToken<UserInfo>(){}.getType();
                        userInfo = gson.fromJson(objstr, tp);
                        userInfo.save(getBaseContext());
                        refreshViews();
                        dismissProgressDelayed(100);
                    }
                } catch (Exception e) {
                    refreshViews();
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        profileUrl = getString(R.string.URL_GET_USER_PROFILE);
        updateProfileUrl = getString(R.string.URL_UPDATE_USER_PROFILE);
        updatePictureUrl = getString(R.string.URL_UPDATE_USER_PICTURE);
        // The stored profile is loaded first so that editor launches and uploadProfile have data
        // before the fetch returns.
        userInfo = new UserInfo();
        userInfo.load(this);
        // initViews must come before refreshViews, which writes into the views. fetchProfile is
        // asynchronous, so the refreshViews call after it shows stored data until the response
        // arrives and redraws.
        initViews();
        fetchProfile();
        refreshViews();
        setupClickListeners();
    }

    private void initViews(){
        avatarView = (CircleImageView)findViewById(R.id.imgProfilePhoto);
        nicknameView = (TextView)findViewById(R.id.txtNickName);
        emailView = (TextView)findViewById(R.id.txtEmail);
        genderView = (TextView)findViewById(R.id.txtGender);

        backButton = (ImageView)findViewById(R.id.btnBack);
        nicknameArea = (RelativeLayout)findViewById(R.id.areaNickName);
        emailArea = (RelativeLayout)findViewById(R.id.areaEmail);
        genderArea = (RelativeLayout)findViewById(R.id.areaGender);
        photoArea = (RelativeLayout)findViewById(R.id.areaProfilePhoto);
    }

    private void setupClickListeners(){
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        nicknameArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text currently shown is passed on as the editor's starting value.
                openEditor(ProfileField.NICKNAME.toString(), nicknameView.getText().toString());
            }
        });

        emailArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEditor(ProfileField.EMAIL.toString(), emailView.getText().toString());
            }
        });

        genderArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gender is sent as its number string, for example 1 becomes "1", which
                // UserProfileEdit maps to a radio button; the shown label would not map.
                openEditor(ProfileField.GENDER.toString(), userInfo.sex.toString());
            }
        });

        photoArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the gallery for a single image ("imgnum" 1). The picked paths come back
                // under "filepath", and the first is cropped as pictureType 0.
                Intent rangeIntent = new Intent(getBaseContext(), FragmentGalleryMaster.class);
                Bundle bundle = new Bundle();
                bundle.putString("keyword", "album");
                bundle.putInt("imgnum", 1);
                rangeIntent.putExtras(bundle);
                startActivityForResult(rangeIntent, galleryRequestCode);
            }
        });
    }

    /**
     * Uses the "key" and "values" extras, which UserProfileEdit reads and sends back; the reply is
     * handled under editRequestCode.
     */
    private void openEditor(String key, String value){
        Intent intent = new Intent(this, UserProfileEdit.class);
        Bundle bundle = new Bundle();
        bundle.putString("key", key);
        bundle.putString("values", value);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(intent, editRequestCode);
    }

    private void fetchProfile(){
        RequestParams params = new RequestParams();
        params.put("signature", AppUtils.getSignature(getBaseContext()));
        params.put("userid", AppUtils.getUserId(getBaseContext()));
        // userid and touserid are both the current user, so this requests the user's own profile.
        // On failure, profileFetchErrorCallback redraws from storage.
        params.put("touserid", AppUtils.getUserId(getBaseContext()));
        Log.i("userinfo", params.toString());
        JsonHttpClient jsonHttpClient = new JsonHttpClient(getBaseContext(), profileLoadCallback);
        jsonHttpClient.setParams(params);
        jsonHttpClient.setFailureCallback(profileFetchErrorCallback);
        jsonHttpClient.send(profileUrl);
    }

    /**
     * Every field of userInfo is posted, not just the edited one, so userInfo must hold the full
     * profile, as loaded in onCreate or fetched.
     */
    private void uploadProfile(){
        RequestParams params = new RequestParams();
        params.put("signature", AppUtils.getSignature(getBaseContext()));
        params.put("userid", AppUtils.getUserId(getBaseContext()));
        params.put("nickname", userInfo.nickname);
        params.put("mail", userInfo.mail);
        params.put("sex", userInfo.sex);
        params.put("address", userInfo.address);
        params.put("bgurl", userInfo.bgurl);
        params.put("photourl", userInfo.photourl);
        params.put("qq", userInfo.qq);
        JsonHttpClient httpClient = new JsonHttpClient(getBaseContext(), updateSuccessCallback);
        httpClient.setParams(params);
        httpClient.setFailureCallback(updateFailureCallback);
        httpClient.send(updateProfileUrl);
    }

    //Upload the photo, then report its file name to the server.
    private void uploadPicture(String sourcePath, final Integer pictureType){
        // The report is sent from the upload callback, after S3Uploader hands back the stored file
        // name. pictype tells the server which picture it is, for example 0 for the avatar.
        S3Uploader.upload(this, sourcePath, new S3Uploader.UploadCallback() {
            @Override
            public void onUploaded(String fileName) {
                RequestParams params = new RequestParams();
                params.put("signature", AppUtils.getSignature(getBaseContext()));
                params.put("userid", AppUtils.getUserId(getBaseContext()));
                params.put("pictype", pictureType);
                params.put("filename", fileName);
                JsonHttpClient httpClient = new JsonHttpClient(UserProfile.this, profileRefreshCallback);
                httpClient.setParams(params);
                httpClient.setShowProgress(true);
                httpClient.setFailureCallback(backgroundFailureCallback);
                httpClient.send(updatePictureUrl);
            }
        });
    }

    private void refreshViews(){
        // Reads a fresh UserInfo from storage rather than the userInfo field, so callers must save
        // before calling this for edits to appear.
        UserInfo info = new UserInfo();
        info.load(getBaseContext());
        ImageLoader.getInstance().displayImage(info.photourl, avatarView);
        nicknameView.setText(info.nickname);
        emailView.setText(info.mail);
        genderView.setText(getGenderLabel(info.sex));
    }

    /**
     * 1 maps to male, 0 to female, and any other number, such as -1, to unknown.
     */
    private String getGenderLabel(Integer sex){
        if(sex == 1){
            return this.getString(R.string.user_profile_male);
        }
        else if (sex == 0){
            return this.getString(R.string.user_profile_female);
        }
        else{
            return this.getString(R.string.user_profile_gender_unknown);
        }
    }

    //Crop the photo (portrait photos to a square), show it and optionally save and upload it
    private void cropAndSavePhoto(String inputImagePath,
                                  Boolean save,
                                  Integer pictureType) {
        // Keeps the last path segment, for example "/sdcard/DCIM/a.jpg" gives "a.jpg", as the name
        // of the copy saved in app storage.
        String outputFileName = inputImagePath.substring(inputImagePath.lastIndexOf("/") + 1,
                inputImagePath.length());
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without loading the pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(inputImagePath, options);
        Integer originalWidth = options.outWidth;
        Integer originalHeight = options.outHeight;
        // ratio stays 1 for every pictureType, so the target height always equals the width.
        Integer ratio = 1;
        Integer startWidth = 1;
        Integer startHeight = 1;
        Integer outputWidth = 1;
        Integer outputHeight = 1;

        if (pictureType == 0) {
            ratio = 1; // Ratio between height and width of a square
        }

        // Landscape case: outputWidth becomes ratio * width, which is the full width, so
        // startWidth is 0 and the whole image is kept. For example, 800x600 stays 800x600.
        if (originalWidth > originalHeight) {
            outputHeight = originalHeight;
            outputWidth = ratio * originalWidth;
            if (outputWidth > originalWidth) {
                outputWidth = originalWidth;
                outputHeight = originalHeight;
                startWidth = 0;
                startHeight = 0;
            } else {
                startWidth = (originalWidth - outputWidth) / 2;
                startHeight = 0;
            }
        } else {
            // Portrait or square case: a centred square with a side of the width is taken. For
            // example, 600x800 gives 600x600 starting at y = (800 - 600) / 2 = 100.
            outputWidth = originalWidth;
            outputHeight = ratio * outputWidth;
            if (outputHeight > originalHeight) {
                outputHeight = originalHeight;
                outputWidth = originalWidth;
                startWidth = 0;
                startHeight = 0;
            } else {
                startWidth = 0;
                startHeight = (originalHeight - outputHeight) / 2;
            }
        }

        // These clamps keep the rectangle inside the source, because createBitmap needs start plus
        // size to fit within the bitmap.
        if ((startWidth + outputWidth) > originalWidth) {
            outputWidth = outputWidth - ((startWidth + outputWidth) - originalWidth);
        }

        if ((startHeight + outputHeight) > originalHeight) {
            outputHeight = outputHeight - ((startHeight + outputHeight) - originalHeight);
        }

        // The source is now fully decoded and then cut to the computed rectangle.
        Bitmap bMapRotate = Bitmap.createBitmap(BitmapFactory.decodeFile(inputImagePath),
                startWidth, startHeight,
                outputWidth, outputHeight);

        // Only the profile photo, type 0, is previewed in the avatar view.
        if (pictureType == 0) {
            avatarView.setImageBitmap(bMapRotate);
        }

        if (save) {
            try {
                // The crop is saved as a JPEG at quality 80 in the app's files directory, and that
                // copy, not the source file, is uploaded.
                File outputFile = new File(getFilesDir() + "/" + outputFileName);
                FileOutputStream fos = new FileOutputStream(outputFile);
                bMapRotate.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                uploadPicture(outputFile.getAbsolutePath(), pictureType);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Avatar result: the first picked path is cropped, previewed, saved and uploaded as type
        // 0.
        if(requestCode == galleryRequestCode && resultCode == RESULT_OK){
            Bundle bundle = data.getExtras();
            if(bundle != null){
                ArrayList<String> filepathList = bundle.getStringArrayList("filepath");
                if(filepathList.size() > 0){
                    String sourcePath = filepathList.get(0);
                    cropAndSavePhoto(sourcePath, true, 0);
                }
            }
        }
        else if(requestCode == pictureRequestCode && resultCode == RESULT_OK){
            Bundle bundle = data.getExtras();
            if(bundle != null){
                ArrayList<String> filepathList = bundle.getStringArrayList("filepath");
                if(filepathList.size() > 0){
                    String sourcePath = filepathList.get(0);
                    cropAndSavePhoto(sourcePath, true, 1);
                }
            }
        }
        else if(requestCode == editRequestCode && resultCode == RESULT_OK && data != null){
            Bundle bundle = data.getExtras();
            if(bundle != null) {
                String key = bundle.getString("key");
                String newValue = bundle.getString("values", "");
                if (key.equalsIgnoreCase(ProfileField.NICKNAME.toString())) {
                    if (!userInfo.nickname.equals(newValue)) {
                        userInfo.nickname = newValue;
                    }
                } else if (key.equalsIgnoreCase(ProfileField.EMAIL.toString())) {
                    if (!userInfo.mail.equals(newValue)) {
                        userInfo.mail = newValue;
                    }
                } else if (key.equalsIgnoreCase(ProfileField.GENDER.toString())) {
                    // Gender comes back as "-1", "0" or "1" and is stored as that number.
                    Integer newGender = Integer.parseInt(newValue);
                    if(!userInfo.sex.equals(newGender)){
                        userInfo.sex = newGender;
                    }
                }
            }

            // Saving must come before refreshViews, which reads from storage. The whole profile is
            // then posted to the server.
            if (resultCode == RESULT_OK) {
                userInfo.save(this);
                refreshViews();
                uploadProfile();
            }
        }
    }

    /**
     * new Handler() binds to the looper of the calling thread, and the runnable runs there after
     * delay milliseconds, for example 100.
     */
    private void dismissProgressDelayed(Integer delay){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.cancel();
                    progressDialog.dismiss();
                }
            }
        }, delay);
    }

}
