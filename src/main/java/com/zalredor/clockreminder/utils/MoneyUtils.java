/*
 * Formats amounts as strings with DecimalFormat and checks typed amounts with a regular
 * expression; each call builds its own formatter, so the methods share no state.
 */
package com.zalredor.clockreminder.utils;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MoneyUtils {

    public static String formatMoneyNoSeparator(double price) {
        DecimalFormat moneyFormat = new DecimalFormat();
        // Whole values inside int range print without decimals, e.g. 12.0 gives "12" and 12.5
        // gives "12.50"; a whole 3e9 fails this test because the int cast saturates, so it prints
        // "3000000000.00".
        if (((int) price) == price) {
            moneyFormat.applyPattern("#####################");
        } else {
            moneyFormat.applyPattern("####################0.00");
        }
        return  moneyFormat.format(price);
    }


    public static String formatMoney(double price) {
        DecimalFormat moneyFormat = new DecimalFormat();
        moneyFormat.applyPattern("###,###,###,###,###,###,##0.00");
        return  moneyFormat.format(price);
    }

    public static String formatMoneySelfAdaptive(double price) {
        DecimalFormat moneyFormat = new DecimalFormat();
        if (((int) price) == price) {
            // Grouping uses the default locale's symbols, so 1234567.0 gives "1,234,567" where the
            // comma is that locale's separator.
            moneyFormat.applyPattern("###,###,###,###,###,###,###");
        } else {
            moneyFormat.applyPattern("###,###,###,###,###,###,##0.00");
        }
        return  moneyFormat.format(price);
    }



    public static String formatMoney(long price) {
        DecimalFormat moneyFormat = new DecimalFormat();
        moneyFormat.applyPattern("###,###,###,###,###,###,###");
        return  moneyFormat.format(price);
    }


    /**
     * 验证金额（精确到分）
     */
    public static boolean isMoney(String amount){
        // Accepts "0", "12", "12.5" and "12." but rejects "012", "-1" and "1.234".
        String regex = "^(([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){0,2})?$"; // 判断小数点后最多2位的正则表达式
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(amount);
        if (m.matches()) {
            return true;
        } else {
            return false;
        }
    }

}
