/*
 * Plain model of one group from the book list: a display name and the WYSBookBean entries under
 * it.
 */
package com.evrovo.wys.book.wysbook;

import java.util.List;

/**
 * 课本列表的一组（年级），bookWYS/list 返回的 obj 数组的一项
 */
public class WYSBook {
    /** 分组名称 */
    private String name;
    /** 该组的课本 */
    private List<WYSBookBean> dataList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Null until set; it is not defaulted to an empty list.
     */
    public List<WYSBookBean> getDataList() {
        return dataList;
    }

    public void setDataList(List<WYSBookBean> dataList) {
        this.dataList = dataList;
    }
}
