/*
 * Lets the user look up presell records by a typed or scanned number and lists the results. Input
 * can come from the text field (the search key or the query button), from ScanCodeFragment's
 * completion block, or from scannerResult, and every path ends in query. query shows a blocking
 * progress dialog and calls GeneralQuery.presellQuery. Its callback then either shows the error
 * text or refills the shared models list that the adapter displays. onCreateView looks up the
 * views and caches the activity before setupControl wires the listeners, so no handler runs before
 * these fields are set.
 */
package com.taltetro.frags;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.taltetro.adapter.PresellQueryListViewAdapter;
import com.taltetro.data.PresellQueryModel;
import com.taltetro.event.PlayerEvent;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.MainPageActivity;
import com.taltetro.mobilepos.R;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.GeneralQuery;
import com.taltetro.view.BaseFragment;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class PresellQueryFragment extends BaseFragment {
    private ImageButton theBackImageButton;
    private EditText theInputEditText;
    private ImageButton theScanButton;
    private ImageButton theQueryButton;
    private ListView theDetailListView;

    /**
     * Same list instance handed to the adapter in setupControl; query refills it in place, so the
     * adapter sees new rows without being recreated.
     */
    private ArrayList<PresellQueryModel> models = new ArrayList<>();
    private PresellQueryListViewAdapter mPresellQueryListViewAdapter;
    /**
     * Cached in onCreateView and used as the context for every dialog and for the presell query.
     */
    private Activity mActivity;

    public PresellQueryFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View fragmentView = inflater.inflate(
                R.layout.fragment_presell_query, container, false);

        mActivity = getActivity();
        theBackImageButton = (ImageButton)fragmentView.findViewById(R.id.theBackImageButton);
        theDetailListView = (ListView) fragmentView.findViewById(R.id.theDetailListView);
        theInputEditText = (EditText) fragmentView.findViewById(R.id.theInputEditText);
        theScanButton = (ImageButton) fragmentView.findViewById(R.id.theScanButton);
        theQueryButton = (ImageButton)fragmentView.findViewById(R.id.theQueryButton);

        // Must run after the findViewById calls above, since the listeners and adapter it sets up
        // dereference these fields.
        setupControl();

        // When this flag is set the on-screen scan button is hidden; barcodes can still reach the
        // field through scannerResult.
        if (ApplicationContext.isCloseCarmenAndOpenScanner()) {
            theScanButton.setVisibility(View.GONE);
        }

        return fragmentView;
    }

    private void setupControl(){
        theBackImageButton.setOnClickListener(v -> {
            // The host activity is cast to MainPageActivity, so this fragment must be hosted by
            // one.
            ExtFunc.hideKeyboard(getView());
            ((MainPageActivity) getActivity())
                    .attachMainPageFragment();
        });

        theScanButton.setOnClickListener(v -> {
            ExtFunc.hideKeyboard(getView());
            showScanFragment();
        });
        theInputEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                query();
            }
            // Returning false leaves the editor's default action handling in place.
            return false;
        });

        theQueryButton.setOnClickListener(v -> {
            // Only a fully empty field is rejected here; query repeats the same check for the
            // other entry paths.
            if(TextUtils.isEmpty(theInputEditText.getText().toString())){
                new SweetAlertDialog(mActivity, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("请输入查询内容")
                        .setConfirmText("确定")
                        .show();
                return;
            }

            query();
        });

        if(theDetailListView!=null){
            mPresellQueryListViewAdapter = new PresellQueryListViewAdapter(mActivity, models);
            theDetailListView.setAdapter(mPresellQueryListViewAdapter);
        }
    }

    //显示Fragment
    private void showScanFragment()
    {
        ScanCodeFragment scanCodeFragment = new ScanCodeFragment();
        scanCodeFragment.setCompleteBlock(v -> {
            theInputEditText.setText(v);
            // Puts the cursor at the end of the text but never past index 18: a 12-character code
            // gives 12, a 25-character code gives 18.
            theInputEditText.setSelection(v.length()<=18?v.length():18);
            query();
        });
        scanCodeFragment.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        // ScanCodeFragment is given the base activity as its listener and pushed through
        // mBaseFragmentListener; the completion block above runs query on the scanned text.
        mBaseFragmentListener.add(scanCodeFragment);
    }

    private void query(){
        String queryCdnm = theInputEditText.getText().toString();
        if(TextUtils.isEmpty(queryCdnm)){
            new SweetAlertDialog(mActivity, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("请输入查询内容")
                    .setConfirmText("确定")
                    .show();
            return;
        }

        // A non-cancelable progress dialog keeps the user from starting another query until the
        // callback dismisses it.
        SweetAlertDialog pDialog = new SweetAlertDialog(mActivity, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("请稍候");
        pDialog.setCancelable(false);
        pDialog.show();
        // The Handler is bound to the calling thread's Looper; the callback treats object as an
        // error String when result is false and as an ArrayList of PresellQueryModel when it is
        // true.
        GeneralQuery.presellQuery(mActivity, new Handler(), queryCdnm, (result, object) -> {
            pDialog.dismiss();
            if (!result) {
                String msg = (String)object;
                // Long error texts are cut to their first 384 characters, so a 500-character
                // message shows characters 0 to 383.
                if(msg.length() > 384){
                    msg = msg.substring(0, 384);
                }
                new SweetAlertDialog(mActivity, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("查询失败")
                        .setContentText(msg)
                        .setConfirmText("确定")
                        .show();
            } else {
                // Clearing and refilling the list the adapter already holds, then notifying it,
                // updates the rows; the old rows are gone even when the new result is empty.
                models.clear();
                models.addAll((ArrayList<PresellQueryModel>) object);
                mPresellQueryListViewAdapter.notifyDataSetChanged();

                if(models.size()==0){
                    new SweetAlertDialog(mActivity, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("查询无数据")
                            .setContentText("请确认单号输入是否正确")
                            .setConfirmText("确定")
                            .show();
                }else{
                    // Posted on the default EventBus only when at least one row came back.
                    EventBus.getDefault().post(new PlayerEvent(true));
                }
            }
        });
    }

    @Override
    public void scannerResult(String barcode) {
        // Both checks are needed: the field is null until onCreateView has run, and a null barcode
        // is ignored.
        if(barcode!=null && theInputEditText!=null){
            theInputEditText.setText(barcode);
            theInputEditText.setSelection(barcode.length()<=18?barcode.length():18);
            query();
        }
    }
}
