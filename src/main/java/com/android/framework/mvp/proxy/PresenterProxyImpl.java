/*
 * Keeps one presenter per view and drives it through the view's lifecycle. getMvpPresenter creates
 * it lazily from the factory, onResume attaches the view, and onDestroy detaches and drops it.
 * State saved by onSaveInstanceState comes back through onRestoreInstanceState, which must run
 * before the first creation for the state to reach onCreatePresenter.
 */
package com.android.framework.mvp.proxy;

import android.os.Bundle;

import com.android.framework.mvp.factory.PresenterMvpFactory;
import com.android.framework.mvp.presenter.BaseMvpPresenter;
import com.android.framework.mvp.view.BaseMvpView;

/**
 * Presenter的生命周期代理，Activity和Fragment共用。工厂不创建Presenter时每个方法都不做事。
 */
public class PresenterProxyImpl<V extends BaseMvpView, P extends BaseMvpPresenter<V>> implements PresenterProxy<V, P>
{
    private PresenterMvpFactory<V, P> presenterMvpFactory;
    private P presenter;
    private Bundle savedState;

    public PresenterProxyImpl(PresenterMvpFactory<V, P> presenterMvpFactory)
    {
        this.presenterMvpFactory = presenterMvpFactory;
    }

    @Override
    public void setPresenterMvpFactory(PresenterMvpFactory<V, P> presenterMvpFactory)
    {
        this.presenterMvpFactory = presenterMvpFactory;
    }

    @Override
    public PresenterMvpFactory<V, P> getPresenterMvpFactory()
    {
        return presenterMvpFactory;
    }

    /**
     * 第一次调用时创建Presenter，传入恢复的状态
     */
    @Override
    public P getMvpPresenter()
    {
        // When the factory yields null, presenter stays null and the factory is asked again on
        // every later call.
        if (presenter == null && presenterMvpFactory != null)
        {
            presenter = presenterMvpFactory.createMvpPresenter();
            if (presenter != null)
            {
                presenter.onCreatePresenter(savedState);
            }
        }
        return presenter;
    }

    /**
     * 绑定View
     */
    public void onResume(V mvpView)
    {
        getMvpPresenter();
        if (presenter != null)
        {
            presenter.onAttachMvpView(mvpView);
        }
    }

    /**
     * 解绑View并销毁Presenter
     */
    public void onDestroy()
    {
        // Detach runs before destroy. Clearing the field lets a later onResume create a new
        // presenter, which gets the last restored state again because savedState is never cleared
        // here.
        if (presenter != null)
        {
            presenter.onDetachMvpView();
            presenter.onDestroyPresenter();
            presenter = null;
        }
    }

    /**
     * 保存Presenter的状态
     */
    public Bundle onSaveInstanceState()
    {
        // Returns an empty Bundle rather than null when there is no presenter.
        Bundle bundle = new Bundle();
        if (presenter != null)
        {
            presenter.onSaveInstanceState(bundle);
        }
        return bundle;
    }

    /**
     * 恢复的状态在创建Presenter时传给onCreatePresenter
     */
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
        // If the presenter already exists, the state is only stored and is not delivered to it.
        savedState = savedInstanceState;
    }
}
