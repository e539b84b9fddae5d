package com.zalredor.clockreminder.rx.event;

/**
 * 微信支付结果事件
 */
public class WXPaySuccessEvent extends Event {
    /**
     * WeChat's pay result code: 0 paid, -2 cancelled by the user, anything else failed.
     */
    private int errCode;

    public WXPaySuccessEvent(int errCode) {
        this.errCode = errCode;
    }

    public int getErrCode() {
        return errCode;
    }
}
