/*
 * Shows the member-management menu as a list of navigation entries and opens the matching screen
 * when one is tapped. setupControl, called from onCreateView once the views are found, builds the
 * entry list, gated by ProductFunction feature and product checks, and hands it to the adapter.
 * The click handler looks up the tapped entry by position and dispatches on its ID, checking an
 * access grant first for some entries. Each attach method creates a child fragment, points its
 * listener at the base activity and pushes it through mBaseFragmentListener. The window's
 * soft-input mode is set to resize while the view is created and set back to pan in onStop.
 */
package com.taltetro.frags.MemberManage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.taltetro.adapter.MemberManageNavListViewAdapter;
import com.taltetro.commom.ProductFunction;
import com.taltetro.dao.DatabaseManager;
import com.taltetro.dao.DbDao;
import com.taltetro.data.NavigationItem;
import com.taltetro.mobilepos.MainPageActivity;
import com.taltetro.mobilepos.R;
import com.taltetro.util.BillNoUtil;
import com.taltetro.view.BaseFragment;

import java.util.ArrayList;

public class MemberManageFragment extends BaseFragment
{
    private ImageButton theBackImageButton;
    private ListView theNavListView;

    /**
     * Shared by the adapter and the click handler, so a list position maps to the same
     * NavigationItem on screen and in the handler; entries must only be added before setAdapter.
     */
    private ArrayList<NavigationItem> mNavigationItems = new ArrayList<>();
    private MemberManageNavListViewAdapter mNavAdapter;

    public MemberManageFragment()
    {
    }

    /**
     * IDs stored in each NavigationItem; dispatch goes by ID, not position, so optional entries
     * can be skipped without shifting the others, and the values need not be contiguous (2 is
     * unused).
     */
    private class Constant
    {
        public static final int kMemberQuery = 0;
        public static final int kMemberRecharge = 1;
        public static final int kPointManage = 3;
        public static final int kPointGift = 4;
        public static final int kPointToValue = 5;
        public static final int kTransQuery = 6;
        public static final int kMemberMaintain = 7;
        static final int kMemberBirthMonth = 8;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View thePageView = null;

        // Set here and switched to ADJUST_PAN in onStop, so the resize mode only applies while
        // this screen is showing.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        thePageView = inflater.inflate(R.layout.fragment_member_manage, container, false);
        theBackImageButton = thePageView.findViewById(R.id.theBackImageButton);
        theNavListView = thePageView.findViewById(R.id.theNavListView);

        setupControl();

        return thePageView;
    }

    @Override
    public void onStop()
    {
        super.onStop();
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    private void setupControl()
    {
        if (theBackImageButton != null)
        {
            theBackImageButton.setOnClickListener((View view) ->
            {
                // Assumes the host activity is MainPageActivity; under any other activity this
                // cast throws ClassCastException.
                MainPageActivity mainPageActivity = (MainPageActivity) getActivity();
                mainPageActivity.attachMainPageFragment();
            });
        }

        if (theNavListView != null)
        {
            mNavigationItems.add(new NavigationItem(Constant.kMemberQuery, "会员查询", R.mipmap.ic_member_query));
            mNavigationItems.add(new NavigationItem(Constant.kMemberRecharge, "会员充值", R.mipmap.ic_member_recharge));
            mNavigationItems.add(new NavigationItem(Constant.kPointManage, "积分充减", R.mipmap.ic_point_edit));
            // Optional entries are appended only when their feature check passes, so the list
            // length and positions vary by configuration; e.g. with the gift feature off, the
            // transaction-query entry moves from position 4 to 3.
            if (ProductFunction.isPointExchangeGiftEnable())
                mNavigationItems.add(new NavigationItem(Constant.kPointGift, "积分兑换", R.mipmap.ic_gift_change));
            mNavigationItems.add(new NavigationItem(Constant.kTransQuery, "消费查询", R.mipmap.ic_member_cost_query));
            if (ProductFunction.isMemberMaintainEnable())
                mNavigationItems.add(new NavigationItem(Constant.kMemberMaintain, "会员维护", R.mipmap.ic_member_maintenance));
            // The birthday-query entry is added only for these three product codes.
            if (ProductFunction.isProduct("1") || ProductFunction.isProduct("13") || ProductFunction.isProduct("28"))
                mNavigationItems.add(new NavigationItem(Constant.kMemberBirthMonth, "会员生日信息查询", R.mipmap.ic_member_query));

            mNavAdapter = new MemberManageNavListViewAdapter(getActivity(), mNavigationItems);
            theNavListView.setAdapter(mNavAdapter);
            theNavListView.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) ->
            {
                NavigationItem theNavigationItem = mNavigationItems.get(position);

                // Cases that call noOpenGrant return early when it reports true, so the screen is
                // not opened; the remaining cases open with no grant check.
                switch(theNavigationItem.getID())
                {
                    case Constant.kMemberQuery:
                        if (noOpenGrant("C001", "当前账号没有会员查询权限！"))
                            return;
                        attachMemberQueryFragment();
                        break;
                    case Constant.kMemberRecharge:
                        if (noOpenGrant("C002", "当前账号没有会员充值权限！"))
                            return;
                        attachMemberRechargeFragment();
                        break;
                    case Constant.kPointManage:
                        if (noOpenGrant("C003", "当前账号没有积分充减权限！"))
                            return;
                        attachMemberPointRewardFragment();
                        break;
                    case Constant.kPointToValue:
                        attachMemberPointToValueFragment();
                        break;
                    case Constant.kPointGift:
                        if (noOpenGrant("C004", "当前账号没有积分兑换权限！"))
                            return;
                        attachMemberPointGiftFragment();
                        break;
                    case Constant.kTransQuery:
                        attachMemberConsumeQueryFrag();
                        break;
                    case Constant.kMemberMaintain:
                        attachMemberMaintenanceFrag();
                        break;
                    case  Constant.kMemberBirthMonth:
                            attachMemberBirthMonth();

                        break;
                    default:
                }
            });
        }
    }

    /**
     * Blocks recharge while the current bill has pay-flow records; otherwise it wipes the
     * in-progress sale state before opening the recharge screen.
     */
    private void attachMemberRechargeFragment()
    {
        // Pay flows are looked up by the current bill number; any record at all, even one, makes
        // the recharge refuse and only shows the error dialog.
        if (DatabaseManager.getPayFlows(BillNoUtil.getCurrentBillNo()).size() > 0)
        {
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
            sweetAlertDialog.setTitleText("存在未提交的付款记录不能充值")
                    .setContentText("请完成当前销售后再进行充值")
                    .setConfirmText("确定")
                    .show();
        }
        else
        {
            // Removes the stored current member and clears sale and pay flows, so the recharge
            // starts with no member or bill data from an earlier sale.
            DbDao.delete("current_use_member");
            DatabaseManager.clearSaleFlow();
            DatabaseManager.clearPayFlow();
            MemberRechargeFragment memberRechargeFragment = MemberRechargeFragment.newInstance();
            // Every attach method follows this order: set the new fragment's listener to the base
            // activity, then add it, so the child can push or pop fragments itself.
            memberRechargeFragment.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
            mBaseFragmentListener.add(memberRechargeFragment);
        }
    }

    private void attachMemberQueryFragment()
    {
        MemberQueryFragment memberQueryFragment = MemberQueryFragment.getInstance(false);
        memberQueryFragment.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(memberQueryFragment);
    }

    private void attachMemberPointRewardFragment()
    {
        MemberPointEditFragment memberPointEditFragment = MemberPointEditFragment.newInstance();
        memberPointEditFragment.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(memberPointEditFragment);
    }

    private void attachMemberPointToValueFragment()
    {
        MemberPointToValueFragment memberPointToValueFragment = MemberPointToValueFragment.newInstance();
        memberPointToValueFragment.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(memberPointToValueFragment);
    }

    private void attachMemberPointGiftFragment()
    {
        MemberPointGiftFragment memberPointGiftFragment = MemberPointGiftFragment.newInstance();
        memberPointGiftFragment.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(memberPointGiftFragment);
    }

    private void attachMemberConsumeQueryFrag()
    {
        QueryMemberConsumeFrag queryMemberConsumeFrag = new QueryMemberConsumeFrag();
        queryMemberConsumeFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(queryMemberConsumeFrag);
    }

    private void attachMemberMaintenanceFrag()
    {
        MemberMaintenanceFrag maintenanceFrag = new MemberMaintenanceFrag();
        maintenanceFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(maintenanceFrag);
    }

    /**
     * Creates the fragment with its constructor rather than a factory method, like the
     * consume-query and maintenance screens.
     */
    private void attachMemberBirthMonth() {
        MemberBirthMonthFragment memberBirthMonthFragment = new MemberBirthMonthFragment();
        memberBirthMonthFragment.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(memberBirthMonthFragment);
    }

}
