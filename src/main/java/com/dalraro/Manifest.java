/*
 * Holds a custom push-message permission name as a string constant.
 */
package com.dalraro;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.dalraro.driver.permission.JPUSH_MESSAGE";
    }
}
