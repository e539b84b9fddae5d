package com.zalredor.clockreminder.bean;

import com.levine.abllib.entity.AccessBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Automation flow stored on the device. title identifies the flow: reminders link to flows by it
 * (RemindBean.linkAutoTitles), so it should be unique.
 */
public class AutoBean {

    private String title;
    /**
     * The steps in the order they run. Starts as an empty list, not null, unless a setter
     * replaces it.
     */
    private List<AccessBean> actions = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<AccessBean> getActions() {
        return actions;
    }

    public void setActions(List<AccessBean> actions) {
        this.actions = actions;
    }
}
