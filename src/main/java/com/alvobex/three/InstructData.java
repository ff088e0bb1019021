package com.alvobex.three;

import java.math.BigInteger;

/**
 * 滑轨指令帧 / Slider command frames. Every frame, both ways, has this layout:
 * [0..2] start bytes 0xA5 0x5A 0x01
 * [3]    frame length, checksum included
 * [4]    device class, 0x02 (slider)
 * [5]    group: 'S' (83) app to device, 'U' (85) device report, 'A' (65) device answer
 * [6]    payload length: bytes from [7] up to the checksum, not counting it (frame length - 8)
 * [7..]  command name in ASCII, then '=' (61), then the value bytes
 * [last] checksum: sum of all bytes before it, low 8 bits
 * The arrays below are shared: a caller sets its value bytes, zeroes the last byte and sends
 * checkSumming(frame).
 */
public class InstructData {

    //握手, 语言 'C'/'E'
    public static byte[] Connect1 = frame("CONNECT=", 1);
    //同步状态 / 关键点
    public static byte[] SyncStatus = frame("SAT=", 0);
    public static byte[] SyncNodes = frame("NODE=", 0);
    //关键点 1..8
    public static byte[] addNode = frame("ADDNODE=", 1);
    public static byte[] delNode = frame("DELNODE=", 1);
    //手动报点 0/1
    public static byte[] addMode = frame("ADDMODE=", 1);
    //0 停止 1 运行 2 从起点开始 3 暂停 4 恢复
    public static byte[] updateStatus = frame("RS=", 1);
    public static byte[] setRec = frame("REC=", 1);
    //定格动画 1 上一帧 2 下一帧
    public static byte[] setStopMotionF = frame("SMF=", 1);
    //方向 0 停 1 右 2 左, 速度 0-100
    public static byte[] MoveX = frame("MOVEX=", 2);
    public static byte[] MoveY = frame("MOVEY=", 2);
    //时 分 秒
    public static byte[] MoveT = frame("MOVET=", 3);
    public static byte[] Moves = frame("MOVES=", 1);
    //[10] 起点 [11] 终点 [12] 循环 [13] 延时
    public static byte[] setVideo = frame("VO=", 4);
    //[11] 起点 [12] 终点 [13] 循环 [14..16] 张数, 低位在前
    public static byte[] setTimeLapse = frame("TLS=", 6);
    public static byte[] setStopMotion = frame("SMS=", 6);
    public static byte[] setPanorama = frame("PAS=", 6);
    //[11..12] 缓冲 [13..14] 间隔 (0.1 s, 低位在前) [15] 延时 (0.1 s) [16] 曝光次数
    public static byte[] setTimeLapseTime = frame("TLT=", 6);
    public static byte[] setStopMotionTime = frame("SMT=", 6);
    public static byte[] setPanoramaTime = frame("PAT=", 6);

    private static byte[] frame(String cmd, int values) {
        byte[] b = new byte[8 + cmd.length() + values];
        b[0] = (byte) 0xA5;
        b[1] = 0x5A;
        b[2] = 0x01;
        b[3] = (byte) b.length;
        b[4] = 0x02;
        b[5] = 'S';
        b[6] = (byte) (b.length - 8);
        for (int i = 0; i < cmd.length(); i++) {
            b[7 + i] = (byte) cmd.charAt(i);
        }
        return b;
    }

    /**
     * 校验和: fills the last byte with the sum of all the bytes before it (low 8 bits) and
     * returns a copy to send, so a later change to the shared array leaves it alone.
     */
    public static byte[] checkSumming(byte[] data) {
        int sum = 0;
        for (int i = 0; i < data.length - 1; i++) {
            sum += data[i];
        }
        data[data.length - 1] = (byte) sum;
        return data.clone();
    }

    //十进制转十六进制, 大写, 至少两位 (负数八位)
    public static String hex10To16(int i) {
        String s = Integer.toHexString(i).toUpperCase();
        return s.length() < 2 ? "0" + s : s;
    }

    //十六进制字符串转数值, "" 为 0
    public static BigInteger hexadecimal16Conversion(String hex) {
        BigInteger r = BigInteger.ZERO;
        for (int i = 0; i < hex.length(); i++) {
            r = r.multiply(BigInteger.valueOf(16)).add(BigInteger.valueOf(Character.digit(hex.charAt(i), 16)));
        }
        return r;
    }

    //字符串转十六进制 "V" -> "56"
    public static String convertStringToHex(String str) {
        StringBuilder sb = new StringBuilder();
        for (char c : str.toCharArray()) {
            sb.append(hex10To16(c));
        }
        return sb.toString();
    }
}
