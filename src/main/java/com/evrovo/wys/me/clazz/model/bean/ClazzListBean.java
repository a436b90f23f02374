package com.evrovo.wys.me.clazz.model.bean;

/**
 * One class of the user's class list (obj of clazz/myclazzList): the class fields plus the number
 * of students waiting for the teacher's approval.
 */
public class ClazzListBean extends ClazzInfoBean {
    private int applyCount;

    public int getApplyCount() {
        return applyCount;
    }

    public void setApplyCount(int applyCount) {
        this.applyCount = applyCount;
    }
}
