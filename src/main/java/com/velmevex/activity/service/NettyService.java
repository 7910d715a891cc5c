/*
 * Keeps one TCP connection open from an Android bound service to a fixed host and port, sending
 * and receiving length-prefixed protobuf messages through a Netty pipeline. initConnect builds the
 * connection and blocks its calling thread until the channel closes, while operationComplete
 * records whether connecting succeeded and, on failure, starts a retry on a new thread. A single
 * ClientHandler created in onCreate sits at the end of every pipeline; the add, remove, set and
 * send methods all pass straight to it. Unbinding calls shutdown, which closes the channel and so
 * lets the blocked initConnect return.
 */
package com.velmevex.activity.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.google.protobuf.ByteString;
import com.velmevex.activity.Constants;
import com.velmevex.activity.netty.ClientHandler;
import com.velmevex.activity.netty.DivertMsg;
import com.velmevex.activity.netty.LoginReturnMsg;
import com.velmevex.activity.netty.PosDataMsg;
import com.velmevex.activity.protobuf.DuSyData;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.protobuf.ProtobufDecoder;
import io.netty.handler.codec.protobuf.ProtobufEncoder;
import io.netty.handler.codec.protobuf.ProtobufVarint32FrameDecoder;
import io.netty.handler.codec.protobuf.ProtobufVarint32LengthFieldPrepender;
import io.netty.handler.timeout.IdleStateHandler;
import io.netty.util.internal.logging.InternalLoggerFactory;
import io.netty.util.internal.logging.JdkLoggerFactory;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class NettyService extends Service implements ChannelFutureListener {
    private static final String TAG = "NettyService";

    private static final String host = "iot.example";
    private static final int port = 10087;

    private NioSocketChannel channel;
    private NettyServiceBinder mBinder = new NettyServiceBinder();
    private ClientHandler clientHandler;
    private boolean isConnect = false;

    /**
     * Handed out by onBind so that a client in the same process can call the service's methods
     * directly.
     */
    public class NettyServiceBinder extends Binder {
        public NettyService getService() {
            return NettyService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate: ");
        // Created once per service instance and added to the pipeline of every new connection, so
        // messages registered before or between reconnects are held by the same object.
        clientHandler = new ClientHandler(this);
        // Routes Netty's internal logging through java.util.logging.
        InternalLoggerFactory.setDefaultFactory(JdkLoggerFactory.INSTANCE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind: ");
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand: ");
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Returns at once while isConnect is true. Otherwise the call does not return until the
     * channel closes or the wait is interrupted, so it should not run on the main thread.
     */
    public void initConnect() {
        Log.d(TAG, "initConnect: isConnect:"+ isConnect);
        if (isConnect) {
            return;
        }

        Bootstrap bootstrap = new Bootstrap();
        // A new event loop group is made on every attempt and shut down in the finally block, so
        // failed or closed connections do not leave threads behind.
        EventLoopGroup group = new NioEventLoopGroup();

        Log.d(TAG, "init: 开始连接...");
        try {
            bootstrap.group(group);//设置线程组
            bootstrap.channel(NioSocketChannel.class);//设置channel
            bootstrap.option(ChannelOption.SO_KEEPALIVE, true);//长连接
            bootstrap.option(ChannelOption.AUTO_READ, true);
            bootstrap.option(ChannelOption.TCP_NODELAY, true);//禁用Nagle算法
            bootstrap.remoteAddress(host, port);
            bootstrap.handler(new ChannelInitializer<NioSocketChannel>() {
                protected void initChannel(NioSocketChannel channel) throws Exception {
                    // Stores the channel so that shutdown can reach the live connection later.
                    NettyService.this.channel = channel;
                    ChannelPipeline pipeline = NettyService.this.channel.pipeline();
                    //读,写空闲时间
                    pipeline.addLast(new IdleStateHandler(60, 30, 0L, TimeUnit.SECONDS));
                    // uint32_t mode protobuf的长度编码
                    pipeline.addLast(new ProtobufVarint32FrameDecoder());
                    //解码关联保存协议
                    pipeline.addLast(new ProtobufDecoder(DuSyData.DuMomClient.getDefaultInstance()));

                    // 设置包的大小以发送字节进行编码
                    pipeline.addLast(new ProtobufVarint32LengthFieldPrepender());
                    pipeline.addLast(new ProtobufEncoder());
                    // Inbound bytes pass from the idle handler through framing and decoding into
                    // DuMomClient objects before reaching clientHandler. Outbound messages written
                    // from clientHandler run back toward the head, first encoded by
                    // ProtobufEncoder and then given a varint length prefix.
                    pipeline.addLast(clientHandler);
                }
            });

            ChannelFuture channelFuture = bootstrap.connect();
            // The listener fires once connecting finishes, before the close wait below can return.
            channelFuture.addListener(this);
            // When connecting fails the channel is closed, so this wait also ends on failure.
            channelFuture.channel().closeFuture().sync();

            // Reached once the connection closes, so a later initConnect call may connect again.
            isConnect = false;
            Log.d(TAG, "init: closeFuture().sync()关闭");
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            group.shutdownGracefully();
        }

    }

    @Override
    public void operationComplete(ChannelFuture future) throws Exception {
        if (!future.isSuccess()) {
            isConnect = false;
            Log.d(TAG, "operationComplete: 连接服务端失败....");
            Log.d(TAG, "operationComplete:10秒后netty重新连接... ");
            // The retry waits 1000 ms and then calls initConnect on this new thread, which then
            // blocks there for the life of the new connection.
            new Thread(() -> {
                try {
                    Thread.sleep(1000);
                    initConnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }).start();
        } else {
            isConnect = true;
            Log.d(TAG, "operationComplete: 连接成功!");
        }
    }


    /**
     * The registration and removal methods below only forward to clientHandler.
     */
    public void setLoginReturnMsg(LoginReturnMsg msg) {
        clientHandler.setLoginReturnMsg(msg);
    }

    public void addPosDataMsg(PosDataMsg msg) {
        clientHandler.addPosDataMsg(msg);
    }

    public void removePosDataMsg(PosDataMsg msg) {
        clientHandler.removePosDataMsg(msg);
    }

    public void addDivertMsg(DivertMsg msg) {
        clientHandler.addDivertMsg(msg);
    }

    public void removeDivertMsg(DivertMsg msg) {
        clientHandler.removeDivertMsg(msg);
    }

    public void loginTerm() {
        // Without a logged-in user no message is built or sent.
        if (Constants.userDetail == null) {
            return;
        }
        String username = Constants.userDetail.getAccount();
        String password = Constants.userDetail.getPassword();
        Log.d(TAG, "loginTerm: " + username);
        // Both the account and password must be non-null and non-empty. Otherwise the method
        // returns without sending anything.
        if (username != null && password != null && !"".equals(password) && !"".equals(username)) {
            DuSyData.DuClientMom.Builder client = DuSyData.DuClientMom.newBuilder();
            String comId = "1.3.6.1.4.1.15.3.1";
            // Strings are turned into bytes with the platform default charset.
            client.setApid(ByteString.copyFrom(comId.getBytes()));
            client.setType(DuSyData.ClientId.LOGIN);
            client.setIndex(11);
            client.setUsername(ByteString.copyFrom(username.getBytes()));
            client.setPassword(ByteString.copyFrom(password.getBytes()));
            client.setCode(ByteString.copyFrom("1234".getBytes()));
            client.setLineid(300);

            sendProtobuf(client.build());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: ");
    }

    public void shutdown() {
        try {
            if (channel != null) {
                // The handler is removed before the disconnect so that it gets none of the events
                // the disconnect causes. If shutdown runs again after the handler is gone, the
                // exception from remove is caught and printed.
                channel.pipeline().remove(clientHandler);
                channel.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendProtobuf(DuSyData.DuClientMom msg) {
        clientHandler.sendProtobuf(msg);
    }

    public void sendCmd8201(int type) {
        clientHandler.sendCmd8201(type);
    }

    /**
     * Returns whatever value clientHandler gives back.
     */
    public int send_WARNING(int cmd, int sindex, List<DuSyData.ParamData> param_list){
        return clientHandler.send_WARNING(cmd, sindex, param_list);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.i(TAG, "Service is  onUnbind" );
        // Closing the channel here is what releases the close wait in initConnect.
        shutdown();
        return super.onUnbind(intent);
    }
}
