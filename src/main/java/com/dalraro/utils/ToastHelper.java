/*
 * Shows toasts through a lazily created singleton that holds a context, which init must set first
 * because every display method reads it. toast inflates a custom centered layout and
 * displayToastLong shows a plain long toast. displayToastWithQuickClose reuses one shared Toast,
 * updating its text on the main thread instead of creating another.
 */
package com.dalraro.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dalraro.R;

/**
 * Toast 单例管理工具
 */
public class ToastHelper {


    private static ToastHelper toastHelper;
    private Context context;
    /**
     * The handler is bound to the main looper, so posted work runs on the UI thread whichever
     * thread posts it.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    public static ToastHelper getInstance() {
        if (null == toastHelper) {
            toastHelper = new ToastHelper();
        }
        return toastHelper;
    }


    /**
     * 在Application中初始化一次：需要ApplicationContext,Activity不能用，弹出后就会销毁。
     */
    public void init(Context context) {
        this.context = context;
    }

    /**
     * 根据id，弹出字符串信息
     *
     * @param resId 字符串资源id
     */
    public Toast toast(int resId) {
        return toast(context.getString(resId));
    }

    /**
     * 弹出字符串信息
     *
     * @param str
     */
    public Toast toast(String str) {
        return displayToastShort(str);
    }


    private Toast displayToastShort(String str) {
        Toast toast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
        View v = LayoutInflater.from(context).inflate(R.layout.general_toast, null);
        TextView mTextView = v.findViewById(R.id.general_toast_TextView);
        mTextView.setText(str);
        // Gravity.CENTER with a y offset of 100 moves the toast 100 pixels below the screen's
        // center.
        toast.setGravity(Gravity.CENTER, 0, 100);
        toast.setView(v);
        toast.show();
        return toast;
    }

    public void displayToastLong(String str) {
        Toast.makeText(context, str, Toast.LENGTH_LONG).show();

    }

    private static Toast quickCloseToast = null;
    private static Object synObj = new Object();

    public void displayToastWithQuickClose(final String str) {
        // The new thread only posts to the main handler, so the Toast is created and shown on the
        // main thread.
        new Thread(() -> handler.post(() -> {
            synchronized (synObj) {
                if (null != quickCloseToast) {
                    quickCloseToast.setText(str);
                    quickCloseToast.setDuration(Toast.LENGTH_SHORT);
                } else {
                    // The shared toast is created on the first call, with the context set by init,
                    // and reused after that.
                    quickCloseToast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
                }
                quickCloseToast.show();
            }
        })).start();
    }

}
