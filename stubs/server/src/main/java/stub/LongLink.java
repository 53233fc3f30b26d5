// Stands in for the backend's long connection: NettyClient's frames carrying the ProtoBufModel messages (login, listening, positions, order pushes).
package stub;

import com.dalraro.proto.ProtoBufModel;
import com.google.gson.JsonObject;
import com.google.protobuf.InvalidProtocolBufferException;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.ByteToMessageDecoder;
import io.netty.util.AttributeKey;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static stub.Backend.str;

/**
 * Request frame: int header, short module, short cmd, int length, data.
 * Reply frame: int header, short module, short cmd, int stateCode, int length, data.
 */
public class LongLink extends ByteToMessageDecoder {

    static final int HEADER = -21415431;
    static final AttributeKey<String> PHONE = AttributeKey.valueOf("phone");
    /** driver phone -> its logged-in connection */
    static final Map<String, Channel> channels = new HashMap<>();

    static void start(int port) throws InterruptedException {
        new ServerBootstrap().group(new NioEventLoopGroup(1), new NioEventLoopGroup(1))
                .channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ch.pipeline().addLast(new LongLink());
                    }
                })
                .bind("127.0.0.1", port).sync();
    }

    static boolean online(String phone) {
        return channels.containsKey(phone) && channels.get(phone).isActive();
    }

    /** module 3: cmd 5 a new order for the driver, cmd 8 its cancellation by the passenger */
    static void push(String phone, int cmd, JsonObject order) {
        if (!online(phone)) return;
        send(channels.get(phone), 3, cmd, ProtoBufModel.Order.newBuilder().setOrderId(str(order, "orderId"))
                .setDriverMobile(str(order, "driverMobile")).setPassengerMobile(str(order, "passengerMobile")).build().toByteArray());
    }

    static void send(Channel ch, int module, int cmd, byte[] data) {
        ByteBuf buf = ch.alloc().buffer(16 + data.length);
        buf.writeInt(HEADER).writeShort(module).writeShort(cmd).writeInt(2000).writeInt(data.length).writeBytes(data);
        ch.writeAndFlush(buf);
    }

    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception {
        while (in.readableBytes() >= 12) {
            in.markReaderIndex();
            if (in.readInt() != HEADER) {
                // 包头不匹配，跳过一个字节继续查找
                in.resetReaderIndex();
                in.skipBytes(1);
                continue;
            }
            short module = in.readShort(), cmd = in.readShort();
            int length = in.readInt();
            if (in.readableBytes() < length) {
                in.resetReaderIndex();
                return;
            }
            byte[] data = new byte[length];
            in.readBytes(data);
            synchronized (Backend.LOCK) {
                handle(ctx.channel(), module, cmd, data);
            }
        }
    }

    private void handle(Channel ch, int module, int cmd, byte[] data) throws InvalidProtocolBufferException {
        String phone = ch.attr(PHONE).get();
        if (module != 0) System.out.println("[long] " + (phone == null ? ch.remoteAddress() : phone) + " module " + module + " cmd " + cmd);
        if (module == 1 && cmd == 1) {
            ProtoBufModel.Login login = ProtoBufModel.Login.parseFrom(data);
            JsonObject d = Backend.drivers.stream()
                    .filter(x -> !login.getToken().isEmpty() && str(x, "token").equals(login.getToken())).findFirst().orElse(null);
            if (d == null) {
                ch.close();
                return;
            }
            phone = str(d, "DriverPhone");
            ch.attr(PHONE).set(phone);
            Channel old = channels.put(phone, ch);
            if (old != null && old != ch && old.isActive()) {
                // 同一司机再次登录，旧连接被挤下线
                ByteBuf buf = old.alloc().buffer(16);
                buf.writeInt(HEADER).writeShort(1).writeShort(3).writeInt(2000).writeInt(0);
                old.writeAndFlush(buf).addListener(ChannelFutureListener.CLOSE);
            }
            send(ch, 1, 1, new byte[0]);
            return;
        }
        if (module == 0 && cmd == 2) {
            send(ch, 0, 2, new byte[0]);
            return;
        }
        if (phone == null || module != 3) return;
        JsonObject d = Backend.byPhone(phone);
        switch (cmd) {
            case 6: {
                ProtoBufModel.ReceiptOrder receipt = ProtoBufModel.ReceiptOrder.parseFrom(data);
                Backend.listen(d, receipt.getCityCode());
                break;
            }
            case 1:
            case 3:
            case 10: {
                ProtoBufModel.DriverLocation location = ProtoBufModel.DriverLocation.parseFrom(data);
                if (!location.getCityCode().isEmpty()) d.addProperty("city", location.getCityCode());
                Backend.move(d, Backend.activeOrder(phone), Backend.coord(location.getLatitude()), Backend.coord(location.getLongitude()));
                Backend.dispatch();
                break;
            }
            case 9: {
                ProtoBufModel.Depart depart = ProtoBufModel.Depart.parseFrom(data);
                Backend.move(d, Backend.activeOrder(phone), Backend.coord(depart.getLatitude()), Backend.coord(depart.getLongitude()));
                break;
            }
            case 11: {
                ProtoBufModel.TripLocation trip = ProtoBufModel.TripLocation.parseFrom(data);
                Backend.move(d, Backend.activeOrder(phone), Backend.coord(trip.getLatitude()), Backend.coord(trip.getLongitude()));
                break;
            }
        }
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        synchronized (Backend.LOCK) {
            channels.remove(ctx.channel().attr(PHONE).get(), ctx.channel());
        }
        super.channelInactive(ctx);
    }
}
