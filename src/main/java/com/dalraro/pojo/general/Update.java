/*
 * Holds release information: an int versionCode, and text for versionName, description, fileName
 * and downloadUrl. Every field is 0 or null until set. The class itself compares no versions and
 * checks no URL, so whatever reads it does that work.
 */
package com.dalraro.pojo.general;

/**
 * 版本更新信息
 */
public class Update {

    private int versionCode;
    private String versionName;
    private String description;
    private String fileName;
    private String downloadUrl;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
