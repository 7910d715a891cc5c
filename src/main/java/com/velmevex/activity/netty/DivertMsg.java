/*
 * Callback that ClientHandler invokes with every DIVERT reply.
 */
package com.velmevex.activity.netty;

import com.velmevex.activity.protobuf.DuSyData;

public interface DivertMsg {
    void onDivertMsg(DuSyData.DuMomClient duMomClient);
}
