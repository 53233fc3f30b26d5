/*
 * Checks the location service through a real binding. setUp binds it, then idles until the binder
 * has arrived and at least one "Action_Location" broadcast has been recorded in fixes, so each
 * test starts with a fix already kept. The second test also opens the long connection with Link,
 * broadcasts a receipt carrying an order, and reads the 3/11 trip frame that goes with the next
 * fix. After a pushed 3/8 frame, a later fix must bring a 3/1 frame with no 3/11 before it.
 */
package com.dalraro.service.location;

import static org.junit.Assert.*;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.amap.api.location.AMapLocation;
import com.dalraro.options.main.MainActivityTest;
import com.dalraro.pojo.order.Order;
import com.dalraro.proto.ProtoBufModel;
import com.dalraro.service.ILocationServiceAIDL;
import com.dalraro.service.netty.NettyClientTest;
import com.dalraro.service.netty.NettyClientTest.Link;
import com.dalraro.testing.Harness;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private List<Intent> fixes;
    private ILocationServiceAIDL service;
    private Link link;

    @Before
    public void setUp() throws Exception {
        Harness.reset();
        link = new Link();
        // Both properties are set before bindService, so they are in place when the service is
        // created and starts locating.
        System.setProperty("robolectric.bindRealServices", "true");
        System.setProperty("amap.location", "31.2304,121.4737,上海市,021,310101,上海市黄浦区");
        // The receiver is registered before binding, so a fix broadcast as soon as locating starts
        // is recorded rather than missed.
        fixes = NettyClientTest.broadcasts("Action_Location");
        app.bindService(new Intent().setClassName(app.getPackageName(), LocationService.class.getName()), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = ILocationServiceAIDL.Stub.asInterface(binder);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        // The binder callback and the broadcasts are delivered on the main looper, so the looper
        // has to be idled before either condition can become true.
        Harness.idleUntil(() -> service != null && !fixes.isEmpty());
    }

    @After
    public void tearDown() throws Exception {
        MainActivityTest.cleanUp();
        // Closing the Link frees the port on Harness.nettyPort(), which the next test's Link binds
        // again.
        link.close();
    }

    @Test
    public void bindingStartsLocatingKeepsAndBroadcastsTheFix() throws Exception {
        // "021" is the fourth comma-separated field of the amap.location property set in setUp.
        assertEquals("021", service.getAMapLocation().getCityCode());
        Intent first = fixes.get(0);
        assertEquals(app.getPackageName(), first.getPackage());
        // 31.2304 is the first field of that property, read back from the parcelable extra of the
        // first broadcast.
        assertEquals(31.2304, ((AMapLocation) first.getParcelableExtra("AmapLocation")).getLatitude(), 1e-9);

    }

    @Test
    public void aTripSendsItsLocationWithEachFixUntilItEnds() throws Exception {
        MainActivityTest.startMain();
        link.connect();
        Order order = new Order();
        order.setPassengerMobile("13900000009");
        app.sendBroadcast(new Intent("ActionReceipt").putExtra("Order", order));

        NettyClientTest.nextFix();
        // next() passes over heartbeats and driver-location frames until it reaches the 3/11 trip
        // frame.
        ProtoBufModel.TripLocation sent = ProtoBufModel.TripLocation.parseFrom(link.next(3, 11));
        assertEquals("13900000009 2", sent.getMobile() + " " + sent.getType());

        // the passenger cancels: a later fix goes out as the driver's location alone
        link.push(3, 8, new byte[0]);
        Harness.settle();
        // Reading up to a driver-location frame drains whatever was sent before the cancel took
        // effect.
        link.next(3, 1);
        // Clearing skipped means the check below sees only frames sent after that point.
        link.skipped.clear();
        NettyClientTest.nextFix();
        link.next(3, 1);
        // If a trip frame still went out with the later fix, it would be skipped on the way to 3/1
        // and appear here as "3/11".
        assertFalse(link.skipped.contains("3/11"));
    }
}
