/*
 * Holds a distribution sheet to execute, with its sheet number, warehouse branch, supplier, sale
 * way and amount, and moves it between Android components as a Parcelable. sheet_amt is kept as a
 * string, so no number handling happens here. The only constructor reads a Parcel, and fields go
 * in and out in one fixed order: sheet_no, branch_no, supcust_no, sale_way, sheet_amt.
 */
package com.taltetro.sheet.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ExecuteDistributionOfGoods implements Parcelable{

    /**sheet_no 配货单号*/
    public String sheet_no;
    /**branch_no 总仓库ID*/
    public String branch_no;
    /**supcust_no 供应商*/
    public String supcust_no;
    /**sale_way 进销存分类*/
    public String sale_way;
    /**sheet_amt 配货金额*/
    public String sheet_amt;

    protected ExecuteDistributionOfGoods(Parcel in) {
        sheet_no = in.readString();
        branch_no = in.readString();
        supcust_no = in.readString();
        sale_way = in.readString();
        sheet_amt = in.readString();
    }

    public static final Creator<ExecuteDistributionOfGoods> CREATOR = new Creator<ExecuteDistributionOfGoods>() {
        @Override
        public ExecuteDistributionOfGoods createFromParcel(Parcel in) {
            return new ExecuteDistributionOfGoods(in);
        }

        @Override
        public ExecuteDistributionOfGoods[] newArray(int size) {
            return new ExecuteDistributionOfGoods[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sheet_no);
        dest.writeString(branch_no);
        dest.writeString(supcust_no);
        dest.writeString(sale_way);
        dest.writeString(sheet_amt);
    }
}
