/*
 * Base MVP activity that routes runtime-permission results into EasyPermissions. EasyPermissions
 * then calls back onPermissionsGranted or onPermissionsDenied on this same activity.
 */
package com.library.base;

import android.support.annotation.NonNull;

import com.android.framework.mvp.presenter.BaseMvpPresenter;
import com.android.framework.mvp.view.AbstractMvpAppCompatActivity;
import com.android.framework.mvp.view.BaseMvpView;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Activity基类，接收EasyPermissions的权限申请结果
 */
public abstract class BaseAppCompatActivity<V extends BaseMvpView, P extends BaseMvpPresenter<V>> extends AbstractMvpAppCompatActivity<V, P> implements EasyPermissions.PermissionCallbacks {

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The framework handling runs first, so the base classes still see the result before
        // EasyPermissions sorts it.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //交给EasyPermissions回调onPermissionsGranted/onPermissionsDenied
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Does nothing by default; subclasses override it to react to granted permissions.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
    }

    /**
     * Does nothing by default; subclasses override it to react to refused permissions.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
    }
}
