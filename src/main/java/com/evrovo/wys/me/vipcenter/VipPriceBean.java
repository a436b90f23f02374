package com.evrovo.wys.me.vipcenter;

/**
 * One VIP offer of sysStudentVipPrice/list: its id (the VIPTypeId of the order), title, Android
 * price in yuan and length in months.
 */
public class VipPriceBean {
    private String id;
    private String title;
    private double androidPrice;
    private int effectiveTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public double getAndroidPrice() {
        return androidPrice;
    }

    public void setAndroidPrice(double androidPrice) {
        this.androidPrice = androidPrice;
    }

    public int getEffectiveTime() {
        return effectiveTime;
    }

    public void setEffectiveTime(int effectiveTime) {
        this.effectiveTime = effectiveTime;
    }
}
