/*
 * Edits which function items appear on the home page (type 0) or the top page (type 1), and in
 * what order. newInstance stores the item height, mode and a completion callback in the arguments.
 * onCreateView reads them, loads the edit sections from DatabaseManager for the chosen mode, hands
 * them to HomePageEditListViewAdapter and registers itself as the action receiver.
 * onClickActionButton adds or removes an item in the first section, mEditItems.get(0).items, which
 * holds the selected items. The complete button renumbers that list and saves all sections, while
 * back reports a cancel; both buttons then remove the fragment.
 */
package com.taltetro.frags.Home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.taltetro.commom.AsyncCompleteBlockWithParcelable;
import com.taltetro.dao.DatabaseManager;
import com.taltetro.data.FunctionEditItem;
import com.taltetro.data.FunctionItem;
import com.taltetro.mobilepos.R;
import com.taltetro.sheet.PD.MyLinearLayoutManager;
import com.taltetro.view.BaseFragment;

import java.util.ArrayList;

public class HomePageEditFragment extends BaseFragment implements HomePageEditGridViewAdapter.ActionBlock {
    @BindView(R.id.theBackImageButton)
    ImageButton theBackImageButton;
    @BindView(R.id.theCompleteButton)
    Button theCompleteButton;
    @BindView(R.id.theListView)
    RecyclerView theRecyclerView;

    Unbinder unbinder;

    private HomePageEditListViewAdapter mListViewAdapter;
    private ArrayList<FunctionEditItem> mEditItems;
    /**
     * Parcelable so it can travel in the arguments Bundle; back calls it with false and complete
     * calls it with true.
     */
    private AsyncCompleteBlockWithParcelable<Boolean> mCompleteBlock;
    /**
     * Passed unchanged to HomePageEditListViewAdapter.
     */
    private int mItemHeight;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Kept in the arguments by newInstance and read back in onCreateView, so each instance keeps
     * its own mode.
     */
    private  int mType;//0是首页  1是置顶页

    /**
     * Takes the mode explicitly: pass 0 for the home page or 1 for the top page.
     */
    public static HomePageEditFragment newInstance(int itemHeight, int type, AsyncCompleteBlockWithParcelable<Boolean> completeBlock) {
        Bundle args = new Bundle();
        args.putInt("itemHeight",itemHeight);
        args.putParcelable("completeBlock", completeBlock);
        args.putInt("type", type);
        HomePageEditFragment fragment = new HomePageEditFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Home-page variant. "type" is put into the Bundle after setArguments, and onCreateView reads
     * it with a default of 0, so the mode is 0 either way.
     */
    public static HomePageEditFragment newInstance(int itemHeight, AsyncCompleteBlockWithParcelable<Boolean> completeBlock) {
        Bundle args = new Bundle();
        args.putInt("itemHeight",itemHeight);
        args.putParcelable("completeBlock", completeBlock);
        HomePageEditFragment fragment = new HomePageEditFragment();
        fragment.setArguments(args);
        args.putInt("type", 0);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_page_edit, container, false);
        unbinder = ButterKnife.bind(this, view);
        Bundle args = getArguments();
        if (args != null) {
            mItemHeight = args.getInt("itemHeight");
            mCompleteBlock =  args.getParcelable("completeBlock");
            // Without arguments, all three stay at their defaults: height 0, a null callback and
            // mode 0.
            mType = args.getInt("type", 0);
        }
        mLinearLayoutManager = new MyLinearLayoutManager((getActivity()));
        theRecyclerView.setLayoutManager(mLinearLayoutManager);
        theRecyclerView.getLayoutManager().setAutoMeasureEnabled(true);
        theRecyclerView.setItemAnimator(new DefaultItemAnimator());

        theRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // State 0 is SCROLL_STATE_IDLE. When scrolling stops with the first row visible,
                // the first section's own adapter is refreshed. This expects mEditItems to hold at
                // least one section.
                if (newState ==0 && mLinearLayoutManager.findFirstVisibleItemPosition() == 0) {
                    mEditItems.get(0).adapter.notifyDataSetChanged();
                }
            }
        });
        // Any value other than 1 loads the home-page sections.
        if  (mType ==1){
            mEditItems = DatabaseManager.queryEditItemsTop();
        }
        else {
            mEditItems = DatabaseManager.queryEditItems();
        }
        mListViewAdapter = new HomePageEditListViewAdapter(getActivity(), mItemHeight, mEditItems, mType);
        mListViewAdapter.setActionBlock(this);
        theRecyclerView.setAdapter(mListViewAdapter);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick(R.id.theBackImageButton)
    public void onTheBackImageButtonClicked() {
        mCompleteBlock.onComplete(false, true, null);
        mBaseFragmentListener.remove(this);
    }

    @OnClick(R.id.theCompleteButton)
    public void onTheCompleteButtonClicked() {  //点击完成后 mEditItems[0].items 是功能的排列顺序
        // Renumbering makes the orders contiguous. For example, if removals left orders 0, 2 and
        // 5, saving writes them as 0, 1 and 2.
        ArrayList<FunctionItem> items = mEditItems.get(0).items;
        if (mType == 1){
            for (int i = 0; i < items.size(); i++) {
                items.get(i).orderAtTopHomePage = i;
            }
        }else {
            for (int i = 0; i < items.size(); i++) {
                items.get(i).orderAtHomePage = i;
            }
        }


        // The items of every section are written, not only the selected ones, so flag and order
        // changes made on items in other sections are saved too.
        ArrayList<FunctionItem> totalItems = new ArrayList<FunctionItem>();
        for (FunctionEditItem editItem : mEditItems) {
            totalItems.addAll(editItem.items);
        }
        if (mType == 1){
            DatabaseManager.updateFunctionItemTop(totalItems);
        }else {
            DatabaseManager.updateFunctionItem(totalItems);
        }


        mCompleteBlock.onComplete(true, true, null);
        mBaseFragmentListener.remove(this);
    }

    @Override
    public void onClickActionButton(FunctionItem item) {
        // The first-section list is edited in place, so only notifyDataSetChanged is needed
        // afterwards.
        ArrayList<FunctionItem> items = mEditItems.get(0).items;
        if (mType == 1){
            // Removal matches by itemName ignoring case, and drops only the first match.
            if (item.displayAtTopHomePage.equalsIgnoreCase("Y")) {
                item.displayAtTopHomePage = "N";
                item.orderAtTopHomePage = -1;
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).itemName.equalsIgnoreCase(item.itemName)) {
                        items.remove(i);
                        break;
                    }
                }
                mListViewAdapter.notifyDataSetChanged();
            } else {
                // The top page holds at most 7 items; the home-page branch below has no limit.
                if (items.size() >= 7) {
                    Toast.makeText(getActivity(), "最多只能选择7个", Toast.LENGTH_SHORT).show();
                    return;
                }
                item.displayAtTopHomePage = "Y";
                if (items.size() > 0) {
                    // A new item goes after the last one: a last order of 4 gives 5, and an empty
                    // list starts at 0. Orders may have gaps until complete renumbers them.
                    item.orderAtTopHomePage = items.get(items.size() - 1).orderAtTopHomePage + 1;
                } else {
                    item.orderAtTopHomePage = 0;
                }
                items.add(item);
                mListViewAdapter.notifyDataSetChanged();
            }
        }
        else{
            // This is the same toggle for the home page, using displayAtHomePage and
            // orderAtHomePage. It expects the flag to be non-null, because equalsIgnoreCase is
            // called on it.
            if (item.displayAtHomePage.equalsIgnoreCase("Y")) {
                item.displayAtHomePage = "N";
                item.orderAtHomePage = -1;
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).itemName.equalsIgnoreCase(item.itemName)) {
                        items.remove(i);
                        break;
                    }
                }
                mListViewAdapter.notifyDataSetChanged();
            } else {
                item.displayAtHomePage = "Y";
                if (items.size() > 0) {
                    item.orderAtHomePage = items.get(items.size() - 1).orderAtHomePage + 1;
                } else {
                    item.orderAtHomePage = 0;
                }
                items.add(item);
                mListViewAdapter.notifyDataSetChanged();
            }
        }
    }
}
