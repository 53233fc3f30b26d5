/*
 * Binds a sectioned list of income records. Header rows get the section's header text. Each item
 * row shows a fixed payer description, the record's Cash with a plus sign, and its CreateTime. The
 * section adapter base class picks convertHead or convert for each row, using the two layouts
 * given to the constructor.
 */
package com.dalraro.options.wallet.adapter;

import android.support.annotation.NonNull;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalraro.R;
import com.dalraro.pojo.wallet.WalletDetail;
import com.dalraro.pojo.wallet.WalletDetailSection;

import java.util.List;

/**
 * 收入明细界面的适配器
 */

public class WalletDetInComeAdapter extends BaseSectionQuickAdapter<WalletDetailSection, BaseViewHolder> {
    public WalletDetInComeAdapter(int layoutResId, int sectionHeadResId, List<WalletDetailSection> data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, WalletDetailSection item) {
        helper.setText(R.id.wallet_detail_tab_TextView,item.header);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, WalletDetailSection item) {
        WalletDetail.ListBean content = item.t;
        helper.setText(R.id.wallet_item_describe_TextView,"乘客支付");
        // String concatenation shows the amount as it is, so a Cash of 12.5 becomes +12.5.
        helper.setText(R.id.wallet_item_money_TextView,"+" +content.Cash);
        helper.setText(R.id.wallet_item_date_TextView,content.CreateTime);

    }
}
