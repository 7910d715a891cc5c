/*
 * Callback ClientHandler invokes with the server's login reply, whatever its result.
 */
package com.velmevex.activity.netty;

import com.velmevex.activity.protobuf.DuSyData;

public interface LoginReturnMsg {
    void loginReturn(DuSyData.DuMomClient duMomClient);
}
