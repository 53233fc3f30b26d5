/*
 * Home screen showing today's income, a success-rate percentage, an order count and a paged
 * message list with pull-to-refresh and load-more. currentPage is the shared state. onRefresh
 * resets it to 0, executeRequest sends it as the page number, and each non-null result increments
 * it. That way the first result after a refresh replaces the list, and later results are appended.
 * The presenter calls showLoadingView and notifyDataSetChanged, and hideLoadingView clears
 * whichever indicator is showing.
 */
package com.dalraro.options.homepage;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.android.framework.mvp.factory.MvpPresenter;
import com.android.framework.mvp.view.BaseMvpView;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.JsonObject;
import com.dalraro.R;
import com.dalraro.options.homepage.mvp.HomepagePresenter;
import com.dalraro.options.message.adapter.MessageAdapter;
import com.dalraro.pojo.homepage.HomepageInfo;
import com.dalraro.pojo.message.Message;
import com.dalraro.service.AbstractParentFragment;
import com.dalraro.service.TaskID;
import com.library.base.OnRecyclerViewItemClickListener;
import com.library.base.view.recyclerview.RecyclerViewListDivider;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@MvpPresenter(HomepagePresenter.class)
public class HomepageFragment extends AbstractParentFragment<BaseMvpView, HomepagePresenter> implements BaseMvpView,
        OnRefreshListener, OnLoadMoreListener {

    private TextView todayIncomeTextView;

    private TextView turnoverTextView;

    private TextView countTextView;

    private SwipeToLoadLayout swipeToLoadLayout;

    private RecyclerView recyclerView;

    private MessageAdapter adapter;

    /**
     * The same list instance the adapter was built with; it is changed in place and followed by
     * notifyDataSetChanged.
     */
    private List<Message> data;

    /**
     * Counts pages received since the last refresh, which is also the next page index to request.
     */
    private int currentPage = 0;

    /**
     * A page shorter than this is taken as the last one and turns load-more off.
     */
    private int pageSize = 20;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_homepage;
    }

    @Override
    protected void setupViews(View parentView) {
        todayIncomeTextView = parentView.findViewById(R.id.homepage_top_info_today_income_TextView);
        turnoverTextView = parentView.findViewById(R.id.homepage_top_info_turnover_TextView);
        countTextView = parentView.findViewById(R.id.homepage_top_info_count_TextView);
        swipeToLoadLayout = parentView.findViewById(R.id.swipeToLoadLayout);
        recyclerView = parentView.findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(parentView.getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Draws small-padding dividers in the background colour between messages.
        RecyclerViewListDivider divider = new RecyclerViewListDivider(activity,
                LinearLayoutManager.HORIZONTAL,
                getResources().getDimensionPixelOffset(R.dimen.general_padding_small),
                ContextCompat.getColor(activity, R.color.general_bg));
        recyclerView.addItemDecoration(divider);

        int padding = getResources().getDimensionPixelOffset(R.dimen.general_padding_small);
        recyclerView.setPadding(padding, padding, padding, padding);
        recyclerView.setBackgroundResource(R.color.general_bg);

    }

    @Override
    protected void initialized(Bundle savedInstanceState) {
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);

        data = new ArrayList<>();
        adapter = new MessageAdapter(data);
        adapter.setOnRecyclerViewItemClickListener(itemClickListener);
        recyclerView.setAdapter(adapter);
        // Starts in the refreshing state with an empty list, so the first page fills it.
        swipeToLoadLayout.setRefreshing(true);
    }

    /**
     * For the third page the body is {"page":2,"size":20}.
     */
    private void executeRequest() {
        JsonObject params = new JsonObject();
        params.addProperty("page", currentPage);
        params.addProperty("size", pageSize);
        getMvpPresenter().executeRequest(activity, TaskID.TASK_HOMEPAGE_INFO, params);
    }

    @Override
    public void onLoadMore() {
        // currentPage is not changed here, because the previous response already advanced it to
        // the next index.
        executeRequest();
    }

    @Override
    public void onRefresh() {
        // Load-more may have been turned off by a short last page, so a refresh turns it back on.
        currentPage = 0;
        swipeToLoadLayout.setLoadMoreEnabled(true);
        executeRequest();
    }

    @Override
    public void notifyDataSetChanged(Object data, Enum reqId) {
        HomepageInfo homepageInfo = (HomepageInfo) data;
        // A null result leaves the counters, the page index and the list unchanged.
        if (null != homepageInfo) {
            todayIncomeTextView.setText(Html.fromHtml(getString(R.string.homepage_top_info_today_income,
                    homepageInfo.getCashToday())));

            // The rate is success count times 100 over total count. For example, 7 of 20 gives
            // 35.0, shown as "35.0". A total of zero shows 0.0 instead of dividing.
            double turnover = 0.0;
            if (homepageInfo.getOrderTotalCount() != 0) {
                turnover = (homepageInfo.getOrderSuccessCount() * 100.0 / homepageInfo.getOrderTotalCount());
            }
            turnoverTextView.setText(Html.fromHtml(getString(R.string.homepage_top_info_turnover,
                    String.format(Locale.CHINA, "%.1f", turnover))));
            countTextView.setText(Html.fromHtml(getString(R.string.homepage_top_info_count,
                    homepageInfo.getOrderTotalCount())));

            // Pre-increment: the first result after a refresh moves 0 to 1 and clears the old
            // items; 1 to 2 and later results append.
            if (++currentPage == 1) {
                this.data.clear();
                adapter.notifyDataSetChanged();
            }

            // An empty page, or a short one such as 12 messages against pageSize 20, means no more
            // pages exist.
            if (homepageInfo.getMessages().isEmpty()) {
                swipeToLoadLayout.setLoadMoreEnabled(false);
            } else {
                if (homepageInfo.getMessages().size() < pageSize) {
                    swipeToLoadLayout.setLoadMoreEnabled(false);
                }

                this.data.addAll(homepageInfo.getMessages());
                adapter.notifyDataSetChanged();
            }

        }
    }

    @Override
    public void showLoadingView(Activity activity, Enum... reqId) {
        // On page 0 the refresh indicator is already showing, so the load-more spinner appears
        // only for later pages.
        if (currentPage != 0) {
            swipeToLoadLayout.setLoadingMore(true);
        }
    }

    @Override
    public void hideLoadingView() {
        // Clears both indicators, because either a refresh or a load-more may have been running.
        swipeToLoadLayout.setRefreshing(false);
        swipeToLoadLayout.setLoadingMore(false);
    }

    /**
     * 点击事件
     */
    private OnRecyclerViewItemClickListener<Message> itemClickListener = (parent, view, position, items) -> {

    };
}
