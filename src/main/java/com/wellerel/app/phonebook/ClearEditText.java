/*
 * An EditText that shows a clear icon in its right compound-drawable slot while it is focused and
 * holds text, and empties itself when that icon is tapped. init picks the icon, sizes it, hides it
 * and registers the view as its own focus and text listener. onFocusChange and onTextChanged then
 * toggle the icon through setClearIconVisible, and onTouchEvent checks the same slot to learn
 * whether the icon is showing.
 */
package com.wellerel.app.phonebook;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.wellerel.app.R;

public class ClearEditText extends EditText implements TextWatcher, View.OnFocusChangeListener {

    /**
     * 清除按钮图标
     */
    private Drawable clearDrawable;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);

        init();
    }

    private void init() {

        // Index 2 is the right drawable (left, top, right, bottom); one set in XML wins over the
        // fallback resource.
        clearDrawable = this.getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = getResources().getDrawable(R.drawable.emotionstore_progresscancelbtn);

        }
        // Bounds must be set by hand because setCompoundDrawables draws drawables at the bounds
        // they already have.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());

        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The right slot is non-null only while the icon is shown, so taps where a hidden icon
        // would be do nothing.
        if (getCompoundDrawables()[2] != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // The hit zone is the icon's width just left of the right padding; e.g. width 400,
                // padding 10 and icon 40 accept x between 350 and 390.
                boolean touchable = event.getX() > (getWidth() - getPaddingRight() - clearDrawable
                        .getIntrinsicWidth())
                        && (event.getX() < ((getWidth() - getPaddingRight())));

                if (touchable) {
                    // Clearing the text fires onTextChanged with length 0, which hides the icon
                    // again.
                    this.setText("");
                }
            }
        }

        // The event is still passed on, so cursor and focus handling work as usual.
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }

    }

    protected void setClearIconVisible(boolean visible) {

        Drawable right = visible ? clearDrawable : null;
        // Only the right slot changes; the other three drawables are passed back unchanged.
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Follows the text length regardless of focus, so text set while unfocused also shows the
        // icon.
        setClearIconVisible(s.length() > 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

}
