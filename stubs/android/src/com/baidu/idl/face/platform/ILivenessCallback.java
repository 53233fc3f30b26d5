// Stand-in for the face SDK's liveness result callback: the face image as base64 JPEG.
package com.baidu.idl.face.platform;

public interface ILivenessCallback {
    void onLivenessCompleted(String base64Image);
}
