/*
 * Netty inbound handler for the connection to the term server. When the channel becomes active it
 * publishes its context to TermMsgUtl and sends a LOGIN request, then routes each decoded
 * DuMomClient reply to the listeners registered in TermMsgUtl. A login reply is stored, handed to
 * the login listener and, on success, followed by an ONLINEPOS message. A read timeout closes the
 * channel, any other idle state sends a HEART, and when the channel goes inactive the shared
 * context is cleared and the Messenger is asked to restart the service.
 */
package com.velmevex.activity.netty;

import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import com.google.protobuf.ByteString;
import com.velmevex.activity.Constants;
import com.velmevex.activity.MainActivity;
import com.velmevex.activity.protobuf.DuSyData.ClientId;
import com.velmevex.activity.protobuf.DuSyData.CommandId;
import com.velmevex.activity.protobuf.DuSyData.DuClientMom;
import com.velmevex.activity.protobuf.DuSyData.DuMomClient;
import com.velmevex.activity.protobuf.DuSyData.LoginId;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;
import io.netty.util.ReferenceCountUtil;

/**
 * 客户端处理类
 */
@ChannelHandler.Sharable //标识可以被多个Channel安全地共享
public class ClientHandler extends ChannelInboundHandlerAdapter {

    private final static String TAG = "ClientHandler";
    /**
     * Last login reply received; setONLINEPOS and stopONLINEPOS read its user and login ids and
     * send nothing unless its result is LOGINSUCCESS.
     */
    private DuMomClient duMomClientLogin;
    /**
     * Context of the active channel, set in channelActive and used by sendProtobuf; it is null
     * until the first connection, so earlier sends are dropped.
     */
    private ChannelHandlerContext ctx;
    /**
     * 自定义消息回调
     */
    private Messenger messenger;

    /**
     * The messenger may be null, in which case a disconnect is only logged and no restart message
     * is sent.
     */
    public ClientHandler(Messenger messenger){
        this.messenger = messenger;
    }


    //通道就绪事件
    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        //传递通道就绪事件给下一个handler
        super.channelActive(ctx);
        Log.d(TAG, "channelActive: 连接成功");

        //获取上下文对象
        this.ctx = ctx;
        // Publishing the context lets TermMsgUtl's static senders write to this channel;
        // channelInactive clears it again.
        TermMsgUtl.ctx = ctx;

        //连接成功直接登录term
        loginTerm();
    }
    //通道读取事件
    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        // The finally block releases msg on every path, including the non-DuMomClient case and
        // exceptions, which are printed rather than passed down the pipeline.
        try{
            if(msg instanceof DuMomClient){
                DuMomClient duMomClient = (DuMomClient) msg;
                switch (duMomClient.getType()) {
                    case HEART:
                        break;
                    case LOGINRETURN:
                        Log.d("ClientHandler", "channelRead: 登录term成功" + duMomClient.getResult());
                        // Without a registered login listener the reply is not stored, so
                        // send_WARNING keeps returning -1 and no ONLINEPOS is sent.
                        if (TermMsgUtl.loginReturnMsg != null) {
                            TermMsgUtl.duMomClientLogin = duMomClient;
                            this.duMomClientLogin = duMomClient;
                            TermMsgUtl.loginReturnMsg.loginReturn(duMomClient);
                            // Must run after duMomClientLogin is assigned above, since it reads
                            // the user and login ids from that field.
                            setONLINEPOS();

                        }
                        break;
                    case DIVERT:

                        // Every DIVERT reply reaches all divert listeners first; replies whose
                        // command is POSDATA or ANS_POS then also go to every position listener.
                        for (DivertMsg tmpDivertMsg : TermMsgUtl.divertMsgList) {
                            tmpDivertMsg.onDivertMsg(duMomClient);
                        }
                        CommandId commandId = duMomClient.getMsg().getCmd();

                        if (commandId != null) {
                            switch (commandId) {
                                case POSDATA:
                                case ANS_POS:
                                    for (PosDataMsg tmpPosDataMsg : TermMsgUtl.posDataMsgList) {
                                        tmpPosDataMsg.posData(duMomClient);
                                    }
                                    break;
                                default:

                                    break;
                            }
                        }
                        break;

                    default:
                        Log.d(TAG, "channelRead: 未处理协议类型" + duMomClient.getType());
                }
            }else {
                Log.d(TAG, "channelRead: 收到非法数据:" + msg);
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            ReferenceCountUtil.release(msg);
        }
    }
    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        super.userEventTriggered(ctx, evt);
        //读超时则关闭连接，否则发送心跳包
        if (evt instanceof IdleStateEvent) {
            IdleStateEvent event = (IdleStateEvent) evt;

            Log.d(TAG, "userEventTriggered: " + event.state());
            // READER_IDLE means nothing arrived from the server in time; closing the channel makes
            // Netty call channelInactive, which sends the restart message. WRITER_IDLE and
            // ALL_IDLE both take the heartbeat branch.
            if (IdleState.READER_IDLE.equals(event.state())) {
                Log.d(TAG, "userEventTriggered: 读取服务端消息超时");
                ctx.channel().close();
            } else {
                Log.d(TAG, "userEventTriggered: 写超时");
                this.sendHEART();//发送心跳
            }
        }
    }

    /**
     * 断开连接事件
     * @param ctx
     * @throws Exception
     */
    //在断开连接的时候会回调下面方法
    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        super.channelInactive(ctx);
        Log.d(TAG, "channelInactive: 连接断开");
        if(messenger != null){
            Message msg = new Message();
            msg.what = MainActivity.msgReStartNettyService;
            //向外送断开连接消息
            messenger.send(msg);
        }
        // Clearing the shared context makes TermMsgUtl senders drop messages instead of writing to
        // a closed channel.
        TermMsgUtl.ctx = null;


    }

    private void loginTerm(){
        if (Constants.userDetail == null)
            return;
        String userName= Constants.userDetail.getAccount();
        String password= Constants.userDetail.getPassword();
        Log.d(TAG, "loginTerm: " + userName);
        // Login is skipped when account or password is null or empty; the connection then stays
        // open without logging in.
        if (userName != null && password != null && !"".equals(password)  && !"".equals(userName)) {
            DuClientMom.Builder duClientMomBuilder = DuClientMom.newBuilder();
            duClientMomBuilder.setApid(ByteString.copyFrom(TermMsgUtl.APPID.getBytes()));
            duClientMomBuilder.setType(ClientId.LOGIN);
            duClientMomBuilder.setIndex(11);
            duClientMomBuilder.setUsername(ByteString.copyFrom(userName.getBytes()));
            duClientMomBuilder.setPassword(ByteString.copyFrom(password.getBytes()));
            duClientMomBuilder.setCode(ByteString.copyFrom("1234".getBytes()));
            duClientMomBuilder.setLineid(300);
            DuClientMom protobuf = duClientMomBuilder.build();

            sendProtobuf(protobuf);
        }
    }
    /**
     * 发送HEART
     *
     */
    private void sendHEART() {
        DuClientMom.Builder duClientMomBuilder = DuClientMom.newBuilder();
        duClientMomBuilder.setApid(ByteString.copyFrom(TermMsgUtl.APPID.getBytes()));
        duClientMomBuilder.setType(ClientId.HEART);
        duClientMomBuilder.setIndex(11);
        duClientMomBuilder.setLineid(300);
        DuClientMom protobuf = duClientMomBuilder.build();

        this.sendProtobuf(protobuf);
    }

    /**
     * Writes through the context saved in channelActive; before any connection it silently does
     * nothing.
     */
    public void sendProtobuf(DuClientMom duClientMom){
        ChannelHandlerContext ctx = this.ctx;
        if(ctx != null){
            ctx.writeAndFlush(duClientMom);
        }
    }

    private void setONLINEPOS(){
        // Sends ONLINEPOS with posflag 2 using the ids from the stored login reply; returns
        // without sending unless that reply reports LOGINSUCCESS.
        if (this.duMomClientLogin == null || duMomClientLogin.getResult() != LoginId.LOGINSUCCESS) return;
        DuClientMom.Builder msg = DuClientMom.newBuilder();
        msg.setApid(ByteString.copyFrom(TermMsgUtl.APPID.getBytes()));
        msg.setType(ClientId.ONLINEPOS);
        msg.setIndex(11);
        msg.setUserid(duMomClientLogin.getUserid());
        msg.setPosflag(2);
        msg.setLoginid(duMomClientLogin.getLoginid());

        DuClientMom protobuf = msg.build();

        sendProtobuf(protobuf);
    }
    /**
     * Same message as setONLINEPOS but with posflag 1, under the same login-success guard.
     */
    public void stopONLINEPOS(){
        if (this.duMomClientLogin == null || duMomClientLogin.getResult() != LoginId.LOGINSUCCESS) return;
        DuClientMom.Builder msg = DuClientMom.newBuilder();
        msg.setApid(ByteString.copyFrom(TermMsgUtl.APPID.getBytes()));
        msg.setType(ClientId.ONLINEPOS);
        msg.setIndex(11);
        msg.setUserid(duMomClientLogin.getUserid());
        msg.setPosflag(1);
        msg.setLoginid(duMomClientLogin.getLoginid());

        DuClientMom protobuf = msg.build();

        sendProtobuf(protobuf);
    }
}
