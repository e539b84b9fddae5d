/*
 * Bus event that carries whether a login succeeded. The flag stays false until setLoginSuccess is
 * called.
 */
package com.zalredor.clockreminder.rx.event;

public class LoginResultEvent extends Event {
    private boolean isLoginSuccess;

    public boolean isLoginSuccess() {
        return isLoginSuccess;
    }

    public void setLoginSuccess(boolean loginSuccess) {
        isLoginSuccess = loginSuccess;
    }
}
