package com.qihoo.pushsdk.utils;

public class DateUtils {
    /** Whole hours between two millisecond timestamps (never negative). */
    public static long hoursBetween(long from, long to) {
        return Math.abs(to - from) / (60L * 60L * 1000L);
    }
}
