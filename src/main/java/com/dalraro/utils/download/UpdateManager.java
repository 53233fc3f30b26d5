/*
 * Runs the in-app update flow. checkUpdate compares the server version code with the installed one
 * and offers a dialog, whose confirm button queues DOWNLOAD_DIALOG on the handler;
 * showDownloadDialog then deletes any old APK and starts downloadApk. downloadApk builds a
 * Retrofit call on an OkHttp client that logs and reports progress, feeds that progress into the
 * dialog's number view, and saves the response body to external storage. When progress reports
 * done, the dialog closes and DOWNLOAD_FINISH installs the saved file. These steps share dialog,
 * call, apkFile and the handler, and checkUpdate must run first to set updateRes and fileName.
 */
package com.dalraro.utils.download;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.Gravity;

import com.jiongbull.jlog.JLog;
import com.dalraro.R;
import com.dalraro.pojo.general.Constant;
import com.dalraro.pojo.general.Update;
import com.dalraro.service.RequestUrl;
import com.dalraro.utils.FileUtil;
import com.library.base.utils.AppUtil;
import com.library.dialog.sweetalert.NumberProgressView;
import com.library.dialog.sweetalert.SweetAlertDialog;

import java.io.File;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class UpdateManager {

    private static final int DOWNLOAD_FINISH = 12;
    private static final int DOWNLOAD_DIALOG = 13;
    /**
     * Built once at class load with a trailing separator so that a bare file name can be appended;
     * deleting and saving both use this same folder.
     */
    private static final String DOWNLOAD_PATH =
            Environment.getExternalStorageDirectory() + File.separator
                    + Constant.FilePath.UPDATE_FILEPATH + File.separator;

    private Context mContext;
    private String fileName;
    private Update updateRes;
    private SweetAlertDialog dialog;
    private NumberProgressView mProgress;
    private Call<ResponseBody> call;
    private File apkFile;
    private boolean installed;


    /**
     * Created without an explicit looper, so it binds to the looper of the thread that constructs
     * the UpdateManager. Both the download dialog and the install step run through it.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD_FINISH:
                    // apkFile is set only by the response callback, so nothing is installed while
                    // it is null. The installed flag makes the install run at most once per
                    // UpdateManager.
                    if (!installed && apkFile != null) {
                        installed = true;
                        AppUtil.installAPK(mContext, apkFile.getAbsolutePath());
                    }
                    break;
                case DOWNLOAD_DIALOG:
                    showDownloadDialog();
                    break;
                default:
                    break;
            }
            return true;
        }
    });

    public UpdateManager(Context context) {
        mContext = context;
    }

    /**
     * update must not be null, and the APK file name is fixed here before any download. Example:
     * server versionCode 12 against installed 11 shows the update dialog. A server code of 11 or
     * lower shows the "no update" dialog only when show is true; otherwise nothing appears.
     */
    public void checkUpdate(Update update, boolean show) {
        updateRes = update;
        fileName = updateRes.getFileName() + ".apk";
        int serviceCode = update.getVersionCode();
        //检测软件版本
        if (serviceCode > AppUtil.getVersionCode(mContext)) {
            showHasUpdateDialog(update.getVersionName(), update.getDescription());
        } else if (show) {
            showNoUpdateDialog();
        }
    }

    /**
     * Makes the same version comparison but returns it as text, without showing a dialog or
     * touching updateRes or fileName.
     */
    public String checkUpdateInfo(Update update) {
        int serviceCode = update.getVersionCode();
        int deCode = AppUtil.getVersionCode(mContext);
        String content;
        if (serviceCode > deCode) {
            content = mContext.getString(R.string.update_info_title, update.getVersionName());
        } else {
            content = mContext.getString(R.string.update_no_title);
        }
        return content;
    }


    /**
     * 发现新版本
     */
    private void showHasUpdateDialog(CharSequence title, CharSequence name) {
        dialog = new SweetAlertDialog(mContext, SweetAlertDialog.Type.WARNING);
        dialog.setTitleText(mContext.getString(R.string.update_info_title, title));
        dialog.setContentText(name, Gravity.START);
        dialog.setCancelText(mContext.getString(R.string.update_left))
                .setConfirmText(mContext.getString(R.string.update_right))
                .showCancelButton(true);
        dialog.setCancelClickListener(sweetAlertDialog -> sweetAlertDialog.dismiss());
        dialog.setConfirmClickListener(sweetAlertDialog -> {
            sweetAlertDialog.dismiss();
            // The download dialog goes through the handler's message queue, so it opens only after
            // this click callback has returned.
            handler.sendEmptyMessage(DOWNLOAD_DIALOG);
        });
        dialog.show();
    }

    /**
     * 展示下载的进度框
     */
    private void showDownloadDialog() {
        dialog = new SweetAlertDialog(mContext, SweetAlertDialog.Type.NUMBER_PROGRESS);
        dialog.setTitleText(mContext.getString(R.string.update_download_title));
        dialog.setCancelText(mContext.getString(R.string.dialog_cancel));
        // Back and outside taps cannot close the dialog. The cancel button is the only way out,
        // and it also cancels the running call.
        dialog.setCancelable(false);
        dialog.setCancelClickListener(sweetAlertDialog -> {
            call.cancel();
            sweetAlertDialog.dismiss();
        });
        dialog.show();
        mProgress = dialog.getNumberProgressView();
        mProgress.upDateProgress(0);

        // A file left under the same name by an earlier download is removed before the new
        // download starts; the delete result is only logged.
        if (FileUtil.isFileExist(DOWNLOAD_PATH + fileName)) {
            boolean deleteFile = FileUtil.deleteFile(DOWNLOAD_PATH + fileName);
            JLog.e("Base-Library", "deleteFile---" + deleteFile);
        }

        // Without updateRes no download starts, and the dialog stays open at 0 progress.
        if (updateRes != null) {
            downloadApk(updateRes.getDownloadUrl());
        }
    }

    /**
     * 已经是最新版本
     */
    private void showNoUpdateDialog() {
        SweetAlertDialog updateDialog = new SweetAlertDialog(mContext);
        updateDialog.setContentText(mContext.getString(R.string.update_no_title));
        updateDialog.setCancelable(true);
        updateDialog.show();
    }

    /**
     * 下载apk
     */
    private void downloadApk(String url) {
        //获取文件的地址（其中和服务器的的地址，'/'可有可无）
        String urlString = updateRes.getDownloadUrl();
        // Retrofit requires a base URL that ends in '/', so one is appended when missing. The full
        // url is still what gets passed to getDownloadFile as the request address.
        if (!url.endsWith(File.separator)) {
            urlString = urlString + File.separator;
        }

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(
                message -> JLog.d("UpdateManager", "Logging---" + message));
        // BODY level sends headers and bodies of each exchange to JLog.
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        builder.addInterceptor(httpLoggingInterceptor);

        //该方法为获取下载的进度
        OkHttpClient.Builder okHttpBuilder = ProgressHelper.addProgress(builder);
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                .client(okHttpBuilder.build())
                .baseUrl(urlString)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create());

        //装载请求的地址
        call = retrofitBuilder.build().create(RequestUrl.class)
                .getDownloadFile(url);

        // Progress for this download reaches the dialog through this handler's onProgress.
        ProgressHelper.setProgressHandler(new DownloadProgressHandler() {
            @Override
            protected void onProgress(long bytesRead, long contentLength, boolean done) {
                JLog.e("Base-Library", "是否在主线程中运行："
                        + (Looper.getMainLooper() == Looper.myLooper())
                        + "---onProgress---"
                        + String.format(Locale.CHINA, "%d%%", contentLength > 0 ? (bytesRead * 100) / contentLength : 0)
                        + "---done---"
                        + done);
                // 服务器没给长度（-1）或长度为 0 时进度记 0
                int progress = contentLength > 0 ? (int) (bytesRead * 100 / contentLength) : 0;
                mProgress.upDateProgress(progress);
                // When done, the dialog is closed and DOWNLOAD_FINISH is queued. The install step
                // then depends on apkFile having been set in onResponse.
                if (done) {
                    dialog.dismiss();
                    handler.sendEmptyMessage(DOWNLOAD_FINISH);
                }
            }
        });
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                // The update folder is created first so that the body can be written into
                // DOWNLOAD_PATH. The returned File is kept for the install step.
                FileUtil.createMoreDocuments(Constant.FilePath.UPDATE_FILEPATH);
                apkFile = FileUtil.saveFile2Local(response, DOWNLOAD_PATH, fileName);
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                // Failures are only printed; the progress dialog is not dismissed here.
                t.printStackTrace();
            }
        });
    }

}
