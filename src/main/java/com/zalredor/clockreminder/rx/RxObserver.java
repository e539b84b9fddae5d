/*
 * Base Observer whose final onNext and onError delegate to the overridable onDoNext and onDoError.
 * Anything those hooks throw is caught and printed, so it never propagates out of the callbacks.
 * By default errors are only printed and completion does nothing. Subclasses must still implement
 * onSubscribe.
 */
package com.zalredor.clockreminder.rx;

import android.text.TextUtils;

import io.reactivex.Observer;

/**
 * 用于监听自定义异常的Observer
 * 业务中请尽量继承该类实现，这样可以在异常处理里面统一处理
 */
public abstract class RxObserver<T> implements Observer<T> {
    public RxObserver() {
        super();
    }

    @Override
    public final void onNext(T t) {
        try {
            onDoNext(t);
        } catch (Throwable ex) {
            //输出异常栈信息
            ex.printStackTrace();
        }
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

    @Override
    public void onComplete() {
    }

    /**
     * @param t 泛型
     */
    public void onDoNext(T t) {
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
