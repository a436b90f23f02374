/*
 * Immutable EventBus message that OptionAdapter posts on each option tap, carrying its group's
 * title row (1 for the first group, 3 for the second).
 */
package com.evrovo.wys.activies.dubbingshow.bean;

/**
 * 筛选框中选了（或取消）一个选项；position 为该分组标题所在的行
 */
public class DubbingShowSelectEvent {
    private final int position;

    public DubbingShowSelectEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
