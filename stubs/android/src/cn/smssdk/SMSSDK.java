// Stand-in for the MobTech SMS SDK: asks the SMS service (system property "smssdk.url") to send and check codes over HTTP.
package cn.smssdk;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Posts each code request as a form to the HTTP service named by smssdk.url, where MobTech's SDK
 * talks to its own servers. Each request runs on its own new thread. Every handler registered at
 * delivery time then gets the outcome on the main thread, with result -1 only when the reply's
 * status is 200.
 */
public class SMSSDK {
    public static final int EVENT_GET_VERIFICATION_CODE = 1;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 2;

    private static final List<EventHandler> handlers = new CopyOnWriteArrayList<>();

    public static void registerEventHandler(EventHandler handler) {
        handlers.add(handler);
    }

    public static void unregisterEventHandler(EventHandler handler) {
        handlers.remove(handler);
    }

    /**
     * Asks the service to send a code to phone; listener is not used by this stand-in.
     */
    public static void getVerificationCode(String country, String phone, String template, Object listener) {
        request(EVENT_GET_VERIFICATION_CODE, "/send", "country", country, "phone", phone, "template", template);
    }

    public static void submitVerificationCode(String country, String phone, String code) {
        request(EVENT_SUBMIT_VERIFICATION_CODE, "/verify", "country", country, "phone", phone, "code", code);
    }

    /**
     * Posts the form off the main thread, then tells every registered handler on the main thread.
     */
    private static void request(int event, String path, String... form) {
        new Thread(() -> {
            String reply;
            int status;
            try {
                reply = post(System.getProperty("smssdk.url", "http://127.0.0.1:18080/sms") + path, form);
                status = new JSONObject(reply).optInt("status");
            } catch (IOException | JSONException e) {
                // No reply from the service: status 0
                reply = "{\"status\":0,\"error\":" + JSONObject.quote(String.valueOf(e)) + "}";
                status = 0;
            }
            final int result = status == 200 ? -1 : 0;
            final Object data = status == 200 ? reply : new Throwable(reply);
            new Handler(Looper.getMainLooper()).post(() -> {
                for (EventHandler handler : handlers) {
                    handler.afterEvent(event, result, data);
                }
            });
        }).start();
    }

    private static String post(String url, String... form) throws IOException {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < form.length; i += 2) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // Refusals come with an error status and their JSON in the error stream.
            InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
            try (InputStream stream = in) {
                return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
            }
        } finally {
            connection.disconnect();
        }
    }
}
