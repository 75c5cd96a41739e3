/*
 * Screen for looking up a member, by typed text, camera scan, hardware scanner, NFC or RF card,
 * and showing that member's details as key/value rows. Every entry path ends in queryMemberInfo,
 * which clears the current member and runs GeneralQuery.memberQuery behind a progress indicator.
 * It keeps a single match directly and opens a picker dialog for any other result. mMemberInfo is
 * the shared state: mapMemberInfoIntoPair rebuilds the row list from it and the adapter is then
 * notified to redraw. NFC is registered when the view is created and unregistered on destroy,
 * while card reading and NFC dispatch run only between onResume and onPause.
 */
package com.taltetro.frags.MemberManage;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.taltetro.adapter.KeyValueDisplayListViewAdapter;
import com.taltetro.commom.ProductFunction;
import com.taltetro.data.MemberInfo;
import com.taltetro.event.PlayerEvent;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.R;
import com.taltetro.posnfc.NfcCardControl;
import com.taltetro.rfcard.RFCardReadService;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.GeneralQuery;
import com.taltetro.util.widget.ProgressFragmentUtils;
import com.taltetro.view.BaseFragment;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class MemberPointToValueFragment extends BaseFragment {

    private Activity mActivity;
    /**
     * Kept as a field so an earlier picker can be dismissed before a new one is shown.
     */
    MemberListDialogFragment memberListDialogFragment;
    private ImageButton theBackImageButton;
    private ListView theDetailListView;
    private EditText theMemberInputEditText,theCostPointEditText,theValueEditText;
    private ImageButton theScanButton;
    private Button theConfirmButton;
    private TextView theReadCardButton;

    // data
    private MemberInfo mMemberInfo;
    /**
     * The same list instance is handed to the adapter, so it is cleared and refilled in place
     * rather than replaced.
     */
    private ArrayList<Pair<String, String>> mMemberItems;
    private KeyValueDisplayListViewAdapter mKeyValueDisplayListViewAdapter;
    /**
     * Stays null when the NFC service is closed or no instance is returned; every use checks for
     * null first.
     */
    private NfcCardControl nfcCardControl;

    public static MemberPointToValueFragment newInstance() {
        MemberPointToValueFragment fragment = new MemberPointToValueFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public MemberPointToValueFragment() {
        // Allocated here so mapMemberInfoIntoPair, first called from setupControl, always has a
        // list to clear.
        mMemberItems = new ArrayList<Pair<String, String>>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_member_point_to_value, container, false);
        mActivity = getActivity();

        // initial nfcService
        if (!ProductFunction.isColseNfcService()) {
            nfcCardControl = NfcCardControl.getInstanceNcfService(mActivity);
            if (nfcCardControl != null) {
                // On success the card id fills the input, the caret moves to its end, and the id
                // is queried in embed mode so the field is not re-read; on failure the error is
                // toasted.
                nfcCardControl.registerNfc(new NfcCardControl.ReceiveListener() {
                    @Override
                    public void onReceive(boolean success, String cardId, String errorMsg) {
                        if (success) {
                            theMemberInputEditText.setText(cardId);
                            theMemberInputEditText.setSelection(cardId.length());
                            queryMemberInfo(cardId, true);
                        } else {
                            toastMessage(errorMsg);
                        }
                    }
                });
            }
        }

        // findViewById
        theBackImageButton = (ImageButton) rootView.findViewById(R.id.theBackImageButton);
        theDetailListView = (ListView) rootView.findViewById(R.id.theDetailListView);
        theMemberInputEditText = (EditText) rootView.findViewById(R.id.theMemberInputEditText);
        theCostPointEditText = (EditText) rootView.findViewById(R.id.theCostPointEditText);
        theValueEditText = (EditText) rootView.findViewById(R.id.theValueEditText);
        theScanButton = (ImageButton) rootView.findViewById(R.id.theScanButton);
        theConfirmButton = (Button) rootView.findViewById(R.id.theConfirmButton);
        // X990 devices get a manual read button, and startReadCard returns early on them, so this
        // button is their only RF read path.
        if (ProductFunction.isX990()) {
            theReadCardButton = (TextView) rootView.findViewById(R.id.theReadCardButton);
            theReadCardButton.setVisibility(View.VISIBLE);
            theReadCardButton.setOnClickListener(view -> {RFCardReadService.shareInstance(mBaseFragmentListener.getBaseActivity()).startRedCardX990();});
        }
        // Must run after every view is looked up, because it attaches listeners to them.
        setupControl();
        // In hardware-scanner mode the camera button is hidden; scanned codes arrive through
        // scannerResult instead.
        if(ApplicationContext.isCloseCarmenAndOpenScanner()){
            theScanButton.setVisibility(View.GONE);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!ProductFunction.isColseNfcService()) {
            if (nfcCardControl != null) {
                // Foreground dispatch is enabled only while the fragment is resumed and disabled
                // again in onPause.
                nfcCardControl.enableForegroundDispatch();
            }
        }
        startReadCard();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!ProductFunction.isColseNfcService()) {
            if (nfcCardControl != null) {
                nfcCardControl.disableForegroundDispatch();
            }
        }
        // Called on every pause, including on X990 where startReadCard started nothing.
        RFCardReadService.shareInstance(mBaseFragmentListener.getBaseActivity()).stopReadCard();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!ProductFunction.isColseNfcService()) {
            if (nfcCardControl != null) {
                nfcCardControl.unregisterNfc();
            }
        }
    }

    // user method
    private void setupControl() {
        theBackImageButton.setOnClickListener(v -> {
            ExtFunc.hideKeyboard(getView());
            mBaseFragmentListener.remove(MemberPointToValueFragment.this);
        });

        theScanButton.setOnClickListener(v -> {
            showScanFragment();
        });

        theMemberInputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action triggers a lookup; returning false lets the editor's
                // default handling continue.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    queryMemberInfo();
                }
                return false;
            }
        });
        if (theDetailListView != null) {
            mapMemberInfoIntoPair();
            // Built from an empty list at first, because no member has been queried yet.
            mKeyValueDisplayListViewAdapter = new KeyValueDisplayListViewAdapter(getActivity(), mMemberItems);
            mKeyValueDisplayListViewAdapter.setRowHeight(40);
            theDetailListView.setAdapter(mKeyValueDisplayListViewAdapter);
        }

        theConfirmButton.setOnClickListener(v->{
            // Checks run in order (member loaded, cost points entered, value entered), and the
            // first one that fails shows an alert and stops; TextUtils.isEmpty only tests length,
            // so whitespace passes.
            if(this.mMemberInfo==null){
                alertShow("您还没有查询会员信息");
                return;
            }
            if(TextUtils.isEmpty(theCostPointEditText.getText().toString())){
                alertShow("请输入使用积分");
                return;
            }
            if(TextUtils.isEmpty(theValueEditText.getText().toString())){
                alertShow("请输入换取储值");
                return;
            }

        });
    }

    private void queryMemberInfo() {
        // Empty text with isEmbed false makes the two-argument form read the input field instead.
        queryMemberInfo("", false);
    }

    private void queryMemberInfo(String inputText, boolean isEmbed) {

        // isEmbed true means the text came from a card or scan and is used as given; it is also
        // passed on to memberQuery.
        if (!isEmbed) {
            inputText = theMemberInputEditText.getText().toString();
        }

        if (TextUtils.isEmpty(inputText)) {
            alertShow("请输入查询条件");
            return;
        }

        // Cleared before querying, so a failed lookup leaves no stale member and the failure
        // path's remapping empties the rows.
        mMemberInfo = null;

        // start a progress bar fragment
        ProgressFragmentUtils.show(mActivity, "请稍后...");
        GeneralQuery.memberQuery(getActivity(), new Handler(), inputText, isEmbed,
                (status, responseParam) -> {
                    ProgressFragmentUtils.dismiss();
                    if (!status) {
                        String error = "获取会员信息失败\n" + responseParam;
                        alertShow(error);
                    }else {
                        // Posted on every successful response, before the number of matches is
                        // checked.
                        EventBus.getDefault().post(new PlayerEvent(true));
                        ArrayList<MemberInfo> memberInfos = (ArrayList<MemberInfo>) responseParam;
                        // Exactly one match is selected directly; null, zero or several matches
                        // open the picker, and the early return leaves the rows empty until a pick
                        // is made. For example, 3 matches show a 3-row picker.
                        if (memberInfos != null && memberInfos.size() == 1) {
                            mMemberInfo = memberInfos.get(0);
                        } else {
                            showItemColorSizesFragment(memberInfos);
                            return;
                        }
                    }

                    mapMemberInfoIntoPair();
                    mKeyValueDisplayListViewAdapter.notifyDataSetChanged();
                }
        );
    }

    private void showItemColorSizesFragment(ArrayList<MemberInfo> memberInfos) {
        // Dismisses any previous picker so only one is open at a time.
        if (memberListDialogFragment != null) {
            memberListDialogFragment.dismiss();
        }
        memberListDialogFragment = MemberListDialogFragment.newInstance(memberInfos, new MemberListDialogFragment.ActionBlock() {
            @Override
            public void onSelectedSaleFlow(MemberInfo memberInfo) {
                // The picked member replaces mMemberInfo and the rows are rebuilt exactly as for a
                // single match.
                mMemberInfo = memberInfo;
                mapMemberInfoIntoPair();
                mKeyValueDisplayListViewAdapter.notifyDataSetChanged();
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {

            }
        });
        memberListDialogFragment.show(getFragmentManager(),null);
    }

    private void mapMemberInfoIntoPair() {
        // Always cleared first, so a null member yields an empty list and the display goes blank.
        mMemberItems.clear();
        if (mMemberInfo != null) {
            // 卡号
            mMemberItems.add(new Pair("卡号", ExtFunc.flatStrCenter2Start(mMemberInfo.card_id)));
            // 姓名
            mMemberItems.add(new Pair("姓名", ExtFunc.flatStrCenter2Start1(mMemberInfo.vip_name)));
            // 类型
            mMemberItems.add(new Pair("类型", mMemberInfo.card_type));
            // 状态
            mMemberItems.add(new Pair("状态", mMemberInfo.card_status));

            // Blank row separating the identity rows from the account rows.
            mMemberItems.add(new Pair("", ""));

            // Point rows appear only when acc_flag is "0" and the balance row only when
            // saving_flag is "1"; for example, flags "0" and "1" give 4 identity rows, the
            // separator, 2 point rows and 1 balance row, 8 in all.
            if (mMemberInfo.acc_flag.equalsIgnoreCase("0")) {
                // 当前积分
                mMemberItems.add(new Pair("当前积分", ExtFunc.formatDoubleValue(mMemberInfo.vip_accnum)));
                // 累计积分
                mMemberItems.add(new Pair("累计积分", ExtFunc.formatDoubleValue(mMemberInfo.tot_accnum)));
            }

            if (mMemberInfo.saving_flag.equalsIgnoreCase("1")) {
                // 当前余额
                mMemberItems.add(new Pair("当前余额", ExtFunc.formatDoubleValue(mMemberInfo.residual_amt)));
            }
        }
    }

    private void showScanFragment() {
        ExtFunc.hideKeyboard(getView());
        // Opened on top of this fragment; its completion block fills the input and runs an
        // embedded query just like a card read.
        MemberScanFragment memberScanFragment = new MemberScanFragment();
        memberScanFragment.setCompleteBlock(code -> {
            theMemberInputEditText.setText(code);
            int length = code.length();
            // The caret is capped at 18: a 25-character code puts it at 18, a 10-character code at
            // 10.
            int selection = length <= 18 ? length : 18;
            theMemberInputEditText.setSelection(selection);
            queryMemberInfo(code, true);
        });
        // The listener is set before the add so the scan fragment can reach the host activity.
        memberScanFragment.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(memberScanFragment);
    }

    private void startReadCard() {
        // X990 devices skip automatic reading because they read through the manual button created
        // in onCreateView.
        if (ProductFunction.isX990()) {
            return;
        }

        RFCardReadService.shareInstance(mBaseFragmentListener.getBaseActivity()).startReadCard((status, cardID, error) -> {
            if (status) {
                theMemberInputEditText.setText(cardID);
                theMemberInputEditText.setSelection(cardID.length());
                queryMemberInfo(cardID, true);
            } else {
                // Read errors are toasted rather than shown as alerts, so they do not block input.
                Toast.makeText(mActivity, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void scannerResult(String barCode) {
        // Ignores null codes and codes that arrive before the view exists, when the input field is
        // still null.
        if (barCode != null && theMemberInputEditText != null) {
            theMemberInputEditText.setText(barCode);
            int length = barCode.length();
            int selection = length <= 18 ? length : 18;
            theMemberInputEditText.setSelection(selection);
            queryMemberInfo(barCode, true);
        }
    }
}
