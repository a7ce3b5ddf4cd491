/*
 * Format checks for mobile numbers and 18-digit ID numbers carrying a weighted check character.
 */
package com.obsalia.framwork.utils;

import java.util.regex.Pattern;

/**
 * 手机号与身份证号校验
 */
public class VerifyCheck {
    /**
     * 11 digits: a leading 1, a second digit from 3 to 9, then nine more digits.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK_CODES = "10X98765432";

    public static boolean isMobilePhoneVerify(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    /**
     * 18 位身份证号：前 17 位为数字，最后一位为按权重算出的校验码
     */
    public static boolean personIdValidation(String id) {
        if (id == null || !id.matches("^\\d{17}[0-9Xx]$")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // Each of the first 17 digits is multiplied by its weight and summed. The sum mod 11
            // indexes ID_CHECK_CODES; for example, remainder 2 selects 'X', and a lowercase x also
            // matches.
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return Character.toUpperCase(id.charAt(17)) == ID_CHECK_CODES.charAt(sum % 11);
    }
}
