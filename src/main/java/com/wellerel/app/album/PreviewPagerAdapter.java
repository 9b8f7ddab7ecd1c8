/*
 * Supplies ViewPager pages that each show one image from a list of paths, loaded through Universal
 * Image Loader. The pager asks for pages by position; the adapter inflates each page, attaches it,
 * and removes it again when the pager discards it.
 */
package com.wellerel.app.album;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.wellerel.app.R;

import java.util.ArrayList;

/**
 * PreviewPagerAdapter
 * 相册原图展示页面
 */
public class PreviewPagerAdapter extends PagerAdapter {
    public ArrayList<String> imagePaths = new ArrayList<String>();
    public String title;
    private Context context;
    private LayoutInflater inflater;
    private PreviewCallback listener;

    // 构造
	public PreviewPagerAdapter(Context context, ArrayList<String> paths, String title, PreviewCallback listener) {
		this.context = context;
		// Keeps the caller's list itself rather than a copy, so getCount and instantiateItem read
		// whatever it holds once the pager is notified.
		this.imagePaths = paths;
		this.title = title;
        this.listener = listener;
		inflater = LayoutInflater.from(context);
    }

	@Override
	public int getCount() {
		return imagePaths.size();
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public Object instantiateItem(View v, int position) {
		View sv = inflater.inflate(R.layout.item_pager_preview, null);
        ImageView imageView = (ImageView) sv.findViewById(R.id.imgPreview);
        ImageLoader.getInstance().displayImage(imagePaths.get(position), imageView);

		((ViewPager) v).addView(sv, ViewPager.LayoutParams.FILL_PARENT,
				ViewPager.LayoutParams.FILL_PARENT);
		return sv;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes every notifyDataSetChanged drop and rebuild all live
        // pages, so edits to imagePaths are redrawn.
        return POSITION_NONE;
    }

    public interface PreviewCallback {
    }
}
