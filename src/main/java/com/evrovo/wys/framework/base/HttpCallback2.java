package com.evrovo.wys.framework.base;

import java.util.List;

/**
 * 解析好的请求结果的回调：单个对象 item、列表 list 与总页数，失败和网络错误都到 onError
 */
public abstract class HttpCallback2<T> {

    /**
     * @param item      返回的单个对象（返回列表时为 null）
     * @param list      返回的列表（返回单个对象时为 null）
     * @param totalPage 总页数，不分页时为 0
     * @param extras    其他返回值
     */
    public abstract void onSuccess(T item, List<T> list, int totalPage, Object... extras);

    public abstract void onError(HttpErrorItem errorItem);
}
