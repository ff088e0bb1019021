package com.alvobex.three.Util;

import java.util.regex.Pattern;

/**
 * 邮箱格式校验
 */
public class CheckEmail {

    // name@domain.tld, e.g. "a.b@c.com"; no spaces, one "@", a dot in the domain.
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)*\\.[A-Za-z]{2,}$");

    public static boolean checkEmail(String email) {
        return EMAIL.matcher(email).matches();
    }
}
