/*
 * Binds a Message to a list row of three text views showing its title, creation time and content.
 * Callers get an instance through inflate or bind, which check the root view's layout tag.
 * setMessage or setVariable stores the value, sets a dirty bit and asks for a rebind.
 * executeBindings later reads the bits under the object lock, clears them and copies the message
 * fields into the views. The dirty mask is shared by all of these methods: bit 0x1 means the
 * message changed and bit 0x2 means a full invalidation.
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
import android.widget.TextView;

import com.dalraro.BR;
import com.dalraro.R;
import com.dalraro.pojo.message.Message;

public class MessageItemBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final ConstraintLayout mboundView0;
    // variables
    @Nullable
    private Message mMessage;

    @NonNull
    public final TextView messageItemContentTextView;
    @NonNull
    public final TextView messageItemTimeTextView;
    @NonNull
    public final TextView messageItemTypeTextView;
    /**
     * Starts with every bit set, so the first executeBindings pass fills all views before any
     * setter has run.
     */
    private long mDirtyFlags = -1L;

    public MessageItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Collects the four views of the layout into slots 0 to 3 by their binding tags; this
        // layout has no included layouts and no id-only views.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // Each captured view drops its binding marker tag once it is held in its field.
        this.mboundView0.setTag(null);
        this.messageItemContentTextView = (TextView) bindings[3];
        this.messageItemContentTextView.setTag(null);
        this.messageItemTimeTextView = (TextView) bindings[2];
        this.messageItemTimeTextView.setTag(null);
        this.messageItemTypeTextView = (TextView) bindings[1];
        this.messageItemTypeTextView.setTag(null);
        // Stores this binding on the root view so it can be looked up again from that view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the mask rather than ORing into it; bit 0x2 alone still passes the 0x3 test
            // in executeBindings, so every view is redrawn.
            mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit, including the initial -1, counts as pending work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only BR.message is accepted; any other id, such as BR.order (2), returns false and
        // changes nothing.
        if (BR.message == variableId) {
            setMessage((Message) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * A null message is allowed; the next pass then sets all three texts to null.
     */
    public void setMessage(@Nullable Message Message) {
        this.mMessage = Message;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Listeners are told first; requestRebind only schedules executeBindings and does not run
        // it inside this call.
        notifyPropertyChanged(BR.message);
        super.requestRebind();
    }

    @Nullable
    public Message getMessage() {
        return mMessage;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so a field change never triggers a rebind.
        switch (localFieldId) {
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing the mask together under the lock means a setter that runs during
        // this pass sets a fresh bit and gets a pass of its own.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // field message.createTime
        java.lang.String messageCreateTime = null;
        // field message.content
        java.lang.String messageContent = null;
        // field message.title
        java.lang.String messageTitle = null;
        // Message message
        Message message = mMessage;

        // Either dirty bit triggers the reads; with a null message the three locals stay null.
        if ((dirtyFlags & 0x3L) != 0 && message != null) {
           // read message.title
            // read message.createTime
            // read message.content
            messageTitle = message.getTitle();
            messageCreateTime = message.getCreateTime();
            messageContent = message.getContent();
        }

        // This test is separate from the read, so a null message still reaches the setters and
        // blanks the row; for example, mask 0x1 with a null message gives three null texts.
        if ((dirtyFlags & 0x3L) != 0) {
               // message.content
            TextViewBindingAdapter.setText(this.messageItemContentTextView, messageContent);
            // message.createTime
            TextViewBindingAdapter.setText(this.messageItemTimeTextView, messageCreateTime);
            // message.title
            TextViewBindingAdapter.setText(this.messageItemTypeTextView, messageTitle);
        }
    }
    @NonNull
    public static MessageItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static MessageItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // With a parent given, DataBindingUtil inflates message_item and creates the binding
        // itself.
        return DataBindingUtil.<MessageItemBinding>inflate(inflater, com.dalraro.R.layout.message_item, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static MessageItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static MessageItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent and then validates the result through bind.
        return bind(inflater.inflate(com.dalraro.R.layout.message_item, null, false), bindingComponent);
    }
    @NonNull
    public static MessageItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static MessageItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a view whose tag equals this layout marker is accepted; any other tag, including
        // null, throws.
        if (!"layout/message_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MessageItemBinding(bindingComponent, view);
    }
}
