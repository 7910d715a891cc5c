package com.velmevex.activity.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class DateUtil {

    /**
     * The format of the stop time the socket reports (yyyyMMddHHmmss). A new instance is returned
     * on each call, because a DateFormat must not be shared between threads.
     */
    public static DateFormat getDateFormat() {
        return new SimpleDateFormat("yyyyMMddHHmmss");
    }
}
