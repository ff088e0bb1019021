/*
 * Describes one preset point by its name and X, Y and Z coordinates, all kept as strings. The
 * no-argument constructor leaves every field null until the setters fill them, while the
 * four-argument one sets all at once.
 */
package com.alvobex.three.Bean;

public class PointBean {
    // 预设点名字
    private String pointName;
    // 预设点坐标X
    private String X;
    // 预设点坐标Y
    private String Y;
    // 预设点坐标Z
    private String Z;

    public PointBean() {

    }

    public PointBean(String pointName, String x, String y, String z) {
        this.pointName = pointName;
        X = x;
        Y = y;
        Z = z;
    }

    public String getPointName() {
        return pointName;
    }

    public void setPointName(String pointName) {
        this.pointName = pointName;
    }

    public String getX() {
        return X;
    }

    public void setX(String x) {
        X = x;
    }

    public String getY() {
        return Y;
    }

    public void setY(String y) {
        Y = y;
    }

    public String getZ() {

        return Z;
    }

    public void setZ(String z) {
        Z = z;
    }

}
