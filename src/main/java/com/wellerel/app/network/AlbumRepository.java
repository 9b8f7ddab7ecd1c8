/*
 * Loads, lists and deletes photo albums with their pages, image pieces, text items and temp
 * orders, plus the thumbnail and cover folders on disk, using DAOs taken from the session that
 * UILApplication provides. The constructor fetches each DAO once and exposes it as a public field,
 * so callers can also query them directly. Deletion works from the children up: pieces and texts
 * for each page, then the pages, then the album row, and the folders last.
 */
package com.wellerel.app.network;

import android.content.Context;

import com.wellerel.app.DaoSession;
import com.wellerel.app.UILApplication;
import com.wellerel.app.logic.AppUtils;
import com.wellerel.app.object.TempOrderEntity;
import com.wellerel.app.object.TempOrderEntityDao;
import com.wellerel.app.object.albumEntity;
import com.wellerel.app.object.albumEntityDao;
import com.wellerel.app.object.imagePieceEntity;
import com.wellerel.app.object.imagePieceEntityDao;
import com.wellerel.app.object.pageEntity;
import com.wellerel.app.object.pageEntityDao;
import com.wellerel.app.object.textAlbumEntity;
import com.wellerel.app.object.textAlbumEntityDao;

import java.io.File;
import java.util.List;

/**
 * 本地影集仓储：封装影集相关的 DB 操作。
 */
public class AlbumRepository {
    private DaoSession daoSession;
    private Context context;

    public albumEntityDao albumDao;
    public pageEntityDao pageDao;
    public TempOrderEntityDao tempOrderDao;
    public imagePieceEntityDao imagePieceDao;
    public textAlbumEntityDao textAlbumDao;

    public AlbumRepository(Context context) {
        this.context = context;
        daoSession = UILApplication.getDaoSession(context);
        albumDao = daoSession.getAlbumDao();
        pageDao = daoSession.getPageDao();
        tempOrderDao = daoSession.getTempOrderDao();
        imagePieceDao = daoSession.getImagePieceDao();
        textAlbumDao = daoSession.getTextAlbumDao();
    }

    public albumEntity loadAlbum(Long id) {
        return albumDao.load(id);
    }

    /**
     * Newest albums come first, because the list is sorted descending on the Date column.
     */
    public List<albumEntity> listAlbums() {
        return albumDao.queryBuilder()
                .orderDesc(albumEntityDao.Properties.Date)
                .list();
    }

    /**
     * Temp orders are matched on their OrderId column, so the album id has to be passed as text
     * here.
     */
    public List<TempOrderEntity> listTempOrders(String albumId) {
        return tempOrderDao.queryBuilder()
                .where(TempOrderEntityDao.Properties.OrderId.eq(albumId))
                .list();
    }

    /**
     * Loads every album that uses the suit and reports whether that list is non-empty; there is no
     * count query.
     */
    public boolean hasAlbumWithSuit(String suitId) {
        List<albumEntity> list = albumDao.queryBuilder()
                .where(albumEntityDao.Properties.SuitId.eq(suitId))
                .list();
        return list.size() > 0;
    }

    public pageEntity loadPage(Long id) {
        return pageDao.load(id);
    }

    /**
     * 删除影集本地相关文件（缩略图文件夹和封面文件夹）。
     */
    public void clearAlbumFiles(Long albumId) {
        // Only the files are touched: the two folders go through AppUtils.clearImageCache and no
        // database row is removed, unlike deleteAlbum.
        File thumbnailDir = new File(FilePaths.thumbnailDir(context, albumId));
        AppUtils.clearImageCache(thumbnailDir);
        File coverDir = new File(FilePaths.coverDir(context, albumId));
        AppUtils.clearImageCache(coverDir);
    }

    /**
     * 删除影集及其所有关联的页面、照片碎片和文件夹。
     */
    public void deleteAlbum(Long albumId) {
        // The page list is fetched once and shared by both loops below, so every page's pieces and
        // texts are removed before any page row is.
        List<pageEntity> pages = pageDao.queryBuilder()
                .where(pageEntityDao.Properties.AlbumId.eq(albumId))
                .list();

        for (pageEntity page : pages) {
            List<imagePieceEntity> pieces = imagePieceDao.queryBuilder()
                    .where(imagePieceEntityDao.Properties.PageId.eq(page.getId()))
                    .list();
            for (imagePieceEntity piece : pieces) {
                imagePieceDao.delete(piece);
            }

            List<textAlbumEntity> texts = textAlbumDao.queryBuilder()
                    .where(textAlbumEntityDao.Properties.PageId.eq(page.getId()))
                    .list();
            for (textAlbumEntity text : texts) {
                textAlbumDao.delete(text);
            }
        }

        for (pageEntity page : pages) {
            pageDao.delete(page);
        }

        // The album row is removed by key only after all of its pages are gone.
        albumDao.deleteByKey(albumId);

        // Folders are handled last, through AppUtils.deleteWithCache, so an exception in any
        // database step above leaves them on disk.
        File thumbnailDir = new File(FilePaths.thumbnailDir(context, albumId));
        AppUtils.deleteWithCache(thumbnailDir);
        File coverDir = new File(FilePaths.coverDir(context, albumId));
        AppUtils.deleteWithCache(coverDir);
    }
}
