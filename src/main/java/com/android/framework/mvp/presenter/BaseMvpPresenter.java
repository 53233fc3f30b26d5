/*
 * Base presenter that view hosts drive through lifecycle hooks and that request code calls back
 * with results, each tagged by an Enum flag. Only attach and detach do real work among the
 * lifecycle hooks, setting and clearing the single view reference; the rest just log. Each of the
 * three result callbacks hides the attached view's loading indicator and skips the view when none
 * is attached, so an override keeps that behaviour only if it calls super.
 */
package com.android.framework.mvp.presenter;

import android.os.Bundle;
import android.util.Log;

import com.android.framework.mvp.view.BaseMvpView;

import retrofit2.Call;
import retrofit2.Response;

public class BaseMvpPresenter<V extends BaseMvpView>
{
    /**
     * Null before onAttachMvpView and again after onDetachMvpView, so any code reading it through
     * getMvpView must allow for null.
     */
    private V mvpView;

    /**
     * presenter初始化的时候调用
     * Activity调用此方法可能当前view并没有实例化，可能返回null
     * 可以在{@link #onAttachMvpView(BaseMvpView)}中使用view
     * @param savedState
     */
    public void onCreatePresenter(Bundle savedState)
    {
        Log.i("AndroidFrameworkMvp", "BaseMvpPresenter onCreatePresenter...");
    }

    public void onAttachMvpView(V mvpView)
    {
        this.mvpView = mvpView;
        Log.i("AndroidFrameworkMvp", "BaseMvpPresenter onAttachMvpView...");
    }

    public void onDetachMvpView()
    {
        this.mvpView = null;
        Log.i("AndroidFrameworkMvp", "BaseMvpPresenter onDetachMvpView...");
    }

    public void onDestroyPresenter()
    {
        Log.i("AndroidFrameworkMvp", "BaseMvpPresenter onDestroyPresenter...");
    }

    public void onSaveInstanceState(Bundle outState)
    {
        Log.i("AndroidFrameworkMvp", "BaseMvpPresenter onSaveInstanceState...");
    }

    /**
     * 返回当前绑定的View，未绑定时为null
     */
    public V getMvpView()
    {
        return mvpView;
    }

    /**
     * http请求之后回调结果
     * @param response
     */
    public void onResponse(Enum flag, Call<String> call, Response<String> response)
    {
        // A detached view means the loading indicator is left alone rather than throwing.
        if(null != this.getMvpView()){
            this.getMvpView().hideLoadingView();
        }
    }

    /**
     * balk或其他回调结果
     * @param reponse
     */
    public void onResponse(Enum flag, Object reponse)
    {
        if(null != this.getMvpView()){
            this.getMvpView().hideLoadingView();
        }
    }

    /**
     * http请求失败
     *
     * @param t
     */
    public void onFailure(Enum flag, Call<String> call, Throwable t)
    {
        if(null != this.getMvpView()){
            this.getMvpView().hideLoadingView();
        }

        // A null throwable is accepted here; only a non-null one has its stack trace printed.
        if (t != null)
        {
            t.printStackTrace();
        }
    }

    /**
     * 处理取消请求，默认不做任何处理
     * @param requestName 请求标识
     */
    public void cancelPendingRequests(Enum requestName)
    {
    }
}
