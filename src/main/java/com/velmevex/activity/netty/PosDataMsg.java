/*
 * Callback receiving DIVERT replies whose command is POSDATA or ANS_POS.
 */
package com.velmevex.activity.netty;

import com.velmevex.activity.protobuf.DuSyData;

public interface PosDataMsg {
    void posData(DuSyData.DuMomClient duMomClient);
}
