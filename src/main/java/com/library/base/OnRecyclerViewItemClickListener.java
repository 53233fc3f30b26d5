/*
 * Item click callback giving the parent, the clicked view, its position and any item data.
 */
package com.library.base;

import android.view.View;
import android.view.ViewGroup;

/**
 * RecyclerView条目点击回调，items为点击条目的数据
 */
public interface OnRecyclerViewItemClickListener<T> {
    @SuppressWarnings("unchecked")
    void onItemClick(ViewGroup parent, View view, int position, T... items);
}
