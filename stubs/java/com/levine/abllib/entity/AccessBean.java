// Stand-in for the abllib accessibility helper's AccessBean, written from this app's callers.
package com.levine.abllib.entity;

/**
 * One step of an automation flow: open an app, or click the on-screen element showing a text.
 * Stored as JSON inside the app's automation list.
 */
public class AccessBean {

    /** Opens the app whose package name is {@link #target}. */
    public static final int ACTION_LAUNCH_APP = 0;
    /** Clicks the element that shows the text {@link #target}. */
    public static final int ACTION_CLICK_TEXT = 1;

    private int action;
    private String target;
    /** Shown name of what the step acts on, such as the app's name; the target when empty. */
    private String label;

    public AccessBean() {
    }

    public AccessBean(int action, String target, String label) {
        this.action = action;
        this.target = target;
        this.label = label;
    }

    public int getAction() {
        return action;
    }

    public String getTarget() {
        return target;
    }

    /**
     * A short description of the step for lists, such as "打开钉钉" or "点击「工作台」".
     */
    public String generateDesc() {
        String name = label == null || label.isEmpty() ? target : label;
        if (action == ACTION_LAUNCH_APP) {
            return "打开" + name;
        }
        return "点击「" + name + "」";
    }
}
