package com.zalredor.clockreminder.rx.event;

/**
 * 登录状态改变事件
 */
public class LoginChangeEvent extends Event {
    /**
     * The login state after the change; false after a logout or an expired token.
     */
    private boolean isLogin;

    public LoginChangeEvent(boolean isLogin) {
        this.isLogin = isLogin;
    }
}
