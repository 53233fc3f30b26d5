/*
 * Runs Mob SMSSDK verification-code requests. Each method registers an EventHandler, then sends
 * the SDK request, and the handler unregisters itself after its first event. A result of -1 counts
 * as success. sendSMSCode reports to an SMSListener, with a failure message from parseError.
 * submitCode reports to a retrofit Callback with null arguments.
 */
package com.dalraro.utils;

import android.util.Log;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.jiongbull.jlog.JLog;

import org.json.JSONObject;

import retrofit2.Callback;

public class MobSmsUtils {


    public static <T> void sendCode(String country, String phone, final Callback<String> call) {
        // The handler is registered before the request is sent, so it is already in place when the
        // SDK delivers the event.
        SMSSDK.registerEventHandler(new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {

                if (result == -1) {
                    Log.e("TAG", "afterEvent: " + data.toString());
                    Log.i("TAG", "获取验证码成功");
                } else {
                    Log.e("TAG", "afterEvent: " + data.toString());
                }
                // Unregistering inside the callback removes the handler after its first event, so
                // repeated calls do not pile up handlers.
                SMSSDK.unregisterEventHandler(this);
            }
        });
        SMSSDK.getVerificationCode(country, phone, "4660128", null);
    }

    public static <T> void submitCode(String country, String phone, String code, final Callback<T> call) {

        SMSSDK.registerEventHandler(new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                if (result == -1) {
                    // Both arguments are null, so the Callback implementation must not dereference
                    // the call or the response.
                    call.onResponse(null, null);
                } else {
                    JLog.i(MobSmsUtils.class.getSimpleName(), "mob验证短信失败code=：" + result);
                    call.onFailure(null, null);
                }
                SMSSDK.unregisterEventHandler(this);
            }
        });
        SMSSDK.submitVerificationCode(country, phone, code);
    }

    /**
     * 发送验证码
     */
    public static <T> void sendSMSCode(String country, String phone, final SMSListener listener) {
        SMSSDK.registerEventHandler(new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                Log.e("TAG", "SMS:" + event + "---" + result + "---" + data);
                if (result == -1) {
                    Log.e("TAG", "验证码发送成功");
                    if (null != listener) {
                        listener.succeed();
                    }
                } else {
                    Log.e("TAG", "ErrorAfterEvent: " + parseError(data));
                    if (null != listener) {
                        // parseError returns an empty string for codes not listed in its switch,
                        // so error may receive "".
                        listener.error(parseError(data));
                    }
                }
                SMSSDK.unregisterEventHandler(this);
            }
        });
        SMSSDK.getVerificationCode(country, phone, "13987835", null);
    }

    public interface SMSListener {
        void succeed();

        void error(String msg);
    }

    /**
     * 错误提示
     */
    private static String parseError(Object data) {
        // errorCode stays 0 if data is not a Throwable or its message is not JSON. Zero matches no
        // case, so the result is "".
        int errorCode = 0;
        try {
            String e = ((Throwable) data).getLocalizedMessage();
            // optInt also gives 0 when "status" is missing. For example, a message of
            // {"status":462} selects the too-frequent message.
            errorCode = new JSONObject(e).optInt("status");
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        String errorMag = "";
        // Case labels fall through, so several status codes share one message.
        switch (errorCode) {
            case 456:
            case 457:
            case 458:
                errorMag = "请填写正确的手机号码";
                break;
            case 462:
                errorMag = "获取频繁,请稍后再试";
                break;
            case 463:
            case 464:
            case 477:
            case 478:
            case 465:
                errorMag = "短信验证码当天发送数量超限";
                break;
            case 489:
                errorMag = "当前MD5码未配置";
                break;
        }
        return errorMag;
    }
}
