/*
 * Builds the server endpoint URLs by appending action names to a base URL. The base comes from the
 * "app.baseUrl" system property when it is set, and from a built-in default otherwise.
 */
package com.alvobex.three.Util;

public class HttpUrl {

    public static String baseUrl=System.getProperty("app.baseUrl", "https://www.app-server.example/app/mobile/");
    /**
     * Static fields are initialized once, in textual order, so reassigning baseUrl later does not
     * change these derived URLs.
     */
    public static String sendVerifyCode=baseUrl+"sendVerifyCode.do";
    public static String register=baseUrl+"register.do";
    public static String login=baseUrl+"login.do";
    public static String loginByVerifyCode=baseUrl+"loginByVerifyCode.do";
    public static String checkVerifyCode=baseUrl+"checkVerifyCode.do";
    public static String updatePassword=baseUrl+"updatePassword.do";
    public static String updateuser=baseUrl+"updateuser.do";
    public static String addHabit=baseUrl+"addHabit.do";
    public static String delHabit=baseUrl+"delHabit.do";
    public static String getHabit=baseUrl+"getHabit.do";
}
