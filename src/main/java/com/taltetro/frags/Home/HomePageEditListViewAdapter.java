/*
 * Shows function categories as a list of cards, each with a title and a HandyGridView of that
 * category's items. The constructor drops empty categories from the caller's list, except the one
 * at index 0. Row 0 is the home category: it uses the drag layout, gets a grey hint suffix on its
 * title, and puts its grid in touch mode. The grid adapter for each FunctionEditItem is built on
 * its first bind and cached on the item, so later binds reuse it. Item clicks from every grid are
 * forwarded to the ActionBlock given to setActionBlock.
 */
package com.taltetro.frags.Home;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huxq17.handygridview.HandyGridView;
import com.taltetro.data.FunctionEditItem;
import com.taltetro.mobilepos.R;
import com.taltetro.util.DragGridView;

import java.util.ArrayList;
import java.util.ListIterator;

public class HomePageEditListViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context mContext;
    private int mItemHeight;
    private static final int VIEW_TYPE_HOME = 0;
    private static final int VIEW_TYPE_NORMAL = 1;
    private int mType = VIEW_TYPE_HOME;
    private HomePageEditGridViewAdapter.ActionBlock mActionBlock;
    private ArrayList<FunctionEditItem> mFunctionEditItems;

    /**
     * The list is changed in place through its iterator, so the caller's list loses its entries
     * too. index counts original positions and is incremented even after a removal, so only the
     * original first entry survives when empty. For example, [A(empty), B(empty), C(3 items)]
     * becomes [A, C].
     */
    HomePageEditListViewAdapter(Context context, int itemHeight, ArrayList<FunctionEditItem> functionItems, int type) {
        this.mType = type;
        mContext = context;
        // Empty categories are dropped, except the first one
        int index = 0;
        for (ListIterator<FunctionEditItem> it = functionItems.listIterator(); it.hasNext();) {
            FunctionEditItem item = it.next();
            if (item.items == null || item.items.size() <= 0) {
                if (index != VIEW_TYPE_HOME)
                    it.remove();
            }
            index++;
        }
        mFunctionEditItems = functionItems;
        mItemHeight = itemHeight;
    }

    public void setActionBlock(HomePageEditGridViewAdapter.ActionBlock actionBlock) {
        this.mActionBlock = actionBlock;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_NORMAL)
            return new HomePageEditListViewAdapter.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.cardview_homepage_more, parent, false));
        else
            return new HomePageEditListViewAdapter.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.cardview_homepage_more_drag, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final FunctionEditItem theItem = mFunctionEditItems.get(position);
        final HomePageEditListViewAdapter.ViewHolder theViewHolder = (HomePageEditListViewAdapter.ViewHolder)holder;
        // 計算高度
        int height = theItem.items.size() / 4 + (theItem.items.size() % 4 == 0 ? 0: 1);
        height = height * mItemHeight;
        ViewGroup.LayoutParams params = theViewHolder.theGridView.getLayoutParams();
        params.height = height;
        theViewHolder.theGridView.setLayoutParams(params);

        // VIEW_TYPE_HOME is 0, so this is the first row only. Both spans run from the end of the
        // category name to the end of the text, so only the appended hint is shrunk to 60% and
        // greyed.
        if (position == VIEW_TYPE_HOME) {
            SpannableString title = new SpannableString(theItem.category + "（按住拖动调整顺序）");
            title.setSpan(new RelativeSizeSpan(0.6f), theItem.category.length(), title.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            title.setSpan(new ForegroundColorSpan(Color.parseColor("#606060")), theItem.category.length(), title.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            theViewHolder.theCategoryNameTextView.setText(title);
        } else
            theViewHolder.theCategoryNameTextView.setText(theItem.category);
        // Because the adapter is cached on the item, this setup, including touch mode and
        // interception for row 0, runs only on the first bind of each category.
        if (theItem.adapter == null) {
            theItem.adapter = new HomePageEditGridViewAdapter(mContext, theItem.items, mItemHeight, mType);
            ((HomePageEditGridViewAdapter)theItem.adapter).setActionBlock(item -> {
                if (mActionBlock != null)
                    mActionBlock.onClickActionButton(item);
            });
            if (position == VIEW_TYPE_HOME) {
                theViewHolder.theGridView.setMode(HandyGridView.MODE.TOUCH);
                // The cast relies on the row-0 layout, cardview_homepage_more_drag, providing a
                // DragGridView. A plain HandyGridView there would throw ClassCastException.
                DragGridView cDragGridView = (DragGridView)theViewHolder.theGridView;
                cDragGridView.setInterceptTouchEvent(true);
            }
        }
        // This is set on every bind because a recycled holder may still show another category's
        // adapter.
        theViewHolder.theGridView.setAdapter(theItem.adapter);
    }


    @Override
    public int getItemCount() {
        return mFunctionEditItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 gets the home type. That matches onCreateViewHolder's drag layout and
        // the position checks in onBindViewHolder.
        if (position == 0)
            return VIEW_TYPE_HOME;
        else
            return VIEW_TYPE_NORMAL;
    }

    /**
     * Both card layouts must contain theCategoryNameTextView and theGridView, since either layout
     * can back this holder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView theCategoryNameTextView;
        HandyGridView theGridView;

        public ViewHolder(View itemView) {
            super(itemView);
            theCategoryNameTextView = itemView.findViewById(R.id.theCategoryNameTextView);
            theGridView = itemView.findViewById(R.id.theGridView);
        }
    }
}
