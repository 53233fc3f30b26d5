/*
 * Plain mutable holder for one received frame, filled through its setters; its fields stay 0 or
 * null until set.
 */
package com.dalraro.service.netty;

/**
 * 长连接收到的一帧：模块、命令、状态码和 protobuf 数据（由 ResponseDecoder 读出）
 */
public class Response {
    private short module;
    private short cmd;
    private int stateCode;
    private byte[] data;

    public short getModule() {
        return module;
    }

    public void setModule(short module) {
        this.module = module;
    }

    public short getCmd() {
        return cmd;
    }

    public void setCmd(short cmd) {
        this.cmd = cmd;
    }

    public int getStateCode() {
        return stateCode;
    }

    public void setStateCode(int stateCode) {
        this.stateCode = stateCode;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Prints the payload length rather than its bytes, and counts a null payload as 0. It can
        // therefore be logged before data is set.
        return "Response{module=" + module + ", cmd=" + cmd + ", stateCode=" + stateCode
                + ", length=" + (data == null ? 0 : data.length) + "}";
    }
}
