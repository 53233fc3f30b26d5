/*
 * Robolectric tests for RegisterActivity and the result page it leads to. verify() opens the page
 * and types a phone key by key until the driver/register/verifyPhone check has been sent once. The
 * reply's status and carSelf decide whether the form stays enabled, a join web page starts or a
 * join dialog appears. Submitting checks the code and both passwords before sending
 * driver/register, stores the returned token and opens the result page, whose confirm button logs
 * in with the same phone and password. A MockWebServer set through smssdk.url receives the SMS
 * code request.
 */
package com.dalraro.options.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.dalraro.R;
import com.dalraro.options.main.MainActivity;
import com.dalraro.options.main.NextActivity;
import com.dalraro.testing.Harness;
import com.dalraro.views.RegisterJoinDialog;
import com.library.base.service.MobileApplication;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    /**
     * The server is started and stopped around each test, so each test gets its own port.
     */
    private final MockWebServer sms = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        Harness.reset();
        sms.start();
        System.setProperty("smssdk.url", "http://127.0.0.1:" + sms.getPort() + "/sms");
    }

    @After
    public void tearDown() throws Exception {
        sms.shutdown();
    }

    /** Opens the page and types the phone key by key, as a user does; returns once the check has been answered. */
    private RegisterActivity verify(String phone, String status, String carSelf) {
        // The reply is set before the page exists, because typing the last digit sends the check.
        Harness.reply("driver/register/verifyPhone", Harness.ok("{\"status\":\"" + status + "\",\"carSelf\":\"" + carSelf + "\"}"));
        // Counting earlier requests lets verify run several times in one test and still check that
        // exactly one new check was sent, carrying the typed phone.
        int before = Harness.sent("driver/register/verifyPhone").size();
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        EditText phoneEdit = activity.findViewById(R.id.register_phone_EditText);
        // Appending one character at a time goes through the text change handling once per key, as
        // typing does; the assertions below show the check is still sent only once.
        for (char c : phone.toCharArray()) phoneEdit.append(String.valueOf(c));
        Harness.idleUntil(() -> Harness.sent("driver/register/verifyPhone").size() > before);
        Harness.settle();
        List<Harness.Sent> sent = Harness.sent("driver/register/verifyPhone");
        assertEquals(before + 1, sent.size());
        assertEquals(phone, sent.get(before).form.get("phone"));
        return activity;
    }

    private void type(RegisterActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void verifyStatusRoutesThePage() {
        // Status 1 with carSelf 1 keeps the user on the form, enables the code and register
        // buttons and starts nothing.
        RegisterActivity activity = verify("13800000003", "1", "1");
        assertTrue(activity.findViewById(R.id.register_CountDownButton).isEnabled());
        assertTrue(activity.findViewById(R.id.register_Button).isEnabled());
        assertEquals(null, Harness.nextStarted());

        // Status 0 with carSelf 1 opens the have-car join page, and status 2 with carSelf 0 opens
        // the no-car one. Both leave the register button disabled.
        String[][] cases = {{"0", "1", "RegisterHaveCar"}, {"2", "0", "RegisterNoCar"}};
        for (String[] c : cases) {
            activity = verify("13800000004", c[0], c[1]);
            Intent next = Harness.nextStarted();
            assertEquals(1100, next.getIntExtra("POSITION", 0));
            assertEquals(c[2], next.getStringExtra("Url"));
            assertFalse(activity.findViewById(R.id.register_Button).isEnabled());
        }

        // Status 3 shows the join dialog instead, and each of its buttons opens the matching join
        // page at position 1100.
        verify("13900000009", "3", "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RegisterJoinDialog && dialog.isShowing());
        dialog.findViewById(R.id.register_join_have_car_Button).performClick();
        assertEquals("RegisterHaveCar", Harness.nextStarted().getStringExtra("Url"));
        dialog.findViewById(R.id.register_join_no_car_Button).performClick();
        Intent noCar = Harness.nextStarted();
        assertEquals(1100, noCar.getIntExtra("POSITION", 0));
        assertEquals("RegisterNoCar", noCar.getStringExtra("Url"));
    }

    @Test
    public void submitRegistersThenResultLoadsDetailAndLogsIn() throws Exception {
        RegisterActivity activity = verify("13800000003", "1", "1");
        sms.enqueue(new MockResponse().setBody("{\"status\":200}"));
        activity.findViewById(R.id.register_CountDownButton).performClick();
        // The SMS server must receive the verified phone in the request body.
        assertTrue(sms.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8().contains("phone=13800000003"));

        // A missing code, a missing password and mismatched passwords are each caught with a toast
        // before any register request is sent.
        activity.findViewById(R.id.register_Button).performClick();
        assertEquals("请输入验证码", Harness.toast());
        type(activity, R.id.register_sms_EditText, "1766");
        activity.findViewById(R.id.register_Button).performClick();
        assertEquals("请输入密码", Harness.toast());
        type(activity, R.id.register_password_EditText, "abc123");
        type(activity, R.id.register_password_again_EditText, "abc124");
        activity.findViewById(R.id.register_Button).performClick();
        assertEquals("两次输入的密码不一致", Harness.toast());
        Harness.settle();
        assertTrue(Harness.sent("driver/register").isEmpty());

        type(activity, R.id.register_password_again_EditText, "abc123");
        Harness.reply("driver/register", Harness.ok("{\"token\":\"rt-3\"}"));
        activity.findViewById(R.id.register_Button).performClick();
        Harness.Sent register = Harness.await("driver/register");
        assertEquals("13800000003", register.form.get("phone"));
        assertEquals("1766", register.form.get("verifyCode"));
        // The password is sent as a digest, and the later login sends the same value.
        assertEquals("e9a5b934db6905019371cfe0d9a9ede8", register.form.get("password"));
        Harness.idleUntil(activity::isFinishing);
        // The register token goes to the RegisterToken preference, not Token, and the result page
        // starts at position 1101.
        assertEquals("rt-3", MobileApplication.getInstance().getPreferences().getString("RegisterToken", null));
        Intent result = Harness.nextStarted();
        assertEquals(1101, result.getIntExtra("POSITION", 0));

        // The detail reply must be set before the result page is built, because building it asks
        // for the detail by phone.
        Harness.reply("driver/register/detail", Harness.ok("{\"driverName\":\"王磊\",\"vehicleNo\":\"京C24680\",\"brand\":\"吉利 帝豪\",\"vehicleColor\":\"银色\",\"driverPhone\":\"13800000003\"}"));
        NextActivity next = Robolectric.buildActivity(NextActivity.class, result).setup().get();
        assertEquals("13800000003", Harness.await("driver/register/detail").form.get("phone"));
        // Waits until the detail fields have been bound to the result page's views.
        Harness.idleUntil(() -> Harness.texts(next.getWindow().getDecorView()).contains("京C24680"));
        assertTrue(Harness.texts(next.getWindow().getDecorView()).containsAll(List.of("王磊", "吉利 帝豪", "银色", "13800000003")));

        Harness.reply("driver/login", Harness.ok("{\"token\":\"tk-3\",\"phone\":\"13800000003\",\"carSelf\":\"1\"}"));
        // Confirm logs in with the registered phone and hashed password, then finishes the result
        // page, opens MainActivity and saves the login token.
        next.findViewById(R.id.register_result_confirm_Button).performClick();
        Harness.Sent login = Harness.await("driver/login");
        assertEquals("13800000003", login.form.get("phone"));
        assertEquals("e9a5b934db6905019371cfe0d9a9ede8", login.form.get("password"));
        Harness.idleUntil(next::isFinishing);
        assertEquals(MainActivity.class.getName(), Harness.nextStarted().getComponent().getClassName());
        assertEquals("tk-3", MobileApplication.getInstance().getPreferences().getString("Token", null));
    }

    @Test
    public void refusedRegisterToastsAndStays() {
        RegisterActivity activity = verify("13800000003", "1", "1");
        type(activity, R.id.register_sms_EditText, "0000");
        type(activity, R.id.register_password_EditText, "abc123");
        type(activity, R.id.register_password_again_EditText, "abc123");
        // A refused register shows the server message, keeps the page open, starts nothing and
        // stores no register token.
        Harness.reply("driver/register", Harness.refused(4000, "验证码错误或已过期"));
        activity.findViewById(R.id.register_Button).performClick();
        Harness.idleUntil(() -> "验证码错误或已过期".equals(Harness.toast()));
        assertFalse(activity.isFinishing());
        assertEquals(null, Harness.nextStarted());
        assertEquals(null, MobileApplication.getInstance().getPreferences().getString("RegisterToken", null));
    }
}
