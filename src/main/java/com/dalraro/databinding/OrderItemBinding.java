/*
 * Binds an Order to a list row showing its creation time, departure, destination and a formatted
 * price. Two more views, a logo image and a status text, are looked up by id only and never
 * receive bound data. setOrder or setVariable records the value in a dirty mask and requests a
 * rebind. executeBindings then takes and clears that mask under the lock, reads the order, formats
 * the price from a string resource and writes the four texts. Bit 0x1 marks an order change and
 * bit 0x2 a full invalidation, and both trigger the same full pass.
 */
package com.dalraro.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalraro.BR;
import com.dalraro.R;
import com.dalraro.pojo.order.Order;

public class OrderItemBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.dalraro.R.id.order_list_carpool_item_logo_ImageView, 5);
        sViewsWithIds.put(com.dalraro.R.id.order_list_carpool_item_status_TextView, 6);
    }

    // views
    @NonNull
    private final ConstraintLayout mboundView0;
    // variables
    @Nullable
    private Order mOrder;

    @NonNull
    public final TextView orderListCarpoolItemEndTextView;
    @NonNull
    public final ImageView orderListCarpoolItemLogoImageView;
    @NonNull
    public final TextView orderListCarpoolItemPriceTextView;
    @NonNull
    public final TextView orderListCarpoolItemStartTextView;
    @NonNull
    public final TextView orderListCarpoolItemStatusTextView;
    @NonNull
    public final TextView orderListCarpoolItemTimeTextView;
    /**
     * All bits start set, so the first pass fills every bound view.
     */
    private long mDirtyFlags = -1L;

    public OrderItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Seven slots: 0 is the root, 1 to 4 are bound text views, and 5 and 6 are the id-only
        // views from sViewsWithIds.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.orderListCarpoolItemEndTextView = (TextView) bindings[3];
        this.orderListCarpoolItemEndTextView.setTag(null);
        // The id-only views keep their tags; only the views that carry binding markers have them
        // cleared.
        this.orderListCarpoolItemLogoImageView = (ImageView) bindings[5];
        this.orderListCarpoolItemPriceTextView = (TextView) bindings[4];
        this.orderListCarpoolItemPriceTextView.setTag(null);
        this.orderListCarpoolItemStartTextView = (TextView) bindings[2];
        this.orderListCarpoolItemStartTextView.setTag(null);
        this.orderListCarpoolItemStatusTextView = (TextView) bindings[6];
        this.orderListCarpoolItemTimeTextView = (TextView) bindings[1];
        this.orderListCarpoolItemTimeTextView.setTag(null);
        // Stores this binding on the root view so it can be looked up again from that view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning 2 replaces any pending bits; 2 & 0x3 is non-zero, so the next pass
            // rewrites every text.
            mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit, including the initial -1, means a pass is still owed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only BR.order (2) is accepted; for example, BR.message (1) returns false and leaves the
        // order untouched.
        if (BR.order == variableId) {
            setOrder((Order) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * A null order is allowed and clears the row's texts on the next pass, apart from the price.
     */
    public void setOrder(@Nullable Order Order) {
        this.mOrder = Order;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies listeners, then schedules executeBindings rather than running it in this call.
        notifyPropertyChanged(BR.order);
        super.requestRebind();
    }

    @Nullable
    public Order getOrder() {
        return mOrder;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so this never asks for a rebind.
        switch (localFieldId) {
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the mask in one locked step lets a concurrent setter's bit survive
        // for a later pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // field order.price
        double orderPrice = 0;
        // field order.departure
        java.lang.String orderDeparture = null;
        // field order.destination
        java.lang.String orderDestination = null;
        // field order.createTime
        java.lang.String orderCreateTime = null;
        // @string/order_price formatted with order.price
        java.lang.String formattedOrderPrice = null;
        // Order order
        Order order = mOrder;

        if ((dirtyFlags & 0x3L) != 0) {
            // Reads happen only for a non-null order; otherwise the strings stay null and
            // orderPrice stays 0.
            if (order != null) {
                // read order.price
                orderPrice = order.getPrice();
                // read order.departure
                orderDeparture = order.getDeparture();
                // read order.destination
                orderDestination = order.getDestination();
                // read order.createTime
                orderCreateTime = order.getCreateTime();
            }
            // format @string/order_price with order.price
            formattedOrderPrice = orderListCarpoolItemPriceTextView.getResources().getString(com.dalraro.R.string.order_price, orderPrice);
        }

        // The same 0x3 mask governs both reading and writing, so every bound text is rewritten
        // whenever either bit was set.
        if ((dirtyFlags & 0x3L) != 0) {
               // order.destination
            TextViewBindingAdapter.setText(this.orderListCarpoolItemEndTextView, orderDestination);
            // formatted price
            TextViewBindingAdapter.setText(this.orderListCarpoolItemPriceTextView, formattedOrderPrice);
            // order.departure
            TextViewBindingAdapter.setText(this.orderListCarpoolItemStartTextView, orderDeparture);
            // order.createTime
            TextViewBindingAdapter.setText(this.orderListCarpoolItemTimeTextView, orderCreateTime);
        }
    }
    @NonNull
    public static OrderItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static OrderItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // With a parent given, DataBindingUtil inflates order_item and creates the binding itself.
        return DataBindingUtil.<OrderItemBinding>inflate(inflater, com.dalraro.R.layout.order_item, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static OrderItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static OrderItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent and then validates the result through bind.
        return bind(inflater.inflate(com.dalraro.R.layout.order_item, null, false), bindingComponent);
    }
    @NonNull
    public static OrderItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static OrderItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects any view whose tag is not this layout marker, including a null tag, by throwing.
        if (!"layout/order_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new OrderItemBinding(bindingComponent, view);
    }
}
