package com.dalraro.views;

import static org.junit.Assert.*;

import android.app.Activity;

import com.dalraro.testing.Harness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
}
