package com.evrovo.wys.me.clazz.model.bean;

/**
 * A student's application to a class. applyState: "0" none, "1" waiting, "2" removed or left,
 * "3" refused, "4" already in a class, "5" applied to another class.
 */
public class ApplyStateBean {
    private String applyState;
    private String clazzId;
    private String clazzNo;
    private String clazzName;

    public String getApplyState() {
        return applyState;
    }

    public void setApplyState(String applyState) {
        this.applyState = applyState;
    }

    public String getClazzId() {
        return clazzId;
    }

    public void setClazzId(String clazzId) {
        this.clazzId = clazzId;
    }

    public String getClazzNo() {
        return clazzNo;
    }

    public void setClazzNo(String clazzNo) {
        this.clazzNo = clazzNo;
    }

    public String getClazzName() {
        return clazzName;
    }

    public void setClazzName(String clazzName) {
        this.clazzName = clazzName;
    }
}
