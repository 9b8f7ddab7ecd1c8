/*
 * Runs the photo-album page editor: it builds or reopens an album from the launching Intent, lays
 * out one page at a time from greenDAO entities, and lets the user swap, filter and place photos
 * and edit text on that page. Loading happens in an AsyncTask: loadAlbumFromIntent and
 * loadPageEntity fill album, page and its piece lists, then layoutPage and addTextViews turn them
 * into views on the UI thread. Page changes, back, save and the image panel all call
 * saveAlbumAsync first, which writes the pieces on a worker thread and snapshots the page to JPEG
 * files. Shared state such as pageIndex, page, pageReady, imagePaths and nextImageIndex links
 * these steps, so they must keep this order.
 */
package com.wellerel.app.album;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.wellerel.app.DaoSession;
import com.wellerel.app.R;
import com.wellerel.app.UILApplication;
import com.wellerel.app.logic.AppUtils;
import com.wellerel.app.network.AlbumRepository;
import com.wellerel.app.network.BitmapSaver;
import com.wellerel.app.network.FilePaths;
import com.wellerel.app.object.albumEntity;
import com.wellerel.app.object.albumEntityDao;
import com.wellerel.app.object.imagePieceEntity;
import com.wellerel.app.object.imagePieceEntityDao;
import com.wellerel.app.object.pageEntity;
import com.wellerel.app.object.pageEntityDao;
import com.wellerel.app.object.suitEntity;
import com.wellerel.app.object.suitEntityDao;
import com.wellerel.app.object.templetEntity;
import com.wellerel.app.object.templetEntityDao;
import com.wellerel.app.object.templetPieceEntity;
import com.wellerel.app.object.templetPieceEntityDao;
import com.wellerel.app.object.textAlbumEntity;
import com.wellerel.app.object.textAlbumEntityDao;
import com.wellerel.app.object.textTempletEntity;
import com.wellerel.app.object.textTempletEntityDao;

import it.sephiroth.android.library.widget.HListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressWarnings("deprecation")
public class DesignActivity extends EditorBase {
    // Database ORM instance
    private DaoSession daoSession;
    /**
     * DAOs from the application's DaoSession, set once in initAlbumEditor and used by the loading
     * and saving threads.
     */
    private imagePieceEntityDao imagePieceDao;
    private albumEntityDao albumDao;
    private textAlbumEntity textAlbum;
    private textAlbumEntityDao textAlbumDao;
    private suitEntityDao suitDao;
    private templetEntityDao templetDao;
    private templetPieceEntityDao templetPieceDao;
    private textTempletEntityDao textTempletDao;
    private pageEntityDao pageDao;

    // data state
    private Long albumId;
    /**
     * Zero-based index of the page being edited; it must stay within 0 and album.getPageCount() -
     * 1, which movePage checks before changing it.
     */
    private int pageIndex;
    /**
     * Set false when movePage starts a page switch and true by layoutPage after the last piece
     * view is built, so a second switch cannot start while a page is half built.
     */
    private Boolean pageReady;
    /**
     * Photo paths the user picked for the album; layoutPage hands them out in order, starting at
     * nextImageIndex, to pieces that have no source yet.
     */
    private ArrayList<String> imagePaths;
    /**
     * Image views of the current page in piece order; onTouchEvent indexes it with the same index
     * as pieceLayouts to swap photos.
     */
    private ArrayList<ZoomImageView> pieceViews;

    // view widget
    private FrameLayout viewArea;
    private RelativeLayout pageContainer;
    private RelativeLayout rootLayout;
    private LinearLayout toolLayout;
    private ImageButton previousButton;
    private ImageButton nextButton;
    private ImageButton saveButton;
    private ImageButton backButton;
    private Button changePhotoButton;
    private Button changeFilterButton;
    private Button textToolButton;
    private LinearLayout textToolLayout;
    private RelativeLayout resWarningArea;
    private RelativeLayout editHintArea;
    /**
     * Low-resolution warning icons keyed by piece position, so each position gets at most one
     * icon; cleared with the page views.
     */
    private HashMap<Integer, ImageView> warningIcons = new HashMap<Integer, ImageView>();


    private ImageButton openPanelButton;
    private TextView pageNumText;
    private TextView totalPageText;

    // New Album or Continue Note.
    private String keyword;
    private Context appContext;
    private int imageCount = 0;
    /**
     * Next unused entry of imagePaths; it grows as layoutPage fills empty pieces and carries over
     * between pages, so photos are spread across pages in order.
     */
    private int nextImageIndex = 0;
    private int pieceCounter = 0;
    private int userId;
    private ProgressDialog progressDialog;

    // preference
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private ExecutorService executor;
    private Typeface customTypeface = null;
    /**
     * lastClickTime and clickEnabled together debounce the page buttons to one page move per 200
     * ms.
     */
    private long lastClickTime = 0;
    private Boolean clickEnabled = true;

    /**
     * State written to the album object once the last page has been saved.
     */
    private String albumStateDone = "DONE";
    private List<FrameLayout> pieceLayouts;
    FrameLayout pageLayout;
    /**
     * Shared layout params object, reassigned for each piece in layoutPage and again for the
     * background image.
     */
    FrameLayout.LayoutParams pieceLayoutParams;
    private WindowManager windowManager;
    public boolean modified = false;
    private int pendingIndex = -1;
    /**
     * True while the cover snapshot is being taken; PieceLongClickListener skips warning updates
     * while it is set, and layoutPage clears it.
     */
    private Boolean cacheInProgress = false;

    /**
     * Request code for ImagePanel; onActivityResult matches it to reload the page or the image
     * list.
     */
    private int imagePickRequest = 20;
    private int viewRequest = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();
        // The no-title request must come before setContentView or the window rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        windowManager = (WindowManager) appContext.getSystemService (Context.WINDOW_SERVICE);

        // initViews must run after setContentView because it looks up views in this layout, and
        // initAlbumEditor needs those views for its listeners.
        setContentView(R.layout.activity_design);
        Log.d("initial", "begin");
        initViews();
        initAlbumEditor();
    }

    /**
     * Binds the layout views to fields, including panels, lists and buttons declared in EditorBase
     * that the editor logic there also uses.
     */
    private void initViews() {
        viewArea = (FrameLayout) findViewById(R.id.design_ll_viewArea);
        rootLayout = (RelativeLayout) findViewById(R.id.design_rl_layout);
        toolLayout = (LinearLayout) findViewById(R.id.design_tool_layout);
        changePhotoButton = (Button) findViewById(R.id.design_tool_change_photo);
        changeFilterButton = (Button) findViewById(R.id.design_tool_change_fliter);

        previousButton = (ImageButton) findViewById(R.id.btnPrevious);
        nextButton = (ImageButton) findViewById(R.id.btnNext);
        backButton = (ImageButton) findViewById(R.id.design_back);
        saveButton = (ImageButton) findViewById(R.id.design_save_album);
        textToolButton = (Button) findViewById(R.id.design_tool_text);
        textToolLayout = (LinearLayout) findViewById(R.id.text_tool_layout);

        filterScrollView = (HorizontalScrollView) findViewById(R.id.hsvFilter);
        filterToolBar = (LinearLayout) findViewById(R.id.filterContainer);

        listPanel = (RelativeLayout) findViewById(R.id.filter_tool_layout);
        openPanelButton = (ImageButton) findViewById(R.id.btnOpenPanel);
        pageContainer = (RelativeLayout) findViewById(R.id.pageContainer);

        pageNumText = (TextView) findViewById(R.id.txtPageNum);
        editToggleButton = (ImageButton) findViewById(R.id.btnShowEditArea);
        totalPageText = (TextView) findViewById(R.id.txtViewTotalPage);
        resWarningArea = (RelativeLayout) findViewById(R.id.areaResWarning);
        editHintArea = (RelativeLayout) findViewById(R.id.areaEditHint);
        filterList =  (HListView) findViewById (R.id.hsvImage);
        toolPanel = (RelativeLayout) findViewById(R.id.sliderContainer);
    }

    /**
     * Sets up the canvas size, preferences and DAOs, starts the background load of the album and
     * its current page, and wires every toolbar button.
     */
    public void initAlbumEditor() {
        executor = Executors.newSingleThreadExecutor();

        //get canvasSize
        android.view.WindowManager wm = getWindowManager();
        // canvasWidth is the display width in pixels; layoutPage and addTextViews derive the page
        // scale from it, so the page fills the screen width less 20 px.
        canvasWidth = wm.getDefaultDisplay().getWidth();
        // cropIndex receives the display height.
        cropIndex = wm.getDefaultDisplay().getHeight();
        prefs = getSharedPreferences("wellerel", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // User id stored in preferences, with 0 when none is saved; it is written into a newly
        // created album.
        userId = prefs.getInt("userid", 0);

        pieceView = null;
        pageLayout = new FrameLayout(this);
        pieceViews = new ArrayList<ZoomImageView>();
        pieceLayouts = new ArrayList<FrameLayout>();
        imagePaths = new ArrayList<String>();
        pageIndex = 0;

        daoSession = UILApplication.getTemplateCategoryDao(appContext);
        imagePieceDao = daoSession.getImagePieceDao();
        albumDao = daoSession.getAlbumDao();
        textAlbumDao = daoSession.getTextAlbumDao();
        templetDao = daoSession.getTempletDao();
        suitDao = daoSession.getSuitDao();
        templetPieceDao = daoSession.getTempletPieceDao();
        textTempletDao = daoSession.getTextTempletDao();
        pageDao = daoSession.getPageDao();
        textAlbum = new textAlbumEntity();

        // The dialog stays up while the album and page load and is dismissed at the end of
        // onPostExecute, or after three seconds by showLoadingDialog.
        showLoadingDialog();
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // Runs on the background thread: the album must be loaded first because
                // loadPageEntity queries by albumId and uses album.getPageCount().
                loadAlbumFromIntent();
                loadPageEntity(pageIndex);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // onPostExecute runs on the UI thread, so the views for the loaded page are built
                // here and not in doInBackground.
                layoutPage();
                // update the text layer as well
                addTextViews(album.getWidth(), pageLayout, 1.0d);
                initQuickMenu();
                populateFilters();
                setPathList(imagePaths);
                dismissLoadingDialog();

                // When suitForProduct is "1", each page entity is one printed page; otherwise each
                // entity is a two-page spread, so for pageCount 10 the label shows 20.
                if (album.getSuitForProduct().equalsIgnoreCase("1")) {
                    String totalPageLabel = getString(
                            R.string.design_total_page).replace("[total]",
                            album.getPageCount() + "");
                    totalPageText.setText(totalPageLabel);
                } else {
                    String totalPageLabel = getString(
                            R.string.design_total_page).replace("[total]",
                            album.getPageCount() * 2 + "");
                    totalPageText.setText(totalPageLabel);
                }
            }
        }.execute();

        rootLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Tapping outside a piece hides the piece list.
                setListVisibility(View.INVISIBLE);
            }

        });

        viewArea.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Log.d("ll_viewArea", "OnClick--->" + view.toString());
                setListVisibility(View.INVISIBLE);
            }

        });


        changeFilterButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Filter button fills the filter previews for the selected piece, then hides the
                // filter list.
                loadFilterPreviews();
                setFilterListVisibility(View.INVISIBLE);

            }
        });

        changePhotoButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setFilterListVisibility(View.VISIBLE);
                setListVisibility(View.INVISIBLE);

            }
        });

        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps less than 200 ms after the previous accepted one; clickEnabled also
                // blocks taps for 200 ms after a move, so a double tap moves only one page.
                if ((SystemClock.elapsedRealtime() - lastClickTime) >= 200) {
                    lastClickTime = SystemClock.elapsedRealtime();
                    if (clickEnabled) {
                        Log.d("next ", "click");
                        // Passing true makes movePage save the current page before leaving it.
                        movePage(-1, true);
                        clickEnabled = false;
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                clickEnabled = true;
                            }
                        }, 200);
                    }
                }
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((SystemClock.elapsedRealtime() - lastClickTime) >= 200) {
                    lastClickTime = SystemClock.elapsedRealtime();
                    if (clickEnabled) {
                        Log.d("next ", "click");
                        movePage(1, true);
                        clickEnabled = false;
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                clickEnabled = true;
                            }
                        }, 200);
                    }
                }
            }
        });


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving runs on a worker thread and the page snapshot is written in the
                // background, so the check below waits 800 ms for the files to appear.
                showLoadingDialog();
                saveAlbumAsync();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();

                        // One thumbnail per saved page is named by page number; fewer files than
                        // pages means some pages were never opened and saved.
                        String thumbNailDir = FilePaths.thumbnailDir(DesignActivity.this, albumId);
                        AppUtils appUtils = new AppUtils(getApplicationContext());
                        List<String> thumbnails = appUtils.listImagePaths(thumbNailDir);
                        if (thumbnails.size() < album.getPageCount()) {
                            // The positive button only closes the dialog; the user stays in the
                            // editor to finish the remaining pages.
                            new AlertDialog.Builder(DesignActivity.this)
                                    .setMessage(getString(R.string.design_activity_confirm_message))
                                    .setPositiveButton(getString(
                                            R.string.dialog_confirm),
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {
                                                }
                                            }).show();

                        } else {
                            // A new album continues to BeforeDesignActivity with its id; a
                            // continued album just returns to the screen that opened it.
                            if (keyword.equals("create")) {
                                Intent intent = new Intent();
                                intent.setClass(appContext, BeforeDesignActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putLong("albumid", albumId);
                                Log.d("albumId->", albumId + "");
                                intent.putExtras(bundle);
                                startActivity(intent);

                            } else if (keyword.equals("continue")) {
                                finish();
                            }
                        }
                    }
                }, 800);

            }
        });

        textToolButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebinds the text templates of the current page at the album's width.
                bindTextTemplates(album.getWidth());
            }
        });

        openPanelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openImagePanel();
            }
        });

        editToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips edit mode and redraws the edit frames, then rebinds the text templates so
                // they follow the new mode.
                isEditing = !isEditing;
                toggleEditMode();
                bindTextTemplates(album.getWidth());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Gallery result: new paths are added at the front of imagePaths one by one, so the picked
        // list ends up reversed ahead of the old paths; for example [a, b] before [c] gives [b, a,
        // c].
        if (requestCode == galleryRequest && resultCode == RESULT_OK && data != null) {
            Bundle bundle = data.getExtras();
            ArrayList<String> inputImages = bundle.getStringArrayList("filepath");
            if(inputImages != null) {
                for (String imagePath: inputImages) {
                    imagePaths.add(0, imagePath);
                }

                // The adapter list starts with an empty entry ahead of the real paths, matching
                // the blank first item stripped in loadAlbumFromIntent.
                ArrayList<String> paths = new ArrayList<String>();
                paths.add("");
                paths.addAll(imagePaths);
                pathAdapter.paths = paths;
                pathAdapter.notifyDataSetChanged();

            }
        } else if(requestCode == textEditRequest && resultCode == RESULT_OK && data != null) {
            // Update text info into album text template.
            Bundle bundle = data.getExtras();
            // The text editor returns the new text and the index of the text entity in
            // page.TextTempletList.
            String inputText = bundle.getString("text");
            Integer position = bundle.getInt("id");
            page.TextTempletList.get(position).txtView.setText(inputText);
            textAlbumEntity pieceEntity = page.TextTempletList.get(position);

            if (page.TextTempletList != null
                    && page.TextTempletList.get(position) != null) {

                String textXList = "";
                String textYList = "";
                int line = 0;
                // one y position per line, spaced by the row space
                for(line = 0; line < inputText.split("\n").length; line++){
                    // Every line keeps the first line's x and moves y down by rowSpace; for TextY
                    // "100", rowSpace 30 and two lines the lists become "100.0,130.0" and x stays
                    // "50,50" when TextX is "50".
                    Float TextY = Float.parseFloat(pieceEntity.getTextY().split(",")[0]) + (line) * pieceEntity.getRowSpace();
                    textYList += TextY + ",";
                    textXList += pieceEntity.getTextX().split(",")[0] + ",";
                }
                // Drops the trailing comma the loop leaves after the last value.
                if (!textXList.equalsIgnoreCase("")) {
                    textXList = textXList.substring(0, textXList.length() - 1);
                }
                if (!textYList.equalsIgnoreCase("")) {
                    textYList = textYList.substring(0, textYList.length() - 1);
                }

                page.TextTempletList.get(position).setText(inputText);
                page.TextTempletList.get(position).setTextX(textXList);
                page.TextTempletList.get(position).setTextY(textYList);
            }
        } else if(requestCode == imagePickRequest && resultCode == RESULT_OK && data != null) {
            Bundle bundle = data.getExtras();
            // ImagePanel reports whether the page must be rebuilt and whether it changed the image
            // list.
            Boolean reload = bundle.getBoolean("reload");
            Boolean refreshImageList = bundle.getBoolean("refreshImageList");
            ArrayList<String> imageList = bundle.getStringArrayList("imageList");
            if (reload) {
                // Increment 0 with no save reloads the current page from the database, as
                // ImagePanel has already written its changes.
                this.movePage(0, false);
            }

            if (refreshImageList) {
                this.imagePaths = imageList;
                ArrayList<String> paths = new ArrayList<String>();
                paths.add("");
                paths.addAll(imagePaths);
                pathAdapter.paths = paths;
                pathAdapter.notifyDataSetChanged();
            }
        }
        // Passes the result on to EditorBase, which handles the request codes this method does
        // not.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds the comma-separated imagesUrl value stored on the album; it loops over the argument's
     * size and reads entries from the imagePaths field, and the only caller passes that same
     * field.
     */
    public StringBuffer joinImagePaths(ArrayList<String> imagePaths){
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < imagePaths.size(); i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append(this.imagePaths.get(i));
        }
        return sb;
    }

    /**
     * Moves by increment pages after an optional save; the move is refused when the target is
     * outside the album or when the current page is still being built.
     */
    private void movePage(Integer increment, boolean isAsync) {
        if (isAsync) {
            saveAlbumAsync();  // Save current page
        }

        // For pageCount 10 and pageIndex 9, increment 1 gives 10, which fails this test and shows
        // the last-page toast.
        if ((pageIndex + increment) < album.getPageCount() && ((pageIndex + increment) >= 0)) {

            // Moving while a photo is still loading or pieces are still being built would replace
            // page under those loads, so the move is silently dropped then.
            if (allPiecesLoaded() && pageReady) {
                pageReady = false;
                pageIndex += increment;
                // A fresh entity is used while loading; loadPageEntity then replaces page with the
                // stored or newly created one.
                page = new pageEntity();
                clearPageViews();
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... voids) {
                        loadPageEntity(pageIndex);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        // Builds the new page's views, then its text layer, then the page label,
                        // all on the UI thread.
                        layoutPage();
                        // update the text layer as well
                        addTextViews(album.getWidth(), pageLayout, 1.0d);
                        updatePageNumber();
                    }
                }.execute();
            }
        } else {
            if ((pageIndex + increment) >= album.getPageCount()) {
                Toast.makeText(this, getString(R.string.design_last_page_msg), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, getString(R.string.design_first_page_msg), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns false if any piece with a photo source has a view whose drawable is not set yet;
     * pieces with an empty source or without a view do not block.
     */
    private Boolean allPiecesLoaded() {
        Boolean allLoaded = true;
        for(imagePieceEntity pieceEntity : page.TempletPieceList) {
            if(pieceEntity.getSrc().equalsIgnoreCase("")){
                continue;
            }
            if(pieceEntity.imgView != null && pieceEntity.imgView.getDrawable() == null) {
                allLoaded = false;
                break;
            }
        }
        return allLoaded;
    }

    /**
     * Renders the current page into JPEG files: a cover for page 0 and a thumbnail named after the
     * page number for every page.
     */
    private void saveCurrentPageImage(){
        Boolean wasEditing = false;
        // Edit frames are hidden for the snapshot so they do not appear in the image, and restored
        // afterwards.
        if(isEditing){
            isEditing = !isEditing;
            toggleEditMode();
            wasEditing = true;
        }

        // Warning icons are hidden for the snapshot too; afterwards every icon is made VISIBLE
        // again.
        for(ImageView warningView : warningIcons.values()) {
            warningView.setVisibility(View.GONE);
        }
        //if this is the first page,save the album's cover
        if (page.getCurrentPage() == 0 && pageLayout.getMeasuredWidth() > 0) {
            cacheInProgress = true;
            android.graphics.Bitmap bmpFull = null;
            pageLayout.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);
            pageLayout.buildDrawingCache();

            if (pageLayout.getDrawingCache() != null) {
                // For a spread the cover is the right half: with a measured width of 1000 px the
                // crop starts at x 500 and is 500 px wide.
                if (album.getSuitForProduct().equalsIgnoreCase("1")) {
                    bmpFull = Bitmap.createBitmap(pageLayout.getDrawingCache(),
                            0, 0, pageLayout.getMeasuredWidth(),
                            pageLayout.getHeight());
                } else {
                    bmpFull = Bitmap.createBitmap(pageLayout.getDrawingCache(),
                            pageLayout.getMeasuredWidth() / 2, 0,
                            pageLayout.getMeasuredWidth() / 2,
                            pageLayout.getHeight());
                }

                String fileName = album.getId() + ".jpg";
                File coverDir = new File(
                        FilePaths.coverDir(this, album.getId()));
                File file = new File(coverDir, fileName);
                // Quality 60 JPEG written by BitmapSaver in the background.
                BitmapSaver saver = new BitmapSaver(bmpFull, 60, file);
                saver.saveInBackground();
            }
            // The cache is destroyed before the second build so the thumbnail reflects the current
            // drawing.
            pageLayout.destroyDrawingCache();
        }

        // Thumbnails are named by page number, so saving a page again replaces its file; the save
        // button counts these files.
        if(pageLayout.getMeasuredWidth() > 0){
            pageLayout.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);
            pageLayout.buildDrawingCache();
            if(pageLayout.getDrawingCache() != null){
                Bitmap viewBmp = Bitmap.createBitmap(pageLayout.getDrawingCache(), 0, 0, pageLayout.getMeasuredWidth(), pageLayout.getHeight());
                String fileName = page.getCurrentPage() + ".jpg";
                File thumbnailDir = new File(FilePaths.thumbnailDir(this, album.getId()));
                File file = new File(thumbnailDir, fileName);
                BitmapSaver saver = new BitmapSaver(viewBmp, 60, file);
                saver.saveInBackground();
            }
            pageLayout.destroyDrawingCache();
        }

        if(wasEditing) {
            isEditing = !(isEditing);
            toggleEditMode();
        }

        for(ImageView warningView : warningIcons.values()) {
            warningView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Copies each piece's view state (matrix, source, filter, scaling and crop) into its entity
     * and writes pieces and text entities on a worker thread, then snapshots the page on the
     * calling thread.
     */
    private void saveAlbumAsync(){
        // movePage replaces page and pageIndex right after this returns, so the thread saves the
        // page as it is now.
        final pageEntity savedPage = page;
        final int savedPageIndex = pageIndex;
        new Thread(new Runnable() {
            @Override
            public void run() {

                for (imagePieceEntity pieceEntity : savedPage.TempletPieceList) {
                    // The piece entities must already have their imgView set by layoutPage, as
                    // each field is read from that view.
                    pieceEntity.setMatrixString(matrixToString(pieceEntity.imgView.getImageMatrix()));
                    pieceEntity.setSrc(pieceEntity.imgView.getSrcString());

                    pieceEntity.setFilter(pieceEntity.imgView.getFilter());
                    pieceEntity.setScaling(pieceEntity.imgView.getScaling());
                    // Crop values are computed only when a photo is drawn; pieces without a
                    // drawable keep their stored crop.
                    if(pieceEntity.imgView.getDrawable() != null){
                        ImageCropper cropper = new ImageCropper(getBaseContext());
                        ImageCropper.CropInfo cropInfo = cropper.computeCropInfo(pieceEntity.imgView, pieceEntity.getSrc(), pieceEntity);
                        pieceEntity.setCropX(cropInfo.left);
                        pieceEntity.setCropY(cropInfo.top);
                        pieceEntity.setCropWidth(cropInfo.width);
                        pieceEntity.setCropHeight(cropInfo.height);

                        // The rotated output box is only written when the cropper returns one.
                        if(cropInfo.rotatedLeft != null){
                            pieceEntity.setOutX(cropInfo.rotatedLeft);
                            pieceEntity.setOutY(cropInfo.rotatedTop);
                            pieceEntity.setOutW(cropInfo.rotatedWidth);
                            pieceEntity.setOutH(cropInfo.rotatedHeight);
                        }
                    }

                    // insertOrReplace keeps one row per piece id, so repeated saves update the
                    // same rows.
                    imagePieceDao.insertOrReplace(pieceEntity);
                }

                if (savedPage.TextTempletList != null) {
                    for (textAlbumEntity pieceEntity : savedPage.TextTempletList) {
                        textAlbumDao.insertOrReplace(pieceEntity);
                    }
                }

                // Saving the last page marks the album object as DONE.
                if(savedPageIndex == album.getPageCount()  - 1){
                    album.setAlbumState(albumStateDone);
                }
            }
        }).start();

        // Drawing cache must be built on the UI thread, so the snapshot runs here and not in the
        // worker.
        saveCurrentPageImage();
    }

    /**
     * Removes the page views and warning icons and hides both lists; it does nothing when neither
     * the view area nor the page layout has children.
     */
    public void clearPageViews() {
        //clear the view area' views
        if (viewArea.getChildCount() > 0 || pageLayout.getChildCount() > 0) {
            Log.d("cleanview", "done--->" + viewArea.getChildCount());
            viewArea.removeAllViews();
            warningIcons.clear();
            setListVisibility(View.INVISIBLE);
            setFilterListVisibility(View.INVISIBLE);
            Log.d("cleanview", "done--->" + viewArea.getChildCount());
        }
    }

    /**
     * Builds the current page's views: a new page layout sized to the screen, one rotated and
     * bordered frame per image piece, then the template background, then edit mode and warnings.
     */
    private void layoutPage() {
        cacheInProgress = false;
        LinearLayout.LayoutParams pageLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        pageLayout = new FrameLayout(this);

        // Scale from album units to screen pixels; with canvasWidth 1080 and album width 2120 it
        // is 0.5, so an album height of 1500 gives a 750 px tall page.
        final Double scale = (canvasWidth - 20) / album.getWidth().doubleValue();

        pageLayoutParams.width = (int) Math.round(album.getWidth()
                .floatValue() * scale.doubleValue());
        pageLayoutParams.height = (int) Math.round(album.getHeight()
                .floatValue() * scale.doubleValue());
        android.widget.RelativeLayout.LayoutParams pageLayoutParams2 = new android.widget.RelativeLayout.LayoutParams(
                pageLayoutParams.width,
                pageLayoutParams.height);
        // Matches the 20 px taken from the canvas width: 10 px left margin for the page container.
        pageLayoutParams2.setMargins(10, 0, 0, 0);
        pageContainer.setLayoutParams(pageLayoutParams2);

        if(pageLayout.getChildCount() > 0) {
            clearPageViews();
        }

        // The piece lists are emptied so indices in pieceViews, pieceFrames and pieceLayouts match
        // page.TempletPieceList for the new page.
        if(pieceViews.size() > 0) {
            pieceViews.clear();
            pieceFrames.clear();
            pieceLayouts.clear();
        }

        for (int x = 0; x < page.TempletPieceList.size(); x++) {
            final Integer index = x;
            // run() is called directly, not start(), so each piece is built on the calling UI
            // thread in list order before the next one.
            new Thread(new Runnable() {
                public void run() {
                    FrameLayout pieceLayout = new FrameLayout(appContext);
                    final FrameLayout pieceFrameLayout = new FrameLayout(DesignActivity.this);
                    imagePieceEntity pieceEntity = page.TempletPieceList.get(index);
                    // Piece position and size are in album units and are scaled and rounded the
                    // same way as the page size.
                    Integer actX = (int) Math.round(pieceEntity.getImageX()
                            .floatValue() * scale.doubleValue());
                    Integer actY = (int) Math.round(pieceEntity.getImageY()
                            .floatValue() * scale.doubleValue());

                    Integer actW = (int) Math.round(pieceEntity.getImageW()
                            .floatValue() * scale.doubleValue());
                    Integer actH = (int) Math.round(pieceEntity.getImageH()
                            .floatValue() * scale.doubleValue());
                    pieceLayoutParams = new FrameLayout.LayoutParams(actW, actH);

                    // Mask path is relative to the suit folder; a piece is treated as custom only
                    // when its mask path is not blank.
                    String maskSrc = album.getSuitId() + "/" + pieceEntity.getMaskPath();
                    String src = null;
                    Boolean custom = false;
                    if(pieceEntity.getMaskPath() != null && !pieceEntity.getMaskPath().trim().equalsIgnoreCase("")) {
                        custom = true;
                    }
                    Matrix matrix = stringToMatrix(pieceEntity.getMatrixString());

                    src = "";
                    // A stored source wins; otherwise the next unused picked photo is assigned and
                    // written into the entity, so it is kept when the page is saved.
                    if(pieceEntity.getSrc() != null && !pieceEntity.getSrc().equalsIgnoreCase("")){
                        src = pieceEntity.getSrc();
                    }else if(nextImageIndex < imagePaths.size()) {
                        src = imagePaths.get(nextImageIndex);
                        //add it into TempletPieceList
                        page.TempletPieceList.get(index).setSrc(src);
                        nextImageIndex++;

                    }

                    // The matrix is null when the piece has no saved matrix string, see
                    // stringToMatrix.
                    ZoomImageView imgView = new ZoomImageView(DesignActivity.this, 0, 0, actW, actH, pieceEntity.getPosition(), src, custom, maskSrc, matrix, pieceEntity.getFilter(), pieceEntity.getScaling(), new PieceLongClickListener());

                    imgView.setScaleType(ImageView.ScaleType.MATRIX);
                    imgView.setOnLongClickListener(new LongPressListener());
                    imgView.setTouchViewClickListener(new ZoomImageView.TouchListener() {

                        @Override
                        public void onTouchUp(ZoomImageView touchView, int index, String src) {

                        }

                        @Override
                        public void onTouchDown() {

                        }

                        @Override
                        public void onLongPress(ZoomImageView touchView, int index, String src) {
                            // Stores the pressed piece as index - 1 and enters drag mode;
                            // onTouchEvent reads both on ACTION_UP to swap photos.
                            filterIndex = index - 1;
                            dragMode = 1;
                            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(touchView);
                            touchView.startDrag(null, shadowBuilder, touchView, 0);
                        }

                        @Override
                        public void onClick(final ZoomImageView touchView, int index, String src) {
                            // Remembers the tapped piece for the quick menu and hides the edit
                            // hint after the first tap.
                            pieceView = touchView;
                            pieceView.getLeft();
                            premenu.show(touchView);
                            if (editHintArea.getVisibility() == View.VISIBLE) {
                                editHintArea.setVisibility(View.GONE);
                            }
                        }

                    });

                    FrameLayout.LayoutParams imgViewParams = new FrameLayout.LayoutParams(actW, actH);
                    // Rotation is about the top-left corner, with the sign reversed from the
                    // stored angle, and applied to both the image frame and its border frame so
                    // they stay aligned.
                    if(pieceEntity.getAngle().floatValue() != 0.0f) {
                        pieceLayout.setPivotX(0.0f);
                        pieceLayout.setPivotY(0.0f);
                        pieceLayout.setRotation(0 - 1.0f * pieceEntity.getAngle().floatValue());

                        pieceFrameLayout.setPivotX(0.0f);
                        pieceFrameLayout.setPivotY(0.0f);
                        pieceFrameLayout.setRotation(0 - 1.0f * pieceEntity.getAngle().floatValue());
                    }

                    pieceLayoutParams.setMargins(actX, actY, 0, 0);
                    pieceFrameLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.textview_border));

                    pieceLayout.setOnDragListener(new DragHandler());
                    pieceLayout.addView(imgView, imgViewParams);
                    pieceLayout.setTag(index);
                    // The border frame is added after the piece with the same params, so it is
                    // drawn on top of the photo.
                    pageLayout.addView(pieceLayout, pieceLayoutParams);
                    pageLayout.addView(pieceFrameLayout, pieceLayoutParams);

                    pieceViews.add(imgView);
                    pieceLayouts.add(pieceLayout);
                    pieceFrames.add(pieceFrameLayout);
                    // Links the entity to its view; saveAlbumAsync, allPiecesLoaded and the
                    // warning code read the view through this field.
                    page.TempletPieceList.get(index).imgView = imgView;
                    updatePageNumber();

                    // pageReady is set only after the last piece; with an empty piece list the
                    // loop adds nothing and pageReady keeps its value.
                    if(index == page.TempletPieceList.size() - 1) {
                        pageReady = true;
                    }
                }
            }).run();

        }

        //add background
        ImageLoader imageLoader = ImageLoader.getInstance();
        // Background path is the template dir plus background/suitId/templetSrc of the page;
        // loadImageSync blocks until the bitmap is loaded.
        Bitmap page_bm = imageLoader.loadImageSync(FilePaths.resolveTemplateUrl(getApplicationContext(), album.getTemplateDir(), "background/" + album.getSuitId()
                + "/" + page.getTempletSrc()));

        pieceLayoutParams = new FrameLayout.LayoutParams(pageLayoutParams.width, pageLayoutParams.height);
        ImageView v = new ImageView(this);
        v.setImageBitmap(page_bm);
        v.setScaleType(ImageView.ScaleType.FIT_XY);
        // Added after the pieces, so FrameLayout draws the background above them.
        pageLayout.addView(v, pieceLayoutParams);
        viewArea.addView(pageLayout, pageLayoutParams);

        // Edit mode and the warning area are refreshed once all views exist.
        toggleEditMode();
        updateWarningVisibility();
    }

    /**
     * Completes a photo swap: on ACTION_UP in drag mode, the piece whose screen rectangle contains
     * the finger point trades source strings with the long-pressed piece.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                for (int i = 0; i < pieceLayouts.size(); i++) {
                    FrameLayout pieceLayout = pieceLayouts.get(i);
                    int location[] = new int[2];
                    pieceLayout.getLocationOnScreen(location);
                    // Bounds are strict, so a point exactly on a piece's edge does not count as
                    // inside it.
                    if (dragMode == 1
                            && event.getRawX() > location[0]
                            && event.getRawY() > location[1]
                            && event.getRawX() < (location[0] + pieceLayout
                            .getWidth())
                            && event.getRawY() < (location[1] + pieceLayout
                            .getHeight())) {
                        ZoomImageView tempZoomImageView = pieceViews.get(i);
                        Log.d("get up position!", "startViewPosition->" + filterIndex);
                        ZoomImageView tmpPieceView = pieceViews.get(filterIndex);
                        Log.d("get up position!", "i->" + i);
                        String oldTag = tempZoomImageView.getSrcString();
                        Log.d("get up position!", "i->" + i);
                        //exchange photo
                        tempZoomImageView.setSrcString(tmpPieceView.getSrcString());
                        Log.d("get up position!", "i->" + i);

                        tmpPieceView.setSrcString(oldTag);
                        Log.d("get up position!", "i->" + i);


                    }
                }
                // Drag mode ends on every ACTION_UP, whether or not a piece was hit.
                dragMode = 0;
                break;

            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < pieceLayouts.size(); i++) {
                    FrameLayout pieceLayout = pieceLayouts.get(i);
                    int location[] = new int[2];
                    pieceLayout.getLocationOnScreen(location);
                    if (dragMode == 1
                            && event.getRawX() > location[0]
                            && event.getRawY() > location[1]
                            && event.getRawX() < (location[0] + pieceLayout
                            .getWidth())
                            && event.getRawY() < (location[1] + pieceLayout
                            .getHeight())) {


                    }
                }
                break;

            default:
                break;
        }

        return super.onTouchEvent(event);
    }

    /**
     * Routes every touch through onTouchEvent first, so the activity still sees ACTION_UP when a
     * child view consumes the event.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    /**
     * Called when a piece image is drawn; updates that position's low-resolution warning unless
     * the cover snapshot is being taken.
     */
    public class PieceLongClickListener implements ZoomImageView.DrawListener {
        @Override
        public void onImageDrawn(Integer position, ZoomImageView view) {
            if(!cacheInProgress){
                updateLowDpiWarning(position);
            }
        }
    }

    /**
     * Turns the nine values of a 3x3 matrix, read with getValues, into comma-separated text for
     * storage in the piece entity.
     */
    public String matrixToString(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);

        String result = "";
        for (float value : values) {
            result += value + ",";
        }

        if (result.equalsIgnoreCase("")) {
            return "";
        }
        return result.substring(0, result.length() - 2);
    }

    /**
     * Reads comma-separated matrix values back into a Matrix; returns null for null or blank
     * input, and unparsed slots stay 0.
     */
    public Matrix stringToMatrix(String data) {
        float values[] = new float[9];

        if(data != null && !data.trim().equalsIgnoreCase("")){
            for (int j = 0; j < data.split(",").length; j++) {
                values[j] = Float.parseFloat(data.split(",")[j]);
            }
            Matrix matrix = new Matrix();
            matrix.setValues(values);

            Log.d("new matrix string", matrix.toString());
            return matrix;
        }else {
            return null;
        }
    }

    /**
     * Fills album and albumId from the Intent extras; it runs on the background thread and does
     * nothing when there are no extras.
     */
    private void loadAlbumFromIntent() {
        final Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            keyword = bundle.getString("keyword");

            album = new albumEntity();
            if (keyword.equals("create")) {
                String id = bundle.getString("suitid");
                imagePaths = bundle.getStringArrayList("files");
                // The picker list starts with an empty entry, which is removed so only real paths
                // remain.
                if (imagePaths.get(0).equals("")) {
                    imagePaths.remove(0);
                }

                imageCount = imagePaths.size();
                StringBuffer sb = joinImagePaths(imagePaths);

                List<suitEntity> suits = suitDao.queryBuilder()
                        .where(suitEntityDao.Properties.SuitId.eq(id), new de.greenrobot.dao.query.WhereCondition[0])
                        .list();
                // The first suit row with the requested id provides every layout and print field
                // copied into the new album.
                suitEntity suit = suits.get(0);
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
                album.setImagesUrl(sb.toString());
                album.setDate(new Date(System.currentTimeMillis()));
                album.setUserId(userId);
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

                // greenDAO sets the generated id on the entity during insert, so albumId is valid
                // from here on.
                albumDao.insertOrReplace(album);
                albumId = album.getId();
            } else if (keyword.equals("continue")) {
                // The id defaults to -1 when absent, and then no album is loaded.
                albumId = bundle.getLong("albumid", -1);
                Log.d("continue", "done" + albumId);

                if (-1 != albumId) {
                    //use albumId to load total information of a album
                    album = albumDao.load(albumId);
                    if (album != null) {
                        //split the images' path
                        pageIndex = bundle.getInt("pageNum", 0);
                        isDirty = bundle.getBoolean("viewWarning", false);
                        // imagesUrl holds the picked paths joined by commas, as written by
                        // joinImagePaths.
                        String imgUrl[] = album.getImagesUrl().split(",");
                        imagePaths.addAll(Arrays.asList(imgUrl));
                        imageCount = imagePaths.size();

                        //clear the view area' views
                        clearPageViews();
                    } else {
                        Toast.makeText(appContext, getString(R.string.design_activity_system_error), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * Loads the page entity for (albumId, currPage); when none exists it creates one from the
     * suit's template for that page and copies the template pieces into new rows.
     */
    private void loadPageEntity(Integer currPage) {
        List<pageEntity> pages= pageDao.queryBuilder()
                .where(pageEntityDao.Properties.AlbumId.eq(albumId),
                        pageEntityDao.Properties.CurrentPage.eq(currPage))
                .list();

        if (pages.size() > 0) {
            // An existing page reloads the pieces saved for it, so user edits survive.
            page = pages.get(0);

            //load pieceEntity's info
            loadPieces(false, pages.get(0).getTempletId(), pages.get(0)
                    .getId());

            //load textAlbumEntity's info
            loadTextPieces(false, pages.get(0).getTempletId(),
                    pages.get(0).getId());
        } else {
            // The page number is taken modulo pageCount; within range it is unchanged, for example
            // 3 of 10 stays 3.
            Integer relPage = currPage % album.getPageCount();
            List<templetEntity> templets = templetDao
                    .queryBuilder()
                    .where(templetEntityDao.Properties.SuitId.eq(album.getSuitId()),
                            templetEntityDao.Properties.CurrentPage
                                    .eq(relPage)).list();
            // The first template of the suit for that page defines the background and size of the
            // new page.
            templetEntity templet = templets.get(0);
            pageEntity newPage = new pageEntity();
            newPage.setAlbumId(albumId);
            newPage.setCurrentPage(relPage);
            newPage.setTempletSrc(templet.getTempletSrc());
            newPage.setSuitId(templet.getSuitId());
            newPage.setStyleId(templet.getStyleId());
            newPage.setHeight(templet.getHeight());
            newPage.setWidth(templet.getWidth());

            // The page is inserted before its pieces so newPage.getId() is set for their pageId.
            pageDao.insertOrReplace(newPage);
            page = newPage;
            // load piceEntity's info
            loadPieces(true, templet.getId().toString(), newPage.getId());

            //load textAlbumEntity's info
            loadTextPieces(true, templet.getId().toString(), newPage.getId());
        }
    }

    /**
     * Sets page.TempletPieceList, either by copying template pieces into new stored entities when
     * isOriginal is true or by loading the pieces stored for pageId.
     */
    private void loadPieces(Boolean isOriginal, String templetId, Long pageId){
        //initial piece info and query piece info from database
        ArrayList<imagePieceEntity> piecePages = new ArrayList<imagePieceEntity>();

        if (isOriginal) {
            List<templetPieceEntity> templetPages = templetPieceDao.queryBuilder()
                    .where(templetPieceEntityDao.Properties.TempletId.eq(templetId), new de.greenrobot.dao.query.WhereCondition[0]).list();

            for (templetPieceEntity templetPiece : templetPages) {
                // Every layout, mask, crop and scaling field is copied so the new piece starts
                // exactly as the template defines it.
                imagePieceEntity piece = new imagePieceEntity();
                piece.setAngle(templetPiece.getAngle());
                piece.setPosition(templetPiece.getPosition());
                piece.setImageX(templetPiece.getImageX());
                piece.setImageY(templetPiece.getImageY());
                piece.setImageW(templetPiece.getImageW());
                piece.setImageH(templetPiece.getImageH());
                piece.setMaskPath(templetPiece.getMaskPath());
                piece.setPointPath(templetPiece.getPointPath());
                piece.setMatrixString(templetPiece.getMatrixString());
                piece.setCropX(templetPiece.getCropX());
                piece.setCropY(templetPiece.getCropY());
                piece.setCropWidth(templetPiece.getCropWidth());
                piece.setCropHeight(templetPiece.getCropHeight());
                piece.setOutX(templetPiece.getOutX());
                piece.setOutY(templetPiece.getOutY());
                piece.setOutW(templetPiece.getOutW());
                piece.setOutH(templetPiece.getOutH());
                piece.setPageId(pageId);
                piece.setType(templetPiece.getType());
                piece.setScaling(templetPiece.getScaling());
                piecePages.add(piece);
                imagePieceDao.insertOrReplace(piece);
            }
        } else {
            List<imagePieceEntity> pagePieces = imagePieceDao.queryBuilder()
                    .where(imagePieceEntityDao.Properties.PageId.eq(pageId), new de.greenrobot.dao.query.WhereCondition[0]).list();
            piecePages = new ArrayList<imagePieceEntity>(pagePieces);
        }

        page.TempletPieceList = piecePages;
    }

    /**
     * Sets page.TextTempletList in the same two ways as loadPieces; a failed query is logged and
     * leaves an empty list.
     */
    private void loadTextPieces(Boolean isOriginal, String templetId, Long pageId){
        ArrayList<textAlbumEntity> textPages = new ArrayList<textAlbumEntity>();

        if (isOriginal) {
            List<textTempletEntity> textTempletPages = textTempletDao.queryBuilder()
                    .where(textTempletEntityDao.Properties.TempletId.eq(templetId), new de.greenrobot.dao.query.WhereCondition[0]).list();
            for (textTempletEntity templetPiece : textTempletPages) {
                textAlbumEntity piece = new textAlbumEntity();
                piece.setAngle(templetPiece.getAngle());
                piece.setPosition(templetPiece.getPosition());
                piece.setTextFont(templetPiece.getTextFont());
                piece.setText(templetPiece.getText());
                piece.setAlignment(templetPiece.getAlignment());
                piece.setTextColor(templetPiece.getTextColor());
                piece.setTextSize(templetPiece.getTextSize());
                piece.setTextX(templetPiece.getTextX());
                piece.setTextY(templetPiece.getTextY());
                piece.setTextW(templetPiece.getTextW());
                piece.setTextH(templetPiece.getTextH());
                piece.setPageId(pageId);
                piece.setType(templetPiece.getType());
                piece.setTextHeight(templetPiece.getTextHeight());
                piece.setRowSpace(templetPiece.getRowSpace());
                textPages.add(piece);
                textAlbumDao.insertOrReplace(piece);
            }
        } else {
            try {
                List<textAlbumEntity> pageTextEntities = textAlbumDao.queryBuilder()
                        .where(textAlbumEntityDao.Properties.PageId.eq(pageId), new de.greenrobot.dao.query.WhereCondition[0]).list();
                textPages = new ArrayList<textAlbumEntity>(pageTextEntities);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Always set, so later code can read the list even when the page has no text.
        page.TextTempletList = textPages;
    }

    /**
     * Adds one TextView per text entity at the scaled position, size, color, rotation, spacing and
     * font, stores it in the entity, then binds the text templates.
     */
    private void addTextViews(Float album_width, FrameLayout pageLayout, Double scal){
        if (page.TextTempletList != null && page.TextTempletList.size() > 0) {

            // Same screen scale as layoutPage; scal multiplies it further, and callers here pass
            // 1.0.
            float scale = (float) (canvasWidth - 20) / album_width;
            for (int i = 0; i < page.TextTempletList.size(); i++) {

                textAlbumEntity pieceEntity = page.TextTempletList.get(i);
                String textY = "";
                String textX = "";

                // Multi-line text stores one coordinate per line; only the first one places the
                // view.
                if(pieceEntity.getTextX().contains(",")){
                    textX = pieceEntity.getTextX().split(",")[0];
                }else {
                    textX = pieceEntity.getTextX();
                }

                if(pieceEntity.getTextY().contains(",")){
                    textY = pieceEntity.getTextY().split(",")[0];
                }else {
                    textY = pieceEntity.getTextY();
                }

                // 2 dp of extra width so the last character is not clipped.
                int buffer = Math.round(AppUtils.dpToPx(getApplicationContext(), 2.0f));
                int actY = (int) Math.ceil(Float.parseFloat(textY)
                        * scale * scal);
                int actX = (int) Math.ceil(Float.parseFloat(textX)
                        * scale * scal);
                int actW = (int) Math.ceil(pieceEntity.getTextW() * scale * scal);
                int actH = (int) Math.ceil(pieceEntity.getTextH() * scale * scal);
                // textsize
                Float afterTextsize = pieceEntity.getTextSize().intValue()
                        * scale * scal.floatValue();
                android.widget.FrameLayout.LayoutParams textAreaParams = new android.widget.FrameLayout.LayoutParams(
                        buffer + actW, actH);
                textAreaParams.setMargins(actX, actY, 0, 0);

                TextView showText = new TextView(this);

                String tempColor = "#000000";

                if (pieceEntity.getTextColor() != null
                        && !pieceEntity.getTextColor().equalsIgnoreCase("")) {
                    tempColor = pieceEntity.getTextColor();
                }

                showText.setRotation(Float.parseFloat(pieceEntity.getAngle().toString()));
                showText.setText(pieceEntity.getText());
                showText.setTextSize(TypedValue.COMPLEX_UNIT_PX, afterTextsize);
                // Black is used when no color is stored; a stored value must be a color string
                // Color.parseColor accepts.
                showText.setTextColor(Color.parseColor(tempColor));
                // Extra line spacing is rowSpace minus text height, scaled, minus 1; with rowSpace
                // 40, height 30 and scale 0.5 it is 4 px.
                showText.setLineSpacing(((int) ((pieceEntity.getRowSpace() - pieceEntity.getTextHeight()) * scale * scal)) - 1, 1f);

                if (pieceEntity.getTextFont() != null
                        && !pieceEntity.getTextFont().equalsIgnoreCase("")) {
                    try {
                        // The first font loaded is kept in customTypeface and reused for every
                        // later text view.
                        if (customTypeface == null) {
                            customTypeface = Typeface
                                    .createFromAsset(getAssets(),
                                            "font/" + pieceEntity.getTextFont());
                        }
                        showText.setTypeface(customTypeface);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Alignment 1 centers the text horizontally, 2 aligns it right, and any other
                // value keeps the default.
                if (pieceEntity.getAlignment() > 0) {
                    if (pieceEntity.getAlignment() == 1) {
                        showText.setGravity(android.view.Gravity.CENTER_HORIZONTAL);

                    } else if (pieceEntity.getAlignment() == 2) {
                        showText.setGravity(android.view.Gravity.RIGHT);

                    }
                }

                pageLayout.addView(showText, textAreaParams);
                page.TextTempletList.get(i).txtView = showText;
            }
        }
        bindTextTemplates(album_width);
    }

    /**
     * Checks whether the photo of the piece at this position is too small for its area, stores the
     * result as lowDpi and, when isDirty is set, shows or hides that piece's warning icon.
     */
    private void updateLowDpiWarning(Integer pageId){
        // the last piece at this position wins
        imagePieceEntity piece =null;
        // The argument is compared with the piece position; when several pieces share it, the last
        // one is used.
        for(imagePieceEntity pieceItem : page.TempletPieceList){
            if(pieceItem.getPosition() != pageId){
                continue;
            }

            piece = pieceItem;
        }

        // Runs only once the photo is drawn and the view has a width; otherwise the stored lowDpi
        // is left unchanged.
        if(piece != null && piece.imgView != null && piece.imgView.getDrawable() != null
                && piece.imgView.getDrawable().getIntrinsicWidth() != 0
                && piece.imgView.getWidth() != 0){

            ImageCropper cropper = new ImageCropper(this);
            // Bounds are tested with half the piece's width and height in album units.
            Boolean withinBounds = cropper.isWithinBounds(piece.imgView, piece.getSrc(), piece.getImageW()/2f, piece.getImageH()/2f);
            if(withinBounds){
                piece.setLowDpi(0);
            }else{
                piece.setLowDpi(1);
            }

            if(isDirty){
                if(!withinBounds){
                    if(!warningIcons.containsKey(pageId)){
                        ImageView warning = new ImageView(this);
                        // Icon placement uses the full canvas width scale, without the 20 px
                        // margin used for the page.
                        Double c_scale = canvasWidth / album.getWidth().doubleValue();
                        Integer imageWidth = 50;
                        Integer imageHeight = 50;
                        Integer leftMargin = (int) Math.round(piece.getImageX()
                                .floatValue() * c_scale.doubleValue());
                        Integer topMargin = (int) Math.round(piece.getImageY()
                                .floatValue() * c_scale.doubleValue());
                        // Centers the 50 px icon on the piece; for a piece at left 100 and 300 px
                        // wide it lands at 100 + 150 - 25 = 225.
                        leftMargin = (leftMargin + (piece.imgView.getMeasuredWidth() / 2)) - (imageWidth / 2);
                        topMargin = (topMargin + (piece.imgView.getMeasuredHeight() /2)) - (imageHeight / 2);


                        FrameLayout.LayoutParams warningParams = new FrameLayout.LayoutParams(imageWidth, imageHeight);
                        warningParams.setMargins(leftMargin, topMargin, 0, 0);
                        warning.setBackgroundResource(R.drawable.warning_icon);
                        pageLayout.addView(warning, warningParams);
                        warningIcons.put(pageId, warning);
                    }else {
                        warningIcons.get(pageId).setVisibility(View.VISIBLE);
                    }
                }else{
                    if(warningIcons.containsKey(pageId)){
                        warningIcons.get(pageId).setVisibility(View.INVISIBLE);
                    }
                }
            }
        }

        // The overall warning area is refreshed even when this piece could not be checked.
        updateWarningVisibility();
    }

    /**
     * Saves the current page, then opens ImagePanel with the page, size, template and photo list;
     * the result comes back through onActivityResult under imagePickRequest.
     */
    private void openImagePanel(){
        Intent intent = new Intent(this, ImagePanel.class);
        Bundle bundle = new Bundle();
        bundle.putString("suitId", album.getSuitId());
        bundle.putLong("pageId", page.getId());
        bundle.putFloat("pageHeight", album.getHeight());
        bundle.putFloat("pageWidth", album.getWidth());
        bundle.putString("templateDir", album.getTemplateDir());
        bundle.putStringArrayList("imageList", imagePaths);
        intent.putExtras(bundle);
        // Reuses a running ImagePanel instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        saveAlbumAsync();
        startActivityForResult(intent, imagePickRequest);
    }

    private void updatePageNumber() {
        // Single pages show one number; spreads show both printed pages, so entity page 3 shows "7
        // | 8".
        if (album.getSuitForProduct().equalsIgnoreCase("1")) {
            pageNumText.setText(formatPageNumber(page.getCurrentPage()));
        } else {
            pageNumText.setText((page.getCurrentPage() * 2 + 1) + " | "
                    + ((page.getCurrentPage() * 2) + 2));
        }
    }

    /**
     * One page per entity; for example, entity page 3 is shown as "4".
     */
    private String formatPageNumber(Integer currentPage) {
        return (currentPage + 1) + "";
    }

    @Override
    public void onBackPressed(){
        // For a new album the user picks between keeping it and deleting it; a continued album is
        // always saved.
        if(keyword.equals("create")){
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.design_save_title))
                    .setMessage(getString(R.string.design_save_msg))
                    .setPositiveButton(getString(R.string.dialog_save),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    saveAlbumAsync();
                                    finish();
                                }
                            })
                    .setNegativeButton(getString(R.string.dialog_discard_save),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Discarding removes the album that loadAlbumFromIntent stored
                                    // when creating it.
                                    AlbumRepository repo = new AlbumRepository(DesignActivity.this);
                                    repo.deleteAlbum(albumId);
                                    finish();
                                }
                            }).show();
        }else {
            saveAlbumAsync();
            finish();
        }
    }

    /**
     * Shows the warning area when warnings are enabled and any piece of the page has lowDpi 1.
     */
    private void updateWarningVisibility(){
        Boolean showWarning = false;
        for(imagePieceEntity pieceEntity : page.TempletPieceList){
            if(pieceEntity.getLowDpi().intValue() == 1)
                showWarning = true;
        }

        if(showWarning && isDirty){
            resWarningArea.setVisibility(View.VISIBLE);

        }else {
            resWarningArea.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Opens a blocking, non-cancelable loading dialog that closes itself after 3 seconds if still
     * showing.
     */
    private void showLoadingDialog(){
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.httpjson_progress_loading));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (progressDialog.isShowing()) {
                    progressDialog.cancel();
                    progressDialog.dismiss();
                }
            }
        }, 3000);
    }

    /**
     * Safe to call when no dialog was created or it is already closed.
     */
    private void dismissLoadingDialog(){
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
