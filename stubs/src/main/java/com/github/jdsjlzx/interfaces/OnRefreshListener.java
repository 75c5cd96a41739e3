// Stand-in for com.github.jdsjlzx.interfaces.OnRefreshListener (LRecyclerView): called when the list is pulled down to refresh.
package com.github.jdsjlzx.interfaces;

public interface OnRefreshListener {
    void onRefresh();
}
