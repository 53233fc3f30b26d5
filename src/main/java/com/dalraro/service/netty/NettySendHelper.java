/*
 * Turns a ProtoDateReq into a ProtoData packet and queues it on the shared NettyClient. It first
 * fills the location fields when any of them is missing. It then picks a protobuf builder from
 * module and cmd and copies the matching request fields into it; the client's send thread builds
 * the message later.
 */
package com.dalraro.service.netty;

import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.dalraro.pojo.general.ProtoData;
import com.dalraro.pojo.general.ProtoDateReq;
import com.dalraro.proto.ProtoBufModel;
import com.dalraro.service.LHApplication;
import com.dalraro.utils.LocationUtil;

public class NettySendHelper {
    public NettySendHelper() {
    }

    /**
     * The arguments come cmd first and module second, while the switch tests module first. For
     * example, send(6, 3, req) selects module 3, cmd 6 and builds a ReceiptOrder from the token
     * and city code.
     */
    public static void send(short cmd, short module, ProtoDateReq protoDateReq) {
        AMapLocation location = LocationUtil.getInstance(LHApplication.getInstance()).getAMapLocation();
        // If any of city code, latitude or longitude is empty, all three are replaced from the
        // current location. A request that has a city code but no latitude therefore loses its own
        // city code.
        if (TextUtils.isEmpty(protoDateReq.getCityCode()) || TextUtils.isEmpty(protoDateReq.getLatitude()) || TextUtils.isEmpty(protoDateReq.getLongitude())) {
            protoDateReq.setCityCode(location.getCityCode());
            protoDateReq.setLatitude(String.valueOf(location.getLatitude()));
            protoDateReq.setLongitude(String.valueOf(location.getLongitude()));
        }
        Log.e("CMD---", cmd + "---" + module + "---" + protoDateReq);
        ProtoData protoData = new ProtoData();
        protoData.setCmd(cmd);
        protoData.setModule(module);
        // Pairs not listed here leave the builder unset on the queued ProtoData.
        switch (module) {
            case 1: {
                switch (cmd) {
                    case 1: {
                        ProtoBufModel.Login.Builder builder = ProtoBufModel.Login.newBuilder();
                        builder.setMobile(protoDateReq.getMobile());
                        builder.setType(protoDateReq.getType());
                        builder.setToken(protoDateReq.getToken());
                        protoData.setBuilder(builder);
                        break;
                    }
                }
                break;
            }
            case 3: {
                switch (cmd) {
                    // Cmd 1, 3 and 10 all send the same DriverLocation fields.
                    case 1:
                    case 3:
                    case 10: {
                        ProtoBufModel.DriverLocation.Builder builder = ProtoBufModel.DriverLocation.newBuilder();
                        builder.setCityCode(protoDateReq.getCityCode());
                        builder.setLatitude(protoDateReq.getLatitude());
                        builder.setLongitude(protoDateReq.getLongitude());
                        protoData.setBuilder(builder);
                        break;
                    }
                    case 6: {
                        ProtoBufModel.ReceiptOrder.Builder builder = ProtoBufModel.ReceiptOrder.newBuilder();
                        builder.setToken(protoDateReq.getToken());
                        builder.setCityCode(protoDateReq.getCityCode());
                        protoData.setBuilder(builder);
                        break;
                    }
                    case 9: {
                        ProtoBufModel.Depart.Builder builder = ProtoBufModel.Depart.newBuilder();
                        builder.setCityCode(protoDateReq.getCityCode());
                        builder.setLatitude(protoDateReq.getLatitude());
                        builder.setLongitude(protoDateReq.getLongitude());
                        builder.setOrderId(protoDateReq.getOrderId());
                        protoData.setBuilder(builder);
                        break;
                    }
                    case 11: {
                        ProtoBufModel.TripLocation.Builder builder = ProtoBufModel.TripLocation.newBuilder();
                        builder.setLatitude(protoDateReq.getLatitude());
                        builder.setLongitude(protoDateReq.getLongitude());
                        // The type is fixed at 2 here, whatever type the request holds.
                        builder.setType(2);
                        builder.setMobile(protoDateReq.getMobile());
                        protoData.setBuilder(builder);
                        break;
                    }
                }
                break;
            }
        }
        // Queues on the singleton, not on any NettyClient built with an index.
        NettyClient.getInstance().insertProtoData(protoData);
    }
}
