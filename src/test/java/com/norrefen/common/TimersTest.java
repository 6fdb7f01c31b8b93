/*
 * Tests the static timer helpers by handing them a main-looper Handler that records each message's
 * what value. TimerUtil and TimerOutErrorUtil each send their what once after the delay, and
 * cancelling right after starting keeps both silent. TimerUitils can send a message once and run a
 * callback once, or run a callback repeatedly until it is cancelled. The waits sleep in real time
 * and idle the main looper between sleeps, because the timers run on wall-clock time.
 */
package com.norrefen.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class TimersTest {
    private final List<Integer> got = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper(), m -> got.add(m.what));

    @Test
    public void timeoutsSendWhatOnceAfterTheTimeUnlessCancelled() throws Exception {
        long start = System.currentTimeMillis();
        TimerUtil.startTimer(handler, 300, 1);
        TimerOutErrorUtil.startTimer(handler, 300, 2);
        waitFor(() -> got.size() == 2);
        // Both messages must take at least the full 300 ms to arrive.
        assertTrue(System.currentTimeMillis() - start >= 300);
        // A further pause shows that neither timer fires a second time.
        pause(100);
        // The two timers may fire in either order.
        Collections.sort(got);
        assertEquals(Arrays.asList(1, 2), got);

        got.clear();
        TimerUtil.startTimer(handler, 100, 1);
        TimerOutErrorUtil.startTimer(handler, 100, 2);
        TimerUtil.cancelTimer();
        TimerOutErrorUtil.cancelTimer();
        pause(250);
        assertTrue(got.isEmpty());
    }

    @Test
    public void timerUitilsOneShotAndRepeatingCallBack() throws Exception {
        AtomicInteger once = new AtomicInteger();
        AtomicInteger repeat = new AtomicInteger();
        TimerUitils.startTimer(handler, 5, 1, once::incrementAndGet);
        // This overload returns its Timer, so the test can cancel it; a count of at least two
        // shows that it repeats.
        Timer timer = TimerUitils.startTimer(0, 1, repeat::incrementAndGet);
        waitFor(() -> !got.isEmpty() && once.get() == 1 && repeat.get() >= 2);
        TimerUitils.cancelTimer(timer);
        assertEquals(Arrays.asList(5), got);
    }

    private static void pause(long ms) throws InterruptedException {
        Thread.sleep(ms);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Unlike pause alone, this fails the test if the condition is still false after 300 rounds.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            pause(10);
        }
        assertTrue(done.getAsBoolean());
    }
}
