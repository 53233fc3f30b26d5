/*
 * Turns the MvpPresenter annotation on a view class into a presenter factory. createFactory reads
 * the annotation once and stores its class, and each createMvpPresenter call then builds a new
 * instance by reflection, or returns null when the view had no annotation.
 */
package com.android.framework.mvp.factory;

import com.android.framework.mvp.presenter.BaseMvpPresenter;
import com.android.framework.mvp.view.BaseMvpView;

/**
 * 根据View上的{@link MvpPresenter}注解创建Presenter
 */
public class PresenterMvpFactoryImpl<V extends BaseMvpView, P extends BaseMvpPresenter<V>> implements PresenterMvpFactory<V, P>
{
    private final Class<P> presenterClass;

    private PresenterMvpFactoryImpl(Class<P> presenterClass)
    {
        this.presenterClass = presenterClass;
    }

    /**
     * 没有注解的View得到一个不创建Presenter的工厂
     *
     * @param viewClass View的类
     */
    @SuppressWarnings("unchecked")
    public static <V extends BaseMvpView, P extends BaseMvpPresenter<V>> PresenterMvpFactoryImpl<V, P> createFactory(Class<?> viewClass)
    {
        MvpPresenter annotation = viewClass.getAnnotation(MvpPresenter.class);
        // A missing annotation stores null, which makes every later createMvpPresenter call return
        // null.
        return new PresenterMvpFactoryImpl<>(annotation == null ? null : (Class<P>) annotation.value());
    }

    @Override
    public P createMvpPresenter()
    {
        if (presenterClass == null)
        {
            return null;
        }
        try
        {
            // Needs an accessible no-argument constructor; any failure, including an exception
            // thrown by that constructor, is rethrown as a RuntimeException naming the class.
            return presenterClass.newInstance();
        } catch (Exception e)
        {
            throw new RuntimeException("Presenter创建失败！检查是否声明了无参构造方法：" + presenterClass.getName(), e);
        }
    }
}
