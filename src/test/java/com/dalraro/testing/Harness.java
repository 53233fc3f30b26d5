package com.dalraro.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalraro.service.RetrofitHelper;
import com.library.base.service.MobileApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * What the tests share: one HTTP backend for the whole run (RetrofitHelper reads its base URL once),
 * answering each path with the reply a test set, and recording the forms the app sent.
 */
public final class Harness {

    private static final Map<String, String> replies = new HashMap<>();
    private static final List<Sent> sent = new CopyOnWriteArrayList<>();
    private static final Map<String, Integer> holds = new HashMap<>();
    private static MockWebServer server;
    private static int nettyPort;

    private Harness() {
    }

    /** A request the app sent: its path (without the leading slash) and its form fields. */
    public static final class Sent {
        public final String path;
        public final Map<String, String> form;

        Sent(String path, Map<String, String> form) {
            this.path = path;
            this.form = form;
        }
    }

    /** Starts the backend (once), forgets earlier replies and requests, and saves no token. */
    public static synchronized void reset() throws Exception {
        if (server == null) {
            server = new MockWebServer();
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    String path = request.getPath().substring(1);
                    sent.add(new Sent(path, parseForm(request)));
                    Integer hold = holds.get(path);
                    for (int i = 0; hold != null && sent(path).size() < hold && i < 500; i++) {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            break;
                        }
                    }
                    String body = replies.get(path);
                    return body == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(body);
                }
            });
            server.start();
            System.setProperty("dalraro.api", "http://127.0.0.1:" + server.getPort() + "/");
            // ConstantValue reads the long connection's address once: a free loopback port that a
            // test's own server binds
            try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
                nettyPort = free.getLocalPort();
            }
            System.setProperty("dalraro.netty.host", "127.0.0.1");
            System.setProperty("dalraro.netty.port", String.valueOf(nettyPort));
        }
        // A call left by an earlier test would answer (404) in the middle of this one: cancel it
        // and let its callback run now
        for (retrofit2.Call<String> call : RetrofitHelper.getInstance().getCallMap().values()) call.cancel();
        RetrofitHelper.getInstance().getCallMap().clear();
        settle();
        ShadowToast.reset();
        replies.clear();
        holds.clear();
        sent.clear();
    }

    /** The port the app's long connection connects to (a test binds its own server there). */
    public static int nettyPort() {
        return nettyPort;
    }

    /** The envelope BaseRes reads. */
    public static String ok(String dataJson) {
        return "{\"code\":2000,\"message\":\"成功\",\"data\":" + dataJson + "}";
    }

    public static String refused(int code, String message) {
        return "{\"code\":" + code + ",\"message\":\"" + message + "\",\"data\":null}";
    }

    public static void reply(String path, String body) {
        replies.put(path, body);
    }

    /** Answers to path wait (at most 5 s) until it has had count requests, as on a slow network. */
    public static void hold(String path, int count) {
        holds.put(path, count);
    }

    /** Requests sent to path so far. */
    public static List<Sent> sent(String path) {
        List<Sent> out = new ArrayList<>();
        for (Sent s : sent) if (s.path.equals(path)) out.add(s);
        return out;
    }

    /** Idles the main looper until the app has sent a request to path; returns the last one. */
    public static Sent await(String path) {
        idleUntil(() -> !sent(path).isEmpty());
        List<Sent> list = sent(path);
        return list.get(list.size() - 1);
    }

    /** Runs the main looper (posted work, replies, broadcasts) until done holds, for at most 5 s. */
    public static void idleUntil(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets replies in flight arrive (for checks that something did not happen). */
    public static void settle() {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void saveToken(String token) {
        MobileApplication.getInstance().getPreferences().edit().putString("Token", token).commit();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The next activity the app started, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts the activity for intent and runs it to resumed. */
    public static <A extends Activity> A start(Class<A> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Text of every shown TextView under view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private static final Pattern PART = Pattern.compile("name=\"([^\"]+)\"(?:; filename=\"[^\"]*\")?\\r\\n(?:[^\\r\\n]+\\r\\n)*\\r\\n(.*?)\\r\\n--", Pattern.DOTALL);

    /** The fields of a multipart form (a file part gives its bytes as text). */
    private static Map<String, String> parseForm(RecordedRequest request) {
        Map<String, String> form = new HashMap<>();
        Matcher m = PART.matcher(request.getBody().readUtf8());
        while (m.find()) form.put(m.group(1), m.group(2));
        return form;
    }
}
