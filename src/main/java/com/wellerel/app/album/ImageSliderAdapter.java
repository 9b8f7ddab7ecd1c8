/*
 * Shows a list of image paths as square thumbnails. Whatever string sits first in the list is
 * shown as an add-photo drawable instead of being loaded. getView inflates a row once, caches its
 * ImageView in a holder tag and rebinds it when the row is reused.
 */
package com.wellerel.app.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.wellerel.app.R;
import com.wellerel.app.logic.AppUtils;

import java.util.ArrayList;

public class ImageSliderAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    public ArrayList<String> paths = new ArrayList<String>();
    private Integer itemSize;

    public ImageSliderAdapter(Context context, ArrayList<String> paths) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.paths = paths;
        // Screen width, read once; each thumbnail is a sixth of it on both sides.
        itemSize = AppUtils.getScreenWidth();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        String path = paths.get(position);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_image_slider, null);
            ImageSliderViewHolder holder = new ImageSliderViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.imgView);
            convertView.setTag(holder);
        }

        ImageSliderViewHolder imageSliderViewHolder = (ImageSliderViewHolder) convertView.getTag();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemSize/6, itemSize/6);
        imageSliderViewHolder.imageView.setLayoutParams(params);
        // Position 0 never loads its path. All other positions load through Glide at 200 x 200,
        // whatever the item size.
        if (position == 0) {
            imageSliderViewHolder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.add_share_photo));
        } else {
            Glide.with(context).load(path).override(200, 200).into(imageSliderViewHolder.imageView);
        }
        return convertView;
    }

    public class ImageSliderViewHolder {
        ImageView imageView;
    }
}
