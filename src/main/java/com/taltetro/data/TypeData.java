/*
 * Parcelable category node with an id, a name, a parent, place fields and a list of child nodes.
 * Only the five strings cross the parcel, written and read in the same order. typeDataList is not
 * parceled, so a rebuilt instance starts with the empty list from its initializer.
 */
package com.taltetro.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class TypeData implements Parcelable {
    public String type_id;
    public String type_name;
    public String type_parent;
    public String place_no;
    public String place_name;
    /**
     * Initialized here so callers can add children without a null check.
     */
    public ArrayList<TypeData> typeDataList = new ArrayList<>();

    public TypeData() {
    }

    public TypeData(String type_id, String type_name) {
        this.type_id = type_id;
        this.type_name = type_name;
        this.type_parent = type_parent;
    }

    /**
     * Reads place_name before place_no, matching the order in writeToParcel.
     */
    private TypeData(Parcel in) {
        this.type_id = in.readString();
        this.type_name = in.readString();
        this.type_parent = in.readString();
        this.place_name = in.readString();
        this.place_no = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(type_id);
        dest.writeString(type_name);
        dest.writeString(type_parent);
        dest.writeString(place_name);
        dest.writeString(place_no);
    }

    @Override
    public int describeContents() {
        return 0;
    }
    public static final Creator<TypeData> CREATOR = new Creator<TypeData>() {
        @Override
        public TypeData createFromParcel(Parcel in) {
            return new TypeData(in);
        }

        @Override
        public TypeData[] newArray(int size) {
            return new TypeData[size];
        }
    };
}
