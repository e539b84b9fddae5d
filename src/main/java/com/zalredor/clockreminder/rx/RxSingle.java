/*
 * SingleObserver whose final onError passes the error to the overridable onDoError and prints
 * anything that hook throws. onSubscribe and onSuccess do nothing unless overridden. Unlike the
 * other two helpers it is not abstract, so it can be instantiated directly.
 */
package com.zalredor.clockreminder.rx;

import android.text.TextUtils;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

/**
 * 用于监听自定义异常的Single
 * 业务中请尽量继承该类实现，这样可以在异常处理里面统一处理
 */
public class RxSingle<T> implements SingleObserver<T> {

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onSuccess(T t) {

    }

    @Override
    public final void onError(Throwable e) {
        try {
            onDoError(e);
        } catch (Throwable ex) {
            //输出异常栈信息
            ex.printStackTrace();
        }
    }

    /**
     * @param t Throwable
     */
    public void onDoError(Throwable t) {
        t.printStackTrace();
    }
    //建立自定义异常对象，附带基础信息
    private Throwable buildNewThrowable(Throwable e) {
        String msg = e.getMessage();
        //根据当前类名，是哪个异常,基础信息
        msg = "custom msg:" + getClass().getName() + (TextUtils.isEmpty(msg) ? "" : msg);
        return new Throwable(msg, e);
    }
}
