/*
 * Robolectric tests for LoginActivity. fill() types the phone and password, sets the agreement box
 * and presses login, while Harness answers driver/login. On success the tests check the hashed
 * password and the saved token. For each failed check, a refusal and an empty reply, they check
 * the toast and that the state is unchanged. They also check which screen each link opens,
 * including that the forgot-password intent builds a NextActivity showing ForgetFragment.
 */
package com.dalraro.options.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dalraro.R;
import com.dalraro.options.main.MainActivity;
import com.dalraro.options.main.NextActivity;
import com.dalraro.testing.Harness;
import com.library.base.service.MobileApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        Harness.reset();
        // no permission prompt in the way of the started screens
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE);
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void fill(String phone, String password, boolean agree) {
        ((EditText) activity.findViewById(R.id.login_account_EditText)).setText(phone);
        ((EditText) activity.findViewById(R.id.login_password_EditText)).setText(password);
        ((CheckBox) activity.findViewById(R.id.login_agreement_CheckBox)).setChecked(agree);
        activity.findViewById(R.id.login_Button).performClick();
    }

    @Test
    public void passwordLoginSendsMd5SavesTokenAndOpensMain() {
        Harness.reply("driver/login", Harness.ok("{\"token\":\"tk-1\",\"phone\":\"13800000001\",\"carSelf\":\"1\"}"));
        fill("13800000001", "123456", true);
        Harness.Sent sent = Harness.await("driver/login");
        assertEquals("13800000001", sent.form.get("phone"));
        // The form carries a fixed 32-character hex digest instead of the typed password.
        assertEquals("e14fcd72fc01736928c70c08a0328de5", sent.form.get("password"));
        // Success finishes the login screen, starts MainActivity and stores the returned token
        // under the Token preference.
        Harness.idleUntil(activity::isFinishing);
        assertEquals(MainActivity.class.getName(), Harness.nextStarted().getComponent().getClassName());
        assertEquals("tk-1", MobileApplication.getInstance().getPreferences().getString("Token", null));
        assertEquals("1", MobileApplication.getInstance().getPreferences().getString("", null));
    }

    @Test
    public void checksAndRefusalToastAndStay() {
        // A ten-digit phone fails the phone check first; each failed check shows a toast and sends
        // nothing.
        fill("1380000000", "123456", true);
        assertEquals("请输入正确的手机号码", Harness.toast());
        fill("13800000001", "", true);
        assertEquals("请输入密码", Harness.toast());
        fill("13800000001", "123456", false);
        assertEquals("请先阅读并同意用户协议", Harness.toast());
        Harness.settle();
        assertTrue(Harness.sent("driver/login").isEmpty());

        // A refused login shows the server message, keeps the screen open, starts nothing and
        // saves no token.
        Harness.reply("driver/login", Harness.refused(4000, "手机号或密码错误"));
        fill("13800000001", "111111", true);
        Harness.idleUntil(() -> "手机号或密码错误".equals(Harness.toast()));
        assertFalse(activity.isFinishing());
        assertNull(Harness.nextStarted());
        assertEquals("", MobileApplication.getInstance().getPreferences().getString("Token", ""));

        // a reply with an empty body shows its status and leaves the form as it is
        Harness.reply("driver/login", "");
        fill("13800000001", "123456", true);
        Harness.idleUntil(() -> "状态码：200".equals(Harness.toast()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void linksOpenRegisterForgetAndAgreement() {
        activity.findViewById(R.id.login_register_Button).performClick();
        assertEquals(RegisterActivity.class.getName(), Harness.nextStarted().getComponent().getClassName());

        activity.findViewById(R.id.login_forget_password_TextView).performClick();
        Intent forget = Harness.nextStarted();
        // Building the started intent shows that the forgot link opens NextActivity with
        // ForgetFragment in its frame.
        NextActivity next = Robolectric.buildActivity(NextActivity.class, forget).setup().get();
        Harness.settle();
        assertTrue(next.getSupportFragmentManager().findFragmentById(R.id.parent_FrameLayout) instanceof ForgetFragment);
        assertTrue(Harness.texts(next.getWindow().getDecorView()).contains("忘记密码"));

        activity.findViewById(R.id.login_agreement_TextView).performClick();
        Intent agreement = Harness.nextStarted();
        assertEquals(NextActivity.class.getName(), agreement.getComponent().getClassName());
        // The agreement link reuses the web page screen at position 1100 with the Agreement key.
        assertEquals(1100, agreement.getIntExtra("POSITION", 0));
        assertEquals("Agreement", agreement.getStringExtra("Url"));
    }
}
