// Stand-in for BaseRecyclerViewAdapterHelper 2.x's IExpandable, written from this app's callers.
package com.chad.library.adapter.base.entity;

import java.util.List;

/**
 * An item whose sub-items the adapter shows below it while it is expanded.
 *
 * @param <T> type of the sub-items
 */
public interface IExpandable<T> {

    /**
     * Whether the sub-items are currently shown.
     */
    boolean isExpanded();

    /**
     * Records whether the sub-items are shown; the adapter calls this on expand and collapse.
     */
    void setExpanded(boolean expanded);

    /**
     * The sub-items, in display order.
     */
    List<T> getSubItems();

    /**
     * Nesting level, 0 for top-level items.
     */
    int getLevel();
}
