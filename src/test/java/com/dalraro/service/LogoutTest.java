/*
 * Checks three ways to log out: confirming the settings dialog, a server reply with code 3001, and
 * the Action_Logout broadcast. Each path must pass assertLoggedOut, which checks that the screen
 * finishes, the Token preference is gone and ReLoginActivity starts. The 3001 path must also close
 * the long connection, watched through a loopback server socket that NettyClient connects to. The
 * broadcast path must reach a screen the user returned to just once, and a screen closed before it
 * ever resumed must still shut down without throwing.
 */
package com.dalraro.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalraro.R;
import com.dalraro.options.main.NextActivity;
import com.dalraro.options.relogin.ReLoginActivity;
import com.dalraro.options.setting.SettingFragment;
import com.dalraro.service.netty.NettyClient;
import com.dalraro.testing.Harness;
import com.library.base.service.MobileApplication;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Before
    public void setUp() throws Exception {
        Harness.reset();
        Harness.saveToken("tk-1");
    }

    private static NextActivity next(int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NextActivity.class).putExtra("POSITION", position);
        return Robolectric.buildActivity(NextActivity.class, intent).setup().get();
    }

    /**
     * Depth-first search that clicks the first TextView whose text equals text, using
     * contentEquals so styled text also matches. It returns performClick's result, so a match
     * whose click is not handled lets the search continue.
     */
    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view.performClick();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /**
     * A logout must finish the screen, remove the saved Token, and start ReLoginActivity.
     */
    private static void assertLoggedOut(NextActivity activity) {
        assertTrue(activity.isFinishing());
        assertNull(MobileApplication.getInstance().getPreferences().getString("Token", null));
        assertEquals(ReLoginActivity.class.getName(), Harness.nextStarted().getComponent().getClassName());
    }

    @Test
    public void settingsLogoutConfirmRemovesTokenAndOpensSmsLogin() {
        NextActivity activity = next(1113);
        Harness.settle();
        activity.findViewById(R.id.setting_logout_Button).performClick();
        // Settling lets the confirm dialog show before it is looked up.
        Harness.settle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        // The finish happens after the click returns, so the test idles until it.
        Harness.idleUntil(activity::isFinishing);
        assertLoggedOut(activity);
    }

    @Test
    public void reply3001LogsOutAndClosesTheLongConnection() throws Exception {
        // Listens on loopback at the port the client uses, with a backlog of 1, so the client's
        // connect lands here; try-with-resources closes the socket at the end.
        try (ServerSocket server = new ServerSocket(Harness.nettyPort(), 1, InetAddress.getLoopbackAddress())) {
            NettyClient.getInstance().connect();
            Socket link = server.accept();
            // The 5 second read timeout makes the loop below fail instead of hanging if the client
            // never closes the link.
            link.setSoTimeout(5000);
            // Position 1101 sends the registration detail request, and a 3001 reply to it must log
            // out.
            Harness.reply("driver/register/detail", Harness.refused(3001, "登录已失效，请重新登录"));
            NextActivity activity = next(1101);
            Harness.await("driver/register/detail");
            Harness.idleUntil(activity::isFinishing);
            assertLoggedOut(activity);
            InputStream in = link.getInputStream();
            // Only the client closing the link ends this loop with -1.
            while (in.read() != -1) {
                // the login frame the client sent on connecting, then the end of the stream
            }
        }
    }

    @Test
    public void aScreenReturnedToHearsLogoutOnceAndOneClosedBeforeShowingClosesCleanly() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NextActivity.class).putExtra("POSITION", 1113);
        ActivityController<NextActivity> controller = Robolectric.buildActivity(NextActivity.class, intent).setup();
        // The settings fragment's receiver listener records each logout intent it hears.
        List<Intent> heard = new ArrayList<>();
        ((AbstractParentFragment) controller.get().getSupportFragmentManager()
                .findFragmentByTag(SettingFragment.class.getName())).setReceiverListener((context, i) -> heard.add(i));
        // another app in front, then back to settings
        controller.pause().stop().restart().resume();
        // One broadcast after the return must be heard exactly once and must log out.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("Action_Logout"));
        Harness.settle();
        assertEquals(1, heard.size());
        assertLoggedOut(controller.get());
        // No further start follows, so the logout ran only once.
        assertNull(Harness.nextStarted());

        // A second screen created, started, stopped and destroyed without ever resuming must close
        // without throwing.
        Robolectric.buildActivity(NextActivity.class, intent).create().start().stop().destroy();
    }
}
