/*
 * Builds the home screen's two function lists from the database and sends taps on them to one
 * listener supplied from outside. onCreateView binds the views, then fills the two-column grid and
 * the horizontal top strip. Each list comes from its own DatabaseManager query and is sized from
 * the display. Both adapters forward item clicks to mActionHomeFunItem, which the host sets
 * through setActionHomeFunItem. The account, edit and add buttons push new fragments through
 * mBaseFragmentListener, and each of the two edit screens calls back with true to have its list
 * reloaded.
 */
package com.taltetro.frags.Home;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.taltetro.commom.AsyncCompleteBlockWithParcelable;
import com.taltetro.dao.DatabaseManager;
import com.taltetro.dao.DbDao;
import com.taltetro.data.FunctionItem;
import com.taltetro.frags.AccountFragment;
import com.taltetro.mobilepos.R;
import com.taltetro.view.BaseFragment;

import java.util.ArrayList;

public class HomePdaFirstFragment extends BaseFragment {

    /**
     * Holds the bindings made in onCreateView; onDestroyView releases them, after which every
     * bound view field below is null.
     */
    Unbinder unbinder;
    @BindView(R.id.theAccountImageButton)
    ImageButton theAccountImageButton;
    @BindView(R.id.theTitleTextView)
    ImageView theTitleTextView;
    @BindView(R.id.theAgent)
    TextView theAgent;
    @BindView(R.id.theNotifierButton)
    ImageButton theNotifierButton;
    @BindView(R.id.top)
    RelativeLayout top;
    @BindView(R.id.the_hsr)
    RelativeLayout theHsr;
    @BindView(R.id.btn_add_top)
    ImageView btnAddTop;
    @BindView(R.id.btn_edit)
    Button btnEdit;
    @BindView(R.id.theRecyclerView)
    RecyclerView theRecyclerView;
    @BindView(R.id.theTopRecyclerView)
    RecyclerView theTopRecyclerView;

    /**
     * Grid row height in pixels, set by initGridView and handed to both edit screens so they size
     * items the same way; it stays zero until onCreateView has run.
     */
    private int itemHeight ;
     /**
      * Receives every item tap from both lists; while it is null, taps are dropped by the adapter
      * callbacks below.
      */
     HomePdaDetailFragment.ActionHomeFunItem mActionHomeFunItem;
    public void setActionHomeFunItem(HomePdaDetailFragment.ActionHomeFunItem actionHomeFunItem) {
        mActionHomeFunItem = actionHomeFunItem;
    }

    interface ActionHomeFunItem{
        void clickFunctionItem(FunctionItem functionItem);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home_pda_first,container,false);
        // Binding must come first because both init methods write to the bound RecyclerViews and
        // label; initGridView runs before any button click can read itemHeight.
        unbinder = ButterKnife.bind(this,rootView);
        initGridView();
        initGridViewTop();
        return rootView;
    }

    private void initGridViewTop() {
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        // The agent label shows GrantUsrName, or CustomerName when that setting is empty; both are
        // read with an empty default.
        String grantUsrName = DbDao.getSysParms("GrantUsrName", "");
        if (TextUtils.isEmpty(grantUsrName)){
            grantUsrName = DbDao.getSysParms("CustomerName","");
        }
        theAgent.setText(grantUsrName);

        // Top item width is the screen width divided by 4.2, truncated to int: a 1080 px wide
        // screen gives 257 px per item.
        double  itemWidthD = dm.widthPixels;
        itemWidthD = itemWidthD / 4.2;

        ArrayList<FunctionItem> functionItemsTop = DatabaseManager.queryHomePageFunctionItemsTop();
        HomePdaFirstTopListViewAdapter adapter = new HomePdaFirstTopListViewAdapter(getActivity(), functionItemsTop, (int) itemWidthD);
        // Each call builds a fresh adapter and layout manager, so a reload after the add screen
        // replaces the whole strip rather than updating it.
        adapter.setActionBlock(new HomePdaFirstTopListViewAdapter.ActionBlock() {
            @Override
            public void clickFunctionItem(FunctionItem functionItem) {
                if (mActionHomeFunItem != null) {
                    mActionHomeFunItem.clickFunctionItem(functionItem);
                }
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        theTopRecyclerView.setLayoutManager(linearLayoutManager);
        theTopRecyclerView.setItemAnimator(new DefaultItemAnimator());
        theTopRecyclerView.setAdapter(adapter);
    }

    private void initGridView() {
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        // Row height is the screen height divided by 7.6, truncated to int: a 1920 px tall screen
        // gives 252 px.
        double itemHeightD = dm.heightPixels;
        itemHeightD = itemHeightD / 7.6;

        itemHeight = (int) itemHeightD;

        ArrayList<FunctionItem> functionItem = DatabaseManager.queryHomePageFunctionItems();
        HomePdaFirstListViewAdapter adapter = new HomePdaFirstListViewAdapter(getActivity(), functionItem, itemHeight);
        adapter.setActionBlock(new HomePdaFirstListViewAdapter.ActionBlock() {
            @Override
            public void clickFunctionItem(FunctionItem functionItem) {
                if (mActionHomeFunItem != null) {
                    mActionHomeFunItem.clickFunctionItem(functionItem);
                }
            }
        });
        // Two columns; the adapter's checkerboard background colouring is worked out for exactly
        // this span count.
        theRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        theRecyclerView.setItemAnimator(new DefaultItemAnimator());
        theRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields and click listeners, so nothing may touch those views after
        // this point.
        unbinder.unbind();
    }

    /**
     * All three buttons share this handler and are told apart by view id.
     */
    @OnClick({R.id.theAccountImageButton, R.id.btn_edit, R.id.btn_add_top})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.theAccountImageButton:
                AccountFragment accountFragment = new AccountFragment();
                accountFragment.setBaseFragmentListener(mBaseFragmentListener);
                mBaseFragmentListener.add(accountFragment);
                break;
            case R.id.btn_edit:
                // The callback unboxes aBoolean, so the edit screen must report a non-null value;
                // true rebuilds the main grid with a new adapter.
                HomePageEditFragment homePageEditFragment = HomePageEditFragment.newInstance(itemHeight, new AsyncCompleteBlockWithParcelable<Boolean>() {
                    @Override
                    public void onComplete(boolean sucessed, Boolean aBoolean, String message) {
                        if (aBoolean) {
                            initGridView();
                        }
                    }

                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    @Override
                    public void writeToParcel(Parcel dest, int flags) {

                    }
                });
                homePageEditFragment.setBaseFragmentListener(mBaseFragmentListener);
                mBaseFragmentListener.add(homePageEditFragment);
                break;
            case R.id.btn_add_top:
                // Like the edit case but uses the newInstance overload taking an extra int, here
                // 1, and on true reloads the top strip instead of the grid.
                HomePageEditFragment homePageEditFragmentTop = HomePageEditFragment.newInstance(itemHeight, 1, new AsyncCompleteBlockWithParcelable<Boolean>() {
                    @Override
                    public void onComplete(boolean sucessed, Boolean aBoolean, String message) {
                        if (aBoolean) {
                            initGridViewTop();
                        }
                    }

                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    @Override
                    public void writeToParcel(Parcel dest, int flags) {

                    }
                });
                homePageEditFragmentTop.setBaseFragmentListener(mBaseFragmentListener);
                mBaseFragmentListener.add(homePageEditFragmentTop);
                break;
        }
    }
}
