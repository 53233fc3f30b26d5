// Stand-in for the face SDK's liveness actions (blink, open mouth, turn the head).
package com.baidu.idl.face.platform;

public enum LivenessTypeEnum {
    Eye, Mouth, HeadRight, HeadLeft, HeadUp, HeadDown, HeadLeftOrRight
}
