/*
 * Binds one SKU row of a multi-item discount list: name, quantity, thumbnail, the discount amount
 * and a line of discount texts. Two onBindData overloads do the same work, one for a cart item and
 * one for an order-init item. They differ only in the source fields and in wrapping the price text
 * with MoneyUtils.stringFormat. The discount line joins every shop discount's text with "， ", then
 * colors each entry red or dark grey by its status flag.
 */
package com.welnelin.android.haoshiqi.product.holder;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.ImageUtils;
import com.welnelin.android.haoshiqi.base.tools.MoneyUtils;
import com.welnelin.android.haoshiqi.common.list.holder.MultiTypeHolder;
import com.welnelin.android.haoshiqi.model.SkuShopCart;
import com.welnelin.android.haoshiqi.shopcar.buy.model.BuyOrderInitInfo;

public class MultiplediscountHolder extends MultiTypeHolder<String> implements View.OnClickListener {

    public TextView skuname;
    public TextView   count;
    public ImageView  skupic;
    public TextView discount,tvprice;
    public SkuShopCart mshopcardata;
    /**
     * Length of the "， " separator; used both to trim the joined text and to step the span
     * offsets.
     */
    public int SPACE=2;

    public MultiplediscountHolder(View itemview){
        super(itemview);
        skuname = itemview.findViewById(R.id.tv_sku_name);
        skupic  = itemview.findViewById(R.id.img_sku_pic);
        count   = itemview.findViewById(R.id.tv_count);
        discount= itemview.findViewById(R.id.tv_sku_discount);
        tvprice =itemview.findViewById(R.id.tv_price);
    }

    @Override
    public void onClick(View view) {

    }
    public BuyOrderInitInfo.SkuItem mskuItemdata;

    public  void  onBindData(SkuShopCart data){
        mshopcardata = data;
        skuname.setText(mshopcardata.skuName);
        count.setText(String.valueOf(mshopcardata.orderAmount));
        ImageUtils.getInstance().displayImage(skupic,mshopcardata.thumbnail,R.drawable.ic_product_default);
        int dp = mshopcardata.discountActivities.discountPrice;
        // A zero discount price shows the no-discount string instead of "- " plus the formatted
        // amount.
        if (dp == 0) {
             tvprice.setText(R.string.tv_nodiscount);
        } else {
             tvprice.setText(String.format("- %s", MoneyUtils.format(dp)));
        }

        // 拼接优惠文案，已生效的标红，其余标黑
        StringBuffer full_reduction_text = new StringBuffer();
        for(SkuShopCart.DiscountActivity.ShopDiscount sd : data.discountActivities.shopDiscount){
            full_reduction_text.append(sd.text).append("， ");
        }
        // Every item adds at least the two separator characters, so this trims the trailing
        // separator whenever the list has entries. An empty list leaves the text empty, and the
        // next loop never runs.
        if (full_reduction_text.length() > 1){
            full_reduction_text.setLength(full_reduction_text.length()-SPACE);
        }
        SpannableStringBuilder style = new SpannableStringBuilder(full_reduction_text.toString());
        // start tracks the end of the current item plus its separator, so start - SPACE is the
        // item's end. Example: "A1" active and "B22" inactive give "A1， B22"; the first pass sets
        // start to 4 and colors 0..2 red, and the second sets start to 9 and colors 4..7 grey.
        int start = 0;
        for(SkuShopCart.DiscountActivity.ShopDiscount sd : data.discountActivities.shopDiscount){
            if (sd.status){
                //红色
                start = start +sd.text.length()+SPACE;//并加上2  "， "
                // The red span always begins at 0, so it also covers every earlier item and
                // separator, not just this one.
                style.setSpan(new ForegroundColorSpan(itemView.getResources().getColor(R.color.important_red)),0,start-SPACE,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }else{
                //黑色
                start = start +sd.text.length()+SPACE;
                // The trimmed text is one character or shorter only for a single item of at most
                // one character, and then the grey span runs from 0 to that item's end.
                if (full_reduction_text.length()>1){
                    style.setSpan(new ForegroundColorSpan(itemView.getResources().getColor(R.color.black_3f3f3f)),start-sd.text.length()-SPACE,start-SPACE,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }else{
                    style.setSpan(new ForegroundColorSpan(itemView.getResources().getColor(R.color.black_3f3f3f)),0,start-SPACE,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

            }
        }
        discount.setText(style);
    }
    public void onBindData(BuyOrderInitInfo.SkuItem data){
        mskuItemdata = data;
        skuname.setText(mskuItemdata.name);
        count.setText(String.valueOf(mskuItemdata.amount));
        ImageUtils.getInstance().displayImage(skupic,mskuItemdata.thumbnail,R.drawable.ic_product_default);

        // Repeats the cart overload's price and discount-line logic on the order-init item, so
        // changes to one need the same change in the other.
        int  dp=  mskuItemdata.discountActivities.discountPrice;

        if (dp== 0){
            tvprice.setText(R.string.tv_nodiscount);
        }else {
            tvprice.setText(MoneyUtils.stringFormat(String.format("- %s",MoneyUtils.format(dp))));
        }

        // 拼接优惠文案，已生效的标红，其余标黑
        StringBuffer full_reduction_text = new StringBuffer();
        for(SkuShopCart.DiscountActivity.ShopDiscount sd : data.discountActivities.shopDiscount){
            full_reduction_text.append(sd.text).append("， ");
        }
        if (full_reduction_text.length() > 1){
            full_reduction_text.setLength(full_reduction_text.length()-SPACE);
        }
        SpannableStringBuilder style = new SpannableStringBuilder(full_reduction_text.toString());
        int start = 0;
        for(SkuShopCart.DiscountActivity.ShopDiscount sd : data.discountActivities.shopDiscount){
            if (sd.status){
                //红色
                start = start +sd.text.length()+SPACE;//并加上2  "， "
                style.setSpan(new ForegroundColorSpan(itemView.getResources().getColor(R.color.important_red)),0,start-SPACE,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }else{
                //黑色
                start = start +sd.text.length()+SPACE;
                if (full_reduction_text.length()>1){
                    style.setSpan(new ForegroundColorSpan(itemView.getResources().getColor(R.color.black_3f3f3f)),start-sd.text.length()-SPACE,start-SPACE,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }else{
                    style.setSpan(new ForegroundColorSpan(itemView.getResources().getColor(R.color.black_3f3f3f)),0,start-SPACE,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

            }
        }
        discount.setText(style);
    }
}
