package com.zalredor.clockreminder.contract;

import com.zalredor.clockreminder.base.IBaseView;
import com.zalredor.clockreminder.bean.UserInfoBean;

/**
 * “我的”页面
 */
public interface IMyFragContract {

    interface IView extends IBaseView {
        /**
         * 获取用户信息成功
         */
        void onInfoSuccess(UserInfoBean userInfoBean);

        /**
         * 获取用户信息失败
         */
        void onInfoFailed();

        /**
         * Receives the address of the stability guide page for this phone.
         */
        void onPhoneDesc(String description);
    }

    interface IPresenter extends com.zalredor.clockreminder.base.IPresenter<IView> {
        /**
         * 刷新用户信息
         */
        void getUserInfo();

        /**
         * 获取当前机型的后台保活说明地址
         */
        void getPhoneDescription();
    }
}
