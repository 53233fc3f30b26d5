/*
 * Checks that a comma-separated string of numeric codes becomes the matching list of face liveness
 * actions, keeping input order and repeats.
 */
package com.dalraro.pojo.face;

import static com.baidu.idl.face.platform.LivenessTypeEnum.*;
import static org.junit.Assert.*;

import com.baidu.idl.face.platform.LivenessTypeEnum;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ReceiveOrderStatusTest {

    /**
     * Sets the codes on a fresh ReceiveOrderStatus and reads back the parsed list.
     */
    private static List<LivenessTypeEnum> actions(String codes) {
        ReceiveOrderStatus status = new ReceiveOrderStatus();
        status.setFaceLivenessActionType(codes);
        return status.getFaceLivenessActionTypeList();
    }

    @Test
    public void codesMapToActionsInOrder() {
        assertEquals(Arrays.asList(Eye, Mouth, HeadRight, HeadLeft, HeadUp, HeadDown, HeadLeftOrRight), actions("0,1,2,3,4,5,6"));
        // Repeats stay, and order follows the input rather than the codes.
        assertEquals(Arrays.asList(HeadRight, Eye, HeadRight), actions("2,0,2"));
        // unknown and untrimmed codes are dropped
        assertEquals(Arrays.asList(Mouth), actions("7, 2,1,"));
    }
}
