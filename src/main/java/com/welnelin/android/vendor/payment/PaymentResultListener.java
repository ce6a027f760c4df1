/*
 * Callback that receives a payment outcome, or null when none was produced.
 */
package com.welnelin.android.vendor.payment;

import androidx.annotation.Nullable;

public interface PaymentResultListener {

    void onPayResult(@Nullable PayResult result);
}
