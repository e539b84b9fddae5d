/*
 * Function with no arguments that returns a value; RxAsync wraps it to run asynchronously.
 */
package com.zalredor.clockreminder.rx.functions;

/**
 * rxjava函数接口
 */
public interface Func<T> {
    T call();
}
