/*
 * Provides a base activity for MVP screens. onCreate inflates the subclass layout, sets up an
 * optional toolbar and keeps the screen on, then calls setupViews and initialized in that order.
 * Fragments derived from AbstractParentFragment live in parent_FrameLayout and are found again
 * through their class name, which is used as their tag. They are either pushed onto the back stack
 * or toggled with show/hide. A receiver handles Action_Logout itself and forwards every other
 * action to a swappable listener, while dispatchKeyEvent routes the back key through focused
 * views, the fragment back stack and a double-press exit.
 */
package com.dalraro.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.android.framework.mvp.presenter.BaseMvpPresenter;
import com.android.framework.mvp.view.BaseMvpView;
import com.jiongbull.jlog.JLog;
import com.dalraro.R;
import com.dalraro.options.main.MainActivity;
import com.dalraro.options.relogin.ReLoginActivity;
import com.dalraro.utils.StatusBarUtils;
import com.dalraro.utils.ToastHelper;
import com.library.base.BaseAppCompatActivity;
import com.library.base.BroadcastReceiverListener;
import com.library.base.service.MobileApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public abstract class AbstractParentAppCompatActivity<V extends BaseMvpView, P extends BaseMvpPresenter<V>> extends BaseAppCompatActivity<V, P> {

    /**
     * Time in milliseconds of the last "press again to exit" toast. Starting at 0 makes the first
     * back press on a root screen always exceed 2000 ms and show the toast.
     */
    private long exitTime = 0;
    private Toolbar toolbar;
    /**
     * Set to the fragment looked up or created by switchFragment and switchFragmentNoBack2, and
     * overwritten on every such call.
     */
    protected AbstractParentFragment fragment;
    /**
     * Stays true until the first onResume. Because onStart runs before onResume, it limits
     * receiver registration in onStart to the first start and threadTask to the first resume.
     */
    private boolean isFirstLoad = true;
    /**
     * A no-op listener, so receiverListener has a value to call even when a subclass never sets
     * one.
     */
    private BroadcastReceiverListener defaultReceiverListener = (context, intent) -> {
    };
    protected BroadcastReceiverListener receiverListener = defaultReceiverListener;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final int layoutId = getLayoutId();
        // A zero layout id only logs an error and skips setContentView and initToolbar, so the
        // toolbar stays null.
        if (layoutId == 0) {
            JLog.e(AbstractParentAppCompatActivity.class.getSimpleName(), "请添加ContentView布局文件");
        }else{
            setContentView(layoutId);
            initToolbar();
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //放在最后
        setupViews();
        initialized();
    }

    /**
     * Return the layout resource id
     *
     * @return the layout resource id
     */
    protected abstract int getLayoutId();

    /**
     * 设置控件
     */
    protected abstract void setupViews();

    /**
     * 初始化操作
     */
    protected abstract void initialized();

    protected  void threadTask(){

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // threadTask runs once per activity instance; later resumes only report to the analytics
        // agent.
        if (isFirstLoad) {
            threadTask();
            isFirstLoad = false;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initToolbar() {
        // The toolbar is optional: a layout without R.id.toolbar leaves the field null and also
        // skips the status bar colouring.
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle("");
            StatusBarUtils.setStatusBar(this, R.color.white);
        }

    }

    public void switchFragment(Class<? extends AbstractParentFragment> clazz, Bundle bundle) {
        switchFragment(clazz, bundle, null);
    }

    /**
     * 委托实现FragmentView委托--Fragment转换
     *
     * @param clazz          要转换的Fragment
     * @param targetFragment 目标fragment
     */
    public void switchFragment(Class<? extends AbstractParentFragment> clazz, Bundle bundle, AbstractParentFragment targetFragment) {
        // Looking the fragment up by its class-name tag lets a repeated call reuse the instance
        // already in the manager instead of adding another.
        boolean isFragmentExist = true;
        fragment = (AbstractParentFragment) getSupportFragmentManager().findFragmentByTag(clazz.getName());
        if (fragment == null) {
            isFragmentExist = false;
            try {
                fragment = clazz.newInstance();
                fragment.setArguments(bundle);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        // For a reused fragment, the new bundle is merged into its existing arguments, and putAll
        // overwrites keys that are already present.
        if (bundle != null && !bundle.isEmpty() && fragment.getArguments() != null) {
            fragment.getArguments().putAll(bundle);
        }

        //Fragment回退给前一个Fragment传值
        if (fragment != null && targetFragment != null) {
            // Uses the fixed request code 403. The target lets the new fragment reach the caller:
            // AbstractParentFragment.onDestroy calls onBackRecoveryView on it.
            fragment.setTargetFragment(targetFragment, 403);
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // A reused fragment is brought forward without a back stack entry. Every fragment whose
        // class is assignable from clazz is shown, and every other tagged fragment is hidden.
        if (isFragmentExist) {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            for (int i = 0; i < fragments.size(); i++) {
                Fragment item = fragments.get(i);
                if (item != null) {
                    AbstractParentFragment temp = (AbstractParentFragment) getSupportFragmentManager().findFragmentByTag(item.getClass().getName());
                    if (temp != null) {
                        if (temp.getClass().isAssignableFrom(clazz)) {
                            ft.show(temp);
                        } else {
                            ft.hide(temp);
                        }
                    }
                }
            }
        } else {
            // A new fragment is added under its class-name tag and pushed onto a back stack entry
            // with the same name; dispatchKeyEvent pops these entries.
            ft.add(R.id.parent_FrameLayout, fragment, clazz.getName());
            ft.addToBackStack(clazz.getName());
        }
        // commitAllowingStateLoss lets the switch go through even after the activity state has
        // been saved, and then the change is not part of that saved state.
        ft.commitAllowingStateLoss();
    }

    protected void switchFragmentNoBack(AbstractParentFragment fragment, Bundle bundle) {
        switchFragmentNoBack(R.id.parent_FrameLayout, fragment, bundle);
    }

    /**
     * replace swaps out whatever sits in the container and records no back stack entry, so the
     * back key cannot return to the previous fragment.
     */
    protected void switchFragmentNoBack(int replaceLayout, AbstractParentFragment fragment, Bundle bundle) {
        if (fragment != null) {
            if (bundle != null && !bundle.isEmpty()) {
                Bundle tempBundle = fragment.getArguments();
                if (tempBundle == null) {
                    fragment.setArguments(bundle);
                } else {
                    tempBundle.putAll(bundle);
                }
            } else {
                JLog.i(this.getClass().getSimpleName(), "目标ParentFragment未传递参数");
            }
            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            t.replace(replaceLayout, fragment);
            t.commitAllowingStateLoss();
        } else {
            JLog.e(this.getClass().getSimpleName(), "目标ParentFragment为空");
        }
    }

    protected void switchFragmentNoBack2(Class<? extends AbstractParentFragment> clazz, Bundle bundle) {
        switchFragmentNoBack2(R.id.parent_FrameLayout, clazz, bundle);
    }

    /**
     * Like switchFragment, but never adds a back stack entry. The fragment list is read before the
     * new fragment is added, so the loop cannot hide it and it remains visible after the add.
     */
    protected void switchFragmentNoBack2(int replaceLayout, Class<? extends AbstractParentFragment> clazz, Bundle bundle) {
        boolean isFragmentExist = true;
        fragment = (AbstractParentFragment) getSupportFragmentManager().findFragmentByTag(clazz.getName());
        if (fragment == null) {
            isFragmentExist = false;
            try {
                fragment = clazz.newInstance();
                fragment.setArguments(bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (fragment != null) {
            if (bundle != null && !bundle.isEmpty()) {
                Bundle tempBundle = fragment.getArguments();
                if (tempBundle == null) {
                    fragment.setArguments(bundle);
                } else {
                    tempBundle.putAll(bundle);
                }
            } else {
                JLog.i(this.getClass().getSimpleName(), "目标ParentFragment未传递参数");
            }
            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            // A null fragment list is treated as empty, so the loop is skipped.
            for (int i = 0, size = fragments == null ? 0 : fragments.size(); i < size; i++) {
                AbstractParentFragment temp = (AbstractParentFragment) getSupportFragmentManager().findFragmentByTag(fragments.get(i).getClass().getName());
                if (temp != null) {
                    if (temp.getClass().isAssignableFrom(clazz)) {
                        t.show(temp);
                    } else {
                        t.hide(temp);
                    }
                }
            }

            if(!isFragmentExist){
                t.add(replaceLayout, fragment,clazz.getName());
            }
            t.commitAllowingStateLoss();
        } else {
            JLog.e(this.getClass().getSimpleName(), "目标ParentFragment为空");
        }
    }
    /**
     * 广播接收者
     */
    protected BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // On logout, the stored Token preference is removed and ReLoginActivity is opened. The
            // current screen is finished unless its class is ReLoginActivity or a superclass of
            // it.
            if ("Action_Logout".equals(intent.getAction())) {
                MobileApplication.getInstance().getPreferences().edit().remove("Token").apply();
                startActivity(ReLoginActivity.class);
                if (! AbstractParentAppCompatActivity.this.getClass().isAssignableFrom(ReLoginActivity.class)) {
                    finish();
                }
            } else {
                // Every other action in the filter goes to the current listener, which is read
                // anew on each broadcast.
                receiverListener.onReceive(context, intent);
            }
        }
    };

    @Override
    public void onStart() {
        // Login, logout, token, location, receipt and arrive actions are combined with network
        // connectivity changes in one filter.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("Action_Login");
        intentFilter.addAction("Action_Logout");
        intentFilter.addAction("Action_Token_Invalid");
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction("Action_Location");
        intentFilter.addAction("ActionReceipt");
        intentFilter.addAction("ActionArrive");
        // 只在第一次 onStart 注册（isFirstLoad 到 onResume 才置为 false），onDestroy 时注销
        if (isFirstLoad) {
            registerReceiver(receiver, intentFilter);
        }
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        JLog.e("Base-Library", "---onDestroy---" + this.getClass().getName());
        // Pairs with the registration made in the first onStart.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * 跳转到指定activity
     *
     * @param cls
     */
    public void startActivity(Class cls) {
        // A null bundle means no extras are attached.
        startActivity(cls, null);
    }

    /**
     * 跳转到指定activity
     *
     * @param cls
     */
    public void startActivity(Class cls, @Nullable Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        // Every plain class-based launch plays the push-right enter and exit animations.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    /**
     * 跳转到指定activity
     *
     * @param cls
     */
    public void startActivityWithSlideInUp(Class cls, @Nullable Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        // Slides the new screen up and gives the current one no exit animation.
        overridePendingTransition(R.anim.slide_in_up, 0);
    }

    public void startActivity(String action) {
        startActivity(action, null);
    }

    public void startActivity(String action, Bundle bundle) {
        Intent intent = new Intent();
        // Implicit intent: the system resolves the target from the action alone.
        intent.setAction(action);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    /**
     * 跳转到指定activity
     *
     * @param cls
     */
    public void startActivityForResult(Class<?> cls, int requestCode) {
        startActivityForResult(cls, null, requestCode);
    }

    /**
     * 跳转到指定activity
     *
     * @param cls
     */
    public void startActivityForResultWithSlideInUp(Class<AbstractParentAppCompatActivity> cls, int requestCode) {
        startActivityForResultWithSlideInUp(cls, null, requestCode);
    }

    /**
     * 跳转到指定activity
     *
     * @param cls
     */
    public void startActivityForResult(Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Same as startActivity, but the result comes back to onActivityResult with requestCode.
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    /**
     * 跳转到指定activity
     *
     * @param cls
     */
    public void startActivityForResultWithSlideInUp(Class<? extends AbstractParentAppCompatActivity> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.slide_in_up, 0);
    }

    @Override
    public void finish() {
        super.finish();
        // Every plain finish() plays the push-right animation, including the ones made by the
        // logout receiver and the back key. finishWithSlideOutDown and defaultFinish call
        // super.finish to avoid this animation.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    public void finishWithSlideOutDown() {
        super.finish();
        overridePendingTransition(0, R.anim.slide_out_down);
    }

    public void defaultFinish() {
        super.finish();
    }

    /**
     * 监听返回键
     *
     * @param event
     * @return
     */
    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        // true means the event is consumed; it is only replaced where the event goes on to the
        // fragment manager or to super.
        boolean flag = true;
        // Only the release of the back key is handled here; the press and all other keys go to
        // super unchanged.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
            // 获得焦点的控件（如网页）先处理返回键
            if (findViewById(android.R.id.content).dispatchKeyEvent(event)) {
                return true;
            }
            int stackEntryCount = getSupportFragmentManager().getBackStackEntryCount();
            // More than one entry pops the top fragment. The single remaining entry is never
            // popped, so back then acts as on a screen's root. Example: A then B added gives 2
            // entries, and back removes B; with only A, count 1 falls through.
            if (stackEntryCount > 1) {
                flag = getSupportFragmentManager().popBackStackImmediate();
            } else {
                if (event.getRepeatCount() == 0) {
                    // Root screens (MainActivity, ReLoginActivity or a superclass of either) need
                    // two presses within 2000 ms. A press at t shows the toast and sets exitTime
                    // to t. A press at t+1500 gives 1500 ≤ 2000 and exits the app; a press at
                    // t+2500 shows the toast again.
                    if (getClass().isAssignableFrom(MainActivity.class) || getClass().isAssignableFrom(ReLoginActivity.class)) {
                        if ((System.currentTimeMillis() - exitTime) > 2000) {
                            ToastHelper.getInstance().toast(R.string.press_again_exit);
                            exitTime = System.currentTimeMillis();
                        } else {
                            MobileApplication.getInstance().exitApp(getApplicationContext());
                        }
                    } else {
                        // Any other screen simply closes, with the push-right animation.
                        finish();
                    }

                } else {
                    // A repeated release event is left to the default handling.
                    flag = super.dispatchKeyEvent(event);
                }
            }
        } else {
            flag = super.dispatchKeyEvent(event);
        }
        return flag;
    }


    public Toolbar getToolbar() {
        return toolbar;
    }


    public BroadcastReceiverListener getDefaultReceiverListener() {
        return defaultReceiverListener;
    }

    /**
     * Replaces the handler for every broadcast except Action_Logout, which the receiver always
     * handles itself.
     */
    public void setReceiverListener(BroadcastReceiverListener receiverListener) {
        this.receiverListener = receiverListener;
    }
}
