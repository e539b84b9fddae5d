package com.zalredor.clockreminder.contract;

import com.zalredor.clockreminder.base.IBaseView;
import com.zalredor.clockreminder.bean.UserInfoBean;

import java.util.Map;

/**
 * 账户管理页面：退出、修改资料、注销账户以及微信/QQ的绑定与解绑
 */
public interface IAccountManagerActContract {

    interface IView extends IBaseView {
        /**
         * 退出登录回调; called after the local login state is cleared, whether or not the server
         * request succeeded.
         */
        void onLogout();

        /**
         * 用户资料修改成功
         */
        void onModify();

        /**
         * 账户注销成功; the local login state is already cleared.
         */
        void onDelete();

        /**
         * WeChat bind result: the bound id after binding, or an empty string after unbinding.
         */
        void onWeixinBind(String openId);

        /**
         * QQ bind result: the bound id after binding, or an empty string after unbinding.
         */
        void onQQBind(String openId);

        /**
         * 获取用户信息成功
         */
        void onUserInfoSuccess(UserInfoBean userInfoBean);

        /**
         * 获取用户信息失败
         */
        void onUserInfoFailed();

        /**
         * 绑定邀请人成功
         */
        void onBindSuccess(String inviterCode);
    }

    interface IPresenter extends com.zalredor.clockreminder.base.IPresenter<IView> {
        /**
         * 退出登录
         */
        void logout();

        /**
         * 刷新用户信息; the result arrives through {@link IView#onUserInfoSuccess(UserInfoBean)} or
         * {@link IView#onUserInfoFailed()}.
         */
        void fetchUserInfo();

        /**
         * 修改用户资料
         *
         * @param map only the fields to change, keyed by their server names
         */
        void modifyUserInfo(Map<String, String> map);

        /**
         * 注销账户
         */
        void deleteUser();

        /**
         * 绑定微信
         */
        void weixinBind();

        /**
         * 绑定QQ
         */
        void qqBind();

        /**
         * 解绑微信
         */
        void weixinUnbind();

        /**
         * 解绑QQ
         */
        void qqUnbind();

        /**
         * 绑定邀请人
         */
        void bindInviter(String inviterCode);
    }
}
