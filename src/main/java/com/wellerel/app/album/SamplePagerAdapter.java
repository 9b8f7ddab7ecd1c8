/*
 * Feeds a ViewPager carousel of sample images. Each page inflates item_sample_pager, loads one
 * path from imagePaths into its image view through Universal Image Loader, and is attached to the
 * pager; pages are detached when the pager discards them.
 */
package com.wellerel.app.album;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.wellerel.app.R;

import java.util.List;

/**
 * SamplePagerAdapter
 * 相册模板图片展示页面 上方的使用效果图的轮播pager adapter
 */
public class SamplePagerAdapter extends PagerAdapter {
    public List<String> imagePaths;
    private Context context;
    private LayoutInflater inflater;
    // 构造
    public SamplePagerAdapter(Context context, List<String> paths) {
        Log.i("onStartCommand", "ShareDetailGridAdapter");
        this.context = context;
        // Stores the caller's list reference, so getCount and instantiateItem read its current
        // contents; a null list fails on the first getCount.
        this.imagePaths = paths;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        return imagePaths.size();
    }

    @Override
    public void destroyItem(View container, int position, Object object)
    {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public Object instantiateItem(View v, int position)
    {
        View sv=inflater.inflate(R.layout.item_sample_pager, null);
        ImageView imageView=(ImageView)sv.findViewById(R.id.item_sample_pager_iv);
        ImageLoader.getInstance().displayImage(imagePaths.get(position),imageView);
        ((ViewPager) v).addView(sv, ViewPager.LayoutParams.FILL_PARENT, ViewPager.LayoutParams.FILL_PARENT);
        return sv;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is its own root view, so identity comparison is enough to match them.
        return view == object;
    }
}
