/*
 * Supplies the four pages of the home pager and caches each page Fragment in a fixed array. After
 * a position's first creation, getItem returns that same instance, and getCount is the array
 * length. Page 0 is a HomePageNewPdaFragment; pages 1 to 3 are HomePdaDetailFragment instances
 * that differ only in the type string passed to setDataType. Every page opens a tapped function
 * through the shared WposHomePagerRect, and the detail pages' back action switches the bottom
 * navigation to its first item.
 */
package com.taltetro.frags.Home;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.taltetro.data.FunctionItem;
import com.taltetro.interfaces.BaseFragmentListener;
import com.taltetro.mobilepos.R;
import com.taltetro.util.urlsession.WposHomePagerRect;
import com.taltetro.view.BaseFragment;

public class HomePagerAdapter extends FragmentStatePagerAdapter {

  /**
   * Indexed by page position; its length of 4 fixes the page count.
   */
  private Fragment[] mFragments = new Fragment[4];

  private BottomNavigationView navigation;

  private Activity mContext;
  private BaseFragmentListener mBaseFragmentListener;
  private WposHomePagerRect wposHomePagerRect;


  public HomePagerAdapter(Activity context, FragmentManager fm,
      BaseFragmentListener baseFragmentListener, WposHomePagerRect wposHomePagerRect,
      BottomNavigationView navigation) {
    super(fm);
    this.mContext = context;
    this.mBaseFragmentListener = baseFragmentListener;
    this.wposHomePagerRect = wposHomePagerRect;
    this.navigation = navigation;
  }

  @Override public Fragment getItem(final int position) {

    // A cached page is returned as is, so its listeners and type are set up only once.
    if (mFragments[position] != null) {
      return mFragments[position];
    }
    BaseFragment fragment = null;

    switch (position) {
      case 0:
        fragment = new HomePageNewPdaFragment();
        fragment.setActionHomeFunItem(new BaseFragment.ActionHomeFunItem() {
          @Override public void clickFunctionItem(FunctionItem functionItem) {
            wposHomePagerRect
                .presentFunctionView(mContext, functionItem.itemName, false, mBaseFragmentListener,
                    null,false);
          }

          // Left empty for page 0, so its back hook has no effect.
          @Override public void attachMainPage() {

          }
        });
        break;

      case 1:
        fragment = new HomePdaDetailFragment();
        fragment.setDataType("单据");
        ((HomePdaDetailFragment) fragment)
            .setActionHomeFunItem(new BaseFragment.ActionHomeFunItem() {

              @Override public void clickFunctionItem(FunctionItem functionItem) {
                wposHomePagerRect
                    .presentFunctionView(mContext, functionItem.itemName, false,
                        mBaseFragmentListener,
                        null,false);
              }

              @Override public void attachMainPage() {
                // Selecting navigation_first lets the back button on a detail page move the
                // navigation bar to its first item.
                navigation.setSelectedItemId(R.id.navigation_first);
              }
            });
        break;

      case 2:
        fragment = new HomePdaDetailFragment();
        fragment.setDataType("销售");
        ((HomePdaDetailFragment) fragment)
            .setActionHomeFunItem(new BaseFragment.ActionHomeFunItem() {

              @Override public void clickFunctionItem(FunctionItem functionItem) {
                wposHomePagerRect
                    .presentFunctionView(mContext, functionItem.itemName, false,
                        mBaseFragmentListener,
                        null,false);
              }

              @Override public void attachMainPage() {
                navigation.setSelectedItemId(R.id.navigation_first);
              }
            });
        break;

      case 3:
        fragment = new HomePdaDetailFragment();
        fragment.setDataType("查询");
        ((HomePdaDetailFragment) fragment)
            .setActionHomeFunItem(new BaseFragment.ActionHomeFunItem() {

              @Override public void clickFunctionItem(FunctionItem functionItem) {
                wposHomePagerRect
                    .presentFunctionView(mContext, functionItem.itemName, false,
                        mBaseFragmentListener,
                        null,false);
              }

              @Override public void attachMainPage() {
                navigation.setSelectedItemId(R.id.navigation_first);
              }
            });
        break;

      default:
        break;
    }

    // Each new page receives the same BaseFragmentListener that the adapter passes to
    // presentFunctionView.
    if (fragment != null) {
      fragment.setBaseFragmentListener(mBaseFragmentListener);
    }

    if (mFragments != null && mFragments.length > position && position >= 0) {
      mFragments[position] = fragment;
    }
    return fragment;
  }

  /**
   * 返回已缓存的指定页 Fragment，仅支持第 0、1 页
   *
   * @param position
   * @return
   */
  public Fragment getFragment(int position) {
    // Before getItem has built a page, this returns null; getFragment(2) returns null even once
    // page 2 exists.
    if ((position < 0) || (position > 1)) {
      return null;
    }
    Fragment fragment = null;
    if (mFragments != null && mFragments.length > position && position >= 0) {
      fragment = mFragments[position];
    }
    return fragment;
  }

  @Override public int getCount() {
    return mFragments.length;
  }
}
