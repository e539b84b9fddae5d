// Stand-in for BaseRecyclerViewAdapterHelper 2.x's SectionEntity, written from this app's callers.
package com.chad.library.adapter.base.entity;

/**
 * A row of a sectioned list: either a header carrying a title, or a data row carrying a bean.
 *
 * @param <T> type of the data row's bean
 */
public abstract class SectionEntity<T> {

    /** True for a section header row. */
    public boolean isHeader;

    /** The bean of a data row; null for headers. */
    public T t;

    /** The title of a header row; null for data rows. */
    public String header;

    /**
     * A header row (when isHeader is true) with the given title.
     */
    public SectionEntity(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
        this.t = null;
    }

    /**
     * A data row holding the given bean.
     */
    public SectionEntity(T t) {
        this.isHeader = false;
        this.header = null;
        this.t = t;
    }
}
