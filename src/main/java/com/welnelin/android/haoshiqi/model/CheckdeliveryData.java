/*
 * Serializable holder for a delivery check, with a flag for whether delivery is possible and a
 * freight description, plus bean getters and setters.
 */
package com.welnelin.android.haoshiqi.model;

import java.io.Serializable;

public class CheckdeliveryData implements Serializable {
    public String freightInfo;
    /**
     * Defaults to false when the JSON omits it.
     */
    public boolean canDelivery;

    public String getFreightInfo() {
        return freightInfo;
    }

    public boolean isCanDelivery() {
        return canDelivery;
    }

    public void setCanDelivery(boolean canDelivery) {
        this.canDelivery = canDelivery;
    }

    public void setFreightInfo(String freightInfo) {
        this.freightInfo = freightInfo;
    }
}
