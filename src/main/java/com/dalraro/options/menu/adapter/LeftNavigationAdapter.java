/*
 * Shows a list of NavItem as rows built in code, each a single TextView with its icon drawn at the
 * left. Binding happens inside the view holder, which reads its item from the adapter's shared
 * data list and forwards clicks to the listener set on the adapter.
 */
package com.dalraro.options.menu.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalraro.R;
import com.dalraro.pojo.menu.NavItem;
import com.library.base.OnRecyclerViewItemClickListener;

import java.util.List;

/**
 * 侧滑菜单列表：每行左边图标、右边标题
 */
public class LeftNavigationAdapter extends RecyclerView.Adapter<LeftNavigationAdapter.NavViewHolder> {
    private List<NavItem> data;
    private OnRecyclerViewItemClickListener<NavItem> itemClickListener;

    public LeftNavigationAdapter(List<NavItem> data) {
        this.data = data;
    }

    @NonNull
    @Override
    public NavViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 行布局直接在代码中生成
        TextView textView = new TextView(parent.getContext());
        // All spacing comes from this one dimension: if general_padding_small were 8px, each
        // side's padding and the icon-to-text gap would both be 16px.
        int padding = parent.getResources().getDimensionPixelOffset(R.dimen.general_padding_small);
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setPadding(padding * 2, padding * 2, padding * 2, padding * 2);
        textView.setCompoundDrawablePadding(padding * 2);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        return new NavViewHolder(textView);
    }

    @Override
    public void onBindViewHolder(@NonNull NavViewHolder holder, int position) {
        holder.bind();
    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty rather than failing.
        return data == null ? 0 : data.size();
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener<NavItem> itemClickListener) {
        // May be set before or after rows are bound, because each click reads the field at that
        // moment; null makes clicks do nothing.
        this.itemClickListener = itemClickListener;
    }

    class NavViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        private NavViewHolder(TextView textView) {
            super(textView);
            this.textView = textView;
        }

        private void bind() {
            // Looks up the row by getAdapterPosition rather than the position argument passed to
            // onBindViewHolder.
            NavItem item = data.get(getAdapterPosition());
            textView.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null, null, null);
            textView.setText(item.getTitle());
            itemView.setOnClickListener(view -> {
                if (itemClickListener != null) {
                    // Re-reads the position at click time, so a row that moved after binding still
                    // reports its current item; the first argument is always null.
                    itemClickListener.onItemClick(null, view, getAdapterPosition(), data.get(getAdapterPosition()));
                }
            });
        }
    }
}
