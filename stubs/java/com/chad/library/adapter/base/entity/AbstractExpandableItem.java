// Stand-in for BaseRecyclerViewAdapterHelper 2.x's AbstractExpandableItem, written from this app's
// callers.
package com.chad.library.adapter.base.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * An expandable item that keeps its own list of sub-items and starts collapsed.
 *
 * @param <T> type of the sub-items
 */
public abstract class AbstractExpandableItem<T> implements IExpandable<T> {

    /** Whether the sub-items are shown. */
    private boolean mExpanded = false;

    /** The sub-items. */
    private List<T> mSubItems;

    @Override
    public boolean isExpanded() {
        return mExpanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        mExpanded = expanded;
    }

    @Override
    public List<T> getSubItems() {
        return mSubItems;
    }

    /**
     * Appends a sub-item. The adapter shows it the next time this item is expanded.
     */
    public void addSubItem(T subItem) {
        if (mSubItems == null) {
            mSubItems = new ArrayList<>();
        }
        mSubItems.add(subItem);
    }
}
