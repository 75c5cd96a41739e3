/*
 * Shows how a review sheet differs from its source sheet, lets the user write those differences
 * back to the source, and prints them. On view creation, the sheet master is loaded from the local
 * database using the transaction code passed in the arguments. getChSheetDifferent then posts the
 * master's sheet_no, trans_no and voucher_no to the server and fills the list adapter with the
 * returned rows. The write-back button calls saveChSheetDifferent only when that list holds rows,
 * and printing turns the same list into detail records. Both server calls return without doing
 * anything when master is null.
 */
package com.taltetro.sheet.CH;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.taltetro.commom.Log;
import com.taltetro.dao.DbDao;
import com.taltetro.data.SheetPrintData;
import com.taltetro.data.t_pm_sheet_detail;
import com.taltetro.data.t_pm_sheet_master;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.R;
import com.taltetro.printer.PrintFun;
import com.taltetro.printer.PrinterUtils;
import com.taltetro.sheet.adapter.ChSheetDifferentDealAdpter;
import com.taltetro.sheet.bean.CH_Sheet_Different_Model;
import com.taltetro.util.urlsession.NullStringToEmptyAdapterFactory;
import com.taltetro.util.urlsession.URLSession;
import com.taltetro.util.urlsession.URLSessionResultCode;
import com.taltetro.util.widget.ProgressFragmentUtils;
import com.taltetro.view.BaseActivity;
import com.taltetro.view.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment removes itself from its host through mBaseFragmentListener when the user goes back,
 * confirms, writes back successfully, or is told there are no differences.
 */
public class ChSheetDifferentDealFrag extends BaseFragment
{
    @BindView(R.id.ib_back)
    ImageButton ibBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_print)
    TextView tvPrint;//打印
    @BindView(R.id.fl_title)
    FrameLayout flTitle;
    @BindView(R.id.btn_back)
    Button btnConfirm;//确定
    @BindView(R.id.btn_writeback_original_list)
    Button btnWritebackOriginalList;//回写按钮
    @BindView(R.id.ll_btn)
    LinearLayout llBtn;
    @BindView(R.id.ch_different_listview)
    ListView chDifferentListview;//差异对比列表
    /**
     * Holds the binding made in onCreateView so that onDestroyView can release it.
     */
    Unbinder unbinder;

    /**
     * Host activity captured in onCreateView and cleared in onDestroyView; it is handed to the
     * adapter, the network session and the printer.
     */
    private Activity mContext;

    /**
     * Rows parsed from the difference query; null until the first successful reply. Write-back and
     * printing both read this list, so its emptiness decides whether either can proceed.
     */
    private List<CH_Sheet_Different_Model> ch_sheet_different_model_list;

    /**
     * Local master found by mTransNo; it stays null when the argument is absent or the lookup
     * finds nothing, which makes both server calls return early.
     */
    private t_pm_sheet_master master;//主表

    /**
     * Read from the TRAN_NO_KEY argument and used only to look up master.
     */
    private String mTransNo = "";//单据类型

    private String mSheetNo;//单号

    /**
     * Created on the thread running onCreateView and passed to URLSession for its callbacks;
     * nulled in onDestroyView.
     */
    private Handler mHandler;

    private ChSheetDifferentDealAdpter chSheetDifferentDealAdpter;

    public ChSheetDifferentDealFrag()
    {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.frag_ch_sheet_different_deal, container, false);
        // Views must be bound before initViewAndData, which sets the adapter on the bound list
        // view.
        unbinder = ButterKnife.bind(this, view);

        mHandler = new Handler();
        mContext = getActivity();

        // Order matters: master and the adapter have to exist before the query runs, because
        // getChSheetDifferent reads master and its callback writes into the adapter.
        initViewAndData();

        getChSheetDifferent();
        return view;
    }

    @Override
    public void onDestroyView()
    {
        // References are dropped when the view goes away; unbind throws if it is called a second
        // time on the same binding.
        super.onDestroyView();
        mHandler = null;
        mContext = null;
        unbinder.unbind();
    }

    @OnClick(R.id.ib_back)
    public void onIbBackClicked()
    {
        // Going back simply removes this fragment, with no save.
        mBaseFragmentListener.remove(this);
    }

    @OnClick(R.id.btn_back)
    public void onBtnConfirmClicked()
    {
        mBaseFragmentListener.remove(this);
    }

    @OnClick(R.id.tv_print)
    public void onTvPrintClicked()
    {
        printSheet();
    }

    @OnClick(R.id.btn_writeback_original_list)
    public void onBtnWritebackOriginalListClicked()
    {
        // A null list (no reply yet) or an empty one shows a notice that the source sheet has no
        // differences instead of calling the server.
        if (ch_sheet_different_model_list != null &&ch_sheet_different_model_list.size() > 0){
            saveChSheetDifferent();

        }else {
            alertShow(" 原单不存在差异，不需要修改原单。");
        }

    }

    //初始化数据
    private void initViewAndData()
    {
        Bundle bundle = getArguments();
        // Without TRAN_NO_KEY, master stays null and the screen shows an empty list.
        if (bundle != null && bundle.containsKey("TRAN_NO_KEY"))
        {
            mTransNo = bundle.getString("TRAN_NO_KEY");

            master = DbDao.queryPmSheetMaster(getActivity(), mTransNo);
        }

        chSheetDifferentDealAdpter = new ChSheetDifferentDealAdpter(mContext);
        chDifferentListview.setAdapter(chSheetDifferentDealAdpter);
    }

    /**
     * Posts the sheet keys, encrypted, to SelectPmSheetDiff. On failure, a dialog offers a retry
     * that calls this method again. On success, the Data array is parsed into rows.
     */
    private  void getChSheetDifferent(){
        if (master == null)
        {
            return;
        }
        final Map<String, String> params = new HashMap<>();
        params.put("sheet_no", master.sheet_no);
        params.put("trans_no", master.trans_no);
        params.put("voucher_no", master.voucher_no);
        // v_trans_no is always sent as an empty string.
        params.put("v_trans_no", "");
        JSONObject jsonObject = new JSONObject(params);
        String url = ApplicationContext.getLongWebApi("call/PmSheet/SelectPmSheetDiff");
        // The progress dialog shown here is dismissed as the first step of the callback, whatever
        // the result.
        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        URLSession.shareInstance().startPostTaskWithEncrypt(url, jsonObject, mContext, mHandler, false, (resultCode, result, errorInfo) ->
        {
            ProgressFragmentUtils.dismiss();
            if (resultCode != URLSessionResultCode.SUCCESS)
            {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("查询差异对比失败").setContentText(errorInfo).setCancelText("取消").setConfirmText("重试")
                        .setConfirmClickListener(sweetAlertDialog ->
                {
                    sweetAlertDialog.dismiss();
                    getChSheetDifferent();
                }).show();
            }
            else
            {
                JSONArray sx_images = null;
                try
                {
                    // getJSONArray throws JSONException when Data is missing or is not an array;
                    // the catch below then shows the conversion-failure dialog.
                    sx_images = result.getJSONArray("Data");
                    GsonBuilder gsonBuilder = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory());
                    Gson gson = gsonBuilder.create();

                    // The anonymous TypeToken subclass keeps the generic element type, so Gson
                    // builds CH_Sheet_Different_Model objects rather than maps.
                    ch_sheet_different_model_list = gson.fromJson(sx_images.toString(), new TypeToken<List<CH_Sheet_Different_Model>>()
                    {
                    }
                            .getType());
                    // An empty array means no differences. Confirming the dialog clears the list
                    // and closes the screen, so nothing is shown in the list.
                    if (ch_sheet_different_model_list.size()==0){
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("与源单无差异").setContentText(errorInfo).setConfirmText("确定")
                                .setConfirmClickListener(sweetAlertDialog ->
                                {
                                    sweetAlertDialog.dismiss();
                                    ch_sheet_different_model_list.clear();
                                    mBaseFragmentListener.remove(this);
                                }).show();
                    }else {
                        // The adapter receives the same list object the field holds, so write-back
                        // and printing work on exactly what is displayed.
                        chSheetDifferentDealAdpter.setDatas(ch_sheet_different_model_list);

                    }
                }
                catch (JSONException e)
                {
                    Log.database(e.getMessage());
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE).
                            setTitleText("查询差异对比转换失败").setContentText(errorInfo).
                            setCancelText("确定").show();
                }
            }
        });
    }


    /**
     * Sends the same keys as the query plus the operator id from system parameters to
     * SavePmSheetDiff. A failure offers a retry by calling this method again; a success clears the
     * list and closes the fragment.
     */
    private  void saveChSheetDifferent(){
        if (master == null)
        {
            return;
        }
        final Map<String, String> params = new HashMap<>();
        params.put("sheet_no", master.sheet_no);
        params.put("trans_no", master.trans_no);
        params.put("voucher_no", master.voucher_no);
        params.put("oper_id", DbDao.getSysParms("OperId"));
        params.put("v_trans_no", "");
        JSONObject jsonObject = new JSONObject(params);
        String url = ApplicationContext.getLongWebApi("call/PmSheet/SavePmSheetDiff");
        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        URLSession.shareInstance().startPostTaskWithEncrypt(url, jsonObject, mContext, mHandler, false, (resultCode, result, errorInfo) ->
        {
            ProgressFragmentUtils.dismiss();
            if (resultCode != URLSessionResultCode.SUCCESS)
            {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("回写失败").setContentText(errorInfo).setCancelText("取消").setConfirmText("重试")
                        .setConfirmClickListener(sweetAlertDialog ->
                {
                    sweetAlertDialog.dismiss();
                    saveChSheetDifferent();
                }).show();
            }
            else
            {
                alertShow(" 回写成功。");
                // Clearing the list means a later write-back click would show the no-difference
                // notice instead of saving again.
                ch_sheet_different_model_list.clear();

                mBaseFragmentListener.remove(this);
            }
        });
    }



    /**
     * The printer is initialised through the host's device service, so getActivity() must be a
     * BaseActivity or the cast throws ClassCastException.
     */
    private void printSheet()
    {

        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        PrinterUtils.initPrinter(mContext, new Handler(), ((BaseActivity) getActivity()).getAidlDeviceService(), false, new PrinterUtils.CompleteBlock()
                {
                    @Override
                    public void didComplete(boolean success, PrintFun printFun, String msg)
                    {
                        ProgressFragmentUtils.dismiss();
                        if (!success)
                        {
                            alertShow("当前打印机不可用！");
                        }
                        else
                        {
                            try
                            {
                                // A successful callback can still carry no print function, which
                                // is reported the same way as a failed init.
                                if (printFun == null)
                                {
                                    alertShow("当前打印机不可用！");
                                    return;
                                }

                                SheetPrintData printData = new SheetPrintData();

                                // The print header is the locally stored CH master, not the master
                                // field. Its trans_no is set to DCH before printing.
                                t_pm_sheet_master printMaster = DbDao.queryPmSheetMaster(mContext, "CH");
                                if (printMaster == null)
                                {
                                    alertShow("当前没有可打印的单据！");
                                    return;
                                }
                                printMaster.trans_no = "DCH";
                                // Printing needs rows from a successful query; before that, or
                                // after a clear, only a notice is shown.
                                if (ch_sheet_different_model_list == null || ch_sheet_different_model_list.size() == 0)
                                {
                                    alertShow("当前单据没有可打印的商品！");
                                    return;
                                }
                                List<t_pm_sheet_detail> printDetails = new ArrayList<>();
                                // Each difference row becomes one detail. diff_qty is printed as
                                // real_qty, orgi_qty as order_qty, and the row's real_qty as
                                // ret_qty. Every detail is tagged DCH like the header.
                                for (CH_Sheet_Different_Model d : ch_sheet_different_model_list)
                                {
                                    t_pm_sheet_detail printDetail = new t_pm_sheet_detail();
                                    printDetail.ret_qty = d.real_qty;
                                    printDetail.item_barcode = d.item_barcode;
                                    printDetail.item_name = d.item_name;
                                    printDetail.item_no = d.item_no;
                                    printDetail.item_size = d.item_size;
                                    printDetail.item_subno = d.item_subno;
                                    printDetail.order_qty = d.orgi_qty;
                                    printDetail.expire_date = d.valid_date;
                                    printDetail.valid_date = d.produce_date;
                                    printDetail.real_qty = d.diff_qty;
                                    printDetail.trans_no = "DCH";
                                    printDetails.add(printDetail);
                                }

                                printData.master = printMaster;
                                printData.details = printDetails;
                                printFun.printSheet(printData);
                            }
                            catch (Exception e)
                            {
                                // Any exception while building or printing is only logged; the
                                // user sees no dialog.
                                Log.database(e.getMessage());
                            }
                        }
                    }
                }
        );
    }
}
