/*
 * Static regex checks on user-entered phone numbers and passwords.
 */
package com.welnelin.android.haoshiqi.user.utils;

import java.util.regex.Pattern;

public class UserInputCheckUtils {

    public static final int PHONE_NUMBER_LENGTH = 11;

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public static boolean checkPhoneNumber(String phone) {
        // A null value returns false instead of throwing.
        return phone != null && phone.length() == PHONE_NUMBER_LENGTH && Pattern.compile("1[0-9]{10}").matcher(phone).matches();
    }

    // 只允许数字和字母组合
    public static boolean checkPwd(String password, int startIndex) {
        // The whole string must be 6 to 20 ASCII letters or digits. startIndex is not read.
        Pattern pattern = Pattern.compile("[0-9a-zA-Z]{6,20}");

        return pattern.matcher(password).matches();
    }
    public static boolean checkPwd(String password) {
        // This overload requires 8 to 20 characters. Pattern.matcher throws NullPointerException
        // on a null password.
        Pattern pattern = Pattern.compile("[0-9a-zA-Z]{8,20}");

        return pattern.matcher(password).matches();
    }
}
