/*
 * Size or spec entry with a selection flag, usable both as Serializable and as an Android
 * Parcelable. writeToParcel writes six strings and then one byte, and the Parcel constructor reads
 * them back in that exact order. CREATOR is what the platform calls to rebuild an instance, so a
 * field added to one side must be added to the other at the same position.
 */
package com.taltetro.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class SizeData implements Serializable, Parcelable {

    /**
     * code_id : 29
     * code_name : 醋（350g）
     * size_group_id : 1001
     * size_group_name : 酱菜调味品
     * sort_no : 01
     * size_list : 250g
     */
    private boolean isSelected;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    private String code_id;
    private String code_name;
    private String size_group_id;
    private String size_group_name;
    private String sort_no;
    private String size_list;

    public String getCode_id() {
        return code_id;
    }

    public void setCode_id(String code_id) {
        this.code_id = code_id;
    }

    public String getCode_name() {
        return code_name;
    }

    public void setCode_name(String code_name) {
        this.code_name = code_name;
    }

    public String getSize_group_id() {
        return size_group_id;
    }

    public void setSize_group_id(String size_group_id) {
        this.size_group_id = size_group_id;
    }

    public String getSize_group_name() {
        return size_group_name;
    }

    public void setSize_group_name(String size_group_name) {
        this.size_group_name = size_group_name;
    }

    public String getSize_list() {
        return size_list;
    }

    public void setSize_list(String size_list) {
        this.size_list = size_list;
    }

    public String getSort_no() {
        return sort_no;
    }

    public void setSort_no(String sort_no) {
        this.sort_no = sort_no;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here is the wire contract: swapping two writeString calls without the same
     * swap in the constructor would put code_name into code_id, and so on.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code_id);
        dest.writeString(this.code_name);
        dest.writeString(this.size_group_id);
        dest.writeString(this.size_group_name);
        dest.writeString(this.sort_no);
        dest.writeString(this.size_list);
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
    }

    /**
     * This is the class's only constructor, so there is no no-argument constructor; it must read
     * the values in write order.
     */
    protected SizeData(Parcel in) {
        this.code_id = in.readString();
        this.code_name = in.readString();
        this.size_group_id = in.readString();
        this.size_group_name = in.readString();
        this.sort_no = in.readString();
        this.size_list = in.readString();
        this.isSelected = in.readByte() != 0;
    }

    /**
     * Parcelable requires this creator; newArray returns a null-filled array of the requested
     * length.
     */
    public static final Parcelable.Creator<SizeData> CREATOR = new Parcelable.Creator<SizeData>() {
        @Override
        public SizeData createFromParcel(Parcel source) {
            return new SizeData(source);
        }

        @Override
        public SizeData[] newArray(int size) {
            return new SizeData[size];
        }
    };
}
