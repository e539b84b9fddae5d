/*
 * Drives the VIP purchase screen: it loads products, computes each pay price, then fetches invite
 * deductions. Payment goes through Alipay or WeChat and is confirmed with the server. The Alipay
 * path is one Rx chain: preorder, then PayTask.payV2 on a new thread, then PayResult parsing, then
 * handling on the main thread, with aliCallback on success. The WeChat path only sends a PayReq
 * through mWeixinApi. Its outcome comes back later as a WXPaySuccessEvent on the RxBus
 * subscription made in the constructor, which triggers wxCallback. Both callbacks report through
 * onPayResult.
 */
package com.zalredor.clockreminder.presenter;

import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.telvovan.androidlib.utils.DoubleOperation;
import com.zalredor.clockreminder.base.BaseObjectObserver;
import com.zalredor.clockreminder.base.BasePresenter;
import com.zalredor.clockreminder.bean.AliOrderBean;
import com.zalredor.clockreminder.bean.BaseObjectBean;
import com.zalredor.clockreminder.bean.DeductBean;
import com.zalredor.clockreminder.bean.ProductBean;
import com.zalredor.clockreminder.bean.WXOrderBean;
import com.zalredor.clockreminder.contract.IBuyVipActContract;
import com.zalredor.clockreminder.http.RetrofitUtils;
import com.zalredor.clockreminder.manager.UserManager;
import com.zalredor.clockreminder.preferences.SpfUtils;
import com.zalredor.clockreminder.rx.RxBus;
import com.zalredor.clockreminder.rx.RxObserver;
import com.zalredor.clockreminder.rx.RxSubscriber;
import com.zalredor.clockreminder.rx.event.WXPaySuccessEvent;
import com.zalredor.clockreminder.utils.PayResult;
import com.zalredor.clockreminder.utils.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

import org.reactivestreams.Subscription;

public class BuyVipActPresenterImpl extends BasePresenter<IBuyVipActContract.IView> implements IBuyVipActContract.IPresenter {

    /**
     * The WeChat API handle is created once in the constructor from the view's Context and reused
     * by orderPayWX for each payment request.
     */
    private final IWXAPI mWeixinApi;

    /**
     * mWeixinApi is created and WXPaySuccessEvent is subscribed to here, so the handler for WeChat
     * results exists before any orderPayWX call can launch a payment.
     */
    public BuyVipActPresenterImpl(IBuyVipActContract.IView view) {
        mWeixinApi = WXAPIFactory.createWXAPI(view.getContext(), "YOUR_WEIXIN_APP_ID");
        initEvent();
    }

    @Override
    public void getProductInfo() {
        // 获取产品 信息
        RetrofitUtils.getSererApi()
                .getProductInfo()
                .subscribe(new BaseObjectObserver<List<ProductBean>>(getView()) {

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    public void onSuccess(List<ProductBean> list) {
                        super.onSuccess(list);
                        // For a non-empty list, each bean gets a pay price and the last item
                        // (index size - 1) is flagged as best deal; with three products, index 2
                        // gets the flag. The non-empty check keeps that index from being -1. An
                        // empty list skips both steps but still reaches onProductSuccess.
                        if (Utils.isListNotEmpty(list)) {
                            // 设置支付价格，设置标签显示
                            for (ProductBean bean : list) {
                                // The pay price is price minus discount. For example, price 30.0
                                // and discount 10.0 give a payPrice of 20.0, stored on the bean
                                // before the view sees the list.
                                double payPrice = DoubleOperation.doubleSub(bean.getPrice(), bean.getDiscount()).getDouble();
                                bean.setPayPrice(payPrice);   // 设置支付价格
                            }
                            // 设置最后一项为热门
                            list.get(list.size() - 1).setBestDeal(true);
                        }
                        getView().onProductSuccess(list);
                        // This is the only call site of getInviterDeduct, so deductions are
                        // requested only after the view has received the products.
                        getInviterDeduct();
                    }
                });
    }

    /**
     * 获取邀请抵扣信息，仅被邀请的用户
     */
    private void getInviterDeduct() {
        // Users without an inviter code skip the request entirely: a null or empty code returns
        // before any server call.
        String inviterCode = UserManager.getInstance().getInviterCode();
        if (TextUtils.isEmpty(inviterCode)) {
            return;
        }
        RetrofitUtils.getSererApi()
                .getInviterDeduct(SpfUtils.getInstance().getAccessToken(), inviterCode)
                .subscribe(new BaseObjectObserver<List<DeductBean>>(getView()) {

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    public void onSuccess(List<DeductBean> list) {
                        super.onSuccess(list);
                        // An empty or missing deduction list is not reported to the view at all.
                        if (Utils.isListNotEmpty(list)) {
                            getView().onInviterDeduct(list);
                        }
                    }
                });
    }

    @Override
    public void orderPay(String productId) {
        // The token, phone and inviter code are read at call time and sent with the preorder. The
        // inviter code may be empty for users who were not invited.
        String accessToken = SpfUtils.getInstance().getAccessToken();
        String phone = UserManager.getInstance().getPhone();
        String inviterCode = UserManager.getInstance().getInviterCode();
        RetrofitUtils.getSererApi()
                .preorder(accessToken, productId, inviterCode, phone)
                .observeOn(Schedulers.newThread())
                .map(new Function<BaseObjectBean<AliOrderBean>, Map<String, String>>() {

                    // Runs on the thread created by the preceding
                    // observeOn(Schedulers.newThread()), which keeps the Alipay PayTask call off
                    // the main thread. The order's signature string from the preorder response is
                    // what payV2 receives.
                    @Override
                    public Map<String, String> apply(BaseObjectBean<AliOrderBean> bean) throws Exception {
                        PayTask payTask = new PayTask(getView().getContext());
                        return payTask.payV2(bean.data.getSignature(), true);
                    }
                })
                .map(new Function<Map<String, String>, PayResult>() {

                    // Wraps the raw result map from payV2 in a PayResult, so the status and
                    // message can be read by name further down.
                    @Override
                    public PayResult apply(Map<String, String> map) throws Exception {
                        PayResult payResult = new PayResult(map);
                        return payResult;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxObserver<PayResult>() {
                    // A failure anywhere in the chain lands here: preorder, the payment call or
                    // the result parsing. The dialog is hidden and a generic failure text is
                    // shown.
                    @Override
                    public void onDoError(Throwable e) {
                        getView().hideLoadingDialog();
                        getView().onPayResult(false, "支付失败");
                    }

                    @Override
                    public void onDoNext(PayResult payResult) {
                        // The dialog is hidden first, for every status, before the status is
                        // examined.
                        getView().hideLoadingDialog();

                        // 判断resultStatus 为9000则代表支付成功
                        String resultInfo = payResult.getResult();
                        String resultStatus = payResult.getResultStatus();
                        // Status "9000" hands off to aliCallback, and the return skips the failure
                        // branches; the final onPayResult then comes from the server confirmation.
                        if (TextUtils.equals(resultStatus, "9000")) {
                            // 支付成功,通知服务器
                            aliCallback();
                            return;
                        }

                        // 判断resultStatus
                        if (TextUtils.equals(resultStatus, "6001")) {
                            getView().onPayResult(false, "支付已取消");
                        } else if (TextUtils.equals(resultStatus, "8000")) {  // 支付中
                            getView().onPayResult(false, "支付处理中，请稍后查询会员到账状态");
                        } else if (TextUtils.equals(resultStatus, "6004")) { // 支付结果未知
                            getView().onPayResult(false, "支付结果未知，请稍后查询会员到账状态");
                        } else {
                            // Any status other than "9000", "6001", "8000" or "6004" shows
                            // Alipay's own result text unchanged.
                            getView().onPayResult(false, resultInfo);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addDisposable(disposable);
                    }
                });
    }

    @Override
    public void orderPayWX(String productId) {
        // Reads the same token, phone and inviter code as orderPay, but asks for a WeChat
        // preorder.
        String accessToken = SpfUtils.getInstance().getAccessToken();
        String phone = UserManager.getInstance().getPhone();
        String inviterCode = UserManager.getInstance().getInviterCode();
        RetrofitUtils.getSererApi()
                .preorderWX(accessToken, productId, inviterCode, phone)
                .subscribe(new BaseObjectObserver<WXOrderBean>(getView()) {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    public void onSuccess(WXOrderBean bean) {
                        // The PayReq fields are copied one to one from the response's signaturewx
                        // object. sendReq only launches WeChat; no result is reported here, since
                        // it arrives later through the WXPaySuccessEvent handled in initEvent.
                        super.onSuccess(bean);
                        // 调起微信支付界面
                        final PayReq req = new PayReq();
                        req.appId = bean.getSignaturewx().getAppid();
                        req.partnerId = bean.getSignaturewx().getPartnerid();
                        req.prepayId = bean.getSignaturewx().getPrepayid();
                        req.packageValue = bean.getSignaturewx().getPackage_tmp();
                        req.nonceStr = bean.getSignaturewx().getNoncestr();
                        req.timeStamp = bean.getSignaturewx().getTimestamp();
                        req.sign = bean.getSignaturewx().getSign();
                        mWeixinApi.sendReq(req);
                    }
                });
    }

    /**
     * Despite its name, WXPaySuccessEvent carries every WeChat outcome in its error code. Code 0
     * leads to wxCallback, code -2 is reported as cancelled, and any other code as failed. Events
     * are observed on the main thread, and the Subscription is kept through addSubscription.
     */
    private void initEvent() {
        // 微信支付成功通知
        RxBus.getDefault().register(WXPaySuccessEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<WXPaySuccessEvent>() {
                    @Override
                    public void onStart(Subscription s) {
                        addSubscription(s);
                    }

                    @Override
                    public void onDoNext(WXPaySuccessEvent event) {
                        if (event.getErrCode() == 0) {  // 支付成功
                            wxCallback();
                        } else if (event.getErrCode() == -2) {  // 支付取消
                            getView().onPayResult(false, "支付取消");
                        } else {
                            getView().onPayResult(false, "支付失败");
                        }
                    }
                });
    }

    /**
     * Reached only after WeChat reported code 0, so the view gets success (true) in every branch.
     * Only the message differs: a "success" reply gives an empty message, while any other reply or
     * an error gives the pending-arrival text.
     */
    private void wxCallback() {
        String accessToken = SpfUtils.getInstance().getAccessToken();
        RetrofitUtils.getSererApi()
                .payCallbackWx(accessToken)
                .subscribe(new BaseObjectObserver<String>(getView()) {

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    public void onSuccess(String msg) {
                        super.onSuccess(msg);
                        // Calling equals on the literal means a null reply simply falls to the
                        // else branch, with no exception.
                        if ("success".equals(msg)) {
                            getView().onPayResult(true, "");
                        } else {
                            getView().onPayResult(true, "支付处理中，请稍后查询会员到账状态");
                        }
                    }

                    @Override
                    public void onWrong(int code, String msg) {
                        // The server's error text is dropped; the user sees the pending-arrival
                        // message instead, with success still true.
                        super.onWrong(code, "");
                        getView().onPayResult(true, "支付处理中，请稍后查询会员到账状态");
                    }
                });
    }

    /**
     * Mirrors wxCallback, but confirms through payCallbackAli. It is reached only when the Alipay
     * resultStatus is "9000", so every branch reports success (true).
     */
    private void aliCallback() {
        String accessToken = SpfUtils.getInstance().getAccessToken();
        RetrofitUtils.getSererApi()
                .payCallbackAli(accessToken)
                .subscribe(new BaseObjectObserver<String>(getView()) {

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    public void onSuccess(String msg) {
                        super.onSuccess(msg);
                        if ("success".equals(msg)) {
                            getView().onPayResult(true, "");
                        } else {
                            getView().onPayResult(true, "支付处理中，请稍后查询会员到账状态");
                        }
                    }

                    @Override
                    public void onWrong(int code, String msg) {
                        super.onWrong(code, "");
                        getView().onPayResult(true, "支付处理中，请稍后查询会员到账状态");
                    }
                });
    }
}
