/*
 * Shows a dialog with no title, a close icon and two choice buttons, and routes clicks to a
 * listener the caller sets. onCreate inflates the layout and wires all three views to one shared
 * click listener. setBtnVisib can hide one of the choices, but only after onCreate has filled in
 * the button fields, which happens when the dialog is first shown.
 */
package com.dalraro.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.dalraro.R;

/**
 * 说明：司机端注册流程选择车主||挂靠 Dialog
 */
public class RegisterJoinDialog extends Dialog {

    public interface OnRegisterJoinDialogClickListener {
        /**
         * 有车的点击事件
         */
        void onHaveCarClick();

        /**
         * 没车的点击事件
         */
        void onNoCarClick();
    }

    /**
     * dialog的点击事件
     */
    private OnRegisterJoinDialogClickListener dialogClickListener;
    private Button havaCarButton;
    private Button noCarButton;


    public RegisterJoinDialog(@NonNull Context context) {
        super(context);
    }

    public RegisterJoinDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected RegisterJoinDialog(@NonNull Context context, boolean cancelable,
                                 @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must run before setContentView, or Android rejects the feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_register_join);
        ImageView closeImageView = findViewById(R.id.register_join_close_ImageView);
        havaCarButton = findViewById(R.id.register_join_have_car_Button);
        noCarButton = findViewById(R.id.register_join_no_car_Button);

        closeImageView.setOnClickListener(clickListener);
        havaCarButton.setOnClickListener(clickListener);
        noCarButton.setOnClickListener(clickListener);
    }

    /**
     * code must not be null. "0" hides the have-car button; "1" hides the no-car button and
     * centers the have-car button's text; any other value leaves both buttons visible. Calling
     * this before onCreate fails because the buttons are still null.
     */
    public void setBtnVisib(String code){
        if (code.equals("0")){
            havaCarButton.setVisibility(View.GONE);
        } else if (code.equals("1")){
            noCarButton.setVisibility(View.GONE);
            havaCarButton.setGravity(Gravity.CENTER);
        }
    }

    /**
     * Field initializers run in the constructor, so this listener already exists when onCreate
     * assigns it. While no dialog listener is set, every click is ignored, the close icon
     * included. The two choice buttons never dismiss the dialog themselves.
     */
    private View.OnClickListener clickListener = v -> {
        if (dialogClickListener != null) {
            switch (v.getId()) {
                case R.id.register_join_have_car_Button:
                    dialogClickListener.onHaveCarClick();
                    break;
                case R.id.register_join_no_car_Button:
                    dialogClickListener.onNoCarClick();
                    break;
                case R.id.register_join_close_ImageView:
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 设置dialog监听
     */
    public void setOnRegisterJoinDialogClickListener(OnRegisterJoinDialogClickListener clickListener) {
        this.dialogClickListener = clickListener;
    }

}
