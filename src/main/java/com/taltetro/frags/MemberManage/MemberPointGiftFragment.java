/*
 * Looks up a member and exchanges their points for gifts. The member is found from typed input,
 * NFC, the RF card reader, the camera scan screen or a hardware scanner. The lookup shows the
 * member's details and loads the gift list, and each change of selection recomputes the quantity
 * and point totals. Confirming posts the checked gifts as one pipe-delimited request; on success a
 * receipt is printed and the member is queried again. The queries share mMemberInfo and vipGoods:
 * each lookup clears both before refilling them, and the gift query and the confirm button depend
 * on mMemberInfo being set.
 */
package com.taltetro.frags.MemberManage;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Pair;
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

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.taltetro.adapter.KeyValueDisplayListViewAdapter;
import com.taltetro.adapter.MemberManageGiftListViewAdapter;
import com.taltetro.commom.ProductFunction;
import com.taltetro.commom.Utils;
import com.taltetro.dao.DbDao;
import com.taltetro.data.MemberInfo;
import com.taltetro.data.MemberPointExchangeGiftsRequest;
import com.taltetro.data.VipGood;
import com.taltetro.event.PlayerEvent;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.R;
import com.taltetro.posnfc.NfcCardControl;
import com.taltetro.printer.PrinterUtils;
import com.taltetro.rfcard.RFCardReadService;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.GeneralQuery;
import com.taltetro.util.SweetProgressDialog;
import com.taltetro.util.urlsession.URLSession;
import com.taltetro.util.urlsession.URLSessionResultCode;
import com.taltetro.util.widget.AlertDialogUtils;
import com.taltetro.util.widget.ProgressFragmentUtils;
import com.taltetro.view.BaseActivity;
import com.taltetro.view.BaseFragment;

import java.util.ArrayList;
import java.util.Collection;

import org.greenrobot.eventbus.EventBus;

public class MemberPointGiftFragment extends BaseFragment {


    /**
     * Set in onCreateView and used afterwards for NFC, dialogs, progress indicators and printing.
     */
    private Activity mActivity;
    private ImageButton theBackImageButton;
    private ListView theMemberDetailListView;
    private ListView theGiftListView;
    private EditText theMemberInputEditText;
    private ImageButton theScanButton;
    private Button theConfirmButton;
    private View theDivideLayout;
    private TextView theReadCardButton;
    private TextView theTotalQntyTextView;
    private TextView theTotalPointTextView;
    private ImageButton mIbQuery;

    private KeyValueDisplayListViewAdapter mKeyValueDisplayListViewAdapter;
    /**
     * Backing list of the member detail adapter; mapMemberInfoIntoPair refills it in place so the
     * adapter keeps the same reference.
     */
    private ArrayList<Pair<String, String>> mMemberItems = new ArrayList<>();
    /**
     * Backing list of the gift adapter; it is cleared and refilled in place, and each gift's
     * isChecked flag is read when totals and the request are built.
     */
    private ArrayList<VipGood> vipGoods = new ArrayList<>();
    /**
     * Filled at confirm with the checked gifts and handed to the printer after the server replies;
     * the next confirm clears the same list.
     */
    private ArrayList<VipGood> selectVipGoods = new ArrayList<>();
    private MemberManageGiftListViewAdapter mGiftListViewAdapter;
    private NfcCardControl nfcCardControl;

    /**
     * Null until exactly one member is resolved, and reset to null at the start of every lookup,
     * so confirm is refused while a query is pending.
     */
    private MemberInfo mMemberInfo;


    /**
     * Kept so that an earlier picker is dismissed before a new one is shown.
     */
    MemberListDialogFragment memberListDialogFragment;

    public static MemberPointGiftFragment newInstance() {
        MemberPointGiftFragment fragment = new MemberPointGiftFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_member_point_gift, container, false);
        mActivity = this.getActivity();
        // When NFC is enabled, a successful read fills the input and queries the code directly as
        // card data (fromCard true), bypassing the 18-character check in queryMemberInfo().
        if (!ProductFunction.isColseNfcService()) {
            nfcCardControl = NfcCardControl.getInstanceNcfService(mActivity);
            if (nfcCardControl != null) {
                nfcCardControl.registerNfc((success, code, message) -> {
                    if (success) {
                        theMemberInputEditText.setText(code);
                        theMemberInputEditText.setSelection(code.length());
                        queryMemberInfo(code, true);
                    }
                });
            }
        }

        theBackImageButton = view.findViewById(R.id.theBackImageButton);
        mIbQuery = view.findViewById(R.id.ib_query);
        theMemberDetailListView = (ListView) view.findViewById(R.id.theMemberDetailListView);
        theGiftListView = (ListView) view.findViewById(R.id.theGiftListView);
        theMemberInputEditText = (EditText) view.findViewById(R.id.theMemberInputEditText);
        theScanButton = (ImageButton) view.findViewById(R.id.theScanButton);
        theConfirmButton = (Button) view.findViewById(R.id.theConfirmButton);
        theDivideLayout = view.findViewById(R.id.theDivideLayout);
        theTotalQntyTextView = view.findViewById(R.id.theTotalQntyTextView);
        theTotalPointTextView = view.findViewById(R.id.theTotalPointTextView);

        // On X990 the RF read starts only from this button, because startReadCard returns early on
        // that device.
        if (ProductFunction.isX990()) {
            theReadCardButton = view.findViewById(R.id.theReadCardButton);
            theReadCardButton.setVisibility(View.VISIBLE);
            theReadCardButton.setOnClickListener(v -> {
                RFCardReadService.shareInstance(mBaseFragmentListener.getBaseActivity()).startRedCardX990();
            });
        }

        setupControl();

        // Hides the camera scan button when ApplicationContext.isCloseCarmenAndOpenScanner() is
        // true; scanned codes then arrive through scannerResult.
        if (ApplicationContext.isCloseCarmenAndOpenScanner()) {
            theScanButton.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Foreground dispatch and RF reading start here and stop in onPause, so card input is only
        // taken while the fragment is in the foreground.
        if (!ProductFunction.isColseNfcService()) {
            if (nfcCardControl != null) {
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
        RFCardReadService.shareInstance(mBaseFragmentListener.getBaseActivity()).stopReadCard();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registerNfc call made in onCreateView.
        if (!ProductFunction.isColseNfcService()) {
            if (nfcCardControl != null) {
                nfcCardControl.unregisterNfc();
            }
        }
    }

    private void setupControl() {
        theBackImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExtFunc.hideKeyboard(getView());
                mBaseFragmentListener.remove(MemberPointGiftFragment.this);
            }
        });

        theScanButton.setOnClickListener(view -> showScanFragment());

        // Returns false so the editor still performs its default handling after the search action.
        theMemberInputEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                queryMemberInfo();
            }
            return false;
        });

        mIbQuery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                queryMemberInfo();
            }
        });

        // mMemberInfo is still null here, so this call only empties the detail list before the
        // adapter is created.
        if (theMemberDetailListView != null) {
            mapMemberInfoIntoPair();
            mKeyValueDisplayListViewAdapter = new KeyValueDisplayListViewAdapter(getActivity(), mMemberItems);
            mKeyValueDisplayListViewAdapter.setRowHeight(44);
            mKeyValueDisplayListViewAdapter.setValueTextAlignment(2);
            theMemberDetailListView.setAdapter(mKeyValueDisplayListViewAdapter);
        }

        if (theGiftListView != null) {
            mGiftListViewAdapter = new MemberManageGiftListViewAdapter(mActivity, vipGoods);
            // Recomputes totals whenever the adapter reports a change. For example, checked gifts
            // with vg_num 1 and 2 and vg_vip_num 100 and 250 show quantity 3 and points 350; when
            // the summed quantity is 0 both labels are blanked.
            mGiftListViewAdapter.setActionBlock(() -> {
                final double[] totalNum = {0.0};
                final double[] totalVipNum = {0.0};
                for (VipGood good : vipGoods) {
                    if (good.isChecked) {
                        totalNum[0] += good.vg_num;
                        totalVipNum[0] += good.vg_vip_num;
                    }
                }

                if (totalNum[0] > 0) {
                    theTotalQntyTextView.setText("合计数量：" + ExtFunc.formatDoubleValue(totalNum[0]));
                    theTotalPointTextView.setText("合计积分：" + ExtFunc.formatDoubleValue(totalVipNum[0]));
                } else {
                    theTotalQntyTextView.setText("");
                    theTotalPointTextView.setText("");
                }
            });
            theGiftListView.setAdapter(mGiftListViewAdapter);
        }

        theConfirmButton.setOnClickListener(v -> {
            if (mMemberInfo == null) {
                alertShow("您还没有查询会员信息");
                return;
            }

            // The card status text must contain "正常" for the exchange to go ahead.
            if (!mMemberInfo.card_status.contains("正常")) {
                alertShow("非正常状态卡，不能用于积分兑换！");
                return;
            }

            selectVipGoods.clear();
            double goodsNum = 0.00;
            double goodsPoint = 0.00;
            String goodsStr = "";
            // Each checked gift becomes vg_no*vg_num*vg_vip_num*vg_branch_no followed by "|". Two
            // gifts give "no*num*points*branch|no*num*points*branch" once the trailing bar is
            // removed below.
            for (int i = 0; i < vipGoods.size(); i++) {
                VipGood good = vipGoods.get(i);

                if (good.isChecked) {
                    selectVipGoods.add(good);
                    // This counts distinct checked gifts, adding 1 per gift rather than vg_num.
                    // The limit of 5 and the printed goods count therefore refer to rows, while
                    // the on-screen quantity total sums vg_num.
                    goodsNum += 1.0;
                    // The request total is the plain sum of vg_vip_num over the checked rows,
                    // matching the displayed point total.
                    goodsPoint += good.vg_vip_num;
                    goodsStr += good.vg_no + "*" + good.vg_num + "*" + good.vg_vip_num + "*" + good.vg_branch_no;
                    goodsStr += "|";
                }
            }

            // Removes the final "|" separator; the string is empty only when nothing was checked,
            // which the next check rejects.
            if (goodsStr.length() > 0) {
                goodsStr = goodsStr.substring(0, goodsStr.length() - 1);
            }

            if (goodsNum == 0) {
                alertShow("您还没有选择商品");
                return;
            }

            if (goodsNum > 5) {
                alertShow("最多只能选中5个不同的商品，请重新选择");
                return;
            }

            MemberPointExchangeGiftsRequest request = new MemberPointExchangeGiftsRequest();
            request.as_branchNo = DbDao.getSysParms("BranchNo", "");
            request.as_cardId = mMemberInfo.card_id;
            request.an_accnum = goodsPoint;
            request.as_operId = ApplicationContext.getApplicationContext(mActivity).getLoginOperId();
            request.as_gifts = goodsStr;
            String strUrl = ApplicationContext.getLongWebApi("call/VipInfo/ExchangeGifts");
            ProgressFragmentUtils.show(mActivity, "请稍候...");
            // Copy that the callback lambda can capture, since goodsNum is reassigned in the loop.
            double finalGoodsNum = goodsNum;
            // Encrypted POST with its callback delivered through a Handler created here. On
            // success the receipt is printed, and the card is queried again as card input so the
            // balance and gift list reflect the exchange.
            URLSession.shareInstance().startPostTaskWithEncrypt(strUrl, request.toJson(), mActivity, new Handler(), (resultCode, resultData, message) -> {
                ProgressFragmentUtils.dismiss();
                if (resultCode != URLSessionResultCode.SUCCESS) {
                    alertShow("[兑换礼品失败]" + message);
                } else {
                    printExchage(request.as_operId, request.as_cardId, request.an_accnum, finalGoodsNum, selectVipGoods);
                    queryMemberInfo(request.as_cardId, true);
                }
            });
        });
    }

    /**
     * Initialises the printer with the AIDL device service, which requires the host activity to be
     * a BaseActivity. If initialisation fails, the user can retry, and the retry prints only if a
     * printer object came back. If it succeeds, the success alert is shown first and then the bill
     * is printed. Print exceptions are shown in an error dialog.
     */
    private void printExchage(String operId, String cardId, double point, double goodsNum, ArrayList<VipGood> selectGoods) {
        SweetAlertDialog pDialog = new SweetProgressDialog()
                .show(mActivity, "请稍候...");
        if(mActivity != null) {
            PrinterUtils.initPrinter(mActivity,
                    new Handler(),
                    ((BaseActivity) mActivity).getAidlDeviceService(),
                    false,
                    (success, printer, message) -> {
                        pDialog.dismiss();

                        if (!success) {
                            AlertDialogUtils.show(mActivity, "温馨提示", "兑换礼品提交成功，但打印小票失败，是否重试？",
                                    "是", (dialog, which) -> {
                                        if (printer != null) {
                                            try {
                                                printer.printExchangeBill(operId, cardId, point, goodsNum, selectGoods);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                Utils.showErrorDialog(mActivity, "打印异常", e.getLocalizedMessage());
                                            }
                                        }

                                    }, "否", (dialog, which) -> {
                                        dialog.dismiss();
                                    });
                        } else {
                            try {
                                alertShow("兑换礼品提交成功");

                                if (printer != null) {
                                    printer.printExchangeBill(operId, cardId, point, goodsNum, selectGoods);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Utils.showErrorDialog(mActivity, "打印异常", e.getLocalizedMessage());
                            }


                        }
                    });
        }
    }


    /**
     * Empty input, or input shorter than 18 characters after trimming, is queried as typed text
     * (fromCard false). Longer input is first resolved through readWxMemberCode.
     */
    private void queryMemberInfo() {
        if (TextUtils.isEmpty(theMemberInputEditText.getText())
                || theMemberInputEditText.getText().toString().trim().length() < 18) {
            queryMemberInfo("", false);
            return;
        }
        readWxMemberCode(theMemberInputEditText.getText().toString());
    }


    /**
     * On success the resolved value is queried as card input. On failure, input under 18
     * characters or devices where ProductFunction.isMemberNoLengthMax() is true fall back to
     * querying the typed text; otherwise the failure message is shown in an error dialog.
     */
    private void readWxMemberCode(String wxCode) {
        if (mActivity != null) {
            ProgressFragmentUtils.show(mActivity, "请稍后...");
        }

        GeneralQuery.readWxMemberCode(getContext(), wxCode, new GeneralQuery.GeneralQueryListener() {
            @Override
            public void onComplete(boolean success, Object resultData) {
                ProgressFragmentUtils.dismiss();
                if (success) {
                    queryMemberInfo(resultData.toString(), true);
                } else {
                    if (wxCode.length() < 18) {
                        queryMemberInfo("", false);
                    } else {
                        if (ProductFunction.isMemberNoLengthMax()) {
                            queryMemberInfo("", false);
                        } else {
                            new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("获取微会员卡号失败")
                                    .setContentText(resultData.toString())
                                    .setConfirmText("确定")
                                    .setConfirmClickListener(sweetAlertDialog -> sweetAlertDialog.dismiss())
                                    .show();
                        }
                    }
                }
            }
        });
    }


    /**
     * With fromCard true the given input is used, otherwise the current text field. Empty input
     * stops with a prompt before any state is cleared.
     */
    private void queryMemberInfo(String input, boolean fromCard) {
        String memberinput = fromCard ? input : theMemberInputEditText.getText().toString();
        if (TextUtils.isEmpty(memberinput)) {
            alertShow("请输入查询条件");
            return;
        }

        mMemberInfo = null;
        ProgressFragmentUtils.show(mActivity, "请稍后...");
        GeneralQuery.memberQuery(getActivity(), new Handler(), memberinput, fromCard, (status, data) -> {
            ProgressFragmentUtils.dismiss();
            // The gift list is emptied and the divider hidden on every reply, whether or not the
            // lookup succeeded, so stale gifts never stay selectable.
            if (vipGoods != null) {
                vipGoods.clear();
                mGiftListViewAdapter.notifyDataSetChanged();
                theDivideLayout.setVisibility(View.INVISIBLE);
            }

            mKeyValueDisplayListViewAdapter.notifyDataSetChanged();
            if (!status) {
                alertShow("获取会员信息失败\n" + data);
            } else {
                // Posted on every successful reply, including replies with several matches.
                EventBus.getDefault().post(new PlayerEvent(true));
                ArrayList<MemberInfo> memberInfoList = (ArrayList<MemberInfo>) data;
                // Zero, null or several matches open the picker and return early; the picker's
                // selection callback then loads gifts, resets totals and rebuilds the details.
                if (memberInfoList == null || memberInfoList.size() != 1) {
                    showMemberListFragment(memberInfoList);
                    return;
                } else {
                    // Exactly one match becomes the current member, and its gifts are loaded next.
                    mMemberInfo = memberInfoList.get(0);
                    queryGifts();
                }
            }

            theTotalQntyTextView.setText("");
            theTotalPointTextView.setText("");
            mapMemberInfoIntoPair();
        });
    }


    /**
     * Dismisses any previous picker, then builds one whose selection repeats the single-match
     * steps: set the member, load gifts, clear totals and rebuild the details.
     */
    private void showMemberListFragment(ArrayList<MemberInfo> memberInfoList) {
        if (memberListDialogFragment != null) {
            memberListDialogFragment.dismiss();
        }
        memberListDialogFragment = MemberListDialogFragment.newInstance(memberInfoList, new MemberListDialogFragment.ActionBlock() {
            @Override
            public void onSelectedSaleFlow(MemberInfo memberInfo) {
                mMemberInfo = memberInfo;
                queryGifts();
                theTotalQntyTextView.setText("");
                theTotalPointTextView.setText("");
                mapMemberInfoIntoPair();
            }

            // ActionBlock carries Parcelable methods; this one reports no special contents and
            // writes nothing.
            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {

            }
        });
        memberListDialogFragment.show(getFragmentManager(), null);
    }


    /**
     * Requires mMemberInfo to be set and passes the member's current point balance to the gift
     * query. The list is cleared before the request, and the adapter is notified only in the
     * callback.
     */
    private void queryGifts() {

        ProgressFragmentUtils.show(mActivity, "请稍后...");
        vipGoods.clear();
        GeneralQuery.memberGoodQuery(getActivity(), new Handler(), mMemberInfo.vip_accnum, (status, data) -> {
            ProgressFragmentUtils.dismiss();
            if (!status) {
                alertShow("获取会员礼品信息失败\n" + data);
            } else {
                vipGoods.addAll((Collection<VipGood>) data);
            }

            mGiftListViewAdapter.notifyDataSetChanged();
            // The divider is shown only when at least one gift was returned, including after a
            // failed query that leaves the list empty.
            if (vipGoods.size() == 0) {
                theDivideLayout.setVisibility(View.INVISIBLE);
            } else {
                theDivideLayout.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * Rebuilds three rows: card and name (both passed through ExtFunc helpers), type and status,
     * and current points. With no member the list stays empty.
     */
    private void mapMemberInfoIntoPair() {
        mMemberItems.clear();
        if (mMemberInfo != null) {
            mMemberItems.add(new Pair<>("卡号：" + ExtFunc.flatStrCenter2Start(mMemberInfo.card_id), "姓名：" + ExtFunc.flatStrCenter2Start1(mMemberInfo.vip_name)));
            mMemberItems.add(new Pair<>("类型：" + mMemberInfo.card_type, "状态：" + mMemberInfo.card_status));
            mMemberItems.add(new Pair<>("当前积分：" + ExtFunc.formatDoubleValue(mMemberInfo.vip_accnum), ""));
        }
        // The adapter is still null on the first call from setupControl, before it is created.
        if (mKeyValueDisplayListViewAdapter != null) {
            mKeyValueDisplayListViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Opens the camera scan screen; its result fills the input and is queried directly as card
     * input.
     */
    private void showScanFragment() {
        ExtFunc.hideKeyboard(getView());
        MemberScanFragment memberScanFragment = new MemberScanFragment();
        memberScanFragment.setCompleteBlock(code -> {
            theMemberInputEditText.setText(code);
            // The cursor goes to the end of the code but never past position 18.
            theMemberInputEditText.setSelection(code.length() <= 18 ? code.length() : 18);
            queryMemberInfo(code, true);
        });

        memberScanFragment.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(memberScanFragment);

    }


    /**
     * Skipped on X990, where reading starts from the read-card button instead. Elsewhere a
     * successful read fills the input and queries it as card input, and a failed read shows its
     * message as a toast.
     */
    private void startReadCard() {
        if (ProductFunction.isX990()) {
            return;
        }
        RFCardReadService.shareInstance(mBaseFragmentListener.getBaseActivity()).startReadCard((isOk, code, errMessage) -> {
            if (isOk) {
                theMemberInputEditText.setText(code);
                theMemberInputEditText.setSelection(code.length());
                queryMemberInfo(code, true);
            } else {
                Toast.makeText(mActivity, errMessage, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Handles hardware scanner results. Calls made before the view exists are ignored. Unlike the
     * card and camera paths, this goes through queryMemberInfo(), so codes of 18 or more
     * characters are first resolved through readWxMemberCode.
     */
    @Override
    public void scannerResult(String result) {
        if (result == null || theMemberInputEditText == null) {
            return;
        }
        theMemberInputEditText.setText(result);
        theMemberInputEditText.setSelection(result.length() <= 18 ? result.length() : 18);
        queryMemberInfo();
    }

}
