/*
 * Response envelope whose data is one page of records plus paging counters: total, page size,
 * current page and page count.
 */
package com.zalredor.clockreminder.bean;

import java.util.List;

public class BaseListBean<T> extends BaseBean {

    public ListBean<T> data;

    public static class ListBean<T> {
        public Integer total;
        public Integer size;
        public Integer current;
        public Boolean searchCount;
        public Integer pages;
        public List<T> records;
    }
}
