/*
 * Adapts wallet entries for a sectioned list: one constructor makes a header row with a text
 * label, and the other wraps a single ListBean.
 */
package com.dalraro.pojo.wallet;

import com.chad.library.adapter.base.entity.SectionEntity;

/**
 * 钱包使用记录
 */
public class WalletDetailSection extends SectionEntity<WalletDetail.ListBean> {

    public WalletDetailSection(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public WalletDetailSection(WalletDetail.ListBean walletDetail) {
        super(walletDetail);
    }
}
