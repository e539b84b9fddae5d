package com.zalredor.clockreminder.contract;

import com.zalredor.clockreminder.base.IBaseView;

/**
 * 绑定手机号对话框
 */
public interface IPhoneNumBindDlgContract {

    interface IView extends IBaseView {
        /**
         * 手机号绑定成功
         */
        void onBindSuccess();

        /**
         * 验证码已发送
         *
         * @param smsId the id of the sent code, passed back to {@link IPresenter#phoneBind}
         */
        void onFetchCodeSuccess(String smsId);

        /**
         * 验证码发送失败
         */
        void onFetchCodeFailed();
    }

    interface IPresenter extends com.zalredor.clockreminder.base.IPresenter<IView> {
        /**
         * 绑定手机号
         *
         * @param phone 手机号
         * @param smsId the id given by {@link IView#onFetchCodeSuccess(String)}
         * @param code  验证码
         */
        void phoneBind(String phone, String smsId, String code);

        /**
         * 发送短信验证码
         */
        void fetchCode(String phone);

        /**
         * Checks that the number is not registered yet and, if so, sends the code.
         */
        void isRegister(String phone);
    }
}
