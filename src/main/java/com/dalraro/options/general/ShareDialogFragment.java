/*
 * Bottom sheet with five share entries, each mapped to a fixed position from 0 to 4. A click
 * passes the position and the fragment itself to the listener. The sheet never dismisses itself on
 * a click. Closing it after a choice is left to the listener.
 */
package com.dalraro.options.general;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalraro.R;

public class ShareDialogFragment extends BottomSheetDialogFragment implements View.OnClickListener {
    /**
     * Stays null until set. Clicks made while it is null are ignored.
     */
    private OnItemClickListener mOnItemClickListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.dialog_share, parent, false);
        TextView mShare1TextView = mView.findViewById(R.id.share_1_TextView);
        TextView mShare2TextView = mView.findViewById(R.id.share_2_TextView);
        TextView mShare3TextView = mView.findViewById(R.id.share_3_TextView);
        TextView mShare4TextView = mView.findViewById(R.id.share_4_TextView);
        TextView mShare5TextView = mView.findViewById(R.id.share_5_TextView);
        mShare1TextView.setOnClickListener(this);
        mShare2TextView.setOnClickListener(this);
        mShare3TextView.setOnClickListener(this);
        mShare4TextView.setOnClickListener(this);
        mShare5TextView.setOnClickListener(this);
        return mView;
    }

    @Override
    public void onClick(View v) {
        // The sheet stays open when no listener is set, because no branch here calls dismiss().
        if (mOnItemClickListener != null) {
            switch (v.getId()) {
                case R.id.share_1_TextView:
                    // Positions follow the view numbering minus one. For example, share_3_TextView
                    // reports 2.
                    mOnItemClickListener.onItemClicked(this, 0);
                    break;
                case R.id.share_2_TextView:
                    mOnItemClickListener.onItemClicked(this, 1);
                    break;
                case R.id.share_3_TextView:
                    mOnItemClickListener.onItemClicked(this, 2);
                    break;
                case R.id.share_4_TextView:
                    mOnItemClickListener.onItemClicked(this, 3);
                    break;
                case R.id.share_5_TextView:
                    mOnItemClickListener.onItemClicked(this, 4);
                    // Any other view id falls through silently.
                    break;
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public interface OnItemClickListener {
        /**
         * The fragment is passed along so the handler can dismiss it or read its state after
         * choosing.
         */
        void onItemClicked(ShareDialogFragment fragment, int position);
    }
}
