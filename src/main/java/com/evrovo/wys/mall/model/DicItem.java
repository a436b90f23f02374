/*
 * Plain bean pairing a dictionary entry's display label with the value used in queries.
 */
package com.evrovo.wys.mall.model;

/**
 * 字典的一项：显示的名称和查询用的值
 */
public class DicItem {
    private String label;
    private String value;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
