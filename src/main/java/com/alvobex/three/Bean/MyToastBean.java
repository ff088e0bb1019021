/*
 * Holds one toast message: its kind (error, info, success or warning) and the text to show, both
 * replaceable through setters.
 */
package com.alvobex.three.Bean;

public class MyToastBean {

    public enum TyEum{
        ERR,INFO,SUCCESS,WARNING;
    }

    public MyToastBean(TyEum tyEum, String value) {
        mTyEum = tyEum;
        this.value = value;
    }

    private TyEum mTyEum;

    public TyEum getTyEum() {
        return mTyEum;
    }

    public void setTyEum(TyEum tyEum) {
        mTyEum = tyEum;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    private String value;

}
