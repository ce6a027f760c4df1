package com.welnelin.android.haoshiqi.home.model;

/**
 * @Description 秒杀豆腐块组件
 */
public class SeckillTofuModel extends BaseModel<ProductModel> {
}
