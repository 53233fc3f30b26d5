/*
 * Shows one secondary screen, chosen in initialized by the "POSITION" int in the intent extras,
 * with each known number mapped to a fragment. The whole extras bundle is passed on to that
 * fragment. The toolbar back button pops the fragment back stack, or finishes the activity once
 * one entry or none is left. An "Action_Logout" broadcast pops every back stack entry and finishes
 * the activity.
 */
package com.dalraro.options.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;

import com.android.framework.mvp.view.BaseMvpView;
import com.dalraro.R;
import com.dalraro.options.general.WebViewFragment;
import com.dalraro.options.login.ForgetFragment;
import com.dalraro.options.login.RegisterResultFragment;
import com.dalraro.options.message.MessageFragment;
import com.dalraro.options.order.OrderDetailFragment;
import com.dalraro.options.order.OrderFragment;
import com.dalraro.options.setting.AboutFragment;
import com.dalraro.options.setting.ChangePasswordFragment;
import com.dalraro.options.setting.ContactFragment;
import com.dalraro.options.setting.FeedbackFragment;
import com.dalraro.options.setting.SettingFragment;
import com.dalraro.options.take.TakePassengerFragment;
import com.dalraro.options.userinfo.UserUploadCertFragment;
import com.dalraro.options.wallet.WalletCashProcessFragment;
import com.dalraro.options.wallet.WalletCashWithDrawalFragment;
import com.dalraro.options.wallet.WalletDetailsFragment;
import com.dalraro.options.wallet.WalletNewFragment;
import com.dalraro.service.AbstractParentAppCompatActivity;
import com.library.base.BroadcastReceiverListener;

/**
 * 次级页面
 **/

public class NextActivity extends AbstractParentAppCompatActivity implements BroadcastReceiverListener, BaseMvpView {

    /**
     * With more than one back stack entry, the top one is popped at once; with one entry or none,
     * the activity finishes instead of popping.
     */
    private View.OnClickListener clickListener = (v)->{
        if(getSupportFragmentManager().getBackStackEntryCount()>1){
            getSupportFragmentManager().popBackStackImmediate();
        }else {
            finish();
        }
    };
    @Override
    protected int getLayoutId() {
        return R.layout.activity_next;
    }

    @Override
    protected void setupViews() {
        // The back button layout is inflated straight into the toolbar (attach is true), and the
        // back button is found in the inflated view.
        View view = LayoutInflater.from(this).inflate(R.layout.toolbar_nextactivity,getToolbar(),true);
        View backImageButton = view.findViewById(R.id.toolbar_back_ImageButton);
        backImageButton.setOnClickListener(clickListener);

    }

    @Override
    protected void initialized() {
        // Without extras nothing is shown. A missing "POSITION" reads as 0, which matches no case,
        // so unknown positions show no fragment either.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            int position = bundle.getInt("POSITION");
            switch (position) {
                case 1001://忘记密码
                    switchFragment(ForgetFragment.class, bundle);
                    break;
                case 1104://修改密码
                    switchFragment(ChangePasswordFragment.class, bundle);
                    break;
                case 1101://注册结果
                    switchFragment(RegisterResultFragment.class, bundle);
                    break;
                case 1103://反馈
                    switchFragment(FeedbackFragment.class, bundle);
                    break;
                case 1102://关于
                    switchFragment(AboutFragment.class, bundle);
                    break;
                case 1100://注册网页加载
                    switchFragment(WebViewFragment.class,bundle);
                    break;
                case 1108://系统消息
                    switchFragment(MessageFragment.class,bundle);
                    break;
                case 1109://接送乘客
                    switchFragment(TakePassengerFragment.class, bundle);
                    break;
                case 1110://智能钱包
                    switchFragment(WalletNewFragment.class, bundle);
                    break;
                case 1111://今日订单
                    switchFragment(OrderFragment.class, bundle);
                    break;
                case 1112://订单详情
                    switchFragment(OrderDetailFragment.class, bundle);
                    break;
                case 1113://设置
                    switchFragment(SettingFragment.class, bundle);
                    break;
                case 1114://联系我们
                    switchFragment(ContactFragment.class, bundle);
                    break;
                case 1115://申请提现的进度申请页面
                    // Positions 1115 and 1117 go through switchFragmentNoBack2; every other listed
                    // position uses switchFragment.
                    switchFragmentNoBack2(WalletCashProcessFragment.class,bundle);
                    break;
                case 1118://申请提现页面
                    switchFragment(WalletCashWithDrawalFragment.class,bundle);
                    break;
                case 1116://钱包详细页面
                    switchFragment(WalletDetailsFragment.class,bundle);
                    break;
                case 1117://上传用户认证信息
                    switchFragmentNoBack2(UserUploadCertFragment.class, bundle);
                    break;
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Only "Action_Logout" is handled; every other broadcast action is ignored.
        if ("Action_Logout".equals(action)) {
            // The entry count is read once before the loop. Each entry is then popped inclusively
            // by its id before the activity finishes.
            int size = getSupportFragmentManager().getBackStackEntryCount();
            for (int i = 0; i < size; i++) {
                int id = getSupportFragmentManager().getBackStackEntryAt(i).getId();
                getSupportFragmentManager().popBackStack(id, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
            finish();
        }
    }
}
