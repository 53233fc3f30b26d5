/*
 * Receives one income record from JSON through Gson: public fields bound to capitalized keys, with
 * no logic and no parceling.
 */
package com.dalraro.pojo.wallet;

import com.google.gson.annotations.SerializedName;

public class Income {

    @SerializedName("ActionType")
    public int actionType;
    @SerializedName("Description")
    public String description;
    @SerializedName("CreateTime")
    public String createTime;
    @SerializedName("PayType")
    public int payType;
    @SerializedName("OrderId")
    public String orderId;
    @SerializedName("Cash")
    public double cash;
    @SerializedName("UpdateTime")
    public String UpdateTime;
    @SerializedName("DriverId")
    public String DriverId;
    @SerializedName("Status")
    public int status;


}
