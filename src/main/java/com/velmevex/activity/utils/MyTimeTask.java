package com.velmevex.activity.utils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs a task at a fixed rate on its own timer thread, starting at once. stop() may be called any
 * number of times.
 */
public class MyTimeTask {

    private Timer timer;
    private final TimerTask task;
    private final long period;

    public MyTimeTask(int period, TimerTask task) {
        this.period = period;
        this.task = task;
    }

    public void start() {
        if (timer == null) {
            timer = new Timer();
            timer.scheduleAtFixedRate(task, 0, period);
        }
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }
}
