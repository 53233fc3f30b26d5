/*
 * Exercises the trip screen that NextActivity shows at POSITION 1109 for an order. It covers
 * departure, pick-up and trip end, plus cancellation, calling, help and sharing. setUp pins one
 * location fix in both the location service and LocationUtil and enables GPS. open queues an
 * order-detail reply with a given orderStatus, starts the page and waits until the detail is
 * drawn. Tests then press buttons through clickAndConfirm and read the HTTP forms the harness
 * recorded; one test also captures the frames the Netty client writes to a local socket. The
 * static fix can be swapped mid-test, because the service stub reads it on every call.
 */
package com.dalraro.options.take;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Parcel;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.dalraro.R;
import com.dalraro.options.main.NextActivity;
import com.dalraro.pojo.general.ProtoDateReq;
import com.dalraro.pojo.order.Order;
import com.dalraro.proto.ProtoBufModel;
import com.dalraro.service.ILocationServiceAIDL;
import com.dalraro.service.LHApplication;
import com.dalraro.service.netty.NettyClient;
import com.dalraro.service.netty.NettyClientTest;
import com.dalraro.testing.Harness;
import com.dalraro.utils.LocationUtil;
import com.dalraro.views.map.MapWidget;
import com.squareup.picasso.PicassoProvider;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TakePassengerFragmentTest {

    /**
     * Static so the anonymous service stub always returns the current value; tests reassign it to
     * null or to an errored fix to change what the screen sees.
     */
    private static AMapLocation fix;
    private LocationManager locationManager;
    private NextActivity activity;

    @Before
    public void setUp() throws Exception {
        Harness.reset();
        Harness.saveToken("tk");
        Context app = RuntimeEnvironment.getApplication();
        // The driver's own phone, which becomes bNumber with an 86 prefix when a masked call
        // number is bound.
        LHApplication.getInstance().getPreferences().edit().putString("Phone", "13800000001").commit();
        fix = location(0);
        // The stub ignores trip and bind calls, and getAMapLocation returns whatever fix holds at
        // the moment of the call.
        LHApplication.getInstance().setLocationService(new ILocationServiceAIDL.Stub() {
            @Override
            public void setTrip(boolean isTrip, ProtoDateReq protoDateReq) {
            }

            @Override
            public void onFinishBind() {
            }

            @Override
            public AMapLocation getAMapLocation() {
                return fix;
            }
        });
        // LocationUtil keeps a reference to this first fix object. Reassigning the fix field later
        // does not change what LocationUtil holds, and the fallback test relies on that.
        LocationUtil.getInstance(app).setAMapLocation(fix);
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // GPS is on by default; one test turns it off to reach the location-settings path.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Creating Picasso's content provider gives Picasso its context, so image loads such as
        // the passenger avatar can run.
        Robolectric.buildContentProvider(PicassoProvider.class).create();
    }

    /** A fix at Chang'an Avenue, Beijing (the location stand-in's fields are its own). */
    private static AMapLocation location(int errorCode) {
        // Values are written in the order the CREATOR reads them, and the parcel is rewound to
        // position 0 before reading; without the rewind, createFromParcel would start past the
        // written data. Only errorCode varies: the tests use 0 for a usable fix and 12 for a
        // failed one.
        Parcel p = Parcel.obtain();
        p.writeDouble(39.9087);
        p.writeDouble(116.3975);
        p.writeString("北京市");
        p.writeString("010");
        p.writeString("110101");
        p.writeString("东长安街1号");
        p.writeInt(errorCode);
        p.setDataPosition(0);
        return AMapLocation.CREATOR.createFromParcel(p);
    }

    /**
     * Queues the unfinished-order detail with the given orderStatus, starts the page for order DD1
     * and checks that the request carried that id. It then waits until the destination text is
     * drawn, so callers see a fully populated screen. Calling it again in one test replaces
     * activity with a new screen.
     */
    private NextActivity open(int status) {
        Harness.reply("order/detail/unfinished", Harness.ok("{\"passengerInfo\":{\"mobile\":\"13900000001\",\"currentAvatar\":\""
                + System.getProperty("dalraro.api") + "avatar/p.png\"},\"orderInfo\":{\"orderStatus\":" + status
                + ",\"departure\":\"北京西站\",\"depLatitude\":39.8949,\"depLongitude\":116.3214,\"destination\":\"三里屯\","
                + "\"destLatitude\":39.9336,\"destLongitude\":116.4547,\"emergencyContactPhone\":\"13900000011\"}}"));
        Order order = new Order();
        order.setOrderId("DD1");
        Bundle bundle = new Bundle();
        bundle.putInt("POSITION", 1109);
        bundle.putParcelable("Order", order);
        // The Order parcelable carries only the id; every other field on screen comes from the
        // detail reply.
        activity = Harness.start(NextActivity.class, new Intent(RuntimeEnvironment.getApplication(), NextActivity.class).putExtras(bundle));
        assertEquals("DD1", Harness.await("order/detail/unfinished").form.get("orderId"));
        // Waiting for the destination text and then settling makes sure the reply has been applied
        // before any assertion.
        Harness.idleUntil(() -> text(R.id.take_passenger_info_end_TextView).equals("三里屯"));
        Harness.settle();
        return activity;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return activity.findViewById(id).isShown();
    }

    /** Presses a button, then the confirm button of the dialog it shows. */
    private void clickAndConfirm(int id) {
        // Settles so the confirm dialog is shown, then settles again after confirming so the
        // action's request is queued. It fails if the click showed no dialog.
        activity.findViewById(id).performClick();
        Harness.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        withText(dialog.getWindow().getDecorView(), "确定").performClick();
        Harness.settle();
    }

    /**
     * Depth-first search of a view tree for the first TextView whose text equals the given string;
     * returns null when nothing matches.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void showsPassengerPointsAndTimeToPickUp() {
        // Status 2 shows the title 已接单 with only the depart button and the pick-up time visible.
        // The map markers sit at the detail's departure and destination coordinates, formatted
        // latitude first.
        open(2);
        assertEquals("北京西站", text(R.id.take_passenger_info_start_TextView));
        Harness.await("avatar/p.png");
        MapWidget map = activity.findViewById(R.id.trip_map_widget);
        assertEquals("39.8949,116.3214", map.getStartMarker().toString());
        assertEquals("39.9336,116.4547", map.getDestMarker().toString());
        assertTrue(shown(R.id.take_passenger_time_TextView));
        assertEquals("已接单", text(R.id.toolbar_center_TextView));
        assertTrue(shown(R.id.take_passenger_info_depart_Button));
        assertFalse(shown(R.id.take_passenger_info_start_Button));
        assertFalse(shown(R.id.take_passenger_info_end_Button));
    }

    @Test
    public void buttonsFollowStatus() {
        // Status 3 swaps the depart button for the start button and keeps the pick-up time. Status
        // 4 shows only the end button.
        open(3);
        assertEquals("已出发", text(R.id.toolbar_center_TextView));
        assertFalse(shown(R.id.take_passenger_info_depart_Button));
        assertTrue(shown(R.id.take_passenger_info_start_Button));
        assertFalse(shown(R.id.take_passenger_info_end_Button));
        assertTrue(shown(R.id.take_passenger_time_TextView));

        open(4);
        assertEquals("乘客已上车", text(R.id.toolbar_center_TextView));
        assertFalse(shown(R.id.take_passenger_info_depart_Button));
        assertFalse(shown(R.id.take_passenger_info_start_Button));
        assertTrue(shown(R.id.take_passenger_info_end_Button));
    }

    @Test
    public void tripRunsFromDepartToEndWithItsCommands() throws Exception {
        // A copy-on-write list, because the socket reader thread appends to it while the test
        // thread reads it.
        List<String> commands = new CopyOnWriteArrayList<>();
        // Listens on loopback at the port the harness gives the Netty client, with a backlog of
        // five. Try-with-resources closes the server after the test.
        try (ServerSocket server = new ServerSocket(Harness.nettyPort(), 5, InetAddress.getLoopbackAddress())) {
            Thread reader = new Thread(() -> {
                try (Socket socket = server.accept(); DataInputStream in = new DataInputStream(socket.getInputStream())) {
                    while (true) {
                        // Each frame is read as an int that is skipped, a short module, a short
                        // cmd, an int length and that many payload bytes. Frames are recorded as
                        // module:cmd; for cmd 9 the payload is parsed as a Depart message and its
                        // orderId is appended.
                        in.readInt();
                        short module = in.readShort();
                        short cmd = in.readShort();
                        byte[] data = new byte[in.readInt()];
                        in.readFully(data);
                        commands.add(module + ":" + cmd + (cmd == 9 ? ":" + ProtoBufModel.Depart.parseFrom(data).getOrderId() : ""));
                    }
                } catch (Exception ignored) {
                    // the connection closed
                }
            });
            reader.start();
            // Closing and then reconnecting makes the client open a new connection to this server.
            // The test waits for its 1:1 frame so the link is up before the trip begins.
            NettyClient.getInstance().close();
            NettyClient.getInstance().connect();
            Harness.idleUntil(() -> commands.contains("1:1"));
            Harness.reply("order/depart", Harness.ok("null"));
            Harness.reply("order/start", Harness.ok("null"));
            Harness.reply("order/end", Harness.ok("null"));
            // All three trip replies are queued before opening, so every step's request is
            // answered.
            open(2);
            assertTrue(shown(R.id.take_passenger_time_TextView));

            clickAndConfirm(R.id.take_passenger_info_depart_Button);
            assertEquals("DD1", Harness.await("order/depart").form.get("orderId"));
            Harness.idleUntil(() -> shown(R.id.take_passenger_info_start_Button));
            assertEquals("已出发", text(R.id.toolbar_center_TextView));

            clickAndConfirm(R.id.take_passenger_info_start_Button);
            Harness.Sent start = Harness.await("order/start");
            assertEquals("DD1", start.form.get("orderId"));
            // Coordinates are sent as integers scaled by one million: 116.3975 becomes 116397500
            // and 39.9087 becomes 39908700. The address comes from the fix.
            assertEquals("116397500", start.form.get("longitude"));
            assertEquals("39908700", start.form.get("latitude"));
            assertEquals("东长安街1号", start.form.get("departure"));
            Harness.idleUntil(() -> shown(R.id.take_passenger_info_end_Button));
            // Once the trip has started, the pick-up time text is hidden.
            assertFalse(shown(R.id.take_passenger_time_TextView));

            // Captured before the end click, so the arrival broadcast that ending sends is
            // counted; exactly one is expected.
            List<Intent> arrived = NettyClientTest.broadcasts("ActionArrive");
            clickAndConfirm(R.id.take_passenger_info_end_Button);
            Harness.Sent end = Harness.await("order/end");
            assertEquals("116397500", end.form.get("longitude"));
            assertEquals("东长安街1号", end.form.get("destination"));
            Harness.idleUntil(activity::isFinishing);
            // Ending the trip finishes this screen and opens POSITION 1112 carrying the same
            // order.
            Intent detail = Harness.nextStarted();
            assertEquals(1112, detail.getIntExtra("POSITION", 0));
            assertEquals("DD1", detail.<Order>getParcelableExtra("Order").getOrderId());

            // Waits for the last frame, then keeps only module 3 frames. These must be exactly 3:9
            // with DD1, then 3:10, then 3:3, in that order.
            Harness.idleUntil(() -> commands.contains("3:3"));
            Harness.settle();
            assertEquals(Arrays.asList("3:9:DD1", "3:10", "3:3"),
                    commands.stream().filter(c -> c.startsWith("3:")).collect(Collectors.toList()));
            assertEquals(1, arrived.size());
        } finally {
            // Closing in finally drops the connection, so the reader's blocking read fails and its
            // thread ends.
            NettyClient.getInstance().close();
        }
    }

    @Test
    public void withoutGpsOrFixNothingIsSent() {
        open(2);
        // With GPS off, a confirmed depart opens the system location settings instead of sending
        // anything.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        clickAndConfirm(R.id.take_passenger_info_depart_Button);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, Harness.nextStarted().getAction());

        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Both sources are emptied, so there is no fix at all and the screen toasts its location
        // failure.
        fix = null;
        LocationUtil.getInstance(activity).setAMapLocation(null);
        clickAndConfirm(R.id.take_passenger_info_depart_Button);
        assertEquals("获取位置信息失败", Harness.toast());

        // A fix with error code 12 is treated as not yet located. The final check proves that none
        // of the three attempts sent a depart request.
        fix = location(12);
        clickAndConfirm(R.id.take_passenger_info_depart_Button);
        assertEquals("正在定位，请稍候", Harness.toast());
        assertTrue(Harness.sent("order/depart").isEmpty());
    }

    @Test
    public void driverCancelClosesScreen() {
        // A driver cancel sends the order id, finishes the screen and produces one ActionArrive
        // broadcast.
        Harness.reply("order/cancel", Harness.ok("null"));
        open(2);
        List<Intent> arrived = NettyClientTest.broadcasts("ActionArrive");
        clickAndConfirm(R.id.take_passenger_info_cancel_Button);
        assertEquals("DD1", Harness.await("order/cancel").form.get("orderId"));
        Harness.idleUntil(activity::isFinishing);
        assertEquals(1, arrived.size());
    }

    @Test
    public void passengerCancelToastsAndClosesScreen() {
        open(2);
        // The passenger-cancel broadcast alone, with no request, toasts and finishes the screen.
        activity.sendBroadcast(new Intent("Action_Cancel_Order"));
        Harness.settle();
        assertEquals("乘客已取消订单", Harness.toast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void callHelpAndShare() {
        // With CALL_PHONE granted, the phone button binds a masked number and calls it directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        Harness.reply("order/bindPhone", Harness.ok("17100000001"));
        open(2);
        clickAndConfirm(R.id.take_passenger_info_phone_ImageView);
        Harness.Sent bind = Harness.await("order/bindPhone");
        // Both numbers get an 86 prefix: the passenger's 13900000001 becomes 8613900000001, and
        // the stored driver phone 13800000001 becomes 8613800000001. cityCode 110101 is the value
        // written into the fix.
        assertEquals("8613900000001", bind.form.get("aNumber"));
        assertEquals("8613800000001", bind.form.get("bNumber"));
        assertEquals("110101", bind.form.get("cityCode"));
        // The bind reply arrives asynchronously, so the test waits until an activity start is
        // pending.
        Harness.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent call = Harness.nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:17100000001", call.getDataString());

        // Help starts a call to the emergency contact from the detail reply.
        activity.findViewById(R.id.take_passenger_info_help_Button).performClick();
        assertEquals("tel:13900000011", Harness.nextStarted().getDataString());

        activity.findViewById(R.id.take_passenger_info_share_Button).performClick();
        Harness.settle();
        // The share sheet is a DialogFragment held by the child fragment manager of the first
        // fragment. Its fifth item copies the trip link, built from dalraro.api and the order id,
        // to the clipboard and dismisses the sheet.
        DialogFragment share = (DialogFragment) activity.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().findFragmentByTag("");
        assertTrue(share.getDialog().isShowing());
        share.getView().findViewById(R.id.share_5_TextView).performClick();
        Harness.settle();
        assertFalse(share.isAdded());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(System.getProperty("dalraro.api") + "resource/share/trip.html?orderId=DD1",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制链接成功", Harness.toast());
    }

    @Test
    public void tripRunsOnTheFixOfLocationUtilWhenTheServiceHasNoneButNotOnAFailedFix() {
        // the location service has no fix yet; LocationUtil keeps the one set up
        fix = null;
        // The trip starts on LocationUtil's fix, because the service returns null.
        Harness.reply("order/depart", Harness.ok("null"));
        Harness.reply("order/start", Harness.ok("null"));
        Harness.reply("order/end", Harness.ok("null"));
        open(2);
        clickAndConfirm(R.id.take_passenger_info_depart_Button);
        assertEquals("DD1", Harness.await("order/depart").form.get("orderId"));
        Harness.idleUntil(() -> shown(R.id.take_passenger_info_start_Button));
        clickAndConfirm(R.id.take_passenger_info_start_Button);
        assertEquals("116397500", Harness.await("order/start").form.get("longitude"));
        Harness.idleUntil(() -> shown(R.id.take_passenger_info_end_Button));
        // a fix with an error code ends no trip
        fix = location(12);
        // When the service has a fix, even an errored one, it is used instead of LocationUtil's.
        // So the end is refused with the locating toast and nothing is sent.
        clickAndConfirm(R.id.take_passenger_info_end_Button);
        assertEquals("正在定位，请稍候", Harness.toast());
        Harness.settle();
        assertTrue(Harness.sent("order/end").isEmpty());
        // With the service empty again, the end falls back to LocationUtil's fix and sends its
        // address.
        fix = null;
        clickAndConfirm(R.id.take_passenger_info_end_Button);
        assertEquals("东长安街1号", Harness.await("order/end").form.get("destination"));
        Harness.idleUntil(activity::isFinishing);
    }

    @Test
    public void beforeTheDetailCallAndShareDoNothingAndWithoutCallPermissionTheDialerOpens() {
        Order order = new Order();
        order.setOrderId("DD1");
        // the detail request is not answered (404)
        activity = Harness.start(NextActivity.class, new Intent(RuntimeEnvironment.getApplication(), NextActivity.class)
                .putExtra("POSITION", 1109).putExtra("Order", order));
        // Waits only for the request to go out. With no reply the screen has no passenger data, so
        // phone, help and share act on nothing.
        Harness.await("order/detail/unfinished");
        Harness.settle();
        clickAndConfirm(R.id.take_passenger_info_phone_ImageView);
        activity.findViewById(R.id.take_passenger_info_help_Button).performClick();
        activity.findViewById(R.id.take_passenger_info_share_Button).performClick();
        Harness.settle();
        DialogFragment share = (DialogFragment) activity.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().findFragmentByTag("");
        share.getView().findViewById(R.id.share_1_TextView).performClick();
        Harness.settle();
        // Those clicks produced neither a bind request nor any activity start.
        assertTrue(Harness.sent("order/bindPhone").isEmpty());
        assertNull(Harness.nextStarted());

        // no call permission: the dialer opens with the number
        Harness.reply("order/bindPhone", Harness.ok("17100000001"));
        // Call permission is never granted in this test. So once the detail has loaded, both the
        // bound number and the emergency contact open with ACTION_DIAL instead of ACTION_CALL.
        open(2);
        clickAndConfirm(R.id.take_passenger_info_phone_ImageView);
        Harness.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent dial = Harness.nextStarted();
        assertEquals(Intent.ACTION_DIAL + " tel:17100000001", dial.getAction() + " " + dial.getDataString());
        activity.findViewById(R.id.take_passenger_info_help_Button).performClick();
        dial = Harness.nextStarted();
        assertEquals(Intent.ACTION_DIAL + " tel:13900000011", dial.getAction() + " " + dial.getDataString());
    }
}
