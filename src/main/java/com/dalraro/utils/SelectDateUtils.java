/*
 * Builds a year-month-day picker and passes the chosen date to a listener that is set separately.
 * The date is formatted as year-month-day with zero-padded fields.
 */
package com.dalraro.utils;

import android.content.Context;

import com.bigkoo.pickerview.TimePickerView;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 日期选择：选中的日期以 yyyy-MM-dd 字符串回调
 */
public class SelectDateUtils {

    private final Context context;
    private OnClickListenerSub onClickListenerSub;

    public SelectDateUtils(Context context) {
        this.context = context;
    }

    public TimePickerView initTimePicker() {
        TimePickerView timePickerView = new TimePickerView(context, TimePickerView.Type.YEAR_MONTH_DAY);
        timePickerView.setOnTimeSelectListener(date -> {
            // The listener is read at selection time, so it may be set before or after
            // initTimePicker. When none is set, a selection is ignored.
            if (onClickListenerSub != null) {
                onClickListenerSub.getStringData(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date));
            }
        });
        return timePickerView;
    }

    public void setOnClickListenerSub(OnClickListenerSub onClickListenerSub) {
        this.onClickListenerSub = onClickListenerSub;
    }

    public interface OnClickListenerSub {
        void getStringData(String date);
    }
}
