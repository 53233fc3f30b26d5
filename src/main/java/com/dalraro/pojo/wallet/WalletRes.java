/*
 * Wallet response built on BaseRes. It carries the balance, today's cash, the monthly income and a
 * history list. The history is grouped by a time label, and each group holds its own ListBean
 * entries. None of these classes has any logic beyond accessors and toString.
 */
package com.dalraro.pojo.wallet;

import com.google.gson.annotations.SerializedName;
import com.dalraro.pojo.general.BaseRes;

import java.util.List;

/**
 * 钱包数据返回
 */
public class WalletRes extends BaseRes {

    /**
     * These four private fields have no annotation, so Gson matches them to the JSON keys "money",
     * "cashToday", "monthlyIncome" and "walletList" by their exact names.
     */
    private double money;

    /** 今日收入 */
    private double cashToday;

    /** 月收入 */
    private double monthlyIncome;

    private List<WalletListBean> walletList;

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public double getCashToday() {
        return cashToday;
    }

    public void setCashToday(double cashToday) {
        this.cashToday = cashToday;
    }

    public double getMonthlyIncome() {
        return monthlyIncome;
    }

    public void setMonthlyIncome(double monthlyIncome) {
        this.monthlyIncome = monthlyIncome;
    }

    public List<WalletListBean> getWalletList() {
        return walletList;
    }

    public void setWalletList(List<WalletListBean> walletList) {
        this.walletList = walletList;
    }

    /**
     * Has the same Time and List shape as WalletDetail, but it is not Parcelable. Its nested
     * ListBean is a separate class with lowercase field names and a DriverId.
     */
    public static class WalletListBean {
        @SerializedName("Time")
        public String Time;
        @SerializedName("List")
        public List<ListBean> List;

        @Override
        public String toString() {
            return "WalletListBean{" +
                    "Time='" + Time + '\'' +
                    ", List=" + List +
                    '}';
        }

        /**
         * Uses the same nine JSON keys as Income, so a response entry fills both classes alike.
         * This class is not Parcelable, so it cannot be put into a Parcel directly.
         */
        public static class ListBean {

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

            /**
             * Prints every field, including the nullable strings, which show as the text "null"
             * when unset.
             */
            @Override
            public String toString() {
                return "ListBean{" +
                        "actionType=" + actionType +
                        ", description='" + description + '\'' +
                        ", createTime='" + createTime + '\'' +
                        ", payType=" + payType +
                        ", orderId='" + orderId + '\'' +
                        ", cash=" + cash +
                        ", UpdateTime='" + UpdateTime + '\'' +
                        ", DriverId='" + DriverId + '\'' +
                        ", status=" + status +
                        '}';
            }
        }
    }
}
