/*
 * Text field that shows a right-edge clear icon only while it is focused and non-empty, and
 * empties itself when that icon is tapped. The constructor sizes the icon and registers the view
 * as its own focus listener and text watcher. Both callbacks then toggle the icon through
 * setClearIconVisible, and onTouchEvent hit-tests whatever right drawable is currently set.
 */
package com.normerex.sdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.normerex.sdk.utils.me.ResourceUtil;

public class EditTextWithClear extends EditText implements TextWatcher, View.OnFocusChangeListener {

    private Drawable clearIcon;
    private Context context;

    public EditTextWithClear(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
        this.context = context;
    }

    public EditTextWithClear(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // Index 2 is the right drawable, so one set in layout XML is used ahead of the named
        // resource fallback.
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null) {
            clearIcon = getResources().getDrawable(ResourceUtil.getDrawableId(this.context, "vxinyou_icon_delete"));
        }
        // setCompoundDrawables draws with the bounds already on the drawable, so they are set once
        // here.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    private void setClearIconVisible(boolean visible) {
        Drawable right = visible ? clearIcon : null;
        // Only the right slot changes; null there hides the icon and also turns off the hit test
        // in onTouchEvent.
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);
        // The icon stays hidden while the field is unfocused, matching onFocusChange.
        if (hasFocus()) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP
                && getCompoundDrawables()[2] != null) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            int iconSizeY = getCompoundDrawables()[2].getBounds().height();
            // For a 100px tall view and a 40px icon, iconMinY is 30, so y must fall strictly
            // between 30 and 70.
            int iconMinY = (getHeight() - iconSizeY) / 2;
            // A tap inside the right-hand clear icon empties the field
            boolean isInnerWidth = x > getWidth() - getTotalPaddingRight()
                    && x < getWidth() - getPaddingRight();
            boolean isInnerHeight = y > iconMinY && y < iconMinY + iconSizeY;
            if (isInnerWidth && isInnerHeight) {
                this.setText("");
                // Returning here skips super, so TextView does not also handle this up event.
                return false;
            }
        }
        return super.onTouchEvent(event);
    }
}
