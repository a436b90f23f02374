/*
 * Adds an int sort value to AdvancedItem; the value is 0 until it is set.
 */
package com.evrovo.wys.main.advance.model;

/**
 * 服务器按类型返回的一个模块（JSON 字段同名）；sort 为 0 的是每日一句
 */
public class AdvancedModuleItem extends AdvancedItem {
    private int sort;

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
