/*
 * Fixes NumberInputFilter at four decimal places, so every field using this filter accepts the
 * same precision.
 */
package com.taltetro.commom;

import com.taltetro.util.NumberInputFilter;

/**
 * Lets an EditText hold only an unsigned decimal number with at most four decimal places
 * (quantities and prices, shown with ExtFunc.formatDoubleValue4). An edit that would break this
 * is refused as a whole.
 */
public class PrecisionInputFilter extends NumberInputFilter {

    public PrecisionInputFilter() {
        super(4);
    }
}
