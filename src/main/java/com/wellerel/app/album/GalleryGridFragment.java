/*
 * Shows the images of one folder as a three-column grid and lets the user tick images, sharing the
 * picked paths with the host FragmentGalleryMaster. onCreateView reads the folder name from the
 * arguments, sets up GalleryAdapter and starts LoadImagesTask. The task queries MediaStore off the
 * main thread and fills parallel arrays indexed by grid position. Until the task finishes,
 * imageCount stays 0, so the adapter reports no items and never indexes the arrays before they
 * exist. A tap on a thumbnail flips that image's entry in selected and reports the change to the
 * host through updateSelection, within the host's maxImages limit.
 */
package com.wellerel.app.album;

import android.app.Fragment;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.wellerel.app.R;

import java.util.ArrayList;

public class GalleryGridFragment extends Fragment {

    /**
     * paths, selected, flags and fileNames are parallel arrays with one slot per image, in the
     * order the query returned them; selected holds 1 for a picked image and 0 otherwise.
     */
    private String[] paths = null;
    private int[] selected = null;
    private int[] flags = null;
    private String[] fileNames = null;
    private int columnWidth = 0;
    private GridView gridView;
    private String bucketName;
    /**
     * Serves as the adapter's item count and is set only when loading completes.
     */
    private int imageCount = 0;
    private int spacing;
    private ArrayList<String> selectedPaths = new ArrayList<>();
    GalleryAdapter adapter;
    LoadImagesTask loadTask;

    public GalleryGridFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gallery_grid, container, false);
        // The fragment must be created with arguments holding the "BucketName" key; the grid lists
        // only images whose bucket display name equals that value.
        bucketName = getArguments().getString("BucketName");
        // A first estimate of a third of the screen width, used until the layout listener below
        // measures the grid itself.
        columnWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth() / 3;
        spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        // This is the host activity's own list, so the checks made while loading also reflect
        // selections made in other buckets; the host must be a FragmentGalleryMaster.
        selectedPaths = ((FragmentGalleryMaster) getActivity()).selectedPaths;
        gridView = (GridView) view.findViewById(R.id.gridview);
        adapter = new GalleryAdapter();
        gridView.setAdapter(adapter);
        gridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
            @Override
            public void onGlobalLayout(){
                // Runs on every layout pass, so the column width follows the grid's real width;
                // for example, a 1080-pixel grid gives 360-pixel cells.
                columnWidth = gridView.getWidth() / 3;
                gridView.setColumnWidth(columnWidth);
            }
        });
        // The task receives the same adapter the grid uses, so its final notifyDataSetChanged
        // refreshes this grid.
        loadTask = new LoadImagesTask(adapter);
        loadTask.execute();

        return view;
    }

    public class LoadImagesTask extends AsyncTask<Void, String, Void>{
        GalleryAdapter adapter;

        public LoadImagesTask(GalleryAdapter adapter){
            this.adapter = adapter;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            loadImages(params);
            return null;
        }

        /**
         * Runs on the background thread, and the query returns images newest first by DATE_ADDED.
         */
        protected void loadImages(Void... params){
            String[] selectArgs = {bucketName};
            String[] projection = { MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID };
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            Cursor cursor = getActivity().getContentResolver().query(uri,
                    projection,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?",
                    selectArgs,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");

            int columnIndexData = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            // The arrays are sized from the cursor count, so the loop fills exactly count
            // entries.
            int count = cursor.getCount();
            paths = new String[count];
            selected = new int[count];
            flags = new int[count];
            fileNames = new String[count];

            int i = 0;
            while (cursor.moveToNext()) {
                paths[i] = cursor.getString(columnIndexData);
                flags[i] = 0;
                selected[i] = 0;
                // An image already in the host's list starts out ticked, so returning to a bucket
                // shows the earlier picks.
                if (selectedPaths.contains(cursor.getString(columnIndexData))) selected[i] = 1;
                else selected[i] = 0;
                i++;
            }
            cursor.close();

        }

        @Override
        protected void onProgressUpdate(String... progress) { super.onProgressUpdate(progress); }

        @Override
        protected void onPostExecute(Void unused){
            // Runs on the main thread after loading; setting the count here and then notifying the
            // adapter is what makes the filled arrays visible to the grid.
            imageCount = paths.length;
            adapter.notifyDataSetChanged();
            super.onPostExecute(unused);
        }


    }

    public class GalleryAdapter extends BaseAdapter{

        private LayoutInflater inflater;

        public GalleryAdapter(){
            inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return imageCount;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than a path; callers look the path up in paths.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            GalleryViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_gallery, null);
                holder = new GalleryViewHolder();
                holder.thumbnail = (ImageView) convertView.findViewById(R.id.thumbImage);
                holder.selectedOverlay = (RelativeLayout) convertView.findViewById(R.id.layoutSelected);
                holder.checkBox = (AppCompatCheckBox) convertView.findViewById(R.id.chkSelected);
                convertView.setTag(holder);
            }
            else{
                holder = (GalleryViewHolder) convertView.getTag();
            }
            if (convertView != null) {
                ImageLoader.getInstance().displayImage("file:///" + paths[position], holder.thumbnail);
                // The thumbnail and the overlay both take a square the size of the current column
                // width, so every cell matches the measured column.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(columnWidth, columnWidth);
                holder.thumbnail.setLayoutParams(params);
                holder.thumbnail.setPadding(2, 2, 2, 2);
                holder.selectedOverlay.setLayoutParams(params);
                // The tick state is restored from selected on every bind, because a recycled view
                // may still show the state of its previous position.
                if(selected[position] == 1) {
                    holder.selectedOverlay.setVisibility(View.VISIBLE);
                    holder.checkBox.setChecked(true);
                }
                else {
                    holder.selectedOverlay.setVisibility(View.INVISIBLE);
                    holder.checkBox.setChecked(false);
                }
                // Captured so that the click handler updates the views of this binding; each bind
                // installs a new handler tied to the current position.
                final RelativeLayout overlay = holder.selectedOverlay;
                final AppCompatCheckBox checkBox = holder.checkBox;
                holder.thumbnail.setOnClickListener(null);

                holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImageView imageView = (ImageView) v;
                        if (imageView != null) {
                            // A ticked image is always unticked, without any limit check.
                            if (selected[position] == 1) {
                                selected[position] = 0;
                                ((FragmentGalleryMaster) getActivity()).updateSelection(paths[position], -1);
                                overlay.setVisibility(View.INVISIBLE);
                                checkBox.setChecked(false);
                            } else {
                                // Example: with maxImages 5 and 5 images already picked, the count
                                // becomes 6, which exceeds 5, so a message is shown and nothing
                                // changes; with 4 picked, it becomes 5 and the tick goes ahead.
                                int currentlySelected = ((FragmentGalleryMaster) getActivity()).selectedCount;
                                int max = ((FragmentGalleryMaster) getActivity()).maxImages;
                                // A limit of -1 means any number of images may be picked.
                                if (max != -1) {
                                    currentlySelected++;
                                    if (currentlySelected > max) {
                                        Toast.makeText(getActivity(), getString(R.string.Imgs_select_photo), Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                }
                                selected[position] = 1;
                                ((FragmentGalleryMaster) getActivity()).updateSelection(paths[position], 1);
                                overlay.setVisibility(View.VISIBLE);
                                checkBox.setChecked(true);
                            }
                        }
                    }
                });
            }

            return convertView;
        }
    }

    static class GalleryViewHolder{
        ImageView thumbnail;
        AppCompatCheckBox checkBox;
        RelativeLayout selectedOverlay;
    }
}
