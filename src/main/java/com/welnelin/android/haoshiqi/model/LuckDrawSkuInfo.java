/*
 * Holds one sellable item's prices, stock, dates, merchant data, attribute and batch options, and
 * the quantity the user has picked. Gson fills it from JSON, and the SerializedName keys put
 * expired_date and manufactured_date into the *_time fields. It is passed between Android
 * components as a Parcelable. Money fields are whole numbers divided by 100 before use, and time
 * fields are compared with ServerTimeUtils.getServerTime(). isEnable and isExpired feed isOnShelf,
 * which gates isTimeLimit and getLeftStockInfo, while resetCount, addCount, reduceCount and
 * getCount adjust count against stock, the purchase limit and a floor of one.
 */
package com.welnelin.android.haoshiqi.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.MoneyUtils;
import com.welnelin.android.haoshiqi.base.tools.ResourceUtils;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.base.tools.servertime.ServerTimeUtils;
import com.welnelin.android.haoshiqi.location.LocationUtils;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class LuckDrawSkuInfo implements Parcelable {
    public int merchant_id;
    public int product_id;
    public int price;
    public String thumbnail;
    public int market_price;
    public int lowest_price;
    /**
     * Start of the falling-price window: getRealPrice returns lowest_price until server time
     * passes this value, and computePriceSpace measures the window from here.
     */
    public long seller_time;
    /**
     * Filled from the JSON key expired_date, and returned by both getExpired_date and
     * getExpired_time.
     */
    @SerializedName("expired_date")
    public long expired_time;

    @SerializedName("manufactured_date")
    public long manufactured_time;
    public int enabled;
    public boolean is_like;
    public int liked_cnt;
    public int ugc_cnt;
    public int ugcCnt;
    public int selled_cnt;

    /**
     * Subtracted from expired_time in isExpired, isTimeLimit and computePriceSpace, so the item
     * stops selling this long before its real expiry.
     */
    public long offline_before_expired;
    public String description;
    public ArrayList<String> pics;
    public ArrayList<SkuAttr> attrs;
    public ArrayList<SkuBatch> batchOptions;
    public ArrayList<SkuAttrOption> attrOptions;
    public long batch;//批次号
    public Merchant merchantInfo;
    public ArrayList<Label> labels;

    /**
     * Zero means sold out. resetCount and addCount use it as the upper bound for count.
     */
    public int left_stock;

    /**
     * In addCount a value of 0 means no limit.
     */
    public int restriction_amount;//限购数量
    //快递免邮金额
    public int fpostage_amount;
    public String notice;//下单须知
    public int canBuy;
    public CommentFormat ugcBrief;// UGC简要
    public String name;
    public int maxCartSkuCnt;
    public int remainderCartSkuCnt;
    public boolean isGroupBuy;//是否是开团购买
    /**
     * -1 is the "not yet computed" marker that computePriceSpace checks; any value at or below
     * zero makes getRealPrice return the full price.
     */
    public double priceSpaceSeconds = -1;//秒杀商品每秒价格波动幅度
    public boolean canDelivery;//商品是否可配送
    /**
     * Starts at 1, so a fresh item has a quantity of one.
     */
    public int count = 1;
    public WechatService wechatService;
    public String pricePrefix;// 价格前缀



    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public int getMarket_price() {
        return market_price;
    }

    public void setMarket_price(int market_price) {
        this.market_price = market_price;
    }

    /**
     * A group-buy purchase counts as enabled whatever the value of enabled is; otherwise only the
     * value 1 does.
     */
    public boolean isEnable() {
        if (isGroupBuy) return true;
        return enabled == 1;
    }

    public int getEnabled() {
        return enabled;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    public boolean is_like() {
        return is_like;
    }

    public void setIs_like(boolean is_like) {
        this.is_like = is_like;
    }

    public int getLiked_cnt() {
        return liked_cnt;
    }

    public void setLiked_cnt(int liked_cnt) {
        this.liked_cnt = liked_cnt;
    }

    public int getUgc_cnt() {
        return ugc_cnt;
    }

    public void setUgc_cnt(int ugc_cnt) {
        this.ugc_cnt = ugc_cnt;
    }

    public int getUgcCnt() {
        return ugcCnt;
    }

    public void setUgcCnt(int ugcCnt) {
        this.ugcCnt = ugcCnt;
    }

    public ArrayList<String> getPics() {
        return pics;
    }

    public void setPics(ArrayList<String> pics) {
        this.pics = pics;
    }

    public int getMerchant_id() {
        return merchant_id;
    }

    public void setMerchant_id(int merchant_id) {
        this.merchant_id = merchant_id;
    }

    public int getProduct_id() {
        return product_id;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public int getLowest_price() {
        return lowest_price;
    }

    public void setLowest_price(int lowest_price) {
        this.lowest_price = lowest_price;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public long getManufactured_date() {
        return manufactured_time;
    }

    public void setManufactured_date(long manufactured_date) {
        this.manufactured_time = manufactured_date;
    }

    public void setOffline_before_expired(long offline_before_expired) {
        this.offline_before_expired = offline_before_expired;
    }

    /**
     * Uses the non-draw rule, so stock is not checked here.
     */
    public boolean isOnShelf() {
        return isOnShelf(false);
    }

    /**
     * With isLuckDraw set, the item must also have stock left; otherwise only enabled and not
     * expired matter.
     */
    public boolean isOnShelf(boolean isLuckDraw) {
        if (isLuckDraw) {
            return isEnable() && !isExpired() && left_stock > 0;
        } else {
            return isEnable() && !isExpired();
        }
    }

    /**
     * Checks run in a fixed order and only the first failure shows a toast: off shelf, then no
     * stock, then no delivery. The delivery message gets the selected city's province name, or an
     * empty string when no city is selected.
     */
    public boolean isCanAddToShop() {
        if (!isEnable() || isExpired()) {
            ToastUtils.makeToast(R.string.off_shelf);
            return false;
        }
        if (left_stock == 0) {
            ToastUtils.makeToast(R.string.none_left);
            return false;
        }
        if (!canDelivery) {
            ToastUtils.makeToast(ResourceUtils.getResString(R.string.sku_delivery_not_support_dialog, LocationUtils.getSelectedCity() == null ? "" : LocationUtils.getSelectedCity().provinceName));
            return false;
        }
        return true;
    }

    /**
     * The item is expired once server time reaches expired_time minus offline_before_expired. For
     * example, expiry 1000 with offset 100 is expired from server time 900 on, because 1000 - 100
     * - 900 = 0 and the test includes zero.
     */
    public boolean isExpired() {
        if ((expired_time - offline_before_expired - (ServerTimeUtils.getServerTime())) <= 0) {
            return true;
        }
        return false;
    }


    /**
     * Returns false for anything not on shelf under the draw rule. Integer division truncates, so
     * 561600 remaining seconds gives 6 days and returns true, while exactly 7 days gives false.
     */
    public boolean isTimeLimit() {
        if (!isOnShelf(true)) return false;
        // 剩余天数（秒 / 86400）
        long days = (expired_time - offline_before_expired - (ServerTimeUtils.getServerTime())) / 86400L;
        return (int) days < 7;
    }

    /**
     * The order of checks decides the label: off shelf beats sold out, sold out beats no delivery,
     * and 30 or fewer units gives the "only N left" text instead of the plain stock count.
     */
    public String getLeftStockInfo() {
        if (!isOnShelf()) {
            return "已停售";
        } else if (left_stock == 0) {
            return "已售完";
        } else if (!canDelivery) {
            return ResourceUtils.getResString(R.string.sku_delivery_not_support_tip);
        } else if (left_stock <= 30) {
            return "仅剩" + left_stock + "件";
        } else {
            return "库存" + left_stock + "件";
        }
    }

    public int getLeft_stock() {
        return left_stock;
    }

    public void setLeft_stock(int left_stock) {
        this.left_stock = left_stock;
    }

    public long getSeller_time() {
        return seller_time;
    }

    public void setSeller_time(long seller_time) {
        this.seller_time = seller_time;
    }

    public long getManufactured_time() {
        return manufactured_time;
    }

    public void setManufactured_time(long manufactured_time) {
        this.manufactured_time = manufactured_time;
    }

    public long getOffline_before_expired() {
        return offline_before_expired;
    }

    public String getName() {
        return name;
    }

    public int getCanBuy() {
        return canBuy;
    }

    public void setCanBuy(int canBuy) {
        this.canBuy = canBuy;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Values below 1 are written back as 1, so the field itself is corrected and not only the
     * returned value.
     */
    public int getCount() {
        if (count < 1) {
            count = 1;
            return count;
        }
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * @param count
     * @return 重置规则
     * 1.当库存超出，数量取当前最大值        (有货)
     * 2.当count为0时，数量取1             (有货)
     * 3.当count正常，数量取count          (有货)
     * 4.库存为0                         (无货)
     */
    public int resetCount(int count) {
        if (count > left_stock) {//全部装上
            this.count = left_stock;
        } else if (left_stock > 0) { //有货
            if (count == 0) {
                this.count = 1;
            } else {
                this.count = count;
            }
        } else {//无货
            this.count = 1;
        }
        return this.count;
    }

    public void reduceCount() {
        reduceCount(1);
    }

    /**
     * Clamps at 1 and does not look at stock, so reducing 3 by 5 leaves 1.
     */
    public void reduceCount(int diff) {
        count -= diff;
        if (count < 1) {
            count = 1;
        }
    }

    /**
     * Rejects the whole change, with a toast, when the new total would go over stock or over a
     * non-zero restriction_amount. For example, count 2 plus 1 with left_stock 2 leaves count at
     * 2. The stock check runs before the limit check.
     */
    public void addCount(int diff) {
        if (count + diff > left_stock) {
            ToastUtils.makeToast("库存不足，仅剩" + left_stock + "件");
            return;
        }
        if (count + diff > restriction_amount && restriction_amount != 0) {
            ToastUtils.makeToast("限购" + restriction_amount + "件");
            return;
        }
        count += diff;
    }

    public boolean isCanDelivery() {
        return canDelivery;
    }

    public void setCanDelivery(boolean canDelivery) {
        this.canDelivery = canDelivery;
    }

    /**
     * The price falls by priceSpaceSeconds per unit of time after seller_time and is clamped
     * between lowest_price and price. For example, price 1000, lowest 500, rate 0.01 and 200
     * elapsed give 10.00 - 2.00 = 8.00. Before seller_time the result is the lowest price.
     */
    public double getRealPrice() {
        long time = ServerTimeUtils.getServerTime();
        long timeSpace = (time - seller_time);
        if (timeSpace <= 0) {
            return MoneyUtils.getRightValue((double) lowest_price / 100);
        } else if (priceSpaceSeconds <= 0) {
            return MoneyUtils.getRightValue((double) price / 100);
        }
        // timeSpace is in server-time units, and priceSpaceSeconds is in yuan per unit, so the
        // subtraction is done in divided-by-100 money, not in the raw integers.
        double finalPrice = ((double) price / 100) - timeSpace * priceSpaceSeconds;
        if (finalPrice <= (double) lowest_price / 100) {
            return MoneyUtils.getRightValue((double) lowest_price / 100);
        } else if (finalPrice >= (double) price / 100) {
            return MoneyUtils.getRightValue((double) price / 100);
        } else {
            return MoneyUtils.getRightValue(finalPrice);
        }
    }

    /**
     * Drops the last four characters of MoneyUtils.fomatCountdown's output, so the result depends
     * on that formatter's length.
     */
    public String getRealShowPrice(double price) {
        String priceString = MoneyUtils.fomatCountdown(price);
        return priceString.substring(0, priceString.length() - 4);
    }

    /**
     * Spreads the drop from price to lowest_price evenly over the time from seller_time to the
     * offline point. For example, 1000 and 500 over 50000 units give 500 / 50000 / 100 = 0.0001
     * per unit. It only runs while the value is still -1.
     */
    public void computePriceSpace() {
        long timeSpace = (expired_time - offline_before_expired) - seller_time;
        if (priceSpaceSeconds == -1) {
            priceSpaceSeconds = (price - lowest_price) * 1.0 / timeSpace / 100;
        }
    }

    /**
     * No file descriptors are written, so the flags are 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the Parcel constructor exactly, because Parcel reads values by
     * position. isGroupBuy, priceSpaceSeconds, maxCartSkuCnt, remainderCartSkuCnt, seller price
     * prefix aside, are not written, so a rebuilt copy keeps their initial values.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(merchant_id);
        parcel.writeInt(product_id);
        parcel.writeInt(price);
        parcel.writeString(thumbnail);
        parcel.writeInt(market_price);
        parcel.writeInt(lowest_price);
        parcel.writeLong(seller_time);
        parcel.writeLong(expired_time);
        parcel.writeLong(manufactured_time);
        parcel.writeInt(enabled);
        parcel.writeInt(liked_cnt);
        parcel.writeInt(ugc_cnt);
        parcel.writeInt(ugcCnt);
        parcel.writeInt(selled_cnt);
        parcel.writeTypedList(attrs);
        parcel.writeTypedList(batchOptions);
        parcel.writeTypedList(attrOptions);
        parcel.writeStringList(pics);
        parcel.writeLong(batch);
        parcel.writeInt(left_stock);
        parcel.writeParcelable(ugcBrief, i);
        parcel.writeParcelable(merchantInfo, i);
        parcel.writeLong(offline_before_expired);
        parcel.writeTypedList(labels);
        parcel.writeByte((byte) (is_like ? 1 : 0));
        parcel.writeByte((byte) (canDelivery ? 1 : 0));
        parcel.writeInt(restriction_amount);
        parcel.writeInt(fpostage_amount);
        parcel.writeString(notice);
        parcel.writeString(pricePrefix);
        parcel.writeParcelable(wechatService, i);
        parcel.writeInt(canBuy);
        parcel.writeString(description);
        parcel.writeInt(count);
        parcel.writeString(name);
    }

    // Used by JSON parsing so that the field initializers run.
    private LuckDrawSkuInfo() {
    }

    /**
     * Reads values in the same order writeToParcel wrote them. Adding a field means adding it at
     * the same position in both methods.
     */
    public LuckDrawSkuInfo(Parcel in) {
        merchant_id = in.readInt();
        product_id = in.readInt();
        price = in.readInt();
        thumbnail = in.readString();
        market_price = in.readInt();
        lowest_price = in.readInt();
        seller_time = in.readLong();
        expired_time = in.readLong();
        manufactured_time = in.readLong();
        enabled = in.readInt();
        liked_cnt = in.readInt();
        ugc_cnt = in.readInt();
        ugcCnt = in.readInt();
        selled_cnt = in.readInt();
        // Each typed list needs its element class's CREATOR to rebuild the elements.
        attrs = in.createTypedArrayList(SkuAttr.CREATOR);
        batchOptions = in.createTypedArrayList(SkuBatch.CREATOR);
        attrOptions = in.createTypedArrayList(SkuAttrOption.CREATOR);
        pics = in.createStringArrayList();
        batch = in.readLong();
        left_stock = in.readInt();
        // The class loader of each nested Parcelable is passed so readParcelable can find that
        // type.
        ugcBrief = in.readParcelable(CommentFormat.class.getClassLoader());
        merchantInfo = in.readParcelable(Merchant.class.getClassLoader());
        offline_before_expired = in.readLong();
        labels = in.createTypedArrayList(Label.CREATOR);
        is_like = in.readByte() != 0;
        canDelivery = in.readByte() != 0;
        restriction_amount = in.readInt();
        fpostage_amount = in.readInt();
        notice = in.readString();
        pricePrefix = in.readString();
        wechatService = in.readParcelable(WechatService.class.getClassLoader());
        canBuy = in.readInt();
        description = in.readString();
        count = in.readInt();
        name = in.readString();
    }

    /**
     * Used by Android to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<LuckDrawSkuInfo> CREATOR = new Creator<LuckDrawSkuInfo>() {
        @Override
        public LuckDrawSkuInfo createFromParcel(Parcel in) {
            return new LuckDrawSkuInfo(in);
        }

        @Override
        public LuckDrawSkuInfo[] newArray(int size) {
            return new LuckDrawSkuInfo[size];
        }
    };

    public ArrayList<SkuAttr> getAttrs() {
        return attrs;
    }

    public void setAttrs(ArrayList<SkuAttr> attrs) {
        this.attrs = attrs;
    }

    /**
     * Returns the same field as getExpired_time. The name matches the JSON key, not the field.
     */
    public long getExpired_date() {
        return expired_time;
    }

    public void setExpired_date(long expired_date) {
        this.expired_time = expired_date;
    }

    public long getBatch() {
        return batch;
    }

    public void setBatch(long batch) {
        this.batch = batch;
    }


    public ArrayList<SkuAttrOption> getAttrOptions() {
        return attrOptions;
    }

    public void setAttrOptions(ArrayList<SkuAttrOption> attrOptions) {
        this.attrOptions = attrOptions;
    }

    public Merchant getMerchantInfo() {
        return merchantInfo;
    }

    public void setMerchantInfo(Merchant merchantInfo) {
        this.merchantInfo = merchantInfo;
    }

    public ArrayList<Label> getLabels() {
        return labels;
    }

    public void setLabels(ArrayList<Label> labels) {
        this.labels = labels;
    }

    public CommentFormat getUgcBrief() {
        return ugcBrief;
    }

    public void setUgcBrief(CommentFormat ugcBrief) {
        this.ugcBrief = ugcBrief;
    }

    public long getExpired_time() {
        return expired_time;
    }

    public void setExpired_time(long expired_time) {
        this.expired_time = expired_time;
    }

    public int getRestriction_amount() {
        return restriction_amount;
    }

    public void setRestriction_amount(int restriction_amount) {
        this.restriction_amount = restriction_amount;
    }

    public int getFpostage_amount() {
        return fpostage_amount;
    }

    public void setFpostage_amount(int fpostage_amount) {
        this.fpostage_amount = fpostage_amount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<SkuBatch> getBatchOptions() {
        return batchOptions;
    }

    public void setBatchOptions(ArrayList<SkuBatch> batchOptions) {
        this.batchOptions = batchOptions;
    }

    public int getSelled_cnt() {
        return selled_cnt;
    }

    public void setSelled_cnt(int selled_cnt) {
        this.selled_cnt = selled_cnt;
    }

    public int getMaxCartSkuCnt() {
        return maxCartSkuCnt;
    }

    public void setMaxCartSkuCnt(int maxCartSkuCnt) {
        this.maxCartSkuCnt = maxCartSkuCnt;
    }

    public int getRemainderCartSkuCnt() {
        return remainderCartSkuCnt;
    }

    /**
     * Setting this makes isEnable return true even when enabled is not 1.
     */
    public void setGroupBuy(boolean groupBuy) {
        isGroupBuy = groupBuy;
    }

    public WechatService getWechatService() {
        return wechatService;
    }

    public void setWechatService(WechatService wechatService) {
        this.wechatService = wechatService;
    }

    public void setPricePrefix(String pricePrefix) {
        this.pricePrefix = pricePrefix;
    }

    // 获取价格前缀
    public String getPricePrefix() { return pricePrefix;
    }
}
