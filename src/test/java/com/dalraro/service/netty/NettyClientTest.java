/*
 * Plays the backend end of the app's long connection over a real loopback socket. Link binds
 * Harness.nettyPort(), accepts the app's connection and reads its frames, which have a 12-byte
 * header (marker, module, cmd, length) with no state code. It pushes frames with the 16-byte
 * header the decoder expects, whose state code is 2000. nextFix and broadcasts are shared with
 * other tests: one advances the main looper's clock, and the other records intents. The tests
 * cover login, the receipt-order request, location and heartbeat frames, pushed order, cancel and
 * offline frames, and the reconnect delay.
 */
package com.dalraro.service.netty;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.dalraro.options.main.MainActivityTest;
import com.dalraro.pojo.order.Order;
import com.dalraro.proto.ProtoBufModel;
import com.dalraro.testing.Harness;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NettyClientTest {

    /** The backend's end of the long connection, on Harness.nettyPort(). */
    public static final class Link implements Closeable {
        /**
         * The socket is created unbound so that setReuseAddress can be set before bind, where it
         * takes effect.
         */
        private final ServerSocket server = new ServerSocket();
        private Socket socket;
        private DataInputStream in;
        /** The frames next() passed over, as "module/cmd". */
        public final List<String> skipped = new CopyOnWriteArrayList<>();

        public Link() throws IOException {
            server.setReuseAddress(true);
            server.bind(new InetSocketAddress("127.0.0.1", Harness.nettyPort()));
        }

        public void accept() throws IOException {
            socket = acceptWithin(8000);
            // With a read timeout, a missing frame ends a blocking read with
            // SocketTimeoutException instead of hanging the test.
            socket.setSoTimeout(8000);
            in = new DataInputStream(socket.getInputStream());
        }

        public Socket acceptWithin(int millis) throws IOException {
            server.setSoTimeout(millis);
            try {
                return server.accept();
            } catch (SocketTimeoutException e) {
                return null;
            }
        }

        /** The data of the next module/cmd frame; others (heartbeats) are skipped. */
        public byte[] next(int module, int cmd) throws IOException {
            // The deadline is checked only between frames; a single blocked read can still last up
            // to the 8 s socket timeout.
            long deadline = System.currentTimeMillis() + 10000;
            while (System.currentTimeMillis() < deadline) {
                // Every frame the app sends starts with this marker; any other value fails the
                // test at once.
                assertEquals(-21415431, in.readInt());
                short m = in.readShort();
                short c = in.readShort();
                // The length field comes straight after cmd; unlike pushed frames, the app's
                // frames carry no state code.
                byte[] data = new byte[in.readInt()];
                in.readFully(data);
                if (m == module && c == cmd) return data;
                // Frames of other module/cmd pairs are recorded here and dropped, which leaves the
                // stream positioned at the next header.
                skipped.add(m + "/" + c);
            }
            throw new AssertionError("no frame " + module + "/" + cmd + " in " + skipped);
        }

        public void push(int module, int cmd, byte[] data) throws IOException {
            // The buffer holds 16 header bytes plus the data. For example, push(3, 8, new byte[0])
            // writes exactly 16 bytes.
            socket.getOutputStream().write(ByteBuffer.allocate(16 + data.length).putInt(-21415431)
                    .putShort((short) module).putShort((short) cmd).putInt(2000).putInt(data.length).put(data).array());
        }

        /**
         * read() returns -1 only at end of stream, that is, when the app has closed its side. Any
         * bytes that arrive first, such as heartbeats, are read and discarded.
         */
        public boolean closedByApp() throws IOException {
            long deadline = System.currentTimeMillis() + 10000;
            while (System.currentTimeMillis() < deadline) {
                if (in.read() == -1) return true;
            }
            return false;
        }

        /**
         * Connects, accepts, and consumes the 1/1 login frame, so callers start just after login.
         */
        public void connect() throws IOException {
            NettyClient.getInstance().connect();
            accept();
            next(1, 1);
        }

        @Override
        public void close() throws IOException {
            // socket is still null if accept() was never called.
            if (socket != null) socket.close();
            server.close();
        }
    }

    private Link link;

    @Before
    public void setUp() throws Exception {
        Harness.reset();
        link = new Link();
    }

    @After
    public void tearDown() throws Exception {
        MainActivityTest.cleanUp();
        link.close();
    }

    /** Runs the location client's next fix (30 s later). */
    public static void nextFix() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // settle() gives the writes triggered by that fix time to reach the socket.
        Harness.settle();
    }

    /** The broadcasts with these actions from now on. */
    public static List<Intent> broadcasts(String... actions) {
        // The receiver stays registered for the rest of the test and appends each matching
        // broadcast as the main looper delivers it.
        List<Intent> received = new CopyOnWriteArrayList<>();
        IntentFilter filter = new IntentFilter();
        for (String action : actions) filter.addAction(action);
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, filter);
        return received;
    }

    @Test
    public void logsInListensSendsLocationAndHeartbeat() throws Exception {
        MainActivityTest.startMain();
        NettyClient.getInstance().connect();
        link.accept();
        ProtoBufModel.Login login = ProtoBufModel.Login.parseFrom(link.next(1, 1));
        // The three login fields are joined into one string so that a single assert shows all of
        // them.
        assertEquals("13800000001 2 tk", login.getMobile() + " " + login.getType() + " " + login.getToken());

        // An empty 1/1 push answers the login; the app replies by asking for a receipt order with
        // a 3/6 frame.
        link.push(1, 1, new byte[0]);
        ProtoBufModel.ReceiptOrder receipt = ProtoBufModel.ReceiptOrder.parseFrom(link.next(3, 6));
        assertEquals("tk 010", receipt.getToken() + " " + receipt.getCityCode());

        nextFix();
        ProtoBufModel.DriverLocation location = ProtoBufModel.DriverLocation.parseFrom(link.next(3, 1));
        assertEquals("010 39904200 116407400", location.getCityCode() + " " + location.getLatitude() + " " + location.getLongitude());
        // nothing read for 5 s: a heartbeat
        assertEquals(0, link.next(0, 2).length);
    }

    @Test
    public void pushedFramesOpenOrderCancelItAndForceOffline() throws Exception {
        MainActivityTest.startMain();
        List<Intent> received = broadcasts("ActionReceipt", "Action_Cancel_Order");
        link.connect();
        link.push(1, 1, new byte[0]);
        // The app must have answered the login before the order is pushed.
        link.next(3, 6);

        link.push(3, 5, ProtoBufModel.Order.newBuilder().setOrderId("DD1").setDriverMobile("13800000001")
                .setPassengerMobile("13900000009").build().toByteArray());
        // The pushed 3/5 order must produce exactly one "ActionReceipt" broadcast before the
        // started activity is checked.
        Harness.idleUntil(() -> received.size() == 1);
        Intent next = Harness.nextStarted();
        assertEquals("com.dalraro.options.main.NextActivity", next.getAction());
        assertEquals(1109, next.getIntExtra("POSITION", 0));
        assertEquals("DD1", ((Order) next.getParcelableExtra("Order")).getOrderId());
        // the receipt starts the trip in the location service: each fix now sends the trip location
        nextFix();
        ProtoBufModel.TripLocation trip = ProtoBufModel.TripLocation.parseFrom(link.next(3, 11));
        assertEquals("13900000009 2", trip.getMobile() + " " + trip.getType());

        link.push(3, 8, new byte[0]);
        Harness.idleUntil(() -> received.size() == 2);
        assertEquals("Action_Cancel_Order", received.get(1).getAction());

        // A pushed 1/3 frame must make the app close the socket from its side.
        link.push(1, 3, new byte[0]);
        assertTrue(link.closedByApp());
    }

    @Test
    public void failedConnectRetriesAfterThreeSeconds() throws Exception {
        MainActivityTest.startMain();
        // Closing the link first means the first connect attempt finds nothing listening on the
        // port.
        link.close();
        long start = System.currentTimeMillis();
        NettyClient.getInstance().connect();
        Thread.sleep(500);
        // The port is rebound after 500 ms, well before the retry, so the retried attempt is the
        // one that is accepted.
        link = new Link();
        link.accept();
        // 2500 ms leaves some tolerance below the three-second retry delay.
        assertTrue(System.currentTimeMillis() - start >= 2500);
        assertEquals("13800000001", ProtoBufModel.Login.parseFrom(link.next(1, 1)).getMobile());
    }
}
