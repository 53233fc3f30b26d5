/*
 * Binds each Message in a list to a data-bound row and reports row clicks to an optional listener.
 * The adapter keeps the caller's list by reference, so the caller changes it and then calls
 * notifyDataSetChanged; a null list counts as empty. Each holder's bind puts the message into the
 * binding's variable and flushes it at once, then installs a click handler that looks the item up
 * by the holder's current adapter position.
 */
package com.dalraro.options.message.adapter;

import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.dalraro.BR;
import com.dalraro.R;
import com.dalraro.databinding.MessageItemBinding;
import com.dalraro.pojo.message.Message;
import com.library.base.OnRecyclerViewItemClickListener;

import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageViewHolder> {
    private OnRecyclerViewItemClickListener<Message> itemClickListener;
    private List<Message> data;

    /**
     * Keeps the given list itself, so later changes by the caller show after a notify call.
     */
    public MessageAdapter(List<Message> data) {
        this.data = data;
    }

    @NonNull
    @Override
    public MessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        MessageItemBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.message_item, parent, false);
        return new MessageViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull MessageViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener<Message> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        /**
         * Generated binding for the row layout; its root view is the holder's itemView.
         */
        private MessageItemBinding binding;

        private MessageViewHolder(MessageItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        private void bind(int position) {
            // The position is read when the click happens, so it matches the adapter even after
            // items move; a row just removed has none.
            itemView.setOnClickListener(view -> {
                if (itemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    // The parent argument is passed as null, and the clicked message goes as the
                    // only element of the items array.
                    itemClickListener.onItemClick(null, view, getAdapterPosition(), data.get(getAdapterPosition()));
                }
            });
            binding.setVariable(BR.message, data.get(position));
            // Runs the binding now instead of on the next frame, so the row has its values before
            // it is measured.
            binding.executePendingBindings();
        }
    }
}
