/*
 * Shows one product of a flash-sale block, and on tap opens the module link and reports
 * banner_click. The view holds a thumbnail, a price label from the module and the price with its
 * cents drawn smaller. setSkillProductData binds the views and the click handler. setProperties
 * stores the home id, section, module name, module id, index and type, which the handler reads at
 * tap time, so those values must be set before the user taps.
 */
package com.welnelin.android.haoshiqi.home.widget;

import android.content.Context;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.welnelin.android.arch.tracker.TrackEvent;
import com.welnelin.android.arch.tracker.Tracker;
import com.welnelin.android.common.utils.DipUtil;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.MoneyUtils;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.common.RouteMapped;
import com.welnelin.android.haoshiqi.home.model.BaseModel;
import com.welnelin.android.haoshiqi.home.model.ProductItem;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class ItemSeckillLayout extends ConstraintLayout {
    public SimpleImageView simpleImage;
    public TextView priceLable;
    public TextView tvPrice;
    public int mHomeId;
    public int mSection;
    public String mComment;
    public String mModuleId;
    public int mIndex;
    public String mType;

    public ItemSeckillLayout(Context context) {
        super(context);
        initView(context);
    }

    public ItemSeckillLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public ItemSeckillLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initView(Context context) {
        inflate(context, R.layout.item_seckill_compon_view, this);

        simpleImage = findViewById(R.id.simple_image);
        priceLable = findViewById(R.id.price_lable);
        tvPrice = findViewById(R.id.tv_price);
    }


    public void setSkillProductData(final ProductItem productItem, final BaseModel<ProductItem> model, final String type) {
        simpleImage.setImageURI(productItem.getThumbnail());

        priceLable.setText(model.getPriceLable());

        // Price arrives in cents: 1299 formats as "¥12.99", whose last three characters ".99" get
        // 10dp and whose first three "¥12" get 14dp.
        String textPrice = String.format("¥%.2f", productItem.getPrice() * 0.01);
        SpannableStringBuilder ssb = new SpannableStringBuilder(textPrice);
        // smaller text for the ".xx" cents part, larger for the rest
        int textPriceSize = DipUtil.dip2px(getContext(), 10);
        // length() - 3 depends on the text always ending in a separator and two digits, which %.2f
        // provides.
        ssb.setSpan(new AbsoluteSizeSpan(textPriceSize), ssb.length() - 3, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textPriceSize = DipUtil.dip2px(getContext(), 14);
        ssb.setSpan(new AbsoluteSizeSpan(textPriceSize), 0, ssb.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvPrice.setText(MoneyUtils.format(ssb));

        simpleImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The jump uses the module's link, while banner_link below records the product's
                // own link.
                if (!TextUtils.isEmpty(model.getLink())) {
                    Uri.Builder builder = Uri.parse(model.getLink()).buildUpon();
                    // mComment is read at tap time, so it reflects the latest setProperties call.
                    builder.appendQueryParameter("module_name_class1", mComment);
                    builder.appendQueryParameter("page_source", "首页");
                    JumpService.jump(builder.build().toString());
                }
                Map<String, Object> map = new HashMap<>();
                map.put("module_id", mModuleId);
                map.put("home_id", mHomeId);
                map.put("module_name", mComment);
                // Here the stored mType comes first and the argument second, the reverse order of
                // ItemSeckillImageLayout.
                map.put("banner_name", mType + "/" + type);
                map.put("section", mSection);
                map.put("page_name", "首页");
                map.put("page_link", RouteMapped.format("/index"));
                map.put("index", mIndex);
                map.put("banner_link", productItem.getLink());

                map.put("module_name_class1", TextUtils.isEmpty(mComment) ? "" : mComment);
                map.put("module_name_class2", "");

                // Logs the full event map at debug level before sending it.
                Timber.d("三列铺品运营位点击上报==%s", map);

                TrackEvent.Builder builder = TrackEvent.track();
                builder.value(map);
                Tracker.trackAction("banner_click", builder.build());
            }
        });
    }
    public void setProperties(int mHomeId, int mSection, String mComment, String mModuleId, int mIndex,String mType) {
        this.mHomeId = mHomeId;
        this.mSection = mSection;
        this.mComment = mComment;
        this.mModuleId = mModuleId;
        this.mIndex = mIndex;
        this.mType = mType;
    }
}
