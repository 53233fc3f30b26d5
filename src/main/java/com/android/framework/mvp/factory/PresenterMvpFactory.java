package com.android.framework.mvp.factory;

import com.android.framework.mvp.presenter.BaseMvpPresenter;
import com.android.framework.mvp.view.BaseMvpView;

/**
 * Presenter工厂
 *
 * @param <V> the type of View
 * @param <P> the type of Presenter
 */
public interface PresenterMvpFactory<V extends BaseMvpView, P extends BaseMvpPresenter<V>>
{
    /**
     * 创建Presenter，View没有Presenter时返回null
     */
    P createMvpPresenter();
}
