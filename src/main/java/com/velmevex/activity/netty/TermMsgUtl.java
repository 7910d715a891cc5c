/*
 * Static hub shared with ClientHandler: it holds the active channel context and the latest login
 * reply, keeps the listener lists and the single login listener that ClientHandler notifies, and
 * builds WARNING commands sent as SETTING messages. ClientHandler sets ctx when the channel
 * becomes active and clears it when it goes inactive, so sends here are silently dropped while no
 * connection is up. send_WARNING also needs a stored login reply, from which it takes the user and
 * login ids.
 */
package com.velmevex.activity.netty;

import com.google.protobuf.ByteString;
import com.velmevex.activity.protobuf.DuSyData.ClientId;
import com.velmevex.activity.protobuf.DuSyData.CommandId;
import com.velmevex.activity.protobuf.DuSyData.DuClientMom;
import com.velmevex.activity.protobuf.DuSyData.DuMomClient;
import com.velmevex.activity.protobuf.DuSyData.ParamData;
import com.velmevex.activity.protobuf.DuSyData.TermMsg;

import io.netty.channel.ChannelHandlerContext;

import java.util.ArrayList;
import java.util.List;

public class TermMsgUtl {
    public static final String APPID = "1.3.6.1.4.1.15.3.1";
    public static  final String netty_connect = "com.velmevex.activity.netty_connect";
    public static  final String netty_disconnect = "com.velmevex.activity.netty_disconnect";

    static public ChannelHandlerContext ctx;
    static public DuMomClient duMomClientLogin;
    /**
     * Plain ArrayLists iterated by ClientHandler on each matching reply; register and unregister
     * through the add and remove methods, and removing a listener never added does nothing.
     */
    public static List<PosDataMsg> posDataMsgList = new ArrayList<>();

    public static void addPosDataMsg(PosDataMsg posDataMsg){
        posDataMsgList.add(posDataMsg);
    }
    public static void removePosDataMsg(PosDataMsg posDataMsg){
        posDataMsgList.remove(posDataMsg);
    }

    public static List<DivertMsg> divertMsgList = new ArrayList<>();
    public static void addDivertMsg(DivertMsg divertMsg){
        divertMsgList.add(divertMsg);
    }
    public static void removeDivertMsg(DivertMsg divertMsg){
        divertMsgList.remove(divertMsg);
    }

    public static LoginReturnMsg loginReturnMsg;
    /**
     * Only one login listener is kept; each call replaces the previous one, and ClientHandler
     * ignores login replies while it is null.
     */
    public void setLoginReturnMsg(LoginReturnMsg loginReturnMsg){
        TermMsgUtl.loginReturnMsg = loginReturnMsg;
    }



    public void sendProtobuf(DuClientMom duClientMom){
        ChannelHandlerContext ctx = TermMsgUtl.ctx;
        if(ctx != null){
            ctx.writeAndFlush(duClientMom);
        }
    }


    /**
     * 以SETTING类型发送WARNING指令，返回本次消息序号，未登录时返回-1
     */


    public static int termMsgIndex = 2000;
    /**
     * The index sent is the counter modulo 65535, so it stays in 0..65534: from the start value
     * 2000 the first call sends and returns 2000, and a counter of 65535 sends 0. The counter
     * advances on each call past the login check, even when no channel is up and nothing is
     * written.
     */
    public static int send_WARNING(int lineId, int custCmd, List<ParamData> params) {
        if (duMomClientLogin == null) return -1;

        TermMsg.Builder termMsgBuilder = TermMsg.newBuilder();

        int termMsgIndex_tmp = termMsgIndex % 65535;
        termMsgBuilder.setId(lineId);
        termMsgBuilder.setCmd(CommandId.WARNING);
        termMsgBuilder.setIndex(termMsgIndex_tmp);  //0-65534
        termMsgBuilder.setTotalpack(1);
        termMsgBuilder.setCurrpack(1);
        termMsgBuilder.setCustcmd(custCmd);

        for (ParamData param : params) {
            termMsgBuilder.addParam(param);
        }

        DuClientMom.Builder duClientMomBuilder = DuClientMom.newBuilder();
        duClientMomBuilder.setApid(ByteString.copyFrom(APPID.getBytes()));
        duClientMomBuilder.setType(ClientId.SETTING);//SETTING
        duClientMomBuilder.setIndex(11);
        duClientMomBuilder.setUserid(duMomClientLogin.getUserid());
        duClientMomBuilder.setLoginid(duMomClientLogin.getLoginid());

        duClientMomBuilder.setCmd(termMsgBuilder);
        DuClientMom protobuf = duClientMomBuilder.build();
        ChannelHandlerContext ctx = TermMsgUtl.ctx;
        if(ctx != null){
            ctx.writeAndFlush(protobuf);
        }
        termMsgIndex++;
        return termMsgIndex_tmp;
    }




}
