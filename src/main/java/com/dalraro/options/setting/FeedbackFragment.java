/*
 * Collects a feedback message and a contact detail, and sends them as a TASK_FEEDBACK request
 * through SettingPresenter once both are filled in. A GeneralView routes the reply to
 * notifyDataSetChanged, which clears the form.
 */
package com.dalraro.options.setting;

import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.android.framework.mvp.factory.MvpPresenter;
import com.android.framework.mvp.view.BaseMvpView;
import com.google.gson.JsonObject;
import com.dalraro.R;
import com.dalraro.options.setting.mvp.SettingPresenter;
import com.dalraro.service.AbstractParentFragment;
import com.dalraro.service.TaskID;
import com.dalraro.service.mvp.GeneralView;
import com.dalraro.utils.ToastHelper;

@MvpPresenter(SettingPresenter.class)
public class FeedbackFragment extends AbstractParentFragment<BaseMvpView, SettingPresenter> implements BaseMvpView.NotifyDataSetChangedCallBack {
    private TextInputEditText contentEditText;
    private TextInputEditText phoneEditText;
    private Button submitButton;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_feedback;
    }

    @Override
    protected void setupViews(View content) {
        contentEditText = content.findViewById(R.id.feedback_content_TextInputEditText);
        phoneEditText = content.findViewById(R.id.feedback_phone_TextInputEditText);
        submitButton = content.findViewById(R.id.feedback_submit_Button);
    }

    @Override
    protected void initialized(Bundle savedInstanceState) {
        setToolbarCenterText(R.string.setting_feedback);
        submitButton.setOnClickListener(clickListener);
        this.setMvpView(new GeneralView().setNotifyDataSetChangedCallBack(this));
    }

    private View.OnClickListener clickListener = v -> {
        // Checks exact emptiness only, so a field holding just spaces passes. The content check
        // runs first, so when both fields are empty only its toast shows.
        if (TextUtils.equals("", contentEditText.getText().toString())) {
            ToastHelper.getInstance().toast(R.string.feedback_content_hint);
        } else if (TextUtils.equals("", phoneEditText.getText().toString())) {
            ToastHelper.getInstance().toast(R.string.feedback_phone_hint);
        } else {
            JsonObject feedback = new JsonObject();
            // Texts are sent as typed, without trimming, and photo is always sent as an empty
            // string.
            feedback.addProperty("contactInformation", phoneEditText.getText().toString());
            feedback.addProperty("content", contentEditText.getText().toString());
            feedback.addProperty("photo", "");
            // The submit button stays enabled, so each further valid tap sends another request.
            getMvpPresenter().executeRequest(activity, TaskID.TASK_FEEDBACK, feedback);
        }
    };


    @Override
    public void notifyDataSetChanged(Object data, Enum reqID) {
        // Clears both fields on any reply, whatever data or reqID hold, so the form is ready for
        // another message.
        contentEditText.setText("");
        phoneEditText.setText("");
    }
}
