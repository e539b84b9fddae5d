package com.zalredor.clockreminder.rx.event;

import com.zalredor.clockreminder.bean.UserInfoBean;

/**
 * 获取用户信息结果事件
 */
public class FetchUserInfoEvent extends Event {
    /**
     * The fetched user info, or null when the fetch failed.
     */
    private UserInfoBean bean;

    public FetchUserInfoEvent(UserInfoBean bean) {
        this.bean = bean;
    }

    public UserInfoBean getBean() {
        return bean;
    }
}
