/*
 * Order-grab prompt that shows an order's distance, trip length, start and end points, all read
 * from its arguments. The close icon and the cancel button report a cancel to the listener. The
 * countdown button's click reports a confirm. When the countdown ends, the dialog closes without
 * calling either callback. Each path closes the dialog before any callback runs.
 */
package com.dalraro.options.general;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jiongbull.jlog.JLog;
import com.dalraro.R;
import com.library.base.view.button.CountDownButton2;

/**
 * 抢单提示
 */
public class RobbingOrdersDialogFragment extends DialogFragment
        implements View.OnClickListener, CountDownButton2.CountDownButtonListener {
    /**
     * Optional. Every use checks it for null, so the dialog also works with no listener set.
     */
    private OnRobbingOrderClickListener clickListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_robbing_order, container, false);
        ImageView closeImageView = view.findViewById(R.id.robbing_order_close_ImageView);
        TextView distanceTextView = view.findViewById(R.id.robbing_order_distance_TextView);
        TextView tripTextView = view.findViewById(R.id.robbing_order_trip_TextView);
        TextView startTextView = view.findViewById(R.id.robbing_order_start_point_TextView);
        TextView endTextView = view.findViewById(R.id.robbing_order_end_point_TextView);
        CountDownButton2 countDownButton = view.findViewById(R.id.robbing_order_CountDownButton);
        Button cancelButton = view.findViewById(R.id.robbing_order_cancel_Button);
        closeImageView.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // This fragment receives the countdown's finish event, which closes the dialog on its own.
        countDownButton.setCountDownButtonListener(this);
        // Back presses and outside touches cannot close the prompt. Only the buttons or the end of
        // the countdown can.
        setCancelable(false);
        // Without arguments the four text views keep their layout text. A missing key becomes an
        // empty string.
        if (getArguments() != null) {
            // The value goes into a format string and is then parsed as HTML, so the resource can
            // style the number. For example, "300" fills the string's placeholder.
            distanceTextView.setText(Html.fromHtml(getString(R.string.robbing_order_distance_unit,
                    getArguments().getString("Distance", ""))));
            tripTextView.setText(Html.fromHtml(getString(R.string.robbing_order_trip_unit,
                    getArguments().getString("Trip", ""))));
            startTextView.setText(getArguments().getString("Start", ""));
            endTextView.setText(getArguments().getString("End", ""));
        }
        return view;
    }

    @Override
    public void onClick(View view) {
        // Dismisses before dispatching, so the listener always runs after the dialog is closing,
        // even for an unmatched view.
        dismiss();
        switch (view.getId()) {
            // The close icon and the cancel button both fall through to the same cancel callback.
            case R.id.robbing_order_close_ImageView:
            case R.id.robbing_order_cancel_Button:
                if (clickListener != null)
                    clickListener.onRobbingOrderCancelClick();
                break;
            case R.id.robbing_order_CountDownButton:
                if (clickListener != null)
                    clickListener.onRobbingOrderConfirmClick();
                break;
        }
    }

    @Override
    public void onCountDownFinish(View view) {
        dismiss();
    }

    public void setOnRobbingOrderClickListener(OnRobbingOrderClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Builds the argument bundle with the four keys onCreateView reads, then attaches a listener.
     */
    private void example() {
        RobbingOrdersDialogFragment fragment = new RobbingOrdersDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("Distance", "300");
        bundle.putString("Trip", "23.8");
        bundle.putString("Start", "起点");
        bundle.putString("End", "终点");
        fragment.setArguments(bundle);
        fragment.setOnRobbingOrderClickListener(new OnRobbingOrderClickListener() {
            @Override
            public void onRobbingOrderConfirmClick() {
                JLog.e("Base-Library", "---抢单点击---");
                Bundle bundle = new Bundle();
                bundle.putInt("POSITION", 1109);
            }

            @Override
            public void onRobbingOrderCancelClick() {
            }
        });
    }

    /**
     * Callbacks fire only after dismiss() has already been called.
     */
    public interface OnRobbingOrderClickListener {

        void onRobbingOrderConfirmClick();

        void onRobbingOrderCancelClick();
    }
}
