/*
 * Describes one color code with its group and sort key, plus a UI selection flag, and can be
 * passed between Android components either as Serializable or as Parcelable. The Parcel
 * constructor and writeToParcel move the five strings and the flag in one matching sequence.
 * Getters and setters wrap the private fields.
 */
package com.taltetro.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ColorType implements Serializable, Parcelable {

    /**
     * code_id : 01
     * code_name : 无色无花
     * color_group_id : 01
     * color_group_name : 无色无花
     * sort_no : 1
     */

    private String code_id;
    private String code_name;
    private String color_group_id;
    private String color_group_name;
    private String sort_no;
    private boolean isSelected;

    public ColorType() {
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Reads in writeToParcel's sequence; isSelected comes back true for any non-zero byte, so the
     * 1 or 0 written there round-trips exactly.
     */
    protected ColorType(Parcel in) {
        code_id = in.readString();
        code_name = in.readString();
        color_group_id = in.readString();
        color_group_name = in.readString();
        sort_no = in.readString();
        isSelected = in.readByte() != 0;
    }

    /**
     * Used by the platform to rebuild instances and empty arrays from a Parcel.
     */
    public static final Creator<ColorType> CREATOR = new Creator<ColorType>() {
        @Override
        public ColorType createFromParcel(Parcel in) {
            return new ColorType(in);
        }

        @Override
        public ColorType[] newArray(int size) {
            return new ColorType[size];
        }
    };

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

    public String getColor_group_id() {
        return color_group_id;
    }

    public void setColor_group_id(String color_group_id) {
        this.color_group_id = color_group_id;
    }

    public String getColor_group_name() {
        return color_group_name;
    }

    public void setColor_group_name(String color_group_name) {
        this.color_group_name = color_group_name;
    }

    public String getSort_no() {
        return sort_no;
    }

    public void setSort_no(String sort_no) {
        this.sort_no = sort_no;
    }

    /**
     * No file descriptors are written, so zero.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flag goes out as one byte to match the readByte in the constructor; reordering any write
     * breaks every later read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code_id);
        dest.writeString(code_name);
        dest.writeString(color_group_id);
        dest.writeString(color_group_name);
        dest.writeString(sort_no);
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }
}
