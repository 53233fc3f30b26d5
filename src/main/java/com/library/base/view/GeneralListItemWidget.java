/*
 * A horizontal list row with a title on the left and content on the right, inflated from
 * general_list_item. Icons and texts can come from XML attributes, which only the three-argument
 * constructor reads; the two-argument one reaches it with defStyleAttr 0, and the one-argument
 * constructor builds an empty row. The setters then change either text at runtime.
 */
package com.library.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.library.base.R;

public class GeneralListItemWidget extends LinearLayout {
    private TextView titleTextView;
    private TextView contentTextView;

    public GeneralListItemWidget(Context context) {
        super(context);
        init();
    }

    public GeneralListItemWidget(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GeneralListItemWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // init runs before the attributes are read because the two text views it finds are used
        // below.
        init();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GeneralListItemWidget, defStyleAttr, 0);
        Drawable leftDrawable = typedArray.getDrawable(R.styleable.GeneralListItemWidget_left_icon);
        // The left icon is drawn only when show_left_icon is true, and that defaults to false, so
        // a left_icon given alone shows nothing.
        boolean leftDrawableVisible = typedArray.getBoolean(R.styleable.GeneralListItemWidget_show_left_icon, false);
        String leftText = typedArray.getString(R.styleable.GeneralListItemWidget_left_text);
        String rightText = typedArray.getString(R.styleable.GeneralListItemWidget_right_text);
        // The arrow defaults to on, so a row shows it unless show_right_arrow is set to false.
        boolean isRightDrawableVisible = typedArray.getBoolean(R.styleable.GeneralListItemWidget_show_right_arrow, true);
        if (leftDrawableVisible) {
            titleTextView.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
        }
        titleTextView.setText(leftText);
        if (isRightDrawableVisible) {
            Drawable rightDrawable = ContextCompat.getDrawable(getContext(), R.mipmap.general_list_item_arrow);
            contentTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable, null);
        }
        contentTextView.setText(rightText);
        // Recycled after the last read, since the array must not be used once it is returned.
        typedArray.recycle();
    }

    private void init() {
        setOrientation(LinearLayout.HORIZONTAL);
        LayoutInflater.from(getContext()).inflate(R.layout.general_list_item, this);
        titleTextView = findViewById(R.id.general_list_item_title_TextView);
        contentTextView = findViewById(R.id.general_list_item_content_TextView);
    }

    public void setTitleText(CharSequence charSequence) {
        titleTextView.setText(charSequence);
    }

    public void setContentText(CharSequence charSequence) {
        contentTextView.setText(charSequence);
    }

    public void setContentText(@StringRes int strId) {
        contentTextView.setText(strId);
    }
}
