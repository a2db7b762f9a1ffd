// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry serves:
// the refresh layout as its header and refresh listener see it.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
