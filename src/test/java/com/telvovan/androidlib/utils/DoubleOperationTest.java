package com.telvovan.androidlib.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * DoubleOperation as the membership prices use it: the invite deduction and the monthly price cut
 * (not round) to two decimals, and the amount due is exact.
 */
public class DoubleOperationTest {

    @Test
    public void membershipPricesAreCutToCentsAndSubtractedExactly() {
        // BuyVipActivity: a share of the price deducted, mode 1 = ROUND_DOWN.
        double deduct = DoubleOperation.doubleMul(19.99, 0.15, 2, 1).getDouble();
        assertEquals(2.99, deduct, 0);
        // The amount due: 19.9 - 2.98 in double arithmetic is 16.919999999999998.
        assertEquals(16.92, DoubleOperation.doubleSub(19.9, 2.98).getDouble(), 0);
        // PayListAdapter: the 30-day price of a 92-day plan at 98, 31.956... cut to 31.95.
        assertEquals(31.95, DoubleOperation.doubleMul(98.0, 30.0).div(92, 2, 1).getDouble(), 0);
    }
}
