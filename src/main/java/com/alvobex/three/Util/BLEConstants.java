/*
 * Defines integer codes for Bluetooth device work. Codes 0 to 5 request search, connection,
 * disconnection and clearing the point list, and 6 to 12 report successful point and shooting-mode
 * settings. All values are distinct, so each can be told apart in a single switch.
 */
package com.alvobex.three.Util;

public class BLEConstants {
    /**
     * 开始搜索
     */
    public final static int MSG_START_SEARDCH = 0;
    /**
     * 结束搜索
     */
    public final static int MSG_STOP_SEARDCH = 1;
    /**
     * 连接设备
     */
    public final static int MSG_CONNECT_DEV = 2;
    /**
     * 断开连接
     */
    public final static int MSG_DISCONNECT_DEV = 3;
    /**
     * 断开连接并且设备休眠
     */
    public final static int MSG_DISCONNECT_DEV_WAKE = 4;
    /**
     * 清除点列表
     */
    public final static int MSG_CLEAR_POINT_LIST = 5;
    /**
     * 添加点成功
     */
    public final static int ADD_POINT_SUCCESS = 6;
    /**
     * 删除点成功
     */
    public final static int DEL_POINT_SUCCESS = 7;
    /**
     * 查询进入添加预设点模式
     */
    public final static int SET_ADD_MODE_SUCCESS = 8;
    /**
     * 设置定时拍照成功
     */
    public final static int SET_TIMELAPSE_SUCCESS = 9;
    /**
     * 设置定时拍照时间成功
     */
    public final static int SET_TIMELAPSETIME_SUCCESS = 10;
    /**
     * 设置定格动画成功
     */
    public final static int SET_STOPMOTION_SUCCESS = 11;
    /**
     * 设置全景时间成功
     */
    public final static int SET_PANORAMATIME_SUCCESS = 12;

}
