/*
 * Presents the information-query menu and opens the chosen query screen. onCreateView reads the
 * arguments, builds the list with one of two adapters, then fills navigationItems from a string
 * array resource. That order matters because initData notifies whichever adapter initialize
 * created. A tap on a row arrives in onItemClick, and a tap inside a PdMenuAdapter row arrives in
 * onAdd. Both first block most entries during offline login, then check a permission code through
 * noOpenGrant and push the matching fragment through mBaseFragmentListener.
 */
package com.taltetro.frags;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.taltetro.adapter.InfoQueryMenuAdapter;
import com.taltetro.adapter.PdMenuAdapter;
import com.taltetro.commom.ProductFunction;
import com.taltetro.commom.Utils;
import com.taltetro.data.NavigationItem;
import com.taltetro.frags.MemberManage.MemberQueryFragment;
import com.taltetro.frags.query.QueryGoodsFrag;
import com.taltetro.frags.query.QueryStockFrag;
import com.taltetro.frags.query.QuerySupcustClientFrag;
import com.taltetro.frags.query.QuerySupcustFrag;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.MainPageActivity;
import com.taltetro.mobilepos.R;
import com.taltetro.util.Constant;
import com.taltetro.view.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class InfoQueryFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, PdMenuAdapter.PdMenuClickLisner {
    private String TAG = InfoQueryFragment.class.getSimpleName();
    private ImageButton mIbBack;
    private ListView mLvMenu;
    /**
     * Shared by reference with the active adapter; initData refills it in place and then notifies
     * that adapter.
     */
    private List<NavigationItem> navigationItems = new ArrayList<>();
    private PdMenuAdapter pdMenuAdapter;
    private InfoQueryMenuAdapter infoQueryMenuAdapter;
    /**
     * Chooses the adapter: false uses PdMenuAdapter with its in-row callback, true uses
     * InfoQueryMenuAdapter. It stays false when the argument is absent.
     */
    private boolean isLeftMenuIn;
    private String mTitle;
    private TextView textView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View infoQueryFragment = inflater.inflate(R.layout.fragment_info_query, container, false);
        initArguments();
        initialize(infoQueryFragment);
        initData();
        return infoQueryFragment;
    }

    private void initArguments() {
        Bundle bundle = getArguments();
        // The title is read only when the flag key is present, so arguments holding just a title
        // leave mTitle null and the default title is shown.
        if (bundle != null && bundle.containsKey("IS_LEFT_MENU_IN_KEY")) {
            isLeftMenuIn = bundle.getBoolean("IS_LEFT_MENU_IN_KEY");
            mTitle = bundle.getString("title");
        }
    }

    private void initialize(View infoQuery) {
        mIbBack = (ImageButton) infoQuery.findViewById(R.id.ib_back);
        mLvMenu = (ListView) infoQuery.findViewById(R.id.lv_menu);
        mIbBack.setOnClickListener(this);
        mLvMenu.setOnItemClickListener(this);

        // Only the PdMenuAdapter branch removes the divider and registers this fragment for onAdd
        // callbacks.
        if (!isLeftMenuIn) {
            mLvMenu.setDivider(null);
            pdMenuAdapter = new PdMenuAdapter(getContext());
            pdMenuAdapter.setDatas(navigationItems);
            pdMenuAdapter.setPdMenuClickLisner(this);
            mLvMenu.setAdapter(pdMenuAdapter);
        } else {
            infoQueryMenuAdapter = new InfoQueryMenuAdapter(getContext());
            infoQueryMenuAdapter.setDatas(navigationItems);
            mLvMenu.setAdapter(infoQueryMenuAdapter);
        }

        textView = (TextView) infoQuery.findViewById(R.id.tv_title);
        // An empty or absent title falls back to the fixed menu title.
        if (!TextUtils.isEmpty(mTitle))
            textView.setText(mTitle);
        else
            textView.setText("信息查询");
    }

    private void initData() {
        String[] infoQueryMenus = null;

        // Constant.isDefault picks between two menu arrays, so the entries shown depend on that
        // setting.
        if (Constant.isDefault()) {
            infoQueryMenus = getActivity().getResources().getStringArray(R.array.info_query_fragment_menu);
        } else {
            infoQueryMenus = getActivity().getResources().getStringArray(R.array.info_query_fragment_menu_dev);
        }

        // Cleared first so that running onCreateView again on the same instance does not duplicate
        // entries.
        navigationItems.clear();
        for (int position = 0; position < infoQueryMenus.length; position++) {
            /**
             * 判断要货汇总功能是否开启
             */
            if (infoQueryMenus[position].equals("要货汇总")
                    && !ProductFunction.isYhSummaryEnable()) {
                // Skipping an entry keeps each later item's id equal to its array index, so ids
                // can have a gap (0, 1, 3 when index 2 is skipped). Clicks use the list position,
                // not this id.
                continue;
            }
            // Empty array entries become placeholder rows with id -1 and an empty name, which
            // match none of the names handled in onItemClick.
            if (TextUtils.isEmpty(infoQueryMenus[position])) {
                navigationItems.add(new NavigationItem(-1, "", 0));
            } else {
                navigationItems.add(new NavigationItem(position, infoQueryMenus[position], 0));
            }
        }
        // Only one adapter exists, created in initialize according to isLeftMenuIn, so the same
        // flag selects which one to notify.
        if (!isLeftMenuIn)
            pdMenuAdapter.notifyDataSetChanged();
        else
            infoQueryMenuAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The cast requires the host activity to be a MainPageActivity. Back returns to the
            // main page rather than removing this fragment.
            case R.id.ib_back:
                ((MainPageActivity)getActivity()).attachMainPageFragment();
                break;
            default:
                break;

        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        String menu_name = null;
        // position indexes navigationItems directly; this holds because the list shows exactly
        // that list and no header views are added here.
        if (navigationItems != null && navigationItems.size() > 0) {
            menu_name = navigationItems.get(position).getName();
            //离线登录时只开放商品、供应商、客户查询
            if (ApplicationContext.isOfflineLogin) {
                // Any other name, including a placeholder's empty name, shows the offline dialog
                // and stops here.
                switch (menu_name) {
                    case "商品查询":
                    case "供应商查询":
                    case "客户查询":
                        break;
                    default:
                        Utils.showMessageDialog(getActivity(), "温馨提示", "离线模式下此功能不能使用");
                        return;
                }
            }
            // Names are matched against these literals, so the resource strings must equal them
            // for a screen to open; an unmatched name does nothing.
            if (menu_name.equalsIgnoreCase("商品查询")) {
                // A true result from noOpenGrant for the entry's permission code aborts the
                // navigation; each menu entry checks its own code.
                if (noOpenGrant("A004", "您没有查看商品查询权限"))//商品查看
                    return;
                QueryGoodsFrag queryGoodsFrag = new QueryGoodsFrag();
                // The new fragment receives the host activity from getBaseActivity as its listener
                // before it is pushed.
                queryGoodsFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                mBaseFragmentListener.add(queryGoodsFrag);
            } else if (menu_name.equalsIgnoreCase("库存查询")) {
                if (noOpenGrant("F012", "您没有查看库存查询权限"))
                    return;
                QueryStockFrag queryStockFrag = new QueryStockFrag();
                queryStockFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                mBaseFragmentListener.add(queryStockFrag);
            } else if (menu_name.equalsIgnoreCase("会员查询")) {
                if (noOpenGrant("C001", "您没有查看会员查询权限"))
                    return;
                MemberQueryFragment memberQueryFragment = MemberQueryFragment.getInstance(false);
                memberQueryFragment.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                mBaseFragmentListener.add(memberQueryFragment);
            } else if (menu_name.equalsIgnoreCase("供应商查询")) {
                if (noOpenGrant("F005", "您没有查看供应商查询权限"))
                    return;
                QuerySupcustFrag querySupcustFrag = new QuerySupcustFrag();
                querySupcustFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                mBaseFragmentListener.add(querySupcustFrag);
            } else if (menu_name.equalsIgnoreCase("客户查询")) {
                if (noOpenGrant("F006", "您没有查看客户查询权限"))
                    return;
                QuerySupcustClientFrag querySupcustClientFrag = new QuerySupcustClientFrag();
                querySupcustClientFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                mBaseFragmentListener.add(querySupcustClientFrag);
            } else if (menu_name.equalsIgnoreCase("销售查询")) {
                if (noOpenGrant("F002", "您没有查看销售查询权限"))
                    return;
                SaleQueryFrag saleQueryFrag = new SaleQueryFrag();
                Bundle bundle = new Bundle();
                // When opened from here, the sale query is always told it is not inside the left
                // menu.
                bundle.putBoolean("IS_LEFT_MENU_IN_KEY", false);
                saleQueryFrag.setArguments(bundle);
                saleQueryFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                mBaseFragmentListener.add(saleQueryFrag);
            } else if (menu_name.equalsIgnoreCase("要货汇总")) {
                if (noOpenGrant("F008", "您没有查看要货汇总权限"))
                    return;
                YhSummaryFragment yhs = YhSummaryFragment.newInstance(0);
                // Unlike the other screens, the summary fragment receives mBaseFragmentListener
                // itself rather than its base activity.
                yhs.setBaseFragmentListener(mBaseFragmentListener);
                mBaseFragmentListener.add(yhs);
            }
        }
    }

    /**
     * Callback from PdMenuAdapter, registered only when isLeftMenuIn is false. It handles four of
     * the menu names and ignores the rest.
     */
    @Override
    public void onAdd(String menu_name) {
        //离线登录时只开放商品、供应商、客户查询
        if (ApplicationContext.isOfflineLogin && !"商品查询".equals(menu_name)
                && !"供应商查询".equals(menu_name) && !"客户查询".equals(menu_name)) {
            // Applies the same offline rule as onItemClick, written as a chain of name checks
            // instead of a switch.
            Utils.showMessageDialog(getActivity(), "温馨提示", "离线模式下此功能不能使用");
            return;
        }
        if (menu_name.equalsIgnoreCase("供应商查询")) {
            if (noOpenGrant("F005", "您没有查看供应商查询权限"))
                return;
            QuerySupcustFrag querySupcustFrag = new QuerySupcustFrag();
            querySupcustFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
            mBaseFragmentListener.add(querySupcustFrag);
        } else if (menu_name.equalsIgnoreCase("客户查询")) {
            if (noOpenGrant("F006", "您没有查看客户查询权限"))
                return;
            QuerySupcustClientFrag querySupcustClientFrag = new QuerySupcustClientFrag();
            querySupcustClientFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
            mBaseFragmentListener.add(querySupcustClientFrag);
        } else if (menu_name.equalsIgnoreCase("要货汇总")) {
            if (noOpenGrant("F008", "您没有查看要货汇总权限"))
                return;
            YhSummaryFragment yhs = YhSummaryFragment.newInstance(0);
            yhs.setBaseFragmentListener(mBaseFragmentListener);
            mBaseFragmentListener.add(yhs);
        } else if (menu_name.equalsIgnoreCase("库存查询")) {
            // This denial message differs from the one in onItemClick, although both check the
            // same code F012.
            if (noOpenGrant("F012", "您没有查看商品库存权限"))
                return;
            QueryStockFrag queryStockFrag = new QueryStockFrag();
            queryStockFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
            mBaseFragmentListener.add(queryStockFrag);
        }
    }

}
