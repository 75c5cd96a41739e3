// Stand-in for com.github.jdsjlzx.interfaces.OnLoadMoreListener (LRecyclerView): called when the list is scrolled to its end.
package com.github.jdsjlzx.interfaces;

public interface OnLoadMoreListener {
    void onLoadMore();
}
