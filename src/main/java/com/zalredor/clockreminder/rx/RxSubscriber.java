/*
 * Reactive Streams subscriber that pulls one item at a time: it requests one item on subscribe and
 * one more after each item is handled, so a buffering upstream holds any backlog. Items and errors
 * go through the overridable onDoNext and onDoError, and anything they throw is printed.
 * Subclasses must implement onStart, which receives the subscription.
 */
package com.zalredor.clockreminder.rx;

import android.text.TextUtils;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * 用于监听自定义异常的Subscriber
 * 业务中请尽量继承该类实现，这样可以在异常处理里面统一处理
 */
public abstract class RxSubscriber<T> implements Subscriber<T> {

    /**
     * Set in onSubscribe; onNext depends on it, which holds because Reactive Streams delivers
     * onSubscribe first.
     */
    private Subscription mSubscription;

    public RxSubscriber() {
        super();
    }

    @Override
    public final void onSubscribe(Subscription s) {
        mSubscription = s;
        // The first request is made before onStart, so a synchronous source can deliver an item to
        // onDoNext before onStart has run.
        mSubscription.request(1);
        onStart(s);
    }

    public abstract void onStart(Subscription s);

    @Override
    public final void onNext(T t) {
        try {
            onDoNext(t);
        } catch (Throwable ex) {
            //输出异常栈信息
            ex.printStackTrace();
        }
        // Requested even when onDoNext throws, so one failed item does not stop later ones.
        mSubscription.request(1);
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
