/*
 * Turns a stream of server replies into one that only emits successes: each BaseBean whose code is
 * not HttpConstant.ResponseCode.SUCCESS becomes a ResponseException error. Every error, whether
 * from the server or the network, is logged and passed on unchanged to the subscriber and is never
 * retried. A TOKEN_INVALID reply also logs the user out and posts a LoginChangeEvent(false) before
 * the error arrives. RetrofitUtils applies it to every Observable returned through getSererApi.
 */
package com.zalredor.clockreminder.http;

import com.zalredor.clockreminder.bean.BaseBean;
import com.zalredor.clockreminder.manager.UserManager;
import com.zalredor.clockreminder.rx.RxBus;
import com.zalredor.clockreminder.rx.event.LoginChangeEvent;
import com.zalredor.clockreminder.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

/**
 * 统一处理响应,将当成失败的响应转为异常抛出
 */

public class CommonHandleResponse implements ObservableTransformer<BaseBean,BaseBean> {


    @Override
    public Observable<BaseBean> apply(Observable<BaseBean> upstream) {

        return handleErrorResponse(upstream);
    }

    private Observable<BaseBean> handleErrorResponse(Observable<BaseBean> upstream){
        return upstream
                .map(new Function<BaseBean, BaseBean>() {
                    @Override
                    public BaseBean apply(BaseBean bean) {
                        // Any code other than 1 fails, for example 2. Throwing inside map ends the
                        // stream with that exception, which the retryWhen handler below then
                        // receives.
                        if (bean.code != HttpConstant.ResponseCode.SUCCESS) {
                            throw new ResponseException(bean.code,bean.message);
                        } else {
                            return bean;
                        }
                    }
                })
                .retryWhen(new Function<Observable<? extends Throwable>, Observable<?>>() {
                    // The handler maps each error to Observable.error, so retryWhen terminates
                    // with that same error instead of resubscribing. The logging and logout below
                    // therefore run exactly once per failed call.
                    @Override
                    public Observable<?> apply(final Observable<? extends Throwable> errors) {
                        //不重试
                        return errors.flatMap(new Function<Throwable, Observable<?>>() {
                            @Override
                            public Observable<?> apply(Throwable throwable) {
                                LogUtils.e("net exceptionthrow:"+throwable.toString());
                                if (throwable instanceof ResponseException) {
                                    ResponseException e = (ResponseException) throwable;

                                    switch (e.code) {
                                        case HttpConstant.ResponseCode.TOKEN_INVALID://token失效
                                            UserManager.getInstance().logout();
                                            RxBus.getDefault().post(new LoginChangeEvent(false));
                                            // Only the public message field is replaced;
                                            // getMessage() still returns the server text that was
                                            // passed to super.
                                            e.message = "登录失效，请重新登录";
                                            break;
                                    }

                                }

                                return Observable.error(throwable);
                            }
                        });
                    }
                });
    }

    public static class ResponseException extends RuntimeException {
        public int code;
        public String message;
        public ResponseException() {
        }

        public ResponseException(String message) {
            super(message);
            this.message = message;
        }

        public ResponseException(int code, String message) {
            super(message);
            this.code = code;
            this.message = message;
        }
    }

}
