package com.dalraro.utils;

import static org.junit.Assert.*;

import org.junit.Test;

public class LocationUtilTest {

    @Test
    public void locationFormatKeepsSixDecimalsWithoutTheDot() {
        assertEquals("31230400", LocationUtil.locationFormat(31.2304));
        assertEquals("116407400", LocationUtil.locationFormat(116.4074));
        assertEquals("1234568", LocationUtil.locationFormat(1.23456789));
        assertEquals("-0500000", LocationUtil.locationFormat(-0.5));
    }
}
