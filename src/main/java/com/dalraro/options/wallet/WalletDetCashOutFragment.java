/*
 * Shows the wallet's cash-out records as a list grouped under month headers, and opens a progress
 * screen for a tapped record. setupViews styles the RecyclerView, and initialized binds an adapter
 * to the field list. Pull-to-refresh and load-more both send the same TASK_WALLET_DETAIL request
 * with type "3". The presenter hands the result back through notifyDataSetChanged, which rebuilds
 * that list through initList. The adapter and the click handler share the one list instance, so
 * row positions stay aligned with records.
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
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.dalraro.R;
import com.dalraro.options.main.NextActivity;
import com.dalraro.options.wallet.adapter.WalletDetailAdapter;
import com.dalraro.options.wallet.mvp.WalletPresenter;
import com.dalraro.pojo.wallet.WalletDetail;
import com.dalraro.pojo.wallet.WalletDetailSection;
import com.dalraro.pojo.wallet.WalletWithDraw;
import com.dalraro.service.AbstractParentFragment;
import com.dalraro.service.TaskID;
import com.library.base.view.recyclerview.RecyclerViewListDivider;

import java.util.ArrayList;
import java.util.List;

/**
 * ========================================================
 * 描  述： Wallet 提现记录
 * ========================================================
 */
@MvpPresenter(WalletPresenter.class)
public class WalletDetCashOutFragment extends AbstractParentFragment<BaseMvpView, WalletPresenter> implements BaseMvpView, OnRefreshListener, OnLoadMoreListener {

    private RecyclerView recyclerView;
    private SwipeToLoadLayout mSwipeToLoadLayout;
    /**
     * Flat rows for the adapter: each month adds a header row followed by its records. The adapter
     * is built on this instance and initList refills it in place; swapping in a new list would
     * break the index the click handler uses.
     */
    private List<WalletDetailSection> list;
    private WalletDetailAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wallet_detail_tab;
    }

    @Override
    protected void setupViews(View parentView) {
        // initialized uses both views found here, so this method has to run before it.
        recyclerView = parentView.findViewById(R.id.swipe_target);
        mSwipeToLoadLayout = parentView.findViewById(R.id.swipeToLoadLayout);

        recyclerView.setLayoutManager(new LinearLayoutManager(parentView.getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The divider height is the same small padding dimension used for the side padding below,
        // drawn in the background color.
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
        adapter = new WalletDetailAdapter(R.layout.wallet_item_content, R.layout.wallet_item_header, list);
        recyclerView.setAdapter(adapter);
        // This only puts the layout into its refreshing state; a request is built only in
        // executeRequest, which is reached through onRefresh or onLoadMore.
        mSwipeToLoadLayout.setRefreshing(true);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes list directly. This only lines up because the adapter was built
                // on this same list, header rows included. A month header row holds no record.
                WalletDetail.ListBean bean = list.get(position).t;
                // Header rows carry no record, so taps on them do nothing.
                if (bean == null) return;
                // Copies the tapped record's fields into the parcelable bean that the progress
                // screen receives.
                WalletWithDraw.ParamBean paramBean = new WalletWithDraw.ParamBean(bean.Status, bean.ActionType, bean.Description, bean.CreateTime, bean.UpdateTime, bean.PayType, bean.Cash, bean.OrderId);
                toCommitProcess(paramBean);
            }
        });
    }

    /**
     * @描述： 提现进度条
     */
    private void toCommitProcess(WalletWithDraw.ParamBean bean) {
        // Opens NextActivity with the record under the key WithDrawl and the POSITION int set to
        // 1115.
        Bundle bundle = new Bundle();
        bundle.putParcelable("WithDrawl", bean);
        bundle.putInt("POSITION", 1115);
        startActivity(NextActivity.class, bundle);
    }

    @Override
    public void onLoadMore() {
        // No page number is sent, so loading more fetches the same full record set as a refresh.
        executeRequest();
    }

    private void executeRequest() {
        JsonObject object = new JsonObject();
        // Type "3" is the only difference from the income tab's request, which sends "1" for the
        // same task.
        object.addProperty("type", "3");
        getMvpPresenter().executeRequest(activity, TaskID.TASK_WALLET_DETAIL, object);
    }

    @Override
    public void onRefresh() {
        executeRequest();
    }

    @Override
    public void showLoadingView(Activity activity, Enum... reqId) {
        // The load-more indicator is shown for every request here, including refreshes;
        // hideLoadingView clears both indicators.
        mSwipeToLoadLayout.setLoadingMore(true);
    }

    @Override
    public void hideLoadingView() {
        mSwipeToLoadLayout.setRefreshing(false);
        mSwipeToLoadLayout.setLoadingMore(false);
    }

    @Override
    public void notifyDataSetChanged(List data, Enum reqId) {
        // reqId is cast to TaskID, and only TASK_WALLET_DETAIL results are handled.
        switch ((TaskID) reqId) {
            case TASK_WALLET_DETAIL:
                if (data != null) {
                    List<WalletDetail> walletDetailList = (List<WalletDetail>) data;
                    if (!walletDetailList.isEmpty()) {
                        // Any non-empty result turns load more off, because requests carry no page
                        // and a second one would return the same records.
                        mSwipeToLoadLayout.setLoadMoreEnabled(false);
                        // Cleared first because initList only appends to this same list; without
                        // the clear, each refresh would duplicate every row.
                        list.clear();
                        // initList returns list itself, so the adapter is handed back its own
                        // instance.
                        adapter.setNewData(initList(walletDetailList));
                        adapter.notifyDataSetChanged();
                        break;
                    }
                    // An empty result also turns load more off and keeps the rows already shown; a
                    // null result changes nothing.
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
            System.out.println("Income提现detailBean：" + detailBean.toString());
            // Months with a null or empty record list get no header. For example, month A with 2
            // records and month B with none give three rows: A's header, then its 2 records.
            if (detailBean.List!=null&&detailBean.List.size() > 0) {
                // The header text is the month value, then 月, then the localized cash-out record
                // label.
                String headerStr = detailBean.Time + "月" + getResources().getString(R.string.wallet_details_cashout_record);
                WalletDetailSection sectionHeader = new WalletDetailSection(true, headerStr);
                list.add(sectionHeader);
                for (int i = 0; i < detailBean.List.size(); i++) {
                    WalletDetailSection section = new WalletDetailSection(detailBean.List.get(i));
                    list.add(section);
                }
            }
        }
        return list;
    }

}
