/*
 * Common response envelope holding a numeric status code and message text.
 */
package com.zalredor.clockreminder.bean;

public class BaseBean {
    //{"code":400,"message":"手机号码格式不正确","data":null}
    public Integer code;
    public String message;

}
