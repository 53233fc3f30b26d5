/*
 * Opens the messages screen, position 1108 of NextActivity, and checks that it asks for page 0 of
 * size 20 and lists that page. On load more it retries a failed page, then stops after a short
 * one.
 */
package com.dalraro.options.message;

import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.dalraro.R;
import com.dalraro.options.homepage.HomepageFragmentTest;
import com.dalraro.options.main.NextActivity;
import com.dalraro.testing.Harness;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {

    @Before
    public void setUp() throws Exception {
        Harness.reset();
        Harness.saveToken("tk");
    }

    @Test
    public void showsTheDriversMessagesAndPages() {
        Harness.reply("driver/homepage", HomepageFragmentTest.page(3, 2, 20, "消息"));
        NextActivity next = Harness.start(NextActivity.class, new Intent().putExtra("POSITION", 1108));
        Harness.Sent first = Harness.await("driver/homepage");
        assertEquals("0", first.form.get("page"));
        assertEquals("20", first.form.get("size"));
        RecyclerView list = next.findViewById(R.id.swipe_target);
        Harness.idleUntil(() -> list.getAdapter().getItemCount() == 20);
        // Settles after the count is reached, so the row views are bound before their texts are
        // read.
        Harness.settle();
        List<String> texts = Harness.texts(next.getWindow().getDecorView());
        assertTrue(texts.containsAll(List.of("系统消息", "消息0", "2025-06-01 08:00:00", "内容0")));

        // a page that fails is asked for again
        Harness.reply("driver/homepage", Harness.refused(5000, "服务繁忙"));
        SwipeToLoadLayout swipe = next.findViewById(R.id.swipeToLoadLayout);
        swipe.setLoadingMore(true);
        Harness.idleUntil(() -> "服务繁忙".equals(Harness.toast()));
        Harness.reply("driver/homepage", HomepageFragmentTest.page(3, 2, 4, "更早"));
        swipe.setLoadingMore(true);
        // The third request asks for page 1 again, so the failed request did not move the page on.
        Harness.idleUntil(() -> Harness.sent("driver/homepage").size() == 3);
        assertEquals("1", Harness.await("driver/homepage").form.get("page"));
        Harness.idleUntil(() -> list.getAdapter().getItemCount() == 24);
        // The page of 4 is shorter than the size of 20, so load more is now off and no fourth
        // request goes out.
        swipe.setLoadingMore(true);
        Harness.settle();
        assertEquals(3, Harness.sent("driver/homepage").size());
    }
}
