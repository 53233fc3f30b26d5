/*
 * Initializes ToastHelper on startup and lazily builds one CacheUtil over the cache directory. It
 * also keeps the location service reference that other code sets and reads.
 */
package com.dalraro.service;

import com.dalraro.utils.CacheUtil;
import com.dalraro.utils.ToastHelper;
import com.library.base.service.MobileApplication;

/**
 * 应用：初始化工具，保存定位服务的接口
 */
public class LHApplication extends MobileApplication {

    private CacheUtil cacheUtil;
    private ILocationServiceAIDL locationService;

    public static LHApplication getInstance() {
        // The cast holds only when the running Application is an LHApplication; otherwise it
        // throws ClassCastException.
        return (LHApplication) MobileApplication.getInstance();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        init();
    }

    /**
     * 初始化应用用到的工具，重复调用无妨
     */
    public void init() {
        ToastHelper.getInstance().init(getApplicationContext());
    }

    public CacheUtil getCacheUtil() {
        if (cacheUtil == null) {
            cacheUtil = new CacheUtil(getCacheDir());
        }
        return cacheUtil;
    }

    public ILocationServiceAIDL getLocationService() {
        // Null until setLocationService is called.
        return locationService;
    }

    public void setLocationService(ILocationServiceAIDL locationService) {
        this.locationService = locationService;
    }
}
