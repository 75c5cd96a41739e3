/*
 * Builds a PDA-style home screen with a header holding a search field and user icon. Below it, a
 * list combines a top row of home-page function items with category sections drawn from several
 * category groups. Taps on the search field and user icon push a search or account fragment
 * through the shared fragment listener. Tapping one specially named item opens the edit fragment
 * and rebuilds the list when it reports true. Any other item goes to the ActionHomeFunItem set by
 * the host.
 */
package com.taltetro.frags.Home;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcel;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.taltetro.commom.AsyncCompleteBlockWithParcelable;
import com.taltetro.dao.DatabaseManager;
import com.taltetro.data.FunctionItem;
import com.taltetro.frags.AccountFragment;
import com.taltetro.mobilepos.R;
import com.taltetro.sheet.PD.MyLinearLayoutManager;
import com.taltetro.view.BaseFragment;

import java.util.ArrayList;

public class HomePageNewPdaFragment extends BaseFragment implements HomePdaNewListAdapter.OnItemClickListener {

    @BindView(R.id.top)
    RelativeLayout top;
    @BindView(R.id.iv_logo)
    ImageView ivLogo;
    @BindView(R.id.iv_name)
    ImageView ivName;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.iv_user)
    ImageView ivUser;
    @BindView(R.id.tv_theAgent)
    TextView tvTheAgent;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    Unbinder unbinder;
    Context context;

    /**
     * Row height computed in initDataView and later passed to the edit fragment; a local variable
     * of the same name shadows it until it is assigned.
     */
    private int itemHeight;

    @Override
    public void setActionHomeFunItem(ActionHomeFunItem actionHomeFunItem) {
        mActionHomeFunItem = actionHomeFunItem;
    }

    ActionHomeFunItem mActionHomeFunItem;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_home_page_new_pde, container, false);
        unbinder = ButterKnife.bind(this, root);
        context = getActivity();
        initView();
        initDataView();
        return root;
    }

    private void initView() {
        //修改图标位置

        Drawable drawable = getResources().getDrawable(R.mipmap.n_search);
        // setCompoundDrawables draws with the drawable's own bounds, so the bounds are set first,
        // here making the icon 20 by 20 pixels.
        drawable.setBounds(0, 0, 20, 20);
        etSearch.setCompoundDrawables(drawable, null, null, null);

        tvTheAgent.setText("在线模式");
        etSearch.setOnClickListener(v -> {
            //跳转到搜索fragment
            HomePagePdaSearchFragment homePagePdaSearchFragment = HomePagePdaSearchFragment.newInstance();
            homePagePdaSearchFragment.setBaseFragmentListener(mBaseFragmentListener);
            mBaseFragmentListener.add(homePagePdaSearchFragment);

        });
        ivUser.setOnClickListener(v -> {
            //跳转到账号信息
            AccountFragment accountFragment = new AccountFragment();
            accountFragment.setBaseFragmentListener(mBaseFragmentListener);
            mBaseFragmentListener.add(accountFragment);

        });
    }

    private void initDataView() {

        if (recyclerView != null) {
            recyclerView.setLayoutManager(new MyLinearLayoutManager(context));
        }

        int oneItemWidth; // 一大项的宽度完整的4个按钮加间隙的宽度。高度
        int itemHeight;
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);

        // Example: on a 1080 by 1920 screen, oneItemWidth is 1080 / 4.2, or 257 pixels after
        // truncation, and itemHeight is 1920 / 7.6, or 252 pixels.
        oneItemWidth = (int) ((metrics.widthPixels) / 4.2);
        itemHeight = (int) ((metrics.heightPixels) / 7.6);

        this.itemHeight = itemHeight;

        FunctionItem.createDefaultItem();
        ArrayList<FunctionItem> functionItemList_top = DatabaseManager.queryHomePageFunctionItemsTop();

        ArrayList<String> categoryNames = new ArrayList<>();

        // Names are appended group by group in the order 2, 3, 4, 7, 0, 1, 5, 8, 6, which fixes
        // the order of the sections in the list. A name returned by two groups appears twice.
        categoryNames.addAll(DatabaseManager.queryValidCategoryNames_pda(2));
        categoryNames.addAll(DatabaseManager.queryValidCategoryNames_pda(3));
        categoryNames.addAll(DatabaseManager.queryValidCategoryNames_pda(4));
        categoryNames.addAll(DatabaseManager.queryValidCategoryNames_pda(7));
        categoryNames.addAll(DatabaseManager.queryValidCategoryNames_pda(0));
        categoryNames.addAll(DatabaseManager.queryValidCategoryNames_pda(1));
        categoryNames.addAll(DatabaseManager.queryValidCategoryNames_pda(5));
        categoryNames.addAll(DatabaseManager.queryValidCategoryNames_pda(8));
        categoryNames.addAll(DatabaseManager.queryValidCategoryNames_pda(6));
        // A new adapter replaces any earlier one, so calling initDataView again redraws the whole
        // list from the database.
        HomePdaNewListAdapter adapter = new HomePdaNewListAdapter(getActivity(), oneItemWidth, functionItemList_top, categoryNames);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }



    @Override
    public void onClick(int position, FunctionItem item) {
        if (item.itemName.equals("替换")) {
            // Passes the stored row height, so this relies on initDataView having run first, which
            // onCreateView ensures.
            HomePageEditFragment fragment = HomePageEditFragment.newInstance(itemHeight, 1, new AsyncCompleteBlockWithParcelable<Boolean>() {
                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {

                }

                @Override
                public void onComplete(boolean success, Boolean data, String message) {
                    // Only a true result rebuilds the list; false leaves it unchanged.
                    if (data) {
                        initDataView();
                    }
                }
            });

            fragment.setBaseFragmentListener(mBaseFragmentListener);
            mBaseFragmentListener.add(fragment);
        } else {
            // Every item other than the special one goes to the host's handler, if one is set.
            if (mActionHomeFunItem != null) {
                mActionHomeFunItem.clickFunctionItem(item);
            }
        }
    }
}
