package com.evrovo.wys.framework.utils.callback;

/**
 * 回调接口
 */
public class CallbackHelper {

    /**
     * 不处理任何结果的空回调
     */
    public interface SimpleCallback {
    }
}
