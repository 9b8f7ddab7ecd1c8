/*
 * Lets the user pick an album theme and match their photos to it before moving to the design
 * screen. onCreate reads the photo paths and mode from the intent. It fills a photo grid whose
 * first cell is an add-photo placeholder, builds one ThemeChooserFragment tab per enabled template
 * category from the local database, and wires up the buttons. The public methods setSuitId,
 * setImageCount and loadTemplatePiclist take the chosen theme's id, its required photo count and
 * preview requests from outside this class. Gallery and download screens report back through
 * onActivityResult, and Next proceeds only once a theme is set and the selected count equals the
 * required count.
 */
package com.wellerel.app.album;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.wellerel.app.DaoSession;
import com.wellerel.app.R;
import com.wellerel.app.UILApplication;
import com.wellerel.app.custom.CustomViewPager;
import com.wellerel.app.logic.AppUtils;
import com.wellerel.app.network.JsonHttpClient;
import com.wellerel.app.network.SuitRepository;
import com.wellerel.app.object.SampleAlbum;
import com.wellerel.app.object.TemplateCategoryEntityDao;
import com.wellerel.app.object.suitEntity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChooseThemeActivity extends FragmentActivity {

    private ImageView backButton;
    private GridView photoGridView;
    private ViewPager themeViewPager;
    private PagerSlidingTabStrip themeTabStrip;
    private CustomViewPager previewPager;
    private PreviewPagerAdapter previewAdapter;
    private android.support.v4.app.FragmentPagerAdapter pagerAdapter;
    private RelativeLayout previewPanel;
    private LinearLayout gridPanel;
    private FrameLayout previewContainer;
    private TextView nextButton;
    private RelativeLayout addRemoveArea;
    private ImageView addRemoveImage;
    private TextView addRemoveText;
    private ImageView openDownloadListButton;

    /**
     * One fragment per category, kept parallel with themeTitles so index i gives both the page and
     * its tab title; both lists are filled only by loadThemeCategories.
     */
    private ArrayList<Fragment> themeFragments = new ArrayList<Fragment>();
    private ArrayList<String> themeTitles = new ArrayList<String>();

    /**
     * Empty until setSuitId is called; the Next button treats an empty id as no theme chosen.
     */
    private String suitId = "";
    /**
     * Number of photos the chosen theme needs, set through setImageCount; zero until then.
     */
    private Integer imageCount = 0;
    /**
     * Number of chosen photos, not counting the empty placeholder at files index 0; updated by the
     * grid adapter's removal callback and by the gallery result.
     */
    private Integer selectedCount = 0;
    private TextView photoCountText;
    /**
     * Photo paths from the intent with an empty string at index 0, so the grid's first cell acts
     * as the add-photo button; this list is handed to the gallery and to DesignActivity.
     */
    private ArrayList<String> files;

    private ThemeGridAdapter gridAdapter;
    /**
     * The two request codes tell onActivityResult whether the gallery or the online template list
     * is returning.
     */
    private final Integer addPhotoRequestCode = 5;
    private final Integer downloadRequestCode = 10;

    /**
     * Maps a template id to its comma-separated picture list, filled by fetchTemplatePiclist so
     * repeated previews of one template skip the network.
     */
    private HashMap<String, String> suitPiclistCache = new HashMap<String, String>();

    private String keyword; //判断是创建，编辑还是相册
    /**
     * Set only when the intent's keyword is createBySuitId; a non-empty value triggers the
     * download prompt in onCreate.
     */
    private String templateId = "";
    private String sampleAlbumUrl; //URL地址

    /**
     * Called by the grid adapter with the new count when a photo is removed, keeping selectedCount
     * and the count label in step.
     */
    ThemeGridAdapter.RemovalListener selectListener = new ThemeGridAdapter.RemovalListener() {
        @Override
        public void onItemRemoved(Integer count) {
            selectedCount = count;
            updatePhotoCountText();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_theme);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            keyword = extras.getString("keyword");  //create continue
            files = extras.getStringArrayList("files");
            // Inserts the placeholder for the add-photo cell; every count derived from files
            // subtracts one for it.
            files.add(0, "");

            // createBySuitId is folded into plain create mode after recording the requested
            // template, so later screens only ever see create.
            if (keyword.equalsIgnoreCase("createBySuitId")) {
                templateId = extras.getString("suitId");
                keyword = "create";
            }
        }

        // initViews must run first, because every later step, including updatePhotoCountText, uses
        // the views it looks up.
        initViews();
        sampleAlbumUrl = getString(R.string.URL_GET_SAMPLE_ALBUM);
        gridAdapter = new ThemeGridAdapter(files, getApplicationContext(), selectListener);
        photoGridView.setAdapter(gridAdapter);
        setupThemePager();
        updatePhotoCountText();
        setupPreviewPager();

        //指定模板创建时，提示是否下载该模板
        if (!templateId.equalsIgnoreCase("") ) {
            SuitRepository srepo = new SuitRepository(getApplicationContext());
            suitEntity sentity = srepo.findVisibleSuit(templateId);
            if (sentity == null) {
                new AlertDialog.Builder(this).setMessage(getString(R.string.theme_prompt_download)).setPositiveButton(getString(R.string.dialog_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(ChooseThemeActivity.this, OnlineTemplateList.class);
                        Bundle bundle2 = new Bundle();
                        bundle2.putString("templateId", templateId);
                        intent.putExtras(bundle2);
                        ChooseThemeActivity.this.startActivityForResult(intent, downloadRequestCode);
                    }
                }).setNegativeButton(getString(R.string.dialog_cancel), null).show();
            }
        }

        photoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the placeholder cell at position 0 reacts. The gallery receives the current
                // list under listPath and, while photos are still short, the required count under
                // imgnum.
                if (position == 0) {
                    Intent intent = new Intent(ChooseThemeActivity.this.getBaseContext(), FragmentGalleryMaster.class);
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("keyword", "add_photo");
                    bundle2.putStringArrayList("listPath", files);
                    if (imageCount > selectedCount) {
                        bundle2.putInt("imgnum", imageCount);
                    }
                    intent.putExtras(bundle2);
                    startActivityForResult(intent, addPhotoRequestCode);
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChooseThemeActivity.this.finish();
            }
        });

        // Tapping the grid panel or the preview container, outside the preview pages, closes the
        // preview.
        gridPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPreviewVisible(false);
            }
        });
        previewContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPreviewVisible(false);
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: theme chosen, then too few photos, then too many; only an
                // exact match reaches DesignActivity. Example: imageCount 10 and selectedCount 7
                // give the shortfall message with [count] = 3.
                if (suitId.equalsIgnoreCase("")) {
                    new AlertDialog.Builder(ChooseThemeActivity.this).setTitle(getString(R.string.select_theme_no_selected_title)).setMessage(getString(R.string.select_theme_no_selected_msg)).setPositiveButton(getString(R.string.dialog_confirm), null).show();
                } else if (selectedCount < imageCount) {
                    //照片数不够
                    String content = getString(R.string.select_theme_less_photo).replace("[count]", Integer.valueOf(imageCount - selectedCount).toString());
                    // Confirming goes straight to the gallery so the missing photos can be picked.
                    new AlertDialog.Builder(ChooseThemeActivity.this).setTitle(getString(R.string.select_theme_less_photo_title)).setMessage(content).setPositiveButton(getString(R.string.dialog_confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(ChooseThemeActivity.this.getBaseContext(), FragmentGalleryMaster.class);
                            Bundle bundle2 = new Bundle();
                            bundle2.putString("keyword", "add_photo");
                            bundle2.putStringArrayList("listPath", files);
                            if (imageCount > selectedCount) {
                                bundle2.putInt("imgnum", imageCount);
                            }
                            intent.putExtras(bundle2);
                            startActivityForResult(intent, addPhotoRequestCode);
                        }
                    }).show();
                } else if (selectedCount > imageCount) {
                    //照片数超出
                    String content = getString(R.string.select_theme_extra_photo).replace("[count]", Integer.valueOf(selectedCount - imageCount).toString()).replace("[total]", imageCount.toString());
                    // Example: imageCount 8 and selectedCount 11 fill [count] with 3 and [total]
                    // with 8; this dialog only informs and has no follow-up action.
                    new AlertDialog.Builder(ChooseThemeActivity.this).setTitle(getString(R.string.select_theme_extra_photo_title)).setMessage(content).setPositiveButton(getString(R.string.dialog_confirm), null).show();
                } else {
                    // files still holds the leading empty placeholder when passed on, and keyword
                    // is create or whatever mode the intent supplied.
                    Intent intent = new Intent();
                    Bundle bundle2 = new Bundle();
                    bundle2.putStringArrayList("files", files);
                    intent.setClass(ChooseThemeActivity.this, DesignActivity.class);
                    bundle2.putString("keyword", keyword);
                    bundle2.putString("suitid", suitId);
                    intent.putExtras(bundle2);
                    startActivity(intent);
                }
            }
        });

        // Opens the online template list without a preselected template; returning from it reloads
        // the theme tabs.
        openDownloadListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ChooseThemeActivity.this, OnlineTemplateList.class);
                startActivityForResult(intent, downloadRequestCode);
            }
        });
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.album_choose_theme_back);
        photoGridView = (GridView) findViewById(R.id.gridViewPhoto);
        themeViewPager = (ViewPager) findViewById(R.id.viewPagerTheme);
        themeTabStrip = (PagerSlidingTabStrip) findViewById(R.id.pagerSlideTab);
        photoCountText = (TextView) findViewById(R.id.txtPhotoCount);
        previewPanel = (RelativeLayout) findViewById(R.id.panelPreview);
        previewContainer = (FrameLayout) findViewById(R.id.containerPreview);
        nextButton = (TextView) findViewById(R.id.btnNext);
        gridPanel = (LinearLayout) findViewById(R.id.gridviewPanel);
        addRemoveArea = (RelativeLayout) findViewById(R.id.areaAddRemove);
        addRemoveImage = (ImageView) findViewById(R.id.imgAddRemove);
        addRemoveText = (TextView) findViewById(R.id.txtAddRemove);
        openDownloadListButton = (ImageView) findViewById(R.id.btnOpenDownloadList);
        previewPager = (CustomViewPager) findViewById(R.id.viewPagerPreview);
    }

    /**
     * Reads each enabled category once, since GROUP BY collapses duplicate rows, ordered by the
     * Order column; that column is backtick-quoted because ORDER is an SQL keyword. Column 0 is
     * the category key and column 1 its display text.
     */
    private void loadThemeCategories() {
        ArrayList<String> categories = new ArrayList<String>();
        ArrayList<String> titles = new ArrayList<String>();

        DaoSession daoSession = UILApplication.getTemplateCategoryDao(getApplicationContext());
        UILApplication.getTemplateCategoryDao(getApplicationContext()).getTemplateCategoryDao();

        String sql = "SELECT " + TemplateCategoryEntityDao.Properties.Category.columnName + ", " +  TemplateCategoryEntityDao.Properties.Desc.columnName + " FROM TEMPLATE_CATEGORY_ENTITY WHERE "
                + TemplateCategoryEntityDao.Properties.Enabled.columnName + " = 1 " + " GROUP BY " + TemplateCategoryEntityDao.Properties.Category.columnName + " ORDER BY `"  + TemplateCategoryEntityDao.Properties.Order.columnName + "`";

        Cursor cursor = daoSession.getDatabase().rawQuery(sql, null);
        // An empty result leaves both lists empty and the pager without tabs.
        if (cursor.moveToFirst()) {
            do {
                categories.add(cursor.getString(0));
                titles.add(cursor.getString(1));
            } while (cursor.moveToNext());
        }
        cursor.close();

        // Each fragment gets its own category under themeCategory plus the full category list
        // under allTheme.
        for (int i = 0; i < categories.size(); i++) {
            Bundle args = new Bundle();
            ThemeChooserFragment fragment = new ThemeChooserFragment();
            args.putString("themeCategory", categories.get(i));
            args.putStringArrayList("allTheme", categories);
            fragment.setArguments(args);
            themeFragments.add(fragment);
            themeTitles.add(titles.get(i));
        }
    }

    /**
     * Categories must be loaded before the adapter is attached, because getCount and getPageTitle
     * read themeFragments and themeTitles directly.
     */
    private void setupThemePager() {
        loadThemeCategories();
        pagerAdapter = new android.support.v4.app.FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return themeFragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return themeFragments.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return themeTitles.get(position);
            }

            // POSITION_NONE makes the ViewPager treat every page as changed whenever
            // notifyDataSetChanged runs, which onActivityResult triggers after the download list
            // closes.
            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }
        };

        themeViewPager.setAdapter(pagerAdapter);
        themeViewPager.setCurrentItem(0);
        // Keeps every category page alive, so switching tabs does not rebuild them.
        themeViewPager.setOffscreenPageLimit(themeFragments.size());
        themeTabStrip.setViewPager(themeViewPager);
        themeTabStrip.setIndicatorColor(0xCCE1442A);
        themeTabStrip.setShouldExpand(true);
        themeTabStrip.setBackgroundColor(getResources().getColor(R.color.tabTransparent));
        themeTabStrip.setTextColor(getResources().getColor(R.color.whites));
        themeTabStrip.setDividerPadding(0);
    }

    private void setupPreviewPager() {
        // Starts with no images and an empty title; showTemplatePreview later replaces imagePaths
        // and compares the requested template id against this adapter's title.
        previewAdapter = new PreviewPagerAdapter(getApplicationContext(), new ArrayList<String>(), "", new PreviewPagerAdapter.PreviewCallback() { });
        previewPager.setAdapter(previewAdapter);
        previewPager.setFocusable(true);
        previewPager.setFocusableInTouchMode(true);
        previewPager.requestFocus();
        previewPager.setPageMargin((int) AppUtils.dpToPx(getApplicationContext(), 5.0F));
        previewPager.setOffscreenPageLimit(3);
    }

    /**
     * Switches between the photo grid and the template preview, and on showing sets the add/remove
     * button to match the current photo counts.
     */
    private void setPreviewVisible(Boolean visible) {
        if (visible) {
            // The guard avoids re-toggling views that are already shown, but the add/remove button
            // below is refreshed on every call because the counts may have changed.
            if (previewPanel.getVisibility() == View.INVISIBLE) {
                previewPanel.setVisibility(View.VISIBLE);
                photoGridView.setVisibility(View.INVISIBLE);
                addRemoveArea.setVisibility(View.VISIBLE);
            }
            // With photos still missing, the button closes the preview and opens the gallery;
            // otherwise it only closes the preview.
            if (selectedCount < imageCount) {
                // add photo
                addRemoveImage.setImageDrawable(getResources().getDrawable(R.drawable.app_circle_add));
                addRemoveText.setText(getString(R.string.select_theme_add_photo));
                addRemoveArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setPreviewVisible(false);
                        Intent intent = new Intent(ChooseThemeActivity.this.getBaseContext(), FragmentGalleryMaster.class);
                        Bundle bundle2 = new Bundle();
                        bundle2.putString("keyword", "add_photo");
                        bundle2.putStringArrayList("listPath", files);
                        if (imageCount > selectedCount) {
                            bundle2.putInt("imgnum", imageCount);
                        }
                        intent.putExtras(bundle2);
                        startActivityForResult(intent, addPhotoRequestCode);
                    }
                });
            } else {
                addRemoveImage.setImageDrawable(getResources().getDrawable(R.drawable.app_circle_delete));
                addRemoveText.setText(getString(R.string.select_theme_remove_photo));
                addRemoveArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setPreviewVisible(false);
                    }
                });
            }
        } else {
            // Hiding restores the grid and hides the add/remove area together with the panel.
            previewPanel.setVisibility(View.INVISIBLE);
            photoGridView.setVisibility(View.VISIBLE);
            addRemoveArea.setVisibility(View.INVISIBLE);
        }
    }

    public void setSuitId(String suitId) {
        this.suitId = suitId;
    }

    /**
     * Casts each page to ThemeChooserFragment, which loadThemeCategories guarantees for every
     * entry, and asks it to reset its image padding.
     */
    public void refreshThemeFragments() {
        for (int i = 0; i < themeFragments.size(); i++) {
            ((ThemeChooserFragment) themeFragments.get(i)).resetImagePadding();
        }
    }

    /**
     * Example: selectedCount 3 and imageCount 10 turn the resource's [count] and [total]
     * placeholders into 3 and 10.
     */
    public void updatePhotoCountText() {
        String text = getString(R.string.select_theme_photo_count).replace("[count]", selectedCount.toString()).replace("[total]", imageCount.toString());
        photoCountText.setText(text);
    }

    /**
     * Refreshes the label at once; the preview's add/remove button picks up the new count only on
     * the next setPreviewVisible(true).
     */
    public void setImageCount(Integer count) {
        this.imageCount = count;
        updatePhotoCountText();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A gallery result needs RESULT_OK and data; a download result is handled whatever its
        // result code.
        if (requestCode == addPhotoRequestCode && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<String> tempFiles = data.getExtras().getStringArrayList("files");

            // A missing or empty list is ignored, so a result without photos leaves the current
            // selection untouched.
            if (tempFiles != null && tempFiles.size() > 0) {
                // The list is refilled in place, keeping the placeholder at index 0. Example: 4
                // returned paths give files size 5 and selectedCount 4.
                files.clear();
                files.add(0, "");
                files.addAll(tempFiles);
                gridAdapter.notifyDataSetChanged();
                selectedCount = files.size() - 1;
                updatePhotoCountText();
            }
        } else if (requestCode == downloadRequestCode) {
            // Reloads the category tabs so newly downloaded templates can appear.
            pagerAdapter.notifyDataSetChanged();
            themeViewPager.invalidate();
        }
    }

    /**
     * Serves the picture list from suitPiclistCache when present; otherwise fetchTemplatePiclist
     * loads it asynchronously and shows the preview when the response arrives.
     */
    public void loadTemplatePiclist(String templateId){
        if(suitPiclistCache.containsKey(templateId)){
            showTemplatePreview(suitPiclistCache.get(templateId), templateId);
        }else{
            fetchTemplatePiclist(templateId);
        }
    }

    public void showTemplatePreview(String piclist, String templateId){
        // A template that differs from the adapter's title resets to the first page and splits the
        // list on commas, so "a.jpg,b.jpg" gives two pages; a matching title only reopens the
        // panel.
        if(!templateId.equalsIgnoreCase(previewAdapter.title)){
            previewPager.setCurrentItem(0);
            previewAdapter.imagePaths = new ArrayList<String>(Arrays.asList(piclist.split(",")));
            previewAdapter.notifyDataSetChanged();
            setPreviewVisible(true);
        }else{
            setPreviewVisible(true);
        }
    }

    /**
     * Posts the signature, user id and template id to the sample-album URL; nothing is shown until
     * the callback receives a response.
     */
    private void fetchTemplatePiclist(final String templateId) {
        RequestParams params = new RequestParams();
        params.put("signature", AppUtils.getSignature(getApplicationContext()));
        params.put("userid", AppUtils.getUserId(getApplicationContext()));
        params.put("templateid", templateId);

        JsonHttpClient client = new JsonHttpClient(getApplicationContext(), new JsonHttpClient.SuccessCallback() {
            @Override
            public void onSuccess2(JSONObject response) {
                if (response != null) {
                    try {
                        JSONArray jsonArray = response.getJSONArray("list");
                        Gson gson = new Gson();
                        Type listType = new TypeToken<List<SampleAlbum>>(){}.getType();
                        ArrayList<SampleAlbum> albums = gson.fromJson(jsonArray.toString(), listType);
                        // Only the first album is used, and it is cached and shown under the
                        // template id from the response, not the requested one; an empty list
                        // shows nothing, and parse errors are printed and dropped.
                        if(albums.size() > 0){
                            SampleAlbum sampleAlbum = albums.get(0);
                            String piclist = sampleAlbum.piclist;
                            suitPiclistCache.put(sampleAlbum.templateid, piclist);
                            ChooseThemeActivity.this.showTemplatePreview(piclist, sampleAlbum.templateid);
                        }

                    } catch (Exception e) { e.printStackTrace(); }
                }
            }
        });
        client.setParams(params);
        client.send(sampleAlbumUrl);
    }

}
