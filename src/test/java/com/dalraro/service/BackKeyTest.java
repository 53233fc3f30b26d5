package com.dalraro.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.dalraro.options.login.LoginActivity;
import com.dalraro.options.main.MainActivity;
import com.dalraro.options.main.NextActivity;
import com.dalraro.options.relogin.ReLoginActivity;
import com.dalraro.options.setting.AboutFragment;
import com.dalraro.testing.Harness;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BackKeyTest {

    @Before
    public void setUp() throws Exception {
        Harness.reset();
    }

    private static void back(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void smsLoginAndMainExitOnSecondBack() {
        Robolectric.buildContentProvider(PicassoProvider.class).create();
        for (Class<? extends Activity> type : java.util.List.of(ReLoginActivity.class, MainActivity.class)) {
            Activity activity = Robolectric.buildActivity(type).setup().get();
            Harness.settle();
            back(activity);
            assertEquals("再按一次退出程序", Harness.toast());
            assertFalse(activity.isFinishing());
            back(activity);
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void elsewhereBackPopsFragmentsThenFinishes() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NextActivity.class).putExtra("POSITION", 1113);
        NextActivity next = Robolectric.buildActivity(NextActivity.class, intent).setup().get();
        next.switchFragment(AboutFragment.class, new Bundle());
        Harness.settle();
        assertEquals(2, next.getSupportFragmentManager().getBackStackEntryCount());
        back(next);
        assertEquals(1, next.getSupportFragmentManager().getBackStackEntryCount());
        assertFalse(next.isFinishing());
        back(next);
        assertTrue(next.isFinishing());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        back(login);
        assertTrue(login.isFinishing());
    }
}
