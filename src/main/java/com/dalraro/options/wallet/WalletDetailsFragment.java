/*
 * Hosts the income and cash-out record tabs in a ViewPager tied to a TabLayout, under a centered
 * toolbar title. Both pages are built once with this fragment and handed out by index from
 * fragments. strArrs gives each page's tab title in the same order.
 */
package com.dalraro.options.wallet;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.android.framework.mvp.factory.MvpPresenter;
import com.android.framework.mvp.view.BaseMvpView;
import com.dalraro.R;
import com.dalraro.options.wallet.mvp.WalletPresenter;
import com.dalraro.service.AbstractParentFragment;

/**
 * ========================================================
 * 描  述： Wallet 选项卡
 * <p>
 * 收入明细，提现记录
 * ========================================================
 */

@MvpPresenter(WalletPresenter.class)
public class WalletDetailsFragment extends AbstractParentFragment<BaseMvpView, WalletPresenter> implements BaseMvpView {
    ViewPager viewPager;
    TabLayout tabLayout;
    /**
     * The index order must match strArrs. getItem returns these same instances rather than
     * creating new ones.
     */
    Fragment[] fragments = {new WalletDetIncomeFragment(), new WalletDetCashOutFragment()};
    String[] strArrs = {"收入明细", "提现记录" };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wallet_details;
    }

    @Override
    protected void setupViews(View parentView) {
        setToolbarCenterText(getResources().getString(R.string.wallet_details_balance));
        viewPager = parentView.findViewById(R.id.wallet_detail_ViewPager);
        tabLayout = parentView.findViewById(R.id.wallet_detail_TabLayout);
        // Uses the child fragment manager because the pages live inside this fragment.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }
            @Override
            public int getCount() {
                return fragments.length;
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return strArrs[position];
            }
        });
        // Builds one tab per page from getPageTitle, so this call must follow setAdapter.
        tabLayout.setupWithViewPager(viewPager);
        // Tab 0 exists because getCount returns 2, and it selects the income page.
        tabLayout.getTabAt(0).select();

    }

    @Override
    protected void initialized(Bundle savedInstanceState) {

    }

}
