/*
 * Lists suits with a preview image and a name chosen by the app's language code. getView reuses
 * rows through a holder tag and records each position's ImageView in a map that callers read
 * through getImageViews. It posts the preview load to a Handler so the load runs after the current
 * getView call returns. Items are cast to suitEntity, so the list must hold only that type.
 */
package com.wellerel.app.album;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.wellerel.app.R;
import com.wellerel.app.logic.AppUtils;
import com.wellerel.app.object.suitEntity;
import com.wellerel.app.network.FilePaths;

import java.util.HashMap;
import java.util.List;

public class SuitListAdapter extends ArrayAdapter<List> {

    private List suits = null;
    private LayoutInflater inflater;
    /**
     * Maps a list position to the ImageView last bound for it; entries are written in getView and
     * never removed here.
     */
    private HashMap<Integer, ImageView> imageViews = new HashMap<Integer, ImageView>();
    private Context context;


    public SuitListAdapter(Context context, List suits) {
        super(context, R.layout.item_choose_theme_list, suits);
        this.context = context;
        this.suits = suits;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return suits.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public HashMap<Integer, ImageView> getImageViews() {
        return imageViews;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Log.i("getview", "done");

        final SuitViewHolder holder;
        final View view;

        if (convertView == null) {
            view = inflater.inflate(R.layout.item_choose_theme_list, null);

            holder = new SuitViewHolder();
            holder.image = (ImageView) view.findViewById(R.id.item_choose_theme_list_iv);
            holder.name = (TextView) view.findViewById(R.id.txtTemplateName);
            view.setTag(holder);

        } else {
            view = convertView;
            holder = (SuitViewHolder) view.getTag();
        }

        // Replaces any earlier entry for this position, so the map tracks the view currently
        // showing it.
        imageViews.put(position, holder.image);

        Handler mHandler = new Handler();

        // The Handler is created on the thread running getView, so the posted load runs later on
        // that same thread's looper.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The preview path joins the suit's template directory, preview/ and the cover
                // file name, resolved through FilePaths.
                String imgPath = FilePaths.resolveTemplateUrl(context, ((suitEntity) suits.get(position)).getTemplateDir(), "preview" + "/" + ((suitEntity) suits.get(position)).getCorverUrl());
                ImageLoader.getInstance().displayImage(imgPath, holder.image);
            }

        });

        // Set name according to language
        if (AppUtils.getLanguageCode(context) == 0) {
            // Language code 0 selects the primary suit name; any other code selects the English
            // name.
            holder.name.setText(((suitEntity) suits.get(position)).getSuitName());
        } else {
            holder.name.setText(((suitEntity) suits.get(position)).getSuitNameEn());
        }
        return view;
    }

    public class SuitViewHolder {
        public ImageView image;
        public TextView name;
    }

}
