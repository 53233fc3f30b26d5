/*
 * Static helpers for creating external-storage directories, checking existence, deleting files and
 * writing a downloaded response body to disk.
 */
package com.dalraro.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * 文件操作
 */
public class FileUtil {

    /**
     * 在外部存储下创建多级目录
     */
    public static boolean createMoreDocuments(String path) {
        File dir = new File(Environment.getExternalStorageDirectory(), path);
        // Returns true when the directory already existed or mkdirs created it with all parents,
        // and false when creation failed.
        return dir.exists() || dir.mkdirs();
    }

    public static boolean isFileExist(String path) {
        return new File(path).exists();
    }

    public static boolean deleteFile(String path) {
        // Returns false when the path is missing or is a non-empty directory.
        return new File(path).delete();
    }

    /**
     * 把下载的内容写入 dirPath/fileName，失败返回 null
     */
    public static File saveFile2Local(Response<ResponseBody> response, String dirPath, String fileName) {
        File file = new File(dirPath, fileName);
        // body() is null for a non-successful Retrofit response, so the response must be
        // successful. If dirPath does not exist, FileOutputStream throws and the method returns
        // null.
        try (InputStream in = response.body().byteStream();
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
