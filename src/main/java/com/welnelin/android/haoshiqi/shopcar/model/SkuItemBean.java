/*
 * Holds one shopping-cart SKU row filled by Gson, where each @SerializedName key sets the matching
 * public field, plus client-side fields such as activityPosition, longClick and restriction that
 * have no JSON key. Getters and setters read and write those fields directly, with no checks or
 * copies. getSpanName is the only method with logic. It builds the display title by putting a
 * small styled badge before the name when merchanttype is "2", and otherwise returns the raw name.
 */
package com.welnelin.android.haoshiqi.shopcar.model;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;

import com.welnelin.android.haoshiqi.base.ui.view.BackgroundColorSpan;
import com.welnelin.android.haoshiqi.model.Tag;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class SkuItemBean implements Serializable {
    @SerializedName("id")
    public int id;
    @SerializedName("sku_id")
    public int skuid;
    @SerializedName("name")
    public String name;
    @SerializedName("price")
    public int price;
    @SerializedName("is_member_price")
    public boolean ismemberprice;
    @SerializedName("max_cart_desc")
    public String maxcartdesc;
    @SerializedName("max_cart_nums")
    public int maxcartnums;
    @SerializedName("amount")
    public int amount;
    @SerializedName("pic")
    public String pic;
    @SerializedName("merchant_type")
    public String merchanttype;
    @SerializedName("is_like")
    public String islike;
    @SerializedName("attrs")
    public ArrayList<String> attrs;
    @SerializedName("left_stock")
    public int leftstock;
    @SerializedName("active")
    public boolean active;
    @SerializedName("reminder_text")
    public String reminderText;
    //带标签信息捆绑商品信息
    @SerializedName("shop_discount")
    public ArrayList<LabelShopCar> shopdiscount;

    @SerializedName("additional_discount_list_desc")
    public ArrayList<Tag> additionalDiscountListDesc;

    /***
     * 标记此item在当前item在activity内的位置
     */
    public int activityPosition;
    public boolean longClick;
    /**
     * Starts at -1 rather than 0, so code that reads it can tell "never set" apart from a real
     * value of zero; only setRestriction changes it.
     */
    public int restriction = -1;

    @SerializedName("lowest_price")
    public int lowestPrice;

    /**
     * Builds a bean whose only set field is name, leaving ids and prices at 0 and lists null. This
     * is useful where just a label is needed.
     */
    public static SkuItemBean get(String name) {
        SkuItemBean skuItemBean = new SkuItemBean();
        skuItemBean.setName(name);
        return skuItemBean;
    }

    public int getActivityPosition() {
        return activityPosition;
    }

    public ArrayList<Tag> getAdditionalDiscountListDesc() {
        return additionalDiscountListDesc;
    }

    public int getAmount() {
        return amount;
    }

    public ArrayList<String> getAttrs() {
        return attrs;
    }

    public int getId() {
        return id;
    }

    public String getIslike() {
        return islike;
    }

    public int getLeftstock() {
        return leftstock;
    }

    public int getLowestPrice() {
        return lowestPrice;
    }

    public String getMaxcartdesc() {
        return maxcartdesc;
    }

    public int getMaxcartnums() {
        return maxcartnums;
    }

    public String getMerchanttype() {
        return merchanttype;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public int getPrice() {
        return price;
    }

    public String getReminderText() {
        return reminderText;
    }

    public int getRestriction() {
        return restriction;
    }

    public ArrayList<LabelShopCar> getShopdiscount() {
        return shopdiscount;
    }

    public int getSkuid() {
        return skuid;
    }

    /**
     * Returns a SpannableString for self-run merchant rows and the plain name otherwise. For
     * example, merchanttype "2" with name "Milk" gives the badge text followed by "Milk", with
     * both spans covering only the first two characters.
     */
    public CharSequence getSpanName() {
        if ("2".equals(merchanttype)) {
            // Writes back to the field, so a null name becomes "" for good, and later getName and
            // toString calls return "" instead of null.
            name = name == null ? "" : name;
            SpannableString spannableString = new SpannableString("自营" + name);
            // The true flag makes the 10 a size in density-independent pixels, so the badge text
            // keeps the same physical size on every screen.
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(10, true);
            // The range 0 to 2 covers exactly the two-character prefix and leaves the name in
            // normal size. EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the span.
            spannableString.setSpan(sizeSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(
                    Color.parseColor("#EA594C"),    // 背景色
                    Color.parseColor("#FFFFFF"),  // 字体色
                    4       // 圆角
            );
            // Uses the same range as the size span, so the rounded background wraps only the badge
            // and never the product name.
            spannableString.setSpan(backgroundColorSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableString;
        }
        // No badge and no null guard on this path, so a null name is returned as null.
        return name;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isIsmemberprice() {
        return ismemberprice;
    }

    public boolean isLongClick() {
        return longClick;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setActivityPosition(int activityPosition) {
        this.activityPosition = activityPosition;
    }

    public void setAdditionalDiscountListDesc(ArrayList<Tag> additionalDiscountListDesc) {
        this.additionalDiscountListDesc = additionalDiscountListDesc;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setAttrs(ArrayList<String> attrs) {
        this.attrs = attrs;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIslike(String islike) {
        this.islike = islike;
    }

    public void setIsmemberprice(boolean ismemberprice) {
        this.ismemberprice = ismemberprice;
    }

    public void setLeftstock(int leftstock) {
        this.leftstock = leftstock;
    }

    public void setLongClick(boolean longClick) {
        this.longClick = longClick;
    }

    public void setLowestPrice(int lowestPrice) {
        this.lowestPrice = lowestPrice;
    }

    public void setMaxcartdesc(String maxcartdesc) {
        this.maxcartdesc = maxcartdesc;
    }

    public void setMaxcartnums(int maxcartnums) {
        this.maxcartnums = maxcartnums;
    }

    public void setMerchanttype(String merchanttype) {
        this.merchanttype = merchanttype;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setReminderText(String reminderText) {
        this.reminderText = reminderText;
    }

    public void setRestriction(int restriction) {
        this.restriction = restriction;
    }

    public void setShopdiscount(ArrayList<LabelShopCar> shopdiscount) {
        this.shopdiscount = shopdiscount;
    }

    public void setSkuid(int skuid) {
        this.skuid = skuid;
    }

    @Override
    public String toString() {
        // Returns the name as it is, which can be null when no name was set.
        return name;
    }
}
