/*
 * Provides a base fragment that builds its view from a subclass layout, optionally nested in the
 * shared main_content container, then calls setupViews and initialized. While resumed, it
 * registers a receiver on its host activity for login, logout and location actions and forwards
 * them to a swappable listener. It takes the host's toolbar on attach and offers helpers for the
 * centre title and right-hand views. Other helpers push, replace or clear fragments in
 * parent_FrameLayout and start activities with a push animation. When destroyed, it calls
 * onBackRecoveryView on its target fragment, which the activity's switchFragment sets, so the
 * previous screen can refresh.
 */
package com.dalraro.service;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.framework.mvp.presenter.BaseMvpPresenter;
import com.android.framework.mvp.view.BaseMvpView;
import com.jiongbull.jlog.JLog;
import com.dalraro.R;
import com.library.base.BaseFragment;
import com.library.base.BroadcastReceiverListener;
import com.umeng.analytics.MobclickAgent;

public abstract class AbstractParentFragment<V extends BaseMvpView, P extends BaseMvpPresenter<V>> extends BaseFragment<V, P> {

    private Toolbar toolbar;
    protected LayoutInflater inflater;
    /**
     * Must be set before onCreateView runs. When false, the subclass layout is returned directly
     * instead of being nested in main_content.
     */
    private boolean useMainScrollview = false;
    /**
     * Assigned by a cast in onAttach, so the host must be an AbstractParentAppCompatActivity or
     * the cast throws ClassCastException.
     */
    protected AbstractParentAppCompatActivity activity;
    /**
     * Limits threadTask to the first resume of this instance.
     */
    private boolean isFirstLoad = true;
    /**
     * Set in onCreate to the current arguments; it is null when nothing was passed, and that case
     * is logged.
     */
    protected Bundle bundle;

    private BroadcastReceiverListener defaultReceiverListener = (context, intent) -> {};
    private BroadcastReceiverListener receiverListener = defaultReceiverListener;
    /**
     * The receiver reads receiverListener on each broadcast, so setReceiverListener takes effect
     * without registering again.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            receiverListener.onReceive(context, intent);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bundle = getArguments();
        if (bundle == null) {
            JLog.e(getClass().getSimpleName(), "传参Bundle对象为空");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // The shared container is kept only when the subclass layout is nested in it; otherwise
        // the subclass view replaces it as the root.
        View parent = inflater.inflate(R.layout.main_content, container, false);
        final int layoutId = getLayoutId();
        if (layoutId == 0) {
            JLog.e("Base-Library", "请添加ContentView布局文件");
        } else {
            View itemView = inflater.inflate(layoutId, container, false);
            // List, grid, scroll and recycler roots are always used as-is. A NestedScrollView
            // root, or any other root, is nested only when useMainScrollview is true, and the cast
            // then requires main_content's root to be a NestedScrollView. Example: a LinearLayout
            // root with the flag set ends up inside main_content, while a RecyclerView root is
            // returned alone either way.
            if (itemView instanceof ListView || itemView instanceof GridView || itemView instanceof ScrollView || itemView instanceof RecyclerView || itemView instanceof NestedScrollView) {
                if (itemView instanceof NestedScrollView) {
                    if (useMainScrollview) {
                        ((NestedScrollView) parent).addView(itemView);
                    }else{
                        parent = itemView;
                    }
                } else {
                    parent = itemView;
                }
            } else {
                if (useMainScrollview) {
                    ((NestedScrollView) parent).addView(itemView);
                } else {
                    parent = itemView;
                }
            }
        }
        // With a zero layout id, setupViews receives the bare main_content view.
        setupViews(parent);
        initialized(savedInstanceState);
        return parent;
    }

    /**
     * 设置控件
     *
     * @param parent
     */
    protected void setupViews(View parent) {

    }

    /**
     * 初始化操作
     *
     * @param savedInstanceState
     */
    protected void initialized(Bundle savedInstanceState) {

    }

    /**
     * Return the layout resource id
     *
     * @return the layout resource id
     */
    protected abstract int getLayoutId();

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        // threadTask runs on the first resume only; later resumes skip it.
        if (isFirstLoad) {
            threadTask();
            isFirstLoad = false;
        }
        // Registration happens on every resume and is paired with unregistration in onPause, so
        // broadcasts reach the listener only while the fragment is resumed.
        if (activity != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("Action_Login");
            intentFilter.addAction("Action_Logout");
            intentFilter.addAction("Action_Location");
            activity.registerReceiver(receiver, intentFilter);
        }
    }

    /**
     * 线程执行体--这个方法中进行查询操作
     */
    public void threadTask() {

    }

    /**
     * 上一个fragment回退时恢复视图
     */
    public void onBackRecoveryView() {

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        // onResume 注册，onPause 注销
        if (activity != null) {
            activity.unregisterReceiver(receiver);
        }
    }

    /**
     * 初始化Toolbar视图
     *
     * @param context context
     * @param toolBar toolBar
     */
    public void initToolbar(Context context, Toolbar toolBar) {
        // Replaces the toolbar taken from the host in onAttach and removes all of its child views.
        // The centre-text and right-view helpers look their views up by id inside this toolbar.
        toolbar = toolBar;
        toolbar.removeAllViews();
    }


    /**
     * 给目标Fragment传递参数
     *
     * @param fragment
     * @param bundle
     */
    protected void setArguments(AbstractParentFragment fragment, Bundle bundle) {
        if (fragment != null) {
            if (bundle != null && !bundle.isEmpty()) {
                // Null arguments take the bundle as given; existing arguments receive its entries
                // through putAll, which overwrites matching keys.
                if (fragment.getArguments() == null) {
                    fragment.setArguments(bundle);
                } else {
                    fragment.getArguments().putAll(bundle);
                }
            } else {
                JLog.i(getClass().getSimpleName(), "目标ParentFragment要传递的参数为空");
            }
        } else {
            JLog.e(getClass().getSimpleName(), "目标ParentFragment为空");
        }
    }

    /**
     * 切换Fragment，放置当前fragment
     *
     * @param fragment 添加的fragment
     */
    protected void switchFragment(AbstractParentFragment fragment, Bundle bundle) {
        switchFragment(R.id.parent_FrameLayout, fragment, bundle);
    }

    /**
     * 切换Fragment，放置当前fragment
     *
     * @param replaceLayout 替换的布局ID
     * @param fragment      添加的fragment
     */
    protected void switchFragment(int replaceLayout, AbstractParentFragment fragment, Bundle bundle) {
        if (fragment != null) {
            if (bundle != null && !bundle.isEmpty()) {
                Bundle tempBundle = fragment.getArguments();
                if (tempBundle == null) {
                    fragment.setArguments(bundle);
                } else {
                    tempBundle.putAll(bundle);
                }
            } else {
                JLog.i(getClass().getSimpleName(), "目标ParentFragment未传递参数");
            }
            // Hides this fragment and adds the new one, tagged and back-stacked by its class name.
            // Popping that entry removes the new fragment and shows this one again.
            getActivity().getSupportFragmentManager()
                    .beginTransaction().hide(this)
                    .add(replaceLayout, fragment, fragment.getClass().getName())
                    .addToBackStack(fragment.getClass().getName()).commitAllowingStateLoss();
        } else {
            JLog.e(getClass().getSimpleName(), "目标ParentFragment为空");
        }
    }

    /**
     * 切换Fragment，放置当前fragment
     *
     * @param fragment 添加的fragment
     */
    public void switchFragmentNoBack(AbstractParentFragment fragment, Bundle bundle) {
        switchFragmentNoBack(R.id.parent_FrameLayout, fragment, bundle);
    }

    /**
     * 切换Fragment，放置当前fragment
     *
     * @param replaceLayout 替换的布局ID
     * @param fragment      添加的fragment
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
                JLog.i(getClass().getSimpleName(), "目标ParentFragment未传递参数");
            }
            FragmentTransaction t = getActivity().getSupportFragmentManager().beginTransaction();
            // replace records no back stack entry, so the back key cannot bring back what was in
            // the container.
            t.replace(replaceLayout, fragment);
            t.commitAllowingStateLoss();
        } else {
            JLog.e(getClass().getSimpleName(), "目标ParentFragment为空");
        }
    }

    /**
     * 清空栈内的全部的添加到backstack的fragment回退栈
     */
    public static void popFragmentBackStack(FragmentActivity fragmentActivity) {
        // The count is read once, and each entry's id is then popped inclusively, which removes
        // that entry and every entry above it.
        int count = fragmentActivity.getSupportFragmentManager().getBackStackEntryCount();
        for (int j = 0; j < count; j++) {
            int backStackId = fragmentActivity.getSupportFragmentManager().getBackStackEntryAt(j).getId();
            fragmentActivity.getSupportFragmentManager().popBackStack(backStackId, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * 移除当前的fragment
     */
    public void removeFragment() {
        // Uses a plain commit, not commitAllowingStateLoss like the switch helpers.
        getFragmentManager().beginTransaction().remove(this).commit();
    }

    /**
     * 绑定activity
     *
     * @param activity
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (AbstractParentAppCompatActivity) activity;
        // Copies the host's toolbar, which is null when the host layout has no R.id.toolbar.
        toolbar = this.activity.getToolbar();
    }

    ///////////////////////////////////////////////////////////////////////////
    // setting toolbar title
    ///////////////////////////////////////////////////////////////////////////

    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * 设置ToolBar中间文本标题文本
     *
     * @param resID String resId
     */
    protected void setToolbarCenterText(int resID) {
        setToolbarCenterText(getResources().getString(resID));
    }

    /**
     * 设置ToolBar中间标题文本
     */
    protected void setToolbarCenterText(CharSequence text) {
        if (toolbar != null) {
            // The toolbar must contain a view with this id; the view is made visible before the
            // text is set.
            TextView toolbar_center_TextView = toolbar.findViewById(R.id.toolbar_center_TextView);
            toolbar_center_TextView.setVisibility(View.VISIBLE);
            toolbar_center_TextView.setText(text);
        }
    }

    /**
     * 设置ToolBar右边视图
     */
    protected void setToolbarRightView(View view) {
        if (toolbar != null) {
            RelativeLayout toolbar_right_RelativeLayout = toolbar.findViewById(R.id.toolbar_right_RelativeLayout);
            // Adds the view without clearing the layout, so repeated calls stack views inside it.
            toolbar_right_RelativeLayout.addView(view);
        }
    }

    /**
     * 获取ToolBar右边视图
     */
    protected RelativeLayout getToolbarRightView() {
        RelativeLayout toolbar_right_RelativeLayout = null;
        if (toolbar != null) {
            toolbar_right_RelativeLayout = toolbar.findViewById(R.id.toolbar_right_RelativeLayout);
        }
        // Returns null when there is no toolbar.
        return toolbar_right_RelativeLayout;
    }

    /**
     * 设置ToolBar是否显示
     */
    protected void setToolbarVisibility(int visibility) {
        if (toolbar != null) {
            toolbar.setVisibility(visibility);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // start activity and fragment,get data from activities,
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 跳转到指定activity
     *
     * @param cls
     */
    public void startActivity(Class<? extends AbstractParentAppCompatActivity> cls) {
        startActivity(cls, null);
    }

    /**
     * 跳转到指定activity
     *
     * @param cls
     */
    public void startActivity(Class<? extends AbstractParentAppCompatActivity> cls, Bundle bundle) {
        // Uses the activity from onAttach, so the fragment must be attached when this is called.
        Intent intent = new Intent(activity, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    public void startActivity(String action) {
        startActivity(action, null);
    }

    public void startActivity(String action, Bundle bundle) {
        Intent intent = new Intent(action);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    /**
     * 跳转到指定activity
     *
     * @param cls
     */
    public void startActivityForResult(Class<? extends AbstractParentAppCompatActivity> cls, int requestCode) {
        startActivityForResult(cls, null, requestCode);
    }

    /**
     * 跳转到指定activity
     *
     * @param cls
     */
    public void startActivityForResult(Class<? extends AbstractParentAppCompatActivity> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Unlike startActivity, this plays no transition animation; the result is delivered to
        // this fragment's onActivityResult.
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onDestroy() {
        // The target is set by the activity's switchFragment; it is notified before this
        // fragment's own destruction proceeds.
        AbstractParentFragment targetFragment = (AbstractParentFragment) getTargetFragment();
        if (targetFragment != null) {
            targetFragment.onBackRecoveryView();
        }
        super.onDestroy();
    }


    public boolean isUseMainScrollview() {
        return useMainScrollview;
    }

    public void setUseMainScrollview(boolean useMainScrollview) {
        // Only affects views created after this call, because onCreateView reads the flag.
        this.useMainScrollview = useMainScrollview;
    }

    public BroadcastReceiverListener getReceiverListener() {
        return receiverListener;
    }

    public void setReceiverListener(BroadcastReceiverListener receiverListener) {
        this.receiverListener = receiverListener;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }
}
