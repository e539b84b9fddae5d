// Stand-in for BaseRecyclerViewAdapterHelper 2.x's MultiItemEntity, written from this app's callers.
package com.chad.library.adapter.base.entity;

/**
 * An item that tells a multi-type adapter which row layout it uses.
 */
public interface MultiItemEntity {

    /**
     * Returns the view type registered with addItemType for this item.
     */
    int getItemType();
}
