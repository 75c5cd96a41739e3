// Stand-in for com.github.jdsjlzx.interfaces.OnItemClickListener (LRecyclerView): a click on a list row, by its position in the wrapped adapter.
package com.github.jdsjlzx.interfaces;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
