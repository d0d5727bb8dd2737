/*
 * String validators for form input. Each pattern is compiled once into a static Pattern. Every
 * regex check goes through isMatch, which rejects null or empty text before matching the whole
 * string. The blank checks take varargs and differ in how they treat a null or empty argument
 * array and the literal "null".
 */
package com.qc.qcloginsdk.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class PreCheck {

    /**
     * 15 characters: a non-zero digit, seven more digits, a month from 00 to 12, a two-digit day
     * up to 31 and three final digits.
     */
    private static final String REGEX_ID_CARD15 = "^[1-9]\\d{7}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}$";
    /**
     * 18 characters: a six-digit prefix, a four-digit year not starting with 0, a month, a day,
     * three digits and a final digit or X/x.
     */
    private static final String REGEX_ID_CARD18 = "^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}([0-9Xx])$";
    /**
     * 6 to 16 non-space characters that are not all uppercase, all lowercase, all digits or all
     * symbols: "abc123" and "abcDEF" pass, while "abcdef" and "123456" fail.
     */
    private static final String REGEX_PWD = "^(?![A-Z]+$)(?![a-z]+$)(?!\\d+$)(?![\\W_]+$)\\S{6,16}$";
    /**
     * Letters, digits and the listed symbols only, with no length limit; isMatch still rejects
     * empty input.
     */
    private static final String REGEX_PWD_1 = "^[A-Za-z\\d~!?@#$%^&*_,.;'/]*$";
    private static final String REGEX_REAL_NAME =
            "^(([\\u2E80-\\uFE4F]{2,})|([a-zA-Z]{3,})|([a-zA-Z]{2,}(\\s+)[a-zA-Z]{2,})|([\\u2E80-\\uFE4F]+(•)[\\u2E80-\\uFE4F]{2,})|[\\u2E80-\\uFE4F]{2,}(?:·[\\u2E80-\\uFE4F]{2,})*)$";
    private static final Pattern PATTERN_REGEX_ID_CARD15 = Pattern.compile(REGEX_ID_CARD15);
    private static final Pattern PATTERN_REGEX_ID_CARD18 = Pattern.compile(REGEX_ID_CARD18);
    private static final Pattern PATTERN_REGEX_PWD = Pattern.compile(REGEX_PWD);
    private static final Pattern PATTERN_REGEX_REAL_NAME = Pattern.compile(REGEX_REAL_NAME);

    private static final String REGEX_NUM = "^[0-9]+$";
    private static final Pattern PATTERN_REGEX_NUM = Pattern.compile(REGEX_NUM);

    /**
     * Eleven digits beginning with 1, with no further prefix check: "10000000000" passes,
     * "20000000000" fails.
     */
    private static final String REGEX_MOBILE_SIMPLE = "^1[0-9]{10}$";
    private static final Pattern PATTERN_REGEX_MOBILE_SIMPLE = Pattern.compile(REGEX_MOBILE_SIMPLE);

    private static final Pattern PATTERN_REGEX_PWD_1 = Pattern.compile(REGEX_PWD_1);

    /**
     * 判断是否包含无效字符串，空指针
     * 如果其中有一个为空白字符串或无效字符串，都将返回true
     *
     * @param css CharSequence
     * @return TRUE，false
     */
    public static boolean isAnyBlank(final String... css) {
        // An empty argument list counts as blank here, while isNoneBlank returns true for one.
        if (css == null || css.length <= 0) {
            return true;
        }
        for (final String cs : css) {
            if (TextUtils.isEmpty(cs)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否包含无效字符串，空指针
     * 如果传空或者里面有空字符或，都将返回true
     *
     * @param str css
     * @return TRUE，false
     */
    public static boolean isAnyBlankOrNull(final String... str) {

        // Unlike isAnyBlank, an empty array returns false here; the text "null" in any letter case
        // counts as blank.
        if (str == null) {
            return true;
        }
        for (String s : str) {
            if (TextUtils.isEmpty(s)
                    || s.equalsIgnoreCase("null")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否含有非法字符
     *
     * @param pattern 正则表达式
     * @param str     待验证字符
     * @return TRUE，false
     */
    private static boolean isMatch(Pattern pattern, CharSequence str) {
        return !TextUtils.isEmpty(str) && pattern.matcher(str).matches();
    }

    /**
     * 判断是否包含无效字符串，空指针
     * 如果传空或者里面另所有字符都是空，都将返回false
     *
     * @param css CharSequence
     * @return true and
     */
    public static boolean isNoneBlank(final String... css) {
        if (css == null) {
            return false;
        }
        for (final String cs : css) {
            if (TextUtils.isEmpty(cs)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 校验身份证
     */
    public static boolean isIdCard(final String str) {
        // Either length passes if both its pattern and the matching IdCardUtil check succeed; the
        // pattern runs first, so IdCardUtil only receives strings of that shape.
        return (isMatch(PATTERN_REGEX_ID_CARD18, str) && IdCardUtil.validateIdCard18(str))
                || (isMatch(PATTERN_REGEX_ID_CARD15, str) && IdCardUtil.validateIdCard15(str));
    }

    /**
     * 验证是否位数字组成
     *
     * @param str
     * @return
     */
    public static boolean isNum(final String str) {
        return isMatch(PATTERN_REGEX_NUM, str);
    }

    /**
     * 验证是否为合规的手机号码
     *
     * @param str 待验证字符串
     * @return true
     */
    public static boolean isPhoneNum(final String str) {
        return isMatch(PATTERN_REGEX_MOBILE_SIMPLE, str);
    }

    /**
     * 校验真实姓名
     *
     * @param realName
     * @return
     */
    public static boolean isRealName(final String realName) {
        return isMatch(PATTERN_REGEX_REAL_NAME, realName);
    }

    public static boolean checkPwd(final String pwd) {
        return isMatch(PATTERN_REGEX_PWD, pwd);
    }

    public static boolean checkPwd_1(final String pwd) {
        return isMatch(PATTERN_REGEX_PWD_1, pwd);
    }
}
