package com.evrovo.wys.framework.model;

/**
 * 请求地址类型
 */
public class RequestDefine {

    public enum eRequestURL {
        eTuShuDianDuList, //图书点读
        ePeiTaoyingyinList, //配套影音
        eQuWeiLianXiList, //趣味练习
        eKanTuPeiYinList, //看图配音
        eWeiKeTangList //微课堂
    }
}
