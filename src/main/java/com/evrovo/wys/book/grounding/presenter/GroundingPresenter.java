/*
 * Declares two password calls, each taking the entered password and the user id.
 */
package com.evrovo.wys.book.grounding.presenter;

/**
 * 管理密码：设置与校验
 */
public interface GroundingPresenter {

    void setManagePassword(String password, String userId);

    void checkManagePassword(String password, String userId);
}
