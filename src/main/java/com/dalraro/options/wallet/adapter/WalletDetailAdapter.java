/*
 * Binds a sectioned list of withdrawal records built from the same section type as the income
 * list. Header rows show the section header. Item rows show a description chosen by PayType, the
 * Cash with a minus sign in a fixed colour, and the CreateTime. Both layouts come from the
 * constructor.
 */
package com.dalraro.options.wallet.adapter;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalraro.R;
import com.dalraro.pojo.wallet.WalletDetail;
import com.dalraro.pojo.wallet.WalletDetailSection;

import java.util.List;

/**
 *
 * 钱包界面明细中明细界面 界面适配器
 */

public class WalletDetailAdapter extends BaseSectionQuickAdapter<WalletDetailSection, BaseViewHolder> {
    public WalletDetailAdapter(int layoutResId, int sectionHeadResId, List<WalletDetailSection> data) {
        super(layoutResId, sectionHeadResId, data);

    }

    @Override
    protected void convertHead(BaseViewHolder helper, WalletDetailSection item) {
        helper.setText(R.id.wallet_detail_tab_TextView,item.header);
    }


    @Override
    protected void convert(@NonNull BaseViewHolder helper, WalletDetailSection item) {
        WalletDetail.ListBean wallet = item.t ;

        // Only PayType 0 and 1 set a description. Any other value clears the text the recycled
        // view holds.
        if (wallet.PayType == 0){
            helper.setText(R.id.wallet_item_describe_TextView,"提现支付宝");
        }else if (wallet.PayType == 1){
            helper.setText(R.id.wallet_item_describe_TextView,"提现微信");
        }else {
            helper.setText(R.id.wallet_item_describe_TextView,"");
        }
        // The money view is fetched directly because both its colour and its text are set. Setting
        // the colour on every bind keeps recycled rows the same, and a Cash of 30 shows as -30.
        TextView  walletTxt = helper.getView(R.id.wallet_item_money_TextView);
        walletTxt.setText("-" +wallet.Cash);
        walletTxt.setTextColor(Color.parseColor("#FF5B45"));
        helper.setText(R.id.wallet_item_date_TextView,wallet.CreateTime);

    }
}
