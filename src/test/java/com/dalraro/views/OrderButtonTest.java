package com.dalraro.views;

import static org.junit.Assert.*;

import android.app.Activity;

import com.dalraro.testing.Harness;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OrderButtonTest {

    @Test
    public void startCountsAndEndShowsStartAgain() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OrderButton button = new OrderButton(activity);
        activity.setContentView(button);
        button.start();
        assertTrue(button.isStart());
        Harness.idleUntil(() -> "收车 00:00:01".contentEquals(button.getText()));

        button.end();
        assertFalse(button.isStart());
        assertEquals("出车", button.getText().toString());
    }

    @Test
    public void secondToHourText() throws Exception {
        OrderButton button = new OrderButton(RuntimeEnvironment.getApplication());
        Method text = OrderButton.class.getDeclaredMethod("secondToHour", int.class);
        text.setAccessible(true);
        assertEquals("收车 00:00:00", text.invoke(button, 0));
        assertEquals("收车 01:02:05", text.invoke(button, 3725));
        assertEquals("收车 12:34:56", text.invoke(button, 12 * 3600 + 34 * 60 + 56));
    }
}
