// Stand-in for SmartRefreshLayout 1.x's RefreshLayout interface, written from this app's callers.
package com.scwang.smartrefresh.layout.api;

/**
 * A layout offering pull to refresh and pull to load more; passed to the listeners. The app calls
 * the layout's methods on SmartRefreshLayout itself, so none are declared here.
 */
public interface RefreshLayout {
}
