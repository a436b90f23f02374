/*
 * Serializable bean for one textbook: identifiers, display strings, the two purchase flags and the
 * module list, with a getter and setter per field. Because it travels between screens inside
 * intents, every non-transient field type must be Serializable, including each BookModelItem held
 * in listModel.
 */
package com.evrovo.wys.book.book;

import java.io.Serializable;
import java.util.List;

/**
 * 课本信息：由 getBookInfo / 模块课本列表返回，在各模块界面之间以 Serializable 传递
 */
public class BookInfoItem implements Serializable {
    /** 课本id */
    private String id;
    /** 课本名称 */
    private String name;
    /** 课本封面 */
    private String image;
    /** 教辅（答案）封面 */
    private String imageTrain;
    /** 简介（年级、册次） */
    private String introduce;
    /** 价格 */
    private String payMoney;
    /** 点读书（电子书）id */
    private String wysBookId;
    /** 是否已购买课本 */
    private boolean buy;
    /** 是否已购买教辅 */
    private boolean buyTrain;
    /** 课本的模块，由 BookInfoModel 按模块串生成 */
    private List<BookModelItem> listModel;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImageTrain() {
        return imageTrain;
    }

    public void setImageTrain(String imageTrain) {
        this.imageTrain = imageTrain;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(String payMoney) {
        this.payMoney = payMoney;
    }

    public String getWysBookId() {
        return wysBookId;
    }

    public void setWysBookId(String wysBookId) {
        this.wysBookId = wysBookId;
    }

    public boolean isBuy() {
        return buy;
    }

    public void setBuy(boolean buy) {
        this.buy = buy;
    }

    /**
     * Gates the exercise material. ListenerMaterialActivity plays only the first two units while
     * this is false, and sets it to true after a purchase result.
     */
    public boolean isBuyTrain() {
        return buyTrain;
    }

    public void setBuyTrain(boolean buyTrain) {
        this.buyTrain = buyTrain;
    }

    /**
     * Null until setListModel is called, since the field has no default list.
     */
    public List<BookModelItem> getListModel() {
        return listModel;
    }

    public void setListModel(List<BookModelItem> listModel) {
        this.listModel = listModel;
    }
}
