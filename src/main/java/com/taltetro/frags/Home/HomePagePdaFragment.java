/*
 * Hosts the PDA home screen as a ViewPager of pages kept in step with a bottom navigation bar.
 * Selecting a navigation item moves the pager to the matching page, and a page change checks the
 * matching menu item, so each side follows the other. The pager's adapter receives the activity's
 * fragment manager, the shared WposHomePagerRect and the navigation bar. Default function items
 * are created on a background thread when the view is built.
 */
package com.taltetro.frags.Home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.taltetro.data.FunctionItem;
import com.taltetro.mobilepos.R;
import com.taltetro.util.GCD;
import com.taltetro.util.urlsession.WposHomePagerRect;
import com.taltetro.view.BaseFragment;

public class HomePagePdaFragment extends BaseFragment {

    @BindView(R.id.theContentPadFrameLayout)
    ViewPager viewPager;
    @BindView(R.id.navigation)
    BottomNavigationView navigation;

    Unbinder unbinder;

    private FragmentActivity activity;
    /**
     * The menu item last checked by a page change. It is null until the first page change, which
     * unchecks item 0 instead.
     */
    private MenuItem menuItem;

    private WposHomePagerRect wposHomePagerRect;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_page_pda, container, false);
        unbinder = ButterKnife.bind(this, view);
        wposHomePagerRect = new WposHomePagerRect();
        activity = getActivity();
        initData();
        // Runs after initData has set the listener and the adapter, so selecting the first item
        // also moves the pager to page 0.
        navigation.setSelectedItemId(R.id.navigation_first);
        return view;
    }

    private void initData() {

        // Runs off the calling thread. Nothing here waits for it to finish.
        GCD.dispatch_async_in_thread(() -> FunctionItem.createDefaultItem());
        navigation.setOnNavigationItemSelectedListener(item -> {
            switch (item.getItemId()) {
                case R.id.navigation_first:
                    // Menu ids map to pages 0 to 3. An unlisted id leaves the page unchanged, but
                    // the listener still returns true, so the bar still shows that item as
                    // selected.
                    viewPager.setCurrentItem(0);
                    break;
                case R.id.navigation_sheet:
                    viewPager.setCurrentItem(1);
                    break;
                case R.id.navigation_sale:
                    viewPager.setCurrentItem(2);
                    break;
                case R.id.navigation_query:
                    viewPager.setCurrentItem(3);
                    break;
            }
            return true;
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                if (menuItem != null) {
                    menuItem.setChecked(false);
                } else {
                    navigation.getMenu().getItem(0).setChecked(false);
                }
                // The page index is used directly as a menu index, so the pager must have no more
                // pages than the menu has items.
                menuItem = navigation.getMenu().getItem(i);
                menuItem.setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        setupViewPager(viewPager);
    }

    private void setupViewPager(ViewPager viewPager) {
        if (activity != null) {
            // The adapter is built only when an activity was present at onCreateView. Otherwise
            // the pager has no adapter.
            HomePagerAdapter adapter = new HomePagerAdapter(activity, activity.getSupportFragmentManager(), mBaseFragmentListener, wposHomePagerRect, navigation);
            viewPager.setAdapter(adapter);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the fields bound in onCreateView. The listeners set on those views are not
        // removed here.
        unbinder.unbind();

    }


}
