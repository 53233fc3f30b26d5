/*
 * Drives the signed-in main screen under Robolectric. startMain saves a token and phone, grants
 * permissions, builds MainActivity and waits for the bound location service to report a fix; the
 * tests then click through the update check, going online and offline, a missing city code, the
 * service call and face verification. Replies are stubbed per path before the click that sends
 * each request, and requests are awaited to check their form fields. tearDown closes the
 * NettyClient and the link and clears the properties startMain set.
 */
package com.dalraro.options.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.RemoteException;
import android.view.View;
import android.widget.TextView;

import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.dalraro.R;
import com.dalraro.options.face.FaceLivenessActivity;
import com.dalraro.pojo.general.Update;
import com.dalraro.service.ILocationServiceAIDL;
import com.dalraro.service.LHApplication;
import com.dalraro.service.TaskID;
import com.dalraro.service.netty.NettyClient;
import com.dalraro.service.netty.NettyClientTest;
import com.dalraro.service.netty.NettyClientTest.Link;
import com.dalraro.testing.Harness;
import com.library.base.service.MobileApplication;
import com.library.base.utils.AppUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Listens for the socket connection the screen opens once online: accept requires one,
     * acceptWithin shows there is no second, and closedByApp shows the app ended it.
     */
    private Link link;

    /** The signed-in driver's main screen, with the location service bound and a fix in city 010. */
    public static ActivityController<MainActivity> startMain() {
        // Set before building, so the bound location service reports the configured position,
        // whose city code is 010.
        System.setProperty("robolectric.bindRealServices", "true");
        System.setProperty("amap.location", "39.9042,116.4074,北京市,010,110101,北京市东城区");
        Harness.saveToken("tk");
        MobileApplication.getInstance().getPreferences().edit().putString("Phone", "13800000001").commit();
        // CALL_PHONE is among these, so one test takes it back later to reach the dialer path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Returns only after the first fix, so callers can read city code 010 at once.
        Harness.idleUntil(() -> fix() != null);
        return main;
    }

    /** The city code of the fix the location service keeps. */
    public static String fix() {
        // Null while the service is unbound or has no location yet, which is what startMain waits
        // past.
        ILocationServiceAIDL service = LHApplication.getInstance().getLocationService();
        try {
            return service == null || service.getAMapLocation() == null ? null : service.getAMapLocation().getCityCode();
        } catch (RemoteException e) {
            // Rethrown as AssertionError so callers, such as lambdas given to idleUntil, need no
            // throws clause.
            throw new AssertionError(e);
        }
    }

    /**
     * Static so other tests that call startMain can undo it; closing the NettyClient singleton
     * keeps its connection from carrying over.
     */
    public static void cleanUp() {
        NettyClient.getInstance().close();
        System.clearProperty("robolectric.bindRealServices");
        System.clearProperty("amap.location");
    }

    @Before
    public void setUp() throws Exception {
        Harness.reset();
        link = new Link();
    }

    @After
    public void tearDown() throws Exception {
        cleanUp();
        link.close();
    }

    private static String dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Empty when no dialog is showing, so contains checks passed to idleUntil stay false until
        // one appears.
        return dialog == null || !dialog.isShowing() ? "" : Harness.texts(dialog.getWindow().getDecorView()).toString();
    }

    @Test
    public void firstResumeChecksForUpdateWithoutLoadingDialog() {
        int mine = AppUtil.getVersionCode(RuntimeEnvironment.getApplication());
        // One version above the installed code, so the update is offered; an equal code, as at the
        // end, shows nothing.
        Harness.reply("driver/update", Harness.ok("{\"versionCode\":" + (mine + 1)
                + ",\"versionName\":\"9.9\",\"description\":\"新功能\",\"fileName\":\"f\"}"));
        ActivityController<MainActivity> controller = startMain();
        Harness.idleUntil(() -> dialogTexts().contains("发现新版本 9.9"));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertTrue(LHApplication.getInstance().getCacheUtil().getAsString("UpdateInfo").contains("9.9"));

        // A second resume must not check again, so driver/update stays at one request.
        controller.pause().resume();
        Harness.settle();
        assertEquals(1, Harness.sent("driver/update").size());
        // not newer: no dialog
        Update same = new Update();
        same.setVersionCode(mine);
        controller.get().notifyDataSetChanged(same, TaskID.TASK_UPDATE);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void orderButtonOpensAndClosesReceiving() throws Exception {
        // A refused status check toasts the server message and keeps the screen offline; the token
        // is its only form field.
        Harness.reply("driver/receiveOrder/status", Harness.refused(4000, "账号已停用"));
        MainActivity main = startMain().get();
        TextView button = main.findViewById(R.id.main_tab_order_Button);
        button.performClick();
        Harness.idleUntil(() -> "账号已停用".equals(Harness.toast()));
        assertEquals(Set.of("token"), Harness.await("driver/receiveOrder/status").form.keySet());

        Harness.reply("driver/receiveOrder/status", Harness.ok("{\"faceVerify\":0}"));
        Harness.reply("driver/receiveOrder/open", Harness.ok("null"));
        Harness.reply("driver/receiveOrder/close", Harness.ok("null"));
        button.performClick();
        Harness.Sent open = Harness.await("driver/receiveOrder/open");
        // Going online sends status 1 with the fix's city code, and going offline sends status 0
        // with the same code.
        assertEquals("1 010", open.form.get("status") + " " + open.form.get("cityCode"));
        // The prefix leaves the seconds digit free, since the online timer may tick before the
        // check runs.
        Harness.idleUntil(() -> button.getText().toString().startsWith("收车 00:00:0"));
        link.accept();

        button.performClick();
        Harness.Sent close = Harness.await("driver/receiveOrder/close");
        assertEquals("0 010", close.form.get("status") + " " + close.form.get("cityCode"));
        Harness.idleUntil(() -> button.getText().toString().equals("出车"));
        // Going offline must close, from the app side, the connection opened by going online.
        assertTrue(link.closedByApp());
    }

    @Test
    public void withoutCityCodeToastsAndSendsNothing() {
        MainActivity main = startMain().get();
        // A fresh fix without the property has an empty city code rather than null, so the click
        // reaches the city code check, which stops before the status request.
        System.clearProperty("amap.location");
        NettyClientTest.nextFix();
        assertEquals("", fix());
        main.findViewById(R.id.main_tab_order_Button).performClick();
        Harness.settle();
        assertEquals("获取位置信息失败，请检查当前定位服务是否开启", Harness.toast());
        assertTrue(Harness.sent("driver/receiveOrder/status").isEmpty());
    }

    @Test
    public void serviceCallWithoutCallPermissionOpensTheDialer() {
        MainActivity main = startMain().get();
        // Without CALL_PHONE, confirming opens the dialer with ACTION_DIAL instead of calling with
        // ACTION_CALL.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        main.onItemClick(null, null, 3);
        Harness.settle();
        ArrayList<View> confirm = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(confirm, "确定", View.FIND_VIEWS_WITH_TEXT);
        confirm.get(0).performClick();
        Intent dial = Harness.nextStarted();
        assertEquals(Intent.ACTION_DIAL + " tel:4000000000", dial.getAction() + " " + dial.getDataString());
    }

    @Test
    public void faceCheckRegistersFirstThenLogsInAndStarts() throws Exception {
        // faceUid 0 makes the first click register a face; action types 0,2 become Eye then
        // HeadRight in the face SDK config.
        Harness.reply("driver/receiveOrder/status", Harness.ok("{\"faceVerify\":1,\"FaceLivenessActionType\":\"0,2\",\"faceUid\":\"0\"}"));
        MainActivity main = startMain().get();
        TextView button = main.findViewById(R.id.main_tab_order_Button);
        button.performClick();
        Harness.idleUntil(() -> dialogTexts().contains("接单前需要进行人脸认证，是否开始认证？"));
        assertEquals(Arrays.asList(LivenessTypeEnum.Eye, LivenessTypeEnum.HeadRight),
                FaceSDKManager.getInstance().getFaceConfig().getLivenessTypeList());
        ArrayList<View> confirm = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(confirm, "确定", View.FIND_VIEWS_WITH_TEXT);
        confirm.get(0).performClick();
        // Registration uses request code 1001 and DetectFaceFrom 1, while a check uses 1000 and 2.
        ShadowActivity.IntentForResult register = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1001, register.requestCode);
        assertEquals(1, register.intent.getIntExtra("DetectFaceFrom", 0));

        // With a face on record the next click runs a check, and the login reply reports success.
        Harness.reply("driver/receiveOrder/status", Harness.ok("{\"faceVerify\":1,\"FaceLivenessActionType\":\"1\",\"faceUid\":\"FU1\"}"));
        Harness.reply("driver/face/login", "{\"code\":2000,\"message\":\"人脸验证通过\",\"data\":null}");
        button.performClick();
        Harness.idleUntil(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult check = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1000, check.requestCode);
        assertEquals(2, check.intent.getIntExtra("DetectFaceFrom", 0));
        // The face screen runs from the check intent and its result goes back to the main screen,
        // which sends the image as base64 with type netCar.
        Activity face = Robolectric.buildActivity(FaceLivenessActivity.class, check.intent).setup().get();
        Harness.idleUntil(face::isFinishing);
        Intent image = shadowOf(face).getResultIntent();
        shadowOf(main).receiveResult(check.intent, shadowOf(face).getResultCode(), image);
        Harness.Sent login = Harness.await("driver/face/login");
        assertEquals(image.getStringExtra("DetectFaceImage"), login.form.get("base64"));
        assertEquals("netCar", login.form.get("type"));
        Harness.idleUntil(() -> button.getText().toString().startsWith("收车"));
        assertEquals("人脸验证通过", Harness.toast());
        link.accept();
        // After face login the screen goes online once: a second connection within 1000 ms fails
        // the test.
        assertNull("one connection only", link.acceptWithin(1000));
    }

    @Test
    public void messageButtonOpensMessages() {
        MainActivity main = startMain().get();
        main.findViewById(R.id.toolbar_main_msg_ImageButton).performClick();
        Intent next = Harness.nextStarted();
        // The message button opens NextActivity at position 1108, the screen MessageFragmentTest
        // drives.
        assertEquals(NextActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1108, next.getIntExtra("POSITION", 0));
    }
}
