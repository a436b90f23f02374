/*
 * Adds the fields of a WeChat Pay request to the common order fields, so one server JSON object
 * fills both: app id, partner id, prepay id, nonce, timestamp, package and sign.
 */
package com.evrovo.wys.pay;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * A WeChat Pay order: the order fields plus what PayReq is given. The JSON key of mPackage is
 * "package".
 */
public class BookWXPayItem extends BookPayItem {
    private String appid;
    /**
     * Called mPackage because package is a Java keyword; the JSONField annotations on both
     * accessors bind it to the JSON key package.
     */
    private String mPackage;
    private String noncestr;
    private String partnerid;
    private String sign;
    private String prepayid;
    /**
     * Held as a string, not a number, so it passes through exactly as received.
     */
    private String timestamp;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    /**
     * The same name sits on the getter and the setter so that reading and writing JSON both use
     * package; without it on one side, that direction would fall back to the property name
     * mPackage.
     */
    @JSONField(name = "package")
    public String getmPackage() {
        return mPackage;
    }

    @JSONField(name = "package")
    public void setmPackage(String mPackage) {
        this.mPackage = mPackage;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
