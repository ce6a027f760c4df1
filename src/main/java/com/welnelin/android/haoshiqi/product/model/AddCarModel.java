/*
 * Carries a single boolean result flag, res, read from the JSON key of the same name.
 */
package com.welnelin.android.haoshiqi.product.model;

import java.io.Serializable;

public class AddCarModel implements Serializable{
    public boolean res;

    public boolean getRes() {
        return res;
    }

    public void setRes(boolean res) {
        this.res = res;
    }
}
