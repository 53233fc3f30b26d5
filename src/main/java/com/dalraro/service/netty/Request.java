/*
 * Plain mutable holder for one outgoing frame; its fields stay 0 or null until the setters run.
 */
package com.dalraro.service.netty;

/**
 * 发往长连接的一帧：模块、命令和 protobuf 数据（由 RequestEncoder 写出）
 */
public class Request {
    private short module;
    private short cmd;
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

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
