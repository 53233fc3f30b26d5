/*
 * Bottom sheet offering three choices: take a photo, pick one from the album, or cancel. The take
 * and pick choices call the matching listener method and then dismiss. Cancel just dismisses. With
 * no listener set, every choice still closes the sheet.
 */
package com.dalraro.options.general;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dalraro.R;

/**
 * 选择照片
 */

public class SelectPhotoDialogFragment extends BottomSheetDialogFragment
        implements View.OnClickListener {
    /**
     * May stay null. Each call site checks it, so the sheet works without a listener.
     */
    private OnSelectPhotoDialogClickListener mOnClickedListener;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_photo, container, false);
        TextView takeTextView = view.findViewById(R.id.select_photo_take_TextView);
        TextView pickTextView = view.findViewById(R.id.select_photo_pick_TextView);
        Button cancelButton = view.findViewById(R.id.select_photo_cancel_Button);
        takeTextView.setOnClickListener(this);
        pickTextView.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        // The listener runs before dismiss(), while the fragment is still attached.
        switch (view.getId()) {
            case R.id.select_photo_take_TextView: // 拍照
                if (mOnClickedListener != null) mOnClickedListener.takePhoto();
                dismiss();
                break;
            case R.id.select_photo_pick_TextView: // 相册
                if (mOnClickedListener != null) mOnClickedListener.pickPhoto();
                dismiss();
                break;
            // Cancel has no callback. The caller learns nothing beyond the sheet closing.
            case R.id.select_photo_cancel_Button: // 取消
                dismiss();
                break;
        }
    }

    public void setOnSelectPhotoDialogClickListener(
            OnSelectPhotoDialogClickListener clickListener) {
        this.mOnClickedListener = clickListener;
    }

    public interface OnSelectPhotoDialogClickListener {

        void takePhoto();

        void pickPhoto();
    }
}
