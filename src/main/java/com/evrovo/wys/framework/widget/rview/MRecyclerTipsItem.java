package com.evrovo.wys.framework.widget.rview;

/**
 * 列表提示（加载中、失败、无网络、无数据）：图片、文字和区分提示种类的 id
 */
public class MRecyclerTipsItem {
    private int id;
    private int imageResourceId;
    private boolean gif;
    private String tipsText;

    public int getId() {
        return id;
    }

    public MRecyclerTipsItem setId(int id) {
        this.id = id;
        return this;
    }

    public int getImageResourceId() {
        return imageResourceId;
    }

    public MRecyclerTipsItem setImageResourceId(int imageResourceId) {
        this.imageResourceId = imageResourceId;
        return this;
    }

    public boolean isGif() {
        return gif;
    }

    public MRecyclerTipsItem setGif(boolean gif) {
        this.gif = gif;
        return this;
    }

    public String getTipsText() {
        return tipsText;
    }

    public MRecyclerTipsItem setTipsText(String tipsText) {
        this.tipsText = tipsText;
        return this;
    }
}
