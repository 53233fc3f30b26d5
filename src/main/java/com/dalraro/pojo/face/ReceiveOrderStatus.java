/*
 * Carries a face-verification flag, a driver mobile number, a face UID and a comma-separated
 * string of liveness action codes, each with a getter and a setter. getFaceLivenessActionTypeList
 * turns the code string into the Baidu face SDK's LivenessTypeEnum values.
 */
package com.dalraro.pojo.face;

import com.baidu.idl.face.platform.LivenessTypeEnum;

import java.util.ArrayList;
import java.util.List;

public class ReceiveOrderStatus {

    private int faceVerify;
    private String driver_mobile;
    private String FaceLivenessActionType;
    private String faceUid;

    public String getFaceUid() {
        return faceUid;
    }

    public void setFaceUid(String faceUid) {
        this.faceUid = faceUid;
    }

    public int getFaceVerify() {
        return faceVerify;
    }

    public void setFaceVerify(int faceVerify) {
        this.faceVerify = faceVerify;
    }

    public String getFaceLivenessActionType() {
        return FaceLivenessActionType;
    }

    /**
     * Splits on commas and maps codes 0 to 6 to Eye, Mouth, HeadRight, HeadLeft, HeadUp, HeadDown
     * and HeadLeftOrRight, keeping input order and duplicates, so "0,2,6" yields Eye, HeadRight,
     * HeadLeftOrRight. Matching is exact, so unknown codes and tokens with spaces are dropped and
     * an empty string gives an empty list. The string must be set first, because a null one
     * throws.
     */
    public List<LivenessTypeEnum> getFaceLivenessActionTypeList() {
        String[] livenessTypes = getFaceLivenessActionType().split(",");
        List<LivenessTypeEnum> livenessTypeEnumList = new ArrayList<>();
        for (String livenessType:livenessTypes){
            if ("0".equals(livenessType)){
                livenessTypeEnumList.add(LivenessTypeEnum.Eye);
            }else if ("1".equals(livenessType)){
                livenessTypeEnumList.add(LivenessTypeEnum.Mouth);
            }else if ("2".equals(livenessType)){
                livenessTypeEnumList.add(LivenessTypeEnum.HeadRight);
            }else if ("3".equals(livenessType)){
                livenessTypeEnumList.add(LivenessTypeEnum.HeadLeft);
            }else if ("4".equals(livenessType)){
                livenessTypeEnumList.add(LivenessTypeEnum.HeadUp);
            }else if ("5".equals(livenessType)){
                livenessTypeEnumList.add(LivenessTypeEnum.HeadDown);
            }else if ("6".equals(livenessType)){
                livenessTypeEnumList.add(LivenessTypeEnum.HeadLeftOrRight);
            }
        }
        return livenessTypeEnumList;
    }

    public void setFaceLivenessActionType(String faceLivenessActionType) {
        FaceLivenessActionType = faceLivenessActionType;
    }

    public String getDriver_mobile() {
        return driver_mobile;
    }

    public void setDriver_mobile(String driver_mobile) {
        this.driver_mobile = driver_mobile;
    }
}
