/*
 * Imports template suits and template categories from bundled assets into the database as an
 * AsyncTask. The worker thread reads every file in the assets json folder. For each one it parses
 * the nested suitEntity with Gson, upserts the suit by its suit id, and replaces that suit's
 * templets, pieces and text templets; categories are imported once after all files. On the main
 * thread, onPostExecute then stores the highest category version in preferences and calls the
 * optional callback.
 */
package com.wellerel.app.network;

import android.content.Context;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.wellerel.app.DaoSession;
import com.wellerel.app.UILApplication;
import com.wellerel.app.object.TemplateCategory;
import com.wellerel.app.object.TemplateCategoryEntity;
import com.wellerel.app.object.TemplateCategoryEntityDao;
import com.wellerel.app.object.suitEntity;
import com.wellerel.app.object.suitEntityDao;
import com.wellerel.app.object.templetEntity;
import com.wellerel.app.object.templetEntityDao;
import com.wellerel.app.object.templetPieceEntity;
import com.wellerel.app.object.templetPieceEntityDao;
import com.wellerel.app.object.textTempletEntity;
import com.wellerel.app.object.textTempletEntityDao;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 模板加载器：从 assets 中的 JSON 文件导入模板及模板分类。
 */
public class TemplateLoader extends AsyncTask<Object, Void, Void> {
    private Context context;
    private DaoSession daoSession;
    private suitEntityDao suitDao;
    private templetEntityDao templetDao;
    private templetPieceEntityDao templetPieceDao;
    private textTempletEntityDao textTempletDao;
    private Boolean reload;
    private LoadCallback callback;

    /**
     * Called once the import and the preference write have finished; the callback may be null.
     */
    public interface LoadCallback {
        void onFinished();
    }

    @Override
    protected Void doInBackground(Object... params) {
        // Runs on the AsyncTask worker thread, and loadAllJson ignores the params.
        runInBackground((Object[]) params);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        finishLoad(result);
    }

    public TemplateLoader(Context context, Boolean reload, LoadCallback callback) {
        this.context = context;
        this.reload = reload;
        daoSession = UILApplication.getDaoSession(context);
        templetDao = daoSession.getTempletDao();
        suitDao = daoSession.getSuitDao();
        templetPieceDao = daoSession.getTempletPieceDao();
        textTempletDao = daoSession.getTextTempletDao();
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        if (reload) {
        }
    }

    protected Void runInBackground(Object... params) {
        loadAllJson();
        return null;
    }

    protected void finishLoad(Void result) {
        if (reload) {
        }
        // The version is read back from the table after the import, so the preference holds what
        // was actually stored, or 0 if nothing was.
        Integer databaseVersion = UILApplication.getSuitRepository(context).getTemplateCategoryVersion();
        // commit writes synchronously, so the value is saved before the callback runs.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("LAST_DATABASE_VERSION", databaseVersion).commit();
        if (callback != null) {
            callback.onFinished();
        }
    }

    public void loadAllJson() {
        try {
            // Every asset in json is treated as a suit file and tagged with the template dir
            // "assets". importSuitJson catches its own errors, so one bad file does not stop the
            // rest. A listing failure, however, skips the category import as well.
            String[] files = this.context.getAssets().list("json");
            for (int i = 0; i < files.length; i++) {
                String json = readAsset("json/" + files[i]);
                importSuitJson(json, "assets");
            }
            // 模板分类单独加载
            importTemplateCategories();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the stored templets for this suit id, deleting their pieces and text templets first.
     * The passed templetList is never read.
     */
    private void deleteTempletsForSuit(ArrayList<templetEntity> templetList, String suitId) {
        List<templetEntity> templetDBList = templetDao.queryBuilder()
                .where(templetEntityDao.Properties.SuitId.eq(suitId))
                .list();
        for (templetEntity templet : templetDBList) {
            List<templetPieceEntity> pieces = templetPieceDao.queryBuilder()
                    .where(templetPieceEntityDao.Properties.TempletId.eq(templet.getId()))
                    .list();
            for (templetPieceEntity piece : pieces) {
                templetPieceDao.delete(piece);
            }
            List<textTempletEntity> texts = textTempletDao.queryBuilder()
                    .where(textTempletEntityDao.Properties.TempletId.eq(templet.getId()))
                    .list();
            for (textTempletEntity text : texts) {
                textTempletDao.delete(text);
            }
        }
        for (templetEntity templet : templetDBList) {
            templetDao.delete(templet);
        }
    }

    /**
     * The second argument is saved as the suit's template directory.
     */
    public void importSuitJson(String json, String albumId) {
        JSONObject jObj;
        try {
            jObj = new JSONObject(json);
            // Only the nested suitEntity value is parsed, and it is read as text first so its list
            // blocks can be patched.
            json = jObj.getString("suitEntity");
            // Text templet and piece lists can arrive as single objects. Wrapping each such block
            // in brackets lets Gson read them into its list fields.
            json = wrapListBlocks(json, "\"TextTempletList\":{", "}");
            json = wrapListBlocks(json, "\"TempletPieceList\":{", "}");
            // Only fields annotated with @Expose are read.
            Gson gson = new GsonBuilder().enableComplexMapKeySerialization()
                    .excludeFieldsWithoutExposeAnnotation().create();
            suitEntity suit = gson.fromJson(json, new TypeToken<suitEntity>() {
            }.getType());
            List<suitEntity> list = suitDao.queryBuilder()
                    .where(suitEntityDao.Properties.SuitId.eq(suit.getSuitId()))
                    .list();
            suit.setTemplateDir(albumId);
            // A row with the same suit id keeps its primary key and is updated in place, so
            // importing again does not duplicate the suit.
            if (list.size() > 0) {
                suit.setId(list.get(0).getId());
                suitDao.update(suit);
            } else {
                suitDao.insertOrReplace(suit);
            }
            ArrayList<templetEntity> templetList = suit.TempletList;
            // Old children are removed before the new ones go in. templet.getId() is read after
            // each insert so that pieces and texts can store the templet's id as text.
            deleteTempletsForSuit(templetList, suit.getSuitId());
            for (templetEntity templet : templetList) {
                templet.setSuitId(suit.getSuitId());
                templetDao.insertOrReplace(templet);
                Long templetId = templet.getId();
                // The piece list is read without a null check, unlike TextTempletList. If it is
                // missing, the exception is caught below and the rest of this suit stops, while
                // rows already written stay.
                for (templetPieceEntity piece : templet.TempletPieceList) {
                    piece.setTempletId(templetId.toString());
                    templetPieceDao.insertOrReplace(piece);
                }
                if (templet.TextTempletList != null) {
                    for (textTempletEntity text : templet.TextTempletList) {
                        text.setTempletId(templetId.toString());
                        textTempletDao.insertOrReplace(text);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sizes the buffer with available() and fills it in one read call, decoding with the platform
     * default charset. On IOException it returns an empty string, which then fails JSON parsing in
     * the caller.
     */
    public String readAsset(String fileName) {
        String text = "";
        try {
            InputStream is = this.context.getAssets().open(fileName);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            text = new String(buffer);
        } catch (IOException ex) {
            // silently ignore
        }
        return text;
    }

    /**
     * 将 JSON 对象块包裹为数组，适配 Gson 对 list 字段的序列化
     */
    private String wrapListBlocks(String json, String marker, String closeMarker) {
        // Example: "TempletPieceList":{"x":1} becomes "TempletPieceList":[{"x":1}]. A block runs
        // from the marker to the first closing brace after it. If the marker is absent, startIndex
        // is -1 and the loop never runs.
        int startIndex = json.indexOf(marker);
        int endIndex = json.indexOf(closeMarker, startIndex) + 1;
        while (startIndex != -1 && startIndex < json.length()) {
            String block = json.substring(startIndex, endIndex);
            String newBlock = block.replace(":{", ":[{").replace("}", "}]");
            // replace swaps every identical copy of the block at once. The next search starts at
            // the old end index, which now falls slightly before the end of the lengthened block.
            json = json.replace(block, newBlock);
            startIndex = json.indexOf(marker, endIndex);
            endIndex = json.indexOf(closeMarker, startIndex) + 1;
        }
        return json;
    }

    // 本地json模板分类资料
    private void importTemplateCategories() {
        // Categories are loaded only while LAST_TEMPLATE_CATEGORY_VERSION is unset (-1). Once the
        // fixed value 2 is stored, later runs skip the file even if its contents change.
        Integer newVersion = 2;
        Integer lastTemplateCategoryVersion = PreferenceManager.getDefaultSharedPreferences(context).getInt("LAST_TEMPLATE_CATEGORY_VERSION", -1);
        if (lastTemplateCategoryVersion == -1) {
            TemplateCategoryEntityDao catDao = UILApplication.getDaoSession(context).getTemplateCategoryDao();
            try {
                String json = readAsset("template_category.json");
                JSONObject jObj = new JSONObject(json);
                Gson gson = new Gson();
                String gsonList = jObj.getString("list");
                // The file's code field becomes the Version of every row, and
                // getTemplateCategoryVersion reads it back as the highest value.
                Integer version = jObj.getInt("code");
                ArrayList<TemplateCategory> categoryList = gson.fromJson(gsonList,
                        new TypeToken<ArrayList<TemplateCategory>>() {
                        }.getType());
                for (int i = 0; i < categoryList.size(); i++) {
                    // Each parsed category is copied field by field into a new entity before the
                    // upsert.
                    TemplateCategoryEntity entity = new TemplateCategoryEntity();
                    TemplateCategory category = categoryList.get(i);
                    entity.setCategory(category.category);
                    entity.setDesc(category.desc);
                    entity.setTemplatedate(category.templatedate);
                    entity.setTemplateid(category.templateid);
                    entity.setTemplatename(category.templatename);
                    entity.setVersion(version);
                    entity.setOrder(category.order);
                    entity.setEnabled(category.enabled);
                    catDao.insertOrReplace(entity);
                }
                // The flag is written only after every row has been stored. Any exception leaves
                // it at -1, so the next load tries the import again.
                PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("LAST_TEMPLATE_CATEGORY_VERSION", newVersion).commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
