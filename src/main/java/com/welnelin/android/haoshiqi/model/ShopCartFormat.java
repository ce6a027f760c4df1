/*
 * Holds the cart returned by the API as a list of merchants, each with its SKUs. It tracks two
 * separate selection states: isSelected for checkout and isEditSelected for edit-mode deletion.
 * Counts, the price total and the select-all switches walk every merchant and every SKU on each
 * call, so they always reflect the current flags. merchantList must be non-null before any of
 * these methods run.
 */
package com.welnelin.android.haoshiqi.model;

import com.welnelin.android.haoshiqi.base.tools.MoneyUtils;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * @description: 购物车包装
 * @className: ShopCartFormat
 */

public class ShopCartFormat {
    @SerializedName("list")
    public ArrayList<ShopCartMerchant> merchantList;
    public int totalSkuCnt; // 包装多个商家数量
    public int singleSkuCnt; // 单个商家的总量
    public int totalCartSkuCnt; // 购物车总数量
    public ArrayList<SkuShopCart> invalidList; // 失效
    public long expiredTime; // 从api获取数据

    public void clearSelectTag() {
        for (ShopCartMerchant merchant : merchantList) {
            merchant.clearEditSelect();
        }
    }

    /**
     * Sums amount over every SKU whether or not it is selected. It recomputes the count rather
     * than reading the totalSkuCnt field.
     */
    public int getTotalSkuCnt() {
        int total = 0;
        for (ShopCartMerchant merchant : merchantList) {
            for (SkuShopCart skuShopCart : merchant.skuList) {
                total += skuShopCart.amount;
            }
        }
        return total;
    }

    /**
     * 获得所有商家已选中总SKU
     */
    public int getSelectSkuCount() {
        int total = 0;
        for (ShopCartMerchant merchant : merchantList) {
            for (SkuShopCart skuShopCart : merchant.skuList) {
                if (skuShopCart.isSelected) {
                    total += skuShopCart.amount;
                }
            }
        }
        return total;
    }

    /**
     * 获得编辑商家已选中总SKU
     */
    public int getEditSelectSkuCount() {
        int total = 0;
        for (ShopCartMerchant merchant : merchantList) {
            for (SkuShopCart skuShopCart : merchant.skuList) {
                if (skuShopCart.isEditSelected) {
                    total += skuShopCart.amount;
                }
            }
        }
        return total;
    }

    /**
     * 获得格式化总数量
     * (购物车按钮用,超过99显示99+)
     */
    public String getFormatSelectSkuCount() {
        // Sums the same selected amounts as getSelectSkuCount, then caps the text for the cart
        // badge. A total of 99 shows "99", and a total of 100 or more shows "99+".
        int total = 0;
        for (ShopCartMerchant merchant : merchantList) {
            for (SkuShopCart skuShopCart : merchant.skuList) {
                if (skuShopCart.isSelected) {
                    total += skuShopCart.amount;
                }
            }
        }
        return total < 100 ? String.valueOf(total) : "99+";
    }

    /**
     * Adds amount times price for each selected SKU into an int and passes the total to
     * MoneyUtils.format. For example, 2 of price 150 plus 1 of price 300 gives 600.
     */
    public String getTotalPrice() {
        int total = 0;
        for (ShopCartMerchant merchant : merchantList) {
            for (SkuShopCart skuShopCart : merchant.skuList) {
                if (skuShopCart.isSelected) {
                    total += skuShopCart.amount * skuShopCart.price;
                }
            }
        }
        return MoneyUtils.format(total);
    }

    /**
     * Every merchant's flag is set to the requested value. A SKU for which isSelectEnable returns
     * false is forced to unselected, even when selecting all.
     */
    public void changeSelectAll(boolean isSelected) {
        for (ShopCartMerchant merchant : merchantList) {
            merchant.isSelected = isSelected;
            for (SkuShopCart skuShopCart : merchant.skuList) {
                if (skuShopCart.isSelectEnable()) { // 是否已经失效了
                    skuShopCart.isSelected = isSelected;
                } else {
                    skuShopCart.isSelected = false; // 失效不被选
                }
            }
        }
    }

    /**
     * Edit selection has no enable check, so every SKU, including ones that cannot be selected for
     * checkout, can be marked for deletion.
     */
    public void changeEditAll(boolean isEditSelected) {
        for (ShopCartMerchant merchant : merchantList) {
            merchant.isEditSelected = isEditSelected;
            for (SkuShopCart skuShopCart : merchant.skuList) {
                skuShopCart.isEditSelected = isEditSelected;
            }
        }
    }

    /**
     * 清除购物车SKU
     */
    public void clearEditSelectData() {
        // Merchants to drop are collected first and removed after the loop, because removing from
        // merchantList while iterating it would throw ConcurrentModificationException.
        ArrayList<ShopCartMerchant> rmMerchant = new ArrayList<>();
        for (ShopCartMerchant merchant : merchantList) {
            // Each merchant clears its own edit-selected SKUs. A true result means the merchant
            // itself is removed from the cart.
            boolean merchantAllRm = merchant.clearEditSelectData();
            if (merchantAllRm) {
                rmMerchant.add(merchant);
            }
        }
        merchantList.removeAll(rmMerchant);
    }

    /**
     * Picks the edit-selected or checkout-selected SKUs depending on the mode. The SKUs are
     * gathered merchant by merchant in merchantList order.
     */
    public ArrayList<SkuShopCart> getAllSelectData(boolean isEditMode) {
        ArrayList<SkuShopCart> selectSkus = new ArrayList<>();
        if (isEditMode) {
            for (ShopCartMerchant merchant : merchantList) {
                selectSkus.addAll(merchant.getEditSelectedList());
            }
        } else {
            for (ShopCartMerchant merchant : merchantList) {
                selectSkus.addAll(merchant.getSelectedList());
            }
        }
        return selectSkus;
    }

}
