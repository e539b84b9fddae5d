// Stand-in for SmartRefreshLayout 1.x's RefreshState, written from this app's callers.
package com.scwang.smartrefresh.layout.constant;

/**
 * States of a refresh layout, shown by its header and footer.
 */
public enum RefreshState {
    /** At rest. */
    None,
    /** Pulled down, not yet far enough to refresh. */
    PullDownToRefresh,
    /** Pulled down far enough; releasing refreshes. */
    ReleaseToRefresh,
    /** Refresh running. */
    Refreshing,
    /** Refresh done, header going back. */
    RefreshFinish,
    /** Pulled up, not yet far enough to load more. */
    PullUpToLoad,
    /** Pulled up far enough; releasing loads more. */
    ReleaseToLoad,
    /** Load more running. */
    Loading,
    /** Load more done, footer going back. */
    LoadFinish
}
