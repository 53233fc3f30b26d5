/*
 * Drives the wallet screens of NextActivity under Robolectric against scripted server replies: the
 * balance with its paged record list, the monthly detail tabs, the withdrawal form and the
 * withdrawal progress page. Each test scripts replies with Harness.reply, opens a screen through
 * open with a POSITION value, then waits for requests with Harness.await or awaitCount and settles
 * so the replies reach the views. The JSON builders record, month and wallet nest inside each
 * other to form reply bodies. The form fields each request sent (page, size, type, token, amount,
 * account) are checked against what the screen should ask for.
 */
package com.dalraro.options.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.dalraro.R;
import com.dalraro.options.main.NextActivity;
import com.dalraro.options.wallet.adapter.WalletDetInComeAdapter;
import com.dalraro.options.wallet.adapter.WalletDetailAdapter;
import com.dalraro.pojo.wallet.WalletWithDraw;
import com.dalraro.testing.Harness;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * The h2000dp qualifier gives a 2000dp-tall screen, so every row a test checks is laid out as a
 * RecyclerView child that getChildAt can reach.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class WalletTest {

    /**
     * Request paths the screens call; Harness keys its scripted replies and recorded requests by
     * these strings.
     */
    private static final String WALLET = "driver/wallet", DETAIL = "driver/wallet/detail",
            WITHDRAW = "driver/wallet/withdraw", INFO = "driver/info";

    @Before
    public void setUp() throws Exception {
        Harness.reset();
        // The wallet request must carry this token, tk, as its token field.
        Harness.saveToken("tk");
    }

    /**
     * Builds one record as JSON, with ActionType, PayType and Status taken from action, pay and
     * status. On the wallet list, action 1 shows as a passenger payment with a plus sign. Action 3
     * shows as a withdrawal with a minus sign, titled by pay: 0 Alipay, 1 WeChat.
     */
    private static String record(int action, int pay, int status, double cash, String created, String updated) {
        return "{\"ActionType\":" + action + ",\"PayType\":" + pay + ",\"Status\":" + status + ",\"Cash\":" + cash
                + ",\"OrderId\":\"TX1\",\"Description\":\"d\",\"CreateTime\":\"" + created + "\",\"UpdateTime\":\"" + updated + "\"}";
    }

    /**
     * Builds one month group: Time holds the month and List the records joined by commas; with no
     * records, List is an empty array.
     */
    private static String month(String time, String... records) {
        return "{\"Time\":\"" + time + "\",\"List\":[" + String.join(",", records) + "]}";
    }

    /**
     * Wraps a balance and month groups in Harness.ok; on the wallet list each record becomes one
     * row, so twenty one-record months give 20 rows.
     */
    private static String wallet(double money, String... months) {
        return Harness.ok("{\"money\":" + money + ",\"walletList\":[" + String.join(",", months) + "]}");
    }

    /**
     * Writes POSITION into the caller's bundle and runs NextActivity through create, start and
     * resume via setup; the position picks the screen, and 1110 is the one that sends the wallet
     * request.
     */
    private static ActivityController<NextActivity> open(int position, Bundle b) {
        b.putInt("POSITION", position);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NextActivity.class).putExtras(b);
        return Robolectric.buildActivity(NextActivity.class, intent).setup();
    }

    /**
     * Depth-first search for the first view of type whose text equals text, or of type alone when
     * text is null; returns null if none matches. With a non-null text the match is cast to
     * TextView, so type must then be a TextView kind.
     */
    private static <T extends View> T find(View root, Class<?> type, String text) {
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) return (T) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T v = find(((ViewGroup) root).getChildAt(i), type, text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /**
     * Gathers every RecyclerView under the decor view and returns the first whose adapter is an
     * instance of adapter, or null; it tells apart screens with several lists, such as the two
     * detail tabs.
     */
    private static RecyclerView list(NextActivity a, Class<?> adapter) {
        List<RecyclerView> all = new ArrayList<>();
        collect(a.getWindow().getDecorView(), all);
        for (RecyclerView r : all) if (adapter.isInstance(r.getAdapter())) return r;
        return null;
    }

    private static void collect(View v, List<RecyclerView> out) {
        if (v instanceof RecyclerView) out.add((RecyclerView) v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /**
     * Idles until at least n requests to path are recorded, then settles so the last reply reaches
     * the views. n is a total, so callers pass the count seen before plus the requests they
     * expect.
     */
    private static void awaitCount(String path, int n) {
        Harness.idleUntil(() -> Harness.sent(path).size() >= n);
        Harness.settle();
    }

    @Test
    public void walletShowsBalanceAndRecordsAndReloadsOnResume() {
        Harness.reply(WALLET, wallet(52, month("6", record(3, 0, 1, 20, "2025-06-05 12:00:00", ""),
                record(3, 1, 2, 30, "2025-06-04 12:00:00", ""), record(1, 1, 2, 48.75, "2025-06-02 07:15:42", ""))));
        ActivityController<NextActivity> c = open(1110, new Bundle());
        Harness.Sent sent = Harness.await(WALLET);
        // The first request asks for page 0 of 20 records of type 0 with the saved token.
        assertEquals(Arrays.asList("0", "20", "0", "tk"), Arrays.asList(sent.form.get("page"), sent.form.get("size"), sent.form.get("type"), sent.form.get("token")));
        Harness.settle();
        NextActivity a = c.get();
        // A balance of 52 shows with two decimals as 52.00.
        assertEquals("52.00", ((TextView) a.findViewById(R.id.wallet_money_TextView)).getText().toString());
        RecyclerView rows = a.findViewById(R.id.swipe_target);
        // Each row yields three texts: title, creation time and signed amount; cash 20 prints as
        // 20.0, negative for withdrawals and positive for the payment.
        assertEquals(Arrays.asList("提现支付宝", "2025-06-05 12:00:00", "-20.0", "提现微信", "2025-06-04 12:00:00", "-30.0",
                "乘客支付", "2025-06-02 07:15:42", "+48.75"), Harness.texts(rows));
        // The first row is a withdrawal, and its amount is drawn in this color.
        assertEquals(0xFFFF5B45, ((TextView) rows.getChildAt(0).findViewById(R.id.wallet_item_price_TextView)).getCurrentTextColor());

        // Pausing and resuming sends a fresh page-0 request; before is the count so far, so the
        // new request sits at index before.
        int before = Harness.sent(WALLET).size();
        c.pause().resume();
        awaitCount(WALLET, before + 1);
        assertEquals("0", Harness.sent(WALLET).get(before).form.get("page"));
    }

    @Test
    public void walletSpinnerSwitchesTypeAndLoadsMorePagesOf20() {
        // Twenty one-record months make one full page of 20 rows, which leaves loading more
        // enabled.
        String[] twenty = new String[20];
        for (int i = 0; i < 20; i++) twenty[i] = month(String.valueOf(i + 1), record(1, 0, 2, i, "2025-06-01", ""));
        Harness.reply(WALLET, wallet(10, twenty));
        // opening asks for page 0 twice (the first refresh and onResume); both are answered only
        // once both have gone out, as on a network
        Harness.hold(WALLET, 2);
        ActivityController<NextActivity> c = open(1110, new Bundle());
        NextActivity a = c.get();
        awaitCount(WALLET, 2);
        RecyclerView rows = a.findViewById(R.id.swipe_target);
        assertEquals(20, rows.getAdapter().getItemCount());

        // swipe up: the next page is appended; a short page ends paging
        Harness.reply(WALLET, wallet(10, month("7", record(3, 0, 1, 5, "2025-07-01", ""))));
        // n counts the requests so far, so the load-more request is the one at index n.
        int n = Harness.sent(WALLET).size();
        SwipeToLoadLayout swipe = a.findViewById(R.id.swipeToLoadLayout);
        swipe.setLoadingMore(true);
        awaitCount(WALLET, n + 1);
        assertEquals("1", Harness.sent(WALLET).get(n).form.get("page"));
        assertEquals(21, rows.getAdapter().getItemCount());
        // The page-1 reply held 1 record, fewer than 20, so this second swipe sends nothing and
        // the count stays n + 1.
        swipe.setLoadingMore(true);
        Harness.settle();
        assertEquals(n + 1, Harness.sent(WALLET).size());

        AppCompatSpinner spinner = a.findViewById(R.id.wallet_drop_down_Spinner);
        // Each entry holds the spinner position, the expected type field and the expected first
        // row title; position 2 asks for type 3 and position 1 for type 1.
        String[][] entries = {{"2", "3", "提现支付宝"}, {"1", "1", "乘客支付"}};
        for (String[] e : entries) {
            Harness.reply(WALLET, wallet(10, month("7", record(Integer.parseInt(e[1]), 0, 2, 5, "2025-07-01", ""))));
            n = Harness.sent(WALLET).size();
            // A type change restarts at page 0 and replaces the rows, so only that type's one
            // reply row remains.
            spinner.setSelection(Integer.parseInt(e[0]));
            awaitCount(WALLET, n + 1);
            Harness.Sent sent = Harness.sent(WALLET).get(n);
            assertEquals(e[1], sent.form.get("type"));
            assertEquals("0", sent.form.get("page"));
            assertEquals(1, rows.getAdapter().getItemCount());
            assertEquals(e[2], Harness.texts(rows).get(0));
        }
        // a type without records clears the rows of the other type
        Harness.reply(WALLET, wallet(10));
        n = Harness.sent(WALLET).size();
        // Position 2 differs from the current position 1, so a request goes out; its reply has no
        // months.
        spinner.setSelection(2);
        awaitCount(WALLET, n + 1);
        assertEquals("3", Harness.sent(WALLET).get(n).form.get("type"));
        assertTrue(Harness.texts(rows).isEmpty());

        // a pull-down or coming back to the screen starts over, and load more is on again
        for (Runnable restart : new Runnable[]{() -> swipe.setRefreshing(true), () -> c.pause().resume()}) {
            Harness.reply(WALLET, wallet(10, twenty));
            n = Harness.sent(WALLET).size();
            restart.run();
            awaitCount(WALLET, n + 1);
            // A short page ended paging above. After the full 20-row restart reply, this swipe
            // still asks for page 1, which shows the restart turned paging back on.
            Harness.reply(WALLET, wallet(10));
            swipe.setLoadingMore(true);
            awaitCount(WALLET, n + 2);
            assertEquals("1", Harness.sent(WALLET).get(n + 1).form.get("page"));
        }
    }

    @Test
    public void walletOpensRulesDetailsAndWithdrawal() {
        Harness.reply(WALLET, wallet(0));
        NextActivity a = open(1110, new Bundle()).get();
        Harness.await(WALLET);
        // Each click is checked through the next intent Harness.nextStarted reports: its POSITION
        // and, for the rules icon, its Url extra.
        a.findViewById(R.id.wallet_cashout_rules_ImageView).performClick();
        Intent rules = Harness.nextStarted();
        assertEquals(1100, rules.getIntExtra("POSITION", 0));
        assertEquals("CashOutRules", rules.getStringExtra("Url"));
        // The detail entry is found by its shown text rather than by an id.
        find(a.getWindow().getDecorView(), TextView.class, "明细").performClick();
        assertEquals(1116, Harness.nextStarted().getIntExtra("POSITION", 0));
        a.findViewById(R.id.wallet_cashout_Button).performClick();
        assertEquals(1118, Harness.nextStarted().getIntExtra("POSITION", 0));
    }

    @Test
    public void detailTabsGroupByMonthSkippingEmptyMonthsAndRecordOpensProgress() {
        // One reply serves both tabs. Month 5 has an empty List and month 4 has no List at all, so
        // neither gets a header. June holds a status -1 pay 1 record and a status 2 pay 0 record;
        // March holds a status 1 record.
        Harness.reply(DETAIL, Harness.ok("[" + month("6", record(3, 1, -1, 30, "2025-06-05 12:00:00", "x"),
                record(3, 0, 2, 20, "2025-06-01 10:00:00", "2025-06-02 09:30:00")) + "," + month("5") + ",{\"Time\":\"4\"},"
                + month("3", record(3, 0, 1, 7.5, "2025-03-01 08:00:00", "")) + "]"));
        NextActivity a = open(1116, new Bundle()).get();
        // Opening sends two detail requests, one per tab, with types 1 and 3 in either order,
        // hence containsAll.
        awaitCount(DETAIL, 2);
        List<String> types = new ArrayList<>();
        for (Harness.Sent s : Harness.sent(DETAIL)) types.add(s.form.get("type"));
        assertTrue(types.containsAll(Arrays.asList("1", "3")));

        // The income tab titles every record as a passenger payment with a plus sign, even these
        // action-3 records, and heads each non-empty month with its number.
        assertEquals(Arrays.asList("6月收入明细", "乘客支付", "2025-06-05 12:00:00", "+30.0", "乘客支付", "2025-06-01 10:00:00", "+20.0",
                "3月收入明细", "乘客支付", "2025-03-01 08:00:00", "+7.5"), Harness.texts(list(a, WalletDetInComeAdapter.class)));
        RecyclerView cash = list(a, WalletDetailAdapter.class);
        // The withdrawal tab titles each record by pay type (1 WeChat, 0 Alipay) with a minus
        // sign.
        assertEquals(Arrays.asList("6月提现记录", "提现微信", "2025-06-05 12:00:00", "-30.0", "提现支付宝", "2025-06-01 10:00:00", "-20.0",
                "3月提现记录", "提现支付宝", "2025-03-01 08:00:00", "-7.5"), Harness.texts(cash));

        // Child 0 is the June header and opens nothing. Child 2 is June's second record, status 2
        // and pay 0, whose fields travel to the progress screen in the WithDrawl parcel.
        cash.getChildAt(0).performClick();
        assertNull(Harness.nextStarted());
        cash.getChildAt(2).performClick();
        Intent next = Harness.nextStarted();
        assertEquals(1115, next.getIntExtra("POSITION", 0));
        WalletWithDraw.ParamBean bean = next.getParcelableExtra("WithDrawl");
        assertEquals(Arrays.asList(2, 0, 20.0, "2025-06-02 09:30:00"), Arrays.asList(bean.Status, bean.PayType, bean.Cash, bean.UpdateTime));
    }

    /**
     * Opens the form with a balance of 52 and the given WeChat number from the info reply, and
     * waits for both requests before settling. The controller is returned so a test can pause and
     * resume.
     */
    private ActivityController<NextActivity> withdrawalForm(String wxNumber) {
        Harness.reply(WALLET, wallet(52));
        Harness.reply(INFO, Harness.ok("{\"WxNumber\":\"" + wxNumber + "\"}"));
        ActivityController<NextActivity> c = open(1118, new Bundle());
        Harness.await(WALLET);
        Harness.await(INFO);
        Harness.settle();
        return c;
    }

    private NextActivity withdrawal(String wxNumber) {
        return withdrawalForm(wxNumber).get();
    }

    /**
     * Clears toasts from earlier attempts, fills amount and account, taps submit, and settles so
     * any request or toast has been made.
     */
    private static void submit(NextActivity a, String amount, String account) {
        ShadowToast.reset();
        ((EditText) a.findViewById(R.id.wallet_cash_money_EditText)).setText(amount);
        ((EditText) a.findViewById(R.id.wallet_cash_alipay_EditText)).setText(account);
        a.findViewById(R.id.wallet_cash_money_Button).performClick();
        Harness.settle();
    }

    @Test
    public void alipayWithdrawalSendsRequestOpensProgressAndBalanceShowsDeduction() {
        ActivityController<NextActivity> c = withdrawalForm("");
        NextActivity a = c.get();
        TextView balance = a.findViewById(R.id.wallet_cash_money_surplus_TextView);
        assertEquals("52.00", balance.getText().toString());
        // The all-amount link copies the whole balance, 52.00, into the amount field.
        a.findViewById(R.id.wallet_cash_money_all_TextView).performClick();
        assertEquals("52.00", ((EditText) a.findViewById(R.id.wallet_cash_money_EditText)).getText().toString());

        Harness.reply(WITHDRAW, Harness.ok(record(3, 0, 1, 12.5, "2025-06-10 10:00:00", "")));
        submit(a, "12.5", "13800000001");
        Harness.Sent sent = Harness.await(WITHDRAW);
        // Type 0 marks an Alipay withdrawal, and amount and account go out as typed.
        assertEquals(Arrays.asList("12.5", "13800000001", "0"), Arrays.asList(sent.form.get("amount"), sent.form.get("account"), sent.form.get("type")));
        Intent next = Harness.nextStarted();
        assertEquals(1115, next.getIntExtra("POSITION", 0));
        assertEquals(12.5, ((WalletWithDraw.ParamBean) next.getParcelableExtra("WithDrawl")).Cash, 0);

        // After 12.5 is withdrawn from 52, the next reply holds 39.5; the balance reloads on
        // resume and shows 39.50.
        Harness.reply(WALLET, wallet(39.5));
        int n = Harness.sent(WALLET).size();
        c.pause().resume();
        awaitCount(WALLET, n + 1);
        assertEquals("39.50", balance.getText().toString());
    }

    @Test
    public void amountBoundsAndAlipayAccountRule() {
        NextActivity a = withdrawal("");
        // Rejected amounts: empty, zero, 52.01 (above the balance of 52), and a lone dot.
        for (String amount : new String[]{"", "0", "52.01", "."}) {
            submit(a, amount, "13800000001");
            assertEquals(amount, "请输入正确的提现金额", Harness.toast());
        }
        // Rejected accounts: letters, ten digits, eleven digits starting with 2, a@b, and empty.
        // Accepted below: eleven digits starting with 1, and a full email address.
        for (String account : new String[]{"abc", "1380000000", "23800000001", "a@b", ""}) {
            submit(a, "52", account);
            assertEquals(account, "请输入正确的支付宝账号", Harness.toast());
        }
        assertTrue(Harness.sent(WITHDRAW).isEmpty());
        for (String account : new String[]{"13800000001", "driver.one@mail.example"}) {
            submit(a, "52", account);
            // 52 goes out as 52.0, so the amount is parsed as a number before sending.
            assertEquals("52.0", Harness.await(WITHDRAW).form.get("amount"));
            assertEquals(account, Harness.await(WITHDRAW).form.get("account"));
        }
    }

    @Test
    public void wechatUsesBoundNumberOrAsksToBindAndRadiosExcludeEachOther() {
        NextActivity a = withdrawal("");
        RadioButton ali = a.findViewById(R.id.wallet_cash_alipay_RadioButton), wx = a.findViewById(R.id.wallet_cash_wechat_RadioButton);
        // With no bound WeChat number, choosing WeChat shows a binding prompt and leaves Alipay
        // unchecked.
        wx.performClick();
        assertEquals("请前往个人中心绑定微信号", Harness.toast());
        assertFalse(ali.isChecked());
        // Submitting while WeChat is unbound repeats the prompt and sends nothing.
        submit(a, "10", "");
        assertEquals("请前往个人中心绑定微信号", Harness.toast());
        assertTrue(Harness.sent(WITHDRAW).isEmpty());
        ali.performClick();
        assertTrue(ali.isChecked());
        assertFalse(wx.isChecked());

        // With a bound number the hint shows, and the request carries that number as account with
        // type 1, ignoring the empty Alipay field.
        a = withdrawal("wx_zhang");
        wx = a.findViewById(R.id.wallet_cash_wechat_RadioButton);
        wx.performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.wallet_cash_weChat_hint_TextView).getVisibility());
        submit(a, "10", "");
        Harness.Sent sent = Harness.await(WITHDRAW);
        assertEquals(Arrays.asList("10.0", "wx_zhang", "1"), Arrays.asList(sent.form.get("amount"), sent.form.get("account"), sent.form.get("type")));
    }

    @Test
    public void progressShowsAmountMethodTimeAndStatusTexts() {
        // Each case holds status, pay type and update time, then the expected tip, method, cash
        // tip and payment tip texts, and the payment time row's visibility. Status 1 is waiting, 2
        // succeeded and -1 failed; pay 0 shows Alipay and 1 WeChat.
        Object[][] cases = {
                {1, 0, "", "提现申请已提交，等待处理", "支付宝", "处理进度", "预计1-3个工作日到账", View.GONE},
                {2, 1, "2025-06-02 09:30:00", "提现成功，已到账", "微信", "提现成功", "处理进度", View.VISIBLE},
                {-1, 1, "x", "提现失败", "微信", "提现失败", "处理进度", View.GONE}};
        for (Object[] e : cases) {
            Bundle b = new Bundle();
            // The bean goes in under WithDrawl, the same key the detail list and the form use when
            // they open this screen.
            b.putParcelable("WithDrawl", new WalletWithDraw.ParamBean((int) e[0], 3, "d", "2025-06-01 10:00:00", (String) e[2], (int) e[1], 20, "TX1"));
            NextActivity a = open(1115, b).get();
            String[] shown = {text(a, R.id.wallet_process_cash_money_TextView), text(a, R.id.wallet_process_tip_TextView),
                    text(a, R.id.wallet_process_method_TextView), text(a, R.id.wallet_process_time_TextView),
                    text(a, R.id.wallet_process_cash_tip_TextView), text(a, R.id.wallet_process_payment_tip_TextView)};
            assertEquals(Arrays.asList("20.0", e[3], e[4], "2025-06-01 10:00:00", e[5], e[6]), Arrays.asList(shown));
            assertEquals(e[7], a.findViewById(R.id.wallet_process_payment_time_LinearLayout).getVisibility());
            // Only a successful withdrawal shows the time row, and there it holds the update time.
            if ((int) e[0] == 2) assertEquals(e[2], text(a, R.id.wallet_process_payment_time_TextView));
        }
    }

    private static String text(NextActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
