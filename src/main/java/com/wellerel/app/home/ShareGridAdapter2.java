/*
 * Fills a grid of shared images from maps keyed "url". Each cell is sized square so that four
 * columns and their spacing fill the parent's width. Every item but the first shows a cancel icon,
 * and tapping it passes its position to the OnDeleteListener given at construction. The first cell
 * never shows the icon.
 */
package com.wellerel.app.home;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.wellerel.app.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ShareGridAdapter2 extends BaseAdapter {
    
    private LayoutInflater inflater;
    private Context context ;
    public ArrayList<HashMap<String, String>> items;
    
    //每行显示个数
    private int columnCount = 4;
    
    private int itemSize = -1;
    private RelativeLayout.LayoutParams itemLayoutParams;
    
    public ShareGridAdapter2(Context context, ArrayList<HashMap<String, String>> items, OnDeleteListener listener){
        this.context = context;
        this.items = items;
        
        inflater = LayoutInflater.from(context);  
        deleteListener = listener;
    }
    
    @Override
    public int getCount() {

        return items.size();
    }

    @Override
    public Object getItem(int arg0) {
        return items.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    public void updateItemSize(int width) {
        
        // The cell side is the width left after three gaps, split four ways with integer division:
        // width 1000 and spacing 10 give (1000 - 30) / 4 = 242.
        itemSize = (width - context.getResources().getDimensionPixelSize(R.dimen.gridview_item_horizontalSpacing) * (columnCount-1)) / columnCount;   
        itemLayoutParams = new RelativeLayout.LayoutParams(itemSize, itemSize);
    }
    
    public OnDeleteListener deleteListener = null;
    
    public interface OnDeleteListener{
    	public void onDelete(final Integer position);
    }
    
    private class ViewHolder{
        public ImageView imageView;
        public ImageView cancelView;
    
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        
        ViewHolder holder;
        
        if(convertView == null){
            convertView = inflater.inflate(R.layout.item_share_grid, null);
                                          
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.item_iv__share);
            holder.cancelView = (ImageView) convertView.findViewById(R.id.imgCancel);
            
            convertView.setTag(holder);
        }
        
        // Recomputed on every bind because the parent's width may change; all image views share
        // the one resulting params object.
        updateItemSize(parent.getWidth());
        
        Log.i("shareGridView", ""+parent.getWidth());
        holder = (ViewHolder) convertView.getTag();
        holder.imageView.setLayoutParams(itemLayoutParams);
        
        String srcPath = items.get(position).get("url");
        ImageLoader.getInstance().displayImage(srcPath, holder.imageView);
        
        if(position != 0){
        	// The listener is bound again on each call because a recycled row would otherwise
        	// report the position it was first built for.
        	holder.cancelView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// deleteListener must be non-null before any cancel icon is tapped.
					deleteListener.onDelete(position);
				}
			});
        	holder.cancelView.setVisibility(View.VISIBLE);
        	
        }else{
        	// Hiding the icon explicitly is needed because a recycled row may arrive with it
        	// visible.
        	holder.cancelView.setVisibility(View.GONE);
        }
        return convertView;
    }

}
