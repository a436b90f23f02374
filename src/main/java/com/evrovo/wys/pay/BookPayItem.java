/*
 * Carries one payment order created by the server. It is Serializable, so the whole order can go
 * into an Intent or Bundle as a single value. It is a plain bean: no field is checked or derived
 * here, and each getter returns whatever fastjson or a setter last stored.
 */
package com.evrovo.wys.pay;

import java.io.Serializable;

/**
 * An order made by the server, filled by fastjson from obj. Alipay is handed orderSignInfo; the
 * other fields are recorded with the purchase.
 */
public class BookPayItem implements Serializable {
    private String id;
    private String body;
    private String createDate;
    private String outTradeNo;
    private String puserId;
    private String subject;
    /**
     * Amount as a double, so it is a floating-point value, not an exact count of the smallest
     * currency unit.
     */
    private double totalFee;
    /**
     * Signed order string passed to Alipay unchanged; this class neither builds nor checks it.
     */
    private String orderSignInfo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public String getPuserId() {
        return puserId;
    }

    public void setPuserId(String puserId) {
        this.puserId = puserId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public double getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(double totalFee) {
        this.totalFee = totalFee;
    }

    public String getOrderSignInfo() {
        return orderSignInfo;
    }

    public void setOrderSignInfo(String orderSignInfo) {
        this.orderSignInfo = orderSignInfo;
    }
}
