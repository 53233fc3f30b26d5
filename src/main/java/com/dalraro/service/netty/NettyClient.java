/*
 * Keeps one TCP connection to the server, plus a background sender for it. Packets are queued with
 * insertProtoData and taken by the send thread, which turns each into a Request and writes it to
 * the channel. That channel's pipeline adds an idle timer, the response decoder, the request
 * encoder and NettyClientHandler. connectState moves from DISCONNECTION to CONNECTING in connect,
 * then to CONNECTED when the connect future succeeds or the handler sees the channel go active. A
 * failed attempt is retried after 3 seconds until close sets flag to false. close stops the
 * sender, closes the channel, shuts down the event loop group and drops the shared instance.
 */
package com.dalraro.service.netty;

import android.util.Log;

import com.google.protobuf.Message;
import com.dalraro.pojo.general.ProtoData;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoop;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.timeout.IdleStateHandler;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

public class NettyClient {

    /**
     * Values of connectState; connect only starts an attempt from DISCONNECTION.
     */
    public static final int DISCONNECTION = 0;
    public static final int CONNECTING = 1;
    public static final int CONNECTED = 2;
    /**
     * Reader idle time in seconds for the IdleStateHandler; after this long with no inbound data
     * the handler queues a heartbeat.
     */
    private static final int TIMEOUT = 5;
    private static NettyClient nettyClient = null;

    private String ip = ConstantValue.IP;
    private int port = ConstantValue.PORT;
    private EventLoopGroup group = null;
    private Bootstrap bootstrap = null;
    private ChannelFuture channelFuture = null;
    /**
     * Bounded to 5000 packets; once it is full, offer in insertProtoData returns false and the
     * packet is dropped.
     */
    private ArrayBlockingQueue<ProtoData> sendQueue = new ArrayBlockingQueue<>(5000);
    private boolean sendFlag = true;
    /**
     * Created once per client and started in init; a Thread cannot be started twice, so after
     * close a new NettyClient is needed to send again.
     */
    private SendThread sendThread = new SendThread();
    private int connectState = DISCONNECTION;
    /**
     * Cleared by close, so a reconnect already scheduled after a failed attempt does nothing.
     */
    private boolean flag = true;
    private int index;

    private NettyClient() {
        init();
    }

    public NettyClient(int index){
        this.index = index;
        init();
    }

    /**
     * Creates the shared client on first use, and again after close has cleared it; clients made
     * with the index constructor are never returned here.
     */
    public static NettyClient getInstance() {
        if (nettyClient == null) {
            nettyClient = new NettyClient();
        }
        return nettyClient;
    }

    private void init() {

        setConnectState(DISCONNECTION);

        bootstrap = new Bootstrap();
        // 配置客户端NIO线程组
        group = new NioEventLoopGroup();
        bootstrap.group(group);
        bootstrap.channel(NioSocketChannel.class);
        bootstrap.option(ChannelOption.TCP_NODELAY, true);
        bootstrap.option(ChannelOption.SO_KEEPALIVE, true);

        bootstrap.handler(new ChannelInitializer<SocketChannel>() {
            @Override
            protected void initChannel(SocketChannel socketChannel) {
                // 连接前就记下通道：连接快于 connect() 加上监听时，channelActive 发出的登录包也能写出
                channelFuture = socketChannel.newSucceededFuture();
                ChannelPipeline pipeline = socketChannel.pipeline();
                // Only reader idle is timed: writer and all idle times of 0 turn those events off.
                pipeline.addLast(new IdleStateHandler(TIMEOUT, 0, 0, TimeUnit.SECONDS));
                pipeline.addLast(new ResponseDecoder());
                pipeline.addLast(new RequestEncoder());
                pipeline.addLast(new NettyClientHandler(NettyClient.this));
            }
        });

        // The sender runs from construction, before any connection exists; packets taken while no
        // channel is recorded are discarded.
        startSendThread();
    }

    public void close() {
        stopSendThread();

        if (channelFuture != null) {
            channelFuture.channel().closeFuture();
            channelFuture.channel().close();
            channelFuture = null;
        }

        if (group != null) {
            group.shutdownGracefully();
            group = null;
            nettyClient = null;
            bootstrap = null;
        }

        setConnectState(DISCONNECTION);
        flag = false;
    }

    /**
     * 插入待发送数据
     */
    public void insertProtoData(ProtoData protoData) {
        sendQueue.offer(protoData);
    }

    private void stopSendThread() {
        // Pending packets are thrown away. Clearing sendFlag before the interrupt lets the loop
        // end when take is interrupted.
        sendQueue.clear();
        sendFlag = false;
        sendThread.interrupt();
    }

    private void startSendThread() {
        sendQueue.clear();
        sendFlag = true;
        sendThread.start();
    }

    private class SendThread extends Thread {

        @Override
        public void run() {
            while (sendFlag) {
                try {
                    // Blocks until a packet is queued.
                    ProtoData protoData = sendQueue.take();
                    // close() 可能在别的线程把 channelFuture 置空，取一次再用
                    ChannelFuture f = channelFuture;
                    if (f != null && protoData != null) {
                        Request request = new Request();
                        request.setModule(protoData.getModule());
                        request.setCmd(protoData.getCmd());
                        // The builder is built here on the send thread, so its fields are read at
                        // send time rather than when the packet was queued.
                        Message.Builder builder = (Message.Builder) protoData.getBuilder();
                        byte[] data = builder.build().toByteArray();
                        request.setData(data);
                        f.channel().writeAndFlush(request).addListener(new ChannelFutureListener() {
                            @Override
                            public void operationComplete(ChannelFuture future) throws Exception {
                                Log.e("CMD---", "长连接发送心跳包" + future.isSuccess());
                            }
                        });
                        Log.e("CMD---", "---发送ProtoData---Cmd---" +request.getCmd()+ "---Module---" + request.getModule());
                    }
                } catch (InterruptedException e) {
                    sendThread.interrupt();
                }
            }
        }
    }

    public void connect() {
        // Returns without connecting when no host is set, when an attempt or connection is already
        // in place, or when close has cleared bootstrap.
        if (ip == null || "".equals(ip)) {
            return;
        }

        if (getConnectState() != DISCONNECTION) {
            return;
        }

        if (bootstrap == null) {
            return;
        }

        // Set before connecting so that a second call during the attempt returns at the state
        // check.
        setConnectState(CONNECTING);
        bootstrap.connect(ip, port).addListener(listener);
    }

    private ChannelFutureListener listener = new ChannelFutureListener() {
        @Override
        public void operationComplete(ChannelFuture channelFuture) {
            if (channelFuture.isSuccess()) {
                // Replaces the channel recorded by initChannel with the connected one.
                NettyClient.this.channelFuture = channelFuture;
                setConnectState(CONNECTED);
            } else {
                setConnectState(DISCONNECTION);

                // 连接失败后3秒重连
                EventLoop eventLoop = channelFuture.channel().eventLoop();
                eventLoop.schedule(new Runnable() {
                    @Override
                    public void run() {
                        if (flag) {
                            NettyClient.this.connect();
                        }
                    }
                }, 3, TimeUnit.SECONDS);
            }
        }
    };

    public void setConnectState(int connectState) {
        this.connectState = connectState;
        Log.e("Base-Library","connectState---"+connectState);
    }

    public int getConnectState() {
        return connectState;
    }

    public void setIpAndPort(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    public int getIndex() {
        return index;
    }
}
