/*
 * Holds the home screen data that Gson fills from a JSON response: a list of messages, a listen
 * flag, two order counts and today's cash. The class has no logic, only getters and setters over
 * these fields.
 */
package com.dalraro.pojo.homepage;

import com.google.gson.annotations.SerializedName;
import com.dalraro.pojo.message.Message;

import java.util.List;

public class HomepageInfo {

    /**
     * The JSON key is "listnews", so renaming this Java field does not change parsing. The other
     * fields have no annotation, so Gson matches them by their own names.
     */
    @SerializedName("listnews")
    private List<Message> messages;
    private int listenFlag;     //监听标志
    private int orderTotalCount;
    private int orderSuccessCount;
    private double cashToday;

    public List<Message> getMessages() {
        return messages;
    }

    public void setMessages(List<Message> messages) {
        this.messages = messages;
    }

    public int getListenFlag() {
        return listenFlag;
    }

    public void setListenFlag(int listenFlag) {
        this.listenFlag = listenFlag;
    }

    public int getOrderTotalCount() {
        return orderTotalCount;
    }

    public void setOrderTotalCount(int orderTotalCount) {
        this.orderTotalCount = orderTotalCount;
    }

    public int getOrderSuccessCount() {
        return orderSuccessCount;
    }

    public void setOrderSuccessCount(int orderSuccessCount) {
        this.orderSuccessCount = orderSuccessCount;
    }

    public double getCashToday() {
        return cashToday;
    }

    public void setCashToday(double cashToday) {
        this.cashToday = cashToday;
    }
}
