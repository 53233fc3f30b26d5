// Stand-in for BaseRecyclerViewAdapterHelper's section adapter: header rows use the head layout and convertHead, and take item clicks as other rows do.
package com.chad.library.adapter.base;

import com.chad.library.adapter.base.entity.SectionEntity;

import java.util.List;

public abstract class BaseSectionQuickAdapter<T extends SectionEntity<?>, VH extends BaseViewHolder> extends BaseQuickAdapter<T, VH> {
    private static final int SECTION_HEADER_VIEW = 1;
    private final int sectionHeadResId;

    public BaseSectionQuickAdapter(int layoutResId, int sectionHeadResId, List<T> data) {
        super(layoutResId, data);
        this.sectionHeadResId = sectionHeadResId;
    }

    protected abstract void convertHead(VH helper, T item);

    @Override
    public int getItemViewType(int position) {
        // Uses the adapter position as the data index; the library first subtracts its header-view
        // count, here and in binding.
        return getData().get(position).isHeader ? SECTION_HEADER_VIEW : 0;
    }

    @Override
    protected int getLayoutId(int viewType) {
        return viewType == SECTION_HEADER_VIEW ? sectionHeadResId : super.getLayoutId(viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        T item = getData().get(position);
        if (item.isHeader) {
            convertHead(holder, item);
        } else {
            convert(holder, item);
        }
    }
}
