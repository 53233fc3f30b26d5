/*
 * Robolectric tests for the forgotten-password form, opened in NextActivity at position 1001 with
 * FROM set to Forget. A MockWebServer receives the SMS code request through the smssdk.url
 * property, and Harness answers driver/password. One test follows the path from code request to
 * reset and closing; the other checks the toast for each empty field in turn.
 */
package com.dalraro.options.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.dalraro.R;
import com.dalraro.options.main.NextActivity;
import com.dalraro.testing.Harness;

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
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ForgetFragmentTest {

    private final MockWebServer sms = new MockWebServer();
    private NextActivity activity;

    @Before
    public void setUp() throws Exception {
        Harness.reset();
        sms.start();
        // The property points the SMS code request at this test's server port, so it must be set
        // before the activity is built.
        System.setProperty("smssdk.url", "http://127.0.0.1:" + sms.getPort() + "/sms");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NextActivity.class)
                .putExtra("POSITION", 1001).putExtra("FROM", "Forget");
        activity = Robolectric.buildActivity(NextActivity.class, intent).setup().get();
        Harness.settle();
    }

    @After
    public void tearDown() throws Exception {
        sms.shutdown();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void smsCodeThenNewPasswordResetsAndCloses() throws Exception {
        assertTrue(Harness.texts(activity.getWindow().getDecorView()).contains("忘记密码"));
        sms.enqueue(new MockResponse().setBody("{\"status\":200}"));
        type(R.id.forget_account_EditText, "13800000002");
        // Typing a phone enables the code button.
        assertTrue(activity.findViewById(R.id.forget_CountDownButton).isEnabled());
        activity.findViewById(R.id.forget_CountDownButton).performClick();
        // Waits up to five seconds for the code request and checks that its form body carries the
        // phone.
        RecordedRequest code = sms.takeRequest(5, TimeUnit.SECONDS);
        assertTrue(code.getBody().readUtf8().contains("phone=13800000002"));

        type(R.id.forget_sms_EditText, "5678");
        type(R.id.forget_password_EditText, "888888");
        Harness.reply("driver/password", Harness.ok("null"));
        activity.findViewById(R.id.forget_submit_Button).performClick();
        Harness.Sent sent = Harness.await("driver/password");
        assertEquals("13800000002", sent.form.get("phone"));
        assertEquals("5678", sent.form.get("verifyCode"));
        // The new password is sent as a fixed hex digest, not as the typed text.
        assertEquals("2121d81000784cbd8761223a18abdfeb", sent.form.get("newPassword"));
        // On success the page closes and shows a success toast.
        Harness.idleUntil(activity::isFinishing);
        assertEquals("成功", Harness.toast());
    }

    @Test
    public void emptyFieldsToastTheirChecks() {
        // Checks run in form order and stop at the first failure: phone, then code, then password.
        // None of them sends the request.
        activity.findViewById(R.id.forget_submit_Button).performClick();
        assertEquals("请输入正确的手机号码", Harness.toast());
        type(R.id.forget_account_EditText, "13800000002");
        activity.findViewById(R.id.forget_submit_Button).performClick();
        assertEquals("请输入验证码", Harness.toast());
        type(R.id.forget_sms_EditText, "5678");
        activity.findViewById(R.id.forget_submit_Button).performClick();
        assertEquals("请输入密码", Harness.toast());
        Harness.settle();
        assertTrue(Harness.sent("driver/password").isEmpty());
    }
}
