// Stand-in for SmartRefreshLayout 1.x's RefreshLayout interface, written from this app's callers.
package com.scwang.smartrefresh.layout.api;

/**
 * A layout offering pull to refresh and pull to load more; passed to the listeners.
 */
public interface RefreshLayout {

    /**
     * Allows or forbids pull to refresh.
     */
    void setEnableRefresh(boolean enabled);

    /**
     * Allows or forbids pull to load more.
     */
    void setEnableLoadMore(boolean enabled);

    /**
     * Starts a refresh as if the user had pulled, if refreshing is enabled and nothing runs.
     *
     * @return whether a refresh was started
     */
    boolean autoRefresh();

    /**
     * Ends a running refresh.
     */
    void finishRefresh();

    /**
     * Ends a running load more.
     */
    void finishLoadMore();

    /**
     * Ends a running load more and stops further ones until the next refresh.
     */
    void finishLoadMoreWithNoMoreData();
}
