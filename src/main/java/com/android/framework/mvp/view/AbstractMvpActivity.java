package com.android.framework.mvp.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.android.framework.mvp.factory.PresenterMvpFactory;
import com.android.framework.mvp.factory.PresenterMvpFactoryImpl;
import com.android.framework.mvp.presenter.BaseMvpPresenter;
import com.android.framework.mvp.proxy.PresenterProxy;
import com.android.framework.mvp.proxy.PresenterProxyImpl;

/**
 * Basic activity class that can be used for easily create Mvp based applications.
 *
 * @param <V> the type of View
 * @param <P> the type of Presenter
 */
public abstract class AbstractMvpActivity<V extends BaseMvpView, P extends BaseMvpPresenter<V>> extends Activity implements PresenterProxy<V, P>
{
    private V mvpView;
    private PresenterProxyImpl<V, P> presenterProxy;

    public AbstractMvpActivity()
    {
        // getClass() returns the concrete subclass, so the factory is built for it before onCreate
        // runs.
        presenterProxy = new PresenterProxyImpl<>(PresenterMvpFactoryImpl.<V, P>createFactory(getClass()));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null)
        {
            // The key must match the one written in onSaveInstanceState, or the saved presenter
            // state is not found.
            presenterProxy.onRestoreInstanceState(savedInstanceState.getBundle("presenter_save_key"));
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // A view passed through setMvpView takes precedence here, and the activity is used only
        // when none was set. If neither exists, the proxy is never resumed and nothing is logged.
        if (mvpView == null)
        {
            if (this instanceof BaseMvpView)
            {
                // Unchecked cast; it holds only if the activity implements V, not just
                // BaseMvpView.
                mvpView = (V) this;
                presenterProxy.onResume(mvpView);
            }
        } else
        {
            presenterProxy.onResume(mvpView);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Written under the same key that onCreate reads back.
        outState.putBundle("presenter_save_key", presenterProxy.onSaveInstanceState());
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        presenterProxy.onDestroy();
    }

    @Override
    public void setPresenterMvpFactory(PresenterMvpFactory<V, P> presenterMvpFactory)
    {
        presenterProxy.setPresenterMvpFactory(presenterMvpFactory);
    }

    @Override
    public PresenterMvpFactory<V, P> getPresenterMvpFactory()
    {
        return presenterProxy.getPresenterMvpFactory();
    }

    @Override
    public P getMvpPresenter()
    {
        return presenterProxy.getMvpPresenter();
    }

    /**
     * Set mvp view {@link BaseMvpView}. It allows to create {@link BaseMvpPresenter} without view.
     * Avoid to use it manually if you don't know what you are doing.
     * <p/>
     * You must called before {@link #onResume()}.
     *
     * @param mvpView
     */
    public void setMvpView(V mvpView)
    {
        // Must be called before onResume, which reads this field once on every resume.
        this.mvpView = mvpView;
    }
}
