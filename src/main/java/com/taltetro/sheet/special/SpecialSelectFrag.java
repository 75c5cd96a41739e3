/*
 * Shows a selectable list and reports the user's choice back through a listener. The "type"
 * argument read in initData decides what is shown. Type 1 is seven weekday rows, type 2 is
 * branches loaded with a search box, type 3 is member levels queried from the server, and type 4
 * is three limit options picked with a single tap. Every type keeps its rows in branchInfos, which
 * the adapter's row binding and the confirm handler read by position. Confirm turns the selection
 * into either a string or a branch list plus an area code, passes it to onSelectListener, then
 * closes. initData fills the adapter that initialize creates, so initialize must run first.
 */
package com.taltetro.sheet.special;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.taltetro.commom.ProductFunction;
import com.taltetro.dao.DbDao;
import com.taltetro.data.GeneralQueryParam;
import com.taltetro.data.GeneralQueryRequest;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.R;
import com.taltetro.sheet.PD.MyLinearLayoutManager;
import com.taltetro.sheet.adapter.CommonRecyclerAdapter;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.Reat;
import com.taltetro.util.SheetActions;
import com.taltetro.util.urlsession.NullStringToEmptyAdapterFactory;
import com.taltetro.util.urlsession.URLSession;
import com.taltetro.util.urlsession.URLSessionResultCode;
import com.taltetro.util.widget.ProgressFragmentUtils;
import com.taltetro.view.BaseToolBarFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class SpecialSelectFrag extends BaseToolBarFragment {

    @BindView(R.id.item_select)
    RecyclerView itemSelect;
    @BindView(R.id.confirm)
    TextView confirm;
    /**
     * Created in initialize; each row's label and checkbox are drawn from the row object, and the
     * checkbox state is also read from branchInfos at the same position.
     */
    CommonRecyclerAdapter<t_pub_plan_branch> adapter; //选择列表数据
    @BindView(R.id.edit_branch_no)
    EditText editBranchNo;//门店输入
    @BindView(R.id.top_search)
    LinearLayout topSearch;
    @BindView(R.id.search_branch)
    TextView searchBranch;
    /**
     * Types 1, 3 and 4 report through onSelect(String); type 2 reports through the list-and-area
     * overload.
     */
    public interface OnSelectLitener {
        void onSelect(String branchNo);//获取返回的选择结果

        //自定义 ALL 所有，ZDY 自定义
        void onSelect(ArrayList<t_pub_plan_branch> dataList,String branchArea);//获取返回的数据
    }
    /**
     * May be null. The confirm handler checks for null, but the type 4 row tap calls it directly,
     * so it must be set before such a tap.
     */
    private OnSelectLitener onSelectListener;
    /**
     * The default only holds until initData reads the argument. Row rendering, the confirm handler
     * and initData all branch on this value.
     */
    private int type = 1; //类型
    private String rule_no = "PS";
    /**
     * Replaced as a whole by query results and by searches, so the callbacks below read whichever
     * list the field holds at the time they run.
     */
    private ArrayList<t_pub_plan_branch> branchInfos = new ArrayList<>();//列表数据
    /**
     * Created in initData and handed to both server queries along with the callbacks.
     */
    private Handler mHandler;

    /**
     * True means the next press of the right button selects every row; false means it clears them.
     */
    boolean isSelectAll = true;//是否全选

    /**
     * Area code reported with a branch selection. It starts as "ALL", and the confirm handler
     * changes it when a branch is left unselected or when the local branch number does not start
     * with "0000".
     */
    String area = "ALL";

    public void setOnSelectListener(OnSelectLitener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    @Override
    public void setRootView() {
        setContentView(R.layout.frag_special_select);
        // Passes the current flag, so the same button alternates between selecting all rows and
        // clearing them.
        setRightBtn("全选", view -> selectAll(isSelectAll));//全选操作
        setIvBack(view -> onBack());//取消操作
    }

    /**
     * 全选操作
     *
     * @param isAllSelect 是否全选
     */
    private void selectAll(boolean isAllSelect) {
        // Sets every row to the given value, redraws the list, then flips the flag and the button
        // label. Example: on the first press the flag is true, so all rows are selected, the label
        // becomes 取消全选 and the flag becomes false; the next press clears all rows.
        if (branchInfos != null) {
            for (t_pub_plan_branch branchInfo : branchInfos) {
                branchInfo.isSelected = isAllSelect;   //设置全选标识
            }
            if (adapter != null) adapter.notifyDataSetChanged();
            // The flag flips only inside the null check, so the label stays in step with the rows
            // that were actually changed.
            if (isSelectAll) {
                isSelectAll = false;
                setRightBtn("取消全选");
            }else {
                isSelectAll = true;
                setRightBtn("全选");
            }
        }
    }

    /**
     * 获取所有的子控件
     */
    @Override
    public void initialize() {
        // Must come before any use of the bound views below; the returned unbinder is kept so the
        // views can be released later.
        unbinder = ButterKnife.bind(this, view);

        itemSelect.setLayoutManager(new MyLinearLayoutManager(getActivity()));
        adapter = new CommonRecyclerAdapter<t_pub_plan_branch>(getActivity(), R.layout.item_special_select) {
            @Override
            public void convert(ViewHolder holder, t_pub_plan_branch t_pub_plan_branch, int position) {
                TextView name = (TextView) holder.getView(R.id.name);
                CheckBox cb = (CheckBox) holder.getView(R.id.cb_select);

                // Label rule: use the number when the name is empty; for type 4 use the name
                // alone; otherwise use the name followed by the trimmed number in brackets.
                // Example: name "Store A" with number " 001 " is shown as "Store A[001]".
                if (TextUtils.isEmpty(t_pub_plan_branch.branch_name)) {
                    name.setText(t_pub_plan_branch.branch_no);
                } else {
                    if (SpecialSelectFrag.this.type == 4) {
                        name.setText(t_pub_plan_branch.branch_name);
                    } else {
                        name.setText(t_pub_plan_branch.branch_name + "[" + t_pub_plan_branch.branch_no.trim() + "]");
                    }
                }

                // For type 4 the choice is made by tapping the row, so the checkbox is hidden.
                if (SpecialSelectFrag.this.type == 4) {
                    cb.setVisibility(View.GONE);
                } else {
                    //先移除监听，避免设置选中状态时触发回调
                    cb.setOnCheckedChangeListener(null);
                    // The state comes from branchInfos at this row's position, so the adapter's
                    // rows and branchInfos must be in the same order.
                    cb.setChecked(SpecialSelectFrag.this.branchInfos.get(position).isSelected);
                }
                //选择单项
                cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        SpecialSelectFrag.this.branchInfos.get(position).isSelected = b;
                    }
                });
            }
        };
        itemSelect.setAdapter(adapter);

        confirm.setOnClickListener(v -> {//选择确认
            StringBuffer stringBuffer = new StringBuffer();

            ArrayList<t_pub_plan_branch> tDatas = new ArrayList<>();
            // Type 1 builds one digit per weekday, Monday first. Example: with only Monday and
            // Wednesday checked the result is "1010000".
            if (type == 1) {//日期
                for (int i = 0; i < branchInfos.size(); i++) {
                    stringBuffer.append(branchInfos.get(i).isSelected ? "1" : "0");
                }
            } else if(type == 2){//门店
                for (int i = 0; i < branchInfos.size(); i++) {
                    if (branchInfos.get(i).isSelected) {
                        tDatas.add(branchInfos.get(i));
                    } else {//一个没选中 为自定义
                        area = "ZDY";
                    }
                }
            }else{//类型
                for (int i = 0; i < branchInfos.size(); i++) {
                    if (branchInfos.get(i).isSelected) {
                        stringBuffer.append(branchInfos.get(i).branch_no.trim() + ",");
                    }
                }
            }

            String selectStr;
            // Drops the trailing comma, so "A,B," becomes "A,B". An empty selection gives "".
            if (stringBuffer.toString().endsWith(",")) {
                selectStr = stringBuffer.toString().substring(0, stringBuffer.toString().length() - 1);
            } else {
                selectStr = stringBuffer.toString();
            }

            // For type 3, when product 27 or 33 is active, a selection of more than one entry may
            // not include "Y", "N" or "无". A single entry passes. Example: "Y,A" splits into two
            // entries, "Y" matches, an alert is shown and the handler returns without calling the
            // listener or closing.
            if (type == 3){
                if (ProductFunction.isProduct("27") || ProductFunction.isProduct("33")){
                    String[]  selects = selectStr.split(",");
                    if (selects.length>1){//选择了多个不能是其他会员组
                        for (int i = 0;i<selects.length;i++){
                            String temp = selects[i];
                            if (TextUtils.equals(temp,"Y") || TextUtils.equals(temp,"N") || TextUtils.equals(temp,"无") ){
                                alertShow("会员多选时不能包含[非会员]或[所有会员]或[无]选项！");
                                return;
                            }
                        }
                    }
                }
            }
            if (onSelectListener != null) {
                // Read from the system parameters; it is used only for the branch-area decision
                // below.
                String branchNo = DbDao.getSysParms("BranchNo");
                if (type == 2) {//门店选择
                    if (type == 2) {
                        //如果不是全部门店 且 不是总店则 区域为 自定义
                        if (TextUtils.equals(area,"ALL")) {
                            if (!TextUtils.isEmpty(branchNo)
                                    && branchNo.length() >= 4
                                    && TextUtils.equals(branchNo.substring(0, 4), "0000")) {
                                area = "ALL";
                            } else {
                                area = "ZDY ";
                            }
                        }
                    }
                    onSelectListener.onSelect(tDatas,area);
                } else {
                    onSelectListener.onSelect(selectStr);
                }
            }
            // Closes whether or not a listener is set.
            onBack();
        });
    }

    /**
     * 获取传过来的值
     * 1 选择星期 2 门店选择 3 会员等级 4 限量类型
     */
    @Override
    public void initData() {
        mHandler = new Handler();
        // Bundle.getInt returns 0 when the key is absent, and 0 matches no case below, so the list
        // would stay empty.
        type = getArguments().getInt("type");
        switch (type) {
            case 1://日期
                setTitle("选择促销日");
                // All seven rows start checked, in the order that sets the Monday-first digit
                // order used by confirm.
                branchInfos.add(new t_pub_plan_branch("周一",true));
                branchInfos.add(new t_pub_plan_branch("周二", true));
                branchInfos.add(new t_pub_plan_branch("周三", true));
                branchInfos.add(new t_pub_plan_branch("周四", true));
                branchInfos.add(new t_pub_plan_branch("周五", true));
                branchInfos.add(new t_pub_plan_branch("周六", true));
                branchInfos.add(new t_pub_plan_branch("周日", true));
                adapter.addData(branchInfos);
                break;
            case 2://门店
                setTitle("选择促销门店");
                topSearch.setVisibility(View.VISIBLE);
                searchBranch.setOnClickListener(v -> {//按条件查询
                    searchBranchNo();
                });
                editBranchNo.setOnEditorActionListener((textView, actionId, keyEvent) -> {//门店编号搜索框运行回车时
                    // Only the search action runs the search and consumes the event; any other
                    // action returns false so the default handling applies.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        ExtFunc.hideKeyboard(editBranchNo);
                        searchBranchNo();
                        return true;
                    }
                    return false;
                });
                queryBranchInfo();
                break;
            case 4: //限量类型
                setTitle("选择限量类型");
                // Type 4 hides the select-all button and the confirm button; tapping a row returns
                // that row's branch_no at once and closes.
                if (this.theRightButton != null) {
                    this.theRightButton.setVisibility(View.GONE);
                }
                this.confirm.setVisibility(View.GONE);
                branchInfos.add(new t_pub_plan_branch("无", "0"));
                branchInfos.add(new t_pub_plan_branch("每单限量", "2"));
                branchInfos.add(new t_pub_plan_branch("全场限量", "7"));
                adapter.addData(branchInfos);
                adapter.setOnRecyclerViewItemClickListener(new CommonRecyclerAdapter.OnRecyclerViewItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        onSelectListener.onSelect(branchInfos.get(position).branch_no);
                        onBack();
                    }
                });
                break;
            case 3: //会员组
                setTitle("选择会员等级");
                vipTypeQuery();
                break;
        }
    }

    /**
     * Shows a progress dialog, then posts an encrypted GeneralQuery with query_flag "VSPlan" and
     * an empty query_str. The callback dismisses the dialog first on every outcome. On success it
     * parses the "Data" array with Gson into row objects, which replace branchInfos. Each row's
     * code_id and code_name are then copied into branch_no and branch_name, so the shared label
     * and confirm logic work without change.
     */
    public void vipTypeQuery() {
        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        String strUrl = ApplicationContext.getLongWebApi("call/GeneralQuery/Request");
        GeneralQueryRequest requestBody = new GeneralQueryRequest("GeneralQuery",
                new GeneralQueryParam("query_flag", "VSPlan"));
        requestBody.addParam(new GeneralQueryParam("query_str", ""));

        URLSession.shareInstance().startPostTaskWithEncrypt(strUrl, requestBody.toJson(), getActivity(), mHandler, false, (resultCode, result, message) -> {
            ProgressFragmentUtils.dismiss();
            if (resultCode != URLSessionResultCode.SUCCESS) {
                alertShow(message);
            } else {
                try {
                    if (result.isNull("Data")) {
                        alertShow("未查询到数据！");
                    } else {
                        JSONArray salePlans = result.getJSONArray("Data");
                        if (salePlans.length() > 0) {
                            Gson gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<t_pub_plan_branch>()).create();
                            // Replaces branchInfos, so checkbox state and confirm read these
                            // parsed rows rather than the empty starting list.
                            branchInfos = gson.fromJson(salePlans.toString(), new TypeToken<List<t_pub_plan_branch>>() {
                            }.getType());

                            if (branchInfos!=null && branchInfos.size()>0){
                                for (int i = 0 ; i<branchInfos.size();i++){
                                    branchInfos.get(i).branch_no = branchInfos.get(i).code_id;
                                    branchInfos.get(i).branch_name = branchInfos.get(i).code_name;
                                }
                            }
                            adapter.addData(branchInfos);
                        } else
                            alertShow("未查询到数据！");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    alertShow(e.getMessage());
                }
            }
        });
    }


    /**
     * 编号 名称查询门店
     */
    private void searchBranchNo() {
        // Empty input shows a toast and leaves the list unchanged.
        if (TextUtils.isEmpty(editBranchNo.getText())) {
            toastMessage("请输入门店名称或编号");
            return;
        }
        String branch_info = editBranchNo.getText().toString().trim();

        ArrayList<t_pub_plan_branch> branchNoListT = new ArrayList<>();
        // The first search takes a copy of the full list, so every later search filters that full
        // list rather than the previous result. Example: with 001, 002 and 010, searching "01"
        // keeps 001 and 010; then searching "02" finds 002 from the copy, assuming no names match.
        if (oldbranchInfos.size() == 0) {
            oldbranchInfos.addAll(branchInfos);
        }

        if (oldbranchInfos != null && oldbranchInfos.size() > 0) {
            for (t_pub_plan_branch plan_branch : oldbranchInfos) {
                // A case-sensitive substring match on either the branch number or the branch name.
                if (plan_branch.branch_no.contains(branch_info)
                        || plan_branch.branch_name.contains(branch_info)) {
                    branchNoListT.add(plan_branch);
                }
            }
            // From here on, checkbox positions and confirm refer only to the filtered rows, so
            // branches that were filtered out are not part of the reported selection.
            branchInfos = branchNoListT;
            //更新列表数据
            adapter.addData(branchNoListT);
        }
    }


    /**
     * A copy of the full branch list, empty until the first search fills it.
     */
    private ArrayList<t_pub_plan_branch> oldbranchInfos = new ArrayList<>();
    /**
     * Delegates the lookup to Reat. On success the result is cast to a list of rows and becomes
     * branchInfos; on failure the result's text is shown in an alert.
     */
    private void queryBranchInfo() {
        Reat.queryBranchInfo(getActivity(), mHandler, new SheetActions.GeneralQueryListener() {
            @Override
            public void onComplete(boolean success, Object result) {
                if (!success) {
                    alertShow(result.toString());
                } else {
                    branchInfos = (ArrayList<t_pub_plan_branch>) result;
                    adapter.addData(branchInfos);
                }
            }
        });
    }
}
