package com.zalredor.clockreminder.bean;

/**
 * A fired reminder as stored on the server and shown in the Records tab: the title and place
 * text of the insertRemindEvent upload, and its upload time.
 */
public class RemindEventBean {

    private String title;
    /**
     * The place text, which says 进入 (enter) or 离开 (leave).
     */
    private String content;
    /**
     * Upload time in ms. The list is ordered by it, newest first, and the next page starts below
     * the last one received.
     */
    private long triggerTime;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public long getTriggerTime() {
        return triggerTime;
    }
}
