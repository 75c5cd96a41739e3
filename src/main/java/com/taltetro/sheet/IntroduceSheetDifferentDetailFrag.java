/*
 * Shows the list of differing goods for a transaction number in a full-screen fragment with a back
 * button. `initData` reads the TRAN_NO_KEY and voucher_no arguments and shows a progress dialog.
 * It then runs the query on a background thread. The "IQ" type reads stored sheet details through
 * `DbDao`, and any other type asks `SheetCommonsModel` for the difference list. The result is
 * posted back through a main-looper handler to fill the adapter. Views are bound with ButterKnife
 * in `onCreateView` and released in `onDestroyView`.
 */
package com.taltetro.sheet;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.taltetro.dao.DbDao;
import com.taltetro.db.DbLog;
import com.taltetro.mobilepos.R;
import com.taltetro.sheet.adapter.SheetDifferentItemAdapter;
import com.taltetro.sheet.additem.SheetCommonsModel;
import com.taltetro.util.GCD;
import com.taltetro.util.widget.ProgressFragmentUtils;
import com.taltetro.view.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 不同商品弹框信息
 */
public class IntroduceSheetDifferentDetailFrag extends BaseFragment {
    @BindView(R.id.ib_back)
    ImageButton ibBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.fl_title)
    FrameLayout flTitle;
    @BindView(R.id.lv_different)
    ListView lvDifferent;
    Unbinder unbinder;
    private SheetDifferentItemAdapter differentItemAdapter;
    private String mTransNo;
    private String voucher_no;
    /**
     * Carries work from the background query back to the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.frag_instroduce_sheet_different_detail, container, false);
        unbinder = ButterKnife.bind(this, inflate);

        // The adapter must exist before `initData`, because the posted result fills it.
        differentItemAdapter = new SheetDifferentItemAdapter(getContext());
        lvDifferent.setAdapter(differentItemAdapter);
        initData();
        return inflate;
    }

    private void initData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey("TRAN_NO_KEY")
                    && arguments.containsKey("TRAN_NO_KEY")) {
                // `mTransNo` chooses the data source in the background query below, where it is
                // dereferenced.
                mTransNo = arguments.getString("TRAN_NO_KEY", "");
            }
            if (arguments.containsKey("voucher_no")) {
                voucher_no = arguments.getString("voucher_no", "");
            }
        }
        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        GCD.dispatch_async_in_thread(() -> {
            List mSheetDetail = new ArrayList<>();
            try {
                // The comparison ignores case, so "iq" also takes the stored-detail path.
                if (mTransNo.equalsIgnoreCase("IQ")) {
                    mSheetDetail = DbDao.queryPmSheetDetail(getContext(), mTransNo);
                } else {
                    mSheetDetail = SheetCommonsModel.shareInstance().getDifferentList(mTransNo, getContext());
                }
            } catch (Exception e) {
                // After an exception, the dialog is dismissed, the message is shown and logged,
                // and execution continues. The post below then still runs and shows an empty list.
                handler.post(() -> {
                    ProgressFragmentUtils.dismiss();
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    DbLog.writeLog("IntroduceSheetDifferentDetailFrag", "getDifferentList", e.getLocalizedMessage());
                });
            }

            // The lambda can only capture an effectively final variable, hence this copy.
            List finalMSheetDetail = mSheetDetail;
            handler.post(() -> {
                ProgressFragmentUtils.dismiss();
                differentItemAdapter.setDatas(finalMSheetDetail);
                differentItemAdapter.notifyDataSetChanged();
            });
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the views bound in `onCreateView`.
        unbinder.unbind();
    }

    @OnClick(R.id.ib_back)
    public void onViewClicked() {
        mBaseFragmentListener.remove(this);
    }
}
