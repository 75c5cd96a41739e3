/*
 * Binds a list of t_jh_sheet_detail rows to list rows for a sheet detail screen, reusing each
 * row's views through a holder kept as the view's tag. Callers set the data list, the selected
 * index, the branch grouping switch and the introduce or query mode through setters. getView reads
 * those fields the next time it runs, and the adapter never calls notifyDataSetChanged, so the
 * caller must refresh the list after changing them. Each row is filled from one detail item: an
 * optional branch header, a place or code line, name, code, unit, quantity, source quantity
 * status, stock, memo, delivery box and case details.
 */
package com.taltetro.sheet.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltetro.commom.ProductFunction;
import com.taltetro.dao.DbDao;
import com.taltetro.mobilepos.R;
import com.taltetro.mobilepos.SystemSettingUtils;
import com.taltetro.sheet.bean.t_jh_sheet_detail;
import com.taltetro.util.ExtFunc;

import java.util.List;

//商品资料适配器
public class JhSheetDetailAdapter extends BaseAdapter {
    private String TAG = JhSheetDetailAdapter.class.getSimpleName();
    private String trans_no;
    private List<t_jh_sheet_detail> datas;
    /**
     * When true, getView shows a branch header above the first row and above each row whose branch
     * number does not follow the row before it.
     */
    private boolean mbByd_branch_no = false;   //是否按分店分类显示
    /**
     * Compared with the row position in getView; -1 matches no position, so no row is highlighted.
     */
    private int mSelectedIndex = -1;         //当前选中的货码对应明细Index

    private Context mContext;
    /**
     * In introduce mode (true), rows with no source quantity get a blue "不在源单" label. In query
     * mode (false), the label is hidden.
     */
    private boolean isIntroduce = true;//是否查询获取单
    /**
     * Worked out once when the adapter is built: 2 when ProductFunction.jhShowPlace() is true,
     * which shows a place line, and 0 otherwise, which hides it.
     */
    private int flag = ProductFunction.jhShowPlace() ? 2 : 0;
    /**
     * Read once in the constructor. When the barcode is blank, it decides whether the code column
     * falls back to item_no (true) or item_subno (false).
     */
    private boolean isShowItemNo;

    public JhSheetDetailAdapter(Context context) {
        mContext = context;
        isShowItemNo = SystemSettingUtils.getIsSheetShowItemNoTrue();
    }

    public void setTrans_no(String trans_no) {
        this.trans_no = trans_no;
    }
    /*****************
     Description：是否分店分类显示
     ****************/
    public void setIsShoByd_branch_no(boolean bByd_branch_no) {
        mbByd_branch_no = bByd_branch_no;
    }

    public void setSelectedIndex(int selected){
        this.mSelectedIndex = selected;
    }
    public int getmSelectedIndex(){
        return  mSelectedIndex;
    }

    public void setDatas(List<t_jh_sheet_detail> datas) {
        this.datas = datas;
    }

    public List<t_jh_sheet_detail> getDatas() {
        return this.datas;
    }

    public void setIntroduce(boolean introduce) {
        isIntroduce = introduce;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows. The other methods call datas.get directly, so they rely on
        // the list being set whenever the count is above zero.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewHolder holder = null;
        if (convertView == null) {
            // Views are looked up only when a new row is inflated. Recycled rows get their cached
            // views back from the tag.
            holder = new viewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_jh_sheet_detail_item, null);
            holder.tvRowId = (TextView) convertView.findViewById(R.id.tvRowId);
            holder.mTvItemNo = (TextView) convertView.findViewById(R.id.tv_item_no);
            holder.mTvQty = (TextView) convertView.findViewById(R.id.tv_qty);
            holder.mTvItemName = (TextView) convertView.findViewById(R.id.tv_item_name);
            holder.mTvUnitNo = (TextView) convertView.findViewById(R.id.tv_unit_no);
            holder.tv_order_qty = (TextView)convertView.findViewById(R.id.tv_order_qty);
            holder.layout_extra = (LinearLayout)convertView.findViewById(R.id.layout_extra);
            holder.tv_meno = (TextView)convertView.findViewById(R.id.tv_meno);
            holder.tv_package_no = (TextView)convertView.findViewById(R.id.tv_package_no);
            holder.tv_sub_no = convertView.findViewById(R.id.tv_sub_no);
            holder.sure = convertView.findViewById(R.id.sure);
            holder.tv_cls = convertView.findViewById(R.id.tv_cls);
            holder.tv_place = convertView.findViewById(R.id.tv_place);
            holder.layout_large = convertView.findViewById(R.id.layout_large);
            holder.tv_large_qty = convertView.findViewById(R.id.tv_large_qty);
            holder.tv_purchase_spec = convertView.findViewById(R.id.tv_purchase_spec);
            holder.tv_d_branch_name = convertView.findViewById(R.id.tv_d_branch_name);
            holder.mStockQty = convertView.findViewById(R.id.tv_stock_qty);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }
        t_jh_sheet_detail item = datas.get(position);

        /************************************
          Description：根据门店分类显示
         *****************************************/
        if (mbByd_branch_no) {
            boolean bInclude_branch = false;
            // Two rows count as the same branch when one trimmed number starts with the other,
            // with the longer one checked against the shorter. For example, previous "01" and
            // current "0102" count as the same branch, so no header is shown. Previous "01" and
            // current "02" do not, so the header appears. If either number is empty,
            // bInclude_branch stays false and the header is shown.
            if(position>0&&!TextUtils.isEmpty(item.d_branch_no)&&!TextUtils.isEmpty(datas.get(position-1).d_branch_no)){
                if (item.d_branch_no.trim().length() > datas.get(position - 1).d_branch_no.trim().length())
                    bInclude_branch = item.d_branch_no.trim().startsWith(datas.get(position - 1).d_branch_no.trim());
                else
                    bInclude_branch = datas.get(position - 1).d_branch_no.trim().startsWith(item.d_branch_no.trim());
            }
            if (position == 0 || !bInclude_branch) {
                holder.tv_cls.setVisibility(View.VISIBLE);
                String branchName = TextUtils.isEmpty(item.d_branch_name) ? "" : item.d_branch_name;
                // For example, d_branch_no " 01 " with name "East" gives "(01East)". An empty
                // branch number gives an empty label even when a name is present.
                String branchLabel = TextUtils.isEmpty(item.d_branch_no) ? "":"(" + item.d_branch_no.trim()+branchName+")";
                holder.tv_cls.setText("分店：" + branchLabel);
            }else{
                holder.tv_cls.setVisibility(View.GONE);
            }
        }else{
            holder.tv_cls.setVisibility(View.GONE);
        }
        if(flag == 0){//0是隐藏
            holder.tv_place.setVisibility(View.GONE);
        }else{
            holder.tv_place.setVisibility(View.VISIBLE);
            if(flag == 1){//1是显示商品编码
                holder.tv_place.setText("编码："+item.item_no);
            }else if(flag == 2){//2是显示库位号
                // When both place fields are empty, the line falls back to the item code.
                // Otherwise it shows place_name, with place_no in brackets when one is present.
                if(TextUtils.isEmpty(item.place_no) && TextUtils.isEmpty(item.place_name)){
                    holder.tv_place.setText("编码："+item.item_no);
                }else{
                    holder.tv_place.setText("库位："+item.place_name+(TextUtils.isEmpty(item.place_no)?"":("["+item.place_no+"]")));
                }
            }else{
                holder.tv_place.setVisibility(View.GONE);
            }
        }
        // The size goes in parentheses after the trimmed name when present. Without a size, the
        // name is followed by one trailing space.
        if (TextUtils.isEmpty(item.item_size))
            holder.mTvItemName.setText(String.format("%s ",TextUtils.isEmpty(item.item_name) ? "" : item.item_name.trim()));
        else
            holder.mTvItemName.setText(String.format("%s (%s)", TextUtils.isEmpty(item.item_name) ? "" : item.item_name.trim(), item.item_size.trim()));

        // Row numbers start at 1, so position 0 is shown as "1".
        holder.tvRowId.setText(String.valueOf(position + 1));
        // A barcode that is non-blank after trimming always wins. Only when it is blank does the
        // setting choose between item_no and item_subno.
        if(isShowItemNo){
            holder.mTvItemNo.setText(item.item_barcode != null && !TextUtils.isEmpty(item.item_barcode.trim()) ?
                    item.item_barcode.trim() : TextUtils.isEmpty(item.item_no) ? "" : item.item_no.trim());
        }else{
            holder.mTvItemNo.setText(item.item_barcode != null && !TextUtils.isEmpty(item.item_barcode.trim()) ?
                    item.item_barcode.trim() : TextUtils.isEmpty(item.item_subno) ? "" : item.item_subno.trim());
        }

        holder.tv_d_branch_name.setText(String.format("%s[%s]", TextUtils.isEmpty(item.d_branch_name) ? "" : item.d_branch_name.trim(),
                TextUtils.isEmpty(item.d_branch_no) ? "" : item.d_branch_no.trim()));
        if (!TextUtils.isEmpty(item.unit_no)) {
            holder.mTvUnitNo.setText(item.unit_no.trim());
        } else {
            holder.mTvUnitNo.setText("");
        }
        holder.mTvQty.setText(ExtFunc.formatDoubleValue4(item.real_qty));
        // Both branches set a colour because a recycled row keeps whatever background it was last
        // given.
        if (position == mSelectedIndex) {
            convertView.setBackgroundColor(mContext.getResources().getColor(R.color.light_grey));
        } else
            convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        // An org_real_qty of zero or less means the item has no source quantity. Such rows get a
        // label only in introduce mode.
        if (item.org_real_qty <= 0) {//没有货码的情况
            if (isIntroduce) {//编辑模式
                holder.tv_order_qty.setVisibility(View.VISIBLE);
                holder.tv_order_qty.setTextColor(mContext.getResources().getColor(R.color.blue));
                holder.tv_order_qty.setText("不在源单");
                holder.sure.setVisibility(View.GONE);
            } else {//查询模式
                holder.tv_order_qty.setVisibility(View.GONE);
                holder.sure.setVisibility(View.GONE);
            }
        } else {//有货码的情况（无论什么模式都显示出来）
            holder.tv_order_qty.setVisibility(View.VISIBLE);
            // Checked in this order: real quantity 0 shows grey, a quantity different from the
            // source shows blue, and an equal quantity shows red with the check mark. For example,
            // org_real_qty 5 with real_qty 3 gives a blue "源单数:5" with no mark. The comparison
            // uses exact double equality.
            if (item.real_qty == 0) {//已删除的实际数
                holder.tv_order_qty.setTextColor(mContext.getResources().getColor(R.color.gray));
                holder.tv_order_qty.setText(String.format("源单数:%s",ExtFunc.formatDoubleValue4(item.org_real_qty)));
                holder.sure.setVisibility(View.GONE);
            } else if (item.org_real_qty != item.real_qty) {//实际数量与原始数量不等
                holder.tv_order_qty.setTextColor(mContext.getResources().getColor(R.color.blue));
                holder.tv_order_qty.setText(String.format("源单数:%s",ExtFunc.formatDoubleValue4(item.org_real_qty)));
                holder.sure.setVisibility(View.GONE);
            } else {//实际数量等于原始数量
                holder.tv_order_qty.setTextColor(mContext.getResources().getColor(R.color.red));
                holder.tv_order_qty.setText(String.format("源单数:%s",ExtFunc.formatDoubleValue4(item.org_real_qty)));
                holder.sure.setVisibility(View.VISIBLE);
            }
        }
        // The stock line is shown only when ProductFunction.isProduct("9") is true.
        if(ProductFunction.isProduct("9")){
            holder.mStockQty.setVisibility(View.VISIBLE);
            holder.mStockQty.setText("库存："+item.stock_qty);
        }
        // String.format prints a null memo as "null".
        holder.tv_meno.setText(String.format("备注:%s",item.memo));
        // 配送单且开启配送箱时显示配送箱号
        if (item.voucher_no.contains("DO") && DbDao.getSysParms("pos_open_delivery_box", "N").equalsIgnoreCase("Y")) {
            // The condition above calls contains on voucher_no, so every item must have a non-null
            // voucher number.
            holder.tv_package_no.setVisibility(View.VISIBLE);
            holder.tv_package_no.setText(String.format("配送箱号:%s",item.package_no));
        }else {
            holder.tv_package_no.setVisibility(View.GONE);
        }
        if(item.purchase_spec > 1){//采购规格不大于1时不显示箱数和规格
            holder.layout_large.setVisibility(View.VISIBLE);
            holder.tv_large_qty.setText(String.format("箱数:%s", item.large_qty));
            holder.tv_purchase_spec.setText(String.format("规格:%s",item.purchase_spec));
        }else {
            holder.layout_large.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches the row's view lookups so recycled rows skip findViewById. Filled once, when a row is
     * inflated.
     */
    private class viewHolder {
        TextView tvRowId;
        TextView mTvItemNo;
        TextView mTvItemName;
        TextView mTvQty;
        TextView mTvUnitNo;
        TextView tv_order_qty;
        LinearLayout layout_extra;
        TextView tv_meno;
        TextView tv_package_no;
        TextView tv_sub_no;
        ImageView sure;
        TextView tv_cls;
        TextView tv_place;
        LinearLayout layout_large;
        TextView tv_large_qty;
        TextView tv_purchase_spec;
        TextView tv_d_branch_name;
        TextView mStockQty;
    }
}
