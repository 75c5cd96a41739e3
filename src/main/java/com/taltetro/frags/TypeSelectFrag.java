/*
 * Shows a searchable list of codes (member types, categories, brands, counters, seasons,
 * suppliers, shelf locations or inventory ranges) and reports the user's pick to a registered
 * listener. onCreateView binds the views, and initData then reads the arguments bundle to choose
 * the title, the report name and where the rows come from. The rows can come from a server report
 * through GeneralQuery.typeQuery, from locally downloaded tables, from a freshly downloaded
 * item-class tree, or from a child list handed in by a parent instance. A category tree is browsed
 * by selectBrand pushing a new instance of this fragment for each level, passing the same
 * single-select listener along. typeDatas keeps the full loaded list while the adapter may hold a
 * filtered subset, and in multiple-select mode the picks are read back from DbDao on confirm.
 */
package com.taltetro.frags;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.taltetro.adapter.TypeAdapter;
import com.taltetro.commom.ProductFunction;
import com.taltetro.dao.DbDao;
import com.taltetro.data.DbBaseCode;
import com.taltetro.data.DbItemCls;
import com.taltetro.data.ItemClass;
import com.taltetro.data.TypeData;
import com.taltetro.downloaddata.db.DownloadDataDbDao;
import com.taltetro.interfaces.OnTypeSelectListLitener;
import com.taltetro.interfaces.OnTypeSelectLitener;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.R;
import com.taltetro.util.Constant;
import com.taltetro.util.GeneralQuery;
import com.taltetro.util.SweetProgressDialog;
import com.taltetro.util.urlsession.NullStringToEmptyAdapterFactory;
import com.taltetro.util.urlsession.URLSession;
import com.taltetro.util.urlsession.URLSessionResultCode;
import com.taltetro.util.widget.ProgressFragmentUtils;
import com.taltetro.view.BaseFragment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TypeSelectFrag extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private String TAG = "TypeSelectFrag";
    /**
     * Holds the ACTION_KEY argument; initData uses it only to pick reportName and the labels.
     */
    private int action;

    private ImageButton mIbBack;
    private ListView mLvTypes;
    private TextView mTvTitle;
    private TextView mTvId;
    private TextView mTvName;
    private TextView mTvQuery;
    private EditText mEtQuery;

    /**
     * Full unfiltered list. Searching filters the adapter's copy, and an empty query puts this
     * list back.
     */
    private List<TypeData> typeDatas = new ArrayList<>();

    private TypeAdapter mTypeAdapter;
    private OnTypeSelectLitener mOnTypeSelectLitener;
    private OnTypeSelectListLitener mOnTypeSelectListLitener;
    /**
     * Besides 0 to 3, the value "4" or "5" selects suppliers and "6" selects shelf locations. It
     * is passed unchanged to GeneralQuery.typeQuery and to child pages.
     */
    private String typeId; //1.类别 0.品牌 2.柜组 3.季节
    /**
     * Left null unless ACTION_KEY or typeId "6" sets it; queryType sends it as is.
     */
    private String reportName;
    /**
     * Handler given to URLSession so the item-class download callback is delivered through it.
     */
    Handler mHandler = new Handler();
    private ArrayList<TypeData> mItemTopClass = new ArrayList<TypeData>();
    private Button mBtnCancel;
    private Button mBtnConfirm;
    private boolean isSelectList = false; //是否可以选择多个
    private LinearLayout mLl_btn;
    private LinearLayout mLl_et;
    /**
     * When true, categories or brands are read from local downloaded tables instead of the
     * network. initData only checks this for typeId "1" or "0" with
     * ProductFunction.isMultiplePD().
     */
    private boolean isUserLoadData;
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_type_select, container, false);
        initialize(view);
        initData();
        return view;
    }

    private void initialize(View view) {
        mIbBack = view.findViewById(R.id.ib_back);
        mTvTitle = view.findViewById(R.id.tv_title);
        mTvId = view.findViewById(R.id.tv_id);
        mTvName = view.findViewById(R.id.tv_name);
        mTvQuery = view.findViewById(R.id.tv_query);
        mEtQuery = view.findViewById(R.id.et_query);
        mLvTypes = view.findViewById(R.id.lv_member_types);
        mLl_btn = view.findViewById(R.id.ll_btn);
        mLl_et = view.findViewById(R.id.ll_et);
         mBtnCancel = view.findViewById(R.id.theCancelButton);
        mBtnConfirm = view.findViewById(R.id.theConfirmButton);
        mBtnConfirm.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        mIbBack.setOnClickListener(this);
        mTvQuery.setOnClickListener(this);
        mLvTypes.setOnItemClickListener(this);
        mTypeAdapter = new TypeAdapter(getContext());
        // The adapter starts on the empty list so the ListView can attach before any data arrives;
        // later loads replace it with setDatas.
        mTypeAdapter.setDatas(typeDatas);
        mLvTypes.setAdapter(mTypeAdapter);

    }

    private void initData() {
        // With no arguments nothing is configured, and queryType runs with a null reportName and
        // typeId.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            if (bundle.containsKey("ACTION_KEY")){
                action = bundle.getInt("ACTION_KEY");
                switch (action){
                    case Constant.Action.REQUEST_MEMBER_TYPE:
                        reportName = "VipTypeQuery";
                        mTvTitle.setText("会员类别选择");
                        mEtQuery.setHint("请输入类别或名称搜索");
                        mTvId.setText("类别");
                        mTvName.setText("名称");
                        break;
                    // REQUEST_BRAND is the action selectBrand passes when it opens a child-level
                    // page for a category.
                    case Constant.Action.REQUEST_BRAND:
                        reportName = "CheckRangeclsorbrQuery";
                        break ;
                    case Constant.Action.REQUEST_INVENTORY_RANGE: //盘点范围
                        reportName = "CheckRangeQuery";
                        mTvTitle.setText("盘点范围选择");
                        mEtQuery.setHint("请输入盘点号或盘点名称搜索");
                        mTvId.setText("盘点号");
                        mTvName.setText("名称");
                        break;
                }
            }
            if (bundle.containsKey("MULTIPLE_SELECT")){
                isSelectList = bundle.getBoolean("MULTIPLE_SELECT");
            }
            // In multiple-select mode the search row is hidden and the confirm and cancel buttons
            // are shown. The adapter then toggles a check on each tap instead of returning a
            // single pick.
            if (isSelectList) {
                mLl_et.setVisibility(View.GONE);
                mTvQuery.setVisibility(View.GONE);
                mLl_btn.setVisibility(View.VISIBLE);
                mTypeAdapter.setIsSelectList(true);
            }
            if (bundle.containsKey("IS_USE_OFFLINE_DATA_KEY")) {
                isUserLoadData = bundle.getBoolean("IS_USE_OFFLINE_DATA_KEY");
            }
            // Child-page path, reached from selectBrand. The rows come from the parent node, the
            // children already chosen under that parent are marked from DbDao, and rows that have
            // children open a deeper page. The early return skips queryType, confirm is hidden,
            // and cancel goes back one level.
            if (bundle.containsKey("typedata_bean")) {
                TypeData mTyData = bundle.getParcelable("typedata_bean");
                typeDatas = mTyData.typeDataList;
                //将选中的子类数据查出来 .
                ArrayList<TypeData> typeDataList = DbDao.querySheetSelectedTypeByParent(mTyData.type_id);
                mTypeAdapter.setDatas(typeDatas);
                mTypeAdapter.setTypeDataArrayList(typeDataList);
                mTypeAdapter.setIsSelectSubClass(true);
                mTypeAdapter.setOnTypeClick(new OnTypeSelectLitener() {
                    @Override
                    public void onTypeSelect(TypeData typeData) {
                        selectBrand(typeData);
                    }
                });
                mTypeAdapter.notifyDataSetChanged();
                mBtnCancel.setText("返回上级");
                mBtnConfirm.setVisibility(View.GONE);
                mTvTitle.setText(mTyData.type_name+"子级类别选择");
                mEtQuery.setHint("请输入类别搜索");
                mTvId.setText("类别");
                mTvName.setText("名称");
                return;
            }
            if (bundle.containsKey("TYPE_KEY")) {
                typeId = bundle.getString("TYPE_KEY");
                if (typeId.equals("1")) {
                    //"类别选择"
                    mTvTitle.setText("类别选择");
                    mEtQuery.setHint("请输入类别搜索");
                    mTvId.setText("类别");
                    mTvName.setText("名称");
                    // For categories under isMultiplePD, the list comes either from local tables
                    // or from the network tree, and queryType is skipped. Otherwise the code falls
                    // through to queryType.
                    if (ProductFunction.isMultiplePD()) {
                        if (isUserLoadData){//是否使用本地数据
                            getLoadData(typeId);//显示商品类别 本地
                        }else {
                            getItemClassRequest();
                        }
                        return;
                    }
                }else if (typeId.equals("0")) {
                    //品牌选择
                    mTvTitle.setText("品牌选择");
                    mEtQuery.setHint("请输入品牌搜索");
                    mTvId.setText("品牌");
                    mTvName.setText("名称");
                    // Brands use local data only when both conditions hold; in every other case
                    // they go through queryType.
                    if (ProductFunction.isMultiplePD() && isUserLoadData) {
                        getLoadData(typeId);
                        return;
                    }
                } else if (typeId.equals("2")) {
                    //"柜组选择"
                    mTvTitle.setText("柜组选择");
                    mEtQuery.setHint("请输入柜组搜索");
                    mTvId.setText("柜组");
                    mTvName.setText("名称");
                } else if (typeId.equals("3")) {
                    //"季节选择"
                    mTvTitle.setText("季节选择");
                    mEtQuery.setHint("请输入季节搜索");
                    mTvId.setText("季节");
                    mTvName.setText("名称");
                }else if (typeId.equals("4") || typeId.equals("5")) {
                    mTvTitle.setText("供应商选择");
                    mEtQuery.setHint("请输入供应商搜索");
                    mTvId.setText("供应商");
                    mTvName.setText("名称");
                }else if (typeId.equals("6")) {
                    mTvTitle.setText("货架货位选择");
                    mEtQuery.setHint("请输入货架货位搜索");
                    mTvId.setText("货架货位");
                    mTvName.setText("名称");
                    // Only the shelf-location type overrides reportName, so the other types keep
                    // whatever ACTION_KEY set.
                    reportName = "PDQueryPlaceInfo";
                }
            }
        }
        // Reached by every path that did not return early.
        queryType();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                mBaseFragmentListener.remove(this);
                break;
            // Search filters the adapter's current list, not typeDatas, so successive queries
            // narrow the result. For example, ids 10, 21 and 3 with query "1" leave 10 and 21, and
            // a following query "2" leaves only 21. An empty query restores the full list.
            case R.id.tv_query:
                String type = mEtQuery.getText().toString();
                if (TextUtils.isEmpty(type)){
                    if (typeDatas!=null&&typeDatas.size()>0){
                        mTypeAdapter.setDatas(typeDatas);
                        mTypeAdapter.notifyDataSetChanged();
                    }
                    return;
                }
                List<TypeData>  list = new ArrayList<>();
                if (mTypeAdapter.getDatas()!=null&&mTypeAdapter.getDatas().size()>0) {
                    for (TypeData Data :mTypeAdapter.getDatas() ) {
                        // Case-sensitive substring match on either the id or the name.
                        if (Data.type_id.contains(type)||Data.type_name.contains(type)){
                            list.add(Data);
                        }
                    }
                    mTypeAdapter.setDatas(list);
                    mTypeAdapter.notifyDataSetChanged();
                }

                break;
            // Selections are read from DbDao, not from the adapter. If a list listener is set and
            // nothing is selected, a toast is shown and the page stays open. Otherwise the
            // listener receives the list and the page closes. With no list listener the page
            // closes without reporting anything.
            case R.id.theConfirmButton:
                if (mOnTypeSelectListLitener != null) {
                    ArrayList<TypeData> typeDatas = DbDao.querySheetSelectedType();
                    if (typeDatas==null||typeDatas.size()<=0){
                        Toast.makeText(getContext(), "请选择", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    mOnTypeSelectListLitener.onTypeSelect(typeDatas);
                }
                // Routes through the ib_back case so that removing the page happens in one place.
                mIbBack.performClick();
                break;
            case R.id.theCancelButton:
                mIbBack.performClick();
                break;
        }
    }



    /*

    获取用户下载的数据列表*/

    private void getLoadData(String type){
        // Starts from a fresh list, so a type other than "1" or "0" shows an empty list.
        // Categories come from the top-level item classes, and brands from the base codes queried
        // with "PP".
        typeDatas = new ArrayList<>();
        if (type.equals("1")){//查类别数据
            ArrayList<DbItemCls> clsList = DownloadDataDbDao.query_top_t_bd_item_cls();
            for (int i = 0; i < clsList.size(); i++) {
                DbItemCls dbItemCls = clsList.get(i);
                typeDatas.add(new TypeData(dbItemCls.item_clsno, dbItemCls.item_clsname));
            }
        }else if (type.equals("0")){//查品牌数据
            ArrayList<DbBaseCode> baseCodes = DownloadDataDbDao.query_t_bd_base_code("PP");
            for (int i = 0; i < baseCodes.size(); i++) {
                DbBaseCode dbBaseCode = baseCodes.get(i);
                typeDatas.add(new TypeData(dbBaseCode.code_id, dbBaseCode.code_name));
            }
        }

        mTypeAdapter.setDatas(typeDatas);
        mTypeAdapter.notifyDataSetChanged();
    }
    private void queryType() {
        // The progress view is shown before the asynchronous query and dismissed in the callback
        // on both outcomes. On failure the object is shown as the alert text; on success it is
        // cast to List<TypeData>.
        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        GeneralQuery.typeQuery(getActivity(),new Handler(),reportName,typeId,(success,object)->{
            ProgressFragmentUtils.dismiss();
            if (!success) {
                alertShow(object.toString());
                return;
            }
            typeDatas = (List<TypeData>) object;
            mTypeAdapter.setDatas(typeDatas);
            mTypeAdapter.notifyDataSetChanged();
        });
    }


    /*获取商品分类数据*/
    /*商品类别信息下载*/
    private void getItemClassRequest() {
        // Posts an encrypted request carrying the operator id from system parameters under "Temp".
        // It then parses the "Data" array into ItemClass objects, stores them in the local
        // item-class table and builds the category tree from that table.
        final SweetAlertDialog swdialog = new SweetProgressDialog().show(getActivity(), "正在拉取商品类别，请稍候");
        JSONObject object = new JSONObject();
        try {
            object.put("Temp", DbDao.getSysParms("OperId"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        String addr = ApplicationContext.getLongWebApi("call/Download/DownloadItemClass");
        URLSession.shareInstance().startPostTaskWithEncrypt(addr, object, this.getContext(), mHandler, false, (code, response, arr) -> {

            swdialog.dismiss();
            if (code != URLSessionResultCode.SUCCESS) {
                alertShow("商品类别拉取失败，请返回上一级先做一次数据下载！");
            }
            //商品类别
            try {
                // TypeToken captures List<ItemClass>, because the generic type is erased at
                // runtime and Gson needs it to build the right element type.
                Gson gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory()).create();
                JSONArray Item_Classs = response.getJSONArray("Data");
                Type type = new TypeToken<List<ItemClass>>() {
                }.getType();
                ArrayList<ItemClass> listData = new ArrayList<>(gson.<List<ItemClass>>fromJson(Item_Classs.toString(),
                        type));
                //下载商品类别成功后需删除之前的数据
                DownloadDataDbDao.delete_t_bd_item_class();
                DownloadDataDbDao.insert_t_bd_item_class(listData);
                //获取之前存储的类别数
                holdItemClassData();
            } catch (Exception e) {
                e.printStackTrace();
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                PrintStream ps = new PrintStream(bos);
                e.printStackTrace(ps);
                try {
                    bos.close();
                    ps.close();
                } catch (Exception bose) {
                }
            }
        });
    }
    /**
     * holdItemClassData 处理商品类别数据，显示到界面
     */
    private void holdItemClassData() {
        //取出该类别数据
        //查询第级分类
        mItemTopClass = DownloadDataDbDao.query_Class_TypeData("TOP", "");
        for (  int i=0;   mItemTopClass.size()>i;i++) {
            //查询第一级下的类别 .
            ArrayList<TypeData> typeDatasChhildOne = DownloadDataDbDao.query_Class_TypeData("CHILD", mItemTopClass.get(i).type_id);
            for (  int j=0;   typeDatasChhildOne.size()>j;j++) {
                //查出第三级 .
                ArrayList<TypeData> typeDatasChhildTwo = DownloadDataDbDao.query_Class_TypeData("CHILD", typeDatasChhildOne.get(j).type_id);
                if (typeDatasChhildTwo==null){
                    continue;
                }
                typeDatasChhildOne.get(j).typeDataList.addAll(typeDatasChhildTwo); //添加到数据
            }
            if (typeDatasChhildOne!=null){
                mItemTopClass.get(i).typeDataList.addAll(typeDatasChhildOne);
            }

        }
        // typeDatas points at the tree so that an empty search restores the top level.
        this.typeDatas = mItemTopClass;
        mTypeAdapter.setDatas(mItemTopClass);
        mTypeAdapter.setIsSelectSubClass(true);
        mTypeAdapter.setOnTypeClick(new OnTypeSelectLitener() {
            @Override
            public void onTypeSelect(TypeData typeData) {
                selectBrand(typeData);
            }
        });
        //将选中的顶级类别数据查出来 .
        ArrayList<TypeData> typeDatas = DbDao.querySheetSelectedTypeByParent("");
        mTypeAdapter.setTypeDataArrayList(typeDatas);
        mTypeAdapter.notifyDataSetChanged();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In multiple-select mode a tap only toggles the row's check, and the page stays open.
        if (isSelectList) {
            mTypeAdapter.setCheack(mTypeAdapter.getDatas().get(position));
            return;
        }
        // The position is checked against the adapter's current list, which may be a filtered
        // subset.
        if (mTypeAdapter.getDatas() != null&&mTypeAdapter.getDatas().size()>0&&position<mTypeAdapter.getDatas().size()) {
            if (mOnTypeSelectLitener != null){
                mOnTypeSelectLitener.onTypeSelect(mTypeAdapter.getDatas().get(position));
            }
        }
        // The page closes after any single-select tap, even when no listener is set.
        mBaseFragmentListener.removeBack(mBaseFragmentListener.getCurrentFragmentNum());
    }
    /**
     * 二级或者三级点击下一级会有
     * @param typeData
     */
    private void selectBrand(TypeData typeData) {
        // Leaf nodes do nothing. Otherwise a child page opens with the same TYPE_KEY, the
        // REQUEST_BRAND action and this node. MULTIPLE_SELECT is forwarded only under
        // isMultiplePD, and only the single-select listener is passed on.
        if (typeData.typeDataList==null||typeData.typeDataList.size()==0){
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("TYPE_KEY", typeId);
        bundle.putInt("ACTION_KEY", Constant.Action.REQUEST_BRAND);
        bundle.putParcelable("typedata_bean", typeData);
        if (ProductFunction.isMultiplePD()){
            bundle.putBoolean("MULTIPLE_SELECT", isSelectList);
        }
        TypeSelectFrag typeSelectActivity = new TypeSelectFrag();
        typeSelectActivity.setArguments(bundle);
        typeSelectActivity.setOnTypeSelectLitener(mOnTypeSelectLitener);
        // The child gets the base activity as its fragment listener so that it can add and remove
        // itself the same way.
        typeSelectActivity.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(typeSelectActivity);
    }
    /**
     * Must be set before the page is shown for a tap to be reported, since onItemClick skips a
     * null listener.
     */
    public void setOnTypeSelectLitener(OnTypeSelectLitener onTypeSelectLitener) {
        mOnTypeSelectLitener = onTypeSelectLitener;
    }

    /**
     * Used only by the confirm button in multiple-select mode.
     */
    public void setOnTypeSelectListLitener(OnTypeSelectListLitener onTypeSelectListLitener) {
        mOnTypeSelectListLitener = onTypeSelectListLitener;
    }
}
