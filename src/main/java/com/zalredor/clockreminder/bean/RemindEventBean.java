package com.zalredor.clockreminder.bean;

/**
 * A fired reminder as stored on the server, with the same fields as the insertRemindEvent upload.
 */
public class RemindEventBean {

    /**
     * The firing time in ms, as a string, chosen by the device when uploading.
     */
    private String id;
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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTriggerTime() {
        return triggerTime;
    }
}
