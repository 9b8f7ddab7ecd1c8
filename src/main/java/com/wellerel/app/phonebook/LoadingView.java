/*
 * A RelativeLayout that inflates common_loading_view into itself and exposes its icon's click
 * listener and its message text, so the load tasks and layouts can treat it as one widget.
 */
package com.wellerel.app.phonebook;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellerel.app.R;

public class LoadingView extends RelativeLayout {

    private ImageView icon;
    private TextView textView;
    private Context context;

    public LoadingView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        // Inflating with this as root attaches the layout's children directly, so the findViewById
        // calls below find them.
        LayoutInflater.from(context).inflate(R.layout.common_loading_view,
                this);
        icon = (ImageView) findViewById(R.id.iv_loading);
        textView = (TextView) findViewById(R.id.tv_loading);
    }

    public void setImgOnClickListener(View.OnClickListener l) {
        icon.setOnClickListener(l);
    }

    public void setText(int resId) {
        textView.setText(resId);
    }

}
