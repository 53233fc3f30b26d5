/*
 * Last handler in the client pipeline. It reacts to decoded Response packets, to the channel going
 * active or inactive, to errors and to idle events. On activation it queues a login packet through
 * NettySendHelper. Certain cmd and module pairs in replies send a follow-up request, close the
 * client, or open a screen and send broadcasts about an order. Going inactive resets the state and
 * calls connect, and errors close the channel so that this path runs. A reader idle event queues a
 * heartbeat packet directly on the owning NettyClient.
 */
package com.dalraro.service.netty;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.jiongbull.jlog.JLog;
import com.dalraro.R;
import com.dalraro.pojo.general.ProtoData;
import com.dalraro.pojo.general.ProtoDateReq;
import com.dalraro.pojo.order.Order;
import com.dalraro.proto.ProtoBufModel;
import com.dalraro.service.LHApplication;
import com.dalraro.utils.SoundUtils;
import com.library.base.service.MobileApplication;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.timeout.IdleStateEvent;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NettyClientHandler extends SimpleChannelInboundHandler<Response> {

    private Map<ChannelHandlerContext, Integer> clientOvertimeMap = new ConcurrentHashMap<>();
    private final int MAX_OVERTIME = 20;
    private NettyClient nettyClient;

    public NettyClientHandler(NettyClient nettyClient) {
        this.nettyClient = nettyClient;
    }

    /**
     * Dispatches on cmd, then on module; pairs not listed here are ignored, and the state code is
     * only logged.
     */
    @Override
    protected void channelRead0(ChannelHandlerContext channelHandlerContext, Response response) throws Exception {
        Log.e("Base-Library", "---channelRead0---" + response.getCmd() + "---" + response.getModule() + "---" + response.getStateCode());

        switch (response.getCmd()) {
            case 1:
                switch (response.getModule()) {
                    case 1:
                        JLog.d("Base-Library", "---登录返回后发送开启听单---");
                        // Answer to the login reply: sends cmd 6, module 3 with the stored token
                        // and the city from the location service, which NettySendHelper turns into
                        // a ReceiptOrder message.
                        ProtoDateReq protoDateReq = new ProtoDateReq();
                        protoDateReq.setToken(MobileApplication.getInstance().getPreferences().getString("Token", ""));
                        protoDateReq.setCityCode(LHApplication.getInstance().getLocationService().getAMapLocation().getCityCode());
                        NettySendHelper.send((short) 6, (short) 3, protoDateReq);
                        break;
                }
                break;
            case 3:
                switch (response.getModule()) {
                    case 1:
                        JLog.d("Base-Library", "---强制下线---");
                        // Closes the whole client, so the sender stops and no reconnect follows.
                        nettyClient.close();
                        break;
                }
                break;
            case 5:
                switch (response.getModule()) {
                    case 3:
                        // The body is a protobuf Order. If the bytes do not parse, parseFrom
                        // throws, which reaches exceptionCaught and closes the channel.
                        ProtoBufModel.Order order = ProtoBufModel.Order.parseFrom(response.getData());
                        SoundUtils.playSoundByMedia(R.raw.driver_new_order);
                        // 有新订单
                        Intent toNextActivity = new Intent("com.dalraro.options.main.NextActivity");
                        Bundle toNextBundle = new Bundle();

                        // Only the order id and the two phone numbers are copied into the
                        // Parcelable that is passed on.
                        Order order1 = new Order();
                        order1.setOrderId(order.getOrderId());
                        order1.setDriverMobile(order.getDriverMobile());
                        order1.setPassengerMobile(order.getPassengerMobile());

                        toNextBundle.putParcelable("Order",order1);
                        toNextBundle.putInt("POSITION", 1109);

                        toNextActivity.putExtras(toNextBundle);
                        // Needed because the activity is started from the application context
                        // rather than from an activity.
                        toNextActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        LHApplication.getInstance().startActivity(toNextActivity);
                        Intent intent = new Intent("ActionReceipt");
                        intent.putExtra("Order",order1);
                        LHApplication.getInstance().sendBroadcast(intent);
                        break;
                }
                break;
            case 8:
                switch (response.getModule()) {
                    case 3:
                        // Both broadcasts go out for this one packet, in this order.
                        LHApplication.getInstance().sendBroadcast(new Intent("Action_Cancel_Order"));
                        LHApplication.getInstance().sendBroadcast(new Intent("ActionArrive"));
                        break;
                }
                break;
            case 9:
                switch (response.getModule()) {
                    case 3:
                        break;
                }
                break;
        }

    }

    /**
     * Runs when the connection drops, including after exceptionCaught closes it. Resetting the
     * state first lets connect pass its state check, and connect returns early if close has
     * already cleared bootstrap.
     */
    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        Log.e("Base-Library", "---channelInactive---重连回调---");
        nettyClient.setConnectState(NettyClient.DISCONNECTION);
        nettyClient.connect();
        super.channelInactive(ctx);
    }

    @Override
    public void channelRegistered(ChannelHandlerContext ctx) throws Exception {
        Log.e("Base-Library", "---channelRegistered---");
        super.channelRegistered(ctx);
    }

    /**
     * Sends the login, cmd 1 and module 1, with the stored phone, type 2 and token. It goes
     * through NettySendHelper, which queues on NettyClient.getInstance() rather than on this
     * handler's own client.
     */
    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        Log.e("Base-Library", "---channelActive---连接成功回调---");
        nettyClient.setConnectState(NettyClient.CONNECTED);
        ProtoDateReq protoDateReq = new ProtoDateReq();
        protoDateReq.setMobile(MobileApplication.getInstance().getPreferences().getString("Phone", ""));
        protoDateReq.setType(2);
        protoDateReq.setToken(MobileApplication.getInstance().getPreferences().getString("Token", ""));
        NettySendHelper.send((short) 1, (short) 1, protoDateReq);
        super.channelActive(ctx);
    }

    @Override
    public void channelUnregistered(ChannelHandlerContext ctx) throws Exception {
        Log.e("Base-Library", "---channelUnregistered---" + ctx.name());
        super.channelUnregistered(ctx);
    }

    /**
     * super passes the exception to the next handler; closing the channel afterwards triggers
     * channelInactive and a reconnect.
     */
    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        Log.e("Base-Library", "---exceptionCaught---网络异常---");
        super.exceptionCaught(ctx, cause);
        ctx.close();
    }

    /**
     * 定时发送心跳包
     */
    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) {

        // Only IdleStateEvent is handled, and super is not called, so other user events stop here.
        if (IdleStateEvent.class.isAssignableFrom(evt.getClass())) {

            //如果读通道处于空闲状态，说明没有接收到心跳命令
            IdleStateEvent event = (IdleStateEvent) evt;

            JLog.d("Base-Library", "客户端循环心跳监测发送: " + new Date() + "---" + event.state());

            switch (event.state()) {
                // Fired after 5 seconds without inbound data; queues cmd 2 with an empty ProtoBuf
                // message directly on this handler's client.
                case READER_IDLE:
                    JLog.d("Base-Library", "---userEventTriggered---read idle---");
                    ProtoData protoData = new ProtoData();
                    ProtoBufModel.ProtoBuf.Builder proto = ProtoBufModel.ProtoBuf.newBuilder();
                    protoData.setBuilder(proto);
                    protoData.setCmd((short) 2);
                    nettyClient.insertProtoData(protoData);
                    break;
                // The pipeline sets writer and all idle times to 0, so these two branches only log
                // if such events ever arrive.
                case WRITER_IDLE:
                    JLog.d("Base-Library", "---userEventTriggered---write idle---");
                    break;
                case ALL_IDLE:
                    JLog.d("Base-Library", "---userEventTriggered---all idle---");

                    break;
            }
        }
    }

    private void addUserOvertime(ChannelHandlerContext ctx) {
        int overtime = 0;
        if (clientOvertimeMap.containsKey(ctx)) {
            overtime = clientOvertimeMap.get(ctx);
        }
        clientOvertimeMap.put(ctx, ++overtime);
    }

}
