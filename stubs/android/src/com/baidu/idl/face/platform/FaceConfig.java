// Stand-in for the face SDK's detection settings: the liveness actions asked for and the decoder threads.
package com.baidu.idl.face.platform;

import java.util.ArrayList;
import java.util.List;

public class FaceConfig {
    private int faceDecodeNumberOfThreads = 1;
    private List<LivenessTypeEnum> livenessTypeList = new ArrayList<>();

    public void setFaceDecodeNumberOfThreads(int threads) {
        this.faceDecodeNumberOfThreads = threads;
    }

    public void setLivenessTypeList(List<LivenessTypeEnum> livenessTypeList) {
        this.livenessTypeList = livenessTypeList;
    }

    public List<LivenessTypeEnum> getLivenessTypeList() {
        return livenessTypeList;
    }
}
