/*
 * Single-method callback that an owner implements to be told a refresh is wanted.
 */
package com.evrovo.wys.main.model.listener;

public interface RefreshCallback {
    /**
     * 刷新
     */
    void onRefresh();
}
