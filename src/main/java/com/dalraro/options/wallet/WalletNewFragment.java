/*
 * Shows the wallet balance and a paged, flat list of wallet records, with links to cash-out rules,
 * the cash-out screen and a screen opened from the toolbar. setupViews finds the views, and
 * initialized wires listeners and binds the adapter to data. Every request goes through
 * executeRequest, which sends TASK_WALLET with the current page, page size and type. currentPage
 * advances as each request is built, so notifyDataSetChanged and showLoadingView treat a value of
 * 1 as the first page. The spinner, onRefresh and onResume all reload from page 0.
 */
package com.dalraro.options.wallet;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.framework.mvp.factory.MvpPresenter;
import com.android.framework.mvp.view.BaseMvpView;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.JsonObject;
import com.dalraro.R;
import com.dalraro.options.main.NextActivity;
import com.dalraro.options.wallet.adapter.WalletNewAdapter;
import com.dalraro.options.wallet.mvp.WalletPresenter;
import com.dalraro.pojo.wallet.WalletRes;
import com.dalraro.service.AbstractParentFragment;
import com.dalraro.service.TaskID;
import com.library.base.view.recyclerview.RecyclerViewListDivider;

import java.util.ArrayList;
import java.util.List;

/**
 * ========================================================
 * 描  述： Wallet
 * ========================================================
 */
@MvpPresenter(WalletPresenter.class)
public class WalletNewFragment extends AbstractParentFragment<BaseMvpView, WalletPresenter> implements BaseMvpView, OnRefreshListener, OnLoadMoreListener {

    private RecyclerView recyclerView;
    private SwipeToLoadLayout mSwipeToLoadLayout;
    /**
     * Flattened records shown by the adapter; initList appends here and returns this same
     * instance.
     */
    private List<WalletRes.WalletListBean.ListBean> data;
    private WalletNewAdapter adapter;
    private ImageView ivCashOutRules;
    private AppCompatSpinner spDropDown;
    private TextView tvMore, tvMoney, tvFlowRecord;
    private Button btnCashOut;
    /**
     * Next page to request. executeRequest sends the current value and then adds one.
     */
    private int currentPage = 0;
    /**
     * Also the threshold below which a response turns load more off.
     */
    private int pageSize = 20; //每页数量
    /**
     * Type sent with each request. It starts at "0" and changes only to "3" or "1" through the
     * spinner.
     */
    private String pageType = "0";
    private double money = 0.00;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wallet_new;
    }

    @Override
    protected void initialized(Bundle savedInstanceState) {
        setToolbarCenterText(R.string.nav_wallet);

        tvMore = new TextView(getActivity());
        tvMore.setText(getResources().getString(R.string.wallet_more));
        tvMore.setTextSize(14);
        tvMore.setTextColor(getResources().getColor(R.color.base_text_gray));
        tvMore.setGravity(Gravity.CENTER_VERTICAL);
        setToolbarRightView(tvMore);
        // These views are assigned in setupViews, which must already have run.
        ivCashOutRules.setOnClickListener(clickListener);
        btnCashOut.setOnClickListener(clickListener);
        tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The toolbar text opens NextActivity with POSITION set to 1116.
                bundle.putInt("POSITION", 1116);
                startActivity(NextActivity.class, bundle);
            }
        });

        spDropDown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Matches on the item's text: 提现 sets type "3" and 收入 sets "1". Any other item
                // leaves the type unchanged and does not reload.
                String selectValue = (String) spDropDown.getItemAtPosition(position);
                if (selectValue.equals("提现")){
                    pageType = "3";
                    // onRefresh resets to page 0, so the list is replaced under the new type
                    // rather than appended to.
                    onRefresh();
                }else if (selectValue.equals("收入")){
                    pageType = "1";
                    onRefresh();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }


        });
        mSwipeToLoadLayout.setOnRefreshListener(this);
        mSwipeToLoadLayout.setOnLoadMoreListener(this);

        data = new ArrayList<>();
        adapter = new WalletNewAdapter(R.layout.wallet_item, data);
        recyclerView.setAdapter(adapter);
        mSwipeToLoadLayout.setRefreshing(true);

    }

    /**
     * Shared by the rules image and the cash-out button, dispatching on the view id. It is a field
     * initializer, so it already exists when initialized attaches it.
     */
    private View.OnClickListener clickListener = view -> {
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.wallet_cashout_rules_ImageView:
                bundle.putInt("POSITION", 1100);
                // The rules screen gets POSITION 1100 plus a Url value of CashOutRules.
                bundle.putString("Url", "CashOutRules");
                startActivity(NextActivity.class, bundle);
                break;

            case R.id.wallet_cashout_Button:
                // The cash-out button opens NextActivity with POSITION 1118.
                bundle.putInt("POSITION", 1118);
                startActivity(NextActivity.class, bundle);
                break;

            default:
                break;
        }
    };

    private void executeRequest() {
        JsonObject object = new JsonObject();
        // Post-increment: a refresh sends page 0 and leaves currentPage at 1, the next load more
        // sends page 1, and so on.
        object.addProperty("page",currentPage++);
        object.addProperty("size", pageSize);
        object.addProperty("type", pageType);
        getMvpPresenter().executeRequest(activity, TaskID.TASK_WALLET, object);
    }
    @Override
    public void onLoadMore() {
        executeRequest();
    }
    @Override
    public void onRefresh() {
        // Goes back to page 0 and re-enables load more, since a short earlier page may have turned
        // it off.
        currentPage = 0;
        mSwipeToLoadLayout.setLoadMoreEnabled(true);
        executeRequest();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Reloads from page 0 every time the screen becomes visible, so balance and list reflect
        // changes made on screens opened from here; load more is on again as after a refresh.
        currentPage = 0;
        mSwipeToLoadLayout.setLoadMoreEnabled(true);
        executeRequest();
    }

    @Override
    public void notifyDataSetChanged(Object item, Enum reqId) {

        switch ((TaskID) reqId) {
            case TASK_WALLET:
                // This checks the field list, which exists once initialized has run; item is cast
                // to WalletRes directly.
                if (data != null) {
                    WalletRes walletRes = (WalletRes)item;
                    money = walletRes.getMoney();
                    // Formats the balance into a string resource and renders the result as HTML.
                    tvMoney.setText(Html.fromHtml(getString(R.string.homepage_top_info_month_income,walletRes.getMoney())));

                    // currentPage is 1 only after the page-0 request has been built, so the first
                    // page replaces the old rows and later pages append to them.
                    if (currentPage == 1){
                        data.clear();
                    }
                    if (!walletRes.getWalletList().isEmpty()) {
                        // Compares the number of groups returned, not records, with pageSize. For
                        // example, 3 groups holding 25 records still count as 3, which is below 20
                        // and turns load more off.
                        if (walletRes.getWalletList().size() < pageSize){
                            mSwipeToLoadLayout.setLoadMoreEnabled(false);
                        }
                        // initList appends to data and returns it, so the adapter keeps its own
                        // list.
                        adapter.setNewData(initList(walletRes.getWalletList()));
                        adapter.notifyDataSetChanged();
                        break;
                    }
                    // Notifies even on an empty result, so a list cleared for page 1 is redrawn
                    // empty; load more then stops.
                    adapter.notifyDataSetChanged();
                    mSwipeToLoadLayout.setLoadMoreEnabled(false);
                }
                break;
            default:
                break;
        }

    }

    private List<WalletRes.WalletListBean.ListBean> initList(List<WalletRes.WalletListBean> walletResList) {
        // Flattens every group's records into data in order, with no header rows. For example,
        // groups of 2 and 3 records append 5 rows.
        for (int i = 0; i < walletResList.size(); i++) {
            for (int j = 0; j < walletResList.get(i).List.size(); j++) {
                WalletRes.WalletListBean.ListBean listBean = walletResList.get(i).List.get(j);
                data.add(listBean);
            }
        }
        return data;
    }
    @Override
    public void showLoadingView(Activity activity, Enum... reqId) {
        // The load-more indicator is skipped while currentPage is 1, that is, for the page-0
        // request.
        if (currentPage != 1){
            mSwipeToLoadLayout.setLoadingMore(true);
        }

    }
    @Override
    public void hideLoadingView() {
        // Clears both indicators, whichever one the request started.
        mSwipeToLoadLayout.setRefreshing(false);
        mSwipeToLoadLayout.setLoadingMore(false);

    }
    @Override
    protected void setupViews(View parentView) {
        ivCashOutRules = parentView.findViewById(R.id.wallet_cashout_rules_ImageView);
        spDropDown = parentView.findViewById(R.id.wallet_drop_down_Spinner);
        tvMoney = parentView.findViewById(R.id.wallet_money_TextView);
        tvFlowRecord = parentView.findViewById(R.id.wallet_flow_record_TextView);
        btnCashOut = parentView.findViewById(R.id.wallet_cashout_Button);

        recyclerView = parentView.findViewById(R.id.swipe_target);
        mSwipeToLoadLayout = parentView.findViewById(R.id.swipeToLoadLayout);

        recyclerView.setLayoutManager(new LinearLayoutManager(parentView.getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The divider uses the small padding dimension as its size and the background color,
        // matching the side padding below.
        recyclerView.addItemDecoration(new RecyclerViewListDivider(activity, LinearLayoutManager.HORIZONTAL, getResources().getDimensionPixelOffset(R.dimen.general_padding_small), ContextCompat.getColor(activity, R.color.general_bg)));

        int pd = getResources().getDimensionPixelOffset(R.dimen.general_padding_small);
        recyclerView.setPadding(pd, 0, pd, 0);
        recyclerView.setBackgroundResource(R.color.general_bg);
    }

}
