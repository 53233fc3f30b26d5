/*
 * Robolectric tests for the home page list inside MainActivity. page() builds the JSON reply for
 * the driver/homepage request, and each test sets a reply before the action that sends the
 * request, then waits for the row count. The tests cover the first load, load more with page
 * numbers, a short page ending load more, and a pull-down refresh restarting at page 0. They also
 * cover a failed load more being retried and an empty refresh clearing the rows.
 */
package com.dalraro.options.homepage;

import static org.junit.Assert.*;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.dalraro.R;
import com.dalraro.options.main.MainActivity;
import com.dalraro.testing.Harness;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomepageFragmentTest {

    /** A home page reply: the order counts and `count` messages titled prefix0, prefix1, … */
    public static String page(int total, int success, int count, String prefix) {
        // Items are joined with commas and none comes before the first, so a count of 0 gives an
        // empty listnews array.
        StringBuilder news = new StringBuilder();
        for (int i = 0; i < count; i++) {
            news.append(i == 0 ? "" : ",").append("{\"title\":\"").append(prefix).append(i)
                    .append("\",\"content\":\"内容").append(i).append("\",\"createTime\":\"2025-06-01 08:00:00\"}");
        }
        return Harness.ok("{\"listnews\":[" + news + "],\"orderTotalCount\":" + total
                + ",\"orderSuccessCount\":" + success + ",\"cashToday\":12.5}");
    }

    @Before
    public void setUp() throws Exception {
        Harness.reset();
        Harness.saveToken("tk");
    }

    @Test
    public void opensWithInfoAndMessagesRefreshesAndLoadsMore() {
        // Building MainActivity sends the first request, so its reply must be in place beforehand.
        Harness.reply("driver/homepage", page(3, 2, 20, "通知"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Harness.Sent first = Harness.await("driver/homepage");
        // Pages count from 0 with 20 rows each.
        assertEquals("0", first.form.get("page"));
        assertEquals("20", first.form.get("size"));
        RecyclerView list = main.findViewById(R.id.swipe_target);
        View home = main.findViewById(R.id.parent_FrameLayout);
        Harness.idleUntil(() -> list.getAdapter().getItemCount() == 20);
        Harness.settle();
        // The header shows income to two decimals and the success ratio as a percentage; 2 of 3
        // orders gives 66.7%.
        assertEquals(List.of("今日收入 12.50 元", "成交率 66.7%", "订单 3 单", "通知0", "2025-06-01 08:00:00", "内容0"),
                Harness.texts(home).subList(0, 6));

        // a short next page ends loading more; no orders: 0.0%
        Harness.reply("driver/homepage", page(0, 0, 5, "旧"));
        SwipeToLoadLayout swipe = main.findViewById(R.id.swipeToLoadLayout);
        swipe.setLoadingMore(true);
        // A short page of 5 rows is appended to the 20 already shown, giving 25, and it is
        // requested as page 1; 0 of 0 orders shows 0.0%.
        Harness.idleUntil(() -> list.getAdapter().getItemCount() == 25);
        assertEquals("1", Harness.await("driver/homepage").form.get("page"));
        assertTrue(Harness.texts(home).contains("成交率 0.0%"));
        // After a short page, a further load more sends nothing, so the count stays at two
        // requests.
        swipe.setLoadingMore(true);
        Harness.settle();
        assertEquals(2, Harness.sent("driver/homepage").size());

        // a pull-down starts over, and load more is on again
        Harness.reply("driver/homepage", page(4, 1, 20, "新"));
        // A refresh asks for page 0 again; its 20 rows replace the 25 old ones, and 1 of 4 orders
        // shows 25.0%.
        swipe.setRefreshing(true);
        Harness.idleUntil(() -> Harness.sent("driver/homepage").size() == 3);
        assertEquals("0", Harness.await("driver/homepage").form.get("page"));
        Harness.idleUntil(() -> list.getAdapter().getItemCount() == 20);
        assertTrue(Harness.texts(home).containsAll(List.of("成交率 25.0%", "新1")));
        swipe.setLoadingMore(true);
        // A full refreshed page turns load more back on, and the next request is for page 1.
        Harness.idleUntil(() -> Harness.sent("driver/homepage").size() == 4);
        assertEquals("1", Harness.await("driver/homepage").form.get("page"));
    }

    @Test
    public void failedLoadMoreAsksAgainAndEmptyRefreshClearsRows() {
        Harness.reply("driver/homepage", page(3, 2, 20, "通知"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.swipe_target);
        Harness.idleUntil(() -> list.getAdapter().getItemCount() == 20);
        SwipeToLoadLayout swipe = main.findViewById(R.id.swipeToLoadLayout);
        // The failed page shows the server message as a toast, and the retry still asks for page
        // 1, so a failure does not advance the page number.
        Harness.reply("driver/homepage", Harness.refused(5000, "服务繁忙"));
        swipe.setLoadingMore(true);
        Harness.idleUntil(() -> "服务繁忙".equals(Harness.toast()));
        Harness.reply("driver/homepage", page(3, 2, 5, "旧"));
        swipe.setLoadingMore(true);
        Harness.idleUntil(() -> list.getAdapter().getItemCount() == 25);
        assertEquals("1", Harness.await("driver/homepage").form.get("page"));

        // The list is measured and laid out by hand at a fixed size so that getChildCount reflects
        // the rows it holds.
        Runnable layout = () -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
        };
        layout.run();
        assertTrue(list.getChildCount() > 0);
        // A refresh reply with no messages leaves no rows after layout.
        Harness.reply("driver/homepage", page(3, 2, 0, ""));
        swipe.setRefreshing(true);
        Harness.idleUntil(() -> Harness.sent("driver/homepage").size() == 4);
        Harness.settle();
        layout.run();
        assertEquals(0, list.getChildCount());
    }
}
