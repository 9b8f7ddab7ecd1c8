/*
 * Binds TopicInfo shares to grid cells inflated from item_topic_list for one topic's content list.
 * Items with a picture URL get a column-sized preview with rounded corners, counters, a topic tag,
 * the poster's name, a description and a photo count. Items without one have any pending preview
 * load cancelled and their texts cleared, so recycled cells show no stale data. The poster image
 * is loaded for every item.
 */
package com.wellerel.app.discover;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.wellerel.app.R;
import com.wellerel.app.logic.AppUtils;
import com.wellerel.app.object.TopicInfo;

import java.util.List;

public class TopicInfoAdapter extends BaseAdapter {
    /**
     * Public so the owning activity can swap in a new list before calling notifyDataSetChanged.
     */
    public List<TopicInfo> topics;
    private Context context;
    private LayoutInflater inflater;
    private int columns = 2;
    /**
     * When empty, each row shows its own title as its tag instead.
     */
    private String topicName;
    /**
     * Built once in the constructor and reused for every preview load.
     */
    private DisplayImageOptions previewOptions;


    public TopicInfoAdapter(Context context, List<com.wellerel.app.object.TopicInfo> topics, String topicName) {
        this.context = context;
        this.topics = topics;
        this.inflater = LayoutInflater.from(context);
        this.topicName = topicName;

        // The 10dp radius is converted to pixels once and captured by the processor.
        final int cornerRadius = (int) AppUtils.dpToPx(context, 10);
        // resetViewBeforeLoading clears the preview before each load so a recycled cell does not
        // briefly show the previous image; memory and disk caching avoid downloading again while
        // scrolling; the processor rounds selected corners of each loaded bitmap, and the four
        // flags choose which ones.
        previewOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true)
                .postProcessor(new BitmapProcessor() {
                    @Override
                    public Bitmap process(Bitmap bitmap) {
                        return AppUtils.roundSelectedCorners(bitmap, cornerRadius, false, false, true, true);
                    }
                })
                .build();
    }

    @Override
    public int getCount() {
        return this.topics.size();
    }

    @Override
    public Object getItem(int position) {
        return this.topics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        // 初始化控件
        if (view == null || view.getTag() == null) {
            // Inflated only for views without a holder tag; tagged views reuse their holder below.
            view = this.inflater.inflate(R.layout.item_topic_list, viewGroup, false);

            holder = new ViewHolder();
            holder.imagePreview = (ImageView) view.findViewById(R.id.imgPreview);
            holder.imagePoster = (ImageView) view.findViewById(R.id.imgPoster);
            holder.detailArea = (LinearLayout) view.findViewById(R.id.areaDetail);
            holder.imageArea = (RelativeLayout) view.findViewById(R.id.areaImage);
            holder.posterName = (TextView) view.findViewById(R.id.txtPoster);
            holder.readCount = (TextView) view.findViewById(R.id.txtRead);
            holder.likeCount = (TextView) view.findViewById(R.id.txtLike);
            holder.commentCount = (TextView) view.findViewById(R.id.txtComment);
            holder.topicNameView = (TextView) view.findViewById(R.id.txtTopicName);
            holder.descView = (TextView) view.findViewById(R.id.txtDesc);
            holder.photoCount = (TextView) view.findViewById(R.id.txtPhotoCount);

            view.setTag(holder);
        } else {
            // Recycled views still hold the previous item's content until the branches below
            // overwrite or clear it.
            holder = (ViewHolder) view.getTag();
        }

        // 海报
        ImageLoader.getInstance().displayImage(topics.get(position).photourl, holder.imagePoster);

        // 设置图片
        if (!topics.get(position).picurl.equalsIgnoreCase("")) {

            // 设置图片区域
            int horizontalSpacing = context.getResources().getDimensionPixelSize(R.dimen.discover_topic_detail_item_Spacing);
            // Example: width 1080 and spacing 30 give (1080 - 30) / 2 = 525 pixels.
            int colWidth = (viewGroup.getWidth() - horizontalSpacing * (columns - 1)) / columns;
            // Continuing the example: 525 * 725 / 540 = 704.86, truncated to 704.
            int imageHeight = (int) (colWidth * 725.0 / 540.0);
            RelativeLayout.LayoutParams imageArea_params = new RelativeLayout.LayoutParams(colWidth, imageHeight);
            RelativeLayout.LayoutParams detailArea_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(colWidth, imageHeight + Math.round(AppUtils.dpToPx(context, 30)));
            // Leaves 30dp below the preview inside the image area.
            imageArea_params.setMargins(0, 0, 0, Math.round(AppUtils.dpToPx(context, 30)));
            holder.imagePreview.setLayoutParams(imageArea_params);

            // 设置图片
            ImageLoader.getInstance().displayImage(topics.get(position).picurl, holder.imagePreview, previewOptions);

            // 设置点赞，评论，阅读
            String readnum = (topics.get(position).readnum  == null) ? "0" : topics.get(position).readnum.toString();
            // A null counter is shown as "0" rather than "null".
            String likenum = (topics.get(position).goodnum  == null) ? "0" : topics.get(position).goodnum.toString();
            String commentnum = (topics.get(position).commentnum  == null) ? "0" : topics.get(position).commentnum.toString();
            String picnum = topics.get(position).picnum.toString();

            holder.readCount.setText(readnum);
            holder.likeCount.setText(likenum );
            holder.commentCount.setText(commentnum);

            // A non-empty topicName tags every row the same, for example "#Spring"; otherwise each
            // row uses its own title.
            if (!topicName.equalsIgnoreCase("")) {
                holder.topicNameView.setText("#" + topicName);
            } else {
                holder.topicNameView.setText("#" + topics.get(position).title);
            }

            // An empty nickname clears posterName.
            if (!topics.get(position).nickname.equalsIgnoreCase("")) {
                holder.posterName.setText(topics.get(position).nickname+"");
            } else {
                holder.posterName.setText("");
            }

            holder.descView.setText(topics.get(position).sharedesc);
            holder.photoCount.setText(picnum);
        } else {
            // Cancelling first stops a late download for an earlier item from landing in this
            // recycled view; then the bitmap and every text are blanked.
            ImageLoader.getInstance().cancelDisplayTask(holder.imagePreview);
            holder.imagePreview.setImageBitmap(null);
            holder.readCount.setText("");
            holder.likeCount.setText("");
            holder.commentCount.setText("");
            holder.topicNameView.setText("");
            holder.posterName.setText("");
            holder.descView.setText("");
            holder.photoCount.setText("");
        }
        return view;
    }

    public class ViewHolder{
        ImageView imagePreview;
        ImageView imagePoster;
        TextView posterName;
        TextView readCount;
        TextView likeCount;
        TextView commentCount;
        TextView topicNameView;
        TextView descView;
        TextView photoCount;
        LinearLayout detailArea;
        RelativeLayout imageArea;
    }
}
