/*
 * Shows a saved album's page thumbnails in a swipeable pager, lets the user edit its name and
 * description, and sends the user on to editing, sharing, print ordering or deletion. onCreate
 * finds the views and sets up sizing and listeners, then loads the album from the DAO by the
 * "albumid" extra and builds file URI strings for the thumbnails. onStart hands those paths to the
 * pager adapter. A single-thread executor runs file clearing and deletion off the main thread, and
 * the progress dialog calls are posted back to the main looper.
 */
package com.wellerel.app.album;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellerel.app.DaoSession;
import com.wellerel.app.MainActivity;
import com.wellerel.app.R;
import com.wellerel.app.UILApplication;
import com.wellerel.app.home.ShareActivity;
import com.wellerel.app.logic.AppUtils;
import com.wellerel.app.network.AlbumRepository;
import com.wellerel.app.network.FilePaths;
import com.wellerel.app.object.albumEntity;
import com.wellerel.app.object.albumEntityDao;
import com.wellerel.app.orders.OrderManageActivity;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BeforeDesignActivity extends Activity {

    private ViewPager viewPager;
    private FrameLayout viewPagerLayout;
    private ImageButton okButton;
    private ImageButton backButton;
    private TextView nameText;
    private TextView descriptionText;
    private TextView currentPageText;
    private TextView imageCountText;
    private TextView editLabel;
    private TextView shareLabel;
    private TextView printLabel;
    private EditText nameEdit;
    private EditText descriptionEdit;
    private LinearLayout editLayout;
    private LinearLayout shareLayout;
    private LinearLayout printLayout;
    private LinearLayout deleteLayout;
    /**
     * Padding values are in dp. They are converted to pixels in setUpLayoutAndListeners and
     * subtracted from the screen width to size the pager.
     */
    private int pageSidePadding = 5;
    private int pageLeftPadding = 30;
    private int pageRightPadding = 30;
    /**
     * Filled from the "albumid" extra, which defaults to -1 when absent. The same id keys the DAO
     * load, the thumbnail directory and every outgoing intent.
     */
    private Long albumId;
    private ZoomPagerAdapter pagerAdapter;
    private ArrayList<String> imagePaths;
    private albumEntityDao albumDao;
    private albumEntity album;
    private DaoSession daoSession;
    /**
     * Single-threaded, so file clearing and album deletion run one at a time, in the order they
     * were submitted.
     */
    private ExecutorService executor;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_before_design);

        // Views must be bound before setUpLayoutAndListeners runs, because it sizes and wires
        // these fields.
        findViews();
        setUpLayoutAndListeners();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            albumId = extras.getLong("albumid", -1L);
            Log.i("albumId->", "" + albumId);
            daoSession = UILApplication.getDaoSession(getApplicationContext());
            albumDao = daoSession.getAlbumDao();

            album = albumDao.load(albumId);
            nameEdit.setText(album.getName());
            descriptionEdit.setText(album.getDescription());

            String dirPath = FilePaths.thumbnailDir(BeforeDesignActivity.this, albumId);
            AppUtils appUtils = new AppUtils(getApplicationContext());

            imagePaths = appUtils.listImagePaths(dirPath);
            for (int i = 0; i < imagePaths.size(); i++) {
                String url = imagePaths.get(i);
                imagePaths.set(i, "file:///" + url);
            }

            // With no thumbnails the count text keeps whatever the layout set.
            if (imagePaths.size() > 0) {
                imageCountText.setText("" + imagePaths.size());
            }
            // Runs after the listeners were attached, and attaching a click listener makes a view
            // clickable. This later setClickable(false) is what keeps share and print inert while
            // there are fewer thumbnails than album pages.
            if (imagePaths.size() < album.getPageCount()) {
                shareLabel.setTextColor(getResources().getColor(R.color.gray));
                shareLayout.setClickable(false);
                printLabel.setTextColor(getResources().getColor(R.color.gray));
                printLayout.setClickable(false);
            }
            pagerAdapter = new ZoomPagerAdapter(getBaseContext(), imagePaths);
        }
    }

    private void setUpLayoutAndListeners() {
        executor = Executors.newSingleThreadExecutor();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int deviceWidth = metrics.widthPixels;
        int deviceHeight = metrics.heightPixels;

        // Pages are 1080x725; scale to the width left after the paddings
        float frameWidth = deviceWidth - 2.0f * AppUtils.dpToPx(getApplicationContext(), pageSidePadding)
                - AppUtils.dpToPx(getApplicationContext(), pageLeftPadding)
                - AppUtils.dpToPx(getApplicationContext(), pageRightPadding);
        // Keeps the 1080:725 page ratio. For example, with a 1080 px wide screen and 3 px per dp,
        // the paddings take 30+90+90 = 210 px, so frameWidth is 870 and frameHeight is
        // (int)(725*870/1080) = 584. The 10 dp margin then brings imageHeight to 614.
        int frameHeight = (int) (725 * (frameWidth / 1080.0f));
        int imageHeight = frameHeight + (int) AppUtils.dpToPx(getApplicationContext(), 10.0f);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(deviceWidth, imageHeight);
        viewPagerLayout.setLayoutParams(layoutParams);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {
                // Pager positions are zero-based, but the label is one-based, so position 0 shows
                // "1".
                currentPageText.setText("" + (arg0 + 1));
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inputs are trimmed before saving. insertOrReplace writes the whole entity back,
                // then the app returns to MainActivity and this screen closes.
                album.setName(nameEdit.getText().toString().trim());
                album.setDescription(descriptionEdit.getText().toString().trim());
                albumDao.insertOrReplace(album);
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing is queued on the worker thread, and DesignActivity starts immediately
                // without waiting for it. The "continue" keyword goes along with the album id, and
                // this screen stays in the back stack.
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        new AlbumRepository(BeforeDesignActivity.this).clearAlbumFiles(albumId);
                    }
                });
                Intent goEditIntent = new Intent(getApplicationContext(), DesignActivity.class);
                Bundle bundle = new Bundle();
                bundle.putLong("albumid", albumId);
                bundle.putString("keyword", "continue");
                goEditIntent.putExtras(bundle);
                startActivity(goEditIntent);
            }
        });

        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String dirPath = FilePaths.thumbnailDir(getApplicationContext(), albumId);
                AppUtils appUtils = new AppUtils(getApplicationContext());
                ArrayList<String> imagePaths = appUtils.listImagePaths(dirPath);
                final Intent goShareIntent = new Intent();
                Bundle imageBundle = new Bundle();
                imageBundle.putStringArrayList("imagelist", imagePaths);
                imageBundle.putLong("albumId", albumId);
                imageBundle.putString("albumname", album.getName());

                goShareIntent.setClass(getApplicationContext(), ShareActivity.class);
                imageBundle.putString("keyword", "album");
                goShareIntent.putExtras(imageBundle);
                // This screen is marked finishing before the share screen starts, so returning
                // from sharing does not come back here.
                finish();
                startActivity(goShareIntent);
            }
        });

        printLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent goOrderIntent = new Intent(getApplicationContext(), OrderManageActivity.class);
                Bundle bundle = new Bundle();
                // User id and signature come from AppUtils, not from this screen's extras. This
                // screen stays open beneath the order screen.
                bundle.putInt("userid", AppUtils.getUserId(getApplicationContext()));
                bundle.putString("signature", AppUtils.getSignature(getApplicationContext()));
                bundle.putLong("albumid", albumId);
                bundle.putString("albumname", album.getName());
                goOrderIntent.putExtras(bundle);
                startActivity(goOrderIntent);
            }
        });

        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteConfirm();
            }
        });
    }

    /**
     * Only the confirm button does work. Cancel has an empty handler, and the dialog closes either
     * way.
     */
    private void showDeleteConfirm() {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.before_design_delete_title))
                .setMessage(getString(R.string.before_design_delete_message))
                .setPositiveButton(getString(R.string.dialog_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Runs on the worker thread. showProgress and hideProgress post to the
                        // main looper in that order, so the dialog is shown before it is
                        // dismissed, while deleteAlbum blocks only the worker. finish is then
                        // called from the worker thread.
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                showProgress();
                                new AlbumRepository(BeforeDesignActivity.this).deleteAlbum(albumId);
                                hideProgress();
                                finish();
                            }
                        });
                    }
                })
                .setNegativeButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the adapter is reattached and refreshed with the current path
        // list each time the screen becomes visible again.
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.imagePaths = imagePaths;
        pagerAdapter.refresh();
    }

    private void findViews() {
        backButton = (ImageButton) findViewById(R.id.before_design_back);
        okButton = (ImageButton) findViewById(R.id.before_design_ok);
        nameText = (TextView) findViewById(R.id.before_design_name_tv);
        descriptionText = (TextView) findViewById(R.id.before_design_description_tv);
        currentPageText = (TextView) findViewById(R.id.before_design_tv_currentpage);
        imageCountText = (TextView) findViewById(R.id.before_design_tv_amount);
        nameEdit = (EditText) findViewById(R.id.before_design_name_et);
        descriptionEdit = (EditText) findViewById(R.id.before_design_description_et);
        editLayout = (LinearLayout) findViewById(R.id.before_design_edit_layout);
        printLayout = (LinearLayout) findViewById(R.id.before_design_print_layout);
        shareLayout = (LinearLayout) findViewById(R.id.before_design_share_layout);
        deleteLayout = (LinearLayout) findViewById(R.id.before_design_delete_layout);
        viewPager = (ViewPager) findViewById(R.id.before_design_viewpager);
        viewPagerLayout = (FrameLayout) findViewById(R.id.before_design_viewpager_layout);
        editLabel = (TextView) findViewById(R.id.before_design_edit_btn);
        shareLabel = (TextView) findViewById(R.id.before_design_share_btn);
        printLabel = (TextView) findViewById(R.id.before_design_print_btn);
    }

    /**
     * Creates a new non-cancelable, indeterminate dialog on each call and replaces the field.
     * hideProgress therefore dismisses only the most recent one.
     */
    private void showProgress() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                progressDialog = new ProgressDialog(BeforeDesignActivity.this);
                progressDialog.setMessage(getString(R.string.httpjson_progress_loading));
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        });
    }

    /**
     * The null and isShowing checks let this run safely when no dialog was created or it is
     * already gone.
     */
    private void hideProgress() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }
}
