/*
 * Shows a list of orders in a RecyclerView, one data-bound order_item row per entry, with a status
 * label whose text and colour depend on the order's status code. The adapter keeps the list it was
 * given and reads it at bind time and again when a row is clicked, so changes to that list appear
 * once the adapter is notified. The click listener field is read when a click happens, so it can
 * be set before or after rows are bound.
 */
package com.dalraro.options.order.adapter;

import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.dalraro.BR;
import com.dalraro.R;
import com.dalraro.databinding.OrderItemBinding;
import com.dalraro.pojo.general.Constant;
import com.dalraro.pojo.order.Order;
import com.library.base.OnRecyclerViewItemClickListener;

import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.OrderViewHolder> {
    /**
     * Held as given, not copied, and may be null; getItemCount then reports zero rows, so bind
     * never runs on a null list.
     */
    private List<Order> data;
    private OnRecyclerViewItemClickListener<Order> itemClickListener;

    public OrderAdapter(List<Order> data) {
        this.data = data;
    }

    @NonNull
    @Override
    public OrderViewHolder onCreateViewHolder (@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView adds the row view itself.
        OrderItemBinding binding = DataBindingUtil.inflate(
                LayoutInflater.from(parent.getContext()), R.layout.order_item, parent, false);
        return new OrderViewHolder(binding);
    }

    @Override
    public void onBindViewHolder (@NonNull OrderViewHolder holder, int position) {
        // The holder finds its own order through getAdapterPosition instead of using the position
        // argument.
        holder.bind();
    }

    @Override
    public int getItemCount () {
        return data == null ? 0 : data.size();
    }

    class OrderViewHolder extends RecyclerView.ViewHolder {

        private OrderItemBinding binding;

        private OrderViewHolder(OrderItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        private void bind() {
            // A reused row gets the layout's colour back before the status is drawn.
            binding.orderListCarpoolItemStatusTextView.setTextColor(ContextCompat.getColor(binding.getRoot().getContext(), R.color.colorAccent));
            // Only the finished and cancelled cases override the colour, with base_text_gray2;
            // every other case keeps the accent set just above.
            switch (data.get(getAdapterPosition()).getOrderStatus()) {
                case Constant.Order.STATUS_DISPATCH:
                    binding.orderListCarpoolItemStatusTextView.setText(R.string.order_status_dispatch);
                    break;
                case Constant.Order.STATUS_RECEIPT:
                    // 已接单
                    binding.orderListCarpoolItemStatusTextView.setText(R.string.order_status_receipt);
                    break;
                case Constant.Order.STATUS_DEPART:
                    // 出发
                    binding.orderListCarpoolItemStatusTextView.setText(R.string.order_status_depart);
                    break;
                case Constant.Order.STATUS_START_TRIP:
                    // 已上车
                    binding.orderListCarpoolItemStatusTextView.setText(R.string.order_status_passengers_get_on);
                    break;
                case Constant.Order.STATUS_ARRIVE:
                    // 到达
                    binding.orderListCarpoolItemStatusTextView.setText(R.string.order_status_arrive);
                    break;
                case Constant.Order.STATUS_PAYMENT:
                    binding.orderListCarpoolItemStatusTextView.setText(R.string.order_status_payment);
                    break;
                case Constant.Order.STATUS_FINISHED:
                    // 已完成
                    binding.orderListCarpoolItemStatusTextView.setText(R.string.order_status_finished);
                    binding.orderListCarpoolItemStatusTextView.setTextColor(ContextCompat.getColor(binding.getRoot().getContext(), R.color.base_text_gray2));
                    break;
                case Constant.Order.STATUS_CANCEL:
                    // 已取消
                    binding.orderListCarpoolItemStatusTextView.setText(R.string.order_status_cancel);
                    binding.orderListCarpoolItemStatusTextView.setTextColor(ContextCompat.getColor(binding.getRoot().getContext(), R.color.base_text_gray2));
                    break;
            }
            // The order is passed to the layout as its order variable, and executePendingBindings
            // applies it now instead of on the next frame, so the row is already filled when it is
            // measured and drawn.
            binding.setVariable(BR.order, data.get(getAdapterPosition()));
            binding.executePendingBindings();
            // A new listener is set on each bind; it reads the listener field and the position
            // when the click happens, passing null as the first argument and the current order as
            // the last.
            itemView.setOnClickListener(view -> {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(null, view, getAdapterPosition(),data.get(getAdapterPosition()));
                }
            });
        }
    }

    public void setOnRecyclerViewItemClickListener (OnRecyclerViewItemClickListener<Order> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

}
