/*
 * Checks OrderButton's two states and its timer. start() shows "收车" followed by the elapsed time,
 * which ticks as the main looper runs, and end() restores "出车". The second test finds the "Timer-"
 * thread that start() adds and checks that it ends once the hosting activity is destroyed.
 */
package com.dalraro.views;

import static org.junit.Assert.*;

import android.app.Activity;

import com.dalraro.testing.Harness;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class OrderButtonTest {

    @Test
    public void startCountsAndEndShowsStartAgain() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OrderButton button = new OrderButton(activity);
        activity.setContentView(button);
        button.start();
        assertTrue(button.isStart());
        // The text must reach one second within the 5 s that idleUntil allows, which shows that
        // the count advances.
        Harness.idleUntil(() -> "收车 00:00:01".contentEquals(button.getText()));

        button.end();
        assertFalse(button.isStart());
        assertEquals("出车", button.getText().toString());
    }

    private static Set<Thread> timerThreads() {
        Set<Thread> out = new HashSet<>();
        // java.util.Timer names its threads "Timer-" plus a number by default, which is how the
        // button's thread is picked out.
        for (Thread t : Thread.getAllStackTraces().keySet()) if (t.getName().startsWith("Timer-")) out.add(t);
        return out;
    }

    @Test
    public void closingTheScreenStopsTheTimer() throws Exception {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        OrderButton button = new OrderButton(controller.get());
        controller.get().setContentView(button);
        Set<Thread> before = timerThreads();
        button.start();
        Set<Thread> started = timerThreads();
        // Threads that existed before start() are removed, so exactly one new timer thread has to
        // remain.
        started.removeAll(before);
        assertEquals(1, started.size());

        controller.pause().stop().destroy();
        Thread timer = started.iterator().next();
        // join waits at most 2 s, then the thread must have ended.
        timer.join(2000);
        assertFalse(timer.isAlive());
    }
}
