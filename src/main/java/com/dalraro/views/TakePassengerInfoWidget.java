/*
 * Shows passenger and trip details for an accepted order and forwards the driver's actions to one
 * listener. Each constructor inflates the layout into this view and wires the buttons and icons to
 * onClick, which maps view ids to listener callbacks. A slide seek bar sends onStartTrip or
 * onEndTrip depending on tripMode, and changeTripMode switches that mode while resetting the bar's
 * progress and label. Setters update the address texts, the avatar and which buttons are visible,
 * and every action is dropped while no listener is set.
 */
package com.dalraro.views;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalraro.R;
import com.library.base.view.CircleImageView;
import com.library.base.view.progress.VerificationSeekBar;
import com.squareup.picasso.Picasso;

/**
 * 说明：司机接单后
 * 乘客信息，顾客取消行程
 */
public class TakePassengerInfoWidget extends ConstraintLayout implements View.OnClickListener {


    /**
     * Decides which callback the seek bar fires; only changeTripMode changes it.
     */
    public enum TripMode {
        START_TRIP,
        END_TRIP
    }

    /**
     * 滑动条当前对应的行程模式，默认为{@link TripMode#START_TRIP}
     */
    private TripMode tripMode = TripMode.START_TRIP;

    public interface OnTakePassengerInfoListener {

        /**
         * 开始行程
         */
        void onStartTrip();

        /**
         * 结束行程
         */
        void onEndTrip();

        /**
         * phone
         */
        void onPhoneClick();

        /**
         * chat
         */
        void onChatClick();

        /**
         * 求助
         */
        void onHelpClick();

        /**
         * 顾客取消订单
         */
        void onCancelClick();

        /**
         * 分享
         */
        void onShareClick();

        /**
         * 导航
         */
        void onNavigationClick();

        /**
         * 点击【出发】按钮
         */
        void onDepart();

    }

    private TakePassengerInfoWidget.OnTakePassengerInfoListener listener;
    private CircleImageView circleImageView;
    private Button cancelButton;
    private View cancelLineView;
    private Button departButton;
    private Button startButton;
    private Button endButton;
    private TextView startTextView;
    private TextView endTextView;
    private VerificationSeekBar seekBar;

    public TakePassengerInfoWidget(Context context) {
        super(context);
        init();
    }

    public TakePassengerInfoWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TakePassengerInfoWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflated with this view as parent, so the layout's views become its children and the
        // findViewById calls below can reach them.
        LayoutInflater.from(getContext()).inflate(R.layout.widget_take_passenger_info, this);
        circleImageView = findViewById(R.id.take_passenger_info_CircleImageView);
        startTextView = findViewById(R.id.take_passenger_info_start_TextView);
        endTextView = findViewById(R.id.take_passenger_info_end_TextView);
        ImageView chatImageView = findViewById(R.id.take_passenger_info_chat_ImageView);
        ImageView phoneImageView = findViewById(R.id.take_passenger_info_phone_ImageView);
        Button helpButton = findViewById(R.id.take_passenger_info_help_Button);
        cancelButton = findViewById(R.id.take_passenger_info_cancel_Button);
        cancelLineView = findViewById(R.id.take_passenger_info_cancel_line);
        Button shareButton = findViewById(R.id.take_passenger_info_share_Button);
        Button navigationButton = findViewById(R.id.take_passenger_info_navigation_Button);
        departButton = findViewById(R.id.take_passenger_info_depart_Button);
        startButton = findViewById(R.id.take_passenger_info_start_Button);
        endButton = findViewById(R.id.take_passenger_info_end_Button);
        seekBar = findViewById(R.id.take_passenger_info_VerificationSeekBar);

        chatImageView.setOnClickListener(this);
        phoneImageView.setOnClickListener(this);
        helpButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        navigationButton.setOnClickListener(this);
        departButton.setOnClickListener(this);
        startButton.setOnClickListener(this);
        endButton.setOnClickListener(this);

        // The action depends on tripMode at the moment this listener fires. In END_TRIP the bar is
        // also disabled after onEndTrip, and changeTripMode does not re-enable it; in START_TRIP
        // the bar stays enabled.
        seekBar.setVerificationSeekBarListener(() -> {
            if (listener != null) {
                switch (tripMode) {
                    case START_TRIP:
                        listener.onStartTrip();
                        break;
                    case END_TRIP:
                        listener.onEndTrip();
                        seekBar.setEnabled(false);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Every view wired in init is handled here. The start and end buttons call the same callbacks
     * as the seek bar but ignore tripMode.
     */
    @Override
    public void onClick(View v) {
        if (listener != null) {
            switch (v.getId()) {
                case R.id.take_passenger_info_chat_ImageView:
                    listener.onChatClick();
                    break;
                case R.id.take_passenger_info_phone_ImageView:
                    listener.onPhoneClick();
                    break;
                case R.id.take_passenger_info_cancel_Button:
                    listener.onCancelClick();
                    break;
                case R.id.take_passenger_info_help_Button:
                    listener.onHelpClick();
                    break;
                case R.id.take_passenger_info_share_Button:
                    listener.onShareClick();
                    break;
                case R.id.take_passenger_info_navigation_Button:
                    listener.onNavigationClick();
                    break;
                case R.id.take_passenger_info_depart_Button:
                    listener.onDepart();
                    break;
                case R.id.take_passenger_info_start_Button:
                    listener.onStartTrip();
                    break;
                case R.id.take_passenger_info_end_Button:
                    listener.onEndTrip();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 乘客头像
     */
    public void setCircleImageView(String url) {
        if (circleImageView != null) {
            // A null or empty url leaves the current image. Otherwise Picasso shows the default
            // avatar while the image loads and also if loading fails.
            if (url != null && !TextUtils.equals("", url)) {
                Picasso.get().load(url)
                        .placeholder(R.mipmap.user_pic_default_male)
                        .error(R.mipmap.user_pic_default_male)
                        .into(circleImageView);
            }
        }
    }

    public void setStartText(String startText) {
        if (startTextView != null) {
            startTextView.setText(startText);
        }
    }

    public void setEndText(String endText) {
        if (endTextView != null) {
            endTextView.setText(endText);
        }
    }

    /**
     * Sets the label directly without changing tripMode. A later changeTripMode to a different
     * mode replaces this label.
     */
    public void setVerificationSeekBarText(String btnText) {
        if (seekBar != null) {
            seekBar.setText(btnText);
        }
    }

    public void setDepartButtonVisibility(int visibility) {
        if (departButton != null) {
            departButton.setVisibility(visibility);
        }
    }

    public void setStartButtonVisibility(int visibility) {
        if (startButton != null) {
            startButton.setVisibility(visibility);
        }
    }

    /**
     * Returns true only for VISIBLE; INVISIBLE and GONE both count as not visible.
     */
    public boolean isStartButtonVisible() {
        return startButton != null && startButton.getVisibility() == VISIBLE;
    }

    public void setEndButtonVisibility(int visibility) {
        if (endButton != null) {
            endButton.setVisibility(visibility);
        }
    }

    /**
     * The divider line follows the cancel button, so both show or hide together.
     */
    public void setCancelButtonVisibility(int visibility) {
        if (cancelButton != null) {
            cancelButton.setVisibility(visibility);
            cancelLineView.setVisibility(visibility);
        }
    }

    /**
     * Replaces any earlier listener. Passing null makes all clicks and seek-bar completions be
     * ignored.
     */
    public void setOnTakePassengerInfoListener(OnTakePassengerInfoListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing when mode equals the current one; for example, START_TRIP to START_TRIP keeps
     * the bar's progress. Otherwise progress goes back to 0 and the label changes before tripMode
     * is updated. The bar's enabled state is never changed here.
     */
    public void changeTripMode(TripMode mode) {
        if (tripMode != mode && seekBar != null) {
            seekBar.setProgress(0);
            switch (mode) {
                case START_TRIP:
                    seekBar.setText(R.string.take_passenger_start_trip);
                    break;
                case END_TRIP:
                    seekBar.setText(R.string.take_passenger_end_trip);
                    break;
                default:
                    break;
            }
            tripMode = mode;
        }
    }

}
