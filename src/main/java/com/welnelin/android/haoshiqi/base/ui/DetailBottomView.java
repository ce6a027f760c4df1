/*
 * Renders and drives the bottom action bar of a product detail screen: shop, service and cart
 * badges, two price or action panels, buy and add-to-cart buttons, and an alternate full-width bar
 * for flash-sale countdowns and reminders. The constructors inflate the layout once and wire each
 * tappable part to an optional listener. setData then reads a SkuDetailModel and picks one of
 * these layouts: plain buy, group-buy prices, pre-heat reminder or countdown. setPreHeat and its
 * click handlers read the model stored by setData, so setData must run first. While attached, the
 * view listens on the default EventBus and refreshes the cart dot when the cart count changes.
 */
package com.welnelin.android.haoshiqi.base.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.welnelin.android.common.utils.DipUtil;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.MoneyUtils;
import com.welnelin.android.haoshiqi.base.tools.ResourceUtils;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.base.tools.servertime.ServerTimeUtils;
import com.welnelin.android.haoshiqi.product.model.ActivityPreheatData;
import com.welnelin.android.haoshiqi.product.model.SkuDetailModel;
import com.welnelin.android.haoshiqi.product.model.pinActivityData;
import com.welnelin.android.haoshiqi.shopcart.utils.ShopCartUtils;
import com.welnelin.android.haoshiqi.tob.NotifyEvent;
import com.welnelin.android.haoshiqi.user.widget.BadgeView;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DetailBottomView extends LinearLayout {
    public BadgeView first;
    public BadgeView second;
    public BadgeView groupbuyshopcar;
    public LinearLayout third;
    public LinearLayout forth;
    public LinearLayout ll_seckill;
    /**
     * Every listener field starts null, and each click handler checks for null first, so a tap
     * made before a setter is called does nothing.
     */
    public OnFirstClickListener firstClickListener;
    public OnForthClickListener forthClickListener;
    public OnSeckillClickListener seckillClickListener;
    public OnSecondClickListener secondClickListener;
    public OnThirdClickListener thirdClickListener;
    public OngroupbuyshopcarClickListener ongroupbuyshopcarClickListener;
    public OnSeckillPreHeatListener seckillPreHeatListener;
    public TextView bottom_seckill;
    public ConstraintLayout ll_groupby;
    public TextView multiplePiecesDiscountDesc;
    public TextView thirdTop;
    public TextView forthTop;
    public TextView forthBottom;
    public TextView thirdBottom;

    public TextView btnFastbuy, btnAddShopcart; //直接购买，加入购物车
    /**
     * Stored by setData and read later by setPreHeat and its click handlers; it stays null until
     * setData receives a non-null model.
     */
    public SkuDetailModel skuInfoDetail;

    public DetailBottomView(Context context) {
        super(context);
        initView(context);
    }


    public DetailBottomView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);

    }

    /**
     * Pushed to the service badge only inside setData and only when above zero, so a count stored
     * after setData shows up on the next setData call.
     */
    public int mMsgCount;

    private void initView(Context context) {
        // With attachToRoot true the returned view is this layout itself, so the findViewById
        // lookups below search the inflated children.
        View view = LayoutInflater.from(context).inflate(R.layout.view_detail_bottom, this, true);
        setBackgroundColor(Color.rgb(255, 255, 255));
        first = view.findViewById(R.id.first);
        second = view.findViewById(R.id.second);
        groupbuyshopcar = view.findViewById(R.id.groupbuy_view_shopcart);
        third = view.findViewById(R.id.third);
        forth = view.findViewById(R.id.forth);
        ll_seckill = view.findViewById(R.id.ll_seckill);
        bottom_seckill = view.findViewById(R.id.bottom_seckill);
        first.setImg(R.drawable.icon_merchant, 18);
        second.setImg(R.drawable.productdetail_service, 18);
        groupbuyshopcar.setImg(R.drawable.productdetail_shopcar, 18);
        ll_groupby = view.findViewById(R.id.ll_group);
        multiplePiecesDiscountDesc = view.findViewById(R.id.multiple_pieces_discount_desc);
        thirdTop = view.findViewById(R.id.third_top);
        forthTop = view.findViewById(R.id.forth_top);
        forthBottom = view.findViewById(R.id.forth_bottom);
        thirdBottom = view.findViewById(R.id.third_bottom);
        btnFastbuy = view.findViewById(R.id.btn_fastbuy);
        btnAddShopcart = view.findViewById(R.id.view_add_to_shopcart);

        first.setTextSize(10);
        // This handler and the ones below only forward the tap, so a listener set at any later
        // time takes effect at once.
        first.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (firstClickListener != null) {
                    firstClickListener.onFirstClick(view);
                }
            }
        });

        second.setTextSize(10);
        second.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (secondClickListener != null) {
                    secondClickListener.onSecondClick(view);
                }
            }
        });

        groupbuyshopcar.setTextSize(10);
        groupbuyshopcar.setImg(R.drawable.productdetail_shopcar, 20);
        groupbuyshopcar.setTextColor(Color.argb(255, 102, 102, 102));
        // The dot shows whenever the formatted cart count is any string other than "0";
        // onNotifyEvent repeats this check so the dot follows later cart changes.
        if (!"0".equals(ShopCartUtils.getFormatShopCartCount())) {
            groupbuyshopcar.showDotView();
        } else {
            groupbuyshopcar.hideDotView();
        }
        groupbuyshopcar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ongroupbuyshopcarClickListener != null) {
                    ongroupbuyshopcarClickListener.ongroupbuyshopcar(view);
                }
            }
        });


        third.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (thirdClickListener != null) {
                    thirdClickListener.onThirdClick(v);
                }
            }
        });

        forth.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (forthClickListener != null) {
                    forthClickListener.onForthClick(view);
                }
            }
        });
    }

    /**
     * 预热
     */
    private void setPreHeat() {
        // With no stock left, the full-width flash-sale bar replaces the group-buy bar and becomes
        // a reminder toggle; with stock, the group-buy bar stays and btnFastbuy turns into the
        // reminder button. The first label shows the cancel text when the user is already
        // subscribed and the remind text otherwise.
        if (skuInfoDetail.getLeftStock() <= 0) {
            ll_seckill.setVisibility(VISIBLE);
            ll_groupby.setVisibility(GONE);
            ll_seckill.setBackgroundColor(getResources().getColor(R.color.color_11a161));
            bottom_seckill.setText(skuInfoDetail.getActivityPreheat().isSubscribe() ?
                    "取消提醒" : "提醒我");
            ll_seckill.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs before the label is rewritten, so the label is read from
                    // the subscribe state that the listener leaves behind.
                    if (seckillPreHeatListener != null) {
                        seckillPreHeatListener.onSeckillPreHeatClick(v);
                    }
                    bottom_seckill.setText(skuInfoDetail.getActivityPreheat().isSubscribe() ?
                            "取消提醒" : "提醒我");
                    if (!skuInfoDetail.getActivityPreheat().isSubscribe()) {
                        bottom_seckill.setText(getResources().getString(R.string.cancel_subscribe));
                    } else {
                        bottom_seckill.setText("提醒我");
                    }
                }
            });
        } else {  //显示拼团
            ll_groupby.setVisibility(VISIBLE);
            ll_seckill.setVisibility(GONE);
            // In the in-stock pre-heat case, both the fourth panel and the buy button get the
            // green rounded background.
            forth.setBackground(getResources().getDrawable(R.drawable.shape_radius20_color11a161));
            btnFastbuy.setBackground(getResources().getDrawable(R.drawable.shape_radius20_color11a161));
            btnFastbuy.setText(skuInfoDetail.getActivityPreheat().isSubscribe() ?
                    "取消提醒" : "提醒我");
            btnFastbuy.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (seckillPreHeatListener != null) {
                        seckillPreHeatListener.onSeckillPreHeatClick(v);
                    }
                    btnFastbuy.setText(skuInfoDetail.getActivityPreheat().isSubscribe() ?
                            "取消提醒" : "提醒我");
                    if (!skuInfoDetail.getActivityPreheat().isSubscribe()) {
                        btnFastbuy.setText(getResources().getString(R.string.cancel_subscribe));
                    } else {
                        btnFastbuy.setText("提醒我");
                    }

                }
            });
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // EventBus rejects a second registration of the same subscriber, and a view can be
        // attached more than once, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering on detach stops the bus from keeping a reference to the view and from
        // delivering events to it while it is off screen.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
    /**
     * MAIN thread mode delivers the event on the UI thread, so the handler can change the badge
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event){
        // Only NOTIFY_SHOPCAR_COUNT is handled; every other event is ignored.
        if(event.getEventType() == NotifyEvent.NOTIFY_SHOPCAR_COUNT){
            if (!"0".equals(ShopCartUtils.getFormatShopCartCount())) {
                groupbuyshopcar.showDotView();
            } else {
                groupbuyshopcar.hideDotView();
            }
        }

    }

    /**
     * 根据返回数据初始化Detail底部
     *
     * @param skuInfoDetail model
     */
    public void setData(SkuDetailModel skuInfoDetail, long serverTime) {
        // A null model returns at once and leaves the bar exactly as the previous call left it.
        if (skuInfoDetail == null) {
            return;
        }
        this.skuInfoDetail = skuInfoDetail;
        ActivityPreheatData activityPreheat = this.skuInfoDetail.getActivityPreheat();

        pinActivityData pinActivity = this.skuInfoDetail.getPinActivity();

        if (mMsgCount > 0) {
            second.setMsg(mMsgCount);
            setmsgCount(mMsgCount);
        }
        skuInfoDetail.getActivityPreheat();
        // When bizId equals skuId, the bar shows the plain layout: the price labels are hidden,
        // and the add-to-cart and red buy buttons are shown. If neither this branch nor the
        // group-buy branch matches, these views keep the state the layout or an earlier call gave
        // them.
        if (skuInfoDetail.getBizId() == (skuInfoDetail.getSkuId())) {
            thirdTop.setVisibility(View.GONE);
            forthTop.setVisibility(GONE);
            thirdBottom.setVisibility(GONE);
            forthBottom.setVisibility(View.GONE);

            btnAddShopcart.setVisibility(VISIBLE);
            btnFastbuy.setVisibility(VISIBLE);
            btnFastbuy.setBackground(getResources().getDrawable(R.drawable.shape_radius20_colorf21833));
        } else if (skuInfoDetail.getPinActivity() != null && skuInfoDetail.getPinActivity().getId() > 0) {

            // A pin activity with a positive id switches to the group-buy layout: the price labels
            // are shown and both plain buttons are hidden.
            thirdTop.setVisibility(View.VISIBLE);
            forthTop.setVisibility(VISIBLE);
            thirdBottom.setVisibility(VISIBLE);
            forthBottom.setVisibility(View.VISIBLE);

            btnAddShopcart.setVisibility(GONE);
            btnFastbuy.setVisibility(GONE);
            // A member with a positive member price sees that price on both panels. Otherwise the
            // third panel shows the single-buy price and the fourth shows the regular price, and
            // each is set only when the formatted value is not null.
            if (skuInfoDetail.getMemberPrice() > 0 && skuInfoDetail.getIsMember() == 1) {
                thirdTop.setText(MoneyUtils.stringFormat(MoneyUtils.format(skuInfoDetail.getMemberPrice())));
                forthTop.setText(MoneyUtils.stringFormat(MoneyUtils.format(skuInfoDetail.getMemberPrice())));
            } else {
                if (MoneyUtils.format(pinActivity.getSinglePrice()) != null) {
                    thirdTop.setText(MoneyUtils.stringFormat(MoneyUtils.format(pinActivity.getSinglePrice())));
                }
                if (MoneyUtils.format(skuInfoDetail.getPrice()) != null) {
                    forthTop.setText(MoneyUtils.stringFormat(MoneyUtils.format(skuInfoDetail.getPrice())));
                }
            }
            // The group size is substituted into the group_buy_count resource; for example, a
            // countLimit of 3 fills the format placeholder with 3.
            String groupCountText = String.format(getResources().getString(R.string.group_buy_count), pinActivity.getCountLimit());
            if (groupCountText != null) {
                forthBottom.setText(groupCountText);
                //拼团人数
                int requiredNum = pinActivity.getCountLimit();
                pinActivity.setCountLimit(requiredNum);
            }
        }
        //活动尚未开始
        if (skuInfoDetail.getActivityPreheat() != null && activityPreheat.getStartTime() > ServerTimeUtils.getServerTime()) {
            //秒杀活动为预热中
            if (skuInfoDetail.getActivityPreheat().getActivityType() == 2) {
                // Activity type 2 is the flash sale (see setMultiplePiecesDiscountDesc), and it
                // gets the reminder handling whether or not stock is left.
                setPreHeat();
            } else if (skuInfoDetail.getLeftStock() <= 0) {
                // Other activity types show the price-and-start-time countdown bar only when the
                // item is out of stock; with stock left, the bars stay as set above.
                setMultiplePiecesDiscountDesc(activityPreheat.getActivityType(), activityPreheat.getActivityPrice(), activityPreheat.getStartTime());
            }

        } else {
            //恢复普通底部栏，隐藏多件打折描述
            setMultiplePieces();
            // With no upcoming activity, the bar reverts to the group-buy layout and the discount
            // text is hidden.
            multiplePiecesDiscountDesc.setVisibility(GONE);
        }
    }

    /**
     * 隐藏秒杀栏，显示拼团栏
     */
    public void setMultiplePieces() {
        // Toggles only the two bars; it changes no text, price or button state.
        ll_seckill.setVisibility(GONE);
        ll_groupby.setVisibility(VISIBLE);
    }


    /**
     * 设置多件打折描述
     *
     * @param activityType 活动类型，2为秒杀
     * @param safePrice    活动价（分）
     * @param timeStamp    开抢时间（秒）
     */
    public void setMultiplePiecesDiscountDesc(int activityType, long safePrice, long timeStamp) {
        StringBuilder time = new StringBuilder();
        // The price arrives in fen and is divided by 100f before formatting; for example, 1990
        // becomes 19.9 before MoneyUtils.format.
        time.append(ResourceUtils.getResString(activityType == 2 ? R.string.seckill_price : R.string.activity_price)).append(MoneyUtils.format(safePrice / 100f));
        // priceEnd marks where the label and price end, before the newline, so the larger span
        // below covers exactly the first line.
        int priceEnd = time.length();

        time.append("\n");
        // Formats in the device's default time zone with Chinese locale; the timestamp is in
        // seconds, so it is multiplied by 1000 to get the milliseconds SimpleDateFormat expects.
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日HH:mm开抢", Locale.CHINA);
        time.append(sdf.format(timeStamp * 1000l));
        SpannableStringBuilder priceBuilder = new SpannableStringBuilder(time.toString());


        // The first line (label and price) is drawn at 16dp, converted to pixels because
        // AbsoluteSizeSpan takes pixels here.
        priceBuilder.setSpan(new AbsoluteSizeSpan(DipUtil.dpToPx(getContext(), 16)),
                0, priceEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // The rest, the newline and the start time, is drawn at 14dp.
        priceBuilder.setSpan(new AbsoluteSizeSpan(DipUtil.dpToPx(getContext(), 14)),
                priceEnd, time.toString().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        ll_seckill.setVisibility(VISIBLE);
        ll_groupby.setVisibility(GONE);
        bottom_seckill.setText(priceBuilder);
        // Before the sale starts, a tap on the bar only shows a wait-for-start toast.
        ll_seckill.setOnClickListener(view -> ToastUtils.makeToast("请耐心等待开抢哦！"));
        multiplePiecesDiscountDesc.setOnClickListener(view -> {

        });
    }

    /**
     * Each callback interface below receives the tapped view. The matching setter stores a single
     * listener and replaces any earlier one.
     */
    public interface OnFirstClickListener {
        void onFirstClick(View view);
    }

    public interface OnSecondClickListener {
        void onSecondClick(View view);
    }

    public interface OngroupbuyshopcarClickListener {
        void ongroupbuyshopcar(View view);
    }

    public interface OnThirdClickListener {
        void onThirdClick(View view);
    }

    public interface OnForthClickListener {
        void onForthClick(View view);
    }

    public interface OnSeckillClickListener {
        void onSeckillClick(View view);
    }

    public interface OnSeckillPreHeatListener {
        void onSeckillPreHeatClick(View view);
    }


    public void setOnFirstClickListener(OnFirstClickListener listener) {
        this.firstClickListener = listener;
    }

    public void setOnSecondClickListener(OnSecondClickListener listener) {
        this.secondClickListener = listener;
    }

    public void setOngroupbuyshopcarClickListener(OngroupbuyshopcarClickListener listener) {
        this.ongroupbuyshopcarClickListener = listener;
    }

    public void setOnThirdClickListener(OnThirdClickListener listener) {
        this.thirdClickListener = listener;
    }

    public void setOnForthClickListener(OnForthClickListener listener) {
        this.forthClickListener = listener;
    }

    public void setOnSeckillClickListener(OnSeckillClickListener listener) {
        this.seckillClickListener = listener;
    }

    /**
     * Used by both reminder click paths in setPreHeat: the flash-sale bar and the repurposed buy
     * button.
     */
    public void setSeckillPreHeatLIstener(OnSeckillPreHeatListener listener) {
        this.seckillPreHeatListener = listener;
    }

    /**
     * Only stores the count; the badge is updated on the next setData.
     */
    public void setmsgCount(int msgCount) {
        this.mMsgCount = msgCount;
    }
}
