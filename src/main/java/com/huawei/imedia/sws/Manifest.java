/*
 * Holds the custom start permission's name as a string constant.
 */
package com.huawei.imedia.sws;

public final class Manifest {
    public static final class permission {
        public static final String START_SWSHEADPHONE="sws.permission.START_SWSHEADPHONE";
    }
}
