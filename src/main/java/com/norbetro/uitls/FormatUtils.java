/*
 * Checks strings with regular expressions: an 11-digit mobile number starting 13, 15, 17 or 18,
 * and 6 to 20 letters or digits.
 */
package com.norbetro.uitls;

import android.text.TextUtils;

public class FormatUtils {
    public static boolean isMobileNO(String mobiles) {
        String telRegex = "[1][3578]\\d{9}"; //"[1]"代表第1位为数字1，"[3578]"代表第二位可以为3、5、7、8中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
        if (TextUtils.isEmpty(mobiles)) return false;
        else return mobiles.matches(telRegex);
    }

    public static boolean isSuitable1(String num) {
        String reg = "^[0-9A-Za-z]{6,20}$";
        return num.matches(reg);
    }

    public static boolean isSuitable(String num) {
        // The lookaheads reject strings made only of digits or only of letters, so "abc123" passes
        // while "123456" fails.
        String reg = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,20}$";
        return num.matches(reg);
    }
}
