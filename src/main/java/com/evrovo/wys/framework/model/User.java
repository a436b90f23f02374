package com.evrovo.wys.framework.model;

/**
 * 登录用户，由登录接口返回的 obj 解析而来，并以 JSON 保存在本地
 */
public class User {
    private String uid;
    private String loginName;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }
}
