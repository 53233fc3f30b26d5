package com.library.base;

import com.android.framework.mvp.presenter.BaseMvpPresenter;
import com.android.framework.mvp.view.AbstractMvpFragment;
import com.android.framework.mvp.view.BaseMvpView;

/**
 * Fragment基类
 */
public abstract class BaseFragment<V extends BaseMvpView, P extends BaseMvpPresenter<V>> extends AbstractMvpFragment<V, P> {
}
