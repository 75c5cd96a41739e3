/*
 * Holds the header of a price adjustment sheet: sheet number, branch, operator and approver,
 * validity dates, week cycle, flags and a rowStatus whose documented states are 0, 1, 2 and 9. It
 * moves between Android components as a Parcelable and goes out as JSON through toJson. The no-arg
 * constructor keeps the field defaults, while the Parcel constructor replaces every field,
 * defaults included, with the values it reads.
 */
package com.taltetro.sheet.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;
import com.taltetro.util.Constant;

/**
 * 调价-实体
 */

public class PriceAdjustmentMasterModel implements Parcelable {

    /**
     * 新增待提交  0
     * 已修改待提交  1
     * 接收到的已提交   2
     * 删除稍后提交  9
     *
     */
    public int rowStatus=Constant.RowStatus.NEW_ROW;

    //单号
    public String sheet_no="";
    //门店编号
    public String branch_no;
    //单据类型，目前只有调价单 PX
    public String trans_no="PX";
    //制单时间
    public String oper_date;
    //制单人
    public String oper_id;
    //审核人
    public String confirm_man;
    //工作日期
    public String work_date;
    //申请部门
    public String dept_id;
    //商品价格的生效日 00010101
    public String valid_date;
    //状态 N
    public String valid_flag;
    //审核状态 0未审核，1审核，2作废
    public String approve_flag="0";
    //供应商
    public String supcust_no;
    //销售方式，进销存分类
    public String sale_way;
    //单据备注
    public String memo;
    //本店商品独立调价 N/Y，是否只是此门店调价
    public String other1;
    //同步调价供应商品价格 N/Y
    public String other2;
    //总的金额；实际上只有一个独立的算小记
    public String other3;
   //调价商品总金额
    public String sheet_amt;
    //调价截止日期时间 99991231235959
    public String end_date;
    //调价日期 00010101
    public String start_date1;
    //调价时间 00000000
    public String end_date1;
    //单独为某些门店价格调整 N
    public String branch_flag;
    //生效周期，0-星期一 1-星期二 2-星期三 3-星期四 4-星期五 5-星期六 6-星期日 7-支持指定节点的 8-支持周期性新建的 和配置，针对不同地区
    public String week;
    //新建单据 默认配置是否显示其他指定门店
    public String com_flag;
    /**
     * num1 and num2 are declared together but go into the Parcel as two separate doubles, right
     * after com_flag.
     */
    public double num1,num2;
    //操作类型，规定不同门店的操作类型，用于区分是否价格可修改
    public String chgtype="00000000000000000";

    /**
     * branchlist is the last string in the Parcel order, just before rowStatus.
     */
    public String branchlist;

    /**
     * Keeps the initialisers: rowStatus starts at Constant.RowStatus.NEW_ROW, sheet_no at an empty
     * string, trans_no at PX, approve_flag at 0 and chgtype at its zero string, and every other
     * string is null. If Gson builds this class from JSON it uses this constructor, so keys
     * missing from the JSON keep these defaults.
     */
    public PriceAdjustmentMasterModel() {
    }

    /**
     * rowStatus is declared first but travels last, read with readInt after branchlist. This read
     * order, not the declaration order, is what has to match writeToParcel.
     */
    protected PriceAdjustmentMasterModel(Parcel in) {
        this.sheet_no = in.readString();
        this.branch_no = in.readString();
        this.trans_no = in.readString();
        this.oper_date = in.readString();
        this.oper_id = in.readString();
        this.confirm_man = in.readString();
        this.work_date = in.readString();
        this.dept_id = in.readString();
        this.valid_date = in.readString();
        this.valid_flag = in.readString();
        this.approve_flag = in.readString();
        this.supcust_no = in.readString();
        this.sale_way = in.readString();
        this.memo = in.readString();
        this.other1 = in.readString();
        this.other2 = in.readString();
        this.other3 = in.readString();
        this.sheet_amt = in.readString();
        this.end_date = in.readString();
        this.start_date1 = in.readString();
        this.end_date1 = in.readString();
        this.branch_flag = in.readString();
        this.week = in.readString();
        this.com_flag = in.readString();
        this.num1 = in.readDouble();
        this.num2 = in.readDouble();
        this.chgtype = in.readString();
        this.branchlist = in.readString();
        this.rowStatus = in.readInt();

    }

    /**
     * rowStatus goes out as a number alongside the sheet fields. sheet_no, trans_no, approve_flag
     * and chgtype are present by default, while other unset strings are left out. A JSONException
     * gives an empty object.
     */
    public JSONObject toJson(){ String json=new Gson().toJson(this);
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sheet_no);
        dest.writeString(this.branch_no);
        dest.writeString(this.trans_no);
        dest.writeString(this.oper_date);
        dest.writeString(this.oper_id);
        dest.writeString(this.confirm_man);
        dest.writeString(this.work_date);
        dest.writeString(this.dept_id);
        dest.writeString(this.valid_date);
        dest.writeString(this.valid_flag);
        dest.writeString(this.approve_flag);
        dest.writeString(this.supcust_no);
        dest.writeString(this.sale_way);
        dest.writeString(this.memo);
        dest.writeString(this.other1);
        dest.writeString(this.other2);
        dest.writeString(this.other3);
        dest.writeString(this.sheet_amt);
        dest.writeString(this.end_date);
        dest.writeString(this.start_date1);
        dest.writeString(this.end_date1);
        dest.writeString(this.branch_flag);
        dest.writeString(this.week);
        dest.writeString(this.com_flag);
        dest.writeDouble(this.num1);
        dest.writeDouble(this.num2);
        dest.writeString(this.chgtype);
        dest.writeString(this.branchlist);
        // Written last so that the Parcel constructor, which reads it last, gets it back. Moving
        // it to follow the declaration order would need the same move there.
        dest.writeInt(this.rowStatus);
    }

    /**
     * Android calls this to rebuild the header from a Parcel and to size typed arrays of it.
     */
    public static final Parcelable.Creator<PriceAdjustmentMasterModel> CREATOR = new Parcelable.Creator<PriceAdjustmentMasterModel>() {
        @Override
        public PriceAdjustmentMasterModel createFromParcel(Parcel source) {
            return new PriceAdjustmentMasterModel(source);
        }

        @Override
        public PriceAdjustmentMasterModel[] newArray(int size) {
            return new PriceAdjustmentMasterModel[size];
        }
    };


}
