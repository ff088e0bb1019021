/*
 * Holds one saved setting as fifteen string fields that have only getters, so nothing in this
 * class changes a value once it is filled. Fields that look numeric, such as runSpeed, fps and
 * photoNumber, stay as text, and any conversion to numbers is left to the reader. Renaming a field
 * breaks its match with the reply key.
 */
package com.alvobex.three.Bean;

/**
 * A saved setting ("habit") as getHabit.do returns it; Gson fills the fields by name.
 */
public class Habit {
    /**
     * When a key is missing from the reply, Gson leaves its field null, so any of the getters can
     * return null.
     */
    private String id;
    private String name;
    private String createTime;
    private String mode;
    private String runSpeed;
    private String runTime;
    private String spaceTime;
    private String delayTime;
    private String outTime;
    private String fps;
    private String photoNumber;
    private String loopFlag;
    private String exposureCount;
    private String exposureTime;
    private String bufferTime;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getMode() {
        return mode;
    }

    public String getRunSpeed() {
        return runSpeed;
    }

    public String getRunTime() {
        return runTime;
    }

    public String getSpaceTime() {
        return spaceTime;
    }

    public String getDelayTime() {
        return delayTime;
    }

    public String getOutTime() {
        return outTime;
    }

    public String getFps() {
        return fps;
    }

    public String getPhotoNumber() {
        return photoNumber;
    }

    public String getLoopFlag() {
        return loopFlag;
    }

    public String getExposureCount() {
        return exposureCount;
    }

    public String getExposureTime() {
        return exposureTime;
    }

    public String getBufferTime() {
        return bufferTime;
    }
}
