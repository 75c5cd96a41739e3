/*
 * Lists the stock batches of one item and lets the cashier pick one or type a batch number and add
 * it. The choice is reported through the ActionBlock callback, and the fragment then removes
 * itself through mBaseFragmentListener. The batch list comes from the item passed to newInstance,
 * and the search field is prefilled with today's date as yyyyMMdd when
 * ProductFunction.isSetTodayPc() is true. A pick is reported at once with quantity 0 when the
 * no-edit flag is set or fresh code data was passed. Otherwise BatchCodeQtyInputFragment asks for
 * the quantity, and its callback reports the batch with that quantity.
 */
package com.taltetro.frags.Sale;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.taltetro.commom.AsyncCompleteBlockWithParcelable;
import com.taltetro.commom.DateUtils;
import com.taltetro.commom.ProductFunction;
import com.taltetro.data.FreshCodeData;
import com.taltetro.data.GoodItemInfo;
import com.taltetro.data.t_im_barcode_stock;
import com.taltetro.mobilepos.R;
import com.taltetro.sheet.adapter.SheetSelectBatchcodeItemAdapter;
import com.taltetro.view.BaseFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

// 销售界面选择批次号
public class BatchCodeSelectDialogFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private EditText et_search;
    private Button btn_new;
    private SheetSelectBatchcodeItemAdapter sheetSelectBatchcodeItemAdapter; // 列表适配器
    TextView tv_item_no, tv_item_name;
    //标题
    TextView mTvTitle;
    //列表控件
    ListView mLvGoods;
    /**
     * Once the arguments are read, this is the same list object as
     * goodItemInfo.t_im_barcode_stock_list, so a row position indexes both.
     */
    List<t_im_barcode_stock> t_im_barcode_stockList = new ArrayList<>(); //列表数据
    ActionBlock actionBlock;

    GoodItemInfo goodItemInfo = new GoodItemInfo();
    /**
     * Non-null only when the fragment is built by the fresh-code newInstance; in that case any
     * pick skips the quantity dialog.
     */
    FreshCodeData freshCodeData;
    /**
     * When true, picks are reported with quantity 0 without asking for a quantity.
     */
    Boolean mIsNoEditQty = false;

    /**
     * These fields are static, so newInstance sets them for every instance at once, and the header
     * shows whatever the latest newInstance call stored.
     */
    static String mItemNo = ""; //商品号
    static String mItemName = ""; //商品名称

    private static boolean isAutoPost = false;
    private static double valid_days = 0;

    /**
     * Extends Parcelable so the callback can be stored in the argument Bundle with putParcelable.
     */
    public interface ActionBlock extends Parcelable {
        void onSelectedSaleFlow(t_im_barcode_stock item, double qty);
    }

    /**
     * The flag and the item go into the Bundle, but the item number, name and valid days go into
     * static fields before the fragment exists.
     */
    public static BatchCodeSelectDialogFragment newInstance(GoodItemInfo detail, boolean isNoEditQty, ActionBlock block) {
        Bundle b = new Bundle();
        b.putParcelable("mActionBlock", block);
        b.putSerializable("detail", detail);
        b.putBoolean("isNoEditQty", isNoEditQty);
        mItemNo = detail.item_no;
        mItemName = detail.item_name;
        valid_days = detail.valid_days;
        BatchCodeSelectDialogFragment f = new BatchCodeSelectDialogFragment();
        f.setArguments(b);
        return f;
    }

    /**
     * Same as the three-argument form, with quantity editing enabled.
     */
    public static BatchCodeSelectDialogFragment newInstance(GoodItemInfo detail, ActionBlock block) {
        return newInstance(detail, false, block);
    }

    /**
     * Puts no isNoEditQty key, so mIsNoEditQty stays false, yet the freshCodeData entry alone
     * makes every pick skip the quantity dialog.
     */
    public static BatchCodeSelectDialogFragment newInstance(GoodItemInfo detail, FreshCodeData freshCodeData, ActionBlock block) {
        Bundle b = new Bundle();
        b.putParcelable("mActionBlock", block);
        b.putSerializable("detail", detail);
        b.putSerializable("freshCodeData", freshCodeData);
        mItemNo = detail.item_no;
        mItemName = detail.item_name;
        valid_days = detail.valid_days;
        BatchCodeSelectDialogFragment f = new BatchCodeSelectDialogFragment();
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Binds the views, reads the arguments and fills the list; goodItemInfo and the list are
     * reassigned from the Bundle, replacing the empty defaults.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 获取配置好的布局
        View v = inflater.inflate(R.layout.frag_sale_itembatchcode, container, false);
        et_search = (EditText) v.findViewById(R.id.et_search);
        btn_new = (Button) v.findViewById(R.id.btn_new);
        mLvGoods = (ListView) v.findViewById(R.id.lv_goods);
        mTvTitle = (TextView) v.findViewById(R.id.tv_title);
        tv_item_no = (TextView) v.findViewById(R.id.tv_item_no);
        tv_item_name = (TextView) v.findViewById(R.id.tv_item_name);
        ImageButton ib_back = (ImageButton) v.findViewById(R.id.ib_back);
        ib_back.setOnClickListener(this);
        btn_new.setOnClickListener(this);
        Bundle bb = getArguments();
        if (bb != null) {
            actionBlock = bb.getParcelable("mActionBlock");
            goodItemInfo = (GoodItemInfo) bb.getSerializable("detail");
            if(bb.containsKey("freshCodeData")){
                freshCodeData = (FreshCodeData) bb.getSerializable("freshCodeData");
            }else{
                freshCodeData=null;
            }

            // Read only when present, so the fresh-code newInstance leaves the field at its
            // default false.
            if(bb.containsKey("isNoEditQty")){
                mIsNoEditQty = bb.getBoolean("isNoEditQty");
            }

            t_im_barcode_stockList = goodItemInfo.t_im_barcode_stock_list;

        }

        mLvGoods.setOnItemClickListener(this);
        sheetSelectBatchcodeItemAdapter = new SheetSelectBatchcodeItemAdapter(getContext(), "");
        sheetSelectBatchcodeItemAdapter.setDatas(t_im_barcode_stockList);
        mLvGoods.setAdapter(sheetSelectBatchcodeItemAdapter);

        tv_item_no.setText(mItemNo);
        tv_item_name.setText(mItemName);

        // Prefills the batch search field with the current day so that btn_new can add a batch
        // named after today without typing.
        if(ProductFunction.isSetTodayPc()){
            String today = DateUtils.stringFromDate(new Date(),"yyyyMMdd");
            et_search.setText(today);
        }

        return v;
    }

    /**
     * A null list or a position past its end is ignored. With no-edit set, the row is reported
     * with quantity 0; otherwise selectQtyFragment chooses between a direct report and the
     * quantity dialog.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (t_im_barcode_stockList == null || t_im_barcode_stockList.size() <= position)
            return;
        if(mIsNoEditQty){
            actionBlock.onSelectedSaleFlow(t_im_barcode_stockList.get(position),0);//直接新增商品
            mBaseFragmentListener.remove(BatchCodeSelectDialogFragment.this);
            return;
        }
        selectQtyFragment(goodItemInfo.t_im_barcode_stock_list.get(position));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                mBaseFragmentListener.remove(BatchCodeSelectDialogFragment.this);
                break;
            case R.id.btn_new:
                // A new batch is a fresh t_im_barcode_stock carrying only the trimmed typed text
                // as item_barcode; empty or blank input shows a toast instead.
                if (!TextUtils.isEmpty(et_search.getText().toString().trim())) {
                    t_im_barcode_stock selectItem = new t_im_barcode_stock();
                    selectItem.item_barcode = et_search.getText().toString().trim();
                    if(mIsNoEditQty){
                        actionBlock.onSelectedSaleFlow(selectItem, 0);//直接新增商品
                        mBaseFragmentListener.remove(BatchCodeSelectDialogFragment.this);
                        return;
                    }

                    selectQtyFragment(selectItem);
                } else{
                    Toast.makeText(getContext(),"请先输入批次号",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * 刷新UI
     */
    private void refresh() {
        // Pushes the current list to the adapter and redraws the rows.
        sheetSelectBatchcodeItemAdapter.setDatas(t_im_barcode_stockList);
        sheetSelectBatchcodeItemAdapter.notifyDataSetChanged();
    }

    /**
     * Fresh code data takes precedence, and the batch goes straight to the callback with quantity
     * 0. Otherwise the quantity dialog opens over this screen, which stays until the dialog's
     * callback fires.
     */
    private void selectQtyFragment(t_im_barcode_stock selectBarcodeStock) {
        if(freshCodeData!=null){
            actionBlock.onSelectedSaleFlow(selectBarcodeStock, 0);//直接新增商品
            mBaseFragmentListener.remove(BatchCodeSelectDialogFragment.this);
        }else {
            // 输入商品数量
            BatchCodeQtyInputFragment frag = BatchCodeQtyInputFragment.newInstance(goodItemInfo, selectBarcodeStock, new AsyncCompleteBlockWithParcelable<Double>() {

                @Override
                public void onComplete(boolean success, Double msg, String errMsg) {
                    // The success flag is not read, so the delete button's (false, 0) arrives here
                    // as a selection with quantity 0; msg is unboxed to double.
                    actionBlock.onSelectedSaleFlow(selectBarcodeStock, msg);
                    mBaseFragmentListener.remove(BatchCodeSelectDialogFragment.this);
                }

                // The Parcelable members are needed to pass the callback through the dialog's
                // argument Bundle; nothing is written to the parcel.
                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                }
            });
            frag.show(getFragmentManager(), null);
        }
    }
}
