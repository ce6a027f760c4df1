/*
 * Extends SkuInfo with product-detail data: attributes, batches, pictures, labels, coupons,
 * merchant, comments, share data and purchase limits. It also tracks the quantity (count) the user
 * is choosing. getSelectAttr, addCount, reduceCount and resetCount keep count between 1 and
 * leftStock, and addCount also enforces restriction_amount; resetCount and getSelectAttr drop
 * count to 0 when there is no stock. The parcel adds its fields after the parent's, while
 * activityPreheat, attrDatas, attrKeys, coupons, description, h5Link, schema, pricePrefix,
 * sourceType, member flags and the max-cart fields are not parcelled.
 */
package com.welnelin.android.haoshiqi.model;

import android.os.Parcel;
import android.widget.Toast;

import com.welnelin.android.haoshiqi.DWDApplication;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.ResourceUtils;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.base.tools.servertime.ServerTimeUtils;
import com.welnelin.android.sku.model.SkuAttribute;
import com.welnelin.android.sku.model.SkuItem;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;

public class SkuInfoDetail extends SkuInfo {

    /**
     * 商家属性 (1:普通商家, 3:toB的商家)
     */
    public static final int                       GENERAL_MERCHANT = 1;
    public static final int                       TOB_MERCHANT  = 3;
    @SerializedName("activityPreheat")
    public GroupSkuInfoDetail.ActivityPreheat     activityPreheat;
    public String                                 description;
    public HashMap<String, SkuItem>               attrDatas;
    public ArrayList<SkuAttribute>                attrKeys;
    public String                                 h5Link;
    @SerializedName("product_id")
    public int                                    productId;
    @SerializedName("post_coupon_price")
    public Integer                                postCouponPrice;
    public String                                 thumbnail;
    @SerializedName("max_cart_nums")
    public int                                    maxCartNums;
    @SerializedName("max_cart_desc")
    public String                                 maxCartDesc;
    public int                                    maxCartSkuCnt;  // 最大购物车条数
    public int                                    remainderCartSkuCnt; // 购物车剩余份数
    @SerializedName("merchant_id")
    public int                                    merchantId;
    @SerializedName("source_type")
    public int                                    sourceType;
    @SerializedName("is_member_price")
    public boolean                                ismemberprice;
    @SerializedName("is_member")
    public int                                    ismember;
    public String                                 pricePrefix;
    public long                                   batch;
    public int                                    count = 1;
    public int                                    restriction_amount; //限购数量，0不限购
    public int                                    fpostage_amount;
    public String                                 schema;
    @SerializedName("attrs")
    public ArrayList<SkuAttr>                     skuAttrList;
    @SerializedName("attrOptions")
    public ArrayList<SkuAttrOption>               skuAttrOptionList;
    @SerializedName("batchOptions")
    public ArrayList<SkuBatch>                    skuBatchList;
    public String[]                               pics;
    @SerializedName("labels")
    public ArrayList<Label>                       lableList;
    public ArrayList<Coupons>                     coupons;
    @SerializedName("ugcBrief")
    public CommentFormat                          commentData;
    @SerializedName("merchantInfo")
    public Merchant                               merchant;
    @SerializedName("is_like")
    public boolean                                isLike;
    public ShareInfo                              shareInfo;
    @SerializedName("wechatService")
    public WechatService                          wechatService;
    @SerializedName("freightInfo")
    public String                                 freightInfo;

    public SkuInfoDetail() {
    }

    /**
     * The parent's fields are read first, then this class's fields in the exact order
     * writeToParcel writes them; a mismatch would shift every later value.
     */
    public SkuInfoDetail(Parcel in) {
        super(in);
        count = in.readInt();
        merchantId = in.readInt();
        productId = in.readInt();
        thumbnail = in.readString();
        skuAttrList = in.createTypedArrayList(SkuAttr.CREATOR);
        skuAttrOptionList = in.createTypedArrayList(SkuAttrOption.CREATOR);
        skuBatchList = in.createTypedArrayList(SkuBatch.CREATOR);
        pics = in.createStringArray();
        lableList = in.createTypedArrayList(Label.CREATOR);
        commentData = in.readParcelable(CommentFormat.class.getClassLoader());
        merchant = in.readParcelable(Merchant.class.getClassLoader());
        isLike = in.readByte() != 0;
        shareInfo = in.readParcelable(ShareInfo.class.getClassLoader());
        batch = in.readLong();
        restriction_amount = in.readInt();
        fpostage_amount = in.readInt();
        maxCartSkuCnt = in.readInt();
        remainderCartSkuCnt = in.readInt();
        wechatService = in.readParcelable(WechatService.class.getClassLoader());
        freightInfo = in.readString();
        // 负数表示写入时为 null
        int postCouponInt = in.readInt();
        if (postCouponInt >= 0) {
            postCouponPrice = postCouponInt;
        }
    }

    public static final Creator<SkuInfoDetail> CREATOR = new Creator<SkuInfoDetail>() {
        @Override
        public SkuInfoDetail createFromParcel(Parcel in) {
            return new SkuInfoDetail(in);
        }

        @Override
        public SkuInfoDetail[] newArray(int size) {
            return new SkuInfoDetail[size];
        }
    };

    public HashMap<String, SkuItem> getAttrDatas() {
        return attrDatas;
    }

    public GroupSkuInfoDetail.ActivityPreheat getActivityPreheat() {
        return activityPreheat;
    }

    public String getSelectAttr() {
        return getSelectAttr(false);
    }

    /**
     * Joins each attribute as name in corner brackets followed by its value, separated by the list
     * comma. When withCount is set, count itself is clamped. For example, count 5 with leftStock 3
     * becomes 3, and the text gets the 3-item suffix; with no stock, count becomes 0 and no suffix
     * is added.
     */
    public String getSelectAttr(boolean withCount) {
        if (skuAttrList == null || skuAttrList.size() == 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder("");
        for (int i = 0; i < skuAttrList.size(); i++) {
            SkuAttr skuAttr = skuAttrList.get(i);
            builder.append("【");
            builder.append(skuAttr.name);
            builder.append("】");
            builder.append(skuAttr.value);
            if (i != skuAttrList.size() - 1) {
                builder.append("、");
            }
        }
        if (withCount) {
            if (leftStock > 0){
                if (count <= leftStock) {
                    builder.append("、" + count + "件");
                } else {
                    count = leftStock;
                    builder.append("、" + count + "件");
                }
            } else {
                count = 0;
            }
        }
        return builder.toString();
    }

    public ArrayList<SkuAttribute> getAttrKeys() {
        return attrKeys;
    }

    public void addCount() {
        addCount(1);
    }

    /**
     * The stock check comes before the purchase-limit check, and either failure leaves count
     * unchanged with a toast. For example, count 2, restriction_amount 3 and an added 2 gives 4 >
     * 3, so count stays 2.
     */
    public void addCount(int count) {
        if (this.count + count > leftStock) {
            ToastUtils.makeToast("库存不足，仅剩" + leftStock + "件");
            return;
        }

        if (this.count + count > restriction_amount && restriction_amount != 0) {
            ToastUtils.makeToast("限购" + restriction_amount + "件");
        } else {
            this.count += count;
        }
    }

    public void reduceCount() {
        reduceCount(1);
    }

    /**
     * Never drops below 1, whatever amount is subtracted.
     */
    public void reduceCount(int count) {
        this.count -= count;
        if (this.count < 1) this.count = 1;
    }

    /**
     * A request above stock is cut to leftStock, which is 0 when nothing is left. A request of 0
     * becomes 1 when stock exists. The stored value is returned so callers can see what was kept.
     */
    public int resetCount(int count) {
        if (count > leftStock) {
            this.count = leftStock;
        } else {
            if (leftStock > 0) {
                if (count == 0) {
                    this.count = 1;
                } else {
                    this.count = count;
                }
            } else {
                this.count = 0;
            }
        }

        return this.count;
    }

    public int getCount() {
        return count;
    }

    /**
     * A preheat counts only when present, with a positive activity price, an end after its start,
     * and an end still later than server time.
     */
    public boolean isActivityPreheat() {
        return activityPreheat != null && activityPreheat.activityPrice > 0 &&
                activityPreheat.endTime > activityPreheat.startTime &&
                activityPreheat.endTime > ServerTimeUtils.getServerTime();
    }

    @Override
    public boolean isCanAddToShop() {
        if (!(this.isEnable() && !this.isExpired())) {
            Toast.makeText(DWDApplication.getInstance(), ResourceUtils.getResString(R.string.off_shelf), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (leftStock == 0) {
            Toast.makeText(DWDApplication.getInstance(), ResourceUtils.getResString(R.string.none_left), Toast.LENGTH_SHORT).show();
            return false;
        }

        if (count > leftStock) {
            Toast.makeText(DWDApplication.getInstance(), ResourceUtils.getResString(R.string.shopcart_left_no_enough, count), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(count);
        dest.writeInt(merchantId);
        dest.writeInt(productId);
        dest.writeString(thumbnail);
        dest.writeTypedList(skuAttrList);
        dest.writeTypedList(skuAttrOptionList);
        dest.writeTypedList(skuBatchList);
        dest.writeStringArray(pics);
        dest.writeTypedList(lableList);
        dest.writeParcelable(commentData, 0);
        dest.writeParcelable(merchant, 0);
        dest.writeByte((byte) (isLike ? 1 : 0));
        dest.writeParcelable(shareInfo, flags);
        dest.writeLong(batch);
        dest.writeInt(restriction_amount);
        dest.writeInt(fpostage_amount);
        dest.writeInt(maxCartSkuCnt);
        dest.writeInt(remainderCartSkuCnt);
        dest.writeParcelable(wechatService, 0);
        dest.writeString(freightInfo);
        dest.writeInt(postCouponPrice == null ? -1 : postCouponPrice.intValue());
    }

    public void setAttrDatas(HashMap<String, SkuItem> attrDatas) {
        this.attrDatas = attrDatas;
    }

    public void setAttrKeys(ArrayList<SkuAttribute> attrKeys) {
        this.attrKeys = attrKeys;
    }

    public void setActivityPreheat(GroupSkuInfoDetail.ActivityPreheat activityPreheat) {
        this.activityPreheat = activityPreheat;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ArrayList<Coupons> getCoupons() {
        return coupons;
    }

    public void setCoupons(ArrayList<Coupons> coupons) {
        this.coupons = coupons;
    }

    public Integer getPostCouponPrice() {
        return postCouponPrice;
    }

    public void setPostCouponPrice(Integer postCouponPrice) {
        this.postCouponPrice = postCouponPrice;
    }

    @Override
    public String getShowLeft() {
        if (!isEnable())
            return "已停售";
        return super.getShowLeft();
    }
}
