/*
 * Callback for actions inside a list item, identified by the item's position and an action type.
 */
package com.evrovo.wys.framework.widget.rview;

/**
 * 列表项中按钮的操作：position 为列表位置，actionType 为操作的种类
 */
public interface OnItemActionListener {
    void onItemAction(int position, int actionType);
}
