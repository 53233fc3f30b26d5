/*
 * Shares a web link through the UMeng social SDK and copies links to the clipboard. One shared
 * instance keeps the Activity from the most recent getInstance call, and share and paste both act
 * on it, so getInstance must be called with the current Activity first. Share outcomes reach
 * umShareListener, which shows a toast through ToastHelper on success and on cancel.
 * shareToTencentonActivityResult passes activity results on to UMShareAPI.
 */
package com.dalraro.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.dalraro.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * 分享到界面
 *
 */
public class SharedUtil {


    private static SharedUtil sharedUtils;
    private static Activity mActivity;

    public static SharedUtil getInstance(Activity activity) {
        // This is assigned before the null check, so every call updates the target Activity, not
        // just the first.
        mActivity = activity;
        if (null == sharedUtils) {
            sharedUtils = new SharedUtil();
        }
        return sharedUtils;
    }

    /**
     * 调用分享到腾讯的方法
     */
    public void shareToTencentonActivityResult(Context context,int requestCode,int resultCode,Intent data) {
        // Call this from the Activity's onActivityResult so the SDK can finish share flows that
        // return through an activity result.
        UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data);
    }
    /**
     * @param shareMedia 参考 SHARE_MEDIA
     * @param title 标题
     * @param content 内容
     * @param url 跳转链接
     */
    public void share(SHARE_MEDIA shareMedia,String title,String content,String url){
        UMWeb umWeb = new UMWeb(url);
        umWeb.setTitle(title);//标题
        // The thumbnail is always the same app resource, whatever is being shared.
        UMImage thumb = new UMImage(mActivity, R.mipmap.ic_passenger_share);
        umWeb.setThumb(thumb);  //缩略图
        umWeb.setDescription(content);//描述
        new ShareAction(mActivity)
                .setPlatform(shareMedia)
                .setCallback(umShareListener)
                .withMedia(umWeb)
                .share();
    }

    public void paste(String url){
        //获取剪贴板管理器：
        ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        // 创建普通字符型ClipData
        ClipData mClipData = ClipData.newPlainText("url", url.trim());
        //将ClipData内容放到系统剪贴板里。
        cm.setPrimaryClip(mClipData);
        Toast.makeText(mActivity,"复制链接成功",Toast.LENGTH_SHORT).show();
    }


    private UMShareListener umShareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            // ToastHelper must already have been given a context through init, because toast uses
            // it.
            ToastHelper.getInstance().toast("分享成功");
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {

        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastHelper.getInstance().toast("已取消");
        }
    };


}
