// Stand-in for the app's protobuf socket server (not the real one): a Netty server on 127.0.0.1
// speaking varint32-length-delimited DuSyData messages (client → DuClientMom, server → DuMomClient),
// answering from StubData.
//
// Contract kept here:
// - LOGIN (username, password = the account and the password hash that the REST login returned in
//   UserDetail) → LOGINRETURN {result LOGINSUCCESS or LOGINFAIL, userid, loginid}.
// - HEART → HEART.
// - ONLINEPOS posflag 2 → DIVERT {msg: id = terminal id, cmd POSDATA, gps {hw_status (0x800 = ACC),
//   time yyyyMMddHHmmss, speed, angle, longitude and latitude in degrees × 3,600,000}, exdata.cust
//   [param 1 = odometer metres, 4 bytes big-endian; param 17 = stop moment yyyyMMddHHmmss, 8 bytes
//   big-endian, 0 while moving]} for every terminal of the user, right away and then every
//   PUSH_SECONDS, each advancing along its stored track with the clock. posflag 1 stops them.
// - SETTING cmd {id = terminal, cmd WARNING, custcmd 0x9202} (playback seek) → DIVERT msg {id =
//   terminal, cmd WARNING, custcmd 0x9202}.
// - Recording query, SETTING cmd {id = terminal id, cmd WARNING, custcmd 0x9205, param [channel as
//   1 byte (0 = all channels), start as 6-byte BCD yyMMddHHmmss, end as 6-byte BCD yyMMddHHmmss]}
//   → DIVERT msg {id = terminal id, cmd WARNING, custcmd 0x1205, param: one ParamData per stored
//   recording of the terminal that overlaps [start, end] and matches the channel: paramid = channel,
//   paramtype 4, paramlen 16, value = start 6-byte BCD yyMMddHHmmss + end 6-byte BCD yyMMddHHmmss +
//   file size in bytes as a 4-byte big-endian int}; no param when there is none.
package stubserver;

import com.google.protobuf.ByteString;
import com.velmevex.activity.protobuf.DuSyData.ClientId;
import com.velmevex.activity.protobuf.DuSyData.CommandId;
import com.velmevex.activity.protobuf.DuSyData.DuClientMom;
import com.velmevex.activity.protobuf.DuSyData.DuMomClient;
import com.velmevex.activity.protobuf.DuSyData.ExtraData;
import com.velmevex.activity.protobuf.DuSyData.GpsData;
import com.velmevex.activity.protobuf.DuSyData.LoginId;
import com.velmevex.activity.protobuf.DuSyData.ParamData;
import com.velmevex.activity.protobuf.DuSyData.TermMsg;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.protobuf.ProtobufDecoder;
import io.netty.handler.codec.protobuf.ProtobufEncoder;
import io.netty.handler.codec.protobuf.ProtobufVarint32FrameDecoder;
import io.netty.handler.codec.protobuf.ProtobufVarint32LengthFieldPrepender;
import stubserver.StubData.Fix;
import stubserver.StubData.Recording;
import stubserver.StubData.User;

final class SocketStub {
    static final int PUSH_SECONDS = 5;
    private static final DateTimeFormatter BCD_TIME = DateTimeFormatter.ofPattern("yyMMddHHmmss");

    private final StubData data;
    private final StubServers log;
    private final AtomicInteger loginIds = new AtomicInteger(), indexes = new AtomicInteger();
    private final EventLoopGroup boss = new NioEventLoopGroup(1), workers = new NioEventLoopGroup(2);
    private Channel channel;

    SocketStub(StubData data, StubServers log) {
        this.data = data;
        this.log = log;
    }

    int start(int port) throws InterruptedException {
        ServerBootstrap b = new ServerBootstrap().group(boss, workers).channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ch.pipeline().addLast(new ProtobufVarint32FrameDecoder(), new ProtobufDecoder(DuClientMom.getDefaultInstance()),
                                new ProtobufVarint32LengthFieldPrepender(), new ProtobufEncoder(), new Session());
                    }
                });
        channel = b.bind(InetAddress.getLoopbackAddress(), port).sync().channel();
        return ((InetSocketAddress) channel.localAddress()).getPort();
    }

    void stop() {
        channel.close().syncUninterruptibly();
        workers.shutdownGracefully(0, 1, TimeUnit.SECONDS).syncUninterruptibly();
        boss.shutdownGracefully(0, 1, TimeUnit.SECONDS).syncUninterruptibly();
    }

    /** One client connection. */
    private final class Session extends SimpleChannelInboundHandler<DuClientMom> {
        private User user;
        private ScheduledFuture<?> pushes;

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, DuClientMom m) {
            log.logSocket(m);
            switch (m.getType()) {
                case LOGIN:
                    user = data.login(m.getUsername().toStringUtf8(), m.getPassword().toStringUtf8());
                    ctx.writeAndFlush(DuMomClient.newBuilder().setType(ClientId.LOGINRETURN)
                            .setResult(user != null ? LoginId.LOGINSUCCESS : LoginId.LOGINFAIL)
                            .setUserid(user != null ? user.userID : 0).setLoginid(user != null ? loginIds.incrementAndGet() : 0).build());
                    break;
                case HEART:
                    ctx.writeAndFlush(DuMomClient.newBuilder().setType(ClientId.HEART).build());
                    break;
                case ONLINEPOS:
                    if (m.getPosflag() == 2 && user != null && pushes == null) {
                        pushes = ctx.executor().scheduleAtFixedRate(() -> push(ctx), 0, PUSH_SECONDS, TimeUnit.SECONDS);
                    } else if (m.getPosflag() == 1) {
                        stopPushes();
                    }
                    break;
                case SETTING:
                    if (user != null && m.getCmd().getCmd() == CommandId.WARNING) setting(ctx, m.getCmd());
                    break;
                default:
                    break;
            }
        }

        private void push(ChannelHandlerContext ctx) {
            long now = System.currentTimeMillis();
            long time = Long.parseLong(StubData.DIGITS.format(StubData.time(now)));
            for (int terminal : data.terminals(user)) {
                Fix f = data.at(terminal, now);
                if (f == null) continue;
                GpsData gps = GpsData.newBuilder().setHwStatus(f.status).setTime(time).setSpeed(f.speed).setAngle(f.angle)
                        .setLongitude((int) Math.round(f.lng * 3_600_000)).setLatitude((int) Math.round(f.lat * 3_600_000)).build();
                long stop = f.stopSince == 0 ? 0 : Long.parseLong(StubData.DIGITS.format(StubData.time(f.stopSince)));
                ExtraData extra = ExtraData.newBuilder()
                        .addCust(param(1, ByteBuffer.allocate(4).putInt((int) f.odo).array()))
                        .addCust(param(17, ByteBuffer.allocate(8).putLong(stop).array())).build();
                TermMsg msg = TermMsg.newBuilder().setId(terminal).setCmd(CommandId.POSDATA).setIndex(indexes.incrementAndGet() % 65535)
                        .setGps(gps).setExdata(extra).build();
                ctx.write(DuMomClient.newBuilder().setType(ClientId.DIVERT).setMsg(msg).build());
            }
            ctx.flush();
        }

        private void setting(ChannelHandlerContext ctx, TermMsg cmd) {
            TermMsg.Builder reply = TermMsg.newBuilder().setId(cmd.getId()).setCmd(CommandId.WARNING).setIndex(cmd.getIndex())
                    .setTotalpack(1).setCurrpack(1);
            if (cmd.getCustcmd() == 0x9202) {
                reply.setCustcmd(0x9202);
            } else if (cmd.getCustcmd() == 0x9205 && cmd.getParamCount() >= 3) {
                int channel = cmd.getParam(0).getValue().byteAt(0) & 0xff;
                LocalDateTime from = bcdTime(cmd.getParam(1).getValue()), to = bcdTime(cmd.getParam(2).getValue());
                reply.setCustcmd(0x1205);
                for (Recording r : data.recordings) {
                    LocalDateTime start = StubData.at(r.day, r.startTime), end = StubData.at(r.day, r.endTime);
                    if (r.terminal != cmd.getId() || channel != 0 && r.channel != channel || start.isAfter(to) || end.isBefore(from)) continue;
                    ByteBuffer value = ByteBuffer.allocate(16).put(bcd(start)).put(bcd(end)).putInt((int) r.size);
                    reply.addParam(ParamData.newBuilder().setParamid(r.channel).setParamtype(4).setParamlen(16)
                            .setValue(ByteString.copyFrom(value.array())));
                }
            } else {
                return;
            }
            ctx.writeAndFlush(DuMomClient.newBuilder().setType(ClientId.DIVERT).setMsg(reply).build());
        }

        private void stopPushes() {
            if (pushes != null) pushes.cancel(false);
            pushes = null;
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) {
            stopPushes();
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            ctx.close();
        }
    }

    private static ParamData param(int id, byte[] value) {
        return ParamData.newBuilder().setParamid(id).setParamtype(4).setParamlen(value.length).setValue(ByteString.copyFrom(value)).build();
    }

    /** yyMMddHHmmss as 6 bytes of two BCD digits each. */
    static byte[] bcd(LocalDateTime t) {
        String digits = BCD_TIME.format(t);
        byte[] out = new byte[6];
        for (int i = 0; i < 6; i++) out[i] = (byte) ((digits.charAt(2 * i) - '0') << 4 | (digits.charAt(2 * i + 1) - '0'));
        return out;
    }

    static LocalDateTime bcdTime(ByteString value) {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < 6; i++) digits.append((value.byteAt(i) >> 4) & 0xf).append(value.byteAt(i) & 0xf);
        return LocalDateTime.parse(digits, BCD_TIME);
    }
}
