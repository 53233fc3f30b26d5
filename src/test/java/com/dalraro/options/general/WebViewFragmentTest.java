/*
 * Robolectric tests for the web page screen opened through NextActivity. open() starts the screen
 * with a Url key and keeps the BridgeWebView it hosts. call() acts as the page's script: it
 * invokes the native bridge object and then reads back the JavaScript the app evaluated in reply.
 * Tests check the title and URL chosen for each key, the token, phone, photo upload and
 * token-expiry handlers, and how the back key is split between page history and the activity.
 * setUp stores a token and phone and calls onDestroy on the shared LocationUtil so a fix from one
 * test does not carry into the next.
 */
package com.dalraro.options.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dalraro.R;
import com.dalraro.options.main.NextActivity;
import com.dalraro.options.relogin.ReLoginActivity;
import com.dalraro.options.setting.SettingTest;
import com.dalraro.testing.Harness;
import com.dalraro.utils.LocationUtil;
import com.dalraro.views.openview.OpenWebLayout;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.library.base.service.MobileApplication;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WebViewFragmentTest {

    /**
     * Every bridge answer begins with this callback carrying the id "cb" that call() passes; each
     * test appends the JSON-quoted value and the closing parenthesis.
     */
    private static final String ANSWER = "WebViewJavascriptBridge._onCallBack(\"cb\",";
    private NextActivity page;
    private BridgeWebView web;

    private static LocationUtil location() {
        return LocationUtil.getInstance(RuntimeEnvironment.getApplication());
    }

    @Before
    public void setUp() throws Exception {
        Harness.reset();
        Harness.saveToken("tk");
        MobileApplication.getInstance().getPreferences().edit().putString("Phone", "13800000001").commit();
        location().onDestroy();
    }

    @After
    public void tearDown() {
        location().onDestroy();
        System.clearProperty("amap.location");
    }

    private void open(String url) {
        Bundle extras = new Bundle();
        extras.putString("Url", url);
        // Position 1100 makes NextActivity show the web fragment for the given Url key.
        page = SettingTest.page(1100, extras);
        web = ((OpenWebLayout) page.findViewById(R.id.general_web_view_OpenWebLayout)).getWebView();
    }

    /** What the page's script does: calls a native handler; returns the answer the page got. */
    private String call(String handler, String data) {
        ((BridgeWebView.Native) shadowOf(web).getJavascriptInterface("BridgeNative")).callHandler(handler, data, "cb");
        // Settling lets the handler's work finish, so the last evaluated script is its answer; a
        // null result means nothing was evaluated.
        Harness.settle();
        return shadowOf(web).getLastEvaluatedJavascript();
    }

    @Test
    public void titleAndPageFollowUrl() {
        String[][] pages = {{"Agreement", "用户协议", "yc/yc_agreement.html"}, {"Rule", "计价规则", "billing_rules/net_car.html"},
                {"RegisterHaveCar", "有车加盟", "driver_recruitment/index.html#/fillform/netCar"},
                {"RegisterNoCar", "无车加盟", "driver_recruitment/index.html#/fillform/netNoCar"},
                {"CashOutRules", "提现规则", "zrr/tixianguize.html"}};
        // Each key maps to a toolbar title and a path under the resource folder of the API base
        // read from the dalraro.api property.
        String base = System.getProperty("dalraro.api") + "resource/";
        for (String[] p : pages) {
            open(p[0]);
            assertEquals(p[1], ((TextView) page.findViewById(R.id.toolbar_center_TextView)).getText().toString());
            assertEquals(base + p[2], shadowOf(web).getLastLoadedUrl());
        }
        open("Agreement");
        // On the agreement page, getToken gets no answer, while the join pages in the next test do
        // answer it.
        assertNull(call("getToken", ""));

        // Once a location fix exists, the pricing page adds the fix's 010 as an address query
        // parameter; without a fix the plain URL is loaded, as in the loop above.
        System.setProperty("amap.location", "39.9042,116.4074,北京市,010,110101,北京市东城区");
        location().startLocation();
        Harness.idleUntil(() -> location().getAMapLocation() != null);
        open("Rule");
        assertEquals(base + "billing_rules/net_car.html?address=010", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void bridgeAnswersAndReturnsTheUploadedUrl() {
        open("RegisterNoCar");
        assertEquals(ANSWER + "\"tk\")", call("getToken", ""));
        assertEquals(ANSWER + "\"13800000001\")", call("getTel", ""));
        call("uploadFile", "");
        // uploadFile opens a photo source dialog, and choosing the camera starts an activity for
        // result whose intent carries the output Uri.
        ShadowDialog.getLatestDialog().findViewById(R.id.select_photo_take_TextView).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(page).getNextStartedActivityForResult();
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Registering bytes for that Uri gives the app something to read when the camera result
        // comes back.
        shadowOf(page.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream("JPEG".getBytes()));
        // The upload reply is set before the result is delivered, because receiving the result is
        // what sends the upload.
        Harness.reply("file/upload", Harness.ok("{\"url\":\"http://x/id.jpg\"}"));
        shadowOf(page).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals("1", Harness.await("file/upload").form.get("source"));
        // The answer arrives only after the upload finishes, so the test waits until the evaluated
        // script names the file; the slashes come back escaped inside the JSON string.
        Harness.idleUntil(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains("id.jpg"));
        assertEquals(ANSWER + "\"http:\\/\\/x\\/id.jpg\")", shadowOf(web).getLastEvaluatedJavascript());
        // tokenInvalid answers with the data behind a fixed prefix and also starts the re-login
        // screen.
        assertEquals(ANSWER + "\"调用js返回：x\")", call("tokenInvalid", "x"));
        assertEquals(ReLoginActivity.class.getName(), Harness.nextStarted().getComponent().getClassName());
    }

    /**
     * Reads a private field by reflection from the given class, or from the owner's own class when
     * type is null. Nesting two calls reaches the key listener stored inside View's listener info.
     */
    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field field = (type != null ? type : owner.getClass()).getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void backGoesBackInThePageFirst() throws Exception {
        open("CashOutRules");
        shadowOf(web).setCanGoBack(true);
        // Robolectric's WebView passes no key to its listener: call it as the real one does
        View.OnKeyListener back = (View.OnKeyListener) field(field(web, View.class, "mListenerInfo"), null, "mOnKeyListener");
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        // The listener ignores key down and acts on key up: while the page has history, it goes
        // back once and consumes the event.
        assertFalse(back.onKey(web, KeyEvent.KEYCODE_BACK, down));
        assertTrue(back.onKey(web, KeyEvent.KEYCODE_BACK, up));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        shadowOf(web).setCanGoBack(false);
        // Without history, the listener returns false and leaves the key to the activity, which
        // then finishes.
        assertFalse(back.onKey(web, KeyEvent.KEYCODE_BACK, up));
        page.dispatchKeyEvent(up);
        assertTrue(page.isFinishing());
    }
}
