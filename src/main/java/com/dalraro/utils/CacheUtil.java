/*
 * Stores strings as UTF-8 files named by key under one directory given at construction, and reads
 * them back.
 */
package com.dalraro.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 字符串缓存：每个 key 一个文件，应用重启后仍在
 */
public class CacheUtil {

    private final File cacheDir;

    public CacheUtil(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public void put(String key, String value) {
        // The key is used directly as the file name. FileOutputStream truncates the file, so each
        // put replaces the whole old value. A null value throws from getBytes, and write errors
        // are printed, not returned.
        try (OutputStream out = new FileOutputStream(new File(cacheDir, key))) {
            out.write(value.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 没有缓存时返回 null
     */
    public String getAsString(String key) {
        File file = new File(cacheDir, key);
        if (!file.exists()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Decoding only after all chunks are gathered keeps a multi-byte character that is
            // split across two 4096-byte reads intact.
            return out.toString("UTF-8");
        } catch (IOException e) {
            // A read failure returns null, the same result as a missing entry.
            e.printStackTrace();
            return null;
        }
    }
}
