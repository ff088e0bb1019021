/*
 * Carries a run's type with its current and total counts, all as strings. The single constructor
 * requires all three, and the setters replace each one separately.
 */
package com.alvobex.three.Bean;

public class RunBean {

    // 类型
    private String type;
    // 当前数
    private String nowNum;
    // 总数
    private String totalNum;

    public RunBean(String type, String nowNum, String totalNum) {
        this.type = type;
        this.nowNum = nowNum;
        this.totalNum = totalNum;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNowNum() {
        return nowNum;
    }

    public void setNowNum(String nowNum) {
        this.nowNum = nowNum;
    }

    public String getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(String totalNum) {
        this.totalNum = totalNum;
    }
}
