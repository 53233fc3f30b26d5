/*
 * Checks where the splash screen sends the user on launch: with no saved token it starts the SMS
 * re-login screen and finishes itself, and with a saved token it starts the main screen.
 */
package com.dalraro.options.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dalraro.options.main.MainActivity;
import com.dalraro.options.relogin.ReLoginActivity;
import com.dalraro.testing.Harness;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() throws Exception {
        // Reset before each test, so the no-token case starts without a token saved by another
        // test.
        Harness.reset();
    }

    @Test
    public void noTokenOpensSmsLoginAndFinishes() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = Harness.nextStarted();
        assertEquals(ReLoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void savedTokenOpensMain() {
        Harness.saveToken("tk");
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(MainActivity.class.getName(), Harness.nextStarted().getComponent().getClassName());
    }
}
