/*
 * Tests the SMS re-login screen. The code request goes to a MockWebServer set through the
 * smssdk.url property, and the login request goes to the stubbed driver/login path. A successful
 * login saves the token, phone and car code and opens the main screen. The login button turns
 * active only with a full phone, a four-digit code and the agreement ticked; bad input is toasted
 * without any request, and a refused login leaves the screen open with no token saved.
 */
package com.dalraro.options.relogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dalraro.R;
import com.dalraro.options.login.LoginActivity;
import com.dalraro.options.main.MainActivity;
import com.dalraro.testing.Harness;
import com.library.base.service.MobileApplication;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReLoginActivityTest {

    /**
     * Receives the SMS code requests, so the test can read their path and body.
     */
    private final MockWebServer sms = new MockWebServer();
    private ReLoginActivity activity;

    @Before
    public void setUp() throws Exception {
        Harness.reset();
        sms.start();
        // Set before the activity is built, so the screen sends code requests to this server.
        System.setProperty("smssdk.url", "http://127.0.0.1:" + sms.getPort() + "/sms");
        activity = Robolectric.buildActivity(ReLoginActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        sms.shutdown();
    }

    private void fill(String phone, String code, boolean agree) {
        ((EditText) activity.findViewById(R.id.relogin_et_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.relogin_et_code)).setText(code);
        ((CheckBox) activity.findViewById(R.id.relogin_agree_CheckBox)).setChecked(agree);
    }

    private boolean loginActive() {
        Button button = activity.findViewById(R.id.relogin_btn);
        // White text on the login button is what marks it active, so the colour is the test's
        // measure of whether it is enabled.
        return button.getCurrentTextColor() == activity.getResources().getColor(R.color.white);
    }

    @Test
    public void smsCodeLoginSavesAccountAndOpensMain() throws Exception {
        // One queued reply with status 200 makes the send succeed, after which the countdown shows
        // 30s.
        sms.enqueue(new MockResponse().setBody("{\"status\":200}"));
        fill("13800000001", "", false);
        activity.findViewById(R.id.relogin_CountDown_tv).performClick();
        RecordedRequest sent = sms.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/sms/send", sent.getPath());
        // The request is a form body carrying the phone.
        assertTrue(sent.getBody().readUtf8().contains("phone=13800000001"));
        Harness.idleUntil(() -> "验证码发送成功".equals(Harness.toast()));
        assertEquals("30s", ((TextView) activity.findViewById(R.id.relogin_CountDown_tv)).getText().toString());

        fill("13800000001", "1234", true);
        activity.findViewById(R.id.relogin_btn).performClick();
        // The login reply is stubbed after the click; await then returns the recorded request with
        // its form fields.
        Harness.reply("driver/login", Harness.ok("{\"token\":\"tk-1\",\"phone\":\"13800000001\",\"carSelf\":\"1\"}"));
        Harness.Sent login = Harness.await("driver/login");
        assertEquals("13800000001", login.form.get("phone"));
        assertEquals("1234", login.form.get("verifyCode"));
        Harness.idleUntil(activity::isFinishing);
        assertEquals(MainActivity.class.getName(), Harness.nextStarted().getComponent().getClassName());
        assertEquals("tk-1", MobileApplication.getInstance().getPreferences().getString("Token", null));
        assertEquals("13800000001", MobileApplication.getInstance().getPreferences().getString("Phone", null));
        // The carSelf value from the reply is saved alongside the token and phone.
        assertEquals("1", MobileApplication.getInstance().getPreferences().getString("", null));
    }

    @Test
    public void passwordLoginOpensLoginActivity() {
        activity.findViewById(R.id.relogin_password_tv).performClick();
        assertEquals(LoginActivity.class.getName(), Harness.nextStarted().getComponent().getClassName());
    }

    @Test
    public void loginButtonNeedsFullPhoneFourDigitCodeAndAgreement() {
        fill("13800000001", "1234", true);
        assertTrue(loginActive());
        // Each fill changes one input (a ten-digit phone, a three-digit code, or the agreement
        // unticked), and each change alone turns the button inactive.
        fill("1380000000", "1234", true);
        assertFalse(loginActive());
        fill("13800000001", "123", true);
        assertFalse(loginActive());
        fill("13800000001", "1234", false);
        assertFalse(loginActive());
    }

    @Test
    public void invalidInputToastsAndSendsNothing() throws Exception {
        // A number starting 12 is rejected as a phone by both the code link and the login button.
        fill("12800000001", "1234", true);
        activity.findViewById(R.id.relogin_CountDown_tv).performClick();
        assertEquals("请输入正确的手机号码", Harness.toast());
        activity.findViewById(R.id.relogin_btn).performClick();
        assertEquals("请输入正确的手机号码", Harness.toast());
        fill("13800000001", "", true);
        activity.findViewById(R.id.relogin_btn).performClick();
        assertEquals("请输入验证码", Harness.toast());
        fill("13800000001", "1234", false);
        activity.findViewById(R.id.relogin_btn).performClick();
        assertEquals("请先阅读并同意用户协议", Harness.toast());
        // Settles before checking that no login was sent, and that the SMS server gets nothing
        // within 100 ms.
        Harness.settle();
        assertTrue(Harness.sent("driver/login").isEmpty());
        assertNull(sms.takeRequest(100, TimeUnit.MILLISECONDS));
    }

    @Test
    public void wrongCodeToastsServerMessageAndStays() {
        // A refused login shows the server's message, keeps the screen open, starts nothing and
        // leaves the token unset.
        Harness.reply("driver/login", Harness.refused(4000, "验证码错误或已过期"));
        fill("13800000001", "0000", true);
        activity.findViewById(R.id.relogin_btn).performClick();
        Harness.idleUntil(() -> "验证码错误或已过期".equals(Harness.toast()));
        assertFalse(activity.isFinishing());
        assertNull(Harness.nextStarted());
        assertEquals("", MobileApplication.getInstance().getPreferences().getString("Token", ""));
    }
}
