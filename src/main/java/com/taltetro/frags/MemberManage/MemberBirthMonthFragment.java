/*
 * Lists members whose birthday falls in a chosen month, one page at a time, in an XListView that
 * shows the memberInfos list. The month spinner starts on the current month. Choosing a month
 * resets paging to page 1 and runs a query, while load-more moves on to the next page. query
 * passes the month and page to GeneralQuery.queryMemberBirthDate. Page 1 results replace the list
 * and later pages are appended; a failure shows a dialog with cancel and retry choices.
 */
package com.taltetro.frags.MemberManage;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.fragment.app.FragmentActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.taltetro.adapter.MemberManageBirthdayListViewAdapter;
import com.taltetro.data.MemberInfo;
import com.taltetro.mobilepos.R;
import com.taltetro.util.DateUtil;
import com.taltetro.util.GeneralQuery;
import com.taltetro.view.BaseFragment;
import com.taltetro.view.XListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class MemberBirthMonthFragment extends BaseFragment implements XListView.IXListViewListener {

    private XListView listViewDetail;
    /**
     * Zero-based month, as returned by Calendar.MONTH and used as the spinner position; query adds
     * 1 before sending it.
     */
    private int currentMonthIndex;
    /**
     * One-based page number sent with each query; onLoadMore raises it before querying.
     */
    private int currentPageIndex = 1;
    private MemberManageBirthdayListViewAdapter adapter;
    private ArrayList<MemberInfo> memberInfos = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_member_birth_month, container, false);

        // The back button asks the host's fragment listener to remove this fragment.
        view.findViewById(R.id.theBackImageButton).setOnClickListener(v -> mBaseFragmentListener.remove(this));

        Spinner spinnerMonths = (Spinner) view.findViewById(R.id.spinnerMonths);
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(new Date());
        currentMonthIndex = calendar.get(Calendar.MONTH);
        spinnerMonths.setSelection(currentMonthIndex);
        spinnerMonths.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                currentMonthIndex = position;
                // Stops any running load-more or refresh indicator before restarting from page 1
                // for the new month.
                listViewDetail.stopLoadMore();
                listViewDetail.stopRefresh();
                currentPageIndex = 1;
                query();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        listViewDetail = (XListView) view.findViewById(R.id.listViewDetail);
        adapter = new MemberManageBirthdayListViewAdapter(getActivity(), memberInfos);
        listViewDetail.setAdapter(adapter);
        listViewDetail.setXListViewListener(this);
        // Only load-more paging is offered; it is switched on or off after each successful query.
        listViewDetail.setPullRefreshEnable(false);

        return view;
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    @Override
    public void onRefresh() {

        currentPageIndex = 1;
        query();
    }

    @Override
    public void onLoadMore() {

        currentPageIndex++;
        query();
    }

    private void query() {

        GeneralQuery.queryMemberBirthDate(getActivity(), new Handler(), currentMonthIndex + 1, currentPageIndex, (success, memberInfoList, errMsg) -> {

            if (!success) {

                FragmentActivity activity = getActivity();
                if (activity != null) {

                    new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE).setTitleText("查询失败").setContentText(errMsg).setCancelText("取消").setCancelClickListener(sweetAlertDialog -> {

                        sweetAlertDialog.dismiss();
                        // Cancelling undoes the increment made by onLoadMore, so the next
                        // load-more asks for the same page again. Page 1 is never lowered.
                        if (currentPageIndex > 1) {

                            currentPageIndex--;
                        }
                    }).setConfirmText("重试").setConfirmClickListener(sweetAlertDialog -> {

                        sweetAlertDialog.dismiss();
                        // Retry repeats the request with the same month and page.
                        query();
                    }).show();
                }
            }
            else {

                // A page with fewer than five members is treated as the last one and turns
                // load-more off. Five or more leaves it on for another page.
                if (memberInfoList.size() < 5) {

                    listViewDetail.setPullLoadEnable(false);
                }
                else {

                    listViewDetail.setPullLoadEnable(true);
                }
                listViewDetail.setRefreshTime(DateUtil.getTodayTime());

                // A page 1 result, whether from a month change or a refresh, replaces the list;
                // later pages add to what is already shown.
                if (currentPageIndex == 1) {

                    memberInfos.clear();
                }

                memberInfos.addAll(memberInfoList);
                // Notifies the adapter, which was built with this same memberInfos list, that its
                // contents changed.
                adapter.notifyDataSetChanged();
            }
        });
    }
}
