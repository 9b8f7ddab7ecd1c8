/*
 * Queries template suits, templets and template pieces through DAOs from the shared session. Most
 * methods filter on IsHide: single lookups and the visible list require IsHide = false, while the
 * category and theme lists require IsHide != true. Two queries leave the plain builder: a category
 * filter that builds an IN subquery against TEMPLATE_CATEGORY_ENTITY by hand, and raw SQL that
 * counts one suit's template pieces.
 */
package com.wellerel.app.network;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.wellerel.app.DaoSession;
import com.wellerel.app.UILApplication;
import com.wellerel.app.object.TemplateCategoryEntity;
import com.wellerel.app.object.TemplateCategoryEntityDao;
import com.wellerel.app.object.suitEntity;
import com.wellerel.app.object.suitEntityDao;
import com.wellerel.app.object.templetEntityDao;
import com.wellerel.app.object.templetPieceEntityDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 模板仓储：封装套装/模板的通用 DAO 操作。
 */
public class SuitRepository {

    private DaoSession daoSession;
    private Context context;

    public suitEntityDao suitDao;
    public templetEntityDao templetDao;
    public templetPieceEntityDao templetPieceDao;

    public SuitRepository(Context context) {
        this.context = context;
        daoSession = UILApplication.getDaoSession(context);
        suitDao = daoSession.getSuitDao();
        templetDao = daoSession.getTempletDao();
        templetPieceDao = daoSession.getTempletPieceDao();
    }

    public suitEntity loadSuit(Long id) {
        return suitDao.load(id);
    }

    /**
     * Returns the first matching row, or null when none matches. If several rows share the suit
     * id, the database's default order decides which one is returned.
     */
    public suitEntity findVisibleSuit(String suitId) {
        List<suitEntity> list = suitDao.queryBuilder()
                .where(suitEntityDao.Properties.SuitId.eq(suitId), suitEntityDao.Properties.IsHide.eq(false))
                .list();
        if (list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    public List<suitEntity> listVisibleSuits() {
        return suitDao.queryBuilder()
                .where(suitEntityDao.Properties.IsHide.eq(false))
                .list();
    }

    public List<suitEntity> listHiddenSuitsByCategory(String category) {
        daoSession.getTemplateCategoryDao();
        // 单引号转义，防止拼接的 SQL 被注入
        String escapedCategory = String.valueOf(category).replace("'", "''");
        return suitDao.queryBuilder()
                .where(suitEntityDao.Properties.IsHide.notEq(true), new de.greenrobot.dao.query.WhereCondition.StringCondition(suitEntityDao.Properties.SuitId.columnName + " IN (SELECT templateid FROM TEMPLATE_CATEGORY_ENTITY WHERE " + TemplateCategoryEntityDao.Properties.Category.columnName + " like '%" + escapedCategory + "%')"))
                .list();
    }

    /**
     * Keeps suits whose ThemeId is in the given list and whose IsHide is not true.
     */
    public List<suitEntity> listHiddenSuitsByTheme(ArrayList<String> themes) {
        return suitDao.queryBuilder()
                .where(suitEntityDao.Properties.ThemeId.in(themes), suitEntityDao.Properties.IsHide.notEq(true))
                .list();
    }

    /**
     * Counts the pieces reachable from the suit through its templets, joining on suit id and then
     * on templet id. The suit id is bound as a parameter.
     */
    public Integer countTempletPieces(String suitId) {
        String sql = "select count(*) as count from SUIT_ENTITY s"
                + " JOIN TEMPLET_ENTITY te ON s." + suitEntityDao.Properties.SuitId.columnName + " = te." + templetEntityDao.Properties.SuitId.columnName
                + " JOIN TEMPLET_PIECE_ENTITY tpe ON te." + templetEntityDao.Properties.Id.columnName + " = tpe." + templetPieceEntityDao.Properties.TempletId.columnName
                + " WHERE s." + suitEntityDao.Properties.SuitId.columnName + " = ?;";
        SQLiteDatabase db = daoSession.getDatabase();
        List<String> results = new ArrayList<String>();
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(suitId)});
        // count(*) without GROUP BY returns exactly one row, so the loop reads one value. The
        // fallback of 1 is used only when no row comes back.
        if (c.moveToFirst()) {
            do {
                results.add(c.getString(0));
            } while (c.moveToNext());
        }
        c.close();
        if (results.size() > 0) {
            return Integer.parseInt(results.get(0).toString());
        }
        return 1;
    }

    /**
     * Reads the highest Version across all category rows by sorting descending and taking one row.
     * It returns 0 when the table is empty.
     */
    public Integer getTemplateCategoryVersion() {
        TemplateCategoryEntityDao catDao = daoSession.getTemplateCategoryDao();
        List<TemplateCategoryEntity> list = catDao.queryBuilder()
                .orderDesc(TemplateCategoryEntityDao.Properties.Version)
                .limit(1)
                .list();
        if (list != null & list.size() > 0) {
            return list.get(0).getVersion();
        }
        return 0;
    }
}
