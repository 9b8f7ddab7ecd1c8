/*
 * Feeds a three-column grid in which position 0 is always an add tile. Every other position shows
 * the image at that index of paths, with a close button that removes it. Tile size is a third of
 * the parent's measured width, recomputed on each getView call. Removals edit the shared paths
 * list in place, refresh the grid and report the remaining image count to an optional
 * RemovalListener.
 */
package com.wellerel.app.album;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.wellerel.app.R;

import java.util.List;

public class ThemeGridAdapter extends BaseAdapter {

    /**
     * Index 0 belongs to the add tile and is never loaded as an image, but getCount still counts
     * it.
     */
    public List<String> paths;
    private Context context;
    private RemovalListener listener;
    private LayoutInflater inflater;

    public ThemeGridAdapter(List<String> paths, Context context, RemovalListener listener) {
        this.paths = paths;
        this.context = context;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Integer gridWidth = parent.getMeasuredWidth();
        Integer imageWidth = gridWidth / 3;
        View view;
        final ThemeViewHolder holder;

        // The add tile is inflated fresh each time and carries no tag, which keeps it out of the
        // holder reuse below.
        if (position == 0) {
            view = LayoutInflater.from(context).inflate(R.layout.item_theme_grid_add, null);

            ImageView imgPlus = (ImageView) view.findViewById(R.id.imgViewAdd);
            RelativeLayout parentContainer = (RelativeLayout) view.findViewById(R.id.parentContainer);

            // The plus icon is half the tile width: a 900 px grid gives 300 px tiles and a 150 px
            // icon.
            Integer scaledWidth = (int) Math.round(imageWidth * 0.5);
            imgPlus.setLayoutParams(new LinearLayout.LayoutParams(scaledWidth, scaledWidth));
            parentContainer.setLayoutParams(new RelativeLayout.LayoutParams(imageWidth, imageWidth));

        } else {
            Log.i("getview", "done");

            // Only tagged views are reused, so a recycled add tile is never taken for an image
            // row.
            if (convertView != null && convertView.getTag() != null) {
                holder = (ThemeViewHolder) convertView.getTag();
                view = convertView;
            } else {

                view = inflater.inflate(R.layout.item_choose_theme_grid, null);

                holder = new ThemeViewHolder();
                holder.image = (ImageView) view.findViewById(R.id.imageView1);
                holder.closeButton = (ImageView) view.findViewById(R.id.item_album_choose_close);

                view.setTag(holder);
            }

            RelativeLayout.LayoutParams params =
                    new RelativeLayout.LayoutParams(imageWidth, imageWidth);
            holder.image.setLayoutParams(params);

            // Glide loads the path at this position, center-cropped into the square tile.
            final ImageView imageView = holder.image;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Glide.with(context)
                            .load(paths.get(position))
                            .centerCrop()
                            .into(imageView);
                }
            }).run();

            holder.closeButton.setImageDrawable(context.getResources().getDrawable(R.drawable.album_close));
            holder.closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes by the position captured when this row was bound, then redraws so
                    // that later tiles move back one position.
                    paths.remove(position);
                    notifyDataSetChanged();

                    if (listener != null) {
                        // Reports paths.size() - 1, the number of image tiles left once the add
                        // tile's slot is excluded. With the add slot plus three images, removing
                        // one leaves size 3 and reports 2.
                        listener.onItemRemoved(paths.size() - 1);
                    }
                }
            });

        }

        return view;
    }

    public class ThemeViewHolder {
        public ImageView image;
        public ImageView closeButton;
    }

    /**
     * Notified after a close tap removes a path; when the listener is null, removals are not
     * reported.
     */
    public interface RemovalListener {
        void onItemRemoved(Integer position);
    }

}
