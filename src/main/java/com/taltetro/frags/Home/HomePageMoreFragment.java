/*
 * Shows a screen of further functions: a vertical list of category sections, each a grid of
 * function items, above which sits a strip of icons for the items already on the home page. The
 * database is read on a background thread, and the results are handed to the main thread to build
 * the adapter and the icon strip. Tapping a function item removes this fragment and reports the
 * item name through the completion block passed to newInstance. Finishing an edit that reports
 * true also removes it, while the back button only removes it.
 */
package com.taltetro.frags.Home;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.taltetro.commom.AsyncCompleteBlockWithParcelable;
import com.taltetro.commom.Utils;
import com.taltetro.dao.DatabaseManager;
import com.taltetro.data.FunctionItem;
import com.taltetro.mobilepos.R;
import com.taltetro.sheet.PD.MyLinearLayoutManager;
import com.taltetro.util.GCD;
import com.taltetro.view.BaseFragment;

import java.util.ArrayList;

public class HomePageMoreFragment extends BaseFragment implements HomePageMoreListViewAdapter.ActionBlock{

    @BindView(R.id.theBackImageButton) ImageButton theBackImageButton;
    @BindView(R.id.theSelectedItemLayout) LinearLayout theSelectedItemLayout;
    @BindView(R.id.theEditButton) Button theEditButton;
    @BindView(R.id.theListView) RecyclerView theRecyclerView;
    private Context mContext;
    private int mItemHeight;
    /**
     * Callback read from the arguments. clickFunctionItem and the edit completion call it without
     * a null check, so newInstance must be given one.
     */
    private AsyncCompleteBlockWithParcelable<Boolean> mCompleteBlock;
    Unbinder unbinder;

    /**
     * Row height and callback go into the arguments Bundle so that onCreateView can read them
     * back, which is why the callback type must be Parcelable.
     */
    public static HomePageMoreFragment newInstance(int itemHeight , AsyncCompleteBlockWithParcelable<Boolean> completeBlock){
        Bundle args = new Bundle();
        args.putInt("itemHeight" , itemHeight);
        args.putParcelable("completeBlock" , completeBlock);
        HomePageMoreFragment fragment = new HomePageMoreFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_page_more , container , false);
        unbinder = ButterKnife.bind(this, view);
        mContext = getContext();
        Bundle args = getArguments();
        // Without arguments, mItemHeight stays 0 and mCompleteBlock stays null.
        if(args != null){
            mItemHeight = args.getInt("itemHeight");
            mCompleteBlock = args.getParcelable("completeBlock");
        }
        theRecyclerView.setLayoutManager(new MyLinearLayoutManager(getActivity()));
        theRecyclerView.getLayoutManager().setAutoMeasureEnabled(true);
        theRecyclerView.setItemAnimator(new DefaultItemAnimator());


        // Both queries run off the main thread; views are touched only inside the main-thread
        // callback.
        GCD.dispatch_async_in_thread(() -> {
            ArrayList<String> categoryNames = DatabaseManager.queryValidCategoryNames();
            ArrayList<FunctionItem> selectedItems = DatabaseManager.queryHomePageFunctionItems();
            GCD.dispatch_async_in_main_thread(() -> {
                // Discards the results if, while the queries ran, this view was replaced or
                // destroyed or the fragment lost its activity. This keeps them out of a newer view
                // and away from fields cleared by unbind.
                if (getView() != view || getActivity() == null) return;
                HomePageMoreListViewAdapter adapter = new HomePageMoreListViewAdapter(getActivity() , categoryNames , mItemHeight);
                adapter.setActionBlock(this);
                theRecyclerView.setAdapter(adapter);
                // Icons are appended to the strip from a freshly inflated layout on each
                // onCreateView, so earlier runs leave no icons behind.
                for (FunctionItem item : selectedItems) {
                    ImageView imageView = new ImageView(getActivity());
                    imageView.setScaleType(ImageView.ScaleType.CENTER);
                    imageView.setPadding(10 , 16 , 10 , 16);
                    imageView.setImageResource(Utils.getDrawResourceID(item.imageStr, mContext));
                    theSelectedItemLayout.addView(imageView);
                }
            }) ;
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick(R.id.theBackImageButton)
    public void onTheBackImageButtonClicked(){
        mBaseFragmentListener.remove(this);
    }

    @OnClick(R.id.theEditButton)
    public void onTheEditButtonClicked(){
        // The edit fragment receives the same row height. When it completes with data true, this
        // fragment reports success with data false and a null message, then removes itself.
        HomePageEditFragment fragment = HomePageEditFragment.newInstance(mItemHeight, new AsyncCompleteBlockWithParcelable<Boolean>() {
            @Override
            public int describeContents() { return 0; }

            @Override
            public void writeToParcel(Parcel dest, int flags) { }

            @Override
            public void onComplete(boolean success, Boolean data, String message) {
                if (data) {
                    mCompleteBlock.onComplete(true , false , null);
                    mBaseFragmentListener.remove(HomePageMoreFragment.this);
                }
            }
        });
        // The new fragment gets this fragment's listener so it can be added and later removed the
        // same way.
        fragment.setBaseFragmentListener(mBaseFragmentListener);
        mBaseFragmentListener.add(fragment);
    }

    @Override
    public void clickFunctionItem(FunctionItem item) {
        mBaseFragmentListener.remove(this);
        mCompleteBlock.onComplete(true , true , item.itemName);
    }
}
