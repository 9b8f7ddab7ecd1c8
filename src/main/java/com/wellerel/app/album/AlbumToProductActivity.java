/*
 * Shows the saved album's name, description, creation time and cover, loaded by the "albumid"
 * extra. The back button just closes the screen, and OK opens MainActivity and closes this screen.
 * Tapping the share row collects the image paths from the album's thumbnail directory and passes
 * them, with the id, the name and the keyword "album", to ShareActivity.
 */
package com.wellerel.app.album;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.wellerel.app.DaoSession;
import com.wellerel.app.MainActivity;
import com.wellerel.app.R;
import com.wellerel.app.UILApplication;
import com.wellerel.app.home.ShareActivity;
import com.wellerel.app.logic.AppUtils;
import com.wellerel.app.network.FilePaths;
import com.wellerel.app.object.albumEntity;
import com.wellerel.app.object.albumEntityDao;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class AlbumToProductActivity extends Activity {

    /**
     * Read from the "albumid" extra with a default of -1, and reused by the share row to locate
     * the thumbnail directory.
     */
    private Long albumId;
    private String albumName;
    private String albumDescription;
    private TextView nameText,descriptionText,timeText;
    private albumEntity album;
    private ImageButton backButton;
    private ImageButton okButton;
    private RelativeLayout shareLayout;
    private ImageView coverImage;

    private DaoSession daoSession;
    private albumEntityDao albumDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_to_product);
        initViews();
        Bundle mbundle = getIntent().getExtras();
        if (mbundle != null) {
            this.albumId = mbundle.getLong("albumid", -1L);
            Log.i("albumId->", this.albumId+"");

            daoSession = UILApplication.getTemplateCategoryDao(getApplicationContext());
            albumDao = daoSession.getAlbumDao();
            // Loads the entity by primary key; the cover lookup below also reads its id.
            album = this.albumDao.load(this.albumId);
            this.albumName = album.getName();
            this.albumDescription = album.getDescription();

           // Formats the stored date with a 24-hour clock and second precision, using the device's
           // default locale and time zone.
           String dateString = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(album.getDate());

            nameText.setText(albumName);
            descriptionText.setText(albumDescription);
            timeText.setText(dateString);
            Log.i("mAlbumEntity","date->"+album.getDate()+"state->"+album.getAlbumState()+"url->"+album.getImagesUrl());

        }

        //cover image
        String themeImagePath = FilePaths.thumbnailDir(this,album.getId())+"/0.jpg";
        String imageUri = "file://"+ themeImagePath;
        ImageLoader.getInstance().displayImage(imageUri,coverImage);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Starts MainActivity and then closes this screen.
                intent.setClass(AlbumToProductActivity.this.getApplicationContext(), MainActivity.class);
                startActivity(intent);
                finish();

            }
        });
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String imageDir = FilePaths.thumbnailDir(AlbumToProductActivity.this,albumId);
                AppUtils appUtils = new AppUtils(getApplicationContext());
                // Collects the image paths in the album's thumbnail directory; these become the
                // "imagelist" extra for the share screen.
                ArrayList<String> imageList = appUtils.listImagePaths(imageDir);

                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("imagelist",imageList);
                // The outgoing key is camel-case "albumId", unlike the "albumid" key this screen
                // reads, and ShareActivity receives the id under that spelling.
                bundle.putLong("albumId", albumId);
                bundle.putString("albumname", album.getName());
                intent.setClass(AlbumToProductActivity.this.getApplicationContext(),ShareActivity.class);
                // Sends the same "album" keyword that AllAlbumActivity forwards in its album mode.
                bundle.putString("keyword","album");
                intent.putExtras(bundle);
                // This screen is finished before the share screen starts, so it is already closed
                // by the time the share screen is left.
                finish();
                startActivity(intent);

            }
        });
    }

    private void initViews(){
        backButton = (ImageButton)findViewById(R.id.album_to_product_back);
        okButton = (ImageButton)findViewById(R.id.album_to_product_ok);
        coverImage = (ImageView)findViewById(R.id.album_to_product_cover_iv);

        nameText = (TextView)findViewById(R.id.album_to_product_name_tv);
        timeText = (TextView)findViewById(R.id.album_to_product_time_tv);
        descriptionText = (TextView)findViewById(R.id.album_to_product_description_tv);
        shareLayout = (RelativeLayout)findViewById(R.id.album_to_product_layout_to_share);
    }
}
