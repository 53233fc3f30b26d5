/*
 * Lets a local binder be used as a typed interface. An implementation extends Stub, whose
 * constructor registers it under DESCRIPTOR. asInterface then maps that same IBinder back to the
 * object, so setTrip, onFinishBind and getAMapLocation are called on it directly.
 */
package com.dalraro.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.amap.api.location.AMapLocation;
import com.dalraro.pojo.general.ProtoDateReq;

/**
 * 定位服务的接口（与 aidl 生成的形式相同）。服务在应用进程内运行，只用本地 Binder。
 */
public interface ILocationServiceAIDL extends IInterface {

    abstract class Stub extends Binder implements ILocationServiceAIDL {
        private static final String DESCRIPTOR = "com.dalraro.service.ILocationServiceAIDL";

        public Stub() {
            // This registration is what lets queryLocalInterface in asInterface find the object.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * 取得 Binder 对应的本地接口；不在本进程的 Binder 返回 null
         */
        public static ILocationServiceAIDL asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // The instanceof check also yields null when a different interface type was registered
            // under the same descriptor.
            if (iin instanceof ILocationServiceAIDL) {
                return (ILocationServiceAIDL) iin;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    void setTrip(boolean isTrip, ProtoDateReq protoDateReq) throws RemoteException;

    void onFinishBind() throws RemoteException;

    AMapLocation getAMapLocation() throws RemoteException;
}
