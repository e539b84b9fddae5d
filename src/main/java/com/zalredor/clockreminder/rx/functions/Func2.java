/*
 * Function with one argument that maps a value of type T to a result of type R.
 */
package com.zalredor.clockreminder.rx.functions;

/**
 * rxjava函数接口
 */
public interface Func2<T,R> {
    R call(T t);
}
