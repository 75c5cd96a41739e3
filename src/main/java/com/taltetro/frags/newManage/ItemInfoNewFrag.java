/*
 * Builds and submits the form for creating a new product. initData first turns the product edition
 * and the launch arguments into three mode flags. It then shows or hides fields by feature
 * switches and loads item classes, colors, sizes, brands and units from local tables and the
 * server. Choices made in pickers, dialogs and child fragments are kept in fields such as
 * itemclass, brand, supcustInfo, the spinner codes and the comma-joined color and size code
 * builders; they are not read back from the views. saveItemInfo checks the inputs in a fixed
 * order, fills an ItemNewRequest, sends it through ItemActions and clears the form when the save
 * succeeds.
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
import com.taltetro.data.GoodItemInfo;
import com.taltetro.data.ItemClass;
import com.taltetro.data.ItemNewRequest;
import com.taltetro.data.SizeData;
import com.taltetro.data.SupcustInfo;
import com.taltetro.data.TypeData;
import com.taltetro.downloaddata.db.DownloadDataDbDao;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that one onClick handles the supplier, class, save, scan,
 * color and size rows that initialize(View) registers. The group rows and the extra-code button
 * use the ButterKnife handler onClickView instead.
 */
public class ItemInfoNewFrag extends BaseToolBarFragment implements View.OnClickListener {

    /**
     * Main-looper handler passed to every network and query call made here; onDestroyView sets it
     * to null.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Parallel data for the class picker. mItem2Class.get(i) holds the second-level rows under
     * mItemTopClass.get(i), and mItem3Class.get(i).get(j) holds the third-level rows under
     * mItem2Class.get(i).get(j). Each lower list starts with a placeholder row, so real children
     * sit one index later than in the database.
     */
    private ArrayList<ItemClass> mItemTopClass = new ArrayList<>();
    private ArrayList<ArrayList<ItemClass>> mItem2Class = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<ItemClass>>> mItem3Class = new ArrayList<>();

    /**
     * Three-level class picker. initItemClassPicker builds it again each time the class lists are
     * reloaded, and the class row opens it.
     */
    private OptionsPickerView opvItemClass;

    /**
     * Brand codes from base-code type "PP", each named "[code]name", shown by the brand dialog.
     * Entries are only appended, never cleared.
     */
    private ArrayList<TypeData> mItemBrandDatas = new ArrayList<>();

    /**
     * Unit codes from base-code type "UN", named "[code]name" like the brand list. Only the part
     * after the bracket is copied into the unit field.
     */
    private ArrayList<TypeData> mItemUnDatas = new ArrayList<>();

    /**
     * colorResults is the full color list from the server. colorDatas is the list the color
     * chooser last returned, selection flags included, and it is handed back to the chooser so
     * earlier ticks reappear; choosing a new color group clears it.
     */
    private ArrayList<ColorType> colorDatas, colorResults;
    private ArrayList<SizeData> sizeDatas, sizeResults;

    /**
     * Comma-joined, trimmed code ids of the chosen colors and sizes, sent as color_code and
     * size_code. Null or empty means nothing is chosen, which blocks saving when colors and sizes
     * are on.
     */
    private StringBuilder sbColor, sbSize;

    /**
     * Option lists for the combine, stock, weighing and direct spinners. The matching String
     * fields below hold the type_id of each current choice.
     */
    private List<TypeData> mCombineDatas = new ArrayList<>();
    private TypeAdapter mCombineAdapter;
    private List<TypeData> mItemStockDatas = new ArrayList<>();
    private TypeAdapter mItemStockAdapter;

    private List<TypeData> mItemJfDatas = new ArrayList<>();
    private TypeAdapter mItemJFAdapter;

    private List<TypeData> mNum3Datas = new ArrayList<>();
    private TypeAdapter mNum3Adapter;

    private List<TypeData> mDirectDatas = new ArrayList<>();
    private TypeAdapter mDirectAdapter;

    /**
     * Created only when isCodeOrder is set. The saved code_order is the chosen position plus one.
     */
    private CodeOrderAdapter codeOrderAdapter;

    /**
     * Set by the supplier query screen. saveItemInfo refuses to save while it is null or its
     * trimmed supcust_no is empty.
     */
    private SupcustInfo supcustInfo;

    /**
     * itemclass is the class number sent as item_clsno, set by the class picker or by its default
     * selection. brand is a brand code, never the display text.
     */
    private String itemclass, itemclassName, brand;

    /**
     * Each holds the type_id of its spinner's current choice and stays null until the spinner
     * reports a selection. Save rejects a null combine, stock or num3.
     */
    private String combine;
    private String stock;
    private String num3;
    private String direct;

    /**
     * Points choice from the jf spinner; it is required and sent as vip_acc_flag only when isVipJf
     * is on.
     */
    private String mJF;
    /**
     * True when system parameter item_cls_end is "1". In that case only classes with no children
     * in the local table may be chosen.
     */
    private boolean isEndCls;

    /**
     * One representative row per color group, kept in first-seen order and index-aligned with
     * colorGroupTypeId, so currentColorGroup indexes both lists.
     */
    private ArrayList<ColorType> colorGroupType;
    /*颜色组ID*/
    private ArrayList<String> colorGroupTypeId;
    /**
     * One representative row per size group, index-aligned with sizeGroupTypeId, so
     * currentSizeGroup indexes both lists.
     */
    private ArrayList<SizeData> sizeGroupType;
    /*尺码组ID*/
    private ArrayList<String> sizeGroupTypeId;
    /**
     * Index of the chosen size and color group, or -1 before any is chosen. saveItemInfo reads the
     * group ids at these indexes in color-size-class mode.
     */
    int currentSizeGroup = -1;
    int currentColorGroup = -1;

    /**
     * Mode flags set once by initProduct. They decide which rows are shown, whether colors and
     * sizes are loaded, and which color, size and group fields save sends.
     */
    boolean isCodeOrder = false;
    boolean isColorAndSizeAndClassProduct = false;
    boolean isColorAndSizeButNoClassProduct = false;

    @BindView(R.id.theBottomBar)
    LinearLayout theBottomBar;
    @BindView(R.id.theScrollView)
    ScrollView theScrollView;
    @BindView(R.id.et_item_info_no)
    EditText etItemInfoNo;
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
    /**
     * Brand is picked through spItemBrand's code dialog, or through tvItemBrand and QueryBrandFrag
     * when isNewItemInfoBrand is on. initView shows only one of the two in that case.
     */
    @BindView(R.id.sp_item_brand)
    TextView spItemBrand;
    @BindView(R.id.tv_itemBrand)
    TextView tvItemBrand;
    @BindView(R.id.iv_itemBrand)
    ImageView ivItemBrand;
    @BindView(R.id.et_price)
    EditText etPrice;
    @BindView(R.id.et_base_price)
    EditText etBasePrice;
    @BindView(R.id.et_base_price1)
    EditText etBasePrice1;
    @BindView(R.id.et_base_price2)
    EditText etBasePrice2;
    @BindView(R.id.et_sale_price)
    EditText etSalePrice;
    /**
     * Transfer price; when it is left empty, save sends "0.00".
     */
    @BindView(R.id.et_trans_price)
    EditText et_trans_price;
    @BindView(R.id.et_unit_no)
    EditText etUnitNo;
    /**
     * Unit picker trigger, made visible by getUn only when unit codes exist. Without it the unit
     * is typed freely.
     */
    @BindView(R.id.iv_unit_no)
    TextView ivUnitNo;
    @BindView(R.id.sp_item_combine)
    Spinner spItemCombine;
    @BindView(R.id.sp_item_stock)
    Spinner spItemStock;

    @BindView(R.id.et_num2)
    EditText etNum2;
    @BindView(R.id.sp_num3)
    Spinner spNum3;
    @BindView(R.id.sp_direct)
    Spinner spDirect;
    @BindView(R.id.et_memo)
    EditText etMemo;
    @BindView(R.id.btn_save)
    Button btnSave;
    @BindView(R.id.ll_num2)
    LinearLayout llNum2;
    @BindView(R.id.ll_direct)
    LinearLayout llDirect;
    @BindView(R.id.ib_scan1)
    ImageButton ibScan;
    @BindView(R.id.ll_color)
    LinearLayout llColor;
    @BindView(R.id.tv_return_colors)
    TextView tvReturnColors;
    @BindView(R.id.ll_size)
    LinearLayout llSize;
    @BindView(R.id.tv_return_size)
    TextView tvReturnSize;
    @BindView(R.id.ll_color_group)
    LinearLayout llColorGroup;
    @BindView(R.id.ll_size_group)
    LinearLayout llSizeGroup;
    @BindView(R.id.sp_item_brand_color)
    TextView spItemBrandColor;
    @BindView(R.id.sp_item_brand_size)
    TextView spItemBrandSize;

    @BindView(R.id.ll_otherbase_price)
    LinearLayout llOtherBasePrice;
    @BindView(R.id.layout_iteminfo_new_other)
    ConstraintLayout layoutIteminfoNewOther;

    @BindView(R.id.item_info_new)
    RelativeLayout itemInfoNew;
    /**
     * Released in onDestroyView. The bound view fields must not be used after that.
     */
    Unbinder unbinder;


    @BindView(R.id.cb_vip_acc_flag)
    CheckBox cbVipAccFlag;
    @BindView(R.id.cb_en_dis)
    CheckBox cbEnDis;
    @BindView(R.id.cb_change_price)
    CheckBox cbChangePrice;
    @BindView(R.id.cb_present_price)
    CheckBox cbPresentPrice;


    @BindView(R.id.et_purchase_spec)
    EditText etPurchaseSpec;
    /*进货税率*/
    @BindView(R.id.et_purchase_tax)
    EditText etPurchaseTax;
    /*销项税率*/
    @BindView(R.id.et_sale_tax)
    EditText etSaleTax;
    @BindView(R.id.ll_purchase_tax)
    LinearLayout llPurchaseTax;
    @BindView(R.id.ll_sale_tax)
    LinearLayout llSaleTax;
    @BindView(R.id.tag_line_purchase_tax)
    View tagLinePurchaseTax;
    @BindView(R.id.tag_line_sale_tax)
    View tagLineSaleTax;


    /*会员价*/
    @BindView(R.id.et_sale_vipprice)
    EditText et_sale_vipprice;
    @BindView(R.id.ll_sale_vipprice)
    LinearLayout ll_sale_vipprice;

    /*会员价1*/
    @BindView(R.id.et_sale_vipprice1)
    EditText et_sale_vipprice1;
    @BindView(R.id.ll_sale_vipprice1)
    LinearLayout ll_sale_vipprice1;

    /*会员价2*/
    @BindView(R.id.et_sale_vipprice2)
    EditText et_sale_vipprice2;
    @BindView(R.id.ll_sale_vipprice2)
    LinearLayout ll_sale_vipprice2;

    @BindView(R.id.sp_item_jf)
    Spinner spItemJf;
    /*积分*/
    @BindView(R.id.jf_rl)
    RelativeLayout jfRl;

    /**
     * 商品规格
     */
    @BindView(R.id.ll_item_size)
    LinearLayout llItemSize;
    @BindView(R.id.et_item_size)
    EditText etItemSize;
    @BindView(R.id.tag_line_item_size)
    View tagLineItemSize;

    /*产地*/
    @BindView(R.id.ll_product_area)
    LinearLayout llProductArea;
    @BindView(R.id.et_product_area)
    EditText etProductArea;
    @BindView(R.id.tag_line_product_area)
    View tagLineProductArea;


    @BindView(R.id.sp_item_code_order)
    Spinner spItemCodeOrder;
    @BindView(R.id.ll_code_order)
    LinearLayout llCodeOrder;

    @BindView(R.id.view_hbposv10)
    View viewHbposv10;

    @BindView(R.id.view1)
    TextView view1;
    @BindView(R.id.fjm_ll)
    LinearLayout fjmLl;
    @BindView(R.id.select_fjm)
    TextView selectFjm;
    /**
     * Extra code field, filled only by the FjmFragment callback and checked on save against the
     * item number and self-code.
     */
    @BindView(R.id.et_item_info_fjm)
    TextView etItemInfoFjm;
    @BindView(R.id.fjm_view)
    View fjmView;

    private String TAG = "ItemInfoNewFrag";

    /**
     * Inflates the form, titles the screen and routes the toolbar back icon through exitSheetFrag,
     * so leaving always asks for confirmation.
     */
    @Override
    public void setRootView() {
        setContentView(R.layout.frag_iteminfo_new);
        setTitle("新增商品");
        setIvBack(v -> exitSheetFrag());
        isOnBackPressed = true;
    }

    @Override
    public void initialize() {
        unbinder = ButterKnife.bind(this, view);
    }

    /**
     * Order matters here: initProduct must run first because initView, getItemClassRequest,
     * initColorData and initSizeData all read the mode flags it sets. The default brand is applied
     * after initView, so it fills whichever brand view is in use.
     */
    @Override
    public void initData() {
        initProduct();
        initView();
        initItemClassData();
        initColorData();
        initSizeData();
        initialize(view);
        // A configured default brand code is trimmed and stored as brand, so a user who never
        // opens the brand picker can still save.
        String brand = DbDao.getSysParms("default_itembrand");
        if (!TextUtils.isEmpty(brand)) {
            this.brand = brand.trim();
            spItemBrand.setText(this.brand);
            tvItemBrand.setText(this.brand);
        }
        // When the local base-code table is empty, it is fetched from the server first. Brand and
        // unit lists are built only if that fetch succeeds; otherwise the server message is shown
        // and both pickers stay empty.
        ArrayList<DbBaseCode> baseCodeDatas = DownloadDataDbDao.query_t_bd_base_code();
        if (baseCodeDatas == null || baseCodeDatas.size() == 0) {
            Reat.getBaseCodeRequest(getContext(), mHandler, (b, o, message) -> {
                if (b) {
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

    /**
     * Back presses also go through exitSheetFrag, which removes this fragment only after the user
     * confirms.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        exitSheetFrag();
    }

    /**
     * Sets the mode flags from ApplicationContext.ProductVersion. TYPE_KEY "01" marks a new item;
     * a missing key defaults to "00". For example, version "26" with "01" enables color-size-class
     * mode without code order, while "26" with any other key leaves every flag false.
     */
    private void initProduct() {
        Bundle args = getArguments();
        boolean isNewItem = false;
        if (args != null) {
            String Type = args.getString("TYPE_KEY", "00");
            if (Type.equals("01")) {
                isNewItem = true;
            } else {
                isNewItem = false;
            }
        }
        if (args != null && !TextUtils.isEmpty(args.getString("item_no"))) {
            etItemInfoNo.setText(args.getString("item_no"));
        }
        // Versions "18" and "23" always get code order and color-size-class mode. "10" and "26"
        // get only the class mode, and "16", "27" and "33" get the no-class color-size mode, both
        // only for new items.
        switch (ApplicationContext.ProductVersion) {
            case "18":
            case "23":
                isCodeOrder = true;
                isColorAndSizeAndClassProduct = true;
                break;
            case "10":
            case "26":
                if (isNewItem) {
                    isCodeOrder = false;
                    isColorAndSizeAndClassProduct = true;
                }
                break;
            case "16":
            case "27":
            case "33":
                if (isNewItem) {
                    isColorAndSizeButNoClassProduct = true;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Applies feature switches to the layout and builds the points and code-order spinners. It
     * reads only flags that initProduct has already set.
     */
    private void initView() {
        /*是否开启进货及销项税率*/
        if (ProductFunction.isNewInfoTax()) {
            // Tax rows are shown and pre-filled from item_purchase_tax and item_sale_tax, each
            // with a MoneyTextWatcher. When the switch is off, save sends no tax values.
            tagLinePurchaseTax.setVisibility(View.VISIBLE);
            llPurchaseTax.setVisibility(View.VISIBLE);
            tagLineSaleTax.setVisibility(View.VISIBLE);
            llSaleTax.setVisibility(View.VISIBLE);
            etPurchaseTax.setText(DbDao.getSysParms("item_purchase_tax", ""));
            etSaleTax.setText(DbDao.getSysParms("item_sale_tax", ""));
            etPurchaseTax.addTextChangedListener(new MoneyTextWatcher(etPurchaseTax));
            etSaleTax.addTextChangedListener(new MoneyTextWatcher(etSaleTax));
        }
        if (!ProductFunction.isProduct("30")) {
            // The extra base-price row exists only for product "30".
            llOtherBasePrice.setVisibility(View.GONE);
        }
        /*是否开启会员价编辑*/
        if (ProductFunction.isEnableEditVipPrice()) {
            ll_sale_vipprice.setVisibility(View.VISIBLE);
        }
        if (ProductFunction.isEnableEditVipPrice1And2()) {
            ll_sale_vipprice1.setVisibility(View.VISIBLE);
            ll_sale_vipprice2.setVisibility(View.VISIBLE);
        }
        if (ProductFunction.isNewItemInfoBrand()) {
            spItemBrand.setVisibility(View.GONE);
            tvItemBrand.setVisibility(View.VISIBLE);
            ivItemBrand.setVisibility(View.VISIBLE);
            // QueryBrandFrag returns a brand record. Its trimmed code becomes brand, and the label
            // reads "[code]name", or just the name when the code is empty. For example, code " B1
            // " with name "Shoes" gives brand "B1" and the text "[B1]Shoes".
            tvItemBrand.setOnClickListener(v -> {
                QueryBrandFrag queryBrandFrag = new QueryBrandFrag();
                queryBrandFrag.setOnBrandSelectListener(brandInfo -> {
                    ItemInfoNewFrag.this.brand = TextUtils.isEmpty(brandInfo.item_brandno)?"":brandInfo.item_brandno.trim();
                    if (TextUtils.isEmpty(ItemInfoNewFrag.this.brand)) {
                        tvItemBrand.setText(brandInfo.item_brandname);
                    } else {
                        tvItemBrand.setText("[" + ItemInfoNewFrag.this.brand + "]" + brandInfo.item_brandname);
                    }
                });
                queryBrandFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                mBaseFragmentListener.add(queryBrandFrag);
            });
        }
        /*条码下面的分割线*/
        if (isColorAndSizeAndClassProduct) {
            // The barcode divider appears in both color-size modes; the no-class mode also sets it
            // below.
            viewHbposv10.setVisibility(View.VISIBLE);
        }
        if (isCodeOrder) {
            // The code-order row is visible only in code-order mode; the block below hides it
            // again in no-class mode.
            llCodeOrder.setVisibility(View.VISIBLE);
        } else {
            llCodeOrder.setVisibility(View.GONE);
        }
        /*有颜色尺码但无颜色组、尺码组*/
        if (isColorAndSizeButNoClassProduct) {
            // No-class mode also hides both group pickers. That is why onClick lets color and size
            // be chosen without a group in this mode.
            viewHbposv10.setVisibility(View.VISIBLE);
            llColorGroup.setVisibility(View.GONE);
            llCodeOrder.setVisibility(View.GONE);
            llSizeGroup.setVisibility(View.GONE);
        }
        /*商品积分*/
        if (ProductFunction.isVipJf()) {
            // Points spinner: "0" means no and "1" means yes. mJF takes the chosen id.
            jfRl.setVisibility(View.VISIBLE);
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
        /*编码规则初始化*/
        if (isCodeOrder) {
            // Three code orders are offered. saveItemInfo sends the chosen position plus one, so
            // the third choice is sent as "3".
            codeOrderAdapter = new CodeOrderAdapter(getActivity());
            codeOrderAdapter.setSingleAndWhite(true);
            spItemCodeOrder.setAdapter(codeOrderAdapter);
            ArrayList<String> dates = new ArrayList<>(3);
            dates.add("款号+花色+尺码");
            dates.add("款号+尺码+花色");
            dates.add("款号+尺码");
            codeOrderAdapter.setDatas(dates);
        }
        /*是否使用产地*/
        if (ProductFunction.isNewItemInfo_product_area()) {
            // The product area row, once shown, is limited to 18 by ExtFunc.getStrLength at save
            // time.
            llProductArea.setVisibility(View.VISIBLE);
            tagLineProductArea.setVisibility(View.VISIBLE);
        }

        if(ProductFunction.isNewItemInfOther()){
            layoutIteminfoNewOther.setVisibility(View.VISIBLE);
        }
        if(ProductFunction.isNewItemInfoPresent_price()){
            cbPresentPrice.setVisibility(View.VISIBLE);
        }
        if(ProductFunction.isShowFjm()){
            fjmLl.setVisibility(View.VISIBLE);
            fjmView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads the size list once, when either color-size mode is on. Class mode asks GetSizeList
     * with an empty body, while no-class mode asks GetColorOrSizeList with Temp "SI". A failure
     * only shows the server message and leaves sizeResults null, so the size chooser opens with an
     * empty list.
     */
    private void initSizeData() {
        if (!isColorAndSizeAndClassProduct && !isColorAndSizeButNoClassProduct) return;
        String url = ApplicationContext.getLongWebApi("call/ItemManage/GetSizeList");
        JSONObject itemObj = new JSONObject();
        if (isColorAndSizeButNoClassProduct) {
            url = ApplicationContext.getLongWebApi("call/ItemManage/GetColorOrSizeList");
            try {
                itemObj.put("Temp", "SI");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        URLSession.shareInstance().
                startPostTaskWithEncrypt(url, itemObj, getActivity(), mHandler, false, (code, result, message) -> {
                    if (code != URLSessionResultCode.SUCCESS) {
                        alertShow(message);
                    } else {
                        try {
                            JSONArray resultArray = result.getJSONArray("Data");
                            Gson gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<SizeData>())
                                    .create();
                            sizeResults = new
                                    ArrayList<SizeData>(gson.fromJson(resultArray.toString(),
                                    new TypeToken<List<SizeData>>() {
                                    }.getType()));
                            // Groups are taken from the full size list in first-seen order. For
                            // example, rows with group ids G1, G1 and G2 give two groups with ids
                            // [G1, G2], so one index serves both lists.
                            if (isColorAndSizeAndClassProduct) {
                                sizeGroupType = new ArrayList();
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

    /**
     * Same as initSizeData, but for colors. Class mode calls GetColorList, while no-class mode
     * calls GetColorOrSizeList with Temp "CO"; colorResults is replaced by each successful reply.
     */
    private void initColorData() {
        if (!isColorAndSizeAndClassProduct && !isColorAndSizeButNoClassProduct) return;
        String url = ApplicationContext.getLongWebApi("call/ItemManage/GetColorList");
        JSONObject itemObj = new JSONObject();
        if (isColorAndSizeButNoClassProduct) {
            url = ApplicationContext.getLongWebApi("call/ItemManage/GetColorOrSizeList");
            try {
                itemObj.put("Temp", "CO");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        URLSession.shareInstance().
                startPostTaskWithEncrypt(url, itemObj, getActivity(), mHandler, false, (code, result, message) -> {
                    if (code != URLSessionResultCode.SUCCESS) {
                        alertShow(message);
                    } else {
                        try {
                            JSONArray resultArray = result.getJSONArray("Data");
                            Gson gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<ColorType>())
                                    .create();
                            colorResults = new
                                    ArrayList<ColorType>(gson.fromJson(resultArray.toString(),
                                    new TypeToken<List<ColorType>>() {
                                    }.getType()));
                            // Color groups are gathered by first occurrence of each
                            // color_group_id. colorGroupType and colorGroupTypeId grow together,
                            // so their indexes always match.
                            if (isColorAndSizeAndClassProduct) {
                                colorGroupType = new ArrayList();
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

    /**
     * Builds the picker at once from the local class table, then asks the server. When the reply
     * arrives, the table is replaced and the picker is built again.
     */
    private void initItemClassData() {
        getItemClassRequest();
        holdItemClassData();
    }

    /**
     * Fills the unit list from "UN" codes and, when any exist, shows the unit button that opens a
     * code dialog. The chosen entry's text after the bracket is written into the editable unit
     * field.
     */
    private void getUn() {
        ArrayList<DbBaseCode> basecoades = DownloadDataDbDao.query_t_bd_base_code("UN");
        for (DbBaseCode basecode : basecoades) {
            mItemUnDatas.add(new TypeData(basecode.code_id, "[" + basecode.code_id + "]" + basecode.code_name));
        }
        if (basecoades != null && basecoades.size() > 0) {
            ivUnitNo.setVisibility(View.VISIBLE);
            ivUnitNo.setOnClickListener(v -> {
                ColorSizeClassDialogFragment<TypeData> colorSizeClassDialogFragment = new ColorSizeClassDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("TypeBean", mItemUnDatas);
                bundle.putString("Type", "03");
                colorSizeClassDialogFragment.setArguments(bundle);
                // The cast selects which setSelectClassListern overload is called. Both a
                // position-based and a TypeData-based callback are registered, and both end with
                // the same unit text.
                colorSizeClassDialogFragment.setSelectClassListern((ColorSizeClassDialogFragment.SelectClassListern) position -> {
                    String type = mItemUnDatas.get(position).type_name;
                    Log.e("un", type);
                    // Drops the "[code]" prefix: "[PC]piece" splits on "]" into "[PC" and "piece",
                    // and only "piece" goes into the field.
                    if (!TextUtils.isEmpty(type) && type.contains("]")) {
                        type = type.split("]")[1];
                    }
                    etUnitNo.setText(type);
                    etUnitNo.setSelection(etUnitNo.getText().length());
                });
                colorSizeClassDialogFragment.setSelectClassListern((ColorSizeClassDialogFragment.SelectClassListern1) typeData -> {
                    String type = typeData.type_name;
                    Log.e("un", type);
                    if (!TextUtils.isEmpty(type) && type.contains("]")) {
                        type = type.split("]")[1];
                    }
                    etUnitNo.setText(type);
                    etUnitNo.setSelection(etUnitNo.getText().length());
                });
                colorSizeClassDialogFragment.show(getChildFragmentManager(), null);
            });
        }
    }

    /**
     * Handles the group pickers and the extra-code button. Both group dialogs return early when no
     * groups were loaded, so the rows do nothing until the color or size request has succeeded.
     */
    @OnClick({R.id.ll_size_group, R.id.ll_color_group, R.id.select_fjm})
    public void onClickView(View view) {
        switch (view.getId()) {
            case R.id.select_fjm:
                // Item number and self-code must both be filled first, because FjmFragment
                // receives them and they are used again on save.
                if(TextUtils.isEmpty(etItemInfoNo.getText())){
                    toastMessage("请先输入货号");
                    return;
                }
                if(TextUtils.isEmpty(etItemInfoSubno.getText())){
                    toastMessage("请先输入自编码");
                    return;
                }
                showFjmFragment(etItemInfoNo.getText().toString(),etItemInfoSubno.getText().toString(),etItemInfoFjm.getText().toString());
                break;
            case R.id.ll_size_group:
                if (sizeGroupType == null || sizeGroupType.size() <= 0) return;
                ColorSizeClassDialogFragment<SizeData> colorSizeClassDialogFragment1 = new ColorSizeClassDialogFragment();
                Bundle bundle1 = new Bundle();
                bundle1.putParcelableArrayList("TypeBean", sizeGroupType);
                bundle1.putString("Type", "01");
                colorSizeClassDialogFragment1.setArguments(bundle1);
                // A new size group makes the earlier size choices meaningless, so sizeDatas,
                // sbSize and the size text are cleared. Sizes must then be chosen again before
                // saving.
                colorSizeClassDialogFragment1.setSelectClassListern((ColorSizeClassDialogFragment.SelectClassListern) position -> {
                    if (sizeDatas != null && sizeDatas.size() > 0) {
                        sizeDatas.clear();
                    }
                    sbSize = null;
                    tvReturnSize.setText("");
                    // Shows "groupId  groupName" and records the index used by onClick and
                    // saveItemInfo.
                    spItemBrandSize.setText(sizeGroupType.get(position).getSize_group_id() + "  " + sizeGroupType.get(position).getSize_group_name());
                    currentSizeGroup = position;
                });
                colorSizeClassDialogFragment1.show(getChildFragmentManager(), null);
                break;
            case R.id.ll_color_group:
                if (colorGroupType == null || colorGroupType.size() <= 0) return;
                ColorSizeClassDialogFragment<ColorType> colorSizeClassDialogFragment = new ColorSizeClassDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("TypeBean", colorGroupType);
                bundle.putString("Type", "00");
                colorSizeClassDialogFragment.setArguments(bundle);
                // Same as for sizes: a new color group clears the chosen colors and the color code
                // string.
                colorSizeClassDialogFragment.setSelectClassListern((ColorSizeClassDialogFragment.SelectClassListern) position -> {
                    if (colorDatas != null && colorDatas.size() > 0) {
                        colorDatas.clear();
                    }
                    sbColor = null;
                    tvReturnColors.setText("");
                    spItemBrandColor.setText(colorGroupType.get(position).getColor_group_id() + "  " + colorGroupType.get(position).getColor_group_name());
                    currentColorGroup = position;
                });
                colorSizeClassDialogFragment.show(getChildFragmentManager(), null);
                break;
            default:
                break;
        }
    }

    /**
     * Opens FjmFragment with the item number, self-code and current extra code. Its callback
     * writes the returned code into etItemInfoFjm.
     */
    private void showFjmFragment(String itemNo,String itemSubNo,String itemBarcode){
        FjmFragment fjmFragment = new FjmFragment();
        Bundle bundle = new Bundle();
        bundle.putString("itemNo", itemNo);
        bundle.putString("itemSubNo", itemSubNo);
        bundle.putString("item_barcode", itemBarcode);
        fjmFragment.setArguments(bundle);
        fjmFragment.setBaseFragmentListener(mBaseFragmentListener);
        mBaseFragmentListener.add(fjmFragment);
        fjmFragment.setSelectClassListern(createItemNo ->{
            etItemInfoFjm.setText(createItemNo);
        });
    }
    /**
     * Downloads the class list for the current operator. Temp1 is "1" in color-size-class mode and
     * "0" otherwise. A progress dialog stays up until the reply arrives.
     */
    private void getItemClassRequest() {
        SweetAlertDialog pDialog = new SweetProgressDialog()
                .show(getActivity(), "正在拉取商品类别，请稍候");
        JSONObject itemObj = new JSONObject();
        try {
            itemObj.put("Temp", DbDao.getSysParms("OperId"));
            itemObj.put("Temp1", isColorAndSizeAndClassProduct ? "1" : "0");
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String url = ApplicationContext.getLongWebApi("call/Download/DownloadItemClass");
        URLSession.shareInstance().startPostTaskWithEncrypt(url, itemObj,
                getContext(), mHandler, false, (code, result, message) -> {
                    pDialog.dismiss();
                    if (code != URLSessionResultCode.SUCCESS) {
                        // The failure message asks the user to download data first; parsing is
                        // still tried below, and any exception is only printed.
                        alertShow("商品类别拉取失败，请返回上一级先做一次数据下载！");
                    }
                    try {
                        Gson gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<ItemClass>())
                                .create();
                        JSONArray resultArray = result.getJSONArray("Data");

                        List<ItemClass> dataList = gson.fromJson(resultArray.toString(),
                                new TypeToken<List<ItemClass>>() {
                                }.getType());

                        // The local class table is replaced by the downloaded list before
                        // holdItemClassData rebuilds the picker from it.
                        DownloadDataDbDao.delete_t_bd_item_class();
                        DownloadDataDbDao.insert_t_bd_item_class(new ArrayList<ItemClass>(dataList));
                        holdItemClassData();

                    } catch (Exception ex) {
                        ex.printStackTrace();
                        ByteArrayOutputStream ostr = new ByteArrayOutputStream();
                        PrintStream out = new PrintStream(ostr);
                        ex.printStackTrace(out);
                        try {
                            ostr.close();
                            out.close();
                        } catch (Exception exx) {
                        }
                    }
                });
    }

    /**
     * Reads the class tree from the local table into the three parallel lists and then builds the
     * picker. The first loop fills mItem2Class; the second queries the same second-level lists
     * again to build mItem3Class.
     */
    private void holdItemClassData() {
        mItemTopClass = DownloadDataDbDao.query_Class("TOP", "");
        mItem2Class = new ArrayList<>();
        for (ItemClass itemClass : mItemTopClass) {
            ArrayList<ItemClass> item2Class = DownloadDataDbDao.query_Class("CHILD", itemClass.item_clsno);
            // Index 0 of every second-level list is a "<不指定>" placeholder, so picker position 0 at
            // that level means no second-level class.
            item2Class.add(0, new ItemClass("N", "<不指定>", itemClass.item_clsno));
            mItem2Class.add(item2Class);
        }
        mItem3Class = new ArrayList<>();
        for (ItemClass itemClass : mItemTopClass) {
            ArrayList<ItemClass> item2Class = DownloadDataDbDao.query_Class("CHILD", itemClass.item_clsno);
            item2Class.add(0, new ItemClass("N", "<不指定>", itemClass.item_clsno));
            ArrayList<ArrayList<ItemClass>> item2Class1 = new ArrayList<>();
            for (ItemClass itemClass1 : item2Class) {
                ArrayList<ItemClass> item3Class = DownloadDataDbDao.query_Class("CHILD", itemClass1.item_clsno);
                // Each third-level list also starts with its own placeholder, so the picker can
                // stop at the second level.
                item3Class.add(0, new ItemClass("N", "<不指定>", itemClass1.item_clsno));
                item2Class1.add(item3Class);
            }
            mItem3Class.add(item2Class1);
        }
        initItemClassPicker();
    }

    /**
     * Looks up the scanned or typed code in the item cloud service. When the reply has a non-null
     * Id, it fills name, unit, price and memo from the non-null fields, trimmed. Other replies and
     * errors change nothing.
     */
    private void getItemInfo(String itemNoCode) {
        try {
            final String url = ApplicationContext.getLongWebApi("call/GetItemCloud/GetItem/ItemCloud");
            // The request body is a fixed JSON template; only the itemcode value changes.
            String json = "{\"no\":\"\",\"product\":\"\",\"itemcode\":\"" + itemNoCode + "\",\"cust_no\":\"\",\"address\":\"\",\"province\":\"\",\"city\":\"\",\"contacts\":\"\",\"oper_name\":\"\",\"qq\":\"00000000\",\"mobile\":\"\",\"email\":\"\"}";
            JSONObject params = new JSONObject(json);

            URLSession.shareInstance().
                    startPostTaskWithEncrypt(url, params, getContext(), mHandler, (code, result, message) -> {
                        if (code == URLSessionResultCode.SUCCESS) {
                            try {
                                if (!result.isNull("Id")) {
                                    if (!result.isNull("Name")) {
                                        etItemInfoName.setText(result.optString("Name").trim());
                                    }
                                    if (!result.isNull("Unit")) {
                                        etUnitNo.setText(result.optString("Unit").trim());
                                    }
                                    if (!result.isNull("Price")) {
                                        etPrice.setText(result.optString("Price").trim());
                                    }
                                    if (!result.isNull("Memo")) {
                                        etMemo.setText(result.optString("Memo").trim());
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Wires the form's input rules: the item-number lock and lookup, length limits on the texts,
     * price filters, edition-specific rows, the four code spinners and the click targets.
     */
    private void initialize(View v) {
        /*自动生成货号且不允许修改货号时，货号不可编辑*/
        if (!DbDao.getSysParms("pos_bi_auto_itemno_set", "0").equalsIgnoreCase("0") && !DbDao.getSysParms("pos_not_modify_itemno", "0").equalsIgnoreCase("0")) {
            // The item number is locked only when pos_bi_auto_itemno_set and pos_not_modify_itemno
            // are both different from "0", ignoring case.
            etItemInfoNo.setEnabled(false);
        }

        etItemInfoNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A 13-character item number triggers the cloud lookup, but only while the name is
                // still empty, so a typed name is never overwritten by the lookup.
                if (s.length() == 13) {
                    if (etItemInfoName.getText().length() == 0) {
                        getItemInfo(s.toString());
                    }
                }
            }
        });
        // Leaving the item-number field runs the duplicate check, which may also copy the number
        // into the self-code.
        etItemInfoNo.setOnFocusChangeListener((view, b) -> {
            if (etItemInfoNo != null) {
                if (!b) {
                    check_item_no();
                }
            }
        });
        etItemInfoSubno.addTextChangedListener(new TextWatcher() {
            String beforeStr;
            boolean isDelete = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforeStr = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // isDelete is true when this edit removed more characters than it added. Deleting
                // is always allowed, even above the limit.
                isDelete = before > count;
            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = TextUtils.isEmpty(s) ? 0 : ExtFunc.getStrLength(s.toString());
                // Above 15 by ExtFunc.getStrLength, the text from the old length onward is
                // deleted. For example, a 15-character self-code plus one typed character is cut
                // back to the first 15.
                if (length > 15 && !isDelete) {
                    try {
                        s.delete(TextUtils.isEmpty(beforeStr) ? 0 : beforeStr.length(), s.length());
                    } catch (Exception r) {
                        r.printStackTrace();
                    }
                    // The watcher is removed while setText runs, so it does not handle its own
                    // change again, and then added back.
                    etItemInfoSubno.removeTextChangedListener(this);
                    etItemInfoSubno.setText(s);
                    etItemInfoSubno.setSelection(s.length());
                    etItemInfoSubno.addTextChangedListener(this);
                }
            }
        });
        etItemInfoName.addTextChangedListener(new TextWatcher() {
            String beforeStr;
            boolean isDelete = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforeStr = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isDelete = before > count;
            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = TextUtils.isEmpty(s) ? 0 : ExtFunc.getStrLength(s.toString());
                // The name uses the same trimming rule as the self-code, with a limit of 40.
                if (length > 40 && !isDelete) {
                    try {
                        s.delete(TextUtils.isEmpty(beforeStr) ? 0 : beforeStr.length(), s.length());
                    } catch (Exception r) {
                        r.printStackTrace();
                    }
                    etItemInfoName.removeTextChangedListener(this);
                    etItemInfoName.setText(s);
                    etItemInfoName.setSelection(s.length());
                    etItemInfoName.addTextChangedListener(this);
                }
            }
        });
        etItemInfoSubname.addTextChangedListener(new TextWatcher() {
            String beforeStr;
            boolean isDelete = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforeStr = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isDelete = before > count;
            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = TextUtils.isEmpty(s) ? 0 : ExtFunc.getStrLength(s.toString());
                // The short name uses the same trimming rule, with a limit of 20. It also applies
                // to text copied here by the name-sync watcher below.
                if (length > 20 && !isDelete) {
                    try {
                        s.delete(TextUtils.isEmpty(beforeStr) ? 0 : beforeStr.length(), s.length());
                    } catch (Exception r) {
                        r.printStackTrace();
                    }
                    etItemInfoSubname.removeTextChangedListener(this);
                    etItemInfoSubname.setText(s);
                    etItemInfoSubname.setSelection(s.length());
                    etItemInfoSubname.addTextChangedListener(this);
                }
            }
        });

        // Each price field gets PrecisionInputFilter plus a cap of 6 characters.
        InputFilter[] inputFilter = new InputFilter[2];
        inputFilter[0] = new PrecisionInputFilter();
        inputFilter[1] = new InputFilter.LengthFilter(6);
        etPrice.setFilters(inputFilter);
        etSalePrice.setFilters(new InputFilter[]{new PrecisionInputFilter(), new InputFilter.LengthFilter(6)});
        etBasePrice.setFilters(new InputFilter[]{new PrecisionInputFilter(), new InputFilter.LengthFilter(6)});
        etBasePrice1.setFilters(new InputFilter[]{new PrecisionInputFilter(), new InputFilter.LengthFilter(6)});
        etBasePrice2.setFilters(new InputFilter[]{new PrecisionInputFilter(), new InputFilter.LengthFilter(6)});
        // For products "30", "31", "9", "14" and "8", the direct row is hidden. The shelf-life row
        // is hidden too, except for product "30".
        if (ProductFunction.isProduct("30") ||
                ProductFunction.isProduct("31") ||
                ProductFunction.isProduct("9") ||
                ProductFunction.isProduct("14") ||
                ProductFunction.isProduct("8")) {
            if (!ProductFunction.isProduct("30")) {
                llNum2.setVisibility(View.GONE);
            }
            llDirect.setVisibility(View.GONE);
        }
        if (ProductFunction.isProduct("13") || ProductFunction.isProduct("28")) {
            llDirect.setVisibility(View.GONE);
        }

        //商品类型
        mCombineDatas.add(new TypeData("0", "普通商品"));
        mCombineDatas.add(new TypeData("1", "捆绑商品"));
        mCombineDatas.add(new TypeData("2", "制单拆分"));
        mCombineDatas.add(new TypeData("3", "制单组合"));
        mCombineDatas.add(new TypeData("6", "自动转货"));

        if (ProductFunction.isProduct("13") || ProductFunction.isProduct("28") || ProductFunction.isProduct("20") || ProductFunction.isProduct("27") || ProductFunction.isProduct("33") || ProductFunction.isProduct("15")) {
            mCombineDatas.add(new TypeData("7", "自动加工"));
        }

        // Combine codes are "0" to "3" and "6", and "7" is added for some products. Android
        // spinners report their first selection after layout, so combine usually starts as "0".
        mCombineAdapter = new TypeAdapter(getContext());
        mCombineAdapter.setDatas(mCombineDatas);
        mCombineAdapter.setSingleAndWhite(true);
        mCombineAdapter.notifyDataSetChanged();
        spItemCombine.setAdapter(mCombineAdapter);
        spItemCombine.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                combine = mCombineDatas.get(position).type_id;
                //捆绑商品库存不可管理
                if (combine.equals("1")) {
                    // A bundled item (code "1") forces stock management to position 1, "否", and
                    // locks that spinner. Any other type resets stock to "是" and unlocks it.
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
        //库存管理
        mItemStockDatas.add(new TypeData("0", "是"));
        mItemStockDatas.add(new TypeData("1", "否"));
        // Stock choices are "0" for yes and "1" for no; the combine listener may change this
        // choice.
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
        //计重方式
        mNum3Datas.add(new TypeData("0", "普通"));
        mNum3Datas.add(new TypeData("1", "计重"));
        mNum3Datas.add(new TypeData("2", "计数"));
        // Weighing mode choices are "0" for normal, "1" for by weight and "2" for by count; the
        // chosen id is sent as num3.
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
        //采购直向
        mDirectDatas.add(new TypeData("2", "不限"));
        mDirectDatas.add(new TypeData("0", "统配"));
        mDirectDatas.add(new TypeData("1", "自采"));
        mDirectDatas.add(new TypeData("3", "直配"));
        mDirectDatas.add(new TypeData("4", "自产"));
        // "2" (no limit) comes first, so direct starts as "2" once the spinner reports its first
        // selection.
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

        //主供应商
        llMainSupplier.setOnClickListener(this);
        //类别
        llItemClass.setOnClickListener(this);

        //确认保存
        btnSave.setOnClickListener(this);

        ibScan.setOnClickListener(this);
        llColor.setOnClickListener(this);
        llSize.setOnClickListener(this);
        // 关闭摄像头
        if (ApplicationContext.isCloseCarmenAndOpenScanner()) {
            // With the camera turned off and a scanner used instead, the scan button is hidden and
            // barcodes arrive through scannerResult.
            ibScan.setVisibility(View.GONE);
        }
        // 商品名称同步到简称，超过9个字符时只取前8个
        etItemInfoName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For example, a 10-character name gives a short name of its first 8 characters,
                // while a 9-character name is copied whole. Every name edit overwrites any short
                // name typed by hand.
                int length = etItemInfoName.getText().length();
                if (length > 9) {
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
     * Looks up the typed item number and warns when the server already holds the same number,
     * comparing trimmed and ignoring case. The self-code is then not touched. Otherwise, and also
     * when the lookup fails, it copies the number into the self-code if automatic self-codes are
     * off.
     */
    private void check_item_no() {
        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        final String item_No = etItemInfoNo.getText().toString();
        // Shows a progress dialog; the lookup callback dismisses it before anything else.
        GeneralQuery.singleItemQuery(getActivity(), mHandler, item_No, 1, "", "", (success, data) -> {
            ProgressFragmentUtils.dismiss();
            if (success) {
                List<GoodItemInfo> dataList = (List<GoodItemInfo>) data;
                if (dataList != null && dataList.size() > 0) {
                    for (int i = 0; i < dataList.size(); i++) {
                        if (dataList.get(i).item_no.trim().equalsIgnoreCase(item_No)) {
                            alertShow("后台已存在相同商品货号！");
                            return;
                        }
                    }
                }
            }
            //未开启自动生成自编码时，自编码取货号
            if (DbDao.getSysParms("pos_bi_auto_subno_set", "0").equalsIgnoreCase("0")) {
                etItemInfoSubno.setText(item_No);
            }
        });
    }

    //品牌
    private void holdItemBrandData() {
        // Fills the brand list from "PP" codes and wires spItemBrand to a code dialog. A selection
        // stores the code as brand and shows the "[code]name" text; the casts choose between the
        // two callback overloads.
        ArrayList<DbBaseCode> basecoades = DownloadDataDbDao.query_t_bd_base_code("PP");
        for (DbBaseCode basecode : basecoades) {
            mItemBrandDatas.add(new TypeData(basecode.code_id, "[" + basecode.code_id + "]" + basecode.code_name));
        }
        spItemBrand.setOnClickListener(v -> {
            ColorSizeClassDialogFragment<TypeData> colorSizeClassDialogFragment = new ColorSizeClassDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("TypeBean", mItemBrandDatas);
            bundle.putString("Type", "02");
            colorSizeClassDialogFragment.setArguments(bundle);
            colorSizeClassDialogFragment.setSelectClassListern((ColorSizeClassDialogFragment.SelectClassListern) position -> {
                brand = mItemBrandDatas.get(position).type_id;
                spItemBrand.setText(mItemBrandDatas.get(position).type_name);
            });
            colorSizeClassDialogFragment.setSelectClassListern((ColorSizeClassDialogFragment.SelectClassListern1) typeData -> {
                brand = typeData.type_id;
                spItemBrand.setText(typeData.type_name);
            });
            colorSizeClassDialogFragment.show(getChildFragmentManager(), null);
        });

    }

    //清空输入
    private void reSetView() {
        // Clears the form after a successful save. The item class is kept for product "5", and
        // spinner, color and size choices are left as they are.
        etItemInfoNo.setText("");
        etItemInfoSubno.setText("");
        etItemInfoName.setText("");
        etItemInfoSubname.setText("");
        tvMainSupplier.setText("");
        supcustInfo = null;
        if (!ProductFunction.isProduct("5")) {
            tvItemClass.setText("");
            itemclass = null;
        }
        et_sale_vipprice.setText("");
        et_sale_vipprice1.setText("");
        et_sale_vipprice2.setText("");
        etPrice.setText("");
        etBasePrice.setText("");
        etBasePrice1.setText("");
        etBasePrice2.setText("");
        etSalePrice.setText("");
        etNum2.setText("");
        etMemo.setText("");
        tvItemBrand.setText("");
        // The brand goes back to the configured default, as at start, or to none.
        if (ProductFunction.isNewItemInfoBrand()) {
            String defaultBrand = DbDao.getSysParms("default_itembrand");
            brand = TextUtils.isEmpty(defaultBrand) ? null : defaultBrand.trim();
            tvItemBrand.setText(TextUtils.isEmpty(brand) ? "" : brand);
        }
    }

    /**
     * Handles the rows registered in initialize(View). The color and size branches open
     * TypeChoosenFrag with the codes of the current group, or with the whole list in no-class
     * mode, and build the code strings from its reply.
     */
    @Override
    public void onClick(View v) {

        int i = 0;
        switch (v.getId()) {
            case R.id.ll_color: {

                /*Use to choose the color type*/
                if (!isColorAndSizeButNoClassProduct && currentColorGroup < 0) {
                    // Outside no-class mode, a color group must be chosen first, because the list
                    // below is filtered by that group's id.
                    Toast.makeText(getActivity(), "请先选择花色组", Toast.LENGTH_SHORT).show();
                } else {
                    ArrayList<ColorType> colors = new ArrayList<>();
                    // Keeps the colors whose group id matches the chosen group, ignoring case. In
                    // no-class mode every loaded color is offered.
                    if (isColorAndSizeAndClassProduct && colorResults != null) {
                        for (i = 0; i < colorResults.size(); i++) {
                            if (colorGroupType.get(currentColorGroup).getColor_group_id().equalsIgnoreCase(colorResults.get(i).getColor_group_id())) {
                                colors.add(colorResults.get(i));
                            }
                        }
                    } else if (colorResults != null) {
                        colors.addAll(colorResults);
                    }
                    TypeChoosenFrag<ColorType> frag = new TypeChoosenFrag<>();
                    Bundle bundle = new Bundle();
                    bundle.putString("TYPE_KEY", "00");
                    // If the user has chosen colors before, the chooser gets that list back with
                    // its flags, so earlier picks stay ticked.
                    if (colorDatas != null && colorDatas.size() > 0) {
                        bundle.putParcelableArrayList("color", colorDatas);
                    } else {
                        bundle.putParcelableArrayList("color", colors);
                    }
                    frag.setArguments(bundle);
                    frag.setSelectDataListern(datas -> {
                        colorDatas = datas;
                        ArrayList<ColorType> colorDatas11 = new ArrayList<>();
                        if (colorDatas != null && colorDatas.size() > 0) {
                            for (int i1 = 0; i1 < colorDatas.size(); i1++) {
                                if (colorDatas.get(i1).isSelected()) {
                                    colorDatas11.add(colorDatas.get(i1));
                                }
                            }
                        }
                        // Builds the display and the code string from the ticked entries. For
                        // example, ticked ids " A " and "B" named Red and Blue give "Red/Blue" on
                        // screen and "A,B" in sbColor. With nothing ticked both stay empty, and
                        // save asks for a color.
                        sbColor = new StringBuilder();
                        if (colorDatas11.size() == 1) {
                            tvReturnColors.setText(colorDatas11.get(0).getCode_name());
                            sbColor.append(colorDatas11.get(0).getCode_id().trim());
                        } else if (colorDatas11.size() > 1) {
                            StringBuilder sb = new StringBuilder();
                            for (int j = 0; j < colorDatas11.size(); j++) {
                                if (j == colorDatas11.size() - 1) {
                                    sb.append(colorDatas11.get(j).getCode_name());
                                    sbColor.append(colorDatas11.get(j).getCode_id().trim());
                                } else {
                                    sb.append(colorDatas11.get(j).getCode_name() + "/");
                                    sbColor.append(colorDatas11.get(j).getCode_id().trim() + ",");
                                }
                            }
                            tvReturnColors.setText(sb);
                        } else {
                            tvReturnColors.setText(sbColor);
                        }
                    });
                    frag.setBaseFragmentListener(mBaseFragmentListener);
                    mBaseFragmentListener.add(frag);
                }
            }
            break;
            case R.id.ll_size: {
                // Sizes follow the same rules as colors: a group is needed outside no-class mode,
                // and the list is filtered by group id.
                if (!isColorAndSizeButNoClassProduct && currentSizeGroup < 0) {
                    Toast.makeText(getActivity(), "请先选择尺码组", Toast.LENGTH_SHORT).show();
                } else {
                    ArrayList<SizeData> sizes = new ArrayList<>();
                    if (isColorAndSizeAndClassProduct && sizeResults != null) {
                        for (i = 0; i < sizeResults.size(); i++) {
                            if (sizeGroupType.get(currentSizeGroup).getSize_group_id().equalsIgnoreCase(sizeResults.get(i).getSize_group_id())) {
                                sizes.add(sizeResults.get(i));
                            }
                        }
                    } else if (sizeResults != null) {
                        sizes.addAll(sizeResults);
                    }
                    TypeChoosenFrag<SizeData> frag = new TypeChoosenFrag<>();
                    Bundle bundle = new Bundle();
                    bundle.putString("TYPE_KEY", "01");
                    if (sizeDatas != null && sizeDatas.size() > 0) {
                        bundle.putParcelableArrayList("size", sizeDatas);
                    } else {
                        bundle.putParcelableArrayList("size", sizes);
                    }
                    frag.setArguments(bundle);
                    frag.setSelectDataListern(datas -> {
                        sizeDatas = datas;
                        ArrayList<SizeData> sizeDatas1 = new ArrayList<>();
                        if (sizeDatas != null && sizeDatas.size() > 0) {
                            for (int i1 = 0; i1 < sizeDatas.size(); i1++) {
                                if (sizeDatas.get(i1).isSelected()) {
                                    sizeDatas1.add(sizeDatas.get(i1));
                                }
                            }
                        }
                        // Size codes are joined like colors; for example, ids "S" and "M" give
                        // sbSize "S,M". With nothing ticked the text is cleared.
                        sbSize = new StringBuilder();
                        if (sizeDatas1.size() == 1) {
                            tvReturnSize.setText(sizeDatas1.get(0).getCode_name());
                            sbSize.append(sizeDatas1.get(0).getCode_id().trim());
                        } else if (sizeDatas1.size() > 1) {
                            StringBuilder sb = new StringBuilder();
                            for (int j = 0; j < sizeDatas1.size(); j++) {
                                if (j == sizeDatas1.size() - 1) {
                                    sb.append(sizeDatas1.get(j).getCode_name());
                                    sbSize.append(sizeDatas1.get(j).getCode_id().trim());
                                } else {
                                    sb.append(sizeDatas1.get(j).getCode_name() + "/");
                                    sbSize.append(sizeDatas1.get(j).getCode_id().trim() + ",");
                                }
                            }
                            tvReturnSize.setText(sb);
                        } else {
                            tvReturnSize.setText("");
                        }
                    });
                    frag.setBaseFragmentListener(mBaseFragmentListener);
                    mBaseFragmentListener.add(frag);
                }

            }
            break;
            case R.id.ib_scan1: {
                // A scanned barcode only fills the item number here. The duplicate check then runs
                // when the field loses focus.
                showScanFragment(barcode -> {
                    if (!TextUtils.isEmpty(barcode)) {
                        etItemInfoNo.setText(barcode.trim());

                    }
                });
            }
            break;
            case R.id.btn_save:
                saveItemInfo();
                break;
            case R.id.ll_main_supplier:
                // Opens the supplier search. The chosen supplier is kept whole and shown as
                // "[code]name" with the code trimmed.
                QuerySupcustFrag querysupcustFrag = new QuerySupcustFrag();
                querysupcustFrag.setOnSupcustSelectListener(new OnSupcustSelectListener() {
                    @Override
                    public void OnSupcustSelect(SupcustInfo supcustInfo_) {
                        supcustInfo = supcustInfo_;
                        tvMainSupplier.setText("[" + supcustInfo.supcust_no.trim() + "]" + supcustInfo.sup_name);
                    }
                });
                querysupcustFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                mBaseFragmentListener.add(querysupcustFrag);
                break;

            case R.id.ll_itemClass:
                // The keyboard is hidden first so it does not cover the class picker.
                ExtFunc.hideKeyboard(getView());
                opvItemClass.show();
                break;
            default:
                break;
        }
    }

    /**
     * Receives color (request 0) or size (request 1) lists as serializable "result" extras and
     * rebuilds sbColor or sbSize with the same joining rule as the TypeChoosenFrag callbacks.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            colorDatas = (ArrayList<ColorType>) data.getSerializableExtra("result");
            ArrayList<ColorType> colorDatas1 = new ArrayList<>();
            if (colorDatas != null && colorDatas.size() > 0) {
                for (int j = 0; j < colorDatas.size(); j++) {
                    if (colorDatas.get(j).isSelected()) {
                        colorDatas1.add(colorDatas.get(j));
                    }
                }
            }
            sbColor = new StringBuilder();
            if (colorDatas1.size() == 1) {
                tvReturnColors.setText(colorDatas1.get(0).getCode_name());
                sbColor.append(colorDatas1.get(0).getCode_id().trim());
            } else if (colorDatas1.size() > 1) {
                StringBuilder sb = new StringBuilder();
                for (int j = 0; j < colorDatas1.size(); j++) {
                    if (j == colorDatas1.size() - 1) {
                        sb.append(colorDatas1.get(j).getCode_name());
                        sbColor.append(colorDatas1.get(j).getCode_id().trim());
                    } else {
                        sb.append(colorDatas1.get(j).getCode_name() + "/");
                        sbColor.append(colorDatas1.get(j).getCode_id().trim() + ",");
                    }
                }
                tvReturnColors.setText(sb);
            } else {
                tvReturnColors.setText(sbColor);
            }
        } else if (requestCode == 1) {
            sizeDatas = (ArrayList<SizeData>) data.getSerializableExtra("result");
            ArrayList<SizeData> sizeDatas1 = new ArrayList<>();
            if (sizeDatas != null && sizeDatas.size() > 0) {
                for (int j = 0; j < sizeDatas.size(); j++) {
                    if (sizeDatas.get(j).isSelected()) {
                        sizeDatas1.add(sizeDatas.get(j));
                    }
                }
            }
            sbSize = new StringBuilder();
            if (sizeDatas1.size() == 1) {
                tvReturnSize.setText(sizeDatas1.get(0).getCode_name());
                sbSize.append(sizeDatas1.get(0).getCode_id().trim());
            } else if (sizeDatas1.size() > 1) {
                StringBuilder sb = new StringBuilder();
                for (int j = 0; j < sizeDatas1.size(); j++) {
                    if (j == sizeDatas1.size() - 1) {
                        sb.append(sizeDatas1.get(j).getCode_name());
                        sbSize.append(sizeDatas1.get(j).getCode_id().trim());
                    } else {
                        sb.append(sizeDatas1.get(j).getCode_name() + "/");
                        sbSize.append(sizeDatas1.get(j).getCode_id().trim() + ",");
                    }
                }
                tvReturnSize.setText(sb);
            } else {
                tvReturnSize.setText("");
            }
        }
    }

    /**
     * Checks the form and submits it. The first failed rule shows a message, usually focuses and
     * selects the field, and returns, so later rules are only checked once earlier ones pass.
     * Optional prices default to "0.00".
     */
    private void saveItemInfo() {
        String item_no = etItemInfoNo.getText().toString();
        String item_subno = etItemInfoSubno.getText().toString();
        String item_name = etItemInfoName.getText().toString();
        String item_subname = etItemInfoSubname.getText().toString();
        String item_clsno = itemclass;
        String item_unno = etUnitNo.getText().toString();
        String sale_price;
        String price = etPrice.getText().toString();
        String base_price = etBasePrice.getText().toString();
        String base_price1 = etBasePrice1.getText().toString();
        String base_price2 = etBasePrice2.getText().toString();
        sale_price = etSalePrice.getText().toString();
        String num2 = etNum2.getText().toString();
        String other1 = etMemo.getText().toString();
        String vip_price = et_sale_vipprice.getText().toString();
        String vip_price1 = et_sale_vipprice1.getText().toString();
        String vip_price2 = et_sale_vipprice2.getText().toString();
        String trans_price = et_trans_price.getText().toString();

        // The item number is required only when automatic item numbers are off (parameter "0");
        // the self-code follows the same rule with its own parameter.
        if (DbDao.getSysParms("pos_bi_auto_itemno_set", "0").equalsIgnoreCase("0")) {

            if (TextUtils.isEmpty(item_no)) {
                alertShow("请输入货号！");
                etItemInfoNo.requestFocus();
                etItemInfoNo.selectAll();
                return;
            }
        }

        if (DbDao.getSysParms("pos_bi_auto_subno_set", "0").equalsIgnoreCase("0")) {
            if (TextUtils.isEmpty(item_subno)) {
                alertShow("请输入商品自编码！");
                etItemInfoSubno.requestFocus();
                etItemInfoSubno.selectAll();
                return;
            }
        }

        if (TextUtils.isEmpty(item_name)) {
            alertShow("请输入商品名称！");
            etItemInfoName.requestFocus();
            etItemInfoName.selectAll();
            return;
        }

        if (supcustInfo == null) {
            alertShow("请选择商品主供应商！");
            return;
        }

        // The supplier code is trimmed, and a whitespace-only code counts as missing.
        String main_supcust = supcustInfo.supcust_no.trim();
        if (TextUtils.isEmpty(main_supcust)) {
            alertShow("请选择商品主供应商！");
            return;
        }

        if (TextUtils.isEmpty(item_clsno)) {
            alertShow("请选择商品类别！");
            return;
        }

        if (TextUtils.isEmpty(brand)) {
            alertShow("请选择商品品牌！");
            return;
        }

        if (TextUtils.isEmpty(price)) {
            alertShow("请输入商品进价！");
            etPrice.requestFocus();
            etPrice.selectAll();
            return;
        }

        // Empty base, transfer and member prices are sent as "0.00". Purchase and sale price have
        // no default and must be typed.
        if (TextUtils.isEmpty(base_price)) {
            base_price = "0.00";
        }

        if (TextUtils.isEmpty(base_price1)) {
            base_price1 = "0.00";
        }

        if (TextUtils.isEmpty(base_price2)) {
            base_price2 = "0.00";
        }

        if (TextUtils.isEmpty(trans_price)) {
            trans_price = "0.00";
        }

        if (TextUtils.isEmpty(sale_price)) {
            alertShow("请输入商品售价！");
            etSalePrice.requestFocus();
            etSalePrice.selectAll();
            return;
        }

        // A member price is required only when its editing switch is on. Otherwise an empty value
        // becomes "0.00" just below; member prices 1 and 2 follow the same pattern.
        if (ProductFunction.isEnableEditVipPrice() && TextUtils.isEmpty(vip_price)) {
            alertShow("请输入商品会员价！");
            et_sale_vipprice.requestFocus();
            et_sale_vipprice.selectAll();
            return;
        }

        if (TextUtils.isEmpty(vip_price)) {
            vip_price = "0.00";
        }

        if (ProductFunction.isEnableEditVipPrice1And2() && TextUtils.isEmpty(vip_price1)) {
            alertShow("请输入商品会员价1！");
            et_sale_vipprice1.requestFocus();
            et_sale_vipprice1.selectAll();
            return;
        }

        if (TextUtils.isEmpty(vip_price1)) {
            vip_price1 = "0.00";
        }
        if (ProductFunction.isEnableEditVipPrice1And2() && TextUtils.isEmpty(vip_price2)) {
            alertShow("请输入商品会员价2！");
            et_sale_vipprice2.requestFocus();
            et_sale_vipprice2.selectAll();
            return;
        }
        if (TextUtils.isEmpty(vip_price2)) {
            vip_price2 = "0.00";
        }


        if (TextUtils.isEmpty(combine)) {
            alertShow("请选择商品类型！");
            return;
        }

        if (TextUtils.isEmpty(stock)) {
            alertShow("请选择库存管理方式！");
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

        // Unit and shelf life are each limited to 4 by ExtFunc.getStrLength.
        if (!TextUtils.isEmpty(item_unno) && ExtFunc.getStrLength(item_unno) > 4) {
            alertShow("单位输入过长，不能超过2个汉字");
            etUnitNo.requestFocus();
            etUnitNo.selectAll();
            return;
        }
        if (!TextUtils.isEmpty(num2) && ExtFunc.getStrLength(num2) > 4) {
            alertShow("保质期输入过长，不能超过4位数");
            etNum2.requestFocus();
            etNum2.selectAll();
            return;
        }
        // Operator precedence groups this as (not product 20 and not 15) or direct set. So only
        // products "20" and "15" need a direct choice, and without one the outer else asks for a
        // purchase range.
        if (!ProductFunction.isProduct("20") && !ProductFunction.isProduct("15") || !TextUtils.isEmpty(direct)) {
            if (ProductFunction.isNewItemInfo_product_area()) {
                // The product area is limited to 18 by ExtFunc.getStrLength when that row is
                // enabled.
                if (!TextUtils.isEmpty(etProductArea.getText().toString()) && ExtFunc.getStrLength(etProductArea.getText().toString()) > 18) {
                    alertShow("产地输入过长，不能超过18位数！");
                    etProductArea.requestFocus();
                    etProductArea.selectAll();
                    return;
                }
            }

            String purchaseTaxString = "";
            String saleTaxString = "";
            // With taxes on, both rates must be filled; they are converted by ExtFunc.parseDouble2
            // further down.
            if (ProductFunction.isNewInfoTax()) {
                if (TextUtils.isEmpty(etPurchaseTax.getText())) {
                    alertShow("进项税率不能为空");
                    etPurchaseTax.requestFocus();
                    etPurchaseTax.selectAll();
                    return;
                }
                purchaseTaxString = etPurchaseTax.getText().toString();
                if (TextUtils.isEmpty(etSaleTax.getText())) {
                    alertShow("销项税率不能为空");
                    etSaleTax.requestFocus();
                    etSaleTax.selectAll();
                    return;
                }
                saleTaxString = etSaleTax.getText().toString();
            }
            // The purchase spec is always required and is converted by ExtFunc.parseDouble2 before
            // sending.
            if (TextUtils.isEmpty(etPurchaseSpec.getText())) {
                alertShow("进货规格不能为空");
                etPurchaseSpec.requestFocus();
                etPurchaseSpec.selectAll();
                return;
            }
            //颜色尺码
            String strColor = "", strSize = "";
            //调用商品保存
            ItemNewRequest itemNewRequest = new ItemNewRequest();
            // The request is filled only after every check above has passed; the color, size,
            // extra code and tax checks that follow may still return without sending it.
            itemNewRequest.item_no = item_no;
            itemNewRequest.item_subno = item_subno;
            itemNewRequest.item_name = item_name;
            itemNewRequest.item_subname = item_subname;

            itemNewRequest.main_supcust = main_supcust;
            itemNewRequest.item_clsno = item_clsno;
            itemNewRequest.item_brand = brand;
            itemNewRequest.unit_no = item_unno;

            itemNewRequest.price = price;
            itemNewRequest.vip_price = vip_price;
            itemNewRequest.vip_price1 = vip_price1;
            itemNewRequest.vip_price2 = vip_price2;
            itemNewRequest.base_price = base_price;
            itemNewRequest.base_price1 = base_price1;
            itemNewRequest.base_price2 = base_price2;
            itemNewRequest.sale_price = sale_price;
            itemNewRequest.combine_sta = combine;
            itemNewRequest.item_stock = stock;
            itemNewRequest.trans_price = trans_price;

            // With points on, the spinner value is sent; otherwise the checkbox is turned into "1"
            // or "0".
            if (ProductFunction.isVipJf()) {
                itemNewRequest.vip_acc_flag = mJF;
            } else {
                itemNewRequest.vip_acc_flag = cbVipAccFlag.isChecked() ? "1" : "0";
            }
            itemNewRequest.en_dis = cbEnDis.isChecked() ? "1" : "0";
            itemNewRequest.change_price = cbChangePrice.isChecked() ? "1" : "0";
            itemNewRequest.present_price=cbPresentPrice.isChecked()?"1":"0";
            itemNewRequest.item_size = etItemSize.getText().toString();
            itemNewRequest.purchase_spec = ExtFunc.parseDouble2(etPurchaseSpec.getText().toString());
            itemNewRequest.product_area = etProductArea.getText().toString();

            // An empty shelf life is sent as "0".
            itemNewRequest.num2 = TextUtils.isEmpty(num2) ? "0" : num2;
            itemNewRequest.num3 = num3;
            itemNewRequest.direct = direct;
            itemNewRequest.other1 = other1;
            itemNewRequest.OperId = DbDao.getSysParms("OperId");
            itemNewRequest.branchNo = DbDao.getSysParms("BranchNo");
            if (ProductFunction.isNewInfoTax()) {
                itemNewRequest.purchase_tax = ExtFunc.parseDouble2(purchaseTaxString);
                itemNewRequest.sale_tax = ExtFunc.parseDouble2(saleTaxString);
            }
            // The extra code may not contain the item number or the self-code. For example, with
            // item number "123", the extra code "A123B" is rejected.
            if(ProductFunction.isShowFjm()){
                itemNewRequest.item_barcode = TextUtils.isEmpty(etItemInfoFjm.getText())?"":etItemInfoFjm.getText().toString().trim();
                if(!TextUtils.isEmpty(itemNewRequest.item_barcode)){
                    if((!TextUtils.isEmpty(itemNewRequest.item_no)&&itemNewRequest.item_barcode.contains(itemNewRequest.item_no))||(!TextUtils.isEmpty(itemNewRequest.item_subno)&&itemNewRequest.item_barcode.contains(itemNewRequest.item_subno))){
                        alertShow("该编码已是商品货号或者自编码，不能作为附加码！");
                        return;
                    }
                }
            }
            //开启颜色尺码
            if (isColorAndSizeAndClassProduct || isColorAndSizeButNoClassProduct) {
                // In both color-size modes, colors and then sizes must be chosen. Class mode also
                // sends the chosen group ids and the code order; a non-empty sbSize there implies
                // a size group was chosen, because choosing sizes needs one.
                if (TextUtils.isEmpty(sbColor)) {
                    alertShow("请选择商品颜色！");
                    return;
                } else if (TextUtils.isEmpty(sbSize)) {
                    alertShow("请选择商品尺码！");
                    return;
                } else {
                    strColor = sbColor.toString();
                    strSize = sbSize.toString();
                    itemNewRequest.color_code = strColor;
                    itemNewRequest.size_code = strSize;
                    if (isColorAndSizeAndClassProduct) {
                        itemNewRequest.cz_code = sizeGroupTypeId.get(currentSizeGroup);
                        itemNewRequest.color_group_id = colorGroupTypeId.get(currentColorGroup);
                        itemNewRequest.code_order = String.valueOf(spItemCodeOrder.getSelectedItemPosition() + 1);
                    }
                }
            }
            ProgressFragmentUtils.show(getActivity(), "请稍后...");
            // Whatever the save result, the returned message is shown. Only a successful save
            // clears the form and hides the keyboard.
            ItemActions.shareInstance(getActivity(), mHandler).ItemNewAction(itemNewRequest, (b, o) -> {
                ProgressFragmentUtils.dismiss();
                alertShow(o.toString());
                //保存成功后清空
                if (b) {
                    reSetView();
                    ExtFunc.hideKeyboard(getView());
                }
            });
        } else {
            alertShow("请选择商品采购范围！");
            return;
        }
    }

    /**
     * Reads item_cls_end, builds the three-level picker and, when classes exist, pre-selects a
     * default class so itemclass is never empty after loading. Its callback keeps the deepest
     * level whose indexes are inside the lists.
     */
    public void initItemClassPicker() {//条件选择器
        isEndCls = TextUtils.equals(DbDao.getSysParms("item_cls_end", ""), "1");
        opvItemClass = new OptionsPickerBuilder(getContext(), (options1, option2, options3, v) -> {
            // Each list size is checked before a deeper level is read. A missing level falls back
            // to the level above, and finally to the top class alone.
            if (mItemTopClass.size() > options1 && mItem2Class.get(options1).size() > option2 && mItem3Class.get(options1).get(option2).size() > options3) {
                //返回的分别是三个级别的选中位置
                if (mItem3Class.get(options1).get(option2).get(options3).item_clsno == "N") {
                    //三级为“不指定”时，看二级是否也为“不指定”，是则取上一级
                    if (mItem3Class.get(options1).get(option2).get(options3).cls_parent == "N") {
                        // currentClsIsEnd shows a message and keeps the earlier class when the
                        // pick still has children and only leaf classes are allowed.
                        if (currentClsIsEnd(mItemTopClass.get(options1).item_clsno)) return;
                        //选中一级类别
                        tvItemClass.setText(mItemTopClass.get(options1).item_clsname);
                        itemclass = mItemTopClass.get(options1).item_clsno;
                    } else {//三级不指定，二级有指定
                        if (currentClsIsEnd(mItem2Class.get(options1).get(option2).item_clsno)) return;
                        //选中二级类别
                        tvItemClass.setText(mItem2Class.get(options1).get(option2).item_clsname);
                        itemclass = mItem2Class.get(options1).get(option2).item_clsno;
                    }
                } else {//有指定三级类别
                    //选中三级类别
                    tvItemClass.setText(mItem3Class.get(options1).get(option2).get(options3).item_clsname);
                    itemclass = mItem3Class.get(options1).get(option2).get(options3).item_clsno;
                }
            } else if (mItemTopClass.size() > options1 && mItem2Class.get(options1).size() > option2) {
                if (mItem2Class.get(options1).get(option2).item_clsno == "N") {
                    if (currentClsIsEnd(mItemTopClass.get(options1).item_clsno)) return;
                    //选中一级类别
                    tvItemClass.setText(mItemTopClass.get(options1).item_clsname);
                    itemclass = mItemTopClass.get(options1).item_clsno;
                } else {
                    if (currentClsIsEnd(mItem2Class.get(options1).get(option2).item_clsno)) return;
                    //选中二级类别
                    tvItemClass.setText(mItem2Class.get(options1).get(option2).item_clsname);
                    itemclass = mItem2Class.get(options1).get(option2).item_clsno;
                }
            } else if (mItemTopClass.size() > options1) {
                if (currentClsIsEnd(mItemTopClass.get(options1).item_clsno)) return;
                //选中一级类别
                tvItemClass.setText(mItemTopClass.get(options1).item_clsname);
                itemclass = mItemTopClass.get(options1).item_clsno;
            }
        }).setTitleText("类别选择").setContentTextSize(20).
                setDividerColor(Color.LTGRAY)//设置分割线的颜色
                .setSelectOptions(0, 0).setBgColor(Color.WHITE).
                setTitleBgColor(Color.LTGRAY).setTitleColor(Color.BLACK)
                .setCancelColor(Color.BLACK)
                .setSubmitColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .isRestoreItem(true)
                .isCenterLabel(false)
                .setOutSideColor(0x00000000)//设置外部遮罩颜色
                .build();
        // Pre-selection happens only when top classes exist; with an empty class table the class
        // stays unset and save asks for one.
        if (mItemTopClass.size() > 0) {
            opvItemClass.setPicker(mItemTopClass, mItem2Class, mItem3Class);
            // With leaf-only rules, the default follows first children down: top class 0, then its
            // first child, then that child's first child. Picker positions are shifted by the
            // placeholders, so the first real child at both lower levels sits at (0, 1, 1).
            if (isEndCls) {
                ArrayList<ItemClass> tempClass = DownloadDataDbDao.query_Class("CHILD", mItemTopClass.get(0).item_clsno);
                if (tempClass.size() > 0) {
                    ArrayList<ItemClass> subClass = DownloadDataDbDao.query_Class("CHILD", tempClass.get(0).item_clsno);
                    if (subClass.size() > 0) {
                        itemclass = subClass.get(0).item_clsno;
                        itemclassName = subClass.get(0).item_clsname;
                        opvItemClass.setSelectOptions(0, 1, 1);
                    } else {
                        itemclass = tempClass.get(0).item_clsno;
                        itemclassName = tempClass.get(0).item_clsname;
                        opvItemClass.setSelectOptions(0, 1);
                    }
                } else {
                    itemclass = mItemTopClass.get(0).item_clsno;
                    itemclassName = mItemTopClass.get(0).item_clsname;
                }
                tvItemClass.setText(itemclassName);
            } else {
                // Without leaf-only rules, the first top class is the default.
                itemclass = mItemTopClass.get(0).item_clsno;
                tvItemClass.setText(mItemTopClass.get(0).item_clsname);
            }
        }
    }

    /**
     * Returns true, after showing a warning, only when leaf-only rules are on and the class has
     * children in the local table. An empty class number never blocks.
     */
    private boolean currentClsIsEnd(String clsNo) {
        if (TextUtils.isEmpty(clsNo)) return false;
        if (isEndCls && DownloadDataDbDao.query_Class("CHILD", clsNo).size() > 0) {
            alertShow("所输入的类别编码不是最末级类别，请重新输入，也可以在商品设置中改变规则！");
            return true;
        }
        return false;
    }

    /**
     * Unbinds the views and drops the handler reference, so later use of either in this fragment
     * would find null.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        mHandler = null;
        ExtFunc.hideKeyboard(getView());
    }

    /**
     * Hardware-scanner input fills the item number and runs the duplicate check at once, while the
     * views are still bound.
     */
    @Override
    public void scannerResult(String barcode) {
        if (!TextUtils.isEmpty(barcode) && etItemInfoNo != null) {
            etItemInfoNo.setText(barcode.trim());
            check_item_no();
        }
    }

    /**
     * Asks before leaving; only the confirm button removes this fragment, and cancel keeps the
     * form as it is.
     */
    public void exitSheetFrag() {
        new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                .setTitleText("退出新增商品吗？")
                .setConfirmText("确定")
                .setConfirmClickListener(sweetAlertDialog -> {
                    sweetAlertDialog.dismissWithAnimation();
                    mBaseFragmentListener.remove(this);
                }).setCancelText("取消").show();
    }
}
