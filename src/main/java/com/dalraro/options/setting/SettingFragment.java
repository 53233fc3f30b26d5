/*
 * Shows the settings menu and routes each tap. Most entries put a POSITION code into a fresh
 * Bundle, plus a Url key for the price rule page. A check after the switch opens NextActivity with
 * that Bundle whenever the key is present. The face entry starts FaceLivenessActivity for a result
 * instead, logout asks for confirmation and then broadcasts "Action_Logout", and the praise entry
 * opens the app's store page through startMarket.
 */
package com.dalraro.options.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalraro.R;
import com.dalraro.options.face.FaceLivenessActivity;
import com.dalraro.options.main.NextActivity;
import com.dalraro.service.AbstractParentFragment;
import com.dalraro.utils.ToastHelper;
import com.library.base.utils.AppUtil;
import com.library.dialog.sweetalert.SweetAlertDialog;

/**
 * Extends the raw AbstractParentFragment with no presenter, since this screen makes no request.
 */
public class SettingFragment extends AbstractParentFragment {
    private TextView contactTextView;
    private TextView priceRuleTextView;
    private TextView feedbackTextView;
    private TextView praiseTextView;
    private TextView aboutTextView;
    private TextView faceTextView;
    private Button logoutButton;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting;
    }

    @Override
    protected void setupViews(View content) {
        faceTextView = content.findViewById(R.id.setting_face_TextView);
        contactTextView = content.findViewById(R.id.setting_contact_TextView);
        priceRuleTextView = content.findViewById(R.id.setting_price_rule_TextView);
        feedbackTextView = content.findViewById(R.id.setting_feedback_TextView);
        praiseTextView = content.findViewById(R.id.setting_praise_TextView);
        aboutTextView = content.findViewById(R.id.setting_about_TextView);
        logoutButton = content.findViewById(R.id.setting_logout_Button);
        // This row is wired here and kept in no field, unlike the others, which are wired in
        // initialized; all of them share clickListener.
        content.findViewById(R.id.setting_change_password_TextView).setOnClickListener(clickListener);
    }

    @Override
    protected void initialized(Bundle savedInstanceState) {
        setToolbarCenterText(R.string.nav_setting);
        faceTextView.setOnClickListener(clickListener);
        contactTextView.setOnClickListener(clickListener);
        priceRuleTextView.setOnClickListener(clickListener);
        feedbackTextView.setOnClickListener(clickListener);
        praiseTextView.setOnClickListener(clickListener);
        aboutTextView.setOnClickListener(clickListener);
        logoutButton.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = v -> {
        // A new Bundle per tap keeps the keys of one entry out of the next.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.setting_contact_TextView:
                bundle.putInt("POSITION", 1114);
                break;
            case R.id.setting_price_rule_TextView:
                // Same position as the agreement link on the about page; the Url value picks which
                // page is shown.
                bundle.putInt("POSITION", 1100);
                bundle.putString("Url", "Rule");
                break;
            case R.id.setting_feedback_TextView:
                bundle.putInt("POSITION", 1103);
                break;
            case R.id.setting_change_password_TextView:
                bundle.putInt("POSITION", 1104);
                break;
            case R.id.setting_about_TextView:
                bundle.putInt("POSITION", 1102);
                break;
            case R.id.setting_face_TextView:
                // No POSITION is set, so the check after the switch does not also open
                // NextActivity; 1000 is the request code the result comes back with.
                bundle.putInt("DetectFaceFrom", 1);
                startActivityForResult(FaceLivenessActivity.class, bundle, 1000);
                break;
            case R.id.setting_logout_Button:
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(activity,
                        SweetAlertDialog.Type.WARNING);
                // Nothing is broadcast until the user confirms, and the broadcast carries only the
                // action, with no extras.
                sweetAlertDialog.setContentText(getString(R.string.logout_info))
                        .setCancelText(getString(R.string.dialog_cancel))
                        .setConfirmClickListener(sweetAlertDialog1 -> {
                            sweetAlertDialog1.dismissWithAnimation();
                            Intent intent = new Intent();
                            intent.setAction("Action_Logout");
                            activity.sendBroadcast(intent);
                        });
                sweetAlertDialog.show();
                break;
            case R.id.setting_praise_TextView:
                // Like the face and logout entries, this one sets no POSITION and opens no
                // NextActivity.
                startMarket();
                break;

        }
        // Only entries that set a position open the next page
        if (bundle.containsKey("POSITION")) {
            startActivity(NextActivity.class, bundle);
        }
    };

    public void startMarket() {
        Uri uri = Uri.parse(String.format("market://details?id=%s", AppUtil.getAppProcessName(activity)));
        // Checked first, so a device with no app to handle the market URI shows a toast instead of
        // starting an activity that cannot resolve.
        if (AppUtil.isIntentSafe(activity, uri)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK opens the store in its own task rather than on this app's back stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            ToastHelper.getInstance().toast("无法打开应用市场");
        }
    }
}
