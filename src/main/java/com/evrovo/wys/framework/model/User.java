/*
 * Holds the logged-in user's profile. As a JsonParcelable it is parceled as fastjson JSON built
 * from these properties, and applyAble() uses the type code to decide whether the user may apply
 * for another role.
 */
package com.evrovo.wys.framework.model;

/**
 * 登录用户，由登录接口返回的 obj 解析而来，并以 JSON 保存在本地
 */
public class User extends JsonParcelable {
    /**
     * Android looks up this static CREATOR to rebuild a User; it parses the JSON that
     * writeToParcel wrote.
     */
    public static final Creator<User> CREATOR = creator(User.class);

    private String uid;
    private String loginName;
    private String loginType;
    private String pass;
    // 1 学生，4 教师
    private Integer type;
    private String name;
    private String photo;
    private String phone;
    private String email;
    private String sex;
    /**
     * A primitive, so it stays false when the JSON has no vip value.
     */
    private boolean vip;
    private String vipValidity;
    /** 管理密码（查看答案等用），未设置时为空串 */
    private String managePassword = "";

    /**
     * fastjson writes through these getters and fills fields through the setters, so renaming
     * either changes the stored and parceled JSON.
     */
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

    /**
     * 登录方式：第三方登录时为其来源（qq、weixin、sina）
     */
    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    /**
     * May be null when the JSON carries no type.
     */
    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public boolean isVIP() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    /**
     * VIP 到期日期，从未开通时为空
     */
    public String getVipValidity() {
        return vipValidity;
    }

    public void setVipValidity(String vipValidity) {
        this.vipValidity = vipValidity;
    }

    public String getManagePassword() {
        return managePassword;
    }

    public void setManagePassword(String managePassword) {
        this.managePassword = managePassword;
    }

    /**
     * 学生可以申请教师或家长身份
     */
    public boolean applyAble() {
        // The null check comes first because comparing a null Integer with 1 would unbox it and
        // throw NullPointerException; for example, type 4 or null gives false.
        return type != null && type == 1;
    }
}
