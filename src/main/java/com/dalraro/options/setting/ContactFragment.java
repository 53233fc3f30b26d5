/*
 * Shows and edits the contact phone number. threadTask loads the saved number with a TASK_CONTACT
 * request, and the reply fills the field and records the number in currentPhone. A text watcher
 * keeps the update button enabled only while the field differs from currentPhone. A valid number
 * is sent as TASK_CONTACT_UPDATE, and after that the new value becomes currentPhone.
 */
package com.dalraro.options.setting;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.framework.mvp.factory.MvpPresenter;
import com.android.framework.mvp.view.BaseMvpView;
import com.google.gson.JsonObject;
import com.dalraro.R;
import com.dalraro.options.setting.mvp.SettingPresenter;
import com.dalraro.pojo.setting.ContactPhone;
import com.dalraro.service.AbstractParentFragment;
import com.dalraro.service.TaskID;
import com.dalraro.service.mvp.GeneralView;
import com.dalraro.utils.Functions;
import com.dalraro.utils.ToastHelper;

@MvpPresenter(SettingPresenter.class)
public class ContactFragment extends AbstractParentFragment<BaseMvpView, SettingPresenter> implements BaseMvpView.NotifyDataSetChangedCallBack {
    private EditText editText;
    private Button updateButton;
    /**
     * Last number known to be saved. It is null until the first TASK_CONTACT reply, so before then
     * any text enables the button.
     */
    private String currentPhone;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_contact;
    }

    @Override
    protected void setupViews(View content) {
        editText = content.findViewById(R.id.contact_EditText);
        updateButton = content.findViewById(R.id.contact_update_Button);
    }

    @Override
    protected void initialized(Bundle savedInstanceState) {
        setToolbarCenterText(R.string.setting_contact);
        updateButton.setOnClickListener(clickListener);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Compares the untrimmed text, so a trailing space alone differs from currentPhone and
            // enables the button.
            @Override
            public void afterTextChanged(Editable editable) {
                // Only allow updating when the phone differs from the saved one
                updateButton.setEnabled(!editable.toString().equals(currentPhone));
            }
        });
        // Replies arrive through this GeneralView callback, not through the fragment acting as a
        // BaseMvpView.
        this.setMvpView(new GeneralView().setNotifyDataSetChangedCallBack(this));
    }

    @Override
    public void threadTask() {
        JsonObject contact = new JsonObject();
        getMvpPresenter().executeRequest(activity, TaskID.TASK_CONTACT, contact);
    }

    private View.OnClickListener clickListener = v -> {
        // The same trimmed text is validated and sent, so spaces around a valid number are
        // dropped.
        if (Functions.isPhone(editText.getText().toString().trim())) {
            JsonObject contactUpdate = new JsonObject();
            contactUpdate.addProperty("phone", editText.getText().toString().trim());
            getMvpPresenter().executeRequest(activity, TaskID.TASK_CONTACT_UPDATE, contactUpdate);
        } else {
            ToastHelper.getInstance().toast(R.string.setting_contact_hint);
        }
    };

    @Override
    public void notifyDataSetChanged(Object data, Enum reqID) {
        switch ((TaskID) reqID) {
            case TASK_CONTACT:
                if (data != null) {
                    ContactPhone contactPhone = (ContactPhone) data;
                    // currentPhone is assigned before setText runs, so the watcher fired by
                    // setText sees equal values and disables the button.
                    editText.setText(currentPhone = contactPhone.getPhone());
                }
                break;
            case TASK_CONTACT_UPDATE:
                // Read from the field rather than from the reply, since data is not used for this
                // request.
                currentPhone = editText.getText().toString().trim();
                updateButton.setEnabled(false);
                break;
        }
    }
}
