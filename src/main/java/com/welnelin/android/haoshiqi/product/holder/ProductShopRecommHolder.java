/*
 * Shows one shop-window product as a rounded thumbnail, a price and an optional invalid-item mask.
 * On tap it follows the item's link and logs a product_click event. setPostion supplies the list
 * position and module names that the event reports, so it should run for each bound position
 * before the user can tap.
 */
package com.welnelin.android.haoshiqi.product.holder;

import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.welnelin.android.arch.platform.router.Scheme;
import com.welnelin.android.arch.tracker.TrackEvent;
import com.welnelin.android.arch.tracker.Tracker;
import com.welnelin.android.common.utils.DipUtil;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.ImageUtils;
import com.welnelin.android.haoshiqi.base.tools.MoneyUtils;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.home.view.common.MultiTypeHolder;
import com.welnelin.android.haoshiqi.home.widget.SimpleImageView;
import com.welnelin.android.haoshiqi.product.model.WindowList;
import com.welnelin.android.haoshiqi.widget.SmartImageView;

import java.util.HashMap;
import java.util.Locale;

public class ProductShopRecommHolder extends MultiTypeHolder<WindowList> implements View.OnClickListener {
    public SmartImageView ivThumbnail;
    public TextView tvPrice;
    public SimpleImageView ivItemMask;
    public int mPosition;
    public String mModuleName;
    public String mModuleNameClass1 = "";
    public String mModuleNameClass2 = "";

    public ProductShopRecommHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
        ivThumbnail = itemView.findViewById(R.id.iv_thumbnail);
        tvPrice = itemView.findViewById(R.id.tv_price);
        ivItemMask = itemView.findViewById(R.id.iv_item_mask);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Navigation happens first. The same link is then parsed as a Scheme so that its id and
        // type values can be reported as biz_id and biz_type.
        JumpService.jump(itemData.link);

        Scheme scheme = Scheme.from(Uri.parse(itemData.link));
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("module_name", mModuleName);
        properties.put("module_id", "display_window_list");
        properties.put("page_name", "商详");
        properties.put("page_link", "");
        properties.put("index", mPosition);
        properties.put("sku_id", itemData.skuId);
        properties.put("biz_id", scheme.getInt("id"));
        properties.put("biz_type", scheme.getInt("type"));
        properties.put("market_price", itemData.marketPrice);
        properties.put("price", itemData.price);
        properties.put("member_price", itemData.memberPrice);
        properties.put("merchant_id", itemData.merchantId);
        // Null or empty module names are sent as empty strings, so the event always carries both
        // keys.
        properties.put("module_name_class1",TextUtils.isEmpty(mModuleNameClass1)? "" : mModuleNameClass1);
        properties.put("module_name_class2",TextUtils.isEmpty(mModuleNameClass2)? "" : mModuleNameClass2);
        TrackEvent.Builder builder = TrackEvent.track();
        builder.value(properties);
        Tracker.trackAction("product_click", builder.build());
    }

    public void setPostion(int position, String moduleNameClass1,
                                 String moduleNameClass2, String moduleName) {
        this.mPosition = position;
        this.mModuleNameClass1 = moduleNameClass1;
        this.mModuleNameClass2 = moduleNameClass2;
        this.mModuleName = moduleName;
    }

    @Override
    public void onBindData(WindowList itemData) {
        super.onBindData(itemData);
        ImageUtils.getInstance().displayRoundImage(itemData.thumbnail, ivThumbnail, DipUtil.dip2px(ivThumbnail.getContext(), 5));
        // price is in cents: 1990 becomes 19.90 and is shown as ¥19.90, formatted with the
        // device's default locale.
        SpannableStringBuilder text = new SpannableStringBuilder(String.format(Locale.getDefault(), "¥%.2f", itemData.price * 0.01f ));
        tvPrice.setText(MoneyUtils.format(text));
        // The mask is hidden when there is no invalid image, so a recycled holder does not keep
        // the previous item's mask.
        if (!TextUtils.isEmpty(itemData.invalidImg)) {
            ivItemMask.setVisibility(View.VISIBLE);
            ivItemMask.setImageURI(itemData.invalidImg);
        } else {
            ivItemMask.setVisibility(View.GONE);
        }
    }
}
