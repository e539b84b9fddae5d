/*
 * Shared HTTP constants: a page size of 20 and the reply codes that CommonHandleResponse compares
 * each BaseBean.code against.
 */
package com.zalredor.clockreminder.http;

public class HttpConstant {
    /**
     * 分页大小
     */
    public static final int PAGE_SIZE = 20;
    /**
     * 响应码
     */
    public static  class ResponseCode {
        /**
         * 响应码表示成功
         */
        public static final int SUCCESS = 1;
        /**
         * token无效
         */
        public static final int TOKEN_INVALID =2;

    }

}
