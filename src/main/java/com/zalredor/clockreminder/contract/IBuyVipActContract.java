package com.zalredor.clockreminder.contract;

import com.zalredor.clockreminder.base.IBaseView;
import com.zalredor.clockreminder.bean.DeductBean;
import com.zalredor.clockreminder.bean.ProductBean;

import java.util.List;

/**
 * 会员购买页面
 */
public interface IBuyVipActContract {

    interface IView extends IBaseView {
        /**
         * Receives the products on sale, with the pay price already worked out.
         */
        void onProductSuccess(List<ProductBean> products);

        /**
         * 邀请抵扣信息
         */
        void onInviterDeduct(List<DeductBean> deductBeans);

        /**
         * 支付结果
         *
         * @param success whether the server confirmed the payment
         * @param msg     the text to show the user
         */
        void onPayResult(boolean success, String msg);
    }

    interface IPresenter extends com.zalredor.clockreminder.base.IPresenter<IView> {
        /**
         * 获取商品列表
         */
        void getProductInfo();

        /**
         * 支付宝支付
         */
        void orderPay(String productId);

        /**
         * 微信支付
         */
        void orderPayWX(String productId);
    }
}
