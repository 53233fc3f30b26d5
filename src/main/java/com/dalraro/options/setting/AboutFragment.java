/*
 * Shows the app version, opens the agreement page and checks for updates. When initialized, it
 * fills the version label and, if an earlier update response was cached as JSON under
 * "UpdateInfo", shows the summary UpdateManager builds from it. Tapping the update row sends a
 * TASK_UPDATE request through SettingPresenter. The fragment is its own BaseMvpView, so the reply
 * comes back to notifyDataSetChanged, which hands it to UpdateManager.
 */
package com.dalraro.options.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.framework.mvp.factory.MvpPresenter;
import com.android.framework.mvp.view.BaseMvpView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dalraro.R;
import com.dalraro.options.main.NextActivity;
import com.dalraro.options.setting.mvp.SettingPresenter;
import com.dalraro.pojo.general.Update;
import com.dalraro.service.AbstractParentFragment;
import com.dalraro.service.LHApplication;
import com.dalraro.service.TaskID;
import com.dalraro.utils.download.UpdateManager;
import com.library.base.utils.AppUtil;

@MvpPresenter(SettingPresenter.class)
public class AboutFragment extends AbstractParentFragment<BaseMvpView, SettingPresenter> implements BaseMvpView {
    private TextView versionTextView;
    private TextView agreementTextView;
    private View updateView;
    private TextView updateTextView;
    private UpdateManager updateManager;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_about;
    }

    @Override
    protected void setupViews(View content) {
        versionTextView = content.findViewById(R.id.about_version_TextView);
        agreementTextView = content.findViewById(R.id.about_agreement_TextView);
        updateView = content.findViewById(R.id.about_update_LinearLayout);
        updateTextView = content.findViewById(R.id.about_update_info_TextView);
    }

    @Override
    protected void initialized(Bundle savedInstanceState) {
        setToolbarCenterText(R.string.setting_about);
        versionTextView.setText(getString(R.string.about_version, AppUtil.getVersionName(activity)));
        updateView.setOnClickListener(clickListener);
        agreementTextView.setOnClickListener(clickListener);

        // Both the cached summary below and notifyDataSetChanged use this one instance, so it must
        // exist before any update reply arrives.
        updateManager = new UpdateManager(activity);
        // Show the cached update info, if any
        String cacheUpdate = LHApplication.getInstance().getCacheUtil().getAsString("UpdateInfo");
        if (cacheUpdate != null) {
            Gson gson = new Gson();
            Update update = gson.fromJson(cacheUpdate, Update.class);
            // Gson can yield null here, so the label keeps its layout text unless a parsed Update
            // is available.
            if (update != null) {
                updateTextView.setText(updateManager.checkUpdateInfo(update));
            }
        }
    }

    private View.OnClickListener clickListener = v -> {
        switch (v.getId()) {
            case R.id.about_update_LinearLayout:
                JsonObject update = new JsonObject();
                // The request carries an empty JSON object, and its result is delivered to
                // notifyDataSetChanged.
                getMvpPresenter().executeRequest(activity, TaskID.TASK_UPDATE, update);
                break;
            case R.id.about_agreement_TextView:
                // Position 1100 with Url "Agreement" picks the page NextActivity shows; the
                // settings list uses the same position with "Rule".
                bundle.putInt("POSITION", 1100);
                bundle.putString("Url", "Agreement");
                startActivity(NextActivity.class, bundle);
                break;
        }
    };

    @Override
    public void notifyDataSetChanged(Object data, Enum reqID) {
        // reqID is ignored because TASK_UPDATE is the only request this fragment issues, so any
        // non-null data is taken to be an Update.
        if (data != null) {
            updateManager.checkUpdate((Update) data, true);
        }
    }
}
