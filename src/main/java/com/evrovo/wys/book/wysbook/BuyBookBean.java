/*
 * Serializable model of one purchasable goods entry and the products it bundles. The outer object
 * carries the order id, display data, prices and validity. Each nested ProductListBean names one
 * included item by type and id, so a bundle simply has several entries.
 */
package com.evrovo.wys.book.wysbook;

import java.io.Serializable;
import java.util.List;

/**
 * 可购买的商品（goods/list 的一项）：一本课本、一份配套练习，或两者的套餐
 */
public class BuyBookBean implements Serializable {
    /** 商品id，下单时的 goodsId */
    private String id;
    private String image;
    /**
     * Free text for the goods entry, stored as received.
     */
    private String remarks;
    /** 售价（元） */
    private float androidPrice;
    /** 原价（元） */
    private float originalPrice;
    /** 有效期（月） */
    private int effectiveTime;
    /** 商品包含的课本或配套练习 */
    private List<ProductListBean> productList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    /**
     * Prices are floats, so amounts such as 9.9 are held only approximately; round them when
     * displaying or comparing.
     */
    public float getAndroidPrice() {
        return androidPrice;
    }

    public void setAndroidPrice(float androidPrice) {
        this.androidPrice = androidPrice;
    }

    public float getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(float originalPrice) {
        this.originalPrice = originalPrice;
    }

    public int getEffectiveTime() {
        return effectiveTime;
    }

    public void setEffectiveTime(int effectiveTime) {
        this.effectiveTime = effectiveTime;
    }

    /**
     * Null until set, because the field has no initializer. Callers iterating it must handle a
     * goods entry without products.
     */
    public List<ProductListBean> getProductList() {
        return productList;
    }

    public void setProductList(List<ProductListBean> productList) {
        this.productList = productList;
    }

    /**
     * 商品中的一项：productType "1" 是课本，"2" 是配套练习；productId 是课本的 id
     */
    public static class ProductListBean implements Serializable {
        /**
         * For productType "1" this is the id of the textbook.
         */
        private String productId;
        /**
         * A String, so compare it with "1" or "2" using equals, not as a number.
         */
        private String productType;
        private String productTitle;
        /**
         * Price of this single product inside the goods entry, also a float.
         */
        private float productPrice;

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public String getProductType() {
            return productType;
        }

        public void setProductType(String productType) {
            this.productType = productType;
        }

        public String getProductTitle() {
            return productTitle;
        }

        public void setProductTitle(String productTitle) {
            this.productTitle = productTitle;
        }

        public float getProductPrice() {
            return productPrice;
        }

        public void setProductPrice(float productPrice) {
            this.productPrice = productPrice;
        }
    }
}
