/*
 * Parcelable holder for one card result: card type, three track strings, uuid, atr and card
 * number. writeToParcel and the Parcel constructor must keep the same order, an int followed by
 * six strings, because a Parcel is read back by position. CREATOR rebuilds instances with that
 * constructor.
 */
package com.taltetro.rfcard;

import android.os.Parcel;
import android.os.Parcelable;

public class PayCardInfo1 implements Parcelable {

    public int cardType; // 卡类型

    public String track1; // 一磁道信息
    public String track2; // 二磁道信息
    public String track3; // 三磁道信息

    public String uuid;
    public String atr;

    public String cardNo;

    public PayCardInfo1(){
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side corrupts
     * every later field.
     */
    protected PayCardInfo1(Parcel in) {
        cardType = in.readInt();

        track1 = in.readString();
        track2 = in.readString();
        track3 = in.readString();

        uuid = in.readString();
        atr = in.readString();

        cardNo = in.readString();
    }

    public static final Creator<PayCardInfo1> CREATOR = new Creator<PayCardInfo1>() {
        @Override
        public PayCardInfo1 createFromParcel(Parcel in) {
            return new PayCardInfo1(in);
        }

        @Override
        public PayCardInfo1[] newArray(int size) {
            return new PayCardInfo1[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(cardType);

        dest.writeString(track1);
        dest.writeString(track2);
        dest.writeString(track3);

        dest.writeString(uuid);

        dest.writeString(atr);
        dest.writeString(cardNo);
    }

    @Override
    public String toString() {
        // Labels the object "PayCardInfo" and lists cardNo right after cardType; null fields print
        // as "null".
        String ret = "PayCardInfo{" +
                "cardType=" + cardType +
                ", cardNo = " +cardNo +
                ", track1='" + track1 + '\'' +
                ", track2='" + track2 + '\'' +
                ", track3='" + track3 + '\'' +
                ", uuid='" + uuid + '\'' +
                ", atr='" + atr + '\'' +
                '}';
        return ret;
    }
}
