/*
 * Turns circle share items into list rows showing an avatar, nickname, relative post time,
 * optional text, comment count and a horizontal strip of pictures. getView reuses rows through a
 * DetailHolder stored as the view tag, clears the picture strip, then rebuilds it from the
 * comma-separated picture list, sizing each picture by sharetype. Taps on the strip go to the
 * OnImageClickListener with the row position. The forward button is shown only on the current
 * user's own type 3 shares and opens a ShareSDK one-key share dialog with the item's forward
 * preview, link and text.
 */
package com.wellerel.app.circle;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.wellerel.app.R;
import com.wellerel.app.logic.AppUtils;
import com.wellerel.app.network.RelativeTimeFormatter;
import com.wellerel.app.object.ItemCircleDetail;

import java.text.ParseException;
import java.util.List;

public class CircleDetailAdapter extends BaseAdapter {
    private Context context;
    /**
     * Public so callers can swap in a new list; notifyDataSetChanged has to follow for the rows to
     * redraw.
     */
    public List<ItemCircleDetail> items;
    private LayoutInflater inflater;
    /**
     * Optional; while null, taps on the picture strip are ignored.
     */
    private OnImageClickListener listener;

    public static interface OnImageClickListener {
        public void onImageClick(int position);
    }

    public CircleDetailAdapter(Context context, List<ItemCircleDetail> list) {
        this.context = context;
        this.items = list;
        inflater = LayoutInflater.from(context);
    }

    public void setListener(OnImageClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // Filled in and stored as the tag only when a new row is inflated; a recycled row keeps
        // the holder it was given then, which is read back below.
        DetailHolder holder = new DetailHolder();
        final ItemCircleDetail item = items.get(position);
        Log.i("getview", "done");
        if (view == null) {
            view = inflater.inflate(R.layout.item_circle_detail, null);
            holder.headImage = (ImageView) view.findViewById(R.id.item_circle_detail_head_iv);
            holder.nicknameText = (TextView) view.findViewById(R.id.item_circle_detail_nickname_tv);
            holder.timeText = (TextView) view.findViewById(R.id.item_circle_detail_time_tv);
            holder.contentText = (TextView) view.findViewById(R.id.item_circle_detail_content_tv);
            holder.imageScroll = (HorizontalScrollView) view.findViewById(R.id.item_circle_detail_horizontals);
            holder.imageLayout = (LinearLayout) view.findViewById(R.id.item_circle_detail_image_layout);
            holder.commentCountText = (TextView) view.findViewById(R.id.item_circle_detail_comment_count_tv);
            holder.commentLayout = (LinearLayout) view.findViewById(R.id.circle_detail_comment_layout);
            holder.forwardLayout = (LinearLayout) view.findViewById(R.id.circle_detail_forward_layout);
            holder.categoryText = (TextView) view.findViewById(R.id.item_circle_detail_category_tv);

            view.setTag(holder);
        }

        final DetailHolder main = (DetailHolder) view.getTag();

        // Recycled rows still hold the previous item's pictures, so the strip is emptied before it
        // is rebuilt.
        main.imageLayout.removeAllViewsInLayout();

        ImageLoader.getInstance().displayImage(item.getUserphoto(), main.headImage);

        if (!item.getUsernick().equalsIgnoreCase("")) {
            main.nicknameText.setText(item.getUsernick());
        } else {
            main.nicknameText.setText("");
        }
        // If the date string fails to parse, the exception is printed and the time text is left as
        // it was.
        try {
            main.timeText.setText(RelativeTimeFormatter.parseAndFormat(context, item.getCdate()));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Blank or whitespace-only text hides the content view; the else branch has to make it
        // visible again because a recycled row may have hidden it.
        if (item.getDesc().trim().equals("")) {
            main.contentText.setVisibility(View.GONE);
        } else {
            main.contentText.setVisibility(View.VISIBLE);
            main.contentText.setText(item.getDesc());
        }

        main.commentCountText.setText(item.getCommentnum() + "");

        main.imageLayout.removeAllViews();

        // The empty string is checked first because "".split(",") returns one empty element, which
        // would add a blank picture. Example: "a.jpg,b.jpg" gives two pictures.
        String[] paths = item.getPiclist().equals("") ? new String[0] : item.getPiclist().split(",");

        for (int i = 0; i < paths.length; i++) {
            ImageView imgView = new ImageView(context);
            imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);


            // Type 3 pictures are 149 by 100 dp on the app background and types 1 and 2 are 100 dp
            // squares on white, each with 12 dp left, top and bottom margins; for any other type
            // the view is created and loaded but never added to the strip.
            if (item.sharetype == 3) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) AppUtils.dpToPx(context, 149), (int) AppUtils.dpToPx(context, 100));
                params.setMargins((int) AppUtils.dpToPx(context, 12), (int) AppUtils.dpToPx(context, 12), 0
                        , (int) AppUtils.dpToPx(context, 12)
                );

                main.imageLayout.setBackgroundResource(R.color.app_bg);
                main.imageLayout.addView(imgView, params);
            } else if (item.sharetype == 2 || item.sharetype == 1) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) AppUtils.dpToPx(context, 100), (int) AppUtils.dpToPx(context, 100));
                params.setMargins((int) AppUtils.dpToPx(context, 12), (int) AppUtils.dpToPx(context, 12), 0
                        , (int) AppUtils.dpToPx(context, 12)
                );

                main.imageLayout.setBackgroundResource(R.color.whites);
                main.imageLayout.addView(imgView, params);
            }

            ImageLoader.getInstance().displayImage(paths[i], imgView);
        }

        // The listener sits on the whole strip, so it reports the row position, not which picture
        // was tapped.
        main.imageLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.i("layoutImage", "click");
                if (listener != null) listener.onImageClick(position);
            }
        });

        // Visibility is set in both branches because rows are recycled.
        if (item.sharetype == 3 && item.ownerid == AppUtils.getUserId(context).intValue()) {
            main.forwardLayout.setVisibility(View.VISIBLE);
        } else {
            main.forwardLayout.setVisibility(View.GONE);
        }

        // Set on every row, but only reachable where the button is visible.
        main.forwardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShareDialog(item.forwardpreview, item.getForwardLink(), item.forwarddesc);
            }
        });
        return view;
    }

    /**
     * Initializes ShareSDK with the adapter's context on each call, then shows the share dialog
     * titled with the app name.
     */
    private void showShareDialog(String fwdPic, String fwdUrl, String fwdText) {
        ShareSDK.initSDK(context);
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();

        oks.setTitle(context.getString(R.string.app_name));
        oks.setText(fwdText);
        oks.setImageUrl(fwdPic);
        oks.setUrl(fwdUrl);
        oks.setSilent(false);
        oks.show(context);
    }

    /**
     * Caches a row's child views so findViewById runs once per inflated row.
     */
    public class DetailHolder {
        public ImageView headImage;
        public TextView nicknameText, timeText, contentText, commentCountText, categoryText;
        public HorizontalScrollView imageScroll;
        public LinearLayout imageLayout, commentLayout, forwardLayout;
    }
}
