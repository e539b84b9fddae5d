package com.zalredor.clockreminder.bean;

/**
 * Trial state of a device. The trial starts at the device's first request and is never renewed.
 */
public class ProbationBean {

    /**
     * End of the trial as "yyyy-MM-dd HH:mm:ss", for CalendarUtil.getTimestampByFormatStr.
     */
    private String endTime;
    /**
     * True while the trial runs. Primitive, so a missing value reads as false.
     */
    private boolean isProbation;

    public String getEndTime() {
        return endTime;
    }

    public boolean isIsProbation() {
        return isProbation;
    }
}
