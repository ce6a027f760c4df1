/*
 * Computes quantity limits and step sizes for a plus/minus quantity control, using stock,
 * remaining purchase allowance, purchase limits, batch minimums and package size. The constructor
 * records the starting values. initCountInfo must then run once to pick the product-detail or cart
 * mode and to cap maxAddCount by stock. After that, getAddStep and getReduceStep give how far one
 * tap moves the count. In any mode other than the cart, both steps are always 1.
 */
package com.welnelin.android.haoshiqi.model;

/**
 * 数字增减控制类,购物车大于库存和阶梯价判断
 */

public class ShopcartCountModel {

    public int packageSize;//包装规格
    public int batchSize;//阶梯价
    public int currentCount;//当前数量
    public int originCount;//原始数量
    public int leftCount;//库存
    public int remainCount;//剩余可购数量
    public int maxAddCount; //最大可加数量
    public int limitCount; //限购数量
    public boolean isLeftEnough = true; //库存是否够用
    public boolean isShopcart = false; //是否是购物车编辑

    /**
     * originCount keeps the starting quantity and no method here changes it. currentCount can
     * later be changed through setCurrentCount.
     */
    public ShopcartCountModel(int remainCount, int leftCount, int maxAddCount,
                              int packageSize, int batchSize,
                              int currentCount, int limitCount) {
        this.packageSize = packageSize;
        this.batchSize = batchSize;
        this.currentCount = currentCount;
        this.originCount = currentCount;
        this.remainCount = remainCount;
        this.leftCount = leftCount;
        this.limitCount = limitCount;
        this.maxAddCount = maxAddCount;
    }

    /**
     * In the cart, a count below batchSize jumps straight up to batchSize; otherwise it rounds up
     * to the next multiple of packageSize. With batchSize 10 and count 4, the step is 6. With
     * packageSize 6 and count 8, the step is 4, reaching 12. At count 12 the step is a full 6.
     */
    public int getAddStep(int currentCount) {
        int steps = 1;
        if (isShopcart) { //购物车
            if (batchSize > 0 && currentCount < batchSize) {
                //阶梯价还没达到最低数量，按照阶梯价
                steps = batchSize - currentCount;
            } else if (packageSize > 0) {
                //按照包装规格
                int mod = currentCount % packageSize;
                if (mod == 0) {
                    steps = packageSize;
                } else {
                    steps = packageSize - mod;
                }
            }
        }
        return steps;
    }

    /**
     * A batchSize of 0 is reported as 1, so callers always get a usable minimum.
     */
    public int getBatchSize() {
        return batchSize == 0 ? 1 : batchSize;
    }

    public int getLeftCount() {
        return leftCount;
    }

    public int getLimitCount() {
        return limitCount;
    }

    public int getMaxAddCount() {
        return maxAddCount;
    }

    public int getOriginCount() {
        return originCount;
    }

    public int getPackageSize() {
        return packageSize;
    }

    /**
     * In the cart, it steps down to the previous multiple of packageSize. With packageSize 6,
     * count 8 gives step 2, reaching 6, and count 12 gives step 6.
     */
    public int getReduceStep(int currentCount) {
        int steps = 1;
        if (isShopcart) { //购物车
            if (packageSize > 0) { //按照包装规格
                int mod = currentCount % packageSize;
                if (mod == 0) {
                    steps = packageSize;
                } else {
                    steps = mod;
                }
            }
        }
        return steps;
    }

    public int getRemainCount() {
        return remainCount;
    }

    /**
     * Overwrites maxAddCount using its current value, so calling this twice applies the cap again
     * to an already-capped number. In the detail branch, with leftCount 3, remainCount 5 and
     * maxAddCount 20, the last case sets maxAddCount to 3 and clears isLeftEnough. In the cart,
     * with leftCount 3 and maxAddCount 10, maxAddCount becomes 3.
     */
    public void initCountInfo(boolean isShopcart) {
        this.isShopcart = isShopcart;
        if (!this.isShopcart) { //商品详情
            if (leftCount >= maxAddCount) { //库存>=限购
                maxAddCount = remainCount;
            } else if (leftCount >= remainCount) { //库存>商品剩余单次可包含数量
                maxAddCount = leftCount + remainCount - maxAddCount;
                isLeftEnough = false;
            } else {
                maxAddCount = leftCount;
                isLeftEnough = false;
            }
        } else { //购物车
            if (leftCount < maxAddCount) {
                maxAddCount = leftCount;
                isLeftEnough = false;
            }
        }
    }

    public boolean isLeftEnough() {
        return isLeftEnough;
    }

    public void setBatchSize(int batchSize) {
        this.batchSize = batchSize;
    }

    public void setCurrentCount(int currentCount) {
        this.currentCount = currentCount;
    }

    public void setLeftEnough(boolean leftEnough) {
        isLeftEnough = leftEnough;
    }

    public void setMaxAddCount(int maxAddCount) {
        this.maxAddCount = maxAddCount;
    }

    public void setPackageSize(int packageSize) {
        this.packageSize = packageSize;
    }

    public void setRemainCount(int remainCount) {
        this.remainCount = remainCount;
    }

}
