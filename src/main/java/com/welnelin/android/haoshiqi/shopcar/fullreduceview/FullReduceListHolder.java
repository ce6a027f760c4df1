/*
 * Binds one FullReduceModel.List item to a row of a full-reduction product list, and lets the user
 * add the item to the cart or open its link. The constructor looks up each child view once and
 * sets the spacing of the tag FlowLayout. Each call to onBindData refills those views, replaces
 * every click listener and clears the old tag views, because the holder is reused across items.
 * Tapping the add button calls addcar, which posts the SKU to the server. The open flag is shared
 * between the constructor and the tag-row tap handler, and it survives rebinds.
 */
package com.welnelin.android.haoshiqi.shopcar.fullreduceview;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welnelin.android.api.ApiResult;
import com.welnelin.android.common.utils.DipUtil;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.MoneyUtils;
import com.welnelin.android.haoshiqi.base.tools.VippriceView;
import com.welnelin.android.haoshiqi.common.ApiManager;
import com.welnelin.android.haoshiqi.common.ApiResultListener;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.common.list.holder.MultiTypeHolder;
import com.welnelin.android.haoshiqi.home.widget.SimpleImageView;
import com.welnelin.android.haoshiqi.model.BooleanResult;
import com.welnelin.android.haoshiqi.model.Tag;
import com.welnelin.android.haoshiqi.shopcar.model.fullreducemodel.FullReduceModel;
import com.welnelin.android.haoshiqi.shopcar.viewmodel.ShopCarViewModel;
import com.welnelin.android.haoshiqi.shopcart.utils.ShopCartUtils;
import com.welnelin.android.haoshiqi.tob.NotifyEvent;
import com.welnelin.android.haoshiqi.utils.TextTagUtils;
import com.welnelin.android.sku.util.Screen;
import com.welnelin.android.sku.widget.FlowLayout;
import com.welnelin.haoshiqi.common.util.ToastUtils;

import java.util.HashMap;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class FullReduceListHolder extends MultiTypeHolder<FullReduceModel.List>{

    public TextView fullreduceSkuTitle;
    public TextView fullreducePrice;
    public TextView fullreduceMarketprice;
    public VippriceView tvMemberprice;
    public SimpleImageView productImage;
    public TextView tvSubTitle;
    public TextView tvDataLable;
    public ImageView btnAddcar;
    public ShopCarViewModel shopCarViewModel;

    public FlowLayout flowLayout;
    public ImageView arrow;
    public SimpleImageView ItemMask;

    public LinearLayout lltag;
    /**
     * Expanded state handed to flowLayout.setOpened; it is true at construction, so tags start
     * expanded.
     */
    public boolean open = true;

    public FullReduceListHolder(View view){
        super(view);
        flowLayout = view.findViewById(R.id.tag_flow_layout);
        arrow = view.findViewById(R.id.arrow);
        lltag = view.findViewById(R.id.ll_tags);
        fullreduceSkuTitle = view.findViewById(R.id.tv_fullreduce_skutitle);
        fullreducePrice = view.findViewById(R.id.tv_fullreduce_price);
        fullreduceMarketprice = view.findViewById(R.id.tv_fullreduce_marketprice);
        tvMemberprice = view.findViewById(R.id.member_price);
        productImage = view.findViewById(R.id.img_fullreduce_sku);
        tvSubTitle = view.findViewById(R.id.tv_sub_title);
        tvDataLable = view.findViewById(R.id.tv_data_lable);
        btnAddcar = view.findViewById(R.id.btn_addcar);
        ItemMask = view.findViewById(R.id.iv_item_mask);
        // Converting from dp keeps the same physical spacing on any screen density: a 15dp minimum
        // height and 5dp between tags and between rows.
        flowLayout.setMinimumHeight(Screen.dp2px(view.getContext(),15) );
        flowLayout.setChildSpacing(Screen.dp2px(view.getContext(), 5));
        flowLayout.setRowSpacing(Screen.dp2px(view.getContext(), 5));
        flowLayout.setOpened(open);
    }

    /**
     * Adds count units of the bound SKU to the cart with a POST; the SKU id comes from itemData,
     * inherited from MultiTypeHolder, and type is always sent as "1". An exception thrown while
     * building or sending the request is caught and only printed, so the user sees no message in
     * that case.
     */
    public void addcar(int count) {
        try {
            HashMap<String, String> data = new HashMap<String, String>();

            data.put("skuId", String.valueOf(itemData.getSkuId()));
            data.put("amount", String.valueOf(count));
            data.put("type", String.valueOf(1));
            ApiManager.post("/user/addskutocartv1", data ,new ApiResultListener<BooleanResult>() {
                @Override
                public void onResult(ApiResult<BooleanResult> result) {
                    if (result.isSuccess()) {
                        // A successful call whose payload res is false shows nothing. Only a true
                        // res shows the toast, re-fetches the cart count and posts
                        // ACTION_REFRESH_SHOPCAR to any EventBus subscriber.
                        if(result.payload.res){
                            ToastUtils.showStringResource(R.string.shopcart_add_suc);
                            ShopCartUtils.getUserShopCartCount(null);
                            EventBus.getDefault().post(new NotifyEvent(NotifyEvent.ACTION_REFRESH_SHOPCAR));
                        }
                    } else {
                        // String.valueOf turns a missing error message into the text "null" rather
                        // than passing null on.
                        ToastUtils.showShort(String.valueOf(result.errorMessage));
                    }
                }
            },BooleanResult.class,getClass().getSimpleName());
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
    }

    @Override
    public void onBindData(FullReduceModel.List data) {
        super.onBindData(data);
        fullreduceSkuTitle.setText(data.getSpanTitle());
        fullreducePrice.setText(MoneyUtils.stringFormat(MoneyUtils.format(data.getPrice())));
        // The market price is scaled by 0.01 and formatted with two decimals in the default
        // locale, so 1999 becomes "¥19.99", and some locales use a comma. The strikethrough span
        // covers the whole string.
        SpannableStringBuilder marketprice = new SpannableStringBuilder(String.format(Locale.getDefault(),"¥%.2f",0.01d*data.getMarketPrice()));
        marketprice.setSpan(new StrikethroughSpan(),0,marketprice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A member price above zero shows the member price view and hides the struck market price.
        // Zero or a negative value does the reverse, so exactly one of the two is visible after
        // each bind.
        if(data.getMemberPrice()>0){
            tvMemberprice.setVisibility(View.VISIBLE);
            fullreduceMarketprice.setVisibility(View.GONE);
            tvMemberprice.setText(MoneyUtils.stringFormat(MoneyUtils.format(data.getMemberPrice())));
            tvMemberprice.setimagesize(DipUtil.dpToPx(itemView.getContext(), 12), DipUtil.dpToPx(itemView.getContext(), 12));
            tvMemberprice.setTextSize(12);
        }else {
            tvMemberprice.setVisibility(View.GONE);
            fullreduceMarketprice.setVisibility(View.VISIBLE);
            fullreduceMarketprice.setText(MoneyUtils.format(marketprice));
        }
        // Glide clears any earlier request on the same ImageView before starting this one, so a
        // reused row does not end up with the previous item's thumbnail.
        Glide.with(productImage).load(data.getThumbnail()).into(productImage);
        tvDataLable.setText(data.getExpiredDateTextOne());
        // An empty or null subtitle hides the view, so the previous item's text is not left
        // showing.
        if(!TextUtils.isEmpty(data.getSubTitle())){
            tvSubTitle.setText(data.getSubTitle());
            tvSubTitle.setVisibility(View.VISIBLE);
        }else{
            tvSubTitle.setVisibility(View.GONE);
        }

        btnAddcar.setImageResource(data.isCanBought() ? R.drawable.addcar_fullreduce : R.drawable.addcar_fullreduce_gray);
        // Setting the listeners on every bind replaces the previous ones, so each click acts on
        // the item bound now.
        btnAddcar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addcar(1);
            }
        });
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JumpService.jump(data.getLink());
            }
        });
        // The arrow starts hidden on each bind. It is shown again only when onNexRow fires and
        // hasMoreRows returns true.
        arrow.setVisibility(View.GONE);
        if (flowLayout != null) {
            // Clearing first stops tags from an earlier item from piling up in a reused row.
            flowLayout.removeAllViews();
            flowLayout.setOnFlowEventListener(new FlowLayout.OnFlowEventListener() {
                @Override
                public void onNexRow() {
                    super.onNexRow();
                    // Posting defers the hasMoreRows check to a later message on the UI thread,
                    // instead of changing visibility inside the FlowLayout callback.
                    arrow.post(new Runnable() {
                        @Override
                        public void run() {
                            arrow.setVisibility(flowLayout.hasMoreRows()?View.VISIBLE:View.GONE);
                        }
                    });

                }
            });
            int tagsize = data.getTags().size();
            for(int i =0 ;i<tagsize;i++){
                Tag tag = data.getTags().get(i);
                if(tag != null){
                    View tv = TextTagUtils.getTagTextView(itemView.getContext(), tag.text, tag.getColor(), tag.icon);
                    flowLayout.addView(tv);
                }
            }

            // A tap anywhere on the tag row switches between expanded and collapsed tags and swaps
            // the arrow icon to match.
            lltag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The value is flipped before it is passed to the layout, so the first tap
                    // passes false and shows arrow_down.
                    if(open){
                        arrow.setImageResource(R.drawable.arrow_down);
                        open = false;
                    }else{
                        arrow.setImageResource(R.drawable.arrow_up);
                        open = true;
                    }
                    flowLayout.setOpened(open);
                }
            });
        }
    }
}
