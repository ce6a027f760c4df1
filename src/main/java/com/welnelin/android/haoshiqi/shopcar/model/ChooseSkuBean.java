package com.welnelin.android.haoshiqi.shopcar.model;

import android.text.TextUtils;

import com.welnelin.android.haoshiqi.model.SkuInfoDetail;
import com.welnelin.android.haoshiqi.product.model.SkuDetailModel;
import com.welnelin.android.haoshiqi.product.model.pinActivityData;
import com.welnelin.android.sku.model.SkuAttribute;
import com.welnelin.android.sku.model.SkuItem;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Selected-SKU state, filled from JSON or built by either form method from a detail model.
 */
public class ChooseSkuBean implements Serializable {

    /**
     * 商品id
     */
    @SerializedName("id")
    public int id;
    /**
     * skuid
     */
    @SerializedName("sku_id")
    public int skuId;
    /**
     * 规格属性
     */
    @SerializedName("attr_keys")
    public ArrayList<SkuAttribute> attrKeys;
    /**
     * 规格详情
     */
    @SerializedName("attr_data")
    public HashMap<String, SkuItem> attrDatas;
    /**
     * 是否能购买
     */
    @SerializedName("can_buy")
    public boolean canBuy;
    /**
     * 剩余库存
     */
    @SerializedName("left_stock")
    public int leftStock;
    /**
     * 商品价格
     */
    @SerializedName("price")
    public int price;
    /**
     * 商品图片
     */
    @SerializedName("thumbnail")
    public String thumbnail;
    @SerializedName("biz_id")
    public int bizId;
    public int restriction;

    @SerializedName("pin_activity")
    public pinActivityData choosePinActiviy;

    @SerializedName("plus_member_price")
    public int plus_member_price;

    /**
     * Kept as Integer so a missing value stays null rather than 0.
     */
    @SerializedName("post_coupon_price")
    public Integer postCouponPrice;

    public int count;
    @SerializedName("max_cart_nums")
    public int maxCartNums;//skuId 最大限购数量

    @SerializedName("max_cart_desc")
    public String maxCartDesc;

    /**
     * False when the coupon price is null, zero or negative.
     */
    public boolean hasCouponPrice(){
        return postCouponPrice != null && postCouponPrice > 0;
    }

    /**
     * bizId is set to the skuId. canBuy, restriction, the pin activity and plus_member_price are
     * not copied and keep their defaults (false, 0, null, 0).
     */
    public static ChooseSkuBean form(SkuInfoDetail skuInfoDetail) {
        ChooseSkuBean skuSelectModel = new ChooseSkuBean();
        skuSelectModel.setAttrKeys(skuInfoDetail.getAttrKeys());
        skuSelectModel.setAttrDatas(skuInfoDetail.getAttrDatas());
        skuSelectModel.setId(skuInfoDetail.productId);
        skuSelectModel.setSkuId(skuInfoDetail.skuId);
        skuSelectModel.setBizId(skuInfoDetail.skuId);
        skuSelectModel.setLeftStock(skuInfoDetail.leftStock);
        skuSelectModel.setPrice(skuInfoDetail.price);
        skuSelectModel.setThumbnail(skuInfoDetail.thumbnail);
        // A positive maxCartSkuCnt wins over maxCartNums, e.g. 5 and 20 gives 5, and 0 and 20
        // gives 20.
        skuSelectModel.setMaxCartNums(skuInfoDetail.maxCartSkuCnt > 0 ? skuInfoDetail.maxCartSkuCnt : skuInfoDetail.maxCartNums);
        skuSelectModel.setMaxCartDesc(skuInfoDetail.maxCartDesc);
        skuSelectModel.setCount(skuInfoDetail.getCount());
        skuSelectModel.setPostCouponPrice(skuInfoDetail.getPostCouponPrice());
        return skuSelectModel;
    }
    /**
     * Copies fewer fields than the other form. Attributes, count and limits stay unset, so
     * getMaxCartNums returns 100.
     */
    public static ChooseSkuBean form(SkuDetailModel skuDetailModel){
        ChooseSkuBean skuSelectModel = new ChooseSkuBean();
        skuSelectModel.setId(skuDetailModel.getProductId());
        skuSelectModel.setSkuId(skuDetailModel.getSkuId());
        skuSelectModel.setBizId(skuDetailModel.getSkuId());
        skuSelectModel.setLeftStock(skuDetailModel.getLeftStock());
        skuSelectModel.setPrice(skuDetailModel.getPrice());
        skuSelectModel.setThumbnail(skuDetailModel.getThumbnail());
        skuSelectModel.setPostCouponPrice(skuDetailModel.getPostCouponPrice());
        return skuSelectModel;
    }

    /**
     * 获取productId
     *
     * @return the value of productId
     */
    public int getId() {
        return id;
    }

    /**
     * 设置productId.
     *
     * @param productId the value for productId
     */
    public void setId(int productId) {
        this.id = productId;
    }

    /**
     * 获取sku属性
     *
     * @return the value of attrKeys
     */
    public ArrayList<SkuAttribute> getAttrKeys() {
        return attrKeys;
    }

    /**
     * 设置sku属性.
     *
     * @param attrKeys the value for attrKeys
     */
    public void setAttrKeys(ArrayList<SkuAttribute> attrKeys) {
        this.attrKeys = attrKeys;
    }

    /**
     * 获取sku细节信息
     *
     * @return the value of attrDatas
     */
    public HashMap<String, SkuItem> getAttrDatas() {
        return attrDatas;
    }

    /**
     * 设置sku额细节信息.
     *
     * @param attrDatas the value for attrDatas
     */
    public void setAttrDatas(HashMap<String, SkuItem> attrDatas) {
        this.attrDatas = attrDatas;
    }

    /**
     * 获取skuid
     *
     * @return the value of skuId
     */
    public int getSkuId() {
        return skuId;
    }

    /**
     * 设置skuid.
     *
     * @param skuId the value for skuId
     */
    public void setSkuId(int skuId) {
        this.skuId = skuId;
    }

    /**
     * 获取是否能购买
     *
     * @return the value of canBuy
     */
    public boolean isCanBuy() {
        return canBuy;
    }

    /**
     * 设置是否能购买.
     *
     * @param canBuy the value for canBuy
     */
    public void setCanBuy(boolean canBuy) {
        this.canBuy = canBuy;
    }

    /**
     * 获取商品剩余库存
     *
     * @return the value of leftStock
     */
    public int getLeftStock() {
        return leftStock;
    }

    /**
     * 设置商品剩余库存.
     *
     * @param leftStock the value for leftStock
     */
    public void setLeftStock(int leftStock) {
        this.leftStock = leftStock;
    }

    /**
     * 获取商品价格
     *
     * @return the value of price
     */
    public int getPrice() {
        return price;
    }

    /**
     * 设置商品价格.
     *
     * @param price the value for price
     */
    public void setPrice(int price) {
        this.price = price;
    }

    /**
     * 获取商品图片
     *
     * @return the value of thumbnail
     */
    public String getThumbnail() {
        return thumbnail;
    }

    /**
     * 设置商品图片.
     *
     * @param thumnail the value for thumnail
     */
    public void setThumbnail(String thumnail) {
        this.thumbnail = thumnail;
    }

    /**
     * 获取BizId
     *
     * @return the value of bizId
     */
    public int getBizId() {
        return bizId;
    }

    /**
     * 设置BixId.
     *
     * @param bixId the value for bixId
     */
    public void setBizId(int bixId) {
        this.bizId = bixId;
    }

    /**
     * 获取Restriction
     *
     * @return the value of restriction
     */
    public int getRestriction() {
        return restriction;
    }

    /**
     * 设置restriction.
     *
     * @param restriction the value for restriction
     */
    public void setRestriction(int restriction) {
        this.restriction = restriction;
    }

    /**
     * 获取选中的拼团活动
     *
     * @return the value of pinActiviy
     */
    public pinActivityData getChoosePinActiviy() {
        return choosePinActiviy;
    }

    /**
     * 设置选中的拼团活动.
     *
     * @param pinActiviy the value for pinActiviy
     */
    public void setChoosePinActivi(pinActivityData pinActiviy) {
        this.choosePinActiviy = pinActiviy;
    }

    public Integer getPostCouponPrice() {
        return postCouponPrice;
    }

    public void setPostCouponPrice(Integer postCouponPrice) {
        this.postCouponPrice = postCouponPrice;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getMaxCartNums() {
        // A stored limit of zero or less reads as 100. The setter keeps the raw value, so the
        // field and the getter can differ.
        return maxCartNums <= 0 ? 100 : maxCartNums;
    }

    public void setMaxCartNums(int maxCartNums) {
        this.maxCartNums = maxCartNums;
    }

    public String getMaxCartDesc() {
        // A null or empty description falls back to the fixed text "超出最大库存".
        return !TextUtils.isEmpty(maxCartDesc) ? maxCartDesc : "超出最大库存";
    }

    public void setMaxCartDesc(String maxCartDesc) {
        this.maxCartDesc = maxCartDesc;
    }
}
