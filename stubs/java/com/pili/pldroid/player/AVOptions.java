// Stand-in for PLDroidPlayer's AVOptions: holds the integer options a player is given; not the real
// library.
package com.pili.pldroid.player;

import java.util.HashMap;
import java.util.Map;

public class AVOptions {
    private final Map<String, Integer> integers = new HashMap<>();

    public void setInteger(String key, int value) {
        integers.put(key, value);
    }

    /** The value set for the key, or 0. */
    public int getInteger(String key) {
        Integer value = integers.get(key);
        return value != null ? value : 0;
    }
}
