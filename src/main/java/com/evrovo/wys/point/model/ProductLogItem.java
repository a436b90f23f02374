/*
 * One record of a product exchanged for points: the creation date as a string, the product name,
 * and the points it took as a whole number.
 */
package com.evrovo.wys.point.model;

/**
 * 一条商品兑换记录，由兑换记录接口的 list 解析而来
 */
public class ProductLogItem {
    private String createDate;
    private String productName;
    /**
     * Points as int, so fractional values cannot be held.
     */
    private int productPoint;

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getProductPoint() {
        return productPoint;
    }

    public void setProductPoint(int productPoint) {
        this.productPoint = productPoint;
    }
}
