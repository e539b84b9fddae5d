/*
 * Response envelope whose data carries a single payload of type T.
 */
package com.zalredor.clockreminder.bean;

public class BaseObjectBean<T> extends BaseBean{
    public T data;
}
