/*
 * Holds one outgoing frame. module and cmd are shorts, and builder is typed Object, so code that
 * serializes the frame has to cast it back to the concrete builder class.
 */
package com.dalraro.pojo.general;

/**
 * 长连接待发送的一帧：模块、命令和 protobuf 的 Builder
 */
public class ProtoData {

    private short module;
    private short cmd;
    private Object builder;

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

    public Object getBuilder() {
        return builder;
    }

    public void setBuilder(Object builder) {
        this.builder = builder;
    }
}
