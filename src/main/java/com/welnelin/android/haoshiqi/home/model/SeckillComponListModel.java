/*
 * Serializable holder for one seckill component whose BaseModel carries ProductItem entries; the
 * field is null until it is set or deserialized.
 */
package com.welnelin.android.haoshiqi.home.model;

import java.io.Serializable;

public class SeckillComponListModel implements Serializable {

    public BaseModel<ProductItem> seckillCompon;

    public BaseModel<ProductItem> getSeckillCompon() {
        return seckillCompon;
    }

    public void setSeckillCompon(BaseModel<ProductItem> seckillCompon) {
        this.seckillCompon = seckillCompon;
    }
}
