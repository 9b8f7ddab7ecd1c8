/*
 * Binds TopicCategoryInfo items to grid cells inflated from item_topic_category and sizes each
 * image to one of two columns. Cells are recycled through a ViewHolder kept as the view tag. The
 * owning activity may replace categories and then call notifyDataSetChanged.
 */
package com.wellerel.app.discover;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.wellerel.app.R;
import com.wellerel.app.object.TopicCategoryInfo;

import java.util.ArrayList;

public class TopicCategoryAdapter extends BaseAdapter {
    /**
     * Public so the activity can swap in a new list; getCount and getView read it on every call,
     * so it must not be null.
     */
    public ArrayList<TopicCategoryInfo> categories;
    private Context context;
    private LayoutInflater inflater;
    private int columns = 2;
    /**
     * When true, the image height is 725/540 of its width, the topic name is shown and the overlay
     * is hidden; when false, the image is square and those two views keep their inflated state.
     */
    private Boolean showDetail;

    public TopicCategoryAdapter(Context context, ArrayList<TopicCategoryInfo> categories, Boolean showDetail) {
        this.context = context;
        this.categories = categories;
        this.inflater = LayoutInflater.from(context);
        this.showDetail = showDetail;
    }

    @Override
    public int getCount() {
        return this.categories.size();
    }

    @Override
    public Object getItem(int position) {
        return this.categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        // 初始化控件
        if (view == null || view.getTag() == null) {
            // A view with no tag is inflated fresh; a tagged one reuses its holder.
            view = this.inflater.inflate(R.layout.item_topic_category, viewGroup, false);

            holder = new ViewHolder();
            holder.categoryImage = (ImageView) view.findViewById(R.id.imgTopicCategory);
            holder.categoryName = (TextView) view.findViewById(R.id.txtTopicCategory);
            holder.topicNameView = (TextView) view.findViewById(R.id.txtTopicName);
            holder.overlayArea = (RelativeLayout) view.findViewById(R.id.areaTopicOverlay);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        int horizontalSpacing = context.getResources().getDimensionPixelSize(R.dimen.discover_fragmentgridview_horizontalSpacing);
        // Example: viewGroup width 1080 and spacing 20 give (1080 - 20*1) / 2 = 530; in detail
        // mode the height is 530 * 725 / 540 = 711.57, truncated to 711. A viewGroup width of 0
        // gives a size of 0.
        int colWidth = (viewGroup.getWidth() - horizontalSpacing * (columns - 1)) / columns;
        int colHeight;
        colHeight = showDetail ? (int)(colWidth * 725.0 / 540.0): colWidth;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(colWidth, colHeight);
        holder.categoryImage.setLayoutParams(params);
        holder.categoryName.setText(categories.get(position).title);
        // ImageLoader loads faceurl into the image view asynchronously.
        ImageLoader.getInstance().displayImage(categories.get(position).faceurl, holder.categoryImage);

        // There is no else branch, but showDetail is fixed per adapter, so every recycled cell is
        // left in the same state.
        if (showDetail) {
            holder.topicNameView.setText(categories.get(position).title);
            holder.topicNameView.setVisibility(View.VISIBLE);
            holder.overlayArea.setVisibility(View.GONE);
        }
        return view;
    }

    public class ViewHolder{
        ImageView categoryImage;
        TextView categoryName;
        TextView topicNameView;
        RelativeLayout overlayArea;
    }
}
