/*
 * Carries a single millisecond time value as a plain bean; it is 0 until set.
 */
package com.velmevex.activity.model;

public class ServerTime {

    private long serverTimeMillis;

    public long getServerTimeMillis() {
        return serverTimeMillis;
    }

    public void setServerTimeMillis(long serverTimeMillis) {
        this.serverTimeMillis = serverTimeMillis;
    }
}
