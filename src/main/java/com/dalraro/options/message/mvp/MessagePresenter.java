package com.dalraro.options.message.mvp;

import com.android.framework.mvp.presenter.BaseMvpPresenter;
import com.android.framework.mvp.view.BaseMvpView;

public class MessagePresenter extends BaseMvpPresenter<BaseMvpView> {
}
