/*
 * Shows the details of one withdrawal record, which is handed in as a Parcelable under "WithDrawl"
 * in the fragment's arguments. setupViews binds the text views, and initialized then fills them
 * from the record's status, payment type, amount and times. The presenter callbacks are empty, so
 * this screen sends no requests and only shows what it was given.
 */
package com.dalraro.options.wallet;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.framework.mvp.factory.MvpPresenter;
import com.android.framework.mvp.view.BaseMvpView;
import com.dalraro.R;
import com.dalraro.options.wallet.mvp.WalletPresenter;
import com.dalraro.pojo.wallet.WalletWithDraw;
import com.dalraro.service.AbstractParentFragment;

@MvpPresenter(WalletPresenter.class)
public class WalletCashProcessFragment extends AbstractParentFragment<BaseMvpView, WalletPresenter> implements BaseMvpView {

    private TextView tvMoney;
    private TextView tvProcessTip;
    private TextView tvProcessMethod;
    private TextView tvProcessTime;
    private TextView tvPaymentTime;
    private TextView tvCashTip;
    private TextView tvPaymentTip;

    private LinearLayout linelayProcessPayment;

    /**
     * The record read from the arguments; if it is missing, only the toolbar title is set.
     */
    private WalletWithDraw.ParamBean bean;



    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wallet_cash_process;
    }

    @Override
    protected void setupViews(View view) {
        tvMoney = view.findViewById(R.id.wallet_process_cash_money_TextView);
        tvProcessTip = view.findViewById(R.id.wallet_process_tip_TextView);
        tvProcessMethod = view.findViewById(R.id.wallet_process_method_TextView);
        tvProcessTime = view.findViewById(R.id.wallet_process_time_TextView);
        linelayProcessPayment = view.findViewById(R.id.wallet_process_payment_time_LinearLayout);
        tvPaymentTime = view.findViewById(R.id.wallet_process_payment_time_TextView);
        tvCashTip = view.findViewById(R.id.wallet_process_cash_tip_TextView);
        tvPaymentTip = view.findViewById(R.id.wallet_process_payment_tip_TextView);
    }

    @Override
    protected void initialized(Bundle savedInstanceState) {
        setToolbarCenterText(R.string.wallet_details_cashout_record);
        // bundle is a field of the base class; the "WithDrawl" key matches the one used by the
        // withdrawal form.
        bean = bundle.getParcelable("WithDrawl");
        if (bean != null) {
            // Concatenating with "" turns the numeric Cash value into text.
            tvMoney.setText("" + bean.Cash);
            // Only statuses 1, 2 and -1 are handled; any other value leaves the tip texts and the
            // payment row as the layout defines them.
            switch (bean.Status) {
                case 1:
                    tvProcessTip.setText(getResources().getString(R.string.wallet_process_cash_tip));
                    linelayProcessPayment.setVisibility(View.GONE);
                    tvCashTip.setText(getResources().getString(R.string.wallet_process));
                    tvPaymentTip.setText(getResources().getString(R.string.wallet_process_date_tip));
                    break;
                case 2:
                    // In the status 2 case the payment-time row is shown only when UpdateTime is
                    // non-empty; otherwise its visibility is left as it was.
                    if (!TextUtils.isEmpty(bean.UpdateTime)) {
                        linelayProcessPayment.setVisibility(View.VISIBLE);
                        tvPaymentTime.setText(bean.UpdateTime);
                    }
                    tvProcessTip.setText(getResources().getString(R.string.wallet_process_cash_success));
                    tvCashTip.setText(getResources().getString(R.string.wallet_process_success));
                    tvPaymentTip.setText(getResources().getString(R.string.wallet_process));
                    break;
                case -1:
                    linelayProcessPayment.setVisibility(View.GONE);
                    tvProcessTip.setText(getResources().getString(R.string.wallet_process_cash_fail));
                    tvCashTip.setText(getResources().getString(R.string.wallet_process_cash_fail));
                    tvPaymentTip.setText(getResources().getString(R.string.wallet_process));
                    break;
            }
            // PayType 1 shows the WeChat label and 0 the Alipay label; any other value leaves the
            // method text unchanged.
            switch (bean.PayType){
                case 1:
                    tvProcessMethod.setText(getResources().getString(R.string.wallet_cash_wechat));
                    break;
                case 0:
                    tvProcessMethod.setText(getResources().getString(R.string.wallet_cash_alipay));
                    break;
            }
            tvProcessTime.setText(bean.CreateTime);
        }
    }


    /**
     * The empty callbacks are needed only to satisfy BaseMvpView.
     */
    @Override
    public void showLoadingView(Activity activity, Enum... reqId) {

    }

    @Override
    public void hideLoadingView() {

    }

    @Override
    public void notifyDataSetChanged(Object data, Enum reqId) {

    }
}
