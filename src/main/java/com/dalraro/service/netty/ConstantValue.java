/*
 * Connection endpoint, which system properties can override, and the packet header marker that the
 * encoder and decoder share.
 */
package com.dalraro.service.netty;

public interface ConstantValue {

    // 短链接服务器ip地址
    String IP = System.getProperty("dalraro.netty.host", "netty.carpool.example");

    // 短链接服务器port
    int PORT = Integer.getInteger("dalraro.netty.port", 10101);

    // 包头标识
    int HEADER_FLAG = -21415431;

}
