/*
 * Starts the camera or the gallery from a fragment. When the host forwards the activity result
 * here, it copies the chosen image into a new cache file and reports that file to the listener.
 * The camera's target URI is kept in a field between openCamera and the result, so one instance
 * should handle one capture at a time.
 */
package com.dalraro.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照或从相册选图：结果复制到缓存目录的文件，交给 TakePhotoListener
 */
public class TakePhotoUtils {

    /**
     * Both codes fit in 16 bits, which support-library fragments require for a requestCode.
     */
    private static final int REQUEST_CODE_CAMERA = 0x601;
    private static final int REQUEST_CODE_ALBUM = 0x602;

    private TakePhotoListener takePhotoListener;
    /**
     * 相机照片写入的位置
     */
    private Uri cameraUri;

    public void setTakePhotoListener(TakePhotoListener takePhotoListener) {
        this.takePhotoListener = takePhotoListener;
    }

    /**
     * 打开相机，照片写入媒体库新建的一项
     */
    public void openCamera(Activity activity, Fragment fragment) {
        // A new, empty media-store row receives the camera output. Its URI is kept because the
        // camera's result Intent need not carry it.
        cameraUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        fragment.startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    /**
     * 打开相册选图
     */
    public void openAlbumForPhoto(Activity activity, Fragment fragment) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        fragment.startActivityForResult(intent, REQUEST_CODE_ALBUM);
    }

    /**
     * 只处理本类发出的请求；取消或读取失败时回调 takePhotoFailed
     */
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        // This lets the method be called from a shared onActivityResult that also handles other
        // requests.
        if (requestCode != REQUEST_CODE_CAMERA && requestCode != REQUEST_CODE_ALBUM) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_CAMERA && cameraUri != null) {
                // 取消拍照时删掉空的媒体库项
                context.getContentResolver().delete(cameraUri, null, null);
            }
            // The listener must be set before any result arrives, or this line throws.
            takePhotoListener.takePhotoFailed("取消选择");
            return;
        }
        Uri uri = requestCode == REQUEST_CODE_CAMERA ? cameraUri : data.getData();
        // The name comes from the current millisecond, so each result gets its own file unless two
        // arrive in the same millisecond.
        File file = new File(context.getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            takePhotoListener.takePhotoFailed(e.getMessage());
            return;
        }
        takePhotoListener.takePhotoSuccess(file, Uri.fromFile(file));
    }

    public interface TakePhotoListener {
        void takePhotoSuccess(File file, Uri uri);

        void takePhotoFailed(String msg);

        void getPhoto();
    }
}
