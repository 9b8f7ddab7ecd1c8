/*
 * Image picker activity: it starts with a bucket list fragment, adds a grid fragment per bucket,
 * and keeps the picked paths and their count, which grid code updates through updateSelection. The
 * intent's extras set the mode (keyword), an optional cap shown as a total, group details and the
 * paths already picked. On confirm the keyword picks the result key and decides whether the paths
 * go back to the caller at once or on to ShareActivity, whose result 41 is then forwarded. Back
 * navigation returns from a bucket grid to the bucket list by hiding and showing fragments rather
 * than popping the back stack.
 */
package com.wellerel.app.album;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.wellerel.app.R;
import com.wellerel.app.home.ShareActivity;

import java.util.ArrayList;

public class FragmentGalleryMaster extends FragmentActivity implements
        BucketListFragment.OnBucketSelectedListener {

    /**
     * Kept equal to selectedPaths.size() by onCreate and updateSelection, and shown in
     * selectedText.
     */
    public int selectedCount = 0;
    public ArrayList<String> selectedPaths = new ArrayList<String>();
    /**
     * -1 means no limit was given; in that case the total label is hidden.
     */
    public int maxImages = -1;
    /**
     * Tag of the fragment on show: "fragList" for the bucket list or "frag" plus a bucket name for
     * a grid; null until a bucket is picked.
     */
    private String currentFragmentTag;
    private String keyword;
    private String fromType;
    private int groupId;
    private String groupName;
    private ImageButton confirmButton, backButton;
    private TextView photoCountText, totalText, selectedText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflate the layout
        setContentView(R.layout.fragment_gallery_master);
        confirmButton = (ImageButton) findViewById(R.id.btnConfirm);
        backButton = (ImageButton) findViewById(R.id.btnBack);
        photoCountText = (TextView) findViewById(R.id.txtPhotoCount);
        totalText = (TextView) findViewById(R.id.txtTotal);
        selectedText = (TextView) findViewById(R.id.txtSelected);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            keyword = extras.getString("keyword");
            fromType = extras.getString("fromtype", "");
            maxImages = extras.getInt("imgnum", -1);
            groupId = extras.getInt("groupid", -1);
            groupName = extras.getString("groupname", "");
            selectedPaths = extras.getStringArrayList("listPath");
            // An empty first entry is the add-button slot of the caller's path strip, not a real
            // path, so it is dropped; a missing list becomes an empty one.
            if (selectedPaths != null && selectedPaths.size() > 0) {
                if (selectedPaths.get(0).equalsIgnoreCase("")) {
                    selectedPaths.remove(0);
                }

            } else {
                selectedPaths = new ArrayList<String>();
            }
            selectedCount = selectedPaths.size();
        }

        if (findViewById(R.id.fragment_container) != null) {
            // When restored from a previous state the fragment already exists
            if (savedInstanceState == null) {
                // The bucket list gets the same extras as this activity and is tagged "fragList",
                // the tag onBucketSelected and onBackPressed look up.
                BucketListFragment bucketListFragment = new BucketListFragment();
                bucketListFragment.setArguments(getIntent().getExtras());

                // Add the fragment to the 'fragment_container' FrameLayout
                getFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, bucketListFragment, "fragList")
                        .commit();
            }
        }
        if (maxImages != -1) {
            totalText.setText(" / " + maxImages);
        } else {
            totalText.setVisibility(View.INVISIBLE);
        }
        selectedText.setText("" + selectedCount);
        confirmButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                confirmSelection();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * The keyword picks the key for the paths: "filepath" for album, "imagelist" for photos,
     * "files" for every other keyword. Only photos keeps this activity open and starts
     * ShareActivity for request 43; the rest return RESULT_OK and finish. A keyword extra must
     * have been passed, since equals is called on it.
     */
    public void confirmSelection() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        if (keyword.equals("share")) {
            bundle.putStringArrayList("files", selectedPaths);
            intent.setClass(getApplicationContext(), ShareActivity.class);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        } else if (keyword.equals("album")) {
            bundle.putStringArrayList("filepath", selectedPaths);
            intent.setClass(getApplicationContext(), DesignActivity.class);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        } else if (keyword.equals("photos")) {
            bundle.putStringArrayList("imagelist", selectedPaths);
            intent.setClass(getApplicationContext(), ShareActivity.class);
            bundle.putString("keyword", keyword);
            bundle.putString("fromtype", fromType);
            if (groupId != -1) {
                bundle.putInt("groupid", groupId);
                bundle.putString("groupname", groupName);
            }
            intent.putExtras(bundle);
            startActivityForResult(intent, 43);
        } else if (keyword.equals("add_photo")) {
            bundle.putStringArrayList("files", selectedPaths);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            bundle.putStringArrayList("files", selectedPaths);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * state 1 marks a path selected; any other value deselects it, removing the first equal path
     * and lowering the count.
     */
    public void updateSelection(String fPath, int state) {
        if (state == 1) {
            selectedCount++;
            selectedPaths.add(fPath);
        } else {
            --selectedCount;
            selectedPaths.remove(fPath);
        }
        selectedText.setText("" + selectedCount);
    }


    @Override
    public void onBucketSelected(String bucketName) {
        GalleryGridFragment GalleryGridFragment = new GalleryGridFragment();
        FragmentTransaction ft = getFragmentManager().beginTransaction();

        FragmentManager fm = getFragmentManager();
        Fragment currFragment = fm.findFragmentByTag("frag" + bucketName);
        if (fm.findFragmentByTag("frag" + bucketName) != null) {
            ft.hide(fm.findFragmentByTag("fragList"));
            ft.show(getFragmentManager().findFragmentByTag("frag" + bucketName));
            currentFragmentTag = "frag" + bucketName;

        } else {
            Bundle bundle = new Bundle();
            bundle.putString("BucketName", bucketName);
            GalleryGridFragment.setArguments(bundle);
            ft.add(R.id.fragment_container, GalleryGridFragment, "frag" + bucketName);
            ft.addToBackStack("frag" + bucketName);
            currentFragmentTag = "frag" + bucketName;
        }

        ft.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            // The action bar home button behaves like back.
            case android.R.id.home:
                onBackPressed();
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onBackPressed() {

        // From a grid, back hides the grid and shows the bucket list in a new transaction, without
        // popping the back stack; otherwise the default back handling runs.
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The bucket list is showing
        if (currentFragmentTag == "fragList") {
            super.onBackPressed();
        }
        // A bucket's grid is showing: go back to the bucket list
        else if (fm.getBackStackEntryCount() > 0) {
            Fragment listFragment = fm.findFragmentByTag("fragList");
            Fragment currentTab = fm.findFragmentByTag(currentFragmentTag);
            if (listFragment != null) {
                currentFragmentTag = "fragList";
                ft.hide(currentTab);
                ft.show(listFragment);
                ft.commit();
            } else {
                super.onBackPressed();
            }
        } else {
            // All other cases use this method
            super.onBackPressed();
        }
    }

    @Override
    public boolean onNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 41 from ShareActivity, started for the photos keyword, is passed straight through
        // to this activity's caller.
        if (41 == resultCode) {
            setResult(41, data);
            finish();
        }
    }


}
