/*
 * Hosts a presenter inside an AppCompatActivity by forwarding lifecycle events to a
 * PresenterProxyImpl built in the constructor from the activity's runtime class. onCreate restores
 * and onSaveInstanceState stores the proxy's state under the same bundle key, onResume hands the
 * view over, and onDestroy passes destruction on. The view is the activity itself when it
 * implements BaseMvpView, otherwise whatever setMvpView stored before onResume. Factory and
 * presenter access go straight through to the proxy.
 */
package com.android.framework.mvp.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.android.framework.mvp.factory.PresenterMvpFactory;
import com.android.framework.mvp.factory.PresenterMvpFactoryImpl;
import com.android.framework.mvp.presenter.BaseMvpPresenter;
import com.android.framework.mvp.proxy.PresenterProxy;
import com.android.framework.mvp.proxy.PresenterProxyImpl;

public class AbstractMvpAppCompatActivity<V extends BaseMvpView, P extends BaseMvpPresenter<V>> extends AppCompatActivity implements PresenterProxy<V, P>
{
    private V mvpView;
    private PresenterProxyImpl<V, P> presenterProxy;

    public AbstractMvpAppCompatActivity()
    {
        // getClass() yields the concrete subclass even inside this constructor, so the factory is
        // created for the subclass rather than this base class.
        presenterProxy = new PresenterProxyImpl<>(PresenterMvpFactoryImpl.<V, P>createFactory(getClass()));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The bundle is null on a first launch, so restoring happens only on recreation; the key
        // must stay identical to the one written in onSaveInstanceState.
        if (savedInstanceState != null)
        {
            presenterProxy.onRestoreInstanceState(savedInstanceState.getBundle("presenter_save_key"));
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        //如果View 实现接口BaseMvpView，优先调用实现接口
        if (this instanceof BaseMvpView)
        {
            // Implementing BaseMvpView wins on every resume and overwrites any view previously
            // passed to setMvpView.
            mvpView = (V) this;
            presenterProxy.onResume(mvpView);
        } else
        {
            // With neither source of a view, the proxy gets no onResume call at all; only an error
            // is logged.
            if (mvpView == null)
            {
                Log.e(getClass().getName(), "MvpView创建失败！检查是否实现了BaseMvpView接口或在onResume()方法前调用了setMvpView(V mvpView)方法");
            } else
            {
                presenterProxy.onResume(mvpView);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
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
        // Read only in onResume and only when the activity does not itself implement BaseMvpView,
        // so it must be called before the first onResume.
        this.mvpView = mvpView;
    }
}
