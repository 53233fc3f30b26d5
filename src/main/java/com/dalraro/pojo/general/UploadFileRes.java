/*
 * Holds the single url string from an upload response; it is null until set.
 */
package com.dalraro.pojo.general;

/**
 * 文件上传返回
 */
public class UploadFileRes {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
