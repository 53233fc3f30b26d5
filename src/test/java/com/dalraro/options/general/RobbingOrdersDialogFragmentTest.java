/*
 * Robolectric tests for the order-grabbing dialog fragment. Each test gets its dialog from show(),
 * which sets the distance, trip and address arguments, records listener calls into the shared
 * heard buffer and drains the main looper so the dialog is on screen. Tests then click views,
 * advance the looper clock or tap the countdown button. They check the texts shown, whether the
 * fragment was removed and which callbacks reached heard. A fresh FragmentActivity from setUp
 * hosts every dialog.
 */
package com.dalraro.options.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;

import com.dalraro.R;
import com.dalraro.testing.Harness;
import com.library.base.view.button.CountDownButton2;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RobbingOrdersDialogFragmentTest {

    /**
     * Each listener call appends a word and a space, so the order and count of callbacks can be
     * checked in one string; for example, two cancels read "cancel cancel ".
     */
    private final StringBuilder heard = new StringBuilder();
    private FragmentActivity host;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /** Shown as its example() builds it. */
    private RobbingOrdersDialogFragment show() {
        RobbingOrdersDialogFragment fragment = new RobbingOrdersDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("Distance", "300");
        bundle.putString("Trip", "23.8");
        bundle.putString("Start", "起点");
        bundle.putString("End", "终点");
        fragment.setArguments(bundle);
        fragment.setOnRobbingOrderClickListener(new RobbingOrdersDialogFragment.OnRobbingOrderClickListener() {
            @Override
            public void onRobbingOrderConfirmClick() {
                heard.append("confirm ");
            }

            @Override
            public void onRobbingOrderCancelClick() {
                heard.append("cancel ");
            }
        });
        fragment.show(host.getSupportFragmentManager(), "robbing");
        // Running the queued main-looper work lets the show transaction finish before the caller
        // reads the fragment's view or dialog.
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    /**
     * Each call shows a new dialog on the same host, clicks the view with the given id and checks
     * that the click dismissed it. Repeated calls in one test therefore add their callbacks to
     * heard in turn.
     */
    private void press(int id) {
        RobbingOrdersDialogFragment fragment = show();
        fragment.getView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(fragment.isAdded());
    }

    @Test
    public void showsOrderAndReportsConfirm() {
        RobbingOrdersDialogFragment fragment = show();
        // Once shown, the button text starts at 14, and the distance and trip arguments appear
        // inside their labels.
        assertEquals(Arrays.asList("距您 300 米", "全程 23.8 公里", "起点", "终点", "抢单（14）", "取消"),
                Harness.texts(fragment.getDialog().getWindow().getDecorView()));
        fragment.getView().findViewById(R.id.robbing_order_CountDownButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(fragment.isAdded());
        assertEquals("confirm ", heard.toString());
    }

    @Test
    public void closeIconAndCancelButtonReportCancel() {
        press(R.id.robbing_order_close_ImageView);
        press(R.id.robbing_order_cancel_Button);
        assertEquals("cancel cancel ", heard.toString());
    }

    @Test
    public void countdownExpiryCloses() {
        RobbingOrdersDialogFragment fragment = show();
        // Sixteen seconds outlasts a countdown that starts at 14, so expiry alone dismisses the
        // dialog and neither listener method is called.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertFalse(fragment.isAdded());
        assertEquals("", heard.toString());
    }

    @Test
    public void aCountSetAfterShowingIsTheOneThatRuns() {
        RobbingOrdersDialogFragment fragment = show();
        CountDownButton2 button = fragment.getView().findViewById(R.id.robbing_order_CountDownButton);
        // Setting a new count on the live button replaces the running one. After one second the
        // text follows the new format at 4, and after five more seconds the new count has run out
        // and the dialog closes.
        button.setCountDown(5000, 1000, "抢单 %d");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("抢单 4", button.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(fragment.isAdded());
    }

    /** A finger's tap at the middle of view. */
    private static void tap(View view) {
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, rect.centerX(), rect.centerY(), 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, rect.centerX(), rect.centerY(), 0));
    }

    @Test
    public void aTapConfirmsOnceAndDisablesTheButton() {
        CountDownButton2 button = show().getView().findViewById(R.id.robbing_order_CountDownButton);
        tap(button);
        // The second tap comes after the first has disabled the button, so only one confirm is
        // recorded.
        tap(button);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(button.isEnabled());
        assertEquals("confirm ", heard.toString());

        // counting off, with a listener that stays on screen: one tap, one report
        host.setContentView(R.layout.fragment_robbing_order);
        // The same layout, inflated straight into the host, gives a countdown button that is not
        // inside a dialog.
        CountDownButton2 plain = host.findViewById(R.id.robbing_order_CountDownButton);
        plain.setEnableCountDown(false);
        plain.setCountDownButtonListener(new CountDownButton2.CountDownButtonListener() {
            @Override
            public void onClick(View v) {
                heard.append("tap ");
            }

            @Override
            public void onCountDownFinish(View cdButton) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // With the countdown turned off, the tap reaches the plain onClick listener, and its word
        // follows the earlier confirm.
        tap(plain);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("confirm tap ", heard.toString());
    }
}
