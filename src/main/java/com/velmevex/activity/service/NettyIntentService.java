/*
 * Runs a Netty TCP client on the IntentService worker thread and reports whether the connection
 * attempt succeeded. Each handled intent supplies a Messenger under MAIN_MESSENGER, which is
 * wrapped in a ClientHandler that ends the pipeline. startNetty then connects to the configured
 * host and port and blocks until the channel closes. The service registers itself as the connect
 * listener, so operationComplete broadcasts a connect or disconnect intent. The event loop group
 * lives in a field so both the finally block of startNetty and onDestroy can shut it down, and
 * stopNetty nulls it so a second call does nothing.
 */
package com.velmevex.activity.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Messenger;
import android.util.Log;

import com.velmevex.activity.Constants;
import com.velmevex.activity.netty.ClientHandler;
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

import java.util.concurrent.TimeUnit;

public class NettyIntentService extends IntentService implements ChannelFutureListener {

    private static final String TAG = "NettyIntentService";

    /**
     * Created anew by each startNetty call and shared with stopNetty, which both the connect path
     * and onDestroy reach.
     */
    private EventLoopGroup group;
    private Messenger messenger;
    private ClientHandler clientHandler;
    private final String host = Constants.NETTY_HOST;
    private final int port = Constants.NETTY_PORT;

    public static final String MAIN_MESSENGER = "main_messenger";

    public NettyIntentService() {
        super("NettyIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null){
            // The caller must put a Messenger under MAIN_MESSENGER; it is wrapped before
            // connecting because initChannel adds this same handler to the pipeline.
            messenger = (Messenger) intent.getExtras().get(MAIN_MESSENGER);
            clientHandler = new ClientHandler(messenger);
            // Blocks until the connection closes; IntentService handles queued intents one at a
            // time on its worker thread, so later intents wait until then.
            startNetty();
        }
    }

    private void startNetty() {
        Bootstrap b = new Bootstrap();
        group = new NioEventLoopGroup();
        Log.d(TAG, "startNetty: 开始连接...");
        try {
            b.group(group);
            b.channel(NioSocketChannel.class);
            b.option(ChannelOption.SO_KEEPALIVE,true);
            b.option(ChannelOption.AUTO_READ,true);
            b.option(ChannelOption.TCP_NODELAY, true);

            b.remoteAddress(host, port);
            b.handler(new ChannelInitializer<NioSocketChannel>() {
                @Override
                protected void initChannel(NioSocketChannel ch) throws Exception {
                    ChannelPipeline pipeline = ch.pipeline();
                    // Reader idle after 60 s with no reads, writer idle after 30 s with no writes,
                    // all-idle disabled; the resulting idle events travel on to the later
                    // handlers.
                    pipeline.addLast(new IdleStateHandler(60, 30, 0L, TimeUnit.SECONDS));
                    // Inbound data passes through the next two handlers in order: this one splits
                    // the stream on varint32 length prefixes, then ProtobufDecoder parses each
                    // frame as DuMomClient, so it must come after the framer.
                    pipeline.addLast(new ProtobufVarint32FrameDecoder());
                    pipeline.addLast(new ProtobufDecoder(DuSyData.DuMomClient.getDefaultInstance()));
                    // Outbound messages run back through the pipeline, so ProtobufEncoder
                    // serializes first and this prepender then adds the varint32 length the peer's
                    // framer expects.
                    pipeline.addLast(new ProtobufVarint32LengthFieldPrepender());
                    pipeline.addLast(new ProtobufEncoder());
                    pipeline.addLast(clientHandler);
                }
            });

            // connect() is asynchronous; operationComplete runs once the attempt finishes, success
            // or not.
            ChannelFuture future = b.connect().addListener(this);
            // Holds the worker thread here until the channel closes, which keeps onHandleIntent
            // from returning while connected.
            future.channel().closeFuture().sync();
            Log.d(TAG, "startNetty: closeFuture().sync()关闭");
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            // Reached after a normal close or an interrupt, so the group is released in both
            // cases.
            stopNetty();
        }
    }

    @Override
    public void operationComplete(ChannelFuture future) throws Exception {
        if (future.isSuccess()){
            Log.d(TAG, "operationComplete: 连接成功");
            // Other components learn the outcome only through these two broadcast actions.
            this.sendBroadcast(new Intent("com.velmevex.activity.netty_connect"));
        }else {
            Log.d(TAG, "operationComplete: 连接失败");
            this.sendBroadcast(new Intent("com.velmevex.activity.netty_disconnect"));
        }

    }

    private void stopNetty() {
        if (group!=null){
            group.shutdownGracefully();
            // shutdownGracefully returns at once; clearing the field makes a repeat call from
            // onDestroy a no-op.
            group = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: ");
        // Releases the group if it is still set when the service is destroyed; otherwise stopNetty
        // does nothing.
        stopNetty();
    }

}
