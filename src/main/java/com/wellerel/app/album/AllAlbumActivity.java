/*
 * Lists the stored albums in a grid, and the "keyword" extra decides what tapping one does. With
 * "pick", the album's id and name go back to the caller with result code 13. With "album",
 * ShareActivity opens with the album's thumbnail paths and the group extras. Any other value opens
 * BeforeDesignActivity for that album. Child results of RESULT_OK or 41 are passed straight up to
 * this screen's caller before it finishes. Returning from BeforeDesignActivity with any other
 * result reloads the list.
 */
package com.wellerel.app.album;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.wellerel.app.DaoSession;
import com.wellerel.app.R;
import com.wellerel.app.UILApplication;
import com.wellerel.app.home.ShareActivity;
import com.wellerel.app.logic.AppUtils;
import com.wellerel.app.network.AlbumRepository;
import com.wellerel.app.network.FilePaths;
import com.wellerel.app.object.albumEntity;
import com.wellerel.app.object.albumEntityDao;

import java.util.ArrayList;
import java.util.List;

public class AllAlbumActivity extends Activity {

    private GridView gridView;
    private AlbumAdapter adapter;
    private List<albumEntity> albums;
    private ImageView backImage,heartImage,searchImage;
    /**
     * Stays "" when the extra is absent, which sends taps to the BeforeDesignActivity branch.
     */
    private String keyword = "";
    private String fromType = "";
    /**
     * Lets onActivityResult tell a return from BeforeDesignActivity apart, so only that return
     * reloads the grid.
     */
    private Integer beforeDesignRequestCode = 10;// request code for BeforeDesignActivity
    /**
     * Becomes -1 when the extra is absent; -1 means the group extras are not forwarded to the
     * share screen.
     */
    private int groupId;
    private String groupName;


    private DaoSession daoSession;
    private albumEntityDao albumDao;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_album);
        initViews();
        albums = new ArrayList<>();
        // The adapter starts with an empty list; loadAlbums later assigns the loaded list to
        // adapter.entities directly.
        adapter = new AlbumAdapter(albums,getApplicationContext());
        gridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Loading does not read the intent extras, so it can run before they are parsed.
        loadAlbums();

        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            this.keyword = bundle.getString("keyword", "");
            this.fromType = bundle.getString("fromtype","");
            this.groupId = bundle.getInt("groupid", -1);
            this.groupName = bundle.getString("groupname", "");
        }

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i("setOnItemClickListener", "start");
                // Reads the entity from the adapter's current list, so after a reload the position
                // refers to the refreshed data.
                albumEntity album = (albumEntity) adapter.getItem(position);
                Log.i("setOnItemClickListener", "position->"+position);
                if(keyword.equals("pick")){
                    Log.i("setOnItemClickListener", "start->if");
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putLong("albumid",album.getId());
                    bundle.putString("albumname",album.getName());
                    intent.setClass(AllAlbumActivity.this.getApplicationContext(),AddAlbumToOrderActivity.class);
                    intent.putExtras(bundle);
                    // Returns the intent with result code 13 and closes the grid; the class set on
                    // it only travels with the result.
                    setResult(13,intent);
                    finish();
                }else if (keyword.equals("album")){
                    Long albumId = album.getId();
                    String imageDir = FilePaths.thumbnailDir(AllAlbumActivity.this,albumId);
                    AppUtils appUtils = new AppUtils(getApplicationContext());
                    ArrayList<String> imageList = appUtils.listImagePaths(imageDir);

                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("imagelist",imageList);
                    bundle.putLong("albumId", albumId);
                    bundle.putString("albumname", album.getName());
                    intent.setClass(AllAlbumActivity.this.getApplicationContext(),ShareActivity.class);
                    bundle.putString("keyword",keyword);
                    bundle.putString("fromtype", fromType);
                    // Group id and name are forwarded together, only when a real group id was
                    // passed in.
                    if(groupId != -1){
                        bundle.putInt("groupid", groupId);
                        bundle.putString("groupname", groupName);
                    }
                    intent.putExtras(bundle);
                    // The share screen is started for a result with request code 40, but
                    // onActivityResult below checks only the result code for this path.
                    startActivityForResult(intent, 40);

                }else{

                    Long albumId = album.getId();
                    Intent intent = new Intent(AllAlbumActivity.this.getApplicationContext(), BeforeDesignActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putLong("albumid", albumId);
                    intent.putExtras(bundle);
                    startActivityForResult(intent,beforeDesignRequestCode);
                }
            }
        });

    }

    private void initViews(){
        gridView = (GridView)findViewById(R.id.all_album_gridview);
        backImage = (ImageView)findViewById(R.id.all_album_iv_back);
        searchImage = (ImageView)findViewById(R.id.all_album_iv_search);
        heartImage = (ImageView)findViewById(R.id.all_album_iv_heart);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK from any child is forwarded unchanged with its data, so a chain of screens can
        // unwind back to this screen's caller.
        if(RESULT_OK == resultCode){
            setResult(RESULT_OK,data);
            finish();
        }else if(41 == resultCode){
            setResult(41,data);
            finish();
        }else if(requestCode == beforeDesignRequestCode){
            loadAlbums();
        }
    }

    /**
     * Each call replaces the list with a fresh one from AlbumRepository; it runs in onCreate and
     * after BeforeDesignActivity returns.
     */
    public void loadAlbums(){
        daoSession = UILApplication.getTemplateCategoryDao(getApplicationContext());
        albumDao = daoSession.getAlbumDao();
        albums = new AlbumRepository(getBaseContext()).listAlbums();

        Log.i("albumList", "" + albums.size());
        // With no albums, the grid is emptied and a toast is shown.
        adapter.entities = albums;
        // The adapter holds the list by reference, so after swapping it the grid must be told to
        // redraw.
        adapter.notifyDataSetChanged();
        if (albums.size() == 0){
            Toast.makeText(getApplicationContext(), getString(R.string.album_list_no_record),Toast.LENGTH_LONG).show();

        }
    }

}
