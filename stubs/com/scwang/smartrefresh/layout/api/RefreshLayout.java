// Stand-in for SmartRefreshLayout v1's RefreshLayout: the type a refresh callback receives (the layout itself).
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
