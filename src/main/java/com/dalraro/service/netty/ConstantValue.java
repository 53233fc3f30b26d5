package com.dalraro.service.netty;

public interface ConstantValue {

    // 短链接服务器ip地址
    String IP = "netty.carpool.example";

    // 短链接服务器port
    int PORT = 10101;

    // 包头标识
    int HEADER_FLAG = -21415431;

}
