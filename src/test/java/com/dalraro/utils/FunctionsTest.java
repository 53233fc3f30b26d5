package com.dalraro.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FunctionsTest {

    @Test
    public void isPhoneTakesElevenDigitMainlandMobiles() {
        assertTrue(Functions.isPhone("13800000001"));
        assertTrue(Functions.isPhone("19912345678"));
        assertFalse(Functions.isPhone("12800000001"));
        assertFalse(Functions.isPhone("1380000000"));
        assertFalse(Functions.isPhone("138000000011"));
        assertFalse(Functions.isPhone("138 0000 0001"));
        assertFalse(Functions.isPhone(""));
    }

    @Test
    public void md5IsLowerCaseHex() {
        assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5Util.md5("123456"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5Util.md5(""));
    }
}
