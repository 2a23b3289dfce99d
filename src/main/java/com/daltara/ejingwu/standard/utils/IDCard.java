/*
 * Checks the format and check digit of resident ID numbers, and widens 15-digit numbers to 18
 * digits. A 17-digit body is multiplied digit by digit with fixed weights, and the sum modulo 11
 * selects the check character, so verification and widening share one calculation.
 */
package com.daltara.ejingwu.standard.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 居民身份证号校验：15 位先转为 18 位，再校验格式、出生日期和末位校验码
 */
public class IDCard {

    /**
     * One weight for each of the first 17 digits, applied by position.
     */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /**
     * Indexed by the weighted sum modulo 11. For example, a sum of 189 gives 189 % 11 = 2, which
     * is 'X'.
     */
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    public boolean verify(String idCard) {
        if (idCard == null) {
            return false;
        }
        if (idCard.length() == 15) {
            // A 15-character string that is not all digits becomes null here and fails the next
            // check.
            idCard = uptoeighteen(idCard);
        }
        // Seventeen digits followed by a digit or X, with x in either case.
        if (idCard == null || !idCard.matches("^\\d{17}[\\dXx]$")) {
            return false;
        }
        // Characters 6 to 13 are the birth date. The last character is upper-cased before the
        // comparison, so a trailing lowercase x is accepted.
        return isBirthday(idCard.substring(6, 14))
                && Character.toUpperCase(idCard.charAt(17)) == checkCode(idCard.substring(0, 17));
    }

    /**
     * 15 位号码转 18 位：出生年份补 "19"，再加校验码；不是 15 位数字时返回 null
     */
    public String uptoeighteen(String idCard) {
        if (idCard == null || !idCard.matches("^\\d{15}$")) {
            return null;
        }
        // The 6-digit region code is kept, "19" is inserted before the 2-digit year, and the other
        // 9 digits follow, giving 17 digits.
        String id17 = idCard.substring(0, 6) + "19" + idCard.substring(6);
        return id17 + checkCode(id17);
    }

    private char checkCode(String id17) {
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // Subtracting '0' turns each digit character into its value. Callers only pass strings
            // whose first 17 characters are digits.
            sum += (id17.charAt(i) - '0') * WEIGHTS[i];
        }
        return CHECK_CODES[sum % 11];
    }

    private boolean isBirthday(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // Strict parsing rejects impossible dates such as month 13 or day 32, which lenient
        // parsing would roll into the next month.
        format.setLenient(false);
        try {
            Date birthday = format.parse(yyyyMMdd);
            // A birth date that is today or later is rejected.
            return birthday.before(new Date());
        } catch (ParseException e) {
            return false;
        }
    }
}
