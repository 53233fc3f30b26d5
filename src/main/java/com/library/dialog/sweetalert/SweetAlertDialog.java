/*
 * Dialog whose whole layout is built in code in the constructor, in a fixed vertical order: an
 * optional warning icon or spinner chosen by type, the title, the content, an optional percentage
 * bar, then a row with cancel and confirm buttons. Title, content and cancel start hidden and
 * appear when given non-empty text. The confirm button is hidden for both progress types. The
 * chained setters only change these views, and a button click goes to its listener or, if none was
 * set, closes the dialog.
 */
package com.library.dialog.sweetalert;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 提示对话框：标题、内容、确定和取消按钮，PROGRESS显示转圈，NUMBER_PROGRESS显示百分比进度
 * 按钮没有设置监听时点击关闭对话框
 */
public class SweetAlertDialog extends Dialog {

    /**
     * Only WARNING and PROGRESS add a top view, and only NUMBER_PROGRESS adds the percentage bar;
     * NORMAL adds neither.
     */
    public enum Type {
        NORMAL,
        PROGRESS,
        WARNING,
        NUMBER_PROGRESS
    }

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    private final TextView titleTextView;
    private final TextView contentTextView;
    private final Button cancelButton;
    private final Button confirmButton;
    /**
     * Set only for NUMBER_PROGRESS; otherwise it stays null.
     */
    private NumberProgressView numberProgressView;
    private OnSweetClickListener cancelClickListener;
    private OnSweetClickListener confirmClickListener;

    public SweetAlertDialog(Context context) {
        this(context, Type.NORMAL);
    }

    public SweetAlertDialog(Context context, Type type) {
        super(context);
        // getContext()是包装过的Context，用getOwnerActivity()取得所属的Activity
        if (context instanceof Activity) {
            // Other contexts leave no owner activity set.
            setOwnerActivity((Activity) context);
        }
        // Must come before setContentView, because the window rejects feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16dp in pixels, used for the outer padding and halved for the content padding; e.g. 32px
        // at density 2.
        int padding = dp(16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(padding, padding, padding, padding);
        root.setMinimumWidth(dp(260));

        if (type == Type.WARNING) {
            ImageView warningImageView = new ImageView(context);
            warningImageView.setImageResource(android.R.drawable.ic_dialog_alert);
            root.addView(warningImageView);
        } else if (type == Type.PROGRESS) {
            root.addView(new ProgressBar(context));
        }

        titleTextView = new TextView(context);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleTextView.setGravity(Gravity.CENTER);
        titleTextView.setVisibility(View.GONE);
        // Hidden until setTitleText gets non-empty text, so an unused title takes no space.
        root.addView(titleTextView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        contentTextView = new TextView(context);
        contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        contentTextView.setGravity(Gravity.CENTER);
        contentTextView.setPadding(0, padding / 2, 0, padding / 2);
        contentTextView.setVisibility(View.GONE);
        root.addView(contentTextView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        if (type == Type.NUMBER_PROGRESS) {
            numberProgressView = new NumberProgressView(context);
            numberProgressView.setPadding(0, padding, 0, padding);
            root.addView(numberProgressView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        LinearLayout buttonLayout = new LinearLayout(context);
        buttonLayout.setGravity(Gravity.CENTER);
        cancelButton = new Button(context);
        cancelButton.setText("取消");
        cancelButton.setVisibility(View.GONE);
        // Each button reads its listener field at click time, so listeners set after construction
        // still apply.
        cancelButton.setOnClickListener(v -> onButtonClick(cancelClickListener));
        buttonLayout.addView(cancelButton);
        confirmButton = new Button(context);
        confirmButton.setText("确定");
        // 载入和下载进度不需要确定按钮
        confirmButton.setVisibility(type == Type.PROGRESS || type == Type.NUMBER_PROGRESS ? View.GONE : View.VISIBLE);
        confirmButton.setOnClickListener(v -> onButtonClick(confirmClickListener));
        buttonLayout.addView(confirmButton);
        root.addView(buttonLayout);

        setContentView(root);
    }

    private int dp(int value) {
        // Converts dp to pixels using this dialog's screen density.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getContext().getResources().getDisplayMetrics());
    }

    private void onButtonClick(OnSweetClickListener listener) {
        // A set listener replaces the default close, so it must dismiss the dialog itself if the
        // dialog should close.
        if (listener != null) {
            listener.onClick(this);
        } else {
            dismissWithAnimation();
        }
    }

    public SweetAlertDialog setTitleText(String text) {
        titleTextView.setText(text);
        // Null or empty text hides the title again.
        titleTextView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return this;
    }

    public SweetAlertDialog setContentText(CharSequence text) {
        // Content text defaults to centred alignment.
        return setContentText(text, Gravity.CENTER);
    }

    /**
     * @param gravity 内容文字的对齐方式
     */
    public SweetAlertDialog setContentText(CharSequence text, int gravity) {
        contentTextView.setText(text);
        contentTextView.setGravity(gravity);
        contentTextView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return this;
    }

    /**
     * 设置取消按钮文字，同时显示取消按钮
     */
    public SweetAlertDialog setCancelText(String text) {
        cancelButton.setText(text);
        // Empty or null text hides the cancel button instead.
        return showCancelButton(!TextUtils.isEmpty(text));
    }

    public SweetAlertDialog setConfirmText(String text) {
        confirmButton.setText(text);
        return this;
    }

    public SweetAlertDialog showCancelButton(boolean isShow) {
        cancelButton.setVisibility(isShow ? View.VISIBLE : View.GONE);
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        cancelClickListener = listener;
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        confirmClickListener = listener;
        return this;
    }

    /**
     * 关闭对话框，窗口的对话框动画在关闭时播放
     */
    public void dismissWithAnimation() {
        dismiss();
    }

    /**
     * NUMBER_PROGRESS类型的进度条，其他类型为null
     */
    public NumberProgressView getNumberProgressView() {
        return numberProgressView;
    }
}
