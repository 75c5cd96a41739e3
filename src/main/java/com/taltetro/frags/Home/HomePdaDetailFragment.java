/*
 * Shows the function categories for one type of home page as a vertical list. The type string set
 * through setDataType picks which category groups are loaded. The lookups run through GCD's thread
 * dispatch, and the list adapter is built in a main-thread dispatch. Taps in the list come back
 * through clickFunctionItem and are forwarded to the ActionHomeFunItem supplied by the pager.
 */
package com.taltetro.frags.Home;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltetro.dao.DatabaseManager;
import com.taltetro.data.FunctionItem;
import com.taltetro.mobilepos.R;
import com.taltetro.sheet.PD.MyLinearLayoutManager;
import com.taltetro.util.GCD;
import com.taltetro.view.BaseFragment;
import com.taltetro.view.BaseToolBarFragment;

import java.util.ArrayList;

public class HomePdaDetailFragment extends BaseToolBarFragment
    implements HomePdaDetailListViewAdapter.ActionBlock {

  @BindView(R.id.theListView) RecyclerView    theListView;

  private String                              mType;
  private Activity                            activity;
  BaseFragment.ActionHomeFunItem              mActionHomeFunItem;
  @Override
  public void setActionHomeFunItem(BaseFragment.ActionHomeFunItem actionHomeFunItem) {
    mActionHomeFunItem = actionHomeFunItem;
  }

  public HomePdaDetailFragment() {
    // An empty type matches no case in initLister, so a page whose type is never set shows an
    // empty list.
    mType = "";
  }

  @Override
  public void setDataType(String type) {
    mType = type;
  }

  /**
   * Keeps the host activity for the later main-thread step; initLister needs this, and the binding
   * from initialize, to exist before initData runs.
   */
  @Override public void setRootView() {
    setContentView(R.layout.fragment_home_pda_detail);
    activity = getActivity();
    setIvBack(v -> {
      if (mActionHomeFunItem != null) {
        mActionHomeFunItem.attachMainPage();
      }
    });
  }

  @Override public void initialize() {
    unbinder = ButterKnife.bind(this, view);
  }

  @Override public void initData() {
    initLister();
  }

  private void initLister() {
    setTitle(mType);
    try {
      ArrayList<String> items = new ArrayList<>();
      GCD.dispatch_async_in_thread(() -> {
        // Each case appends its groups in the order written, so the adapter receives them
        // concatenated in that order.
        switch (mType) {
          case "单据": {
            items.addAll(DatabaseManager.queryValidCategoryNames_pda(2));
            items.addAll(DatabaseManager.queryValidCategoryNames_pda(3));
            items.addAll(DatabaseManager.queryValidCategoryNames_pda(4));
            items.addAll(DatabaseManager.queryValidCategoryNames_pda(7));
            break;
          }
          case "销售":
            items.addAll(DatabaseManager.queryValidCategoryNames_pda(0));
            items.addAll(DatabaseManager.queryValidCategoryNames_pda(1));
            break;
          case "查询":
            items.addAll(DatabaseManager.queryValidCategoryNames_pda(5));
            items.addAll(DatabaseManager.queryValidCategoryNames_pda(8));
            items.addAll(DatabaseManager.queryValidCategoryNames_pda(6));
            break;
        }

        GCD.dispatch_async_in_main_thread(() -> {
          // If no activity was attached when setRootView ran, the list is left without an adapter.
          if (activity != null) {
            WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            // 获取屏幕信息
            int  gridWidth = dm.heightPixels / 10;
            HomePdaDetailListViewAdapter adapter =
                new HomePdaDetailListViewAdapter(activity, items, gridWidth);
            adapter.setActionBlock(this);
            theListView.setLayoutManager(new MyLinearLayoutManager(activity));
            // Auto-measure lets the list size itself to its rows.
            theListView.getLayoutManager().setAutoMeasureEnabled(true);
            theListView.setItemAnimator(new DefaultItemAnimator());
            theListView.setAdapter(adapter);
          }
        });
      });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Called by the list adapter through setActionBlock; with no ActionHomeFunItem set, the tap is
   * dropped.
   */
  @Override public void clickFunctionItem(FunctionItem functionItem) {
    if (mActionHomeFunItem != null) {
      mActionHomeFunItem.clickFunctionItem(functionItem);
    }
  }
}
