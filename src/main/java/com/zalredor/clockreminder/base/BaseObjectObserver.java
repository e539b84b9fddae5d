/*
 * Observer for streams that emit BaseBean responses. A response with code 1 goes, by its runtime
 * type, to the single-object or list success callback; any other code, and any stream error, ends
 * in onWrong. Subclasses override the onSuccess variants and onWrong, calling super so the loading
 * dialog is hidden through the IBaseView they were given. With a null view the default callbacks
 * do nothing.
 */
package com.zalredor.clockreminder.base;

import android.text.TextUtils;

import com.telvovan.androidlib.utils.ToolUtils;
import com.zalredor.clockreminder.bean.BaseBean;
import com.zalredor.clockreminder.bean.BaseListBean;
import com.zalredor.clockreminder.bean.BaseObjectBean;
import com.zalredor.clockreminder.http.CommonHandleResponse;
import com.zalredor.clockreminder.utils.LogUtils;

import io.reactivex.Observer;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;

import retrofit2.HttpException;

/**
 * 观察者中间件
 */
public abstract class BaseObjectObserver<T> implements Observer<BaseBean> {

    private static final String CLASS_NAME = BaseObjectObserver.class.getSimpleName();

    private IBaseView mBaseView;

    public BaseObjectObserver(IBaseView baseView) {
        mBaseView = baseView;
    }

    @Override
    public void onError(Throwable e) {
        LogUtils.e(e);
        // Server failures pass the server's code and message straight to onWrong; every error
        // built locally uses code 0.
        if (e instanceof CommonHandleResponse.ResponseException) {//failure
            CommonHandleResponse.ResponseException wrongException = ((CommonHandleResponse.ResponseException) e);
            onWrong(wrongException.code, wrongException.message);
        } else if (e instanceof ConnectException || e instanceof UnknownHostException || e instanceof SocketTimeoutException) {
            // Timeouts and refused or unresolved hosts: if the device reports a network, the retry
            // message is shown; otherwise, or with no view, the check-your-network message is
            // shown.
            if (mBaseView != null && ToolUtils.isNetworkAvailable(mBaseView.getContext())) {
                onWrong(0, "网络连接异常，请重试");
            } else {
                onWrong(0, "当前网络不可用，请检查您的网络设置");
            }
        } else if (e instanceof NullPointerException) {
            onWrong(0, "后台数据存在空指针异常");
        } else if (e instanceof HttpException) {
            // For example, a 404 response gives HTTP EXCEPTION, CODE:404.
            onWrong(0, "HTTP EXCEPTION, CODE:" + ((HttpException) e).code());
        } else {
            onWrong(0, "未知错误:" + e.getClass().getSimpleName());
        }
    }

    @Override
    public void onComplete() {

    }

    //接收数据
    @Override
    public void onNext(BaseBean baseBean) {
        // Only code 1 counts as success; a success bean that is neither an object bean nor a list
        // bean gets no callback.
        if (baseBean.code == 1) {       //success
            if (baseBean instanceof BaseObjectBean) {
                onSuccessObjHandle((BaseObjectBean) baseBean);
            } else if (baseBean instanceof BaseListBean) {
                onSuccessListHandle((BaseListBean) baseBean);
            }
        } else {
            onWrong(baseBean.code, baseBean.message);
        }
    }

    public void onWrong(int code, String errorMsg) {
        if (mBaseView == null) {
            return;
        }
        // The loading dialog is hidden even when the message is empty and no toast follows.
        mBaseView.hideLoadingDialog();
        if (!TextUtils.isEmpty(errorMsg)) {
            mBaseView.showToast(errorMsg);
        }
    }

    //接收数据
    private void onSuccessObjHandle(BaseObjectBean<T> model) {
        // onSuccess runs before onSuccessMsg, so the message hook sees the data already handled.
        onSuccess(model.data);
        onSuccessMsg(model.message);
    }

    private void onSuccessListHandle(BaseListBean<T> model) {
        // The page's records go out with the total count, for example 10 records of 57 for a paged
        // list.
        onSuccess(model.data.records, model.data.total);
        onSuccessMsg(model.message);
    }

    public void onSuccess(T model) {
        if (mBaseView == null) {
            return;
        }
        mBaseView.hideLoadingDialog();
    }

    public void onSuccess(List<T> models, Integer total) {
        if (mBaseView == null) {
            return;
        }
        mBaseView.hideLoadingDialog();
    }

    public void onSuccessMsg(String msg) {
    }
}
