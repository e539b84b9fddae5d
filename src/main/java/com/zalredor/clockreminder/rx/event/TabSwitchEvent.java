/*
 * Bus event that carries the index of the bottom page to switch to. The index can still be changed
 * after construction.
 */
package com.zalredor.clockreminder.rx.event;

/**
 * 底部页面切换事件
 */
public class TabSwitchEvent extends Event{
    private int pageIdx;

    public TabSwitchEvent(int pageIdx) {
        this.pageIdx = pageIdx;
    }

    public int getPageIdx() {
        return pageIdx;
    }

    public void setPageIdx(int pageIdx) {
        this.pageIdx = pageIdx;
    }
}
