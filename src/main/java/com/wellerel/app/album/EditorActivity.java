/*
 * Opens the editor pager and prepares the album it edits, either creating a new album record from
 * a chosen suit or loading an existing one by id. onCreate sets the layout, gets every DAO from
 * one session, configures the pager and only then reads the intent, because loadAlbumFromIntent
 * queries those DAOs. In create mode joinFiles merges the chosen photo paths into one
 * comma-separated string stored on the album.
 */
package com.wellerel.app.album;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.wellerel.app.DaoSession;
import com.wellerel.app.R;
import com.wellerel.app.UILApplication;
import com.wellerel.app.custom.NonSwipeableViewPager;
import com.wellerel.app.logic.AppUtils;
import com.wellerel.app.object.albumEntity;
import com.wellerel.app.object.albumEntityDao;
import com.wellerel.app.object.imagePieceEntityDao;
import com.wellerel.app.object.pageEntityDao;
import com.wellerel.app.object.suitEntity;
import com.wellerel.app.object.suitEntityDao;
import com.wellerel.app.object.templetEntityDao;
import com.wellerel.app.object.templetPieceEntityDao;
import com.wellerel.app.object.textAlbumEntityDao;
import com.wellerel.app.object.textTempletEntityDao;

import java.util.ArrayList;
import java.util.Date;

public class EditorActivity extends Activity{

    private NonSwipeableViewPager viewPager;
    private DaoSession daoSession;
    private imagePieceEntityDao imagePieceDao ;
    private albumEntityDao albumDao;
    private textAlbumEntityDao textAlbumDao;
    private suitEntityDao suitDao;
    private templetEntityDao templetDao;
    private templetPieceEntityDao templetPieceDao;
    private textTempletEntityDao textTempletDao;
    private pageEntityDao pageDao;

    /**
     * Replaced by the loaded record in continue mode, where it becomes null if no album has that
     * id.
     */
    private albumEntity album = new albumEntity();
    /**
     * Key of the album in use; stays 0 when the intent has no extras or an unrecognised keyword.
     */
    private Long albumId = 0L;

    public String createMode = "create";
    public String continueMode = "continue";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);
        viewPager = (NonSwipeableViewPager) findViewById(R.id.pagerEditor);
        initDaos();
        initViewPager();
        loadAlbumFromIntent();
    }

   //设置ViewPager
    private void initViewPager() {
        viewPager.setOffscreenPageLimit(3);
        viewPager.requestFocus();
    }
    //连接数据库实例化数据操作对象
    private void initDaos() {
        // All DAOs come from the one session returned here, so they share its database.
        daoSession = UILApplication.getTemplateCategoryDao(getApplicationContext());
        imagePieceDao = daoSession.getImagePieceDao();
        albumDao = daoSession.getAlbumDao();
        textAlbumDao = daoSession.getTextAlbumDao();
        templetDao = daoSession.getTempletDao();
        suitDao = daoSession.getSuitDao();
        templetPieceDao = daoSession.getTempletPieceDao();
        textTempletDao = daoSession.getTextTempletDao();
        pageDao = daoSession.getPageDao();
    }

    //获取初始相册
    private void loadAlbumFromIntent() {
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            String keyword = extras.getString("keyword");
            if(keyword.equals("create")){
                String suitid = extras.getString("suitid");
                ArrayList<String> filesChoose = extras.getStringArrayList("files");
                //去除filesChoose中第一个元素""
                if(filesChoose.get(0).equals("")){
                    filesChoose.remove(0);
                }
                //将图片路径拼装为一个StringBuffer
                StringBuffer url = joinFiles(filesChoose);
                // Takes the first suit whose id matches suitid; its theme, size, barcode and
                // template directory fields are copied onto the new album.
                suitEntity suit = suitDao.queryBuilder().where(suitEntityDao.Properties.SuitId.eq(suitid)).list().get(0);
                //用选择的suitid给album相关字段赋值
                album.setSuitId(suit.getSuitId());
                album.setSuitName(suit.getSuitName());
                album.setStyleId(suit.getStyleId());
                album.setThemeId(suit.getThemeId());
                album.setThemeName(suit.getThemeName());
                album.setPageCount(suit.getPageCount());
                album.setWidth(suit.getWidth());
                album.setHeight(suit.getHeight());
                album.setDescription(suit.getDescription());
                album.setCanPrintFor(suit.getCanPrintFor());
                album.setTempletLevel(suit.getTempletLevel());
                album.setImagesUrl(url.toString());
                // A new album is stamped with the current time, the current user, state "ing" and
                // the default album name.
                album.setDate(new Date(System.currentTimeMillis()));
                album.setUserId(AppUtils.getUserId(this.getApplicationContext()));
                album.setAlbumState("ing");
                album.setFullWidth(suit.getFullWidth());
                album.setFullHeight(suit.getFullHeight());
                album.setBarcode(suit.getBarcode());
                album.setBarcodeX(suit.getBarcodeX());
                album.setBarcodeY(suit.getBarcodeY());
                album.setBarcodeW(suit.getBarcodeW());
                album.setBarcodeH(suit.getBarcodeH());
                album.setSuitForProduct(suit.getSuitForProduct());
                album.setName(getString(R.string.new_album_name));
                album.setTemplateDir(suit.getTemplateDir());
                //将album存入数据库
                albumDao.insertOrReplace(album);  //不存在记录时作为插入，存在这记录时，作为更新
                albumId = album.getId();

            }else if(keyword.equals("continue")){
                //获取相册ID
                albumId = extras.getLong("albumid", -1L);
                if(-1L != albumId){
                    album = albumDao.load(albumId);
                    if(album == null){
                        Toast.makeText(getApplicationContext(), getString(R.string.design_activity_system_error), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * Joins the paths with commas and no trailing separator, e.g. ["a.jpg","b.jpg","c.jpg"] gives
     * "a.jpg,b.jpg,c.jpg"; an empty list gives an empty buffer.
     */
    public StringBuffer joinFiles(ArrayList<String> filesChoose){
        StringBuffer url = new StringBuffer();
        for (int i = 0; i < filesChoose.size();i++){
            if(i > 0){
                url.append(",");
            }
            url.append(filesChoose.get(i));
        }
        return  url;
    }

}
