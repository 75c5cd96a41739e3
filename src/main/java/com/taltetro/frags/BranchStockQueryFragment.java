/*
 * Shows a searchable, paged list of branch stock rows, fetching each page through
 * GeneralQuery.branchStockQuery. The search key action, the query button and onRefresh set
 * currentPageIndex back to 1 before calling query(), and onLoadMore moves it forward. query()
 * reads the page index and the input text, so both must be set before it runs. A first-page result
 * replaces the shared datas list, later pages are appended to it, and the adapter is then told to
 * redraw.
 */
package com.taltetro.frags;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.taltetro.adapter.BranchStockListViewAdapter;
import com.taltetro.data.BranchStock;
import com.taltetro.mobilepos.R;
import com.taltetro.util.DateUtil;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.GeneralQuery;
import com.taltetro.util.SweetProgressDialog;
import com.taltetro.view.BaseFragment;
import com.taltetro.view.XListView;

import java.util.ArrayList;

public class BranchStockQueryFragment extends BaseFragment implements XListView.IXListViewListener {
    /**
     * Page number, starting at 1, sent with each request; a failed load that the user cancels
     * steps it back.
     */
    private int currentPageIndex = 1;
    private ArrayList<BranchStock> datas = new ArrayList<>();
    private BranchStockListViewAdapter adapter;//适配器
    private EditText theInputEditText;
    private XListView theDetailListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View theView = inflater.inflate(R.layout.fragment_branch_stock_query, container, false);
        ImageButton theImageButton = (ImageButton) theView.findViewById(R.id.theBackImageButton);
        theDetailListView = (XListView) theView.findViewById(R.id.theDetailListView);
        theInputEditText = (EditText) theView.findViewById(R.id.theInputEditText);
        ImageButton theQueryButton = (ImageButton) theView.findViewById(R.id.theQueryButton);
        theInputEditText.setOnEditorActionListener((view, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                currentPageIndex = 1;
                query();
            }
            return false;
        });
        theImageButton.setOnClickListener(v -> {
            ExtFunc.hideKeyboard(getView());
            mBaseFragmentListener.remove(this);
        });
        theQueryButton.setOnClickListener(v -> {currentPageIndex = 1;query();});
        theDetailListView.setXListViewListener(this);
        theDetailListView.setPullRefreshEnable(false);
        adapter = new BranchStockListViewAdapter(getActivity(),datas);
        theDetailListView.setAdapter(adapter);

        query();

        return theView;
    }

    @Override
    public void onRefresh() {
        currentPageIndex = 1;
        query();
    }

    @Override
    public void onLoadMore() {
        // Moves to the next page before querying. If that page fails and the user cancels, the
        // error dialog steps the index back: page 3 failing leaves it at 2, so the next load-more
        // asks for page 3 again.
        currentPageIndex++;
        query();
    }

    private void query (){
        // Only a first-page load shows the progress dialog; for later pages pDialog stays null and
        // the callback skips dismissing it.
        final SweetAlertDialog pDialog = currentPageIndex == 1 ? new SweetProgressDialog().show(getActivity(),"请稍候") : null;

        String queyrKey = theInputEditText.getText().toString();
        // An empty search box is sent as "%" rather than as an empty key.
        GeneralQuery.branchStockQuery(getActivity(),new Handler(),currentPageIndex,TextUtils.isEmpty(queyrKey) ? "%"  : queyrKey, (isSuccess, stockList, errorMessage) -> {
            if (pDialog != null) {
                pDialog.dismiss();
            }
            if (!isSuccess) {
                // A fragment that is no longer attached has no activity to host the error dialog,
                // so the failure is dropped.
                if (getActivity() == null) return;
                new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("库存查询失败")
                        .setContentText(errorMessage)
                        .setCancelText("取消")
                        .setCancelClickListener(sweetAlertDialog -> {sweetAlertDialog.dismiss();if (currentPageIndex > 1) currentPageIndex--;})
                        .setConfirmText("重试")
                        .setConfirmClickListener(sweetAlertDialog -> {sweetAlertDialog.dismiss();query();})
                        .show();
            } else {
                // A page shorter than 20 rows is treated as the last one and load-more is turned
                // off. For example, 7 rows turns it off, while exactly 20 rows leaves it on.
                if (stockList.size() < 20) {
                    theDetailListView.setPullLoadEnable(false);
                } else {
                    theDetailListView.setPullLoadEnable(true);
                }

                theDetailListView.setRefreshTime(DateUtil.getTodayTime());

                // Page 1 replaces the list for a new search or refresh; later pages are added
                // after what is already shown.
                if (currentPageIndex == 1) datas.clear();
                datas.addAll(stockList);
                adapter.notifyDataSetChanged();
            }
        });

    }
}
