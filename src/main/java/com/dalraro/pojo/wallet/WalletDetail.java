/*
 * Describes wallet history grouped under a time label. Each WalletDetail holds a Time string and
 * the ListBean entries that belong to it. ListBean is Parcelable, so a single entry can be handed
 * between Android components, and WalletDetailSection wraps ListBean for display in sectioned
 * lists.
 */
package com.dalraro.pojo.wallet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 钱包流水记录
 */
public class WalletDetail {

    @SerializedName("Time")
    public String Time;
    @SerializedName("List")
    public List<ListBean> List;

    @Override
    public String toString() {
        // The printed label is "DataBean" and not the class name. The nested list prints through
        // ListBean.toString.
        return "DataBean{" +
                "Time='" + Time + '\'' +
                ", List=" + List +
                '}';
    }

    /**
     * One wallet entry. Unlike Income and WalletRes.WalletListBean.ListBean, it has no DriverId
     * field.
     */
    public static class ListBean implements Parcelable {

        @SerializedName("ActionType")
        public int ActionType;
        @SerializedName("Description")
        public String Description;
        @SerializedName("CreateTime")
        public String CreateTime;
        @SerializedName("PayType")
        public int PayType;
        @SerializedName("OrderId")
        public String OrderId;
        @SerializedName("Cash")
        public double Cash;
        @SerializedName("UpdateTime")
        public String UpdateTime;
        @SerializedName("Status")
        public int Status;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeInt(ActionType);
            parcel.writeInt(PayType);
            parcel.writeInt(Status);
            parcel.writeString(CreateTime);
            // A null UpdateTime is written as an empty string, so after a round trip it reads back
            // as "" instead of null. CreateTime, Description and OrderId keep null.
            parcel.writeString(UpdateTime == null ? "" : UpdateTime);
            parcel.writeString(Description);
            parcel.writeString(OrderId);
            parcel.writeDouble(Cash);
        }

        /**
         * This is the class's only constructor, and it reads the eight values in the order
         * writeToParcel wrote them.
         */
        protected ListBean(Parcel in) {
            this.ActionType = in.readInt();
            this.PayType = in.readInt();
            this.Status = in.readInt();
            this.CreateTime = in.readString();
            this.UpdateTime = in.readString();
            this.Description = in.readString();
            this.OrderId = in.readString();
            this.Cash = in.readDouble();
        }

        @Override
        public String toString() {
            return "ListBean{" +
                    "ActionType=" + ActionType +
                    ", Description='" + Description + '\'' +
                    ", CreateTime='" + CreateTime + '\'' +
                    ", UpdateTime='" + UpdateTime + '\'' +
                    ", PayType=" + PayType +
                    ", OrderId='" + OrderId + '\'' +
                    ", Cash=" + Cash +
                    ", Status=" + Status +
                    '}';
        }

        /**
         * Android looks up this field by the name CREATOR. It rebuilds an entry through the Parcel
         * constructor.
         */
        public static final Creator<ListBean> CREATOR = new Creator<ListBean>() {
            @Override
            public ListBean createFromParcel(Parcel parcel) {
                return new ListBean(parcel);
            }

            @Override
            public ListBean[] newArray(int i) {
                return new ListBean[i];
            }
        };
    }
}
