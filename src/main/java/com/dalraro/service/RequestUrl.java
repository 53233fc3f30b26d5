/*
 * Declares the server endpoints as a Retrofit interface; RetrofitHelper builds its proxy, and the
 * relative paths here resolve against that proxy's base URL. Most calls POST a MultipartBody the
 * caller built as the whole request body. They get the raw response text back as a String, which
 * works because RetrofitHelper registers only the scalars converter. The update check is a GET
 * with no body. The file upload lets Retrofit build the multipart form from its arguments. The
 * download method takes an absolute or relative URL and streams the body instead of loading it
 * into memory.
 */
package com.dalraro.service;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * 服务器接口：每个请求都是 multipart 表单，返回 BaseRes 的 JSON
 */
public interface RequestUrl {

    /**
     * 注册登录
     */
    @POST("driver/login")
    Call<String> reLogin(@Body MultipartBody body);

    /**
     * Each method returns a Call that has not run yet. Nothing is sent until execute or enqueue,
     * and a Call runs only once, so a retry needs clone().
     */
    @POST("driver/register/detail")
    Call<String> getRegisterDetail(@Body MultipartBody body);

    @POST("driver/register/verifyPhone")
    Call<String> getRegisterVerifyPhone(@Body MultipartBody body);

    @POST("driver/register")
    Call<String> getRegister(@Body MultipartBody body);

    @POST("driver/password")
    Call<String> getChangePassword(@Body MultipartBody body);

    /**
     * 人脸识别相关
     */
    @POST("driver/face/register")
    Call<String> faceRegister(@Body MultipartBody body);

    @POST("driver/face/login")
    Call<String> faceLogin(@Body MultipartBody body);

    /**
     * 首页相关
     */
    @POST("driver/receiveOrder/open")
    Call<String> getOpenOrCloseReceiveOrder(@Body MultipartBody body);

    @POST("driver/receiveOrder/close")
    Call<String> closeReceiveOrder(@Body MultipartBody body);

    @POST("driver/receiveOrder/status")
    Call<String> getReceiveOrderStatus(@Body MultipartBody body);

    @POST("driver/info")
    Call<String> getDriverInfo(@Body MultipartBody body);

    @POST("driver/homepage")
    Call<String> getHomepageInfo(@Body MultipartBody body);

    /**
     * 我的
     */
    @POST("driver/feedback")
    Call<String> getFeedback(@Body MultipartBody body);

    /**
     * This is the only endpoint without a form: a plain GET with no parameters.
     */
    @GET("driver/update")
    Call<String> getUpdateInfo();

    @POST("driver/wechat/bind")
    Call<String> bindWx(@Body MultipartBody body);

    @POST("driver/wechat/unbind")
    Call<String> unBindWx(@Body MultipartBody body);

    @POST("driver/contact")
    Call<String> getContact(@Body MultipartBody body);

    @POST("driver/contact/update")
    Call<String> getContactUpdate(@Body MultipartBody body);

    @POST("driver/wallet")
    Call<String> getWallet(@Body MultipartBody body);

    @POST("driver/wallet/detail")
    Call<String> getWalletDetail(@Body MultipartBody body);

    @POST("driver/wallet/withdraw")
    Call<String> getWalletWithDeaw(@Body MultipartBody body);

    /**
     * 注册认证
     */
    @POST("driver/credential")
    Call<String> uploadCredential(@Body MultipartBody body);

    @Multipart
    @POST("file/upload")
    Call<String> getUploadFile(@PartMap Map<String, String> params, @Part MultipartBody.Part file);

    /**
     * 订单相关
     */
    @POST("order/list")
    Call<String> getOrderList(@Body MultipartBody body);

    @POST("order/detail/finished")
    Call<String> getOrderDetailFinished(@Body MultipartBody body);

    @POST("order/detail/unfinished")
    Call<String> getOrderDetailUnfinished(@Body MultipartBody body);

    @POST("order/cancel")
    Call<String> getOrderCancel(@Body MultipartBody body);

    @POST("order/depart")
    Call<String> departAndTakePassenger(@Body MultipartBody body);

    @POST("order/start")
    Call<String> getStartTrip(@Body MultipartBody body);

    @POST("order/end")
    Call<String> getEndTrip(@Body MultipartBody body);

    @POST("order/bindPhone")
    Call<String> bindPhoneNumber(@Body MultipartBody body);

    /**
     * 下载更新文件
     */
    @Streaming
    @GET
    Call<ResponseBody> getDownloadFile(@Url String url);
}
