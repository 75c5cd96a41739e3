/*
 * Edits an existing product record: the user types or scans an item number, the fragment looks it
 * up, fills the form from the first match, lets the user change class, brand, supplier, unit,
 * colors, sizes and options, checks the form and sends it as an edit request. initData sets things
 * up in a fixed order: mode flags from the arguments and product version first, then visibility,
 * class data, color and size lists, field watchers and spinners, and finally the brand and unit
 * lists once base codes exist locally. Pickers store their choices in fields such as itemclass,
 * brand, combine, num3, direct, mJF, sbColor, sbSize and the current group indexes, and
 * saveItemInfo reads those fields. Network replies arrive through mHandler on the main looper, so
 * their UI updates run on the main thread.
 */
package com.taltetro.frags.newManage;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.taltetro.adapter.CodeOrderAdapter;
import com.taltetro.adapter.TypeAdapter;
import com.taltetro.commom.PrecisionInputFilter;
import com.taltetro.commom.ProductFunction;
import com.taltetro.dao.DbDao;
import com.taltetro.data.ColorType;
import com.taltetro.data.DbBaseCode;
import com.taltetro.data.ItemClass;
import com.taltetro.data.ItemEditRequest;
import com.taltetro.data.ItemNewRequest;
import com.taltetro.data.SizeData;
import com.taltetro.data.SupcustInfo;
import com.taltetro.data.TypeData;
import com.taltetro.downloaddata.db.DownloadDataDbDao;
import com.taltetro.event.PlayerEvent;
import com.taltetro.frags.query.QueryBrandFrag;
import com.taltetro.frags.query.QuerySupcustFrag;
import com.taltetro.interfaces.OnSupcustSelectListener;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.R;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.GeneralQuery;
import com.taltetro.util.ItemActions;
import com.taltetro.util.MoneyTextWatcher;
import com.taltetro.util.Reat;
import com.taltetro.util.SweetProgressDialog;
import com.taltetro.util.urlsession.NullStringToEmptyAdapterFactory;
import com.taltetro.util.urlsession.URLSession;
import com.taltetro.util.urlsession.URLSessionResultCode;
import com.taltetro.util.widget.ProgressFragmentUtils;
import com.taltetro.view.BaseToolBarFragment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views are bound with ButterKnife. The class is itself the click listener for the supplier,
 * class, save, scan, search, color and size rows, and onClick dispatches on the view id.
 */
public class ItemInfoEditFrag extends BaseToolBarFragment implements View.OnClickListener {
    private String TAG = "ItemInfoNewFrag";

    @BindView(R.id.theScrollView)
    ScrollView theScrollView;
    @BindView(R.id.item_info_new)
    RelativeLayout itemInfoNew;
    @BindView(R.id.sp_item_jf)
    Spinner spItemJf;
    @BindView(R.id.et_item_info_no)
    EditText etItemInfoNo;
    @BindView(R.id.ib_search)
    ImageButton ibSearch;
    @BindView(R.id.ib_scan1)
    ImageButton ibScan;
    @BindView(R.id.et_item_info_subno)
    EditText etItemInfoSubno;
    @BindView(R.id.et_item_info_name)
    EditText etItemInfoName;
    @BindView(R.id.et_item_info_subname)
    EditText etItemInfoSubname;
    @BindView(R.id.tv_main_supplier)
    TextView tvMainSupplier;
    @BindView(R.id.ll_main_supplier)
    LinearLayout llMainSupplier;
    @BindView(R.id.tv_itemClass)
    TextView tvItemClass;
    @BindView(R.id.ll_itemClass)
    LinearLayout llItemClass;
    @BindView(R.id.sp_item_brand)
    TextView spItemBrand;
    @BindView(R.id.tv_itemBrand)
    TextView tvItemBrand;
    @BindView(R.id.iv_itemBrand)
    ImageView ivItemBrand;

    @BindView(R.id.iv_unit_no)
    TextView ivUnitNo;

    @BindView(R.id.et_unit_no)
    EditText etUnitNo;
    @BindView(R.id.et_purchase_tax)
    EditText etPurchaseTax;
    @BindView(R.id.et_sale_tax)
    EditText etSaleTax;
    @BindView(R.id.et_price)
    EditText etPrice;

    @BindView(R.id.et_sale_vipprice)
    EditText et_sale_vipprice;
    @BindView(R.id.ll_sale_vipprice)
    LinearLayout ll_sale_vipprice;

    @BindView(R.id.et_base_price)
    EditText etBasePrice;

    @BindView(R.id.et_sale_price)
    EditText etSalePrice;
    @BindView(R.id.et_purchase_spec)
    EditText etPurchaseSpec;
    @BindView(R.id.tv_return_colors)
    TextView tvReturnColors;
    @BindView(R.id.tv_return_size)
    TextView tvReturnSize;
    @BindView(R.id.cb_present_price)
    CheckBox cbPresentPrice;
    @BindView(R.id.ll_size_group)
    LinearLayout llSizeGroup;
    @BindView(R.id.sp_item_brand_size)
    TextView spItemBrandSize;
    @BindView(R.id.et_item_size)
    EditText etItemSize;
    @BindView(R.id.ll_size)
    LinearLayout llSize;
    @BindView(R.id.tag_line_item_size)
    View tagLineItemSize;
    @BindView(R.id.ll_item_size)
    LinearLayout llItemSize;
    @BindView(R.id.sp_item_brand_color)
    TextView spItemBrandColor;
    @BindView(R.id.ll_color)
    LinearLayout llColor;
    @BindView(R.id.ll_color_group)
    LinearLayout llColorGroup;

    @BindView(R.id.view_hbposv10)
    View viewHbposv10;
    @BindView(R.id.ll_code_order)
    LinearLayout llCodeOrder;
    @BindView(R.id.sp_item_code_order)
    Spinner spItemCodeOrder;
    @BindView(R.id.et_product_area)
    EditText etProductArea;
    @BindView(R.id.ll_product_area)
    LinearLayout llProductArea;
    @BindView(R.id.cb_en_dis)
    CheckBox cbEnDis;
    @BindView(R.id.cb_vip_acc_flag)
    CheckBox cbVipAccFlag;

    @BindView(R.id.cb_change_price)
    CheckBox cbChangePrice;
    @BindView(R.id.et_memo)
    EditText etMemo;
    @BindView(R.id.et_trans_price)
    EditText et_trans_price;
    @BindView(R.id.layout_iteminfo_new_other)
    ConstraintLayout layoutIteminfoNewOther;
    @BindView(R.id.sp_item_combine)
    Spinner spItemCombine;
    @BindView(R.id.sp_num3)
    Spinner spNum3;
    @BindView(R.id.et_num2)
    EditText etNum2;
    @BindView(R.id.tag_line_sale_tax)
    View tagLineSaleTax;
    @BindView(R.id.ll_sale_tax)
    LinearLayout llSaleTax;
    @BindView(R.id.tag_line_purchase_tax)
    View tagLinePurchaseTax;
    @BindView(R.id.ll_purchase_tax)
    LinearLayout llPurchaseTax;
    @BindView(R.id.tag_line_product_area)
    View tagLineProductArea;


    @BindView(R.id.ll_direct)
    LinearLayout llDirect;
    @BindView(R.id.sp_direct)
    Spinner spDirect;

    @BindView(R.id.theBottomBar)
    LinearLayout theBottomBar;
    @BindView(R.id.btn_save)
    Button btnSave;
    Unbinder unbinder;
    @BindView(R.id.sp_item_stock)
    Spinner spItemStock;

    @BindView(R.id.ll_num2)
    LinearLayout llNum2;
    @BindView(R.id.select_fjm)
    TextView selectFjm;

    @BindView(R.id.et_item_info_fjm)
    TextView etItemInfoFjm;
    @BindView(R.id.jf_rl)
    RelativeLayout jfRl;
    @BindView(R.id.view1)
    TextView view1;
    @BindView(R.id.fjm_ll)
    LinearLayout fjmLl;
    @BindView(R.id.fjm_view)
    View fjmView;


    /**
     * Main-looper handler given to every network and query helper, so their callbacks can touch
     * views directly.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Built by initItemClassPicker, which holdItemClassData calls synchronously during initData,
     * so the class row click always finds it built.
     */
    private OptionsPickerView opvItemClass;

    /**
     * Top-level classes. The next two lists are index-aligned with this one, so position i in the
     * picker's first column matches mItem2Class.get(i) and mItem3Class.get(i).
     */
    private ArrayList<ItemClass> mItemTopClass = new ArrayList<>();
    /**
     * Children of each top class, each list starting with a "<不指定>" placeholder whose class number
     * is "N", so the real children begin at index 1.
     */
    private ArrayList<ArrayList<ItemClass>> mItem2Class = new ArrayList<>();
    /**
     * Third-level lists per second-level entry, also led by an "N" placeholder;
     * mItem3Class.get(i).get(j) holds the children of mItem2Class.get(i).get(j).
     */
    private ArrayList<ArrayList<ArrayList<ItemClass>>> mItem3Class = new ArrayList<>();
    /**
     * Brand options built from "PP" base codes, displayed as "[id]name" and keyed by code id.
     */
    private ArrayList<TypeData> mItemBrandDatas = new ArrayList<>();

    private TypeAdapter mCombineAdapter;
    private List<TypeData> mCombineDatas = new ArrayList<>();
    //库存
    private List<TypeData> mItemStockDatas = new ArrayList<>();
    private TypeAdapter mItemStockAdapter;
    private String stock;
    //会员加积分
    private List<TypeData> mItemJfDatas = new ArrayList<>();
    private TypeAdapter mItemJFAdapter;
    /**
     * "0" or "1" from the points spinner; saveItemInfo requires it and sends it only when
     * ProductFunction.isVipJf() is on.
     */
    private String mJF;


    private TypeAdapter mNum3Adapter;
    private List<TypeData> mNum3Datas = new ArrayList<>();
    /**
     * Pricing-mode id from mNum3Datas ("0", "1" or "2"); save refuses to continue while it is
     * empty.
     */
    private String num3;

    private TypeAdapter mDirectAdapter;
    private List<TypeData> mDirectDatas = new ArrayList<>();
    /**
     * Purchase-scope id from mDirectDatas; it is required at save only for products "20" and "15".
     */
    private String direct;
    /**
     * Full color list returned by the chooser, including each entry's selection flag. It is reused
     * to reopen the chooser with earlier ticks and is cleared whenever a new color group is
     * picked.
     */
    private ArrayList<ColorType> colorDatas;
    /**
     * Same role as colorDatas, for sizes.
     */
    private ArrayList<SizeData> sizeDatas;
    /**
     * Combine-type id, brand code and class number read by saveItemInfo; an empty value stops the
     * save with an alert.
     */
    private String combine;
    private String brand;
    private String itemclass;
    /**
     * First record returned by the last successful search; setData copies its values into the
     * form.
     */
    private ItemEditRequest chooseItem;

    /**
     * Name of the default class chosen in end-class mode, shown in tvItemClass.
     */
    private String itemclassName;
    private SupcustInfo supcustInfo;//供应商
    /**
     * True when system parameter "item_cls_end" is "1"; the class picker then refuses any class
     * that still has children.
     */
    private boolean isEndCls;


    /**
     * Comma-joined, trimmed code ids of the selected sizes and colors, for example "S1,S2". They
     * stay null until a choice is made, and saveItemInfo treats null as empty.
     */
    private StringBuilder sbSize;
    private StringBuilder sbColor;

    private CodeOrderAdapter codeOrderAdapter;
    /**
     * Raw size and color lists from the server. The group lists hold the first entry seen for each
     * group id, index-aligned with the matching id lists.
     */
    private ArrayList<SizeData> sizeResults;
    private ArrayList<SizeData> sizeGroupType;
    private ArrayList<String> sizeGroupTypeId;
    private ArrayList<ColorType> colorResults;
    private ArrayList<ColorType> colorGroupType;
    private ArrayList<String> colorGroupTypeId;
    /**
     * Gson instance whose registered factory turns null JSON strings into empty strings while
     * parsing size and color rows.
     */
    private Gson gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory()).create();

    /**
     * Index into sizeGroupType or colorGroupType; -1 means no group has been chosen yet, which
     * blocks the size and color rows in grouped mode.
     */
    int currentSizeGroup = -1;
    int currentColorGroup = -1;
    /**
     * Mode flags set once by initProduct. The grouped color/size mode and the ungrouped one are
     * never both set for the same product version.
     */
    boolean isCodeOrder = false;
    boolean isColorAndSizeAndClassProduct = false;
    boolean isColorAndSizeButNoClassProduct = false;


    @Override
    public void setRootView() {
        // The back icon routes through exitSheetFrag, so leaving the screen always asks for
        // confirmation first.
        setContentView(R.layout.frag_iteminfo_edit);
        setTitle("编辑商品");
        setIvBack((View view) -> exitSheetFrag());
    }

    @Override
    public void initialize() {
        // The Unbinder is kept so onDestroyView can release the bindings.
        unbinder = ButterKnife.bind(this, view);

    }

    @Override
    public void initData() {
        // initProduct must run first because initView, the class request and the color and size
        // loaders all read the mode flags it sets.
        initProduct();
        initView();
        initItemClassData();
        initColorData();
        initSizeData();
        initialize(view);
        // Brand and unit pickers need the local base-code table. When it is empty it is downloaded
        // first and both lists are filled in the callback; on failure only the message is shown,
        // and neither picker gets its list.
        ArrayList<DbBaseCode> datas = DownloadDataDbDao.query_t_bd_base_code();
        if (datas == null || datas.size() == 0) {
            Reat.getBaseCodeRequest(getContext(), mHandler, (isSuccess, dataCode, message) -> {
                if (isSuccess) {
                    holdItemBrandData();
                    getUn();
                } else {
                    alertShow(message);
                }
            });
        } else {
            holdItemBrandData();
            getUn();
        }

    }

    private ArrayList<TypeData> mItemUnDatas = new ArrayList<>();

    /**
     * Builds the unit list from "UN" base codes as "[id]name" and shows the unit picker icon only
     * when at least one code exists.
     */
    private void getUn() {
        ArrayList<DbBaseCode> datas = DownloadDataDbDao.query_t_bd_base_code("UN");
        for (DbBaseCode code : datas) {
            mItemUnDatas.add(new TypeData(code.code_id, "[" + code.code_id + "]" + code.code_name));
        }

        if (datas != null && datas.size() > 0) {
            ivUnitNo.setVisibility(View.VISIBLE);
            ivUnitNo.setOnClickListener(view1 -> {
                ColorSizeClassDialogFragment dialog1 = new ColorSizeClassDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("TypeBean", mItemUnDatas);
                bundle.putString("Type", "03");
                dialog1.setArguments(bundle);
                // Both listener overloads are registered: one receives a position and one a
                // TypeData. Each removes the "[id]" prefix before filling the unit field, so
                // "[01]Box" becomes "Box"; only the text after the first "]" is kept.
                dialog1.setSelectClassListern((int pos) -> {
                    String un = mItemUnDatas.get(pos).type_name;
                    Log.e("un", un);
                    if (!TextUtils.isEmpty(un) && un.contains("]")) {
                        un = un.split("]")[1];
                    }
                    etUnitNo.setText(un);
                    // The cursor is moved to the end so further typing appends to the chosen unit.
                    etUnitNo.setSelection(etUnitNo.getText().length());
                });
                dialog1.setSelectClassListern((TypeData un) -> {
                    String un1 = un.type_name;
                    Log.e("un", un1);
                    if (!TextUtils.isEmpty(un1) && un1.contains("]")) {
                        un1 = un1.split("]")[1];
                    }
                    etUnitNo.setText(un1);
                    etUnitNo.setSelection(etUnitNo.getText().length());
                });
                dialog1.show(getChildFragmentManager(), null);
            });
        }
    }

    /**
     * The "TYPE_KEY" argument "01" switches on color/size handling for some product versions, and
     * an "item_no" argument pre-fills the number field.
     */
    private void initProduct() {
        Bundle bundle = getArguments();
        int TYPE_KEY = 0;
        if (bundle != null && bundle.getString("TYPE_KEY", "00").equals("01")) {
            TYPE_KEY = 1;

        }
        if (bundle != null && !TextUtils.isEmpty(bundle.getString("item_no"))) {
            etItemInfoNo.setText(bundle.getString("item_no"));
        }

        // Product versions "18" and "23" always use grouped colors and sizes plus code order. "10"
        // and "26" use grouped colors and sizes only when TYPE_KEY is 1. "16", "27" and "33" use
        // ungrouped colors and sizes only when TYPE_KEY is 1. Every other version leaves all three
        // flags false.
        switch (ApplicationContext.ProductVersion) {
            case "18":
            case "23":
                isCodeOrder = true;
                isColorAndSizeAndClassProduct = true;
                break;
            case "10":
            case "26":
                if (TYPE_KEY == 1) {
                    isColorAndSizeAndClassProduct = true;
                    isCodeOrder = false;
                }
                break;
            case "16":
            case "27":
            case "33":
                if (TYPE_KEY == 1) {
                    isColorAndSizeButNoClassProduct = true;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows or hides optional sections according to ProductFunction switches and the mode flags
     * from initProduct.
     */
    private void initView() {
        if (ProductFunction.isNewInfoTax()) {
            tagLinePurchaseTax.setVisibility(View.VISIBLE);
            llPurchaseTax.setVisibility(View.VISIBLE);
            tagLineSaleTax.setVisibility(View.VISIBLE);
            llSaleTax.setVisibility(View.VISIBLE);
            // The tax fields start with the system default rates, and MoneyTextWatcher is attached
            // to shape the typed amounts.
            etPurchaseTax.setText(DbDao.getSysParms("item_purchase_tax", ""));
            etSaleTax.setText(DbDao.getSysParms("item_sale_tax", ""));
            etPurchaseTax.addTextChangedListener(new MoneyTextWatcher(etPurchaseTax));
            etSaleTax.addTextChangedListener(new MoneyTextWatcher(etSaleTax));
        }

        // In this brand mode the dialog-based brand text is hidden and a brand query screen is
        // opened instead. The trimmed brand number becomes brand and is shown as "[no]name", or
        // the name alone when the number is empty.
        if (ProductFunction.isNewItemInfoBrand()) {
            spItemBrand.setVisibility(View.GONE);
            tvItemBrand.setVisibility(View.VISIBLE);
            ivItemBrand.setVisibility(View.VISIBLE);

            tvItemBrand.setOnClickListener(v -> {
                QueryBrandFrag queryBrandFrag = new QueryBrandFrag();
                queryBrandFrag.setOnBrandSelectListener(brandInfo -> {
                    brand = TextUtils.isEmpty(brandInfo.item_brandno) ? "" : brandInfo.item_brandno.trim();
                    if (TextUtils.isEmpty(brand)) {
                        tvItemBrand.setText(brandInfo.item_brandname);
                    } else {
                        tvItemBrand.setText("[" + brand + "]" + brandInfo.item_brandname);
                    }

                });
                queryBrandFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                mBaseFragmentListener.add(queryBrandFrag);
            });
        }

        if (isColorAndSizeAndClassProduct) {
            viewHbposv10.setVisibility(View.VISIBLE);
        }

        if (isCodeOrder) {
            llCodeOrder.setVisibility(View.VISIBLE);
        } else {
            llCodeOrder.setVisibility(View.GONE);
        }

        // Runs after the code-order branch above, so the ungrouped mode wins and hides the group
        // rows and the code-order row.
        if (isColorAndSizeButNoClassProduct) {
            viewHbposv10.setVisibility(View.VISIBLE);
            llColorGroup.setVisibility(View.GONE);
            llCodeOrder.setVisibility(View.GONE);
            llSizeGroup.setVisibility(View.GONE);
        }
        if (ProductFunction.isVipJf()) {
            jfRl.setVisibility(View.VISIBLE);
            // Index 0 means "否" (id "0") and index 1 "是" (id "1"); the listener copies the id into
            // mJF.
            mItemJfDatas.add(new TypeData("0", "否"));
            mItemJfDatas.add(new TypeData("1", "是"));
            mItemJFAdapter = new TypeAdapter(getContext());
            mItemJFAdapter.setDatas(mItemJfDatas);
            mItemJFAdapter.setSingleAndWhite(true);
            mItemJFAdapter.notifyDataSetChanged();
            spItemJf.setAdapter(mItemJFAdapter);
            spItemJf.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    mJF = mItemJfDatas.get(position).type_id;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
        if (isCodeOrder) {
            codeOrderAdapter = new CodeOrderAdapter(getActivity());
            codeOrderAdapter.setSingleAndWhite(true);
            spItemCodeOrder.setAdapter(codeOrderAdapter);
            // Three fixed code orders. saveItemInfo sends the selected position plus one, so the
            // first option is sent as "1" and the third as "3".
            ArrayList<String> codeOrders = new ArrayList<>(3);
            codeOrders.add("款号+花色+尺码");
            codeOrders.add("款号+尺码+花色");
            codeOrders.add("款号+尺码");
            codeOrderAdapter.setDatas(codeOrders);
        }

        if (ProductFunction.isNewItemInfo_product_area()) {
            llProductArea.setVisibility(View.VISIBLE);
            tagLineProductArea.setVisibility(View.VISIBLE);
        }

        if (ProductFunction.isNewItemInfOther()) {
            layoutIteminfoNewOther.setVisibility(View.VISIBLE);
        }

        if (ProductFunction.isNewItemInfoPresent_price()) {
            cbPresentPrice.setVisibility(View.VISIBLE);
        }

        if (ProductFunction.isShowFjm()) {
            fjmLl.setVisibility(View.VISIBLE);
            fjmView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads the size list only in a color/size mode. The ungrouped mode calls GetColorOrSizeList
     * with Temp "SI"; the grouped mode calls GetSizeList with an empty body.
     */
    private void initSizeData() {
        if (isColorAndSizeAndClassProduct || isColorAndSizeButNoClassProduct) {
            String url = ApplicationContext.getLongWebApi("call/ItemManage/GetSizeList");
            JSONObject jsonObject = new JSONObject();
            if (isColorAndSizeButNoClassProduct) {
                url = ApplicationContext.getLongWebApi("call/ItemManage/GetColorOrSizeList");
                try {
                    jsonObject.put("Temp", "SI");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            URLSession.shareInstance().startPostTaskWithEncrypt(url, jsonObject, getActivity(), mHandler, false, (code, data, errorMsg) -> {
                if (code != URLSessionResultCode.SUCCESS) {
                    alertShow(errorMsg);
                } else {
                    try {
                        // The "Data" array is parsed into SizeData. A JSONException is only
                        // printed, which leaves sizeResults null, and the size chooser then opens
                        // with no entries.
                        JSONArray array = data.getJSONArray("Data");
                        sizeResults = new ArrayList<>(gson.fromJson(array.toString(), new TypeToken<List<SizeData>>() {
                        }.getType()));
                        // Keeps the first entry of each size_group_id in order of first
                        // appearance. Ids A, A, B give sizeGroupType [entry 0, entry 2] and
                        // sizeGroupTypeId [A, B], so one index addresses both lists.
                        if (isColorAndSizeAndClassProduct) {
                            sizeGroupType = new ArrayList<>();
                            sizeGroupTypeId = new ArrayList<>();
                            for (int i = 0; i < sizeResults.size(); i++) {
                                if (!sizeGroupTypeId.contains(sizeResults.get(i).getSize_group_id())) {
                                    sizeGroupType.add(sizeResults.get(i));
                                    sizeGroupTypeId.add(sizeResults.get(i).getSize_group_id());
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            });
        }
    }

    /**
     * Mirror of initSizeData for colors. The ungrouped mode sends Temp "CO" to GetColorOrSizeList,
     * and the grouped mode builds color groups keyed by color_group_id.
     */
    private void initColorData() {
        if (isColorAndSizeAndClassProduct || isColorAndSizeButNoClassProduct) {
            String url = ApplicationContext.getLongWebApi("call/ItemManage/GetColorList");
            JSONObject jsonObject = new JSONObject();
            if (isColorAndSizeButNoClassProduct) {
                url = ApplicationContext.getLongWebApi("call/ItemManage/GetColorOrSizeList");
                try {
                    jsonObject.put("Temp", "CO");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            URLSession.shareInstance().startPostTaskWithEncrypt(url, jsonObject, getActivity(), mHandler, false, (code, data, errorMsg) -> {
                if (code != URLSessionResultCode.SUCCESS) {
                    alertShow(errorMsg);
                } else {
                    try {
                        JSONArray array = data.getJSONArray("Data");
                        colorResults = new ArrayList<>(gson.fromJson(array.toString(), new TypeToken<List<ColorType>>() {
                        }.getType()));
                        if (isColorAndSizeAndClassProduct) {
                            colorGroupType = new ArrayList<>();
                            colorGroupTypeId = new ArrayList<>();
                            for (int i = 0; i < colorResults.size(); i++) {
                                if (!colorGroupTypeId.contains(colorResults.get(i).getColor_group_id())) {
                                    colorGroupType.add(colorResults.get(i));
                                    colorGroupTypeId.add(colorResults.get(i).getColor_group_id());
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private void initItemClassData() {
        // The download is asynchronous, so the local load right after it fills the picker from
        // cached rows at once. The download callback later replaces the table and builds the
        // picker again.
        getItemClassRequest();//从网络下载商品类别，然后再从本地调出
        holdItemClassData();//从本地调出商品类别
    }

    /**
     * Handles the color-group, size-group and additional-code rows through ButterKnife; the other
     * rows go through onClick.
     */
    @OnClick({R.id.ll_color_group, R.id.ll_size_group, R.id.select_fjm})
    public void onClickView(View view) {
        switch (view.getId()) {
            case R.id.ll_color_group:
                // Nothing opens until the group list has loaded and holds at least one group.
                if (colorGroupType != null && colorGroupType.size() > 0) {
                    ColorSizeClassDialogFragment colorChooseFrag0 = new ColorSizeClassDialogFragment();
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("TypeBean", colorGroupType);
                    bundle.putString("Type", "00");
                    colorChooseFrag0.setArguments(bundle);
                    // Picking a group clears the previous color list, label and code string so
                    // colors from another group cannot be saved. It also stores the index later
                    // used by the color row and by saveItemInfo.
                    colorChooseFrag0.setSelectClassListern((int position) -> {
                        if (colorDatas != null && colorDatas.size() > 0) {
                            colorDatas.clear();
                        }
                        tvReturnColors.setText("");
                        sbColor = new StringBuilder();
                        spItemBrandColor.setText(colorGroupType.get(position).getColor_group_id() + "  " + colorGroupType.get(position).getColor_group_name());
                        currentColorGroup = position;
                    });
                    colorChooseFrag0.show(getChildFragmentManager(), null);
                }
                break;
            case R.id.ll_size_group:
                if (sizeGroupType != null && sizeGroupType.size() > 0) {
                    ColorSizeClassDialogFragment sizeChoseeFrag0 = new ColorSizeClassDialogFragment();
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("TypeBean", sizeGroupType);
                    bundle.putString("Type", "01");
                    sizeChoseeFrag0.setArguments(bundle);
                    // Same reset as for colors: earlier sizes are dropped and currentSizeGroup
                    // points at the new group.
                    sizeChoseeFrag0.setSelectClassListern((int position) -> {
                        if (sizeDatas != null && sizeDatas.size() > 0) {
                            sizeDatas.clear();
                        }
                        tvReturnSize.setText("");
                        sbSize = new StringBuilder();
                        spItemBrandSize.setText(sizeGroupType.get(position).getSize_group_id() + "  " + sizeGroupType.get(position).getSize_group_name());
                        currentSizeGroup = position;
                    });
                    sizeChoseeFrag0.show(getChildFragmentManager(), null);
                }
                break;
            case R.id.select_fjm:
                // The additional-code screen needs both the item number and the sub number, and it
                // also receives the current additional code.
                if (TextUtils.isEmpty(etItemInfoNo.getText())) {
                    toastMessage("请先输入货号");
                } else if (TextUtils.isEmpty(etItemInfoSubno.getText())) {
                    toastMessage("请先输入自编码");
                } else {
                    showFjmFragment(etItemInfoNo.getText().toString(), etItemInfoSubno.getText().toString(), etItemInfoFjm.getText().toString());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens the additional-code screen. The string it returns replaces the text of etItemInfoFjm.
     */
    private void showFjmFragment(String itemNo, String itemSubNo, String itemBarcode) {
        FjmFragment fjmFragment = new FjmFragment();
        Bundle bundle = new Bundle();
        bundle.putString("itemNo", itemNo);
        bundle.putString("itemSubNo", itemSubNo);
        bundle.putString("item_barcode", itemBarcode);
        fjmFragment.setArguments(bundle);
        fjmFragment.setBaseFragmentListener(mBaseFragmentListener);
        mBaseFragmentListener.add(fjmFragment);
        fjmFragment.setSelectClassListern((String result) -> {
            etItemInfoFjm.setText(result);
        });
    }

    //下载商品类别
    private void getItemClassRequest() {
        // A progress dialog is shown while classes download and is dismissed first in the
        // callback, whether the request succeeded or not.
        SweetAlertDialog dialog = new SweetProgressDialog().show(getActivity(), "正在拉取商品类别，请稍候");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Temp", DbDao.getSysParms("OperId"));
            // Sends the operator id and "1" in grouped color/size mode, "0" otherwise.
            jsonObject.put("Temp1", isColorAndSizeAndClassProduct ? "1" : "0");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String urlPath = ApplicationContext.getLongWebApi("call/Download/DownloadItemClass");
        URLSession.shareInstance().startPostTaskWithEncrypt(urlPath, jsonObject, getContext(), mHandler, false, (URLSessionResultCode code, JSONObject result, final String errorMsg) -> {
            dialog.dismiss();
            if (code != URLSessionResultCode.SUCCESS) {
                // After a failure the alert is shown and parsing is still tried. Any exception
                // there is caught before the delete runs, so the local class table stays as it
                // was.
                alertShow("商品类别拉取失败，请返回上一级先做一次数据下载！");
            }
            try {
                Gson gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory()).create();
                JSONArray array = result.getJSONArray("Data");
                ArrayList<ItemClass> itemClasses = new ArrayList<>(gson.fromJson(array.toString(), new TypeToken<List<ItemClass>>() {
                }.getType()));
                // The whole local class table is deleted and then refilled, and the picker is
                // rebuilt from it.
                DownloadDataDbDao.delete_t_bd_item_class();//删除数据
                DownloadDataDbDao.insert_t_bd_item_class(itemClasses);//插入数据
                holdItemClassData();//从本地调出商品类别
            } catch (Exception e) {
                e.printStackTrace();
                final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                PrintStream ps = new PrintStream(byteArrayOutputStream);
                e.printStackTrace(ps);
                try {
                    byteArrayOutputStream.close();
                    ps.close();
                } catch (Exception exception) {
                }
            }
        });
    }

    //保存商品类别
    private void holdItemClassData() {
        mItemTopClass = DownloadDataDbDao.query_Class("TOP", "");
        mItem2Class = new ArrayList<>();
        for (ItemClass top_class : mItemTopClass) {
            ArrayList<ItemClass> data = DownloadDataDbDao.query_Class("CHILD", top_class.item_clsno);
            data.add(0, new ItemClass("N", "<不指定>", top_class.item_clsno));
            mItem2Class.add(data);
        }
        mItem3Class = new ArrayList<>();
        for (ItemClass top_class : mItemTopClass) {
            ArrayList<ItemClass> mClass2 = DownloadDataDbDao.query_Class("CHILD", top_class.item_clsno);
            mClass2.add(0, new ItemClass("N", "<不指定>", top_class.item_clsno));
            ArrayList<ArrayList<ItemClass>> _lastOptions = new ArrayList<>();
            for (ItemClass mClass3 : mClass2) {
                ArrayList<ItemClass> data = DownloadDataDbDao.query_Class("CHILD", mClass3.item_clsno);
                data.add(0, new ItemClass("N", "<不指定>", mClass3.item_clsno));
                _lastOptions.add(data);
            }
            mItem3Class.add(_lastOptions);
        }
        // The picker is rebuilt each time, so it always shows the lists just loaded.
        initItemClassPicker();
    }

    private void initialize(View itemInfo) {
        // The item number field is locked only when both automatic numbering and no-edit numbering
        // are set, meaning both parameters are something other than "0".
        if (!DbDao.getSysParms("pos_bi_auto_itemno_set", "0").equalsIgnoreCase("0")
                && !DbDao.getSysParms("pos_not_modify_itemno", "0").equalsIgnoreCase("0")) {
            etItemInfoNo.setEnabled(false);
        }

        // Limits the sub number to 15 units as measured by ExtFunc.getStrLength. Deleting is
        // always allowed, even past the limit.
        etItemInfoSubno.addTextChangedListener(new TextWatcher() {
            String beforeStr;
            boolean isDelete = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                beforeStr = s.toString();//记录改变前字符串
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // More characters removed than added counts as a delete, which afterTextChanged
                // lets through unchecked.
                if (before > count) {
                    isDelete = true;//用户点击了删除
                } else {
                    isDelete = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                int maxLen = 15;
                int length = TextUtils.isEmpty(s) ? 0 : ExtFunc.getStrLength(s.toString());
                if (length > maxLen && !isDelete) {
                    try {
                        // Cuts the text back to the length it had before this edit. If "ABC"
                        // becomes 17 units after a paste, everything from index 3 is deleted,
                        // leaving "ABC". The cut keeps the first characters, so an insert in the
                        // middle loses the old tail.
                        s.delete(TextUtils.isEmpty(beforeStr) ? 0 : beforeStr.length(), s.length());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //赋值重新显示
                    etItemInfoSubno.removeTextChangedListener(this);
                    etItemInfoSubno.setText(s);
                    etItemInfoSubno.setSelection(s.length());
                    etItemInfoSubno.addTextChangedListener(this);
                }
            }
        });

        // Same length guard for the item name, with a limit of 40 units.
        etItemInfoName.addTextChangedListener(new TextWatcher() {
            String beforeStr;
            boolean isDelete = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                beforeStr = s.toString();//记录改变前字符串
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                if (before > count) {
                    isDelete = true;//用户点击了删除
                } else {
                    isDelete = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                int maxLen = 40;
                int length = TextUtils.isEmpty(s) ? 0 : ExtFunc.getStrLength(s.toString());
                if (length > maxLen && !isDelete) {
                    try {

                        s.delete(TextUtils.isEmpty(beforeStr) ? 0 : beforeStr.length(), s.length());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //赋值重新显示
                    etItemInfoName.removeTextChangedListener(this);
                    etItemInfoName.setText(s);
                    etItemInfoName.setSelection(s.length());
                    etItemInfoName.addTextChangedListener(this);
                }

            }
        });

        // Same length guard for the short name, with a limit of 20 units.
        etItemInfoSubname.addTextChangedListener(new TextWatcher() {
            String beforeStr;
            boolean isDelete = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                beforeStr = s.toString();//记录改变前字符串
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                if (before > count) {
                    isDelete = true;//用户点击了删除
                } else {
                    isDelete = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                int maxLen = 20;
                int length = TextUtils.isEmpty(s) ? 0 : ExtFunc.getStrLength(s.toString());
                if (length > maxLen && !isDelete) {
                    try {

                        s.delete(TextUtils.isEmpty(beforeStr) ? 0 : beforeStr.length(), s.length());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //赋值重新显示
                    etItemInfoSubname.removeTextChangedListener(this);
                    etItemInfoSubname.setText(s);
                    etItemInfoSubname.setSelection(s.length());
                    etItemInfoSubname.addTextChangedListener(this);

                }
            }
        });

        // Price fields accept text allowed by PrecisionInputFilter and at most 6 characters.
        etPrice.setFilters(new InputFilter[]{new PrecisionInputFilter(), new InputFilter.LengthFilter(6)});
        etSalePrice.setFilters(new InputFilter[]{new PrecisionInputFilter(), new InputFilter.LengthFilter(6)});
        etBasePrice.setFilters(new InputFilter[]{new PrecisionInputFilter(), new InputFilter.LengthFilter(6)});
        //按产品隐藏保质期、采购范围
        if (ProductFunction.isProduct("30") || ProductFunction.isProduct("31") || ProductFunction.isProduct("9") || ProductFunction.isProduct("14") || ProductFunction.isProduct("8")) {
            if (!ProductFunction.isProduct("30")) {
                llNum2.setVisibility(View.GONE);
            }

            llDirect.setVisibility(View.GONE);
        }
        //按产品隐藏采购范围
        if (ProductFunction.isProduct("13") || ProductFunction.isProduct("28")) {
            llDirect.setVisibility(View.GONE);
        }

        //商品类型选择
        mCombineDatas.add(new TypeData("0", "普通商品"));
        mCombineDatas.add(new TypeData("1", "捆绑商品"));
        mCombineDatas.add(new TypeData("2", "制单拆分"));
        mCombineDatas.add(new TypeData("3", "制单组合"));
        mCombineDatas.add(new TypeData("6", "自动转货"));
        if (ProductFunction.isProduct("13") || ProductFunction.isProduct("28") || ProductFunction.isProduct("20") || ProductFunction.isProduct("27") || ProductFunction.isProduct("33") || ProductFunction.isProduct("15")) {
            mCombineDatas.add(new TypeData("7", "自动加工"));
        }
        mCombineAdapter = new TypeAdapter(getContext());
        mCombineAdapter.setDatas(mCombineDatas);
        mCombineAdapter.setSingleAndWhite(true);
        mCombineAdapter.notifyDataSetChanged();
        spItemCombine.setAdapter(mCombineAdapter);

        spItemCombine.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Combine id "1" forces the stock spinner to index 1 (id "1") and locks it. Any
                // other id resets the stock spinner to index 0 and unlocks it.
                combine = mCombineDatas.get(position).type_id;
                if (combine.equals("1")) {
                    spItemStock.setSelection(1);
                    spItemStock.setEnabled(false);
                } else {
                    spItemStock.setSelection(0);
                    spItemStock.setEnabled(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mItemStockDatas.add(new TypeData("0", "是"));
        mItemStockDatas.add(new TypeData("1", "否"));
        mItemStockAdapter = new TypeAdapter(getContext());
        mItemStockAdapter.setDatas(mItemStockDatas);
        mItemStockAdapter.setSingleAndWhite(true);
        mItemStockAdapter.notifyDataSetChanged();
        spItemStock.setAdapter(mItemStockAdapter);
        spItemStock.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                stock = mItemStockDatas.get(position).type_id;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mNum3Datas.add(new TypeData("0", "普通"));
        mNum3Datas.add(new TypeData("1", "计重"));
        mNum3Datas.add(new TypeData("2", "计数"));
        mNum3Adapter = new TypeAdapter(getContext());
        mNum3Adapter.setDatas(mNum3Datas);
        mNum3Adapter.setSingleAndWhite(true);
        mNum3Adapter.notifyDataSetChanged();
        spNum3.setAdapter(mNum3Adapter);
        spNum3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                num3 = mNum3Datas.get(position).type_id;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Ids are not in position order: "不限" (id "2") is first. setData therefore finds positions
        // through indexOfType and never uses the id as an index.
        mDirectDatas.add(new TypeData("2", "不限"));
        mDirectDatas.add(new TypeData("0", "统配"));
        mDirectDatas.add(new TypeData("1", "自采"));
        mDirectDatas.add(new TypeData("3", "直配"));
        mDirectDatas.add(new TypeData("4", "自产"));
        mDirectAdapter = new TypeAdapter(getContext());
        mDirectAdapter.setDatas(mDirectDatas);
        mDirectAdapter.setSingleAndWhite(true);
        mDirectAdapter.notifyDataSetChanged();
        spDirect.setAdapter(mDirectAdapter);
        spDirect.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                direct = mDirectDatas.get(position).type_id;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        llMainSupplier.setOnClickListener(this);
        llItemClass.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        ibScan.setOnClickListener(this);
        ibSearch.setOnClickListener(this);
        llColor.setOnClickListener(this);
        llSize.setOnClickListener(this);
        // When the camera is off and the hardware scanner is on, the scan button is hidden and
        // input arrives through scannerResult.
        if (ApplicationContext.isCloseCarmenAndOpenScanner()) {
            ibScan.setVisibility(View.GONE);
        }

        // Copies the name into the short name as it is typed. Names longer than 9 characters copy
        // only the first 8, so a 10-character name gives 8 characters while a 9-character name is
        // copied whole.
        etItemInfoName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                if (etItemInfoName.getText().length() > 9) {
                    etItemInfoSubname.setText(etItemInfoName.getText().subSequence(0, 8));
                } else {
                    etItemInfoSubname.setText(etItemInfoName.getText());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Builds brand options from "PP" base codes and wires the brand text to a chooser dialog. Both
     * listener overloads store the code id in brand and show "[id]name".
     */
    private void holdItemBrandData() {
        ArrayList<DbBaseCode> datas = DownloadDataDbDao.query_t_bd_base_code("PP");
        for (DbBaseCode code : datas) {
            mItemBrandDatas.add(new TypeData(code.code_id, "[" + code.code_id + "]" + code.code_name));
        }
        spItemBrand.setOnClickListener(view12 -> {
            ColorSizeClassDialogFragment dialog1 = new ColorSizeClassDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("TypeBean", mItemBrandDatas);
            bundle.putString("Type", "02");
            dialog1.setArguments(bundle);
            dialog1.setSelectClassListern((int pos) -> {
                brand = mItemBrandDatas.get(pos).type_id;
                spItemBrand.setText(mItemBrandDatas.get(pos).type_name);
            });
            dialog1.setSelectClassListern((TypeData type) -> {
                brand = type.type_id;
                spItemBrand.setText(type.type_name);
            });
            dialog1.show(getChildFragmentManager(), null);
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_main_supplier:
                QuerySupcustFrag supcustFrag = new QuerySupcustFrag();
                supcustFrag.setOnSupcustSelectListener(new OnSupcustSelectListener() {
                    @Override
                    public void OnSupcustSelect(SupcustInfo supcustInfo) {
                        ItemInfoEditFrag.this.supcustInfo = supcustInfo;
                        // Shows the chosen supplier as "[trimmed number]name".
                        tvMainSupplier.setText("[" + ItemInfoEditFrag.this.supcustInfo.supcust_no.trim() + "]" + supcustInfo.sup_name);
                    }
                });
                supcustFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                mBaseFragmentListener.add(supcustFrag);
                break;
            case R.id.ll_itemClass:
                // The keyboard is hidden first so it does not cover the wheel picker.
                ExtFunc.hideKeyboard(getView());
                opvItemClass.show();
                break;
            case R.id.btn_save:
                saveItemInfo();
                break;
            case R.id.ib_back:
                exitSheetFrag();
                break;
            case R.id.ib_scan1:
                // A non-empty scan result is trimmed, written into the number field and searched
                // at once.
                showScanFragment(barCode -> {
                    if (!TextUtils.isEmpty(barCode)) {
                        etItemInfoNo.setText(barCode.trim());
                        searchGood();
                    }
                });
                break;
            case R.id.ib_search:
                searchGood();
                break;
            case R.id.ll_color:
                // In grouped mode a color group must be chosen first. In ungrouped mode every
                // loaded color is offered.
                if (!isColorAndSizeButNoClassProduct && currentColorGroup < 0) {
                    Toast.makeText(getActivity(), "请先选择花色组", Toast.LENGTH_SHORT).show();
                    return;
                }

                ArrayList<ColorType> colorData = new ArrayList<>();
                // Keeps only the colors whose group id equals the chosen group's id, ignoring
                // case.
                if (isColorAndSizeAndClassProduct && colorResults != null) {
                    for (int i = 0; i < colorResults.size(); i++) {
                        if (colorGroupType.get(currentColorGroup).getColor_group_id().equalsIgnoreCase(colorResults.get(i).getColor_group_id())) {
                            colorData.add(colorResults.get(i));
                        }
                    }
                } else if (colorResults != null) {
                    colorData.addAll(colorResults);
                }

                TypeChoosenFrag colorChooseFrag = new TypeChoosenFrag();
                Bundle bundle = new Bundle();
                bundle.putString("TYPE_KEY", "00");
                // Reopens with the earlier list and its ticks when one exists; otherwise it starts
                // from the freshly filtered list.
                if (colorDatas != null && colorDatas.size() > 0) {
                    bundle.putParcelableArrayList("color", colorDatas);

                } else {
                    bundle.putParcelableArrayList("color", colorData);
                }

                colorChooseFrag.setArguments(bundle);
                // Builds the label and the code string from the ticked entries. Ticking Red ("
                // R1") and Blue ("B2") shows "Red/Blue" and stores "R1,B2". With nothing ticked,
                // sbColor is empty and the label is cleared.
                colorChooseFrag.setSelectDataListern(rdatas -> {
                    colorDatas = rdatas;
                    List<ColorType> rdata = new ArrayList<>();
                    if (null != colorDatas && colorDatas.size() > 0) {
                        for (int i = 0; i < colorDatas.size(); i++) {
                            if (colorDatas.get(i).isSelected()) {
                                rdata.add(colorDatas.get(i));
                            }
                        }

                    }
                    sbColor = new StringBuilder();
                    if (rdata.size() == 1) {
                        tvReturnColors.setText(rdata.get(0).getCode_name());
                        sbColor.append(rdata.get(0).getCode_id().trim());
                    } else if (rdata.size() > 1) {
                        StringBuilder stringBuilder = new StringBuilder();
                        for (int i = 0; i < rdata.size(); i++) {
                            if (i == (rdata.size() - 1)) {
                                stringBuilder.append(rdata.get(i).getCode_name());
                                sbColor.append(rdata.get(i).getCode_id().trim());
                            } else {
                                stringBuilder.append(rdata.get(i).getCode_name() + "/");
                                sbColor.append(rdata.get(i).getCode_id().trim() + ",");
                            }
                        }
                        tvReturnColors.setText(stringBuilder);

                    } else {
                        tvReturnColors.setText(sbColor);

                    }
                });
                colorChooseFrag.setBaseFragmentListener(mBaseFragmentListener);
                mBaseFragmentListener.add(colorChooseFrag);
                break;
            case R.id.ll_size:
                // Size row, the same flow as the color row: group check, filtering by
                // size_group_id, reuse of the earlier list and rebuilding of sbSize.
                if (!isColorAndSizeButNoClassProduct && currentSizeGroup < 0) {
                    Toast.makeText(getActivity(), "请先选择尺码组", Toast.LENGTH_SHORT).show();
                    return;
                }

                ArrayList<SizeData> sizeData = new ArrayList<>();
                if (isColorAndSizeAndClassProduct && sizeResults != null) {
                    for (int i = 0; i < sizeResults.size(); i++) {
                        if (sizeGroupType.get(currentSizeGroup).getSize_group_id().equalsIgnoreCase(sizeResults.get(i).getSize_group_id())) {
                            sizeData.add(sizeResults.get(i));
                        }
                    }
                } else if (sizeResults != null) {
                    sizeData.addAll(sizeResults);
                }

                TypeChoosenFrag sizeChoseeFrag = new TypeChoosenFrag();
                Bundle bundle1 = new Bundle();
                bundle1.putString("TYPE_KEY", "01");
                if (sizeDatas != null && sizeDatas.size() > 0) {
                    bundle1.putParcelableArrayList("size", sizeDatas);

                } else {
                    bundle1.putParcelableArrayList("size", sizeData);
                }

                sizeChoseeFrag.setArguments(bundle1);
                sizeChoseeFrag.setSelectDataListern(rdatas -> {
                    sizeDatas = rdatas;
                    List<SizeData> rdata = new ArrayList<>();
                    if (null != sizeDatas && sizeDatas.size() > 0) {
                        for (int i = 0; i < sizeDatas.size(); i++) {
                            if (sizeDatas.get(i).isSelected()) {
                                rdata.add(sizeDatas.get(i));
                            }
                        }
                    }
                    sbSize = new StringBuilder();
                    if (rdata.size() == 1) {
                        tvReturnSize.setText(rdata.get(0).getCode_name());
                        sbSize.append(rdata.get(0).getCode_id().trim());
                    } else if (rdata.size() > 1) {
                        StringBuilder stringBuilder = new StringBuilder();
                        for (int i = 0; i < rdata.size(); i++) {
                            if (i == (rdata.size() - 1)) {
                                stringBuilder.append(rdata.get(i).getCode_name());
                                sbSize.append(rdata.get(i).getCode_id().trim());
                            } else {
                                stringBuilder.append(rdata.get(i).getCode_name() + "/");
                                sbSize.append(rdata.get(i).getCode_id().trim() + ",");
                            }
                        }
                        tvReturnSize.setText(stringBuilder);

                    } else {
                        tvReturnSize.setText("");
                    }
                });
                sizeChoseeFrag.setBaseFragmentListener(mBaseFragmentListener);
                mBaseFragmentListener.add(sizeChoseeFrag);

                break;

            default:
                break;
        }
    }

    /**
     * Stays at 1, so searchGood always asks for the first page of results.
     */
    private int currentPage = 1;

    /**
     * Looks up the typed item number. Empty input shows a toast and stops. A hit posts
     * PlayerEvent(true) and fills the form from the first row, and an empty result shows an alert.
     */
    private void searchGood() {
        String topNo = etItemInfoNo.getText().toString();
        if (TextUtils.isEmpty(topNo)) {
            Toast.makeText(getActivity(), "请输入商品编码查询！", Toast.LENGTH_SHORT).show();
            return;
        }

        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        GeneralQuery.ItemBaseInfoQuery(getActivity(), mHandler, topNo, currentPage, (isSuccess, reuslt) -> {
            ProgressFragmentUtils.dismiss();
            if (!isSuccess) {
                alertShow("商品查询失败\n" + reuslt);
            } else {
                List<ItemEditRequest> data = (List<ItemEditRequest>) reuslt;
                if (data != null && data.size() > 0) {
                    EventBus.getDefault().post(new PlayerEvent(true));
                    setData(data);
                } else {
                    alertShow("没有查询到商品！");
                }
            }
        });
    }

    private void setData(List<ItemEditRequest> data) {
        // Only the first match is used; any further rows are ignored.
        chooseItem = data.get(0);
        Log.i("ccc",chooseItem.toString());
        itemclass = chooseItem.item_clsno;
        tvMainSupplier.setText("[" + chooseItem.main_supcust.trim() + "]" + chooseItem.supcust_name);
        etItemInfoNo.setText(chooseItem.item_no.trim());
        if (!TextUtils.isEmpty(chooseItem.item_barcode)) {
            etItemInfoFjm.setText(chooseItem.item_barcode.trim());

        }
        etItemInfoSubno.setText(chooseItem.item_subno.trim());
        // The name is set before the short name because the name watcher copies into the short
        // name. Setting the short name afterwards makes the stored value win.
        etItemInfoName.setText(chooseItem.item_name);
        etItemInfoSubname.setText(chooseItem.item_subname);
        tvItemClass.setText(chooseItem.item_clsname);
        // The brand code is trimmed and an empty brand is kept as "", so saving without picking a
        // brand stops at the brand check.
        brand = TextUtils.isEmpty(chooseItem.item_brand) ? "" : chooseItem.item_brand.trim();
        if (TextUtils.isEmpty(brand)) {
            tvItemBrand.setText(chooseItem.item_brand);
        } else {
            tvItemBrand.setText("[" + chooseItem.item_brand + "]" + chooseItem.item_brand_name);

        }
        spItemBrand.setText("[" + chooseItem.item_brand.trim() + "]" + chooseItem.item_brand_name);
        etUnitNo.setText(chooseItem.unit_no);


        etPrice.setText(chooseItem.price);
        etBasePrice.setText(chooseItem.base_price);
        etSalePrice.setText(chooseItem.sale_price);

        et_trans_price.setText(chooseItem.trans_price);
        etMemo.setText(chooseItem.other1);
        etPurchaseSpec.setText(chooseItem.purchase_spec + "");
        //尺码组长度输入
        etItemSize.setText(chooseItem.item_size);
        //商品类型选择
        int combinePos = indexOfType(mCombineDatas, chooseItem.combine_sta);
        int directPos = indexOfType(mDirectDatas, chooseItem.direct);
        combine = chooseItem.combine_sta;
        direct = chooseItem.direct;
        if (directPos >= 0) {
            spDirect.setSelection(directPos);
        }
        if (combinePos >= 0) {
            spItemCombine.setSelection(combinePos);
        }
        etNum2.setText(chooseItem.num2);
        // Uses the stored num3 as a position. The ids "0", "1" and "2" match positions 0 to 2, so
        // "1" selects 计重 and keeps id "1".
        num3 = mNum3Datas.get(Integer.parseInt(chooseItem.num3)).type_id;
        spNum3.setSelection(Integer.parseInt(chooseItem.num3));

        if (ProductFunction.isNewItemInfo_product_area()) {
            etProductArea.setText(TextUtils.isEmpty(chooseItem.product_area) ? "" : chooseItem.product_area.trim());
        }

        // 是否启用，变价，会员是否优惠
        if (cbEnDis.getVisibility() == View.VISIBLE) {
            cbEnDis.setChecked(TextUtils.equals(chooseItem.en_dis, "1"));
        }
        if (cbChangePrice.getVisibility() == View.VISIBLE) {
            cbChangePrice.setChecked(TextUtils.equals(chooseItem.change_price, "1"));
        }
        if (cbPresentPrice.getVisibility() == View.VISIBLE) {
            cbPresentPrice.setChecked(TextUtils.equals(chooseItem.present_price, "1"));
        }
        if (cbVipAccFlag.getVisibility() == View.VISIBLE) {
            cbVipAccFlag.setChecked(TextUtils.equals(chooseItem.vip_acc_flag, "1"));
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            colorDatas = (ArrayList<ColorType>) data.getSerializableExtra("result");

            List<ColorType> rdata = new ArrayList<>();
            if (null != colorDatas && colorDatas.size() > 0) {
                for (int i = 0; i < colorDatas.size(); i++) {
                    if (colorDatas.get(i).isSelected()) {
                        rdata.add(colorDatas.get(i));
                    }
                }

            }
            sbColor = new StringBuilder();
            if (rdata.size() == 1) {
                tvReturnColors.setText(rdata.get(0).getCode_name());
                sbColor.append(rdata.get(0).getCode_id().trim() + "");
            } else if (rdata.size() > 1) {
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < rdata.size(); i++) {
                    if (i == (rdata.size() - 1)) {
                        stringBuilder.append(rdata.get(i).getCode_name());
                        sbColor.append(rdata.get(i).getCode_id().trim());
                    } else {
                        stringBuilder.append(rdata.get(i).getCode_name() + "/");
                        sbColor.append(rdata.get(i).getCode_id().trim() + ",");

                    }

                }
                tvReturnColors.setText(stringBuilder);

            } else {
                tvReturnColors.setText(sbColor);

            }
        } else if (requestCode == 1) {
            sizeDatas = (ArrayList<SizeData>) data.getSerializableExtra("result");

            List<SizeData> rdata = new ArrayList<>();
            if (null != sizeDatas && sizeDatas.size() > 0) {
                for (int i = 0; i < sizeDatas.size(); i++) {
                    if (sizeDatas.get(i).isSelected()) {
                        rdata.add(sizeDatas.get(i));
                    }

                }

            }
            sbSize = new StringBuilder();
            if (rdata.size() == 1) {
                tvReturnSize.setText(rdata.get(0).getCode_name());
                sbSize.append(rdata.get(0).getCode_id().trim());
            } else if (rdata.size() > 1) {
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < rdata.size(); i++) {
                    if (i == (rdata.size() - 1)) {
                        stringBuilder.append(rdata.get(i).getCode_name());
                        sbSize.append(rdata.get(i).getCode_id().trim());
                    } else {
                        stringBuilder.append(rdata.get(i).getCode_name() + "/");
                        sbSize.append(rdata.get(i).getCode_id().trim() + ",");
                    }
                }
                tvReturnSize.setText(stringBuilder);

            } else {
                tvReturnSize.setText("");
            }
        }
    }


    /**
     * Checks the form in a fixed order and stops at the first failure with an alert, usually
     * focusing and selecting the field at fault. Only when every check passes does it build the
     * request and send it.
     */
    private void saveItemInfo() {
        String item_no = etItemInfoNo.getText().toString();
        String item_subno = etItemInfoSubno.getText().toString();
        String item_name = etItemInfoName.getText().toString();
        String item_subname = etItemInfoSubname.getText().toString();
        String item_class = itemclass;

        String unitNo = etUnitNo.getText().toString();
        String num2 = etNum2.getText().toString();
        String other1 = etMemo.getText().toString();

        //货号未输入且未设置货号自动生成
        if (DbDao.getSysParms("pos_bi_auto_itemno_set", "0").equalsIgnoreCase("0") && TextUtils.isEmpty(item_no)) {
            alertShow("请输入货号！");
            etItemInfoNo.requestFocus();
            etItemInfoNo.selectAll();
            return;
        }
        //自编码未输入且未设置自编码自动生成
        if (DbDao.getSysParms("pos_bi_auto_subno_set", "0").equalsIgnoreCase("0") && TextUtils.isEmpty(item_subno)) {
            etItemInfoSubno.requestFocus();
            etItemInfoSubno.selectAll();
            alertShow("请输入商品自编码！");
            return;
        }

        //商品名称不能为空
        if (TextUtils.isEmpty(item_name)) {
            etItemInfoName.requestFocus();
            etItemInfoName.selectAll();
            alertShow("请输入商品名称！");
            return;
        }

        //商品类别不能为空
        if (TextUtils.isEmpty(item_class)) {
            alertShow("请选择商品类别！");
            return;
        }

        if (TextUtils.isEmpty(brand)) {
            alertShow("请选择商品品牌！");
            return;
        }

        if (TextUtils.isEmpty(combine)) {
            alertShow("请选择商品类型！");
            return;
        }

        if (ProductFunction.isVipJf() && TextUtils.isEmpty(mJF)) {
            alertShow("请选择是否积分！");
            return;
        }

        if (TextUtils.isEmpty(num3)) {
            alertShow("请选择商品计价方式！");
            return;
        }

        // Unit and shelf life are each limited to 4 units by ExtFunc.getStrLength, and area to 18.
        // An empty value skips these limits.
        if (!TextUtils.isEmpty(unitNo) && ExtFunc.getStrLength(unitNo) > 4) {
            etUnitNo.requestFocus();
            etUnitNo.selectAll();
            alertShow("单位输入过长，不能超过2个汉字");
            return;
        }
        if (!TextUtils.isEmpty(num2) && ExtFunc.getStrLength(num2) > 4){
            etNum2.requestFocus();
            etNum2.selectAll();
            alertShow("保质期输入过长，不能超过4位数");
            return;
        }


        if ((ProductFunction.isProduct("20") || ProductFunction.isProduct("15")) && TextUtils.isEmpty(direct)) {
            alertShow("请选择商品采购范围！");
            return;
        }

        if (ProductFunction.isNewItemInfo_product_area() && !TextUtils.isEmpty(etProductArea.getText().toString()) && ExtFunc.getStrLength(etProductArea.getText().toString()) > 18) {
            alertShow("产地输入过长，不能超过18位数！");
            etProductArea.requestFocus();
            etProductArea.selectAll();
            return;
        }

        String purchase_tax = "";
        String sale_tax = "";
        // In tax mode both rates are required, and they are sent as numbers parsed by
        // ExtFunc.parseDouble2.
        if (ProductFunction.isNewInfoTax()) {

            if (TextUtils.isEmpty(etPurchaseTax.getText())) {
                alertShow("进项税率不能为空");
                etPurchaseTax.requestFocus();
                etPurchaseTax.selectAll();
                return;
            }
            purchase_tax = etPurchaseTax.getText().toString();


            if (TextUtils.isEmpty(etSaleTax.getText())) {
                alertShow("销项税率不能为空");
                etSaleTax.requestFocus();
                etSaleTax.selectAll();
                return;
            }
            sale_tax = etSaleTax.getText().toString();
        }
        if (TextUtils.isEmpty(etPurchaseSpec.getText())) {
            alertShow("进货规格不能为空");
            etPurchaseSpec.requestFocus();
            etPurchaseSpec.selectAll();
            return;
        }

        ItemNewRequest request = new ItemNewRequest();
        request.item_no = item_no;
        request.item_subno = item_subno;
        request.item_name = item_name;
        request.item_subname = item_subname;
        request.item_clsno = item_class;
        request.item_brand = brand;
        request.unit_no = unitNo;
        request.combine_sta = combine;
        // The points spinner supplies the flag when isVipJf is on; otherwise the checkbox state is
        // sent as "1" or "0".
        if (ProductFunction.isVipJf()) {
            request.vip_acc_flag = mJF;
        } else {
            request.vip_acc_flag = cbVipAccFlag.isChecked() ? "1" : "0";
        }
        request.en_dis = cbEnDis.isChecked() ? "1" : "0";
        request.change_price = cbChangePrice.isChecked() ? "1" : "0";
        request.present_price = cbPresentPrice.isChecked() ? "1" : "0";


        //尺码组描述
        request.item_size = etItemSize.getText().toString();

        request.purchase_spec = ExtFunc.parseDouble2(etPurchaseSpec.getText().toString());
        request.product_area = etProductArea.getText().toString();
        // An empty shelf life is sent as "0".
        request.num2 = TextUtils.isEmpty(num2) ? "0" : num2;
        request.num3 = num3;
        request.direct = direct;
        request.other1 = other1;
        request.OperId = DbDao.getSysParms("OperId");
        request.branchNo = DbDao.getSysParms("BranchNo");
        if (ProductFunction.isNewInfoTax()) {
            request.purchase_tax = ExtFunc.parseDouble2(purchase_tax);
            request.sale_tax = ExtFunc.parseDouble2(sale_tax);
        }
        if (ProductFunction.isShowFjm()) {
            request.item_barcode = !TextUtils.isEmpty(etItemInfoFjm.getText()) ? etItemInfoFjm.getText().toString().trim() : "";
            // The additional code may not contain the item number or the sub number. With item
            // number "A100", the code "XA100Y" is refused.
            if (!TextUtils.isEmpty(request.item_barcode) && ((!TextUtils.isEmpty(request.item_no) && request.item_barcode.contains(request.item_no)) || ((!TextUtils.isEmpty(request.item_subno) && request.item_barcode.contains(request.item_subno))))) {
                alertShow("该编码已是商品货号或者自编码，不能作为附加码！");
                return;
            }
        }
        // In either color/size mode both selections are required, colors checked before sizes.
        // Grouped mode also sends the group ids at the current indexes and the code order as
        // position plus one.
        if (isColorAndSizeAndClassProduct || isColorAndSizeButNoClassProduct) {
            if (TextUtils.isEmpty(sbColor)) {
                alertShow("请选择商品颜色！");
                return;
            } else if (TextUtils.isEmpty(sbSize)) {
                alertShow("请选择商品尺码！");
                return;
            }
            String color_code = sbColor.toString();
            String size_code = sbSize.toString();
            request.color_code = color_code;
            request.size_code = size_code;
            if (isColorAndSizeAndClassProduct) {
                request.cz_code = sizeGroupTypeId.get(currentSizeGroup);
                request.color_group_id = colorGroupTypeId.get(currentColorGroup);
                request.code_order = String.valueOf(spItemCodeOrder.getSelectedItemPosition() + 1);
            }
        }

        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        // The server's message is shown in every case; the keyboard is hidden only after a
        // successful edit.
        ItemActions.shareInstance(getActivity(), mHandler).ItemEditAction(request, (isSuccess, result) -> {
            ProgressFragmentUtils.dismiss();
            alertShow(result.toString());
            if (isSuccess) {
                ExtFunc.hideKeyboard(getView());
            }
        });
    }

    /**
     * 商品类别选择
     */
    public void initItemClassPicker() {
        isEndCls = TextUtils.equals(DbDao.getSysParms("item_cls_end", ""), "1");
        opvItemClass = new OptionsPickerBuilder(getContext(),
                (options1, option2, options3, v) -> {
                    // The index guards choose the deepest column that exists for the chosen
                    // positions. Each candidate goes through currentClsIsEnd, and a blocked class
                    // returns without changing itemclass.
                    if (mItemTopClass.size() > options1 && mItem2Class.get(options1).size() > option2 && mItem3Class.get(options1).get(option2).size() > options3) {
                        if (mItem3Class.get(options1).get(option2).get(options3).item_clsno == "N")
                            if (mItem3Class.get(options1).get(option2).get(options3).cls_parent == "N") {
                                if (currentClsIsEnd(mItemTopClass.get(options1).item_clsno)) {
                                    return;
                                } else {
                                    tvItemClass.setText(mItemTopClass.get(options1).item_clsname);
                                    itemclass = mItemTopClass.get(options1).item_clsno;
                                }

                            } else {
                                if (currentClsIsEnd(mItem2Class.get(options1).get(option2).item_clsno)) {
                                    return;
                                } else {
                                    tvItemClass.setText(mItem2Class.get(options1).get(option2).item_clsname);
                                    itemclass = mItem2Class.get(options1).get(option2).item_clsno;
                                }
                            }
                        else {
                            tvItemClass.setText(mItem3Class.get(options1).get(option2).get(options3).item_clsname);
                            itemclass = mItem3Class.get(options1).get(option2).get(options3).item_clsno;
                        }
                    } else if (mItemTopClass.size() > options1 && mItem2Class.get(options1).size() > option2) {
                        if (mItem2Class.get(options1).get(option2).item_clsno == "N") {
                            if (currentClsIsEnd(mItemTopClass.get(options1).item_clsno)) {
                                return;
                            } else {
                                tvItemClass.setText(mItemTopClass.get(options1).item_clsname);
                                itemclass = mItemTopClass.get(options1).item_clsno;
                            }
                        } else {
                            if (currentClsIsEnd(mItem2Class.get(options1).get(option2).item_clsno)) {
                                return;
                            } else {
                                tvItemClass.setText(mItem2Class.get(options1).get(option2).item_clsname);
                                itemclass = mItem2Class.get(options1).get(option2).item_clsno;
                            }
                        }
                    } else if (mItemTopClass.size() > options1) {
                        if (currentClsIsEnd(mItemTopClass.get(options1).item_clsno)) {
                            return;
                        } else {
                            tvItemClass.setText(mItemTopClass.get(options1).item_clsname);
                            itemclass = mItemTopClass.get(options1).item_clsno;
                        }
                    }
                })
                .setTitleText("类别选择")
                .setContentTextSize(20)
                .setDividerColor(Color.LTGRAY)
                .setSelectOptions(0, 0)
                .setBgColor(Color.WHITE)
                .setTitleBgColor(Color.LTGRAY)
                .setTitleColor(Color.BLACK)
                .setCancelColor(Color.BLACK)
                .setSubmitColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .isRestoreItem(true)
                .isCenterLabel(false)
                .setOutSideColor(0x00000000)
                .build();
        // Nothing is set when there are no classes, so itemclass stays empty and saving asks for a
        // class.
        if (mItemTopClass.size() > 0) {
            opvItemClass.setPicker(mItemTopClass, mItem2Class, mItem3Class);
            // End-class mode walks the first child chain down at most two levels for the default.
            // Positions (0, 1, 1) are used because index 0 of each lower column is the
            // placeholder, so 1 is the first real child.
            if (isEndCls) {
                ArrayList<ItemClass> _tempClass = DownloadDataDbDao.query_Class("CHILD", mItemTopClass.get(0).item_clsno);
                if (_tempClass.size() > 0) {
                    ArrayList<ItemClass> _itemClasses = DownloadDataDbDao.query_Class("CHILD", _tempClass.get(0).item_clsno);

                    if (_itemClasses.size() > 0) {
                        itemclass = _itemClasses.get(0).item_clsno;
                        itemclassName = _itemClasses.get(0).item_clsname;
                        opvItemClass.setSelectOptions(0, 1, 1);
                    } else {
                        itemclass = _tempClass.get(0).item_clsno;
                        itemclassName = _tempClass.get(0).item_clsname;
                        opvItemClass.setSelectOptions(0, 1);
                    }
                } else {
                    itemclass = mItemTopClass.get(0).item_clsno;
                    itemclassName = mItemTopClass.get(0).item_clsname;
                }
                tvItemClass.setText(itemclassName);
            } else {
                // Otherwise the first top class is the default.
                itemclass = mItemTopClass.get(0).item_clsno;
                tvItemClass.setText(mItemTopClass.get(0).item_clsname);
            }
        }
    }

    /**
     * Returns true and shows an alert when end-class mode is on and the class still has children,
     * which makes the picker ignore the choice. An empty class number returns false.
     */
    private boolean currentClsIsEnd(String itemClass) {
        if (TextUtils.isEmpty(itemClass))
            return false;
        if (isEndCls) {
            List<ItemClass> mItemClass = DownloadDataDbDao.query_Class("CHILD", itemClass);
            if (mItemClass.size() > 0) {
                alertShow("所输入的类别编码不是最末级类别，请重新输入，也可以在商品设置中改变规则！");
                return true;
            }
        }
        return false;
    }

    /**
     * Linear search returning the first position whose id matches, or -1 when none does.
     */
    private int indexOfType(List<TypeData> datas, String typeId) {
        for (int i = 0; i < datas.size(); i++) {
            if (TextUtils.equals(datas.get(i).type_id, typeId)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in initialize().
        unbinder.unbind();
        mHandler = null;
        ExtFunc.hideKeyboard(getView());
    }

    @Override
    public void scannerResult(String result) {
        // Skips empty scans, and also skips them once the views are unbound. A scan replaces the
        // number and starts a search.
        if (!TextUtils.isEmpty(result) && etItemInfoNo != null) {
            etItemInfoNo.setText(result.trim());
            searchGood();
        }
    }


    /**
     * Asks for confirmation. Confirming closes the dialog and removes this fragment through
     * mBaseFragmentListener; cancelling only closes the dialog.
     */
    public void exitSheetFrag() {
        SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE);
        dialog.setTitleText("退出编辑商品吗？")
                .setConfirmText("确定")
                .setConfirmClickListener(sweetAlertDialog -> {
                    sweetAlertDialog.dismissWithAnimation();
                    mBaseFragmentListener.remove(ItemInfoEditFrag.this);
                })
                .setCancelText("取消").show();
    }
}
