/*
 * An amount held as a whole number of cents in a long, with conversion to a two-decimal
 * BigDecimal, addition, subtraction, comparison and scaling. Every operation builds its result
 * through fromCent, so results never share state with their inputs.
 */
package com.alipay.android.phone.offlinepay.model;

import com.alipay.mobile.framework.MpaasClassInfo;

import java.math.BigDecimal;

/**
 * An amount kept in cents. The arithmetic returns new objects and leaves this one unchanged.
 */
@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public class Money {
    /**
     * Zero for a new instance. Nothing stops it from being negative.
     */
    private long cent;

    public void setCent(long cent) {
        this.cent = cent;
    }

    public long getCent() {
        return cent;
    }

    /**
     * The amount in yuan with two decimals, e.g. 1230 cents give 12.30.
     */
    public BigDecimal getAmount() {
        // valueOf(unscaled, 2) places the decimal point two digits from the right, so -5 cents
        // gives -0.05.
        return BigDecimal.valueOf(cent, 2);
    }

    public Money add(Money other) {
        // Plain long addition, so a sum past Long.MAX_VALUE wraps around. A null other throws
        // NullPointerException.
        return fromCent(cent + other.cent);
    }

    /**
     * May go below zero.
     */
    public Money subtract(Money other) {
        return fromCent(cent - other.cent);
    }

    public boolean greaterThan(Money other) {
        // Strict comparison, so equal amounts give false.
        return cent > other.cent;
    }

    /**
     * Multiplies the cents and rounds them to whole cents with the given BigDecimal rounding mode.
     */
    public Money multiply(BigDecimal factor, int roundingMode) {
        // Example: 1005 cents times 0.5 is 502.5. BigDecimal.ROUND_HALF_UP gives 503 and
        // ROUND_DOWN gives 502. longValue keeps only the low 64 bits of a result outside the long
        // range.
        return fromCent(BigDecimal.valueOf(cent).multiply(factor).setScale(0, roundingMode).longValue());
    }

    private static Money fromCent(long cent) {
        Money money = new Money();
        money.setCent(cent);
        return money;
    }
}
