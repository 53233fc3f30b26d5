/*
 * Checks the back key across screens: the re-login and main screens need a second press to exit,
 * NextActivity pops its fragment back stack before finishing, and the login screen finishes at
 * once. It also checks NextActivity's fragment switching. That switching hides the fragment shown
 * before, tags fragments by class name, and can place a fragment into a chosen container.
 */
package com.dalraro.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import com.dalraro.R;
import com.dalraro.options.login.LoginActivity;
import com.dalraro.options.main.MainActivity;
import com.dalraro.options.main.NextActivity;
import com.dalraro.options.relogin.ReLoginActivity;
import com.dalraro.options.setting.AboutFragment;
import com.dalraro.options.setting.FeedbackFragment;
import com.dalraro.options.setting.SettingFragment;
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

    /**
     * Sends a full press, down then up, so the checks hold whichever of the two events the
     * activity handles.
     */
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
            // The first press only shows the exit toast and keeps the activity; a second press
            // finishes it.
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
        // Opening the about page over the settings page at position 1113 leaves two back stack
        // entries.
        next.switchFragment(AboutFragment.class, new Bundle());
        Harness.settle();
        assertEquals(2, next.getSupportFragmentManager().getBackStackEntryCount());
        // Each press pops one entry; with one entry left, back finishes the activity instead.
        back(next);
        assertEquals(1, next.getSupportFragmentManager().getBackStackEntryCount());
        assertFalse(next.isFinishing());
        back(next);
        assertTrue(next.isFinishing());

        // The login screen has no confirm step: one press finishes it.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        back(login);
        assertTrue(login.isFinishing());
    }

    @Test
    public void switchingShowsTheChosenFragmentInTheGivenContainer() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NextActivity.class).putExtra("POSITION", 1113);
        NextActivity next = Robolectric.buildActivity(NextActivity.class, intent).setup().get();
        FragmentManager fm = next.getSupportFragmentManager();
        next.switchFragment(AboutFragment.class, new Bundle());
        Harness.settle();
        // back to the settings already added: the about page shown over it is hidden
        next.switchFragment(SettingFragment.class, new Bundle());
        Harness.settle();
        // Fragments are tagged with their class name, so each is looked up by it.
        assertTrue(fm.findFragmentByTag(AboutFragment.class.getName()).isHidden());
        assertFalse(fm.findFragmentByTag(SettingFragment.class.getName()).isHidden());

        AbstractParentFragment target = new FeedbackFragment();
        Bundle bundle = new Bundle();
        bundle.putString("Url", "About");
        ((AbstractParentFragment) fm.findFragmentByTag(SettingFragment.class.getName())).setArguments(target, bundle);
        assertEquals("About", target.getArguments().getString("Url"));
        // switchFragmentNoBack2 puts the fragment into the given container, here the toolbar,
        // which getId reports.
        next.switchFragmentNoBack2(R.id.toolbar, FeedbackFragment.class, new Bundle());
        Harness.settle();
        assertEquals(R.id.toolbar, fm.findFragmentByTag(FeedbackFragment.class.getName()).getId());
    }
}
