/*
 * Null-or-empty checks and an email format test on one precompiled pattern.
 */
package com.dordenix.arc.utils;

import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class StringUtil {
    private static final Pattern EMAIL_PATTERN = Pattern.compile(
            "^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    public static boolean isNullOrEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 邮箱格式校验: name@domain.tld, surrounding spaces not allowed
     */
    public static boolean isEmail(String str) {
        return !isNullOrEmpty(str) && EMAIL_PATTERN.matcher(str).matches();
    }
}
