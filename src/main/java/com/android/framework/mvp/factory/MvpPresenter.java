/*
 * Names, at runtime, the presenter class a view uses; lacking @Inherited, it is not found by
 * getAnnotation on subclasses of an annotated view.
 */
package com.android.framework.mvp.factory;

import com.android.framework.mvp.presenter.BaseMvpPresenter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注在View上，指明View使用的Presenter
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MvpPresenter
{
    Class<? extends BaseMvpPresenter> value();
}
