/*
 * Tests the driver profile screen and the certificate upload page. On the profile it checks the
 * text drawn from the driver/info reply, the refetch on resume, and WeChat bind and unbind. On the
 * certificate page it checks the field validation, the photo pick and the submit. Each test resets
 * the harness, installs the manifest providers through LeftNavigationFragmentTest and saves a
 * token, then queues replies before the actions that send requests. The class saves the server
 * system properties before its tests and restores them afterwards, and it clears umeng.wechat,
 * which one test sets so the bind path proceeds.
 */
package com.dalraro.options.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.dalraro.R;
import com.dalraro.options.main.NextActivity;
import com.dalraro.options.menu.LeftNavigationFragmentTest;
import com.dalraro.options.setting.SettingTest;
import com.dalraro.testing.Harness;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Native graphics: the certificate page decodes the picked photo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserInfoTest {

    /**
     * System properties the harness points at its own servers; restoreSettings puts the saved
     * values back.
     */
    private static final String[] SETTINGS = {"dalraro.api", "dalraro.netty.host", "dalraro.netty.port"};
    private static final Map<String, String> saved = new HashMap<>();

    /** Its own sandbox's Harness points these at its own servers: give them back after. */
    @BeforeClass
    public static void saveSettings() {
        for (String key : SETTINGS) saved.put(key, System.getProperty(key));
    }

    @AfterClass
    public static void restoreSettings() {
        saved.forEach((key, value) -> {
            // A property that was absent before the class is cleared rather than set, because
            // setProperty rejects a null value.
            if (value == null) System.clearProperty(key);
            else System.setProperty(key, value);
        });
        // umeng.wechat is not in SETTINGS, so it is simply cleared after the class.
        System.clearProperty("umeng.wechat");
    }

    @Before
    public void setUp() throws Exception {
        Harness.reset();
        LeftNavigationFragmentTest.installManifestProviders();
        Harness.saveToken("tk");
    }

    private static String texts(Activity activity) {
        return Harness.texts(activity.getWindow().getDecorView()).toString();
    }

    /**
     * Queues a driver/info reply with fixed name, phone, car and certificate fields plus the extra
     * JSON members in fields, which must start with a comma.
     */
    private static void info(String fields) {
        Harness.reply("driver/info", Harness.ok("{\"DriverName\":\"张建国\",\"DriverPhone\":\"13800000001\",\"CarType\":\"经济型\","
                + "\"VehicleNo\":\"京A12345\",\"CredentialImage\":\"http://x/c.jpg\",\"CredentiaStartTime\":\"2025-01-01\"" + fields + "}"));
    }

    @Test
    public void profileShowsDriverAndIsRefetchedOnResume() {
        // Gender "1" renders as 男 and an empty WxNumber as 未绑定. With CredentiaEndTime present, the
        // certificate row reads 已上传.
        info(",\"DriverGender\":\"1\",\"WxNumber\":\"\",\"CredentiaEndTime\":\"2030-12-31\"");
        ActivityController<UserInfoActivity> controller = Robolectric.buildActivity(UserInfoActivity.class).setup();
        UserInfoActivity activity = controller.get();
        Harness.idleUntil(() -> texts(activity).contains("张建国"));
        assertEquals("[个人信息, 姓名, 张建国, 性别, 男, 手机号, 13800000001, 微信, 未绑定, 车牌号, 京A12345, 车型, 经济型, 资格证, 已上传]",
                texts(activity));
        // The certificate row passes the stored CredentialImage as the imageUrl extra.
        activity.findViewById(R.id.userinfo_certificate_RelativeLayout).performClick();
        assertEquals("http://x/c.jpg", Harness.nextStarted().getStringExtra("imageUrl"));

        // The second reply keeps CredentialImage but drops CredentiaEndTime. After pause and
        // resume the screen refetches and shows 女, wx-1 and 未上传, and the certificate row then
        // sends no imageUrl.
        info(",\"DriverGender\":\"2\",\"WxNumber\":\"wx-1\"");
        controller.pause().resume();
        Harness.idleUntil(() -> texts(activity).contains("wx-1"));
        assertTrue(texts(activity).contains("性别, 女, 手机号, 13800000001, 微信, wx-1") && texts(activity).endsWith("资格证, 未上传]"));
        activity.findViewById(R.id.userinfo_certificate_RelativeLayout).performClick();
        assertFalse(Harness.nextStarted().hasExtra("imageUrl"));
    }

    @Test
    public void weChatBindSendsOpenidAndUnbindAsksFirst() {
        info(",\"WxNumber\":\"\"");
        UserInfoActivity activity = Harness.start(UserInfoActivity.class, new Intent());
        Harness.idleUntil(() -> texts(activity).contains("未绑定"));
        activity.findViewById(R.id.userinfo_wx_RelativeLayout).performClick();
        // With umeng.wechat unset, the bind click only toasts.
        assertEquals("您还没有安装微信客户端", Harness.toast());

        // Once the property holds a comma list led by wx-openid, the click sends that value as
        // WxNumber. The next info reply is queued first, so the refetch shows the bound number.
        System.setProperty("umeng.wechat", "wx-openid,老张,http://x/i.png");
        Harness.reply("driver/wechat/bind", Harness.ok("null"));
        info(",\"WxNumber\":\"wx-openid\"");
        activity.findViewById(R.id.userinfo_wx_RelativeLayout).performClick();
        assertEquals("wx-openid", Harness.await("driver/wechat/bind").form.get("WxNumber"));
        Harness.idleUntil(() -> texts(activity).contains("wx-openid"));

        // With a number bound, the same row asks for confirmation before unbinding; confirming
        // sends an empty WxNumber.
        activity.findViewById(R.id.userinfo_wx_RelativeLayout).performClick();
        Harness.settle();
        View ask = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(Harness.texts(ask).contains("是否解除已绑定的微信？"));
        Harness.reply("driver/wechat/unbind", Harness.ok("null"));
        info(",\"WxNumber\":\"\"");
        LeftNavigationFragmentTest.click(ask, "解绑");
        assertEquals("", Harness.await("driver/wechat/unbind").form.get("WxNumber"));
        Harness.idleUntil(() -> texts(activity).contains("未绑定"));
        assertEquals(4, Harness.sent("driver/info").size());
    }

    /**
     * Opens a date picker from the given view, sets the date and presses the positive button.
     * Months are zero-based as in DatePickerDialog, so 0 means January and 11 means December.
     */
    private static void pickDate(Activity page, int id, int year, int month, int day) {
        page.findViewById(id).performClick();
        Harness.settle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Harness.settle();
    }

    /**
     * Presses upload and returns the resulting toast, which is how the page reports its checks.
     */
    private static String upload(Activity page) {
        page.findViewById(R.id.user_cert_upload_Button).performClick();
        return Harness.toast();
    }

    @Test
    public void certificateChecksThenUploadsNewPhotoBeforeSubmitting() {
        // POSITION 1117 with empty extras opens the page with no dates and no photo, so the checks
        // report start date, end date and photo, in that order.
        NextActivity page = SettingTest.page(1117, new Bundle());
        assertEquals("请完善开始时间", upload(page));
        pickDate(page, R.id.user_upload_startdate_TextView, 2025, 0, 1);
        assertEquals("请完善结束时间", upload(page));
        pickDate(page, R.id.user_upload_enddate_TextView, 2030, 11, 31);
        assertEquals("请完善网约车资格证照片", upload(page));

        // Picking from the gallery starts an activity for a result. The test serves a 4x4 PNG at
        // the returned content URI and delivers RESULT_OK, and the page shows the preview after
        // decoding it.
        page.findViewById(R.id.user_upload_camera_RelativeLayout).performClick();
        Harness.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.select_photo_pick_TextView).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        Uri photo = Uri.parse("content://media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(page.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        assertTrue(page.findViewById(R.id.user_upload_img_ImageView).isShown());

        // With a new photo, the page first uploads it with source 1 and then submits the returned
        // URL with the picked dates; 2025, 0, 1 is sent as 2025-01-01. The credential reply is
        // written out in full, so its message becomes the toast shown as the page finishes.
        Harness.reply("file/upload", Harness.ok("{\"url\":\"http://x/new.jpg\"}"));
        Harness.reply("driver/credential", "{\"code\":2000,\"message\":\"资格证书已提交\",\"data\":null}");
        upload(page);
        assertEquals("1", Harness.await("file/upload").form.get("source"));
        Map<String, String> cert = Harness.await("driver/credential").form;
        assertEquals("[http://x/new.jpg, 2025-01-01, 2030-12-31]", "[" + cert.get("image") + ", " + cert.get("startTime") + ", " + cert.get("endTime") + "]");
        Harness.idleUntil(page::isFinishing);
        assertEquals("资格证书已提交", Harness.toast());
    }

    @Test
    public void certificateWithoutNewPhotoResubmitsTheExistingUrl() {
        // The extras carry an existing image URL and dates, so the page shows those dates and
        // hides the camera area.
        Bundle extras = new Bundle();
        extras.putString("imageUrl", "http://x/old.jpg");
        extras.putString("startTime", "2025-01-01");
        extras.putString("endTime", "2030-12-31");
        NextActivity page = SettingTest.page(1117, extras);
        assertTrue(texts(page).contains("有效期开始, 2025-01-01, 有效期结束, 2030-12-31"));
        assertFalse(page.findViewById(R.id.user_upload_camera_RelativeLayout).isShown());
        // Picking 2031, 5, 30 sends 2031-06-30 because months are zero-based. The old URL is
        // resubmitted without any file upload.
        pickDate(page, R.id.user_upload_enddate_TextView, 2031, 5, 30);
        Harness.reply("driver/credential", Harness.ok("null"));
        upload(page);
        Map<String, String> cert = Harness.await("driver/credential").form;
        assertEquals("http://x/old.jpg 2031-06-30", cert.get("image") + " " + cert.get("endTime"));
        Harness.idleUntil(page::isFinishing);
        assertTrue(Harness.sent("file/upload").isEmpty());
    }
}
