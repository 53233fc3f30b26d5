/*
 * Shows a paged list of messages taken from the homepage-info request in a swipe-to-refresh list.
 * Initialization wires the swipe layout's refresh and load-more callbacks to this fragment, builds
 * the adapter over a shared list and turns on the refresh state. onRefresh resets currentPage, and
 * both callbacks go through executeRequest, whose reply arrives in notifyDataSetChanged. That
 * method counts the received page, clears the shared list on the first page and appends the new
 * messages, which the adapter reads from the same list object. showLoadingView and hideLoadingView
 * drive the load-more and refresh spinners around each request.
 */
package com.dalraro.options.message;

import android.app.Activity;
import android.os.Bundle;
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
import com.dalraro.options.message.adapter.MessageAdapter;
import com.dalraro.options.message.mvp.MessagePresenter;
import com.dalraro.pojo.homepage.HomepageInfo;
import com.dalraro.pojo.message.Message;
import com.dalraro.service.AbstractParentFragment;
import com.dalraro.service.TaskID;
import com.library.base.OnRecyclerViewItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息管理
 */
@MvpPresenter(MessagePresenter.class)
public class MessageFragment extends AbstractParentFragment<BaseMvpView, MessagePresenter> implements BaseMvpView, OnRefreshListener, OnLoadMoreListener {
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    private MessageAdapter adapter;
    /**
     * The adapter holds this same list object, so rows are changed here in place and then
     * announced with adapter.notifyDataSetChanged().
     */
    private List<Message> data;
    private int currentPage = 0;
    /**
     * A reply with fewer than pageSize messages is taken as the last page and turns load-more off.
     */
    private int pageSize = 20;

    @Override
    protected int getLayoutId() {
        return R.layout.general_swipetoloadlayout;
    }

    @Override
    protected void setupViews(View parentView) {
        swipeToLoadLayout = parentView.findViewById(R.id.swipeToLoadLayout);
        recyclerView = parentView.findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(parentView.getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    protected void initialized(Bundle savedInstanceState) {
        setToolbarCenterText(R.string.message_title);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        data = new ArrayList<>();
        adapter = new MessageAdapter(data);
        adapter.setOnRecyclerViewItemClickListener(itemClickListener);
        recyclerView.setAdapter(adapter);
        // Turns on the refresh state so the list opens showing the refresh spinner.
        swipeToLoadLayout.setRefreshing(true);
    }

    private final OnRecyclerViewItemClickListener<Message> itemClickListener = (parent, view, position, items) -> {

    };

    private void executeRequest() {
        JsonObject params = new JsonObject();
        // currentPage counts the pages received: after a refresh, page 0 is requested, and only its
        // reply moves currentPage to 1, so a failed request asks for the same page again.
        params.addProperty("page", currentPage);
        params.addProperty("size", pageSize);
        // Uses the homepage-info task; its reply carries the message list read in
        // notifyDataSetChanged.
        getMvpPresenter().executeRequest(getActivity(), TaskID.TASK_HOMEPAGE_INFO, params);
    }

    @Override
    public void onLoadMore() {
        executeRequest();
    }

    @Override
    public void onRefresh() {
        // Resetting to 0 makes the next reply count as page 1, which clears the old rows before
        // the new ones are added.
        currentPage = 0;
        executeRequest();
    }

    @Override
    public void notifyDataSetChanged(Object data, Enum reqId) {
        switch ((TaskID) reqId) {
            case TASK_HOMEPAGE_INFO:
                List<Message> messages = ((HomepageInfo) data).getMessages();
                // Example: after a refresh currentPage is 0, this reply makes it 1 and the list is
                // cleared; the next load-more sends page 1, and its reply makes it 2 and only
                // appends.
                if (++currentPage == 1) {
                    this.data.clear();
                }
                // With pageSize 20, a reply of 20 keeps load-more on and one of 7 turns it off; a
                // full last page leaves it on, so one more request returns an empty page.
                swipeToLoadLayout.setLoadMoreEnabled(messages.size() >= pageSize);
                this.data.addAll(messages);
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    public void hideLoadingView() {
        // Clears both spinners, since either a refresh or a load-more may have been running.
        swipeToLoadLayout.setRefreshing(false);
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
