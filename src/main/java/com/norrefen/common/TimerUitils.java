/*
 * Builds daemon java.util.Timer schedules that call back: one form sends a handler message once
 * and cancels itself, the other repeats a RunTimerTask callback. Both return the Timer so the
 * caller can stop it with cancelTimer. Times are given in seconds and multiplied by 1000.
 */
package com.norrefen.common;

import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 开启定时时间到了，就会给指定的handler发送消息。
 */
public class TimerUitils {

    public static int What_Stop_Timer = 3;

    /**
     * times is in seconds; the task cancels its own timer before sending, so despite the period it
     * fires once, e.g. times 5 sends what after 5 s. The callback runs on the timer thread, not
     * the handler's.
     */
    public static Timer startTimer(final Handler handler, final int what, int times, final RunTimerTask onRunTimerTask) {
        final Timer timer = new Timer(true);
        final TimerTask task = new TimerTask() {
            public void run() {
                timer.cancel();
                handler.sendEmptyMessage(what);
                
                if (onRunTimerTask!=null)
                {
                    onRunTimerTask.onRunTimerTask();
                }
            }
        };
        
        timer.schedule(task, times * 1000, times * 1000);
        
        return timer;
    }
    
    private RunTimerTask onRunTimerTask = null;
    
    
    public void setOnRunTimerTask(RunTimerTask onRunTimerTask) {
    }

    /**
     * Repeats until the returned Timer is cancelled: delayed 2, each_time 10 runs first at 2 s and
     * then every 10 s, on the timer thread.
     */
    public static Timer startTimer(long delayed, long each_time, final RunTimerTask onRunTimerTask) {
        final Timer timer = new Timer(true);
        final TimerTask task = new TimerTask() {
            public void run() {
                if (onRunTimerTask!=null)
                {
                    onRunTimerTask.onRunTimerTask();
                }
            }
        };

        timer.schedule(task, 1000*delayed, 1000*each_time);
        
        return timer;
    }    
    
    /**
     * 定时回调。
     */
    public interface RunTimerTask{
        
        public void onRunTimerTask();
        
    }

    /**
     * Accepts null; an exception from cancel is printed rather than thrown.
     */
    public static void cancelTimer(Timer timer) {
        if (timer != null) {
            try {
                timer.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
