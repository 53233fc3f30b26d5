/*
 * Holds the body of a withdrawal record: a table name and a ParamBean with the record's fields.
 * Gson maps these fields to the keys in the annotations, and ParamBean is also Parcelable.
 */
package com.dalraro.pojo.wallet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 提现
 */
public class WalletWithDraw {

    @SerializedName("tableName")
    public String tableName;

    @SerializedName("param")
    public ParamBean param;



    public static class ParamBean implements Parcelable {

        /**
         * Needed as a public no-argument constructor because the class declares other
         * constructors. It leaves every field at its default.
         */
        public ParamBean() {
        }

        /**
         * The parameters arrive in a different order from the fields and from the parcel layout,
         * with status first and orderId last. Callers must pass them by this order.
         */
        public ParamBean(int status, int actionType, String description, String createTime, String updateTime, int payType, double cash, String orderId) {
            this.Status = status;
            this.ActionType = actionType;
            this.Description = description;
            this.CreateTime = createTime;
            this.UpdateTime = updateTime;
            this.PayType = payType;
            this.Cash = cash;
            this.OrderId = orderId;
        }

        @SerializedName("ActionType")
        public int ActionType;

        @SerializedName("PayType")
        public int PayType;

        @SerializedName("Status")
        public int Status;

        @SerializedName("CreateTime")
        public String CreateTime;

        @SerializedName("UpdateTime")
        public String UpdateTime;

        @SerializedName("Description")
        public String Description;

        @SerializedName("OrderId")
        public String OrderId;

        @SerializedName("DriverId")
        public int DriverId;

        @SerializedName("Cash")
        public double Cash;

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes three ints, then four strings, then the double. The Parcel constructor reads them
         * back in this same order.
         */
        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeInt(ActionType);
            parcel.writeInt(PayType);
            parcel.writeInt(Status);
            parcel.writeString(CreateTime);
            // A null UpdateTime is stored as an empty string, so after a round trip it reads back
            // as "" and not null.
            parcel.writeString(UpdateTime == null ? "" : UpdateTime);
            parcel.writeString(Description);
            parcel.writeString(OrderId);
            parcel.writeDouble(Cash);
        }

        /**
         * Reads the values in the exact order writeToParcel wrote them. Reading any value out of
         * place would shift every later read.
         */
        protected ParamBean(Parcel in) {
            this.ActionType = in.readInt();
            this.PayType = in.readInt();
            this.Status = in.readInt();
            this.CreateTime = in.readString();
            this.UpdateTime = in.readString();
            this.Description = in.readString();
            this.OrderId = in.readString();
            this.Cash = in.readDouble();
        }

        /**
         * Android looks up this field by the name CREATOR when it rebuilds a ParamBean from a
         * Parcel. newArray returns an array of nulls of the given size.
         */
        public static final Creator<ParamBean> CREATOR = new Creator<ParamBean>() {
            @Override
            public ParamBean createFromParcel(Parcel in) {
                return new ParamBean(in);
            }

            @Override
            public ParamBean[] newArray(int size) {
                return new ParamBean[size];
            }
        };
    }
}
