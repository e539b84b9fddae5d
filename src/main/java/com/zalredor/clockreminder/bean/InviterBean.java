package com.zalredor.clockreminder.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the users that the current user invited, newest first. The page number and size
 * are the request's pageNo and pageSize.
 */
public class InviterBean {

    /**
     * Starts as an empty list, so a reply without records reads as an empty page.
     */
    private List<UserInfoBean> records = new ArrayList<>();

    public List<UserInfoBean> getRecords() {
        return records;
    }
}
