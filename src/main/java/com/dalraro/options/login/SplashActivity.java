/*
 * Start-up screen. initialized runs the application's init, and each onStart routes to
 * ReLoginActivity when the "Token" preference is missing or empty, otherwise to MainActivity, then
 * finishes itself.
 */
package com.dalraro.options.login;

import android.text.TextUtils;

import com.dalraro.options.main.MainActivity;
import com.dalraro.options.relogin.ReLoginActivity;
import com.dalraro.service.AbstractParentAppCompatActivity;
import com.dalraro.service.LHApplication;
import com.library.base.service.MobileApplication;

/**
 * 启动的Activity
 */

public class SplashActivity extends AbstractParentAppCompatActivity {
    @Override
    protected int getLayoutId() {
        // Returns 0 rather than a layout resource id.
        return 0;
    }

    @Override
    protected void setupViews() {

    }

    @Override
    protected void initialized() {
        LHApplication.getInstance().init();
    }

    @Override
    public void onStart() {
        super.onStart();

        toLoginOrMain();
    }

    /**
     * 登陆或主页
     */
    private void toLoginOrMain() {
        // The "" default makes an absent token and an empty token take the same ReLoginActivity
        // branch.
        if (TextUtils.equals(MobileApplication.getInstance().getPreferences().getString("Token", ""), "")) {
            startActivity(ReLoginActivity.class);
        } else {
            startActivity(MainActivity.class);
        }
        // Finishing removes the splash screen from the back stack, so back does not return to it.
        finish();
    }
}
