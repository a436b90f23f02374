/*
 * A plain alarm record with only getters and setters. No setter checks its value, so callers must
 * keep hour, minutes, repeatType and weeks in whatever ranges they need.
 */
package com.evrovo.wys.book.listentext.alarm;

/**
 * 听课文闹钟：时间、开关、震动与铃声、重复方式，以及重复的星期（weeks 为星期的序号）
 */
public class AlarmItem {
    private int id;
    private int hour;
    private int minutes;
    /**
     * The three boolean fields default to false, so a new item is disabled, with no vibration and
     * no ring, until they are set.
     */
    private boolean enable;
    private boolean vibration;
    private boolean ring;
    private int repeatType;
    /**
     * The array is stored and returned by reference. Changing the array after setWeeks, or the one
     * returned by getWeeks, changes this item too.
     */
    private int[] weeks;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinutes() {
        return minutes;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isVibration() {
        return vibration;
    }

    public void setVibration(boolean vibration) {
        this.vibration = vibration;
    }

    public boolean isRing() {
        return ring;
    }

    public void setRing(boolean ring) {
        this.ring = ring;
    }

    public int getRepeatType() {
        return repeatType;
    }

    public void setRepeatType(int repeatType) {
        this.repeatType = repeatType;
    }

    public int[] getWeeks() {
        return weeks;
    }

    public void setWeeks(int[] weeks) {
        this.weeks = weeks;
    }
}
