/*
 * Shows the user's orders as a paged list with pull-to-refresh, load-more and an empty state.
 * onRefresh resets currentPage, re-enables load-more and delegates to onLoadMore, which sends the
 * order-list task with page and size. The reply arrives in notifyDataSetChanged, which counts the
 * page, clears the shared list on the first page and appends the rest, turning load-more off once
 * a page comes back short or empty. The root view is a StateFrameLayout, switched to its empty
 * state when the first page has no orders. Tapping an order opens NextActivity with a POSITION
 * picked by the order's status, together with the order itself.
 */
package com.dalraro.options.order;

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
import com.dalraro.options.main.NextActivity;
import com.dalraro.options.order.adapter.OrderAdapter;
import com.dalraro.options.order.mvp.OrderPresenter;
import com.dalraro.pojo.general.Constant;
import com.dalraro.pojo.order.Order;
import com.dalraro.pojo.order.OrderRes;
import com.dalraro.service.AbstractParentFragment;
import com.dalraro.service.TaskID;
import com.dalraro.views.StateFrameLayout;
import com.library.base.OnRecyclerViewItemClickListener;
import com.library.base.view.recyclerview.RecyclerViewListDivider;

import java.util.ArrayList;
import java.util.List;

@MvpPresenter(OrderPresenter.class)
public class OrderFragment extends AbstractParentFragment<BaseMvpView, OrderPresenter> implements BaseMvpView, OnRefreshListener, OnLoadMoreListener {
    /**
     * Holds the root view itself, cast in setupViews, so the layout must have a StateFrameLayout
     * at its root.
     */
    private StateFrameLayout stateFrameLayout;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    private OrderAdapter adapter;
    private List<Order> data;
    private int currentPage = 0;
    private int pageSize = 20;

    @Override
    protected int getLayoutId() {
        return R.layout.general_swipetoloadlayout_with_status;
    }

    @Override
    protected void setupViews(View parentView) {
        stateFrameLayout = (StateFrameLayout) parentView;
        swipeToLoadLayout = parentView.findViewById(R.id.swipeToLoadLayout);
        recyclerView = parentView.findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(parentView.getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setBackgroundResource(R.color.general_bg);
        // Draws dividers between rows in the background color, using the normal divider height
        // from resources.
        recyclerView.addItemDecoration(new RecyclerViewListDivider(activity, LinearLayoutManager.HORIZONTAL,
                getResources().getDimensionPixelOffset(R.dimen.general_divider_height_normal), ContextCompat.getColor(activity, R.color.general_bg)));
    }

    @Override
    protected void initialized(Bundle savedInstanceState) {
        setToolbarCenterText(R.string.nav_order);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        data = new ArrayList<>();
        adapter = new OrderAdapter(data);
        adapter.setOnRecyclerViewItemClickListener(itemClickListener);
        recyclerView.setAdapter(adapter);
        swipeToLoadLayout.setRefreshing(true);
    }

    /**
     * STATUS_RECEIPT, STATUS_DEPART and STATUS_START_TRIP open POSITION 1109; STATUS_ARRIVE,
     * STATUS_PAYMENT, STATUS_FINISHED and STATUS_CANCEL open 1112; any other status or a null item
     * does nothing. The fragment's bundle is reused, so entries put there earlier go along too.
     */
    private final OnRecyclerViewItemClickListener<Order> itemClickListener = (parent, view, position, items) -> {
        if (items[0] != null) {
            switch (items[0].getOrderStatus()) {
                case Constant.Order.STATUS_RECEIPT:
                case Constant.Order.STATUS_DEPART:
                case Constant.Order.STATUS_START_TRIP:
                    bundle.putInt("POSITION", 1109);
                    bundle.putParcelable("Order", items[0]);
                    startActivity(NextActivity.class, bundle);
                    break;
                case Constant.Order.STATUS_ARRIVE:
                case Constant.Order.STATUS_PAYMENT:
                case Constant.Order.STATUS_FINISHED:
                case Constant.Order.STATUS_CANCEL:
                    bundle.putInt("POSITION", 1112);
                    bundle.putParcelable("Order", items[0]);
                    startActivity(NextActivity.class, bundle);
                    break;
            }
        }
    };

    @Override
    public void onLoadMore() {
        JsonObject params = new JsonObject();
        // currentPage counts the pages received: a refresh requests page 0, and only its reply
        // moves currentPage to 1, so a failed request asks for the same page again.
        params.addProperty("page", currentPage);
        params.addProperty("size", pageSize);
        // The reply comes back through notifyDataSetChanged with TASK_ORDER_LIST as its request
        // id.
        getMvpPresenter().executeRequest(activity, TaskID.TASK_ORDER_LIST, params);
    }

    @Override
    public void onRefresh() {
        currentPage = 0;
        // A short or empty last page may have turned load-more off; a refresh starts over from
        // page 0, so it is turned back on.
        swipeToLoadLayout.setLoadMoreEnabled(true);
        onLoadMore();
    }

    @Override
    public void notifyDataSetChanged(Object data, Enum reqId) {
        // Null data or a reply for any other task is ignored and leaves currentPage as it was.
        if (data != null && reqId == TaskID.TASK_ORDER_LIST) {
            OrderRes orderRes = (OrderRes) data;
            // currentPage is 1 only once the first page is received, so old rows are dropped only
            // on a refresh.
            if (++currentPage == 1) {
                //刷新
                this.data.clear();
                // Notified right away so the cleared list is shown even when this page turns out
                // empty and nothing is appended below.
                adapter.notifyDataSetChanged();
            }
            // An empty reply ends paging; only on the first page does it mean there are no orders
            // at all, so only then is the empty state shown.
            if (orderRes.getOrderList().isEmpty()) {
                swipeToLoadLayout.setLoadMoreEnabled(false);
                if (currentPage == 1) {
                    stateFrameLayout.empty();
                }
            } else {
                // Example with pageSize 20: a page of 20 orders keeps load-more on, while a page
                // of 13 turns it off and is still appended.
                if (orderRes.getOrderList().size() < pageSize) {
                    //已经是最后一页
                    swipeToLoadLayout.setLoadMoreEnabled(false);
                }
                this.data.addAll(orderRes.getOrderList());
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void hideLoadingView() {
        swipeToLoadLayout.setRefreshing(false);
        // Clears both spinners, since either a refresh or a load-more may have been running.
        swipeToLoadLayout.setLoadingMore(false);
    }

    @Override
    public void showLoadingView(Activity activity, Enum... reqId) {
        // currentPage is 0 only while the first page loads; the refresh spinner already shows
        // then.
        if (currentPage != 0) {
            //刷新无需显示
            swipeToLoadLayout.setLoadingMore(true);
        }
    }
}
