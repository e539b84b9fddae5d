package com.zalredor.clockreminder.contract;

import com.zalredor.clockreminder.base.IBaseView;

/**
 * 登录：登录页面与登录对话框共用
 */
public interface ILoginActContract {

    interface IView extends IBaseView {
        /**
         * 登录成功; the access token is already stored.
         */
        void onLoginSuccess();

        /**
         * 验证码已发送
         *
         * @param smsId the id of the sent code, passed back to {@link IPresenter#loginSMS}
         */
        void onFetchCodeSuccess(String smsId);

        /**
         * 验证码发送失败
         */
        void onFetchCodeFailed();
    }

    interface IPresenter extends com.zalredor.clockreminder.base.IPresenter<IView> {
        /**
         * 查询手机号是否已注册
         */
        void isRegister(String phone);

        /**
         * 注册
         */
        void register(String phone, String pass, String sms, String iCode);

        /**
         * 密码登录
         */
        void login(String phone, String pass);

        /**
         * 发送短信验证码
         */
        void fetchCode(String phone);

        /**
         * 验证码登录
         *
         * @param phone 手机号
         * @param code  验证码
         * @param smsId the id given by {@link IView#onFetchCodeSuccess(String)}
         */
        void loginSMS(String phone, String code, String smsId);

        /**
         * 微信登录
         */
        void weixinLogin();

        /**
         * QQ登录
         */
        void qqLogin();
    }
}
