package com.evrovo.wys.framework.utils;

/**
 * 防止连续点击
 */
public class ClickUtils {

    private static final long MIN_INTERVAL = 500;

    private static long lastClickTime;

    /**
     * True when this click comes less than MIN_INTERVAL ms after the last one.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        boolean fast = time - lastClickTime < MIN_INTERVAL;
        lastClickTime = time;
        return fast;
    }
}
