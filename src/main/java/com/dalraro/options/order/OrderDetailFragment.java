/*
 * Shows the details of one order passed in the fragment's bundle under "Order". setupViews looks
 * up the text views and installs a GeneralView whose data callback is this fragment. threadTask,
 * if the bundle holds an order, sends its id with the finished-order-detail task, and
 * notifyDataSetChanged fills the views from the returned OrderDetail. Tapping the rule text opens
 * NextActivity with POSITION 1100 and Url "Rule" added to the same bundle. The pay-time row is
 * hidden for arrived or cancelled orders and filled in for any other status.
 */
package com.dalraro.options.order;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.android.framework.mvp.factory.MvpPresenter;
import com.android.framework.mvp.view.BaseMvpView;
import com.google.gson.JsonObject;
import com.dalraro.R;
import com.dalraro.options.main.NextActivity;
import com.dalraro.options.order.mvp.OrderPresenter;
import com.dalraro.pojo.general.Constant;
import com.dalraro.pojo.order.Order;
import com.dalraro.pojo.order.OrderDetail;
import com.dalraro.service.AbstractParentFragment;
import com.dalraro.service.TaskID;
import com.dalraro.service.mvp.GeneralView;

/**
 * 订单详情
 */
@MvpPresenter(OrderPresenter.class)
public class OrderDetailFragment extends AbstractParentFragment<BaseMvpView, OrderPresenter> implements BaseMvpView.NotifyDataSetChangedCallBack {
    private TextView priceTextView;
    private TextView timeTextView;
    private TextView startPointTextView;
    private TextView endPointTextView;
    private TextView ruleTextView;
    private TextView statusTextView;
    private View payTimeView;
    private TextView payTimeTextView;
    private TextView orderIdTextView;

    @Override
    protected int getLayoutId() {
        return R.layout.order_detail;
    }

    @Override
    protected void setupViews(View parentView) {
        priceTextView = parentView.findViewById(R.id.order_detail_price_TextView);
        timeTextView = parentView.findViewById(R.id.order_detail_time_TextView);
        startPointTextView = parentView.findViewById(R.id.order_detail_start_point_TextView);
        endPointTextView = parentView.findViewById(R.id.order_detail_end_point_TextView);
        ruleTextView = parentView.findViewById(R.id.order_detail_rule_TextView);
        statusTextView = parentView.findViewById(R.id.order_detail_status_TextView);
        payTimeView = parentView.findViewById(R.id.order_detail_pay_time_LinearLayout);
        payTimeTextView = parentView.findViewById(R.id.order_detail_pay_time_TextView);
        orderIdTextView = parentView.findViewById(R.id.order_detail_id_TextView);
        // The fragment implements only the data callback, not the whole view interface, so a
        // GeneralView stands in as the MVP view and forwards results to notifyDataSetChanged.
        setMvpView(new GeneralView().setNotifyDataSetChangedCallBack(this));
    }

    @Override
    protected void initialized(Bundle savedInstanceState) {
        setToolbarCenterText(R.string.order_detail_title);
        ruleTextView.setOnClickListener(view -> {
            // Reuses the fragment's own bundle, so the Order entry travels to the next screen
            // along with these keys.
            bundle.putInt("POSITION", 1100);
            bundle.putString("Url", "Rule");
            startActivity(NextActivity.class, bundle);
        });
    }

    @Override
    public void threadTask() {
        Order order = bundle.getParcelable("Order");
        // With no order in the bundle no request is sent, and the views keep their layout
        // defaults.
        if (order != null) {
            JsonObject params = new JsonObject();
            params.addProperty("orderId", order.getOrderId());
            getMvpPresenter().executeRequest(activity, TaskID.TASK_ORDER_DETAIL_FINISHED, params);
        }
    }

    @Override
    public void notifyDataSetChanged(Object data, Enum reqId) {
        // A null result leaves every view unchanged.
        if (data != null) {
            OrderDetail detail = (OrderDetail) data;
            // The price string resource is a format that takes the price, and its text is parsed
            // as HTML so markup in it renders styled.
            priceTextView.setText(Html.fromHtml(getString(R.string.order_detail_price, detail.getPrice())));
            timeTextView.setText(detail.getDepartTime());
            startPointTextView.setText(detail.getDeparture());
            endPointTextView.setText(detail.getDestination());
            statusTextView.setText(detail.getOrderStatusAsString(activity));
            // Only these two statuses hide the row; the code never makes it visible again, and for
            // other statuses only the text is set.
            if (detail.getOrderStatus() == Constant.Order.STATUS_ARRIVE || detail.getOrderStatus() == Constant.Order.STATUS_CANCEL) {
                payTimeView.setVisibility(View.GONE);
            } else {
                payTimeTextView.setText(detail.getPayTime());
            }
            orderIdTextView.setText(detail.getOrderId());
        }
    }
}
