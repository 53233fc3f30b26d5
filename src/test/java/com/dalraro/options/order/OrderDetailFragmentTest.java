/*
 * Checks the finished-order detail screen, position 1112 of NextActivity. It fetches the order by
 * the id in the Order extra and shows price, times, places and a status label. Among the statuses
 * tried, only 7 shows the pay time row; the rule link opens the billing rule page.
 */
package com.dalraro.options.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dalraro.R;
import com.dalraro.options.main.NextActivity;
import com.dalraro.pojo.order.Order;
import com.dalraro.testing.Harness;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailFragmentTest {

    private NextActivity activity;

    @Before
    public void setUp() throws Exception {
        Harness.reset();
        Harness.saveToken("tk");
    }

    private void open(int status) {
        // Only the status varies between tests; the price, times and places are fixed, so the
        // assertions can compare them as text.
        Harness.reply("order/detail/finished", Harness.ok("{\"orderId\":\"DD1\",\"orderStatus\":" + status + ",\"price\":48.75,"
                + "\"departTime\":\"2025-06-02 06:38:10\",\"payTime\":\"2025-06-02 07:15:42\",\"departure\":\"三里屯\",\"destination\":\"T3航站楼\"}"));
        // The Order carries only its id; every other field shown comes from the detail reply.
        Order order = new Order();
        order.setOrderId("DD1");
        Bundle bundle = new Bundle();
        bundle.putInt("POSITION", 1112);
        bundle.putParcelable("Order", order);
        activity = Harness.start(NextActivity.class, new Intent(RuntimeEnvironment.getApplication(), NextActivity.class).putExtras(bundle));
        assertEquals("DD1", Harness.await("order/detail/finished").form.get("orderId"));
        // Waits until the reply is on screen, so the caller can read the other fields at once.
        Harness.idleUntil(() -> text(R.id.order_detail_id_TextView).equals("DD1"));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsFinishedOrderAndOpensBillingRule() {
        open(7);
        assertEquals("48.75 元", text(R.id.order_detail_price_TextView));
        assertEquals("2025-06-02 06:38:10", text(R.id.order_detail_time_TextView));
        assertEquals("三里屯", text(R.id.order_detail_start_point_TextView));
        assertEquals("T3航站楼", text(R.id.order_detail_end_point_TextView));
        assertEquals("已完成", text(R.id.order_detail_status_TextView));
        assertTrue(activity.findViewById(R.id.order_detail_pay_time_LinearLayout).isShown());
        assertEquals("2025-06-02 07:15:42", text(R.id.order_detail_pay_time_TextView));

        activity.findViewById(R.id.order_detail_rule_TextView).performClick();
        Intent rule = Harness.nextStarted();
        assertEquals(1100, rule.getIntExtra("POSITION", 0));
        assertEquals("Rule", rule.getStringExtra("Url"));
    }

    @Test
    public void noPayTimeWhenArrivedOrCancelled() {
        open(5);
        assertEquals("已到达", text(R.id.order_detail_status_TextView));
        assertFalse(activity.findViewById(R.id.order_detail_pay_time_LinearLayout).isShown());
        // A second open starts a new activity and replaces both the stubbed reply and the activity
        // field, so this check reads the cancelled order's screen.
        open(8);
        assertEquals("已取消", text(R.id.order_detail_status_TextView));
        assertFalse(activity.findViewById(R.id.order_detail_pay_time_LinearLayout).isShown());
    }
}
