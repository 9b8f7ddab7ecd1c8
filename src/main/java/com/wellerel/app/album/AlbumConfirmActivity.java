/*
 * Shows a confirmation screen for the album whose id arrives in the "albumid" extra, and lets the
 * user edit its name and description before saving. onCreate loads the entity through the DAO
 * session and fills the labels with its suit id, doubled page count, name, description and photo
 * count. It also shows the cover thumbnail. The name dialog and the inline description panel
 * change only the in-memory album entity. The save button then marks the album "finish", writes it
 * with insertOrReplace, and runs a task that opens AlbumToProductActivity with the same id.
 */
package com.wellerel.app.album;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.wellerel.app.DaoSession;
import com.wellerel.app.R;
import com.wellerel.app.UILApplication;
import com.wellerel.app.network.FilePaths;
import com.wellerel.app.network.KeyboardUtils;
import com.wellerel.app.object.albumEntity;
import com.wellerel.app.object.albumEntityDao;
import com.wellerel.app.object.imagePieceEntityDao;
import com.wellerel.app.object.pageEntityDao;
import com.wellerel.app.object.textAlbumEntityDao;

public class AlbumConfirmActivity extends Activity {
    /**
     * Read from the "albumid" extra, which defaults to -1 when the key is absent; it is passed
     * unchanged to the next screen.
     */
    private Long albumId;
    /**
     * The one entity that both editors change; nothing reaches the database until the save button
     * calls insertOrReplace.
     */
    private albumEntity album;
    /**
     * Set on every positive press of the name dialog, even when the entry is empty, and used to
     * prefill the next dialog; the same-named local in onCreate never assigns it.
     */
    private String albumName;
    /**
     * Holds the trimmed text from the description panel; the local of the same name in onCreate is
     * separate and leaves this field untouched.
     */
    private String description;
    private ImageButton backButton;
    private ImageButton saveButton;
    private Button descriptionOkButton;
    private ImageView coverImage;
    private EditText descriptionInput;
    private LinearLayout albumNameLayout;
    private LinearLayout descriptionLayout;
    private LinearLayout descriptionInputLayout;
    private TextView themeText,pageNumText,photoNumText,albumNameText,descriptionText;


    private DaoSession daoSession;
    private albumEntityDao albumDao;
    private imagePieceEntityDao imagePieceDao;
    private pageEntityDao pageDao;
    private textAlbumEntityDao textAlbumDao;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_confirm);
        initViews();
        // When the intent has no extras, nothing is loaded and the labels keep their layout text.
        Bundle mbundle = getIntent().getExtras();
        if (mbundle != null) {
            this.albumId = mbundle.getLong("albumid", -1L);
            Log.i("albumId->", this.albumId+"");

            daoSession = UILApplication.getTemplateCategoryDao(getApplicationContext());
            albumDao = daoSession.getAlbumDao();
            this.imagePieceDao = daoSession.getImagePieceDao();
            this.pageDao = daoSession.getPageDao();
            this.textAlbumDao = daoSession.getTextAlbumDao();

            // Loads the entity by primary key; the entity must exist for the getter calls below to
            // work.
            this.album = this.albumDao.load(this.albumId);

            String theme = getString(R.string.album_confirm_theme) + "  " +this.album.getSuitId();
            // The stored page count is doubled for display, so a count of 5 is shown as 10.
            String page = getString(R.string.album_confirm_page) + "  " +(this.album.getPageCount())*2;
            String albumName = getString(R.string.album_confirm_album_name) + ":  " +this.album.getName();
            String description = getString(R.string.album_confirm_description) + "  " +this.album.getDescription();
            themeText.setText(theme);
            pageNumText.setText(page);
            albumNameText.setText(albumName);
            descriptionText.setText(description);

            // The images field is a comma-separated list, and its split length is the photo count,
            // so "a.jpg,b.jpg,c.jpg" gives 3. An empty string is skipped because splitting ""
            // still yields one element, which would be shown as 1.
            if(!this.album.getImagesUrl().equalsIgnoreCase("")){
                String photo = getString(R.string.album_confirm_photo_used) + "  " + this.album.getImagesUrl().split(",").length;
                photoNumText.setText(photo);
            }
        }


        //top
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //album name
        albumNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlbumNameDialog();
            }
        });

        //description
        descriptionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reveals the hidden input row, focuses it and raises the soft keyboard; the row
                // is hidden again only after a non-empty entry is accepted.
                descriptionInputLayout.setVisibility(View.VISIBLE);
                descriptionInput.requestFocus();
                KeyboardUtils.showKeyboard(descriptionInput,getApplicationContext());
            }
        });

        descriptionOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input is trimmed, so whitespace-only text counts as empty. In that case the
                // label, the entity and the panel's visibility all stay as they were.
                description = descriptionInput.getText().toString().trim();
                if (!TextUtils.isEmpty(description)){
                    String descriptionString = getString(R.string.album_confirm_description) + "  "+ description;
                    descriptionText.setText(descriptionString);
                    album.setDescription(description);
                    descriptionInputLayout.setVisibility(View.GONE);
                }
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Persists the state change together with any name or description edits made on
                // this screen in one write.
                album.setAlbumState("finish");
                albumDao.insertOrReplace(album);
                // Navigation runs through the task so that the next screen starts from
                // onPostExecute after the save has returned.
                new OpenProductPageTask().execute();
            }
        });



        //cover image
        String themeImagePath = FilePaths.thumbnailDir(this,album.getId())+"/0.jpg";
        String imageUri = "file://"+ themeImagePath;
        ImageLoader.getInstance().displayImage(imageUri, coverImage);

    }
    /**
     * Raw AsyncTask with no background work; onPostExecute runs on the UI thread and only builds
     * and starts the product screen intent.
     */
    private class OpenProductPageTask extends AsyncTask{

        @Override
        protected Object doInBackground(Object... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            Intent mIntent = new Intent();
            mIntent.setClass(getApplicationContext(),AlbumToProductActivity.class);
            Bundle mbundle = new Bundle();
            // Uses the same "albumid" key that AlbumToProductActivity reads.
            mbundle.putLong("albumid",albumId);
            Log.i("albumId->",albumId+"");

            mIntent.putExtras(mbundle);
            startActivity(mIntent);
            super.onPostExecute(o);
        }
    }

    /**
     * Builds a dialog with a fresh EditText each time. Cancel has no listener and just dismisses,
     * while confirm validates the text and updates the label and the entity.
     */
    public void showAlbumNameDialog(){
        final EditText input = new EditText(this);
        input.setHint(R.string.album_confirm_album_name_msg);
        input.setText(albumName);
        android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(this);
        dialog.setTitle(getString(R.string.album_confirm_album_name))
                .setView(input)
                .setNegativeButton(getString(R.string.dialog_cancel), null);
        dialog.setPositiveButton(getString(R.string.dialog_confirm), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                albumName = input.getText().toString();
                // An empty name is rejected with a toast and the entity keeps its old name. The
                // field above already holds the empty string, so the next dialog opens blank.
                if(TextUtils.isEmpty(albumName)){
                    Toast.makeText(getApplicationContext(), getString(R.string.msg_cannot_empty),Toast.LENGTH_LONG).show();
                }else{
                    String albumNameString = getString(R.string.album_confirm_album_name) + ":  "+ albumName;
                    albumNameText.setText(albumNameString);
                    album.setName(albumName);
                }
            }
        }).show();

    }


    /**
     * Must run after setContentView, because the listeners wired in onCreate use these views.
     */
    private void initViews(){
        backButton = (ImageButton)findViewById(R.id.album_confirm_back);
        descriptionOkButton = (Button)findViewById(R.id.album_confirm_btn_description_ok);
        saveButton = (ImageButton)findViewById(R.id.album_confirm_save);
        coverImage = (ImageView)findViewById(R.id.album_confirm_cover_iv);
        descriptionInput = (EditText)findViewById(R.id.et_album_confirm);

        albumNameLayout = (LinearLayout)findViewById(R.id.album_confirm_layout_album_name);
        descriptionLayout = (LinearLayout)findViewById(R.id.album_confirm_layout_description);
        descriptionInputLayout = (LinearLayout)findViewById(R.id.album_confirm_layout_input_description);

        themeText = (TextView)findViewById(R.id.txtThemeName);
        pageNumText = (TextView)findViewById(R.id.txtPageNum);
        photoNumText = (TextView)findViewById(R.id.txtPhotoNum);
        albumNameText = (TextView)findViewById(R.id.txtAlbumName);
        descriptionText = (TextView)findViewById(R.id.txtDescription);
    }


}
