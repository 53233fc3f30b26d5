/*
 * Tests the order list, position 1111 of NextActivity. page builds a list reply, open starts the
 * screen and checks that the first request asks for page 0 of size 20, and list forces a layout so
 * rows can be read. The tests cover status labels, colours and where each row leads, and recycled
 * rows dropping a stale colour. They also cover paging that stops after a short page and restarts
 * on pull-down, the empty state, and a failed load more that is asked again.
 */
package com.dalraro.options.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.dalraro.R;
import com.dalraro.options.main.NextActivity;
import com.dalraro.pojo.order.Order;
import com.dalraro.testing.Harness;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OrderFragmentTest {

    private NextActivity activity;

    @Before
    public void setUp() throws Exception {
        Harness.reset();
        Harness.saveToken("tk");
    }

    /** count orders, the n-th (from 0) in status n % 8 + 1 */
    private static String page(int count) {
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < count; i++) {
            // For example i = 9 gives DD9 in status 2 with a time ending 09; with 20 orders, i =
            // 12 gives status 5 and a time ending 2, so times repeat after ten.
            list.append(i == 0 ? "" : ",").append("{\"orderId\":\"DD").append(i).append("\",\"orderStatus\":").append(i % 8 + 1)
                    .append(",\"price\":29.75,\"departure\":\"起点").append(i).append("\",\"destination\":\"终点").append(i)
                    .append("\",\"createTime\":\"2025-06-10 09:00:0").append(i % 10).append("\"}");
        }
        return Harness.ok("{\"orderList\":[" + list + "]}");
    }

    private void open() {
        Bundle bundle = new Bundle();
        bundle.putInt("POSITION", 1111);
        activity = Harness.start(NextActivity.class, new Intent(RuntimeEnvironment.getApplication(), NextActivity.class).putExtras(bundle));
        Harness.Sent sent = Harness.await("order/list");
        assertEquals("0", sent.form.get("page"));
        assertEquals("20", sent.form.get("size"));
        // Settles so the reply is bound into the adapter before the caller reads it.
        Harness.settle();
    }

    private RecyclerView list() {
        RecyclerView list = activity.findViewById(R.id.swipe_target);
        // Measures and lays out the list at a fixed 1080 by 4000, so it has child views to count
        // and read; the tests expect up to 23 rows to fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    @Test
    public void refreshShowsOrdersAndTapsOpenTheirScreen() {
        Harness.reply("order/list", page(8));
        open();
        RecyclerView list = list();
        assertEquals(8, list.getChildCount());
        String[] labels = {"派单中", "已接单", "已出发", "乘客已上车", "已到达", "待支付", "已完成", "已取消"};
        int grey = ContextCompat.getColor(activity, R.color.base_text_gray2);
        int accent = ContextCompat.getColor(activity, R.color.colorAccent);
        // Status 1 starts nothing, statuses 2 to 4 open screen 1109, and statuses 5 to 8 open the
        // order detail screen 1112, each with the order parcelled.
        Integer[] positions = {null, 1109, 1109, 1109, 1112, 1112, 1112, 1112};
        for (int i = 0; i < 8; i++) {
            View row = list.getChildAt(i);
            TextView status = row.findViewById(R.id.order_list_carpool_item_status_TextView);
            assertEquals(Arrays.asList("2025-06-10 09:00:0" + i, labels[i], "起点" + i, "终点" + i, "29.75 元"), Harness.texts(row));
            // Rows 6 and 7, statuses 7 and 8, are grey; all others use the accent colour.
            assertEquals(i >= 6 ? grey : accent, status.getCurrentTextColor());
            row.performClick();
            Intent next = Harness.nextStarted();
            if (positions[i] == null) {
                assertNull(next);
            } else {
                assertEquals(positions[i].intValue(), next.getIntExtra("POSITION", 0));
                assertEquals("DD" + i, next.<Order>getParcelableExtra("Order").getOrderId());
            }
        }

        // a refresh in which no order is finished or cancelled: the reused grey rows turn back
        Harness.reply("order/list", page(8).replace("\"orderStatus\":7", "\"orderStatus\":2").replace("\"orderStatus\":8", "\"orderStatus\":2"));
        ((SwipeToLoadLayout) activity.findViewById(R.id.swipeToLoadLayout)).setRefreshing(true);
        // With statuses 7 and 8 replaced by 2, no row should stay grey; waiting for the second
        // request proves the refresh went out, and the new layout lets recycled rows rebind.
        Harness.idleUntil(() -> Harness.sent("order/list").size() == 2);
        Harness.settle();
        list = list();
        for (int i = 0; i < 8; i++) {
            assertEquals(accent, ((TextView) list.getChildAt(i).findViewById(R.id.order_list_carpool_item_status_TextView)).getCurrentTextColor());
        }
    }

    @Test
    public void fullPageLoadsMoreUntilShortPage() {
        // A page of 20 fills the size of 20, so load more stays on and asks for page 1; the reply
        // of 3 ends paging at 23 items.
        Harness.reply("order/list", page(20));
        open();
        SwipeToLoadLayout swipe = activity.findViewById(R.id.swipeToLoadLayout);
        Harness.reply("order/list", page(3));
        swipe.setLoadingMore(true);
        Harness.idleUntil(() -> Harness.sent("order/list").size() == 2);
        assertEquals("1", Harness.sent("order/list").get(1).form.get("page"));
        Harness.idleUntil(() -> list().getAdapter().getItemCount() == 23);

        // Paging is off after the short page, so this load more sends nothing.
        swipe.setLoadingMore(true);
        Harness.settle();
        assertEquals(2, Harness.sent("order/list").size());

        // a pull-down starts over, and load more is on again
        Harness.reply("order/list", page(20));
        swipe.setRefreshing(true);
        Harness.idleUntil(() -> Harness.sent("order/list").size() == 3);
        Harness.settle();
        swipe.setLoadingMore(true);
        Harness.idleUntil(() -> Harness.sent("order/list").size() == 4);
        // The load more after the refresh asks for page 1 again, so the refresh reset the page
        // counter.
        assertEquals("1", Harness.sent("order/list").get(3).form.get("page"));
    }

    @Test
    public void emptyFirstPageShowsEmptyState() {
        // An empty first page shows the empty-state text instead of rows.
        Harness.reply("order/list", Harness.ok("{\"orderList\":[]}"));
        open();
        assertTrue(Harness.texts(activity.getWindow().getDecorView()).contains("暂无数据"));
    }

    @Test
    public void failedLoadMoreAsksAgainAndEmptyRefreshClearsRows() {
        Harness.reply("order/list", page(20));
        open();
        SwipeToLoadLayout swipe = activity.findViewById(R.id.swipeToLoadLayout);
        Harness.reply("order/list", Harness.refused(5000, "服务繁忙"));
        swipe.setLoadingMore(true);
        // The refused load more only toasts; the retry, the third request, still asks for page 1.
        Harness.idleUntil(() -> "服务繁忙".equals(Harness.toast()));
        Harness.reply("order/list", page(3));
        swipe.setLoadingMore(true);
        Harness.idleUntil(() -> Harness.sent("order/list").size() == 3);
        assertEquals("1", Harness.sent("order/list").get(2).form.get("page"));
        Harness.idleUntil(() -> list().getChildCount() == 23);

        // An empty reply to a refresh empties the list rather than keeping the 23 old rows.
        Harness.reply("order/list", Harness.ok("{\"orderList\":[]}"));
        swipe.setRefreshing(true);
        Harness.idleUntil(() -> Harness.sent("order/list").size() == 4);
        Harness.settle();
        assertEquals(0, list().getChildCount());
    }
}
