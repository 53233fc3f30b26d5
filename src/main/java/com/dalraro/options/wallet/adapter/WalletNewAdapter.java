package com.dalraro.options.wallet.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalraro.R;
import com.dalraro.pojo.wallet.WalletRes;

import java.util.List;

public class WalletNewAdapter extends BaseQuickAdapter<WalletRes.WalletListBean.ListBean,BaseViewHolder> {
    public WalletNewAdapter(int layoutResId, @Nullable List<WalletRes.WalletListBean.ListBean> data) {
        super(layoutResId, data);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void convert(@NonNull BaseViewHolder helper, WalletRes.WalletListBean.ListBean item) {
        // actionType 3 shows as a withdrawal in red with a minus sign, and actionType 1 as a
        // passenger payment in dark grey with a plus sign. Any other value clears content and
        // price, so a recycled view shows nothing of an earlier record.
        if (item.actionType == 3){
            if (item.payType == 0 ){
                helper.setText(R.id.wallet_item_content_TextView,"提现支付宝");
            }else if (item.payType == 1){
                helper.setText(R.id.wallet_item_content_TextView,"提现微信");

            }else {
                helper.setText(R.id.wallet_item_content_TextView,"");
            }
            TextView walletTxt = helper.getView(R.id.wallet_item_price_TextView);
            walletTxt.setText("-" +item.cash);
            walletTxt.setTextColor(Color.parseColor("#FF5B45"));

        }else if (item.actionType == 1){
            helper.setText(R.id.wallet_item_content_TextView,"乘客支付");

            TextView  walletTxt = helper.getView(R.id.wallet_item_price_TextView);
            walletTxt.setText("+" +item.cash);
            walletTxt.setTextColor(Color.parseColor("#333333"));
        }else {
            helper.setText(R.id.wallet_item_content_TextView,"");
            helper.setText(R.id.wallet_item_price_TextView,"");
        }
        // The time is set for every row, whatever the action type.
        helper.setText(R.id.wallet_item_time_TextView,item.createTime);


    }
}
