/*
 * Base class for the models. It also builds the addresses of the app's web pages by appending a
 * page name to one host prefix, so moving the pages only means changing that prefix.
 */
package com.evrovo.wys.framework.model;

/**
 * 模型的基类，以及应用里网页（规则、说明）的地址
 */
public class BaseModel {
    /**
     * Ends with "/", so each page name is appended directly.
     */
    private static final String WEB_HOST = "http://res.example/files/html/";

    public BaseModel() {
    }

    /**
     * 积分规则
     */
    public static String getPointRuleUrl() {
        return WEB_HOST + "point_rule.html";
    }

    public static String getRuleUrl() {
        // Returns the same address as getPointRuleUrl.
        return getPointRuleUrl();
    }

    /**
     * 用户类型 2 和 4 看的积分规则
     */
    public static String getSpecialPointRuleUrl() {
        return WEB_HOST + "point_rule_special.html";
    }

    public static String getAltRuleUrl() {
        // Returns the same address as getSpecialPointRuleUrl.
        return getSpecialPointRuleUrl();
    }

    public static String getUseDescUrl() {
        return WEB_HOST + "use_desc.html";
    }

    public static String getDisclaimerUrl() {
        return WEB_HOST + "disclaimer.html";
    }

    public static String getFaqUrl() {
        return WEB_HOST + "faq.html";
    }

    public static String getUserGuideUrl() {
        return WEB_HOST + "user_guide.html";
    }

    public static String getPayExplainUrl() {
        return WEB_HOST + "pay_explain.html";
    }
}
