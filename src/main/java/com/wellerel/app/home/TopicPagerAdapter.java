/*
 * Pages a list of topic categories through a ViewPager, laying out each page as two rows of
 * fixed-size tiles whose number per row depends on screen width. getCount and instantiateItem
 * repeat the same width arithmetic, and they must stay in step for each page to get the right
 * slice of topics. Tapping a tile hides every tick image recorded in previewMap, shows its own
 * tick and stores the topic id in selectedId, which stays -1 until a tile is tapped.
 */
package com.wellerel.app.home;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.wellerel.app.R;
import com.wellerel.app.object.TopicCategoryInfo;

import java.util.HashMap;
import java.util.List;

public class TopicPagerAdapter extends PagerAdapter {
    private LayoutInflater inflater;
    private Context context;
    public List<TopicCategoryInfo> topics;
    /**
     * Maps a topic's index in the full list to its tick image; entries from every instantiated
     * page are kept, and a rebuilt page overwrites its own keys.
     */
    private HashMap<Integer, ImageView> previewMap = new HashMap<Integer, ImageView>();
    public Integer selectedId = -1;

    public TopicPagerAdapter(Context context, List<TopicCategoryInfo> topics) {
        this.context = context;
        this.topics = topics;
        this.inflater = LayoutInflater.from(context);
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        Integer screenWidth = this.context.getResources().getDisplayMetrics().widthPixels;
        Integer itemWidth = 340;
        Integer itemsEachCol = (int) Math.floor(screenWidth / itemWidth);
        // Each page holds two rows; e.g. a 1080-pixel-wide screen fits 1080/340 = 3 tiles per row,
        // so 6 per page, and 14 topics need ceil(14/6) = 3 pages.
        return (int) Math.ceil((double) this.topics.size() / (itemsEachCol * 2));
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the page's root view itself, so the view and the key object are
        // the same.
        return arg0.equals(arg1);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        Integer screenWidth = this.context.getResources().getDisplayMetrics().widthPixels;
        Integer itemWidth = 340;
        Integer itemsEachCol = (int) Math.floor(screenWidth / itemWidth);
        // With three tiles per row, page p covers indexes from 6p up to 6p+6; the end is cut to
        // the list size, so with 14 topics the last page covers only 12 and 13.
        Integer beginIndex = itemsEachCol * position * 2;
        Integer endIndex = itemsEachCol * position * 2 + itemsEachCol * 2;
        Integer padding = 20;
        RelativeLayout.LayoutParams params;
        Integer extSpace = ((screenWidth - itemsEachCol * itemWidth) / 2);

        if (endIndex > this.topics.size()) {
            endIndex = this.topics.size();
        }

        new RelativeLayout(this.context).setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout rootView = new LinearLayout(this.context);
        rootView.setOrientation(LinearLayout.VERTICAL);
        final LinearLayout row1View = new LinearLayout(this.context);
        row1View.setOrientation(LinearLayout.HORIZONTAL);
        final LinearLayout row2View = new LinearLayout(this.context);
        row2View.setOrientation(LinearLayout.HORIZONTAL);
        // The page is two tile heights tall and centred in its parent.
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, itemWidth * 2);
        LinearLayout.LayoutParams rowParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        rootView.setLayoutParams(params);
        row1View.setLayoutParams(rowParam);
        row2View.setLayoutParams(rowParam);
        
        for (int topicIndex = beginIndex; topicIndex < endIndex; topicIndex++) {
            View itemView = inflater.inflate(R.layout.item_select_topic, container, false);
            ImageView topicImage = (ImageView) itemView.findViewById(R.id.imgTopic);
            TextView topicText = (TextView) itemView.findViewById(R.id.txtTopic);
            RelativeLayout topicLayout = (RelativeLayout) itemView.findViewById(R.id.areaRoot);
            final ImageView tickImage = (ImageView) itemView.findViewById(R.id.imgTick);

            final TopicCategoryInfo topic = this.topics.get(topicIndex);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(itemWidth, itemWidth);
            topicLayout.setPadding(padding, padding, padding, padding);
            topicLayout.setLayoutParams(layoutParams);
            ImageLoader.getInstance().displayImage(topic.faceurl, topicImage);
            topicText.setText(topic.title);
            previewMap.put(topicIndex, tickImage);
            final Integer catid = topic.id;
            topicLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Clearing every recorded tick, including those on other pages, leaves only
                    // the tapped tile's tick visible among them.
                    for (Integer key : previewMap.keySet()) {
                        previewMap.get(key).setVisibility(View.INVISIBLE);
                    }
                    tickImage.setVisibility(View.VISIBLE);
                    selectedId = catid;
                }
            });
            // The first itemsEachCol tiles of a page fill the top row and the rest go to the
            // bottom row; e.g. indexes 12 and 13 are both below 12+3, so a short last page puts
            // them in the top row and leaves the bottom row empty.
            if (topicIndex < beginIndex + itemsEachCol) {
                row1View.addView(itemView);
            } else {
                row2View.addView(itemView);
            }
        }
        rootView.addView(row1View);
        rootView.addView(row2View);
        ((ViewPager) container).addView(rootView);

        return rootView;
    }
}
