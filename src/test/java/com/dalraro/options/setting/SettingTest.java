/*
 * Drives the settings, contact, feedback, change-password and about pages of NextActivity under
 * Robolectric, and checks the toasts, started intents and requests each one produces. The POSITION
 * extra picks which page is shown. Every test starts from Harness.reset with a saved token. It
 * queues canned replies with Harness.reply before the action that sends a request, then reads the
 * sent form back with Harness.await. Requests that must not go out are checked after
 * Harness.settle, so a late asynchronous send would still be seen. page is public and is also used
 * by UserInfoTest.
 */
package com.dalraro.options.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalraro.R;
import com.dalraro.options.face.FaceLivenessActivity;
import com.dalraro.options.main.NextActivity;
import com.dalraro.options.menu.LeftNavigationFragmentTest;
import com.dalraro.service.LHApplication;
import com.dalraro.testing.Harness;
import com.dalraro.utils.MD5Util;
import com.dalraro.utils.download.UpdateManager;
import com.library.base.utils.AppUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    @Before
    public void setUp() throws Exception {
        // The reset comes before the token is saved, so each test starts from the same harness
        // state with a token already in place.
        Harness.reset();
        Harness.saveToken("tk");
    }

    /**
     * Starts NextActivity with the given extras plus POSITION, which selects the page shown. It
     * then settles pending work, so the page's first requests and layout are done before the
     * caller looks at it.
     */
    public static NextActivity page(int position, Bundle extras) {
        NextActivity page = Harness.start(NextActivity.class, new Intent(RuntimeEnvironment.getApplication(), NextActivity.class)
                .putExtras(extras).putExtra("POSITION", position));
        Harness.settle();
        return page;
    }

    /**
     * Clicks the view and returns the toast that click produced; this is how every validation
     * message in these tests is read.
     */
    private static String click(Activity page, int id) {
        page.findViewById(id).performClick();
        return Harness.toast();
    }

    private static void type(Activity page, int id, String text) {
        ((TextView) page.findViewById(id)).setText(text);
    }

    /**
     * Returns the root view of the most recently shown dialog so its texts can be searched; it
     * throws if no dialog has been shown yet, because getLatestDialog is then null.
     */
    private static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void settingRowsOpenTheirPagesAndFaceRegistration() {
        NextActivity page = page(1113, new Bundle());
        // Each pair is a row id and the POSITION the next started intent must carry. Only the 1100
        // row also passes Url "Rule"; the other rows carry no Url extra at all.
        int[][] rows = {{R.id.setting_contact_TextView, 1114}, {R.id.setting_price_rule_TextView, 1100},
                {R.id.setting_feedback_TextView, 1103}, {R.id.setting_about_TextView, 1102},
                {R.id.setting_change_password_TextView, 1104}};
        for (int[] row : rows) {
            page.findViewById(row[0]).performClick();
            Intent next = Harness.nextStarted();
            assertEquals(row[1], next.getIntExtra("POSITION", 0));
            assertEquals(row[1] == 1100 ? "Rule" : null, next.getStringExtra("Url"));
        }
        assertEquals("无法打开应用市场", click(page, R.id.setting_praise_TextView));
        assertNull(Harness.nextStarted());
        // The URI is built from the package's process name and must match the one the page builds,
        // or the registered resolve would not apply.
        Uri market = Uri.parse("market://details?id=" + page.getApplicationInfo().processName);
        shadowOf(page.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, market), new ResolveInfo());
        page.findViewById(R.id.setting_praise_TextView).performClick();
        assertEquals(market, Harness.nextStarted().getData());

        page.findViewById(R.id.setting_face_TextView).performClick();
        // Face registration is started for a result with DetectFaceFrom 1. The test then launches
        // that same intent itself to run the liveness screen.
        ShadowActivity.IntentForResult face = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(FaceLivenessActivity.class.getName(), face.intent.getComponent().getClassName());
        assertEquals(1, face.intent.getIntExtra("DetectFaceFrom", 0));
        // The reply is queued before the liveness screen starts, so its register request, which
        // carries a non-empty base64 form field, is answered and the screen finishes.
        Harness.reply("driver/face/register", Harness.ok("null"));
        FaceLivenessActivity liveness = Harness.start(FaceLivenessActivity.class, face.intent);
        assertFalse(Harness.await("driver/face/register").form.get("base64").isEmpty());
        Harness.idleUntil(liveness::isFinishing);
    }

    @Test
    public void contactUpdatesOnlyAChangedValidPhone() {
        // The contact page loads the stored phone on open. The update button stays disabled while
        // the field still holds that unchanged value.
        Harness.reply("driver/contact", Harness.ok("{\"phone\":\"13900000019\"}"));
        NextActivity page = page(1114, new Bundle());
        TextView phone = page.findViewById(R.id.contact_EditText);
        View update = page.findViewById(R.id.contact_update_Button);
        Harness.idleUntil(() -> phone.getText().toString().equals("13900000019"));
        assertFalse(update.isEnabled());
        // A changed but seven-digit number enables the button. Clicking it only toasts, and the
        // settled check shows no update was sent.
        phone.setText("1390000");
        assertTrue(update.isEnabled());
        assertEquals("请输入正确的手机号码", click(page, R.id.contact_update_Button));
        Harness.settle();
        assertTrue(Harness.sent("driver/contact/update").isEmpty());

        Harness.reply("driver/contact/update", Harness.ok("null"));
        // An eleven-digit changed number is sent as the phone field, and once the update is
        // answered the button goes back to disabled.
        phone.setText("13900000029");
        update.performClick();
        assertEquals("13900000029", Harness.await("driver/contact/update").form.get("phone"));
        Harness.idleUntil(() -> !update.isEnabled());
    }

    @Test
    public void feedbackChecksFieldsThenSendsAndClears() {
        NextActivity page = page(1103, new Bundle());
        // Content is checked before contact information, so each click reports only the first
        // missing field.
        assertEquals("请输入反馈内容", click(page, R.id.feedback_submit_Button));
        type(page, R.id.feedback_content_TextInputEditText, "提示音太小");
        assertEquals("请输入联系方式", click(page, R.id.feedback_submit_Button));
        type(page, R.id.feedback_phone_TextInputEditText, "13800000001");
        Harness.reply("driver/feedback", Harness.ok("null"));
        page.findViewById(R.id.feedback_submit_Button).performClick();
        Map<String, String> form = Harness.await("driver/feedback").form;
        // The joined string ends after a space, so photo must be sent as an empty value. An absent
        // key would make get return null, and the string would end in "null".
        assertEquals("提示音太小 13800000001 ", form.get("content") + " " + form.get("contactInformation") + " " + form.get("photo"));
        TextView content = page.findViewById(R.id.feedback_content_TextInputEditText);
        // After a successful send both fields are cleared. The test waits on the content field,
        // then checks the phone field directly.
        Harness.idleUntil(() -> content.getText().length() == 0);
        assertEquals("", ((TextView) page.findViewById(R.id.feedback_phone_TextInputEditText)).getText().toString());
    }

    @Test
    public void changePasswordChecksInOrderThenSendsMd5AndCloses() {
        NextActivity page = page(1104, new Bundle());
        // Each row holds the old password, the new one, the repeated new one and the expected
        // toast. Rows fill one more field or break one more rule, so each toast names the first
        // failing check. Reusing 123456 as the new password triggers the same-as-old check before
        // the mismatch check.
        String[][] checks = {{"", "", "", "请输入原密码"}, {"123456", "", "", "请输入新密码"},
                {"123456", "abcdef", "", "请再次输入新密码"}, {"123456", "123456", "123456", "新密码不能与原密码相同"},
                {"123456", "abcdef", "abcdeg", "两次输入的密码不一致"}};
        for (String[] check : checks) {
            type(page, R.id.change_password_old_TextView, check[0]);
            type(page, R.id.change_password_new_TextView, check[1]);
            type(page, R.id.change_password_new_again_TextView, check[2]);
            assertEquals(check[3], click(page, R.id.change_password_submit_Button));
        }
        // Settling after all five failed clicks confirms that none of them sent a password
        // request.
        Harness.settle();
        assertTrue(Harness.sent("driver/password").isEmpty());

        // Only the repeat field changes here. The last row left old 123456 and new abcdef, so
        // repeating abcdef passes every check.
        type(page, R.id.change_password_new_again_TextView, "abcdef");
        Harness.reply("driver/password", Harness.ok("null"));
        page.findViewById(R.id.change_password_submit_Button).performClick();
        Map<String, String> form = Harness.await("driver/password").form;
        // Both passwords travel as MD5Util.md5 digests rather than plain text, and a successful
        // change finishes the page.
        assertEquals(MD5Util.md5("123456"), form.get("oldPassword"));
        assertEquals(MD5Util.md5("abcdef"), form.get("newPassword"));
        Harness.idleUntil(page::isFinishing);
    }

    /**
     * Builds the update JSON with a chosen versionCode. Its downloadUrl points at the server named
     * by the dalraro.api property, so the APK download is also answered by a Harness.reply.
     */
    private static String update(int versionCode) {
        return "{\"versionCode\":" + versionCode + ",\"versionName\":\"9.9\",\"description\":\"新功能\",\"fileName\":\"f\","
                + "\"downloadUrl\":\"" + System.getProperty("dalraro.api") + "download/f.apk\"}";
    }

    @Test
    public void aboutShowsVersionAndDownloadsANewerOne() throws Exception {
        // read once per class loader: may name an earlier test's storage
        Field folder = UpdateManager.class.getDeclaredField("DOWNLOAD_PATH");
        // The field is private static, so reflection is needed to read it; creating the folder
        // lets the download write f.apk there.
        folder.setAccessible(true);
        new File((String) folder.get(null)).mkdirs();
        // A cached UpdateInfo one version above the installed code makes the about page show the
        // newer 9.9 line as soon as it opens, before any check request.
        int mine = AppUtil.getVersionCode(RuntimeEnvironment.getApplication());
        LHApplication.getInstance().getCacheUtil().put("UpdateInfo", update(mine + 1));
        NextActivity page = page(1102, new Bundle());
        String texts = Harness.texts(page.getWindow().getDecorView()).toString();
        assertTrue(texts, texts.contains("当前版本 1.0, 检查更新, 发现新版本 9.9, 用户协议"));
        page.findViewById(R.id.about_agreement_TextView).performClick();
        assertEquals("Agreement", Harness.nextStarted().getStringExtra("Url"));

        // A reply carrying the installed version makes a manual check show the up-to-date dialog.
        // The next reply, at mine + 1, shows the new-version dialog instead.
        Harness.reply("driver/update", Harness.ok(update(mine)));
        page.findViewById(R.id.about_update_LinearLayout).performClick();
        Harness.idleUntil(() -> ShadowDialog.getLatestDialog() != null && Harness.texts(dialog()).contains("已是最新版本"));

        Harness.reply("driver/update", Harness.ok(update(mine + 1)));
        // The APK body comes from the queued download/f.apk reply. Confirming the dialog downloads
        // it and starts an install intent of the package-archive type for the file under
        // DalraRo/Update.
        Harness.reply("download/f.apk", "APK");
        page.findViewById(R.id.about_update_LinearLayout).performClick();
        Harness.idleUntil(() -> Harness.texts(dialog()).contains("发现新版本 9.9"));
        LeftNavigationFragmentTest.click(dialog(), "立即更新");
        Harness.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = Harness.nextStarted();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath().endsWith("DalraRo/Update/f.apk"));
        // By this point the latest dialog, whose tree holds the downloading title exactly once, is
        // no longer showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ArrayList<View> title = new ArrayList<>();
        dialog().findViewsWithText(title, "正在下载", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, title.size());
    }
}
