/*
 * Parses money strings as BigDecimal, treating unparsable input as zero, and either formats them
 * to a fixed scale or converts them to double.
 */
package com.melnetec.superclean.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MoneyUtils {

    /** amount rounded half-up to the given decimals ("9.9", 2 gives "9.90"); unparsable gives 0. */
    public static String format(String amount, int decimals) {
        // "2.345" with 2 decimals gives "2.35"; toPlainString keeps the result out of exponent
        // form such as "1E+3".
        return toDecimal(amount).setScale(decimals, RoundingMode.HALF_UP).toPlainString();
    }

    public static double parse(String amount) {
        return toDecimal(amount).doubleValue();
    }

    private static BigDecimal toDecimal(String amount) {
        try {
            // Trimming lets " 9.9 " parse; a null or malformed string throws a RuntimeException,
            // which the catch turns into zero.
            return new BigDecimal(amount.trim());
        } catch (RuntimeException e) {
            return BigDecimal.ZERO;
        }
    }
}
