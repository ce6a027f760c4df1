/*
 * Maps the cart URL to ShopCarActivity without passing any parameters.
 */
package com.welnelin.android.haoshiqi.schema;

import android.os.Bundle;

import com.welnelin.android.haoshiqi.schema.utils.SchemaBaseImp;
import com.welnelin.android.haoshiqi.shopcar.view.ShopCarActivity;

import java.util.ArrayList;

/**
 * 购物车
 */

public class CartSchema extends SchemaBaseImp{

    @Override
    public ArrayList<String> getSchemaBaseInfo() {
        ArrayList<String> list = new ArrayList<>();
        list.add("haoshiqi://com.welnelin/cart");
        return list;
    }

    @Override
    public Class getSchemaClass(int index, String url) {
        return ShopCarActivity.class;
    }

    /**
     * A null bundle means the cart screen gets no extras.
     */
    @Override
    public Bundle getSchemaParams(String url, int index) {
        return null;
    }
}
