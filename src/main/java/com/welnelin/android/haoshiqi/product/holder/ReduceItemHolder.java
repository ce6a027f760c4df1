/*
 * Shows one group-buy good as a rounded thumbnail, a title and a price. On tap it opens the good's
 * link with module_name_class1 appended and logs a product_click event. setPostion stores the
 * position and module names that onClick reads, so it should run after each bind and before the
 * user can tap.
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
import com.welnelin.android.haoshiqi.model.GroupBuyGoodsModel;
import com.welnelin.android.haoshiqi.utils.UrlUtils;
import com.welnelin.android.haoshiqi.widget.SmartImageView;

import java.util.HashMap;
import java.util.Locale;

public class ReduceItemHolder extends MultiTypeHolder<GroupBuyGoodsModel> implements View.OnClickListener {
    public SmartImageView ivThumbnail;
    public TextView tvTitle;
    public TextView tvPrice;
    public SimpleImageView ivItemMask;
    public String mModuleName;
    public String mModuleNameClass1 = "";
    public String mModuleNameClass2 = "";
    public int mPosition;
    public ReduceItemHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
        ivThumbnail = itemView.findViewById(R.id.iv_thumbnail);
        tvTitle = itemView.findViewById(R.id.tv_title);
        tvPrice = itemView.findViewById(R.id.tv_price);
        ivItemMask = itemView.findViewById(R.id.iv_item_mask);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The module class name is added as a query parameter only for navigation. The Scheme
        // below parses the original link, so biz_id and biz_type come from its id and type values.
        JumpService.jump(new UrlUtils().addPramas(itemData.getLink(),"module_name_class1",mModuleNameClass1).toString());

        Scheme scheme = Scheme.from(Uri.parse(itemData.getLink()));
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("module_name", mModuleName);
        properties.put("module_id", "display_window_list");
        properties.put("page_name", "商详");
        properties.put("page_link", "");
        properties.put("index", mPosition);
        properties.put("sku_id", itemData.getSkuId());
        properties.put("biz_id", scheme.getInt("id"));
        properties.put("biz_type", scheme.getInt("type"));
        properties.put("market_price", itemData.getMarketPrice());
        // The price reported here is the couple price, the same value shown in tvPrice.
        properties.put("price", itemData.getCouplePrice());
        properties.put("member_price", itemData.getMemberPrice());
        // merchant_id is always sent as 0 for these items.
        properties.put("merchant_id", 0);
        // Null or empty module names are sent as empty strings, so both keys are always present.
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
    public void onBindData(GroupBuyGoodsModel itemData) {
        super.onBindData(itemData);
        ImageUtils.getInstance().displayRoundImage(itemData.getSkuPic(),
                ivThumbnail, DipUtil.dip2px(itemView.getContext(), 5));
        tvTitle.setText(itemData.getCoupleTitle());
        // getCouplePrice is in cents: 2590 * 0.01 gives 25.90, shown as ¥25.90 with the device's
        // default locale.
        String price = String.format(Locale.getDefault(), "¥%.2f",
                itemData.getCouplePrice() * 0.01);
        SpannableStringBuilder text = new SpannableStringBuilder(price);
        tvPrice.setText(MoneyUtils.format(text));


    }
}
