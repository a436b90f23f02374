/*
 * Plain holder for one password string, read and written through its getter and setter.
 */
package com.evrovo.wys.book.grounding.model;

/**
 * 设置管理密码后服务器返回的密码
 */
public class PasswordBean {
    private String pass;

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }
}
