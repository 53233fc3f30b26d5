/*
 * Builds, once per process, the Retrofit proxy for RequestUrl on an OkHttp client that logs
 * request and response headers. It hands out that proxy and a shared map of pending calls.
 * Callbacks of enqueued calls run on the main thread, so they may touch views directly.
 */
package com.dalraro.service;

import android.os.Handler;
import android.os.Looper;

import com.dalraro.pojo.general.Constant;
import com.jiongbull.jlog.JLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Retrofit 单例：服务器地址取系统属性 dalraro.api，回调在主线程执行
 */
public class RetrofitHelper {

    private static RetrofitHelper retrofitHelper;
    private final RequestUrl requestUrl;
    /**
     * GeneralModel 按 reqId 保存的请求，用于取消
     */
    private final Map<Enum<?>, Call<String>> callMap = new ConcurrentHashMap<>();

    private RetrofitHelper() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(
                message -> JLog.d("RetrofitHelper", "Logging---" + message));
        // 只记请求行与头：表单里有 token 和密码，不记请求体
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(loggingInterceptor)
                .build();
        // Retrofit requires the base URL to end in "/" and throws IllegalArgumentException at
        // build time if it does not. The callback executor posts each result to the main looper.
        requestUrl = new Retrofit.Builder()
                .baseUrl(Constant.HOST)
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build()
                .create(RequestUrl.class);
    }

    /**
     * Synchronized so that concurrent first calls still build one instance. Every caller then
     * shares the same client, proxy and call map.
     */
    public static synchronized RetrofitHelper getInstance() {
        if (retrofitHelper == null) {
            retrofitHelper = new RetrofitHelper();
        }
        return retrofitHelper;
    }

    public RequestUrl getRequestUrl() {
        return requestUrl;
    }

    public Map<Enum<?>, Call<String>> getCallMap() {
        return callMap;
    }
}
