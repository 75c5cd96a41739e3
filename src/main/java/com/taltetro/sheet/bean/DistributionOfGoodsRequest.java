/*
 * Holds the query for a distribution lookup: the warehouse, the unified-allocation flag, the
 * store, the paging values and the sheet number. It can cross components as a Parcelable or go out
 * as JSON through toJson. The public no-arg constructor lets callers fill the fields directly, and
 * the Parcel constructor and writeToParcel must keep the same order.
 */
package com.taltetro.sheet.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class DistributionOfGoodsRequest implements Parcelable{

    /** distrabution_warehouse分配仓库  */
    public String distrabution_warehouse;
    /** is_unified_allocation是否统一分配  Y N */
    public String is_unified_allocation;
    /** branch_store门店编号  */
    public String branch_store;
    /** PageSize每页个数  */
    public int pageSize;
    /** PageIndex页码  */
    public int pageIndex;
    /** virtual_sheet_no配货单号  */
    public String virtual_sheet_no;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order is three strings, then pageSize and pageIndex as ints, then virtual_sheet_no, and
     * the Parcel constructor reads them back in that order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.distrabution_warehouse);
        dest.writeString(this.is_unified_allocation);
        dest.writeString(this.branch_store);
        dest.writeInt(this.pageSize);
        dest.writeInt(this.pageIndex);
        dest.writeString(this.virtual_sheet_no);
    }

    public DistributionOfGoodsRequest() {
    }

    protected DistributionOfGoodsRequest(Parcel in) {
        this.distrabution_warehouse = in.readString();
        this.is_unified_allocation = in.readString();
        this.branch_store = in.readString();
        this.pageSize = in.readInt();
        this.pageIndex = in.readInt();
        this.virtual_sheet_no = in.readString();
    }

    public static final Parcelable.Creator<DistributionOfGoodsRequest> CREATOR = new Parcelable.Creator<DistributionOfGoodsRequest>() {
        @Override
        public DistributionOfGoodsRequest createFromParcel(Parcel source) {
            return new DistributionOfGoodsRequest(source);
        }

        @Override
        public DistributionOfGoodsRequest[] newArray(int size) {
            return new DistributionOfGoodsRequest[size];
        }
    };


    /**
     * Keys are the Java field names, so the paging fields go out as pageSize and pageIndex. They
     * appear as 0 when unset, while null strings are left out. Gson does not throw JSONException,
     * so the catch only guards the reparse.
     */
    public JSONObject toJson(){
        try {
            String json=new Gson().toJson(this);
            return new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }
}
