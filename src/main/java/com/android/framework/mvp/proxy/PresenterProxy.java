package com.android.framework.mvp.proxy;

import com.android.framework.mvp.factory.PresenterMvpFactory;
import com.android.framework.mvp.presenter.BaseMvpPresenter;
import com.android.framework.mvp.view.BaseMvpView;

/**
 * 代理View对Presenter的创建和获取
 *
 * @param <V> the type of View
 * @param <P> the type of Presenter
 */
public interface PresenterProxy<V extends BaseMvpView, P extends BaseMvpPresenter<V>>
{
    /**
     * 设置Presenter工厂，须在{@link #getMvpPresenter()}之前调用
     */
    void setPresenterMvpFactory(PresenterMvpFactory<V, P> presenterMvpFactory);

    PresenterMvpFactory<V, P> getPresenterMvpFactory();

    P getMvpPresenter();
}
