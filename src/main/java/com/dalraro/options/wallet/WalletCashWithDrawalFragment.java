/*
 * Runs the wallet withdrawal form: it loads the balance and the bound WeChat number, checks the
 * amount and the account, submits the withdrawal, and opens the progress screen once the server
 * accepts it. onResume resets paging and requests wallet data, and threadTask requests driver
 * info. notifyDataSetChanged stores the balance in money and the WeChat number in wxNumber, and
 * the click handler checks input against both. When the withdrawal reply arrives, its record is
 * passed through a Bundle to NextActivity, which shows it in the process screen. The two radio
 * buttons act as one choice of payout channel, and that choice picks which account is sent.
 */
package com.dalraro.options.wallet;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.framework.mvp.factory.MvpPresenter;
import com.android.framework.mvp.view.BaseMvpView;
import com.google.gson.JsonObject;
import com.jiongbull.jlog.JLog;
import com.dalraro.R;
import com.dalraro.options.main.NextActivity;
import com.dalraro.options.wallet.mvp.WalletPresenter;
import com.dalraro.pojo.menu.DriverInfo;
import com.dalraro.pojo.wallet.WalletRes;
import com.dalraro.pojo.wallet.WalletWithDraw;
import com.dalraro.service.AbstractParentFragment;
import com.dalraro.service.TaskID;
import com.dalraro.utils.Functions;
import com.dalraro.utils.TextChanged;
import com.dalraro.utils.ToastHelper;

@MvpPresenter(WalletPresenter.class)
public class WalletCashWithDrawalFragment extends AbstractParentFragment<BaseMvpView, WalletPresenter> implements BaseMvpView, View.OnFocusChangeListener {

    private TextView tvSurplusMoney;
    private TextView tvAllMoney;
    private TextView tvHintWechat;  //提示绑定微信号
    private EditText etCashAlipay;  //支付宝账户
    private EditText etCashMoney;   //提现金额
    private Button btnCashMoney;    //提现
    private RadioButton rbCashAlipay;
    private RadioButton rbCashWechat;

    /**
     * Post-incremented on each wallet request, so the first request after onResume sends page 0
     * and the next sends page 1.
     */
    private int currentPage = 0;

    private int pageSize = 20;
    private String pageType = "0";

    /**
     * The balance from the latest TASK_WALLET reply, and the upper bound for the amount entered;
     * it stays 0 until that reply arrives, so every amount is rejected until then.
     */
    private double money = 0;
    /**
     * Filled only from a driver-info reply with a non-empty number and never cleared here; null
     * means the WeChat channel cannot be used.
     */
    private String wxNumber;

    /**
     * Holds whether the button is drawn as active; the click handler does not read it.
     */
    private boolean isActived;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wallet_cash_out;
    }

    @Override
    protected void setupViews(View view) {
        etCashAlipay = view.findViewById(R.id.wallet_cash_alipay_EditText);
        etCashMoney = view.findViewById(R.id.wallet_cash_money_EditText);
        rbCashAlipay = view.findViewById(R.id.wallet_cash_alipay_RadioButton);
        rbCashWechat = view.findViewById(R.id.wallet_cash_wechat_RadioButton);
        tvHintWechat = view.findViewById(R.id.wallet_cash_weChat_hint_TextView);
        tvSurplusMoney = view.findViewById(R.id.wallet_cash_money_surplus_TextView);
        tvAllMoney = view.findViewById(R.id.wallet_cash_money_all_TextView);
        btnCashMoney = view.findViewById(R.id.wallet_cash_money_Button);
    }

    @Override
    protected void initialized(Bundle savedInstanceState) {
        setToolbarCenterText(R.string.wallet_cash_out);
        btnCashMoney.setOnClickListener(clickListener);
        tvAllMoney.setOnClickListener(clickListener);
        etCashMoney.addTextChangedListener(watcher);
        etCashAlipay.setOnFocusChangeListener(this);
        // Each radio mirrors the other: checking one unchecks the other, and unchecking one checks
        // the other. The chained calls stop because setChecked does not fire the listener when the
        // state does not change.
        rbCashAlipay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rbCashWechat.setChecked(false);
                } else {
                    rbCashWechat.setChecked(true);
                }
            }
        });
        rbCashWechat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rbCashAlipay.setChecked(false);
                    // With no bound number, WeChat still stays checked but only a toast appears;
                    // the submit branch checks for this again.
                    if(!TextUtils.isEmpty(wxNumber)){
                        tvHintWechat.setVisibility(View.VISIBLE);
                    }else {
                        ToastHelper.getInstance().toast("请前往个人中心绑定微信号");
                    }
                } else {
                    rbCashAlipay.setChecked(true);
                    tvHintWechat.setVisibility(View.GONE);
                }
            }
        });
    }


    private void executeRequest() {
        JsonObject p = new JsonObject();
        // The current page is sent, and the counter then moves on to the next page.
        p.addProperty("page", currentPage++);
        p.addProperty("size", pageSize);
        p.addProperty("type", pageType);
        getMvpPresenter().executeRequest(activity, TaskID.TASK_WALLET, p);
    }


    @Override
    public void onResume() {
        Log.e("TAG", "WalletCash_onResume: ");
        super.onResume();
        // Reset before each resume so that returning to the screen reloads from the first page.
        currentPage = 0;
        executeRequest();
    }

    /**
     * type is 0 for Alipay and 1 for WeChat, going by the two call sites in the click handler.
     */
    private void toCommitWithDraw(double cash, String account, int type) {
        JsonObject p = new JsonObject();
        p.addProperty("amount", cash);
        p.addProperty("account", account);
        p.addProperty("type", type);
        getMvpPresenter().executeRequest(activity, TaskID.TASK_WALLET_WITHDRAW, p);
    }


    /*********************************************************************
     **
     ** Click Listener
     **
     ********************************************************************/
    private View.OnClickListener clickListener = v -> {
        switch (v.getId()) {
            case R.id.wallet_cash_money_Button:     //提现操作
                // Spaces are removed before parsing, so "1 00" is read as 100.
                String walletCashMoney = etCashMoney.getText().toString().replace(" ", "");

                //当前总金额
                String walletSurplusMoney = tvSurplusMoney.getText().toString();

                if (TextUtils.isEmpty(walletCashMoney) || TextUtils.isEmpty(walletSurplusMoney)) {
                    ToastHelper.getInstance().toast(R.string.wallet_cash_sms_check);
                    break;
                }

                if (!TextUtils.isEmpty(walletCashMoney) && !TextUtils.isEmpty(walletSurplusMoney)) {
                    double cashMoney;
                    try {
                        // Text that fails to parse becomes 0, which the range check below rejects,
                        // so a bad amount is not submitted.
                        cashMoney = Double.parseDouble(walletCashMoney);
                    } catch (NumberFormatException e) {
                        cashMoney = 0;
                    }
                    // The amount must lie in (0, money]. For example, a balance of 50.0 accepts 50
                    // but rejects 50.01, 0 and text that is no number, such as a lone ".".
                    if (cashMoney > money || cashMoney <= 0) {
                        ToastHelper.getInstance().toast(R.string.wallet_cash_sms_check);
                        break;
                    }
                }

                if (rbCashAlipay.isChecked()) {
                    String walletAlipayNum = etCashAlipay.getText().toString();
                    // The Alipay account must pass either the phone-number check or the email
                    // check; if both fail, the request is not sent.
                    if (!Functions.isTelPhone(walletAlipayNum) && !Functions.isAlipayEmail(walletAlipayNum)) {
                        System.out.println("支付宝：" + walletAlipayNum);
                        ToastHelper.getInstance().toast(R.string.wallet_money_sms_check);
                        break;
                    }
                    System.out.println("walletAlipayNum:" + walletAlipayNum);
                    // The amount is parsed again from the same text, which is known to parse by
                    // now because cashMoney was above 0.
                    toCommitWithDraw(Double.parseDouble(walletCashMoney), walletAlipayNum, 0);
                } else if (rbCashWechat.isChecked()) {
                    if(!TextUtils.isEmpty(wxNumber)) {
                        JLog.d("walletWeChatNum:", "Logging---" + wxNumber);
                        tvHintWechat.setVisibility(View.VISIBLE);
                        toCommitWithDraw(Double.parseDouble(walletCashMoney), wxNumber, 1);
                    }else {
                        ToastHelper.getInstance().toast("请前往个人中心绑定微信号");
                    }
                }
                break;

            case R.id.wallet_cash_money_all_TextView:   //全部提现
                // Copies the displayed balance text into the amount field; this fires the watcher,
                // which updates the button style.
                etCashMoney.setText(tvSurplusMoney.getText().toString());
                break;
        }
    };


    private void setBtnMoneyChange(boolean isActived) {
        // The button looks active only when the amount field has text and one of the channels is
        // checked.
        this.isActived = (isActived && check());
        int bgResId = (this.isActived ? R.drawable.bg_btn_click : R.drawable.bg_btn_default);
        this.btnCashMoney.setBackgroundResource(bgResId);
        int txResId = (this.isActived ? R.color.white : R.color.base_text_gray);
        this.btnCashMoney.setTextColor(this.getContext().getResources().getColor(txResId));
    }

    private boolean check() {
        return rbCashAlipay.isChecked() || rbCashWechat.isChecked();
    }


    /*********************************************************************
     **
     ** Override Methods
     **
     ********************************************************************/


    //资料编辑更新监听
    private TextChanged watcher = new TextChanged() {
        @Override
        protected void textChange(Editable editable) {
            // An empty field draws the button as inactive; any text at all draws it as active when
            // a channel is checked.
            setBtnMoneyChange(editable.length() != 0);
        }
    };

    @Override
    public void showLoadingView(Activity activity, Enum... reqId) {

    }

    @Override
    public void hideLoadingView() {

    }

    @Override
    public void threadTask() {
        JsonObject p = new JsonObject();
        getMvpPresenter().executeRequest(activity, TaskID.TASK_DRIVER_INFO, p);
    }

    @Override
    public void notifyDataSetChanged(Object data, Enum reqId) {
        switch ((TaskID) reqId) {
            case TASK_WALLET:
                if (data != null) {
                    WalletRes res = (WalletRes) data;
                    // money is updated before the text, so later validation uses the same figure
                    // that is formatted into the label.
                    money = res.getMoney();
                    tvSurplusMoney.setText(Html.fromHtml(getString(R.string.homepage_top_info_month_income, money)));
                }
                break;

            case TASK_DRIVER_INFO:
                if (data != null) {
                    DriverInfo info = (DriverInfo) data;
                    // An empty number in the reply keeps any earlier wxNumber instead of clearing
                    // it.
                    if (!TextUtils.isEmpty(info.getWxNumber())) {
                        wxNumber = info.getWxNumber();
                    }
                }
                break;

            case TASK_WALLET_WITHDRAW:
                if (data != null) {
                    WalletWithDraw.ParamBean bean = (WalletWithDraw.ParamBean) data;
                    if (bean != null) {
                        toCommitProcess(bean);
                    }
                }
                break;

            default:
                break;
        }
    }

    private void toCommitProcess(WalletWithDraw.ParamBean bean){
        // "WithDrawl" is the key that WalletCashProcessFragment reads, and POSITION is passed
        // along to NextActivity as 1115.
        Bundle b = new Bundle();
        b.putParcelable("WithDrawl",bean);
        b.putInt("POSITION", 1115);
        startActivity(NextActivity.class,b);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The cast holds because this fragment registers itself as focus listener only on
        // etCashAlipay.
        EditText editAlipay = (EditText) v;
        if (hasFocus) {
            editAlipay.setHint(getResources().getString(R.string.wallet_cash_alipay_hint));
        } else {
            editAlipay.setHint("");
        }
    }
}
