package com.welnelin.android.haoshiqi.order.utils;

import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.order.OrderListFormat;

/**
 * Receiver set through setOrderDataListener. Gets the provider's callbacks unchanged.
 */
public interface OrderDataProviderImp {

    /**
     * Callback when the order request failed.
     *
     * @param errorCode    Error code of the request.
     * @param errorMessage The error message.
     */
    void onError(int errorCode, String errorMessage);

    /**
     * Callback when the order request succeeded.
     *
     * @param orderListFormatEnvelope Response with an OrderListFormat.
     */
    void onSuccess(Envelope<OrderListFormat> orderListFormatEnvelope);
}
