/*
 * Shows the wallet's income records grouped under month headers, with the same flow as the
 * cash-out tab but no tap action. initialized binds the adapter to the field list. Refresh and
 * load-more both send TASK_WALLET_DETAIL with type "1". notifyDataSetChanged then clears that list
 * and lets initList refill it from the monthly groups.
 */
package com.dalraro.options.wallet;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.framework.mvp.factory.MvpPresenter;
import com.android.framework.mvp.view.BaseMvpView;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.JsonObject;
import com.dalraro.R;
import com.dalraro.options.wallet.adapter.WalletDetInComeAdapter;
import com.dalraro.options.wallet.mvp.WalletPresenter;
import com.dalraro.pojo.wallet.WalletDetail;
import com.dalraro.pojo.wallet.WalletDetailSection;
import com.dalraro.service.AbstractParentFragment;
import com.dalraro.service.TaskID;
import com.library.base.view.recyclerview.RecyclerViewListDivider;

import java.util.ArrayList;
import java.util.List;

/**
 * ========================================================
 * 描  述： Wallet 收入明细
 * ========================================================
 */
@MvpPresenter(WalletPresenter.class)
public class WalletDetIncomeFragment extends AbstractParentFragment<BaseMvpView, WalletPresenter> implements BaseMvpView, OnRefreshListener, OnLoadMoreListener {

    private RecyclerView recyclerView;
    private SwipeToLoadLayout mSwipeToLoadLayout;
    /**
     * Holds the adapter's rows, with headers and records mixed. initList appends into this
     * instance, which the adapter also holds.
     */
    private List<WalletDetailSection> list;
    private WalletDetInComeAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wallet_detail_tab;
    }

    @Override
    protected void setupViews(View parentView) {
        recyclerView = parentView.findViewById(R.id.swipe_target);
        mSwipeToLoadLayout = parentView.findViewById(R.id.swipeToLoadLayout);

        recyclerView.setLayoutManager(new LinearLayoutManager(parentView.getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The divider uses the small padding dimension as its size and the background color.
        recyclerView.addItemDecoration(new RecyclerViewListDivider(activity, LinearLayoutManager.HORIZONTAL, getResources().getDimensionPixelOffset(R.dimen.general_padding_small), ContextCompat.getColor(activity, R.color.general_bg)));

        int pd = getResources().getDimensionPixelOffset(R.dimen.general_padding_small);
        recyclerView.setPadding(pd, 0, pd, 0);
        recyclerView.setBackgroundResource(R.color.general_bg);
    }

    @Override
    protected void initialized(Bundle savedInstanceState) {
        mSwipeToLoadLayout.setOnRefreshListener(this);
        mSwipeToLoadLayout.setOnLoadMoreListener(this);

        list = new ArrayList<>();
        adapter = new WalletDetInComeAdapter(R.layout.wallet_item_content, R.layout.wallet_item_header, list);
        recyclerView.setAdapter(adapter);
        // Shows the refresh state only; requests are built solely in executeRequest.
        mSwipeToLoadLayout.setRefreshing(true);
    }

    private void executeRequest() {
        JsonObject object = new JsonObject();
        // Type "1" here; the cash-out tab sends "3" for the same task.
        object.addProperty("type", "1");
        getMvpPresenter().executeRequest(activity, TaskID.TASK_WALLET_DETAIL, object);
    }
    @Override
    public void onLoadMore() {
        // No paging parameter is sent, so load more repeats the full request.
        executeRequest();
    }
    @Override
    public void onRefresh() {
        executeRequest();
    }
    @Override
    public void showLoadingView(Activity activity, Enum... reqId) {
        // The load-more indicator is used even for refreshes, which is why hideLoadingView clears
        // both.
        mSwipeToLoadLayout.setLoadingMore(true);
    }
    @Override
    public void hideLoadingView() {
        mSwipeToLoadLayout.setRefreshing(false);
        mSwipeToLoadLayout.setLoadingMore(false);
    }
    @Override
    public void notifyDataSetChanged(List data, Enum reqId) {
        switch ((TaskID) reqId) {
            case TASK_WALLET_DETAIL:
                if (data != null) {
                    List<WalletDetail> walletDetailList = (List<WalletDetail>) data;
                    if (!walletDetailList.isEmpty()) {
                        // Any non-empty result turns load more off, since a repeated request would
                        // return the same data.
                        mSwipeToLoadLayout.setLoadMoreEnabled(false);
                        // The clear must come before initList, which only appends.
                        list.clear();
                        adapter.setNewData(initList(walletDetailList));
                        adapter.notifyDataSetChanged();
                        break;
                    }
                    // On an empty result the rows already shown stay, and load more is turned off.
                    mSwipeToLoadLayout.setLoadMoreEnabled(false);
                }
                break;
            default:
                break;
        }
    }

    private List<WalletDetailSection> initList(List<WalletDetail> walletDetailList) {
        for (WalletDetail detailBean : walletDetailList
                ) {
            System.out.println("Income收入detailBean："+detailBean.toString());
            // Months with a null or empty list are skipped, so a header never appears without
            // records under it.
            if (detailBean.List!=null&&detailBean.List.size() > 0) {
                // The header label is the month value, then 月, then the income label.
                String headerStr = detailBean.Time + "月" + getResources().getString(R.string.wallet_details_income);
                WalletDetailSection sectionHeader = new WalletDetailSection(true, headerStr);
                list.add(sectionHeader);
                // For example, two months with 3 and 1 records give 6 rows: header, 3 records,
                // header, 1 record.
                for (int i = 0; i < detailBean.List.size(); i++) {
                    WalletDetailSection section = new WalletDetailSection(detailBean.List.get(i));
                    System.out.println("Income收入section：" + section.header+detailBean.List.get(i).toString());
                    list.add(section);
                }
            }
        }
        return list;
    }


}
