package com.daltedex.smartdialer.utils;

/**
 * Phone numbers the app's free calls reach.
 */
public class PhoneNumberUtil {

    /** A mainland China cell number: 11 digits starting with 1, with or without +86. */
    public static boolean isVoipCellPhoneNumber(String number) {
        if (number == null) {
            return false;
        }
        // Only spaces and hyphens are dropped, so "+86 138-0013-8000" becomes 13800138000.
        // Parentheses or a 0086 prefix fail the match.
        String digits = number.replace(" ", "").replace("-", "");
        if (digits.startsWith("+86")) {
            digits = digits.substring(3);
        }
        return digits.matches("1\\d{10}");
    }
}
