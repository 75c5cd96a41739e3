// Stand-in for com.zhy.view.flowlayout.TagFlowLayout: a FlowLayout of clickable tags from a TagAdapter; a click selects a tag (one at a time) or clears it.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.HashSet;
import java.util.Set;

public class TagFlowLayout extends FlowLayout {
    private final Set<Integer> selected = new HashSet<>();
    private OnSelectListener onSelectListener;

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        onSelectListener = listener;
    }

    /** Rebuilds the tags; each tag view is wrapped in a clickable holder that takes its margins, and the selection is cleared. */
    public void setAdapter(TagAdapter<?> adapter) {
        removeAllViews();
        selected.clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            addTag(adapter, i);
        }
    }

    private <T> void addTag(TagAdapter<T> adapter, int position) {
        View tag = adapter.getView(this, position, adapter.getItem(position));
        FrameLayout holder = new FrameLayout(getContext());
        ViewGroup.LayoutParams lp = tag.getLayoutParams();
        holder.setLayoutParams(lp instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) lp)
                : generateDefaultLayoutParams());
        int width = lp == null ? LayoutParams.WRAP_CONTENT : lp.width;
        int height = lp == null ? LayoutParams.WRAP_CONTENT : lp.height;
        holder.addView(tag, new FrameLayout.LayoutParams(width, height));
        holder.setOnClickListener(v -> toggle(position));
        addView(holder);
    }

    /**
     * Keeps at most one tag selected whatever the layout's attributes; the real TagFlowLayout
     * takes that limit from max_select, which by default allows any number.
     */
    private void toggle(int position) {
        if (selected.contains(position)) {
            selected.remove(position);
            getChildAt(position).setSelected(false);
        } else {
            for (Integer old : selected) {
                getChildAt(old).setSelected(false);
            }
            selected.clear();
            selected.add(position);
            getChildAt(position).setSelected(true);
        }
        if (onSelectListener != null) {
            onSelectListener.onSelected(new HashSet<>(selected));
        }
    }

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }
}
