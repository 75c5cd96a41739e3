/*
 * Lets the user pick a shelf location for one goods item from a hierarchy of up to four levels,
 * set its minimum and maximum stock, and save the choice to the server. The top level is loaded
 * page by page from a web API into a pull-to-refresh list. Each lower level is filled from the
 * nested sub_place_info lists of the row picked one level up. Clicks at any level overwrite the
 * shared place_name and place_no, so the location that is saved is whichever row was clicked last.
 * After a successful save, the fragment reports the chosen location to an UpdatePlaceListener and
 * removes itself.
 */
package com.taltetro.frags.other;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.taltetro.commom.ProductFunction;
import com.taltetro.data.GoodItemInfo;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.R;
import com.taltetro.sheet.PD.MyLinearLayoutManager;
import com.taltetro.sheet.adapter.CommonRecyclerAdapter;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.NumberInputFilter;
import com.taltetro.util.urlsession.NullStringToEmptyAdapterFactory;
import com.taltetro.util.urlsession.URLSession;
import com.taltetro.util.urlsession.URLSessionResultCode;
import com.taltetro.util.widget.ProgressFragmentUtils;
import com.taltetro.view.BaseFragment;
import com.taltetro.view.ClearEditText;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself with the top-level adapter through setLister, so that adapter can call
 * onComplete. It also receives scanner input through scannerResult.
 */
public class ShelfLocationSelectFragment extends BaseFragment implements TitleAdapter.OnComplete{

    @BindView(R.id.theNavigationBar)
    RelativeLayout theNavigationBar;
    @BindView(R.id.theBackImageButton)
    ImageButton theBackImageButton;
    @BindView(R.id.theTitleTextView)
    TextView theTitleTextView;
    @BindView(R.id.layout_bottom)
    RelativeLayout layoutBottom;
    @BindView(R.id.et_max_qty)
    TextInputEditText etMaxQty;
    @BindView(R.id.et_min_qty)
    TextInputEditText etMinQty;
    @BindView(R.id.lb_cls)
    TextView lbCls;
    @BindView(R.id.theInputHj)
    ClearEditText theInputHj;
    @BindView(R.id.lv_second_cls)
    LRecyclerView lvSecondCls;
    @BindView(R.id.lv_3_cls)
    RecyclerView lv3Cls;
    @BindView(R.id.lv_4_cls)
    RecyclerView lv4Cls;
    @BindView(R.id.lv_third_cls)
    RecyclerView lvThirdCls;
    @BindView(R.id.ll_edit_qty)
    LinearLayout llEditQty;
    @BindView(R.id.btn_sure)
    Button btnSure;
    @BindView(R.id.tv_seelct_name)
    TextView tvSeelctName;
    @BindView(R.id.tv_item)
    TextView tvItem;
    /**
     * Set by ButterKnife.bind in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;
    private LRecyclerViewAdapter lRecyclerViewAdapter;
    private TitleAdapter second_Adapter;
    /**
     * Adapters for levels two, three and four. Each is built over one of the sub_place_info lists
     * below and reads the matching select position when it draws a row.
     */
    private CommonRecyclerAdapter<Sub_place_info> third_Adapter;
    private CommonRecyclerAdapter<Sub_place_info> third_Adapter1;
    private CommonRecyclerAdapter<Sub_place_info> third_Adapter2;

    /**
     * Passed to every URLSession request in this fragment. It is created in onCreateView and set
     * to null in onDestroyView.
     */
    Handler handler;
    /**
     * Page numbers start at 1 and are sent as Index. Refresh resets the page to 1, load-more
     * increments it, and a failed request steps it back down.
     */
    private int page = 1;
    private int size = 20;
    /**
     * Backing list of the top-level adapter; shelfLoacationListQuery clears it or appends to it.
     * The click listener and onComplete declare a local list that hides this field.
     */
    private List<ShelfLocalInfo> list = new ArrayList<>();

    /**
     * These lists are never replaced, only cleared and refilled in place, because each one is the
     * list its adapter was constructed with.
     */
    private List<Sub_place_info> sub_place_infoList = new ArrayList<>();
    private List<Sub_place_info> sub_place_infoList3 = new ArrayList<>();
    private List<Sub_place_info> sub_place_infoList4 = new ArrayList<>();

    /**
     * Row positions highlighted at each of the four levels, where -1 means no row is highlighted.
     * Picking a row at one level resets every lower level to -1.
     */
    private  int selectOutPos = -1;
    private  int selectTwoPos = -1;
    private  int selectThrdPos = -1;
    private  int selectFroPos = -1;

    /**
     * The current pick, shown in tvSeelctName and sent as place_no on save. The save button
     * refuses to proceed while place_no is empty.
     */
    private String place_name ="";
    private String place_no = "";

    private UpdatePlaceListener updatePlaceListener;

    /**
     * Read from the arguments, compared case-insensitively to choose the title, and sent unchanged
     * to the update API.
     */
    private String oper_type = "";
    /**
     * Starts as an empty instance, so initView can read its fields even when no Sub_place_info
     * argument was passed. Its place_no is sent as org_place_no.
     */
    Sub_place_info oldSub_place_info = new Sub_place_info();
    /**
     * Stays null when the mGoodItemInfo argument is absent. The save button checks for this before
     * sending anything.
     */
    GoodItemInfo goodItemInfo;

    public void setUpdatePlaceListener(UpdatePlaceListener updatePlaceListener) {
        this.updatePlaceListener = updatePlaceListener;
    }

    /**
     * The order matters. Views must be bound before initArguments writes to tvItem and the title.
     * initView must create the adapters before initEvent attaches listeners to them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        handler = new Handler();
        View view = inflater.inflate(R.layout.fragment_shelf_lacation_select1, container, false);
        unbinder = ButterKnife.bind(this, view);
        initArguments();
        initView();
        initEvent();
        return view;
    }

    /**
     * Without a bundle, oper_type stays empty and no title is set. The title is also left unset
     * when oper_type matches neither NewData nor Update.
     */
    private void initArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("mGoodItemInfo")) {
                goodItemInfo = (GoodItemInfo) bundle.getSerializable("mGoodItemInfo");
                tvItem.setText( goodItemInfo.item_name+"["+goodItemInfo.item_no.trim()+"]");
            }
            if (bundle.containsKey("oper_type")) {
                oper_type = bundle.getString("oper_type");
            }
            if (bundle.containsKey("Sub_place_info")) {
                oldSub_place_info = (Sub_place_info)bundle.getSerializable("Sub_place_info");
            }
            if(oper_type.equalsIgnoreCase(ShelfLoclOperTypeCommons.NewData)){
                theTitleTextView.setText("选择新增货架货位");
            } else if(oper_type.equalsIgnoreCase(ShelfLoclOperTypeCommons.Update)){
                theTitleTextView.setText("选择修改货架货位");
            }
        }
    }

    /**
     * Wires up paging, the four click levels and search. The final refresh() call starts the first
     * page-one load, so it has to run after the refresh listener is registered.
     */
    private void initEvent() {

        //第一级列表监听
        lvSecondCls.setOnRefreshListener(() -> {
            page = 1;
            shelfLoacationListQuery();
        });
        lvSecondCls.setOnLoadMoreListener(() -> {
            page++;
            shelfLoacationListQuery();
        });

        //第一级选择
        lRecyclerViewAdapter.setOnItemClickListener((v, position) -> {
            List<ShelfLocalInfo> list = second_Adapter.getmSourceList();
            if (list != null && list.size() > position) {
                place_name = list.get(position).place_name;
                place_no = list.get(position).place_no;
                tvSeelctName.setText(place_name+"["+place_no+"]");
                selectOutPos = position;
                second_Adapter.notifyDataSetChanged();
                sub_place_infoList.clear();
                selectTwoPos = -1;
                sub_place_infoList.addAll(list.get(position).sub_place_info);
                third_Adapter.notifyDataSetChanged();
                set3and4(0,0);
            }
        });

        //第二级选择
        third_Adapter.setOnRecyclerViewItemClickListener((view, position) -> {

            if (sub_place_infoList != null && sub_place_infoList.size() > position) {
                place_name = sub_place_infoList.get(position).place_name;
                place_no = sub_place_infoList.get(position).place_no;
                tvSeelctName.setText(place_name+"["+place_no+"]");
                selectTwoPos = position;
                third_Adapter.notifyDataSetChanged();
                set3and4(position,0);
            }
        });

        //第三级选择
        third_Adapter1.setOnRecyclerViewItemClickListener((view, position) -> {

            if (sub_place_infoList3 != null && sub_place_infoList3.size() > position) {
                place_name = sub_place_infoList3.get(position).place_name;
                place_no = sub_place_infoList3.get(position).place_no;
                tvSeelctName.setText(place_name+"["+place_no+"]");
                selectThrdPos = position;
                third_Adapter1.notifyDataSetChanged();
                set4(selectThrdPos);
            }
        });

        //第四级选择
        third_Adapter2.setOnRecyclerViewItemClickListener((view, position) -> {

            if (sub_place_infoList4 != null && sub_place_infoList4.size() > position) {
                place_name = sub_place_infoList4.get(position).place_name;
                place_no = sub_place_infoList4.get(position).place_no;
                tvSeelctName.setText(place_name+"["+place_no+"]");
                selectFroPos = position;
                third_Adapter2.notifyDataSetChanged();
            }
        });

        lvSecondCls.refresh();

        // 搜索
        theInputHj.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                second_Adapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    /**
     * Rebuilds levels three and four from sub_place_infoList[i] and its child i1, clearing both
     * lists and highlights first. For example, i=2 and i1=0 gives level three the children of
     * sub_place_infoList[2] and level four the children of the first of those. If an index is out
     * of range or an item has no children, the list stays empty.
     */
    private void set3and4(int i ,int i1) {
        sub_place_infoList3.clear();
        selectThrdPos = -1;
        sub_place_infoList4.clear();
        selectFroPos = -1;
        if(sub_place_infoList!=null && sub_place_infoList.size()>0 &&
                sub_place_infoList.size()>i && sub_place_infoList.get(i)!=null &&
                sub_place_infoList.get(i).sub_place_info!=null ) {
            sub_place_infoList3.addAll(sub_place_infoList.get(i).sub_place_info);

            if(sub_place_infoList3!=null && sub_place_infoList3.size()>0 &&
                    sub_place_infoList3.size()>i1 && sub_place_infoList3.get(i1)!=null &&
                    sub_place_infoList3.get(i1).sub_place_info!=null ) {
                sub_place_infoList4.addAll(sub_place_infoList3.get(i1).sub_place_info);
            }
        }
        // Called even when the lists stayed empty, so both adapters receive the current contents
        // either way.
        third_Adapter1.addData(sub_place_infoList3);
        third_Adapter2.addData(sub_place_infoList4);
    }

    /**
     * Same as the level-four half of set3and4, using level-three row i.
     */
    private void set4(int i) {
        sub_place_infoList4.clear();
        selectFroPos = -1;
        if(sub_place_infoList3!=null && sub_place_infoList3.size()>0 &&
                sub_place_infoList3.size()>i && sub_place_infoList3.get(i)!=null &&
                sub_place_infoList3.get(i).sub_place_info!=null ) {
            sub_place_infoList4.addAll(sub_place_infoList3.get(i).sub_place_info);
        }
        third_Adapter2.addData(sub_place_infoList4);
    }

    /**
     * Prefills the selection and the quantity fields from oldSub_place_info, then builds one
     * adapter per level. Every adapter paints the highlighted row colorPrimaryDark. Unselected
     * rows use bg_11_439 at the top level and bg_f2 below it.
     */
    private void initView() {

        etMaxQty.setFilters(new InputFilter[]{ new NumberInputFilter()});
        etMinQty.setFilters(new InputFilter[]{ new NumberInputFilter()});

        place_name = oldSub_place_info.place_name;
        place_no = oldSub_place_info.place_no;
        tvSeelctName.setText(place_name+"["+place_no+"]");
        etMaxQty.setText(ExtFunc.formatDoubleValue(oldSub_place_info.max_qty));
        etMinQty.setText(ExtFunc.formatDoubleValue(oldSub_place_info.min_qty));

        second_Adapter = new TitleAdapter(getContext(), R.layout.lv_shelf_item, list) {
            @Override
            protected void convert(CommonRecyclerAdapter.ViewHolder holder, ShelfLocalInfo item, int position) {
                if (position == selectOutPos) {
                    holder.setBackgroundColor(R.id.layout_bg, getResources().getColor(R.color.colorPrimaryDark));
                } else {
                    holder.setBackgroundColor(R.id.layout_bg, getResources().getColor(R.color.bg_11_439));
                }
                holder.setText(R.id.tv_place_name, item.place_name);
                holder.setText(R.id.tv_place_no, item.place_no);
            }
        };
        second_Adapter.setLister(this);
        lvSecondCls.setLayoutManager(new MyLinearLayoutManager(getContext()));
        lRecyclerViewAdapter = new LRecyclerViewAdapter(second_Adapter);
        lvSecondCls.setAdapter(lRecyclerViewAdapter);

        third_Adapter = new CommonRecyclerAdapter<Sub_place_info>(getContext(), R.layout.lv_shelf_item, sub_place_infoList) {
            @Override
            protected void convert(CommonRecyclerAdapter.ViewHolder holder, Sub_place_info item, int position) {
                if (position == selectTwoPos) {
                    holder.setBackgroundColor(R.id.layout_bg, getResources().getColor(R.color.colorPrimaryDark));
                } else {
                    holder.setBackgroundColor(R.id.layout_bg, getResources().getColor(R.color.bg_f2));
                }
                holder.setText(R.id.tv_place_name, item.place_name);
                holder.setText(R.id.tv_place_no, item.place_no);
            }
        };
        lvThirdCls.setLayoutManager(new MyLinearLayoutManager(getContext()));
        lvThirdCls.setAdapter(third_Adapter);

        third_Adapter1 = new CommonRecyclerAdapter<Sub_place_info>(getContext(), R.layout.lv_shelf_item, sub_place_infoList3) {
            @Override
            protected void convert(CommonRecyclerAdapter.ViewHolder holder, Sub_place_info item, int position) {
                if (position == selectThrdPos) {
                    holder.setBackgroundColor(R.id.layout_bg, getResources().getColor(R.color.colorPrimaryDark));
                } else {
                    holder.setBackgroundColor(R.id.layout_bg, getResources().getColor(R.color.bg_f2));
                }
                holder.setText(R.id.tv_place_name, item.place_name);
                holder.setText(R.id.tv_place_no, item.place_no);
            }
        };
        lv3Cls.setLayoutManager(new MyLinearLayoutManager(getContext()));
        lv3Cls.setAdapter(third_Adapter1);

        third_Adapter2 = new CommonRecyclerAdapter<Sub_place_info>(getContext(), R.layout.lv_shelf_item, sub_place_infoList4) {
            @Override
            protected void convert(CommonRecyclerAdapter.ViewHolder holder, Sub_place_info item, int position) {
                if (position == selectFroPos) {
                    holder.setBackgroundColor(R.id.layout_bg, getResources().getColor(R.color.colorPrimaryDark));
                } else {
                    holder.setBackgroundColor(R.id.layout_bg, getResources().getColor(R.color.bg_f2));
                }
                holder.setText(R.id.tv_place_name, item.place_name);
                holder.setText(R.id.tv_place_no, item.place_no);
            }
        };
        lv4Cls.setLayoutManager(new MyLinearLayoutManager(getContext()));
        lv4Cls.setAdapter(third_Adapter2);

        // Levels three and four are shown only when either of these product checks passes. Their
        // lists are still filled either way, and a pick made at a shown level still drives what is
        // saved.
        if(ProductFunction.isProduct("27") || ProductFunction.isProduct("33") ){
            lv3Cls.setVisibility(View.VISIBLE);
            lv4Cls.setVisibility(View.VISIBLE);
        }else{
            lv3Cls.setVisibility(View.GONE);
            lv4Cls.setVisibility(View.GONE);

        }

        // Hiding the quantity fields does not clear them, so UpdateItemPalceInfo still sends the
        // prefilled values.
        if(ProductFunction.isProduct("13")){
            llEditQty.setVisibility(View.GONE);
        }
    }

    /**
     * Checks run in order: a goods item is set, then a location is chosen, then min is not above
     * max. An empty quantity counts as 0. For example, max empty and min 5 gives 0 < 5, which is
     * rejected; max 10 and min 10 passes. The save runs only after the confirm dialog.
     */
    @OnClick({R.id.theBackImageButton, R.id.btn_sure})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_sure:
                if (goodItemInfo == null || TextUtils.isEmpty(goodItemInfo.item_no)) {
                    alertShow("调整的商品为空！");
                } else if (TextUtils.isEmpty(place_no)) {
                    alertShow("请先择货架货位！");
                } else if (ExtFunc.parseDouble2(TextUtils.isEmpty(etMaxQty.getText().toString()) ? "0" : etMaxQty.getText().toString()) <
                        ExtFunc.parseDouble2((!TextUtils.isEmpty(etMinQty.getText().toString())) ? etMinQty.getText().toString() : "0")) {
                    alertShow("库存下限不能高于库存上限！");
                } else {

                    new SweetAlertDialog(getContext(), SweetAlertDialog.NORMAL_TYPE).setTitleText("温馨提示").setContentText("是否保存货架货位调整")
                            .setCancelText("取消").setConfirmText("确定").setConfirmClickListener(sweetAlertDialog -> {
                        sweetAlertDialog.dismissWithAnimation();
                        UpdateItemPalceInfo();
                    }).show();

                }

                break;
            case R.id.theBackImageButton:
                // Closes this fragment through the base fragment listener without saving.
                mBaseFragmentListener.remove(this);
                break;
            default:
                break;
        }
    }


    /**
     * unbind releases the bound views, so later callbacks such as scannerResult guard against a
     * null view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        handler = null;
    }

    /**
     * Posts Index and Size to the place-info API and fills the top-level list from the Data array
     * of the response. A null or empty Data on page one clears the list and shows an alert. On a
     * later page, it only turns load-more off.
     */
    public void shelfLoacationListQuery() {
        Map map = new HashMap();
        map.put("Index", this.page);
        map.put("Size", this.size);
        JSONObject jSONObject = new JSONObject(map);
        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        String shelfLoactionListApi = ApplicationContext.getLongWebApi("call/ItemManage/GetPalceInfo/PlaceInfoRequest");
        URLSession.shareInstance().startPostTaskWithEncrypt(shelfLoactionListApi, jSONObject, getContext(), this.handler, false, (code,response,message)->{
            // Runs on both success and failure so the pull or load-more indicator always stops,
            // and the progress dialog is always closed.
            lvSecondCls.refreshComplete(size);
            ProgressFragmentUtils.dismiss();
            if (code != URLSessionResultCode.SUCCESS) {
                if (page > 1) {
                    page--;
                }
                alertShow(message);
            } else {
                try {
                    if (response.isNull("Data")) {
                        if (page == 1) {
                            this.list.clear();
                            second_Adapter.notifyDataSetChanged();
                            alertShow("当前条件下未查询到数据！");
                        } else {
                            lvSecondCls.setLoadMoreEnabled(false);
                        }
                    } else {
                        JSONArray jSONArray = response.getJSONArray("Data");
                        if (jSONArray.length() > 0) {
                            // The parsed rows are copied into a new ArrayList before they are
                            // appended to list.
                            Gson gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory()).create();
                            List arrayList = new ArrayList((Collection) gson.fromJson(jSONArray.toString(), new TypeToken<ArrayList<ShelfLocalInfo>>() {
                            }.getType()));
                            if (page == 1) {
                                this.list.clear();
                            }
                            list.addAll(arrayList);
                            // Load-more stays on only while every page so far came back full. With
                            // size 20 on page 2, 40 rows keep it on and 35 rows turn it off.
                            lvSecondCls.setLoadMoreEnabled(list.size() >= page * size);
                            second_Adapter.addData(list);
                            // After a fresh first page, level two is filled from the first
                            // top-level row, and levels three and four from that row's first
                            // descendants. selectOutPos is not changed here.
                            if (page == 1) {
                                sub_place_infoList.clear();
                                sub_place_infoList.addAll(list.get(0).sub_place_info);
                                third_Adapter.notifyDataSetChanged();
                                set3and4(0,0);
                            }
                        } else {
                            if (page == 1) {
                                list.clear();
                                second_Adapter.notifyDataSetChanged();
                                alertShow("当前条件下未查询到数据！");
                            } else {
                                lvSecondCls.setLoadMoreEnabled(false);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    alertShow(e.getMessage());
                }
            }
        });
    }

    /**
     * Sends the goods item number, the chosen and original place numbers, the operation type and
     * both quantities, with empty fields sent as 0. The quantity fields are null-checked because
     * the call runs later from the confirm dialog.
     */
    public void UpdateItemPalceInfo() {
        double maxQty = ExtFunc.parseDouble2((this.etMaxQty != null && !TextUtils.isEmpty(this.etMaxQty.getText())) ? this.etMaxQty.getText().toString() : "0");
        double minQty = ExtFunc.parseDouble2((this.etMinQty != null && !TextUtils.isEmpty(this.etMinQty.getText())) ? this.etMinQty.getText().toString() : "0");
        Map map = new HashMap();
        map.put("item_no", goodItemInfo.item_no);
        map.put("place_no", place_no);
        map.put("oper_type",oper_type);
        map.put("org_place_no",oldSub_place_info.place_no);
        map.put("min_qty", minQty);
        map.put("max_qty", maxQty);

        JSONObject jSONObject = new JSONObject(map);
        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        String shelfLoactionListApi = ApplicationContext.getLongWebApi("call/ItemManage/UpdateItemPalceInfo/PlaceInfoRequest");
        URLSession.shareInstance().startPostTaskWithEncrypt(shelfLoactionListApi, jSONObject, getContext(), this.handler, false, (code,response,message)-> {
            lvSecondCls.refreshComplete(size);
            ProgressFragmentUtils.dismiss();
            // The result stays 0 when the response is null or has no readable Code. Every value
            // other than 1 therefore falls through to the success dialog.
            int i = 0;
            if (response != null) {
                try {
                    i = response.getInt("Code");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (code != URLSessionResultCode.SUCCESS) {
                alertShow(message);
            } else if (i == 1) {
                if (response != null) {
                    try {
                        alertShow(response.getJSONObject("Data").getString("message"));
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                }
            } else {
                // Only when the user confirms the success dialog does the listener receive the
                // picked name and number and the fragment remove itself.
                new SweetAlertDialog(getContext(), SweetAlertDialog.NORMAL_TYPE).setTitleText("温馨提示").setContentText("保存成功").setConfirmText("确定").setConfirmClickListener(sweetAlertDialog -> {
                    sweetAlertDialog.dismissWithAnimation();
                    if(updatePlaceListener != null){
                        updatePlaceListener.upadePlace(place_name,place_no);
                    }
                    mBaseFragmentListener.remove(this);
                }).show();
            }
        });
    }

    /**
     * Called by the top-level adapter. It picks the first row of the adapter's source list as if
     * it had been clicked, cascading into levels two to four. When that list is empty, it empties
     * level two but leaves levels three and four as they were.
     */
    @Override
    public void onComplete() {
        List<ShelfLocalInfo> list = second_Adapter.getmSourceList();
        if (list != null && list.size() > 0) {
            place_name = list.get(0).place_name;
            place_no = list.get(0).place_no;
            tvSeelctName.setText(place_name+"["+place_no+"]");
            selectOutPos = 0;
            second_Adapter.notifyDataSetChanged();
            sub_place_infoList.clear();
            selectTwoPos = -1;
            sub_place_infoList.addAll(list.get(0).sub_place_info);
            third_Adapter.addData(sub_place_infoList);
            set3and4(0,0);
        }else {
            sub_place_infoList.clear();
            selectTwoPos = -1;
            third_Adapter.addData(sub_place_infoList);

        }
    }

    /**
     * A scanned code goes into the search box, where the TextWatcher then filters the top-level
     * list with it.
     */
    @Override
    public void scannerResult(String data) {
        if (data != null && theInputHj != null) {
            theInputHj.setText(data);
        }
    }

    /**
     * Receives the location chosen at the time of a successful save.
     */
    interface UpdatePlaceListener{
        public void upadePlace(String place_name,String place_no);
    }

}
