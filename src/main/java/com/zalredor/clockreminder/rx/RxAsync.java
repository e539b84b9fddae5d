/*
 * Turns a plain Func into a Func whose call returns an Observable that runs the original function
 * on a scheduler, which is a new thread by default. Each call builds a fresh deferred Observable,
 * so nothing runs until subscription. Every subscription runs the function again.
 */
package com.zalredor.clockreminder.rx;

import com.zalredor.clockreminder.rx.functions.Func;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Callable;

/**
 * RxJava将方法转换为异步
 */
public class RxAsync {

    public static <R> Func<Observable<R>> toAsync(Func<? extends R> func) {
        return toAsync(func, Schedulers.newThread());
    }

    public static <R> Func<Observable<R>> toAsync(final Func<? extends R> func, final Scheduler scheduler) {
        return new Func<Observable<R>>() {
            @Override
            public Observable<R> call() {
                return wrap(new Callable<R>() {
                    @Override
                    public R call() throws Exception {
                        return func.call();
                    }
                }, scheduler);
            }
        };
    }

    private static <R> Observable<R> wrap(Callable<R> callable, Scheduler scheduler) {
        return fromCallable(callable).subscribeOn(scheduler);
    }

    private static <T> Observable<T> fromCallable(final Callable<T> callable){
        // defer postpones callable.call() until subscription time. An exception thrown by the
        // function becomes an onError signal instead of escaping from the caller of subscribe.
        return Observable.defer(new Callable<Observable<T>>() {
            @Override
            public Observable<T> call() {
                T result;
                try {
                    result = callable.call();
                }
                catch (Exception e){
                    return Observable.error(e);
                }

                return Observable.just(result);
            }
        });
    }
}
