/*
 * Binds a list of CircleList objects to rows that show the circle name, a round head image and up
 * to three preview pictures. getView reuses recycled rows through a ViewHolder stored as the row's
 * tag. Images load through the Universal Image Loader singleton, which must already be initialised
 * when the first row is bound.
 */
package com.wellerel.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.wellerel.app.custom.CircleImageView;
import com.wellerel.app.object.CircleList;
import com.wellerel.app.object.CircleListPic;

import java.util.List;

/**朋友圈适配器
 *
 */
public class CircleListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Public and read directly by getCount, getItem and getView, so callers that change this list
     * must call notifyDataSetChanged.
     */
    public List<CircleList> circles; // my circles, from server

    /**
     * Caches the five child views of a row so that a recycled row skips findViewById.
     */
    public class ViewHolder {
        TextView nameTextView;
        CircleImageView headImage;
        ImageView firstPicView;
        ImageView secondPicView;
        ImageView thirdPicView;
    }

    public Boolean selected = false;

    public CircleListAdapter(Context context, List<CircleList> circles) {
        this.context = context;
        this.circles = circles;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return circles.size();
    }

    @Override
    public Object getItem(int position) {
        return circles.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not stay with a circle when the list changes.
        return position;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        final CircleList circle = circles.get(i);
        ViewHolder holder;

        // Inflates only when no recycled row is offered; otherwise the holder attached by setTag
        // is reused.
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.item_me_circle_list,viewGroup,false);
            holder = new ViewHolder();
            holder.nameTextView = (TextView)convertView.findViewById(R.id.item_circle_name_tv);
            holder.headImage = (CircleImageView)convertView.findViewById(R.id.item_circle_ci_headimage);
            holder.firstPicView = (ImageView)convertView.findViewById(R.id.item_circle_1_iv);
            holder.secondPicView = (ImageView)convertView.findViewById(R.id.item_circle_2_iv);
            holder.thirdPicView = (ImageView)convertView.findViewById(R.id.item_circle_3_iv);
            convertView.setTag(holder);
        }
        else{
            holder = (ViewHolder)convertView.getTag();
        }

        holder.nameTextView.setText(circle.getGroupname());
        ImageLoader.getInstance().displayImage(circle.getFacepicurl(), holder.headImage); // use universal image loader for loading circle image icon

        List<CircleListPic> picList = circle.getPiclist();

        // Visibility is set on every bind because a recycled row keeps the state of the circle it
        // last showed.
        if(picList.size()==0){
            holder.firstPicView.setVisibility(View.INVISIBLE);
            holder.secondPicView.setVisibility(View.INVISIBLE);
            holder.thirdPicView.setVisibility(View.INVISIBLE);
        }
        // Each index shows its own view and hides the ones after it, so the end state shows
        // exactly the first min(n, 3) views; two pictures, for example, leave the third hidden.
        // Pictures beyond the third are ignored.
        for(int j=0;j<picList.size();j++){
            CircleListPic picMode = picList.get(j);
            if(j==0){
                // Share type 3 is fitted whole inside the view; every other type is cropped to
                // fill it.
                if(picMode.getSharetype()==3){
                    holder.firstPicView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
                else {
                    holder.firstPicView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                ImageLoader.getInstance().displayImage(picMode.getUrl(), holder.firstPicView);
                holder.firstPicView.setVisibility(View.VISIBLE);
                holder.secondPicView.setVisibility(View.INVISIBLE);
                holder.thirdPicView.setVisibility(View.INVISIBLE);
            }
            else if(j==1){
                if(picMode.getSharetype()==3){
                    holder.secondPicView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
                else {
                    holder.secondPicView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                ImageLoader.getInstance().displayImage(picMode.getUrl(), holder.secondPicView);
                holder.secondPicView.setVisibility(View.VISIBLE);
                holder.thirdPicView.setVisibility(View.INVISIBLE);
            }
            else if(j==2){
                if(picMode.getSharetype()==3){
                    holder.thirdPicView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
                else {
                    holder.thirdPicView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                ImageLoader.getInstance().displayImage(picMode.getUrl(), holder.thirdPicView);
                holder.thirdPicView.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }

}
