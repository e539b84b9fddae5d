package com.zalredor.clockreminder.rx.event;

/**
 * 广告SDK初始化结果事件
 */
public class AdInitResultEvent extends Event {
    /**
     * True when the ad SDK started and ads may be requested.
     */
    private boolean isSuccess;

    public AdInitResultEvent(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public boolean isSuccess() {
        return isSuccess;
    }
}
