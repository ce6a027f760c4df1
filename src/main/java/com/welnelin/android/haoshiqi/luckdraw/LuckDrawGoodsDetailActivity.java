/*
 * Shows a lucky-draw group-buy product page and drives its bottom action bar from the draw's
 * status. On start it reads the draw id from the launching intent and requests the draw detail. On
 * success it stores the detail in skuInfoDetail and renders pictures, prices, rules, labels and
 * comments, loads the HTML description in a second request, and starts a one-second countdown. The
 * stored detail is shared state: click handlers, the timer, the subscribe toggle and the delivery
 * check all read or rewrite it, so many paths return early while it is null. Lifecycle callbacks
 * pause and resume the timer and banner, and a local broadcast receiver refreshes the unread
 * customer-service badge.
 */
package com.welnelin.android.haoshiqi.luckdraw;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.welnelin.android.haoshiqi.DWDApplication;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.apirequest.GroupOrderInfoRequest;
import com.welnelin.android.haoshiqi.apirequest.LuckDrawSkuInfoRequest;
import com.welnelin.android.haoshiqi.apirequest.RemindRequest;
import com.welnelin.android.haoshiqi.apirequest.SkuCheckDeliveryRequest;
import com.welnelin.android.haoshiqi.apirequest.SkuInfoDetailRequest;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.base.tools.MoneyUtils;
import com.welnelin.android.haoshiqi.base.tools.PaintUtils;
import com.welnelin.android.haoshiqi.base.tools.PhoneUtils;
import com.welnelin.android.haoshiqi.base.tools.ResourceUtils;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.base.ui.activity.BaseActivity;
import com.welnelin.android.haoshiqi.base.ui.view.ObservableScrollView;
import com.welnelin.android.haoshiqi.browser.WebBrowserActivity;
import com.welnelin.android.haoshiqi.comment.CommentListActivity;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.common.RouteMapped;
import com.welnelin.android.haoshiqi.groupbuy.GroupOnAttrAction;
import com.welnelin.android.haoshiqi.groupbuy.GuideWebActivity;
import com.welnelin.android.haoshiqi.im.UDeskService;
import com.welnelin.android.haoshiqi.location.LocationUtils;
import com.welnelin.android.haoshiqi.model.Address;
import com.welnelin.android.haoshiqi.model.BooleanResult;
import com.welnelin.android.haoshiqi.model.CheckdeliveryData;
import com.welnelin.android.haoshiqi.model.CommentFormat;
import com.welnelin.android.haoshiqi.model.Config;
import com.welnelin.android.haoshiqi.model.Constants;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.HtmlInfo;
import com.welnelin.android.haoshiqi.model.Label;
import com.welnelin.android.haoshiqi.model.LuckDrawSkuInfoDetail;
import com.welnelin.android.haoshiqi.model.User;
import com.welnelin.android.haoshiqi.newversion.activity.LuckDrawListActivity;
import com.welnelin.android.haoshiqi.order.OrderConfirmActivity;
import com.welnelin.android.haoshiqi.product.batch.DWDShareUtils;
import com.welnelin.android.haoshiqi.product.pic.PicLoadHolder;
import com.welnelin.android.haoshiqi.umeng.UMengEventUtils;
import com.welnelin.android.haoshiqi.user.widget.AddressSelectDialog;
import com.welnelin.android.haoshiqi.user.widget.BadgeView;
import com.welnelin.android.haoshiqi.widget.CommentSummary;
import com.welnelin.android.haoshiqi.widget.DWebView;
import com.welnelin.android.haoshiqi.widget.LabelSummary;
import com.welnelin.android.haoshiqi.widget.LocationSummary;
import com.welnelin.haoshiqi.common.api.OpenAPI;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 1. 获取产品SKU信息
 * 2. 获取产品信息
 * 3. 处理商品状态
 * 4. 订阅
 */
public class LuckDrawGoodsDetailActivity extends BaseActivity implements GroupOnAttrAction, AddressSelectDialog.OnSelectedFinish {
    /**
     * Intent extra key for the draw id, read first as an int and then as a string in onPostCreate.
     */
    public static final String TAG_ACTIVITY_ID = "activity_id";
    public static final int MAX_ALPHA = 255;
    /**
     * Auto-turn interval for the picture banner, passed to startTurning in processPictures and
     * onResume; ConvenientBanner reads it as milliseconds.
     */
    public static final int SPACE = 6000;
    @BindView(R.id.merchant_label_divider)
    public View merchantLabelDivider;
    @BindView(R.id.img_back_to_top)
    public ImageView mBackToTop;
    @BindView(R.id.vp_picture)
    public ConvenientBanner vpPicture;
    @BindView(R.id.layout_header_product)
    public RelativeLayout layoutHeader;
    @BindView(R.id.layout_back_product)
    public FrameLayout layoutBack;
    @BindView(R.id.img_back_product)
    public ImageView imgBackBg;
    @BindView(R.id.layout_menu_product)
    public FrameLayout layoutMenu;
    @BindView(R.id.img_share)
    public ImageView imgShareBg;
    @BindView(R.id.tv_name)
    public TextView tvName;
    @BindView(R.id.tv_price)
    public TextView tvPrice;
    @BindView(R.id.tv_orig_price)
    public TextView tvOrigPrice;
    @BindView(R.id.contentPanel)
    public ObservableScrollView mScrollView;
    @BindView(R.id.web_detail)
    public DWebView mDetailView;
    @BindView(R.id.summary_comment)
    public CommentSummary mCommentSummary;
    @BindView(R.id.tv_desc)
    public TextView tvDesc;
    @BindView(R.id.summary_label)
    public LabelSummary mLabelSummary;
    @BindView(R.id.location_summary)
    public LocationSummary mLocationSummary;
    @BindView(R.id.empty)
    public TextView empty;
    @BindView(R.id.ll_single)
    public LinearLayout singleLayout;
    @BindView(R.id.ll_group)
    public LinearLayout groupLayout;

    @BindView(R.id.tv_state_info)
    public TextView stateInfoTextView;
    @BindView(R.id.layout_bottom)
    public LinearLayout layoutBottom;
    @BindView(R.id.tv_lottery_rule_title)
    public TextView ruleTitle;
    @BindView(R.id.tv_lottery_rule)
    public TextView ruleTextView;
    @BindView(R.id.tv_join_count)
    public TextView joinCountTextView;

    @BindView(R.id.tv_single_price)
    public TextView singlePriceTextView;
    @BindView(R.id.tv_group_price)
    public TextView groupPriceTextView;
    @BindView(R.id.tv_lottery_time)
    public TextView lotteryTimeTextView;
    /**
     * In-flight draw-detail request, kept so that a new call to getSkuData can cancel the previous
     * one before replacing it.
     */
    public LuckDrawSkuInfoRequest skuInfoRequest;

    /**
     * Latest draw detail from the server, null until the first successful response. It is replaced
     * on every reload and changed in place by the subscribe and delivery callbacks.
     */
    public LuckDrawSkuInfoDetail skuInfoDetail;

    /**
     * Product HTML detail request; getSkuDetail cancels a pending one before creating the next.
     */
    public SkuInfoDetailRequest detailRequest;
    public GroupOrderInfoRequest infoRequest;

    /**
     * Subscribe or unsubscribe request; a pending one is cancelled before a new toggle is sent.
     */
    public RemindRequest subRequest;

    /**
     * Badge inside the service item; set only when addServiceItem inflates that item.
     */
    public TextView unreadTextView;

    public NewMessageReceiver receiver;
    public SkuCheckDeliveryRequest skuCheckDeliveryRequest;

    /**
     * Banner height in pixels, set to the screen width in onPostCreate so the banner is square. It
     * is also the scroll distance over which the header fades in.
     */
    public int vpHeight;
    /**
     * Scroll offset, set to the screen height in onCreate, past which the back-to-top button
     * shows.
     */
    public int doublePhoneHeight;

    /**
     * Created lazily on the first single-buy click and reused afterwards; processData hands it new
     * detail while it is showing.
     */
    public LuckDrawAttrChoseDialog attrChoseDialog;//属性选择弹出框

    /**
     * Countdown timer whose tasks run on a background thread, which is why changeLeftTime switches
     * to the UI thread. It is null whenever no countdown is running.
     */
    public Timer timer;

    /**
     * Draw id from the launch intent. It is -1 only until onPostCreate resolves it, and 0 when the
     * intent carries neither an int nor a non-empty string.
     */
    public int activityID;

    /**
     * Makes the unforced badge check from getSkuData run only once; onResume and the broadcast
     * receiver pass forceRefresh to bypass it.
     */
    public boolean hasLoadUnreadMessage = false;

    /**
     * Runs only when the IM flag is on. It adds a customer-service entry at the left of the bottom
     * bar and a one-pixel divider above the bar, then registers the unread-message receiver.
     * Without the flag, unreadTextView and receiver stay null.
     */
    private void addServiceItem() {
        if (Constants.IS_RONG_IM_ENABLED) {
            View view = View.inflate(this, R.layout.include_detail_service, null);
            view.setBackgroundColor(Color.WHITE);
            unreadTextView = view.findViewById(R.id.tv_dot);
            // A zero width with weight 3 makes the LinearLayout share the bar's width among its
            // children by weight.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.CENTER_VERTICAL;
            lp.weight = 3;
            layoutBottom.addView(view, 0, lp);

            LinearLayout line = findViewById(R.id.ll_bottom_parent);
            View viewLine = new View(this);
            viewLine.setBackgroundColor(getResources().getColor(R.color.line_divider_light));
            LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            line.addView(viewLine, 0, lllp);
            BadgeView badgeView = view.findViewById(R.id.bv_service);
            //客服
            badgeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The service route opens only after the detail has loaded, but the analytics
                    // event is sent on every click.
                    if (skuInfoDetail != null) {
                        JumpService.jump(RouteMapped.format("/v2/service"));
                    }
                    UMengEventUtils.detailClickKeFu(getClass().getName(), "抽奖团详情");
                }
            });
            badgeView.setTextSize(10);
            regReceiver();
        }
    }

    @Override
    public void onAddToShopCart(int count) {

    }

    /**
     * Remind status 1 means the user is subscribed, so the button offers cancel on grey; any other
     * value offers subscribe on red. The click handler sends guests to login instead of toggling.
     */
    private void changeBottomByRemindState() {
        if (skuInfoDetail.getRemindStatus() == 1) {
            stateInfoTextView.setText(R.string.cancel_subcribe);
            stateInfoTextView.setBackgroundColor(getResources().getColor(R.color.grey_light));
        } else {
            stateInfoTextView.setText(R.string.subcribe_soon);
            stateInfoTextView.setBackgroundColor(getResources().getColor(R.color.red));
        }
        stateInfoTextView.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                if (User.getLoginUser() == null) {
                    JumpService.jump(RouteMapped.format("/login"));
                } else {
                    changeUserSubcribeState();
                }
            }
        });
    }

    /**
     * Maps the draw status to the bottom area. Status 1 shows the subscribe toggle, 2 shows the
     * buy bar, 3 links to the lucky-draw list, and 4 opens the result page in a browser for
     * logged-in users; other values leave the views as they were. It also runs whenever the detail
     * reports a status change through the listener set in getSkuData.
     */
    private void changeBottomInfoByState() {
        if (skuInfoDetail == null) {
            return;
        }
        // Reset to red first, because the subscribe state may have painted the button grey before
        // the status changed.
        stateInfoTextView.setBackgroundColor(getResources().getColor(R.color.red));
        switch (skuInfoDetail.getStatus()) {
            case 1:
                layoutBottom.setVisibility(View.GONE);
                stateInfoTextView.setVisibility(View.VISIBLE);
                changeBottomByRemindState();
                break;
            case 2:
                layoutBottom.setVisibility(View.VISIBLE);
                stateInfoTextView.setVisibility(View.GONE);
                setBottomEnable();
                break;
            case 3:
                layoutBottom.setVisibility(View.GONE);
                stateInfoTextView.setVisibility(View.VISIBLE);
                stateInfoTextView.setText(R.string.more_luck_draw);
                stateInfoTextView.setOnClickListener(new OnClickListenerWithCheck() {
                    @Override
                    public void onTrulyClick(View v) {
                        Intent intent = new Intent(LuckDrawGoodsDetailActivity.this, LuckDrawListActivity.class);
                        startActivity(intent);
                    }
                });
                break;
            case 4:
                layoutBottom.setVisibility(View.GONE);
                stateInfoTextView.setVisibility(View.VISIBLE);
                stateInfoTextView.setText(R.string.check_luck_draw_detail);
                stateInfoTextView.setOnClickListener(new OnClickListenerWithCheck() {
                    @Override
                    public void onTrulyClick(View v) {
                        if (User.getLoginUser() == null) {
                            JumpService.jump(RouteMapped.format("/login"));
                        } else {
                            WebBrowserActivity.startActivity(LuckDrawGoodsDetailActivity.this,
                                    ResourceUtils.getResString(R.string.luck_draw_detail),
                                    skuInfoDetail.getLotteryInfoUrl(), true, true);
                        }
                    }
                });

                break;
            default:
        }
    }

    /**
     * Toggles the reminder. Only a success envelope whose res is true flips the local status
     * between 1 and 2, sends an action_state_change local broadcast with the activity id and new
     * state, and redraws the button. Every failure only toasts the server message.
     */
    private void changeUserSubcribeState() {
        if (subRequest != null) {
            subRequest.cancelRequest();
        }
        subRequest = new RemindRequest(new DataCallback<Envelope<BooleanResult>>() {
            @Override
            public void onSuccess(Envelope<BooleanResult> data) {
                if (data.isSuccess()) {
                    if (data.data.res) {
                        if (skuInfoDetail.getRemindStatus() == 1) {
                            skuInfoDetail.setRemindStatus(2);
                        } else {
                            skuInfoDetail.setRemindStatus(1);
                        }
                        Intent intent = new Intent("action_state_change");
                        intent.putExtra("id", skuInfoDetail.getPinActivitiesId());
                        intent.putExtra("state", skuInfoDetail.getRemindStatus());
                        LocalBroadcastManager.getInstance(LuckDrawGoodsDetailActivity.this).
                                sendBroadcast(intent);
                        changeBottomByRemindState();
                    } else {
                        ToastUtils.makeToast(data.getErrorMsg());
                    }
                } else {
                    ToastUtils.makeToast(data.getErrorMsg());
                }
            }

            @Override
            public void onError(int statusCode, String errorMsg) {
                ToastUtils.makeToast(errorMsg);
            }
        });
        subRequest.setTarget(this);
        subRequest.setPinEventActivityID(skuInfoDetail.getPinActivitiesId());
        // The type is read before the toggle: status 1 sends type 2, and a success then sets the
        // status to 2.
        subRequest.setType(skuInfoDetail.getRemindStatus() == 1 ? 2 : 1);
        subRequest.doRequest(this);
    }

    /**
     * Re-checks delivery for the current SKU after the user changes province. Envelope success
     * alone decides deliverability. canBuy becomes 1 or 0 and is written to both the SKU and the
     * draw detail, so both buy buttons follow it through setBottomEnable. Errors leave the
     * previous state in place.
     */
    private void checkDelivery() {
        skuCheckDeliveryRequest = new SkuCheckDeliveryRequest(new DataCallback<Envelope<CheckdeliveryData>>() {
            @Override
            public void onSuccess(Envelope<CheckdeliveryData> data) {
                skuInfoDetail.getSkuInfo().setCanDelivery(data.isSuccess());
                int canBuy = skuInfoDetail.getSkuInfo().isCanDelivery() ? 1 : 0;
                skuInfoDetail.getSkuInfo().setCanBuy(canBuy);
                skuInfoDetail.setCanBuy(canBuy);
                processMerchantLabels(canBuy != 0);
            }

            @Override
            public void onError(int statusCode, String errorMsg) {

            }
        });
        skuCheckDeliveryRequest.setTarget(this);
        skuCheckDeliveryRequest.setSkuId(String.valueOf(skuInfoDetail.getSku_id()));
        skuCheckDeliveryRequest.doRequest(this);
    }

    /**
     * Shows the unread count from the UDesk service, capped as 99+ above 99 (150 shows 99+), and
     * hides the badge at zero. The flag is set even when UDesk is disabled, so an unforced call
     * does nothing after the first.
     */
    private void checkUnreadMessage(boolean forceRefresh) {
        if (skuInfoDetail == null)
            return;
        if (hasLoadUnreadMessage && !forceRefresh) {
            return;
        }
        hasLoadUnreadMessage = true;
        if (Config.isUDeskEnabled()) {
            int count = UDeskService.getInstance().getUnreadCount();
            if (count > 0) {
                unreadTextView.setVisibility(View.VISIBLE);
                unreadTextView.setText(count > 99 ? "99+" : String.valueOf(count));
            } else {
                unreadTextView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 获取拼团订单信息
     */
    private void getOrderInfo(int quantity, int type, int price) {
        // Goes straight to order confirmation with the draw id, SKU id and quantity. Order type 4
        // comes from the group button, and type 5 comes from the attribute dialog through
        // onOrderInit.
        Intent intent = new Intent(LuckDrawGoodsDetailActivity.this, OrderConfirmActivity.class);
        intent.putExtra("is_group_buy", true);
        intent.putExtra("order_type", type);
        intent.putExtra("pin_activity_id", activityID);
        intent.putExtra("skuId", String.valueOf(skuInfoDetail.getSku_id()));
        intent.putExtra("order.amount", quantity);

        startActivity(intent);
    }

    /**
     * Loads the draw detail for the id, cancelling any earlier request; the activity is passed to
     * doRequest only when needLoading is true. On success, an existing detail's SKU count carries
     * into the new one through resetCount and the detail is replaced with its status listener
     * rebound. The badge check, HTML detail load, page render and countdown then follow in that
     * order. A failed envelope shows the error page, and a transport error toasts and closes the
     * screen.
     */
    private void getSkuData(int activityID, boolean needLoading) {
        if (this.skuInfoRequest != null) {
            this.skuInfoRequest.cancelRequest();
        }
        skuInfoRequest = new LuckDrawSkuInfoRequest(new DataCallback<Envelope<LuckDrawSkuInfoDetail>>() {
            @Override
            public void onSuccess(Envelope<LuckDrawSkuInfoDetail> data) {
                if (data.isSuccess(true)) {
                    if (skuInfoDetail != null) {
                        // Keeps the quantity already chosen when reloading, for example after an
                        // attribute selection triggers onAttrSelected.
                        data.data.getSkuInfo().setCount(data.data.getSkuInfo().resetCount(skuInfoDetail.getSkuInfo().getCount()));
                    }
                    skuInfoDetail = data.data;
                    skuInfoDetail.setOnStatusChangedListener(new LuckDrawSkuInfoDetail.OnStatusChangedListener() {
                        @Override
                        public void onStatusChanged(int status) {
                            changeBottomInfoByState();
                        }
                    });
                    skuInfoDetail.setGroupBuy(true);
                    checkUnreadMessage(false);
                    getSkuDetail(skuInfoDetail.getSkuInfo().getProduct_id());
                    processData();
                    startTimer();
                } else {
                    showErrorPage();
                }
                onDataSetFinished();
            }

            @Override
            public void onError(int statusCode, String errorMsg) {
                onDataSetFinished();
                ToastUtils.makeToast(errorMsg);
                // Without a detail the page has nothing to show, so a transport failure closes it.
                finish();
            }
        });
        skuInfoRequest.setTarget(this);
        skuInfoRequest.setActivityId(activityID);
        skuInfoRequest.doRequest(needLoading ? this : null);
    }

    /**
     * Fetches the product's HTML description and loads it into the web view, using the app version
     * string as the base URL. Failures leave the web view empty, and no loading context is passed.
     */
    private void getSkuDetail(int productId) {
        if (detailRequest != null) {
            detailRequest.cancelRequest();
        }
        detailRequest = new SkuInfoDetailRequest(new DataCallback<Envelope<HtmlInfo>>() {
            @Override
            public void onSuccess(Envelope<HtmlInfo> data) {
                if (data.isSuccess(true)) {
                    HtmlInfo htmlInfo = data.data;
                    mDetailView.loadDataWithBaseURL(OpenAPI.getAppVersion(), htmlInfo.graphicDetail, "text/html", "utf-8", null);
                }
            }

            @Override
            public void onError(int statusCode, String errorMsg) {

            }
        });
        detailRequest.setProductId(productId);
        detailRequest.setTarget(this);
        detailRequest.doRequest(null);
    }

    /**
     * Recomputes the SKU price spacing; it returns early before data arrives, which onResume
     * relies on.
     */
    private void processChangeMsg() {
        if (skuInfoDetail == null) {
            return;
        }
        skuInfoDetail.getSkuInfo().computePriceSpace();
    }

    /**
     * Hides the comment summary when the brief is null, has a zero count or has no list.
     * Otherwise, clicking any item opens the full comment list for this SKU.
     */
    private void processComment() {
        CommentFormat commentFormat = skuInfoDetail.getSkuInfo().getUgcBrief();
        if (commentFormat == null || commentFormat.count == 0 || commentFormat.commentList == null) {
            mCommentSummary.setVisibility(View.GONE);
            return;
        }
        mCommentSummary.setVisibility(View.VISIBLE);
        mCommentSummary.setData(commentFormat, 0, 0);
        mCommentSummary.setOnItemClickListener(new CommentSummary.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                Intent intent = new Intent(LuckDrawGoodsDetailActivity.this, CommentListActivity.class);
                intent.putExtra("sku_id", skuInfoDetail.getSku_id());
                startActivity(intent);
            }
        });
    }

    /**
     * 处理数据
     */
    private void processData() {
        if (skuInfoDetail == null) {
            return;
        }
        // Scroll content becomes visible on the first successful load; showErrorPage hides it
        // again.
        mScrollView.setVisibility(View.VISIBLE);
        setGuideInfo();

        // The rules section appears only when the rule text is non-empty; tapping it opens the
        // rule URL in the guide page.
        if (!TextUtils.isEmpty(skuInfoDetail.getRule())) {
            ruleTitle.setVisibility(View.VISIBLE);
            ruleTextView.setVisibility(View.VISIBLE);
            ruleTextView.setText(skuInfoDetail.getRule());
            ruleTextView.setOnClickListener(new OnClickListenerWithCheck() {
                @Override
                public void onTrulyClick(View v) {
                    Intent intent = new Intent(LuckDrawGoodsDetailActivity.this, GuideWebActivity.class);
                    intent.putExtra("web_url", skuInfoDetail.getRuleUrl());
                    startActivity(intent);
                }
            });
        }
        joinCountTextView.setText(String.format(getString(R.string.join_count_format), skuInfoDetail.getJoinCount()));
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.red));
        SpannableString string = new SpannableString(joinCountTextView.getText().toString());
        // Colours the count red, assuming it begins at index 2 of the formatted text. A count of
        // 128, for example, spans indices 2 to 5, with 5 excluded.
        string.setSpan(foregroundColorSpan, 2, (skuInfoDetail.getJoinCount() + "").length() + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        joinCountTextView.setText(string);

        singlePriceTextView.setText(MoneyUtils.format(skuInfoDetail.getSinglePrice()));
        groupPriceTextView.setText(MoneyUtils.format(skuInfoDetail.getGroupPrice()));

        // Single buy requires login and then opens the attribute dialog, which is created once
        // with this activity as its listener.
        singleLayout.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                if (User.getLoginUser() == null) {
                    JumpService.jump(RouteMapped.format("/login"));
                } else {
                    if (attrChoseDialog == null) {
                        attrChoseDialog = new LuckDrawAttrChoseDialog(LuckDrawGoodsDetailActivity.this,
                                LuckDrawGoodsDetailActivity.this, skuInfoDetail, LuckDrawGoodsDetailActivity.this);
                        attrChoseDialog.setGroupBuy(true);
                    }
                    attrChoseDialog.show();
                }
            }
        });
        // Group buy skips the dialog and orders one unit as type 4.
        groupLayout.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                if (User.getLoginUser() == null) {
                    JumpService.jump(RouteMapped.format("/login"));
                } else {
                    getOrderInfo(1, 4, skuInfoDetail.getGroupPrice());
                }
            }
        });
        // Shows the saved province if there is one; otherwise the summary is left unchanged.
        if (LocationUtils.getSelectedCity() != null) {
            mLocationSummary.setLocation(LocationUtils.getSelectedCity().provinceName);
        }
        processPictures();
        tvName.setText(skuInfoDetail.getTitle());
        String pricePrefix = skuInfoDetail.getSkuInfo().getPricePrefix();
        if (!TextUtils.isEmpty(pricePrefix)) {
            TextView tvPriceInfo = findViewById(R.id.tv_price_info);
            tvPriceInfo.setVisibility(View.VISIBLE);
            tvPriceInfo.setText(pricePrefix);
        }

        // The market price is shown without a currency symbol and struck through as the original
        // price.
        tvOrigPrice.setText(MoneyUtils.formatWithoutSymbol(skuInfoDetail.getMarketPrice()));
        PaintUtils.strikeThru(tvOrigPrice);
        // Tabs and line breaks become spaces, so the description reads as one run of text.
        String desc = skuInfoDetail.getSkuInfo().getDescription().replaceAll("[\\t\\n\\r]", " ");
        tvDesc.setText(desc);
        if (TextUtils.isEmpty(desc)) {
            tvDesc.setVisibility(View.GONE);
        }
        mLocationSummary.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                AddressSelectDialog dialog = new AddressSelectDialog(LuckDrawGoodsDetailActivity.this, false, true);
                dialog.setOnSelectedFinish(LuckDrawGoodsDetailActivity.this);
                dialog.show();
            }
        });
        // The initial delivery state comes from the server detail; checkDelivery overwrites it
        // after a province change.
        processMerchantLabels(skuInfoDetail.getSkuInfo().isCanDelivery());
        processLabels();
        processComment();
        skuInfoDetail.getSkuInfo().computePriceSpace();

        // An open dialog receives the new detail so that its choices match the reload.
        if (attrChoseDialog != null && attrChoseDialog.isShowing()) {
            attrChoseDialog.setSkuInfoDetail(skuInfoDetail);
        }
        tvPrice.setText(MoneyUtils.format(skuInfoDetail.getGroupPrice()));
        processChangeMsg();
        // Status handling runs last, so setBottomEnable sees the final canBuy values.
        changeBottomInfoByState();
    }

    /**
     * Labels are always passed to the summary, even when null or empty. A click listener is
     * attached only when there is at least one label, and it opens the label URL without a title.
     */
    private void processLabels() {
        ArrayList<Label> labels = skuInfoDetail.getSkuInfo().getLabels();
        mLabelSummary.setData(labels);
        if (labels == null || labels.size() == 0) {
            return;
        }
        mLabelSummary.setOnItemClickListener(new LabelSummary.OnItemClickListener() {
            @Override
            public void onItemClick(View v, ArrayList<Label> labels,
                                    String url) {
                WebBrowserActivity.startActivity(LuckDrawGoodsDetailActivity.this, "", url, true, false);
            }
        });
    }

    /**
     * Clears the location hint when the SKU can be delivered to the chosen area and otherwise
     * shows the not-supported tip, then refreshes the buy buttons.
     */
    private void processMerchantLabels(boolean delivery) {
        if (delivery) {
            mLocationSummary.setDesc("");
        } else {
            mLocationSummary.setDesc(R.string.sku_delivery_not_support_tip);
        }
        setBottomEnable();
    }

    /**
     * 处理产品图
     */
    private void processPictures() {
        // A missing or empty list hides the banner. Otherwise the banner pages through
        // PicLoadHolder views with a centred two-drawable indicator and turns automatically.
        ArrayList<String> pictures = skuInfoDetail.getSkuInfo().getPics();
        if (pictures == null || pictures.size() == 0) {
            vpPicture.setVisibility(View.GONE);
            return;
        }
        vpPicture.setVisibility(View.VISIBLE);
        vpPicture.setPages(new CBViewHolderCreator() {
            @Override
            public Holder createHolder(View itemView) {
                return new PicLoadHolder(itemView);
            }

            @Override
            public int getLayoutId() {
                return R.layout.layout_product_banner_item;
            }
        }, pictures);
        // 设置两个点作为翻页指示器
        vpPicture.setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused});
        vpPicture.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);

        vpPicture.startTurning(SPACE);
    }

    /**
     * Each im_new_message local broadcast forces a badge refresh; onDestroy unregisters the
     * receiver.
     */
    private void regReceiver() {
        receiver = new NewMessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("im_new_message");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    /**
     * Both buttons stay disabled and grey unless the SKU can be delivered. When it can, single buy
     * follows the SKU's canBuy and group buy follows the detail's canBuy, each enabled only at 1.
     * For example, an SKU canBuy of 1 with a detail canBuy of 0 leaves single buy active on
     * translucent white and greys out group buy.
     */
    private void setBottomEnable() {
        if (skuInfoDetail != null && skuInfoDetail.getSkuInfo().isCanDelivery()) {
            singleLayout.setEnabled(skuInfoDetail.getSkuInfo().getCanBuy() == 1);
            groupLayout.setEnabled(skuInfoDetail.getCanBuy() == 1);
            if (skuInfoDetail.getSkuInfo().getCanBuy() == 1) {
                singleLayout.setBackgroundColor(Color.parseColor("#66ffffff"));
            } else {
                singleLayout.setBackgroundColor(getResources().getColor(R.color.group_buy_detail_buy_unabled));
            }
            if (skuInfoDetail.getCanBuy() == 1) {
                // Resource id 0 removes the background.
                groupLayout.setBackgroundResource(0);
            } else {
                groupLayout.setBackgroundColor(getResources().getColor(R.color.general_gray));
            }
        } else {
            groupLayout.setBackgroundColor(getResources().getColor(R.color.general_gray));
            singleLayout.setBackgroundColor(getResources().getColor(R.color.group_buy_detail_buy_unabled));
            groupLayout.setEnabled(false);
            singleLayout.setEnabled(false);
        }
    }

    /**
     * Fills the group-size tip with the detail's count limit.
     */
    private void setGuideInfo() {
        TextView groupBuyTip = findViewById(R.id.tv_groupbuy_tip);
        groupBuyTip.setText(String.format(getString(R.string.group_buy_count), skuInfoDetail.getCountLimit()));
    }

    /**
     * Shows the empty view in place of the content and bottom bar and turns the header opaque
     * white. It also hides the back and share icons through zero alpha and hides the share menu.
     */
    private void showErrorPage() {
        empty.setVisibility(View.VISIBLE);
        mScrollView.setVisibility(View.GONE);
        layoutBottom.setVisibility(View.GONE);
        layoutHeader.setBackgroundColor(Color.argb(255, 255, 255, 255));
        setHeaderAlpha(0.0f);
        layoutMenu.setVisibility(View.GONE);
    }

    /**
     * 打开计时器，更新时间和状态，当抽奖完成或者结束后处理倒计时界面
     */
    private void startTimer() {
        // Draws with a status above 2 show a fixed time once, with no countdown. Otherwise any old
        // timer is stopped before a new one ticks immediately and then every second. Stopping
        // first keeps onResume and reloads from stacking timers.
        if (skuInfoDetail != null && skuInfoDetail.getStatus() > 2) {
            lotteryTimeTextView.setText(skuInfoDetail.getTime());
            return;
        }
        stopTimer();
        if (skuInfoDetail != null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    changeLeftTime();
                }
            }, 0, 1000);
        }
    }

    /**
     * Cancels and drops the timer so that startTimer builds a fresh one, since a cancelled
     * java.util.Timer cannot schedule new tasks.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }


    @Override
    public void onAttrSelected(int type) {
        // A selection reloads the detail with loading shown, and getSkuData keeps the chosen
        // count.
        getSkuData(activityID, true);
    }

    @Override
    public void onCountChanged(int count) {

    }

    @Override
    public void onCreate() {
        this.setContentView(R.layout.activity_luckdraw_sku_detail);
        // Binding must come before any use of the @BindView fields below and in later callbacks.
        ButterKnife.bind(this);
        layoutHeader.setBackgroundColor(Color.TRANSPARENT);
        doublePhoneHeight = PhoneUtils.getPhoneHeight(this);
        mBackToTop.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                mScrollView.smoothScrollTo(0, 0);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver exists only when the IM flag caused addServiceItem to register it.
        if (receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }
    }

    @Override
    public void onOrderInit(int quantity) {
        // Orders from the dialog use type 5 with the chosen quantity.
        getOrderInfo(quantity, 5, skuInfoDetail.getSinglePrice());
    }

    @Override
    public void onPause() {
        super.onPause();
        // The countdown and banner stop while the screen is hidden; onResume restarts both.
        stopTimer();
        if (vpPicture != null) {
            vpPicture.stopTurning();
        }
    }


    @Override
    public void onPostCreate() {
        vpHeight = PhoneUtils.getPhoneWidth(DWDApplication.getInstance());
        ViewGroup.LayoutParams layoutParams = vpPicture.getLayoutParams();
        layoutParams.height = vpHeight;
        vpPicture.setLayoutParams(layoutParams);
        // The int extra is tried first; -1 means it is absent and triggers the string fallback
        // below.
        activityID = getIntent().getIntExtra(TAG_ACTIVITY_ID, -1);
        mScrollView.setScrollChangeListener(new ObservableScrollView.ScrollChangeListener() {
            @Override
            public void onScrollChanged(ObservableScrollView view, int x,
                                        int y, int oldx, int oldy) {
                // Over the banner's height, the header fades from transparent to white; for
                // example, y at half of vpHeight gives 255 × 0.5 = 127.5, cast to alpha 127. The
                // back and share icons show only while y is within the banner.
                if (y <= vpHeight) {
                    if (y > 0) {
                        float percent = (float) y / (float) vpHeight;
                        float alpha = 255.0f * percent;
                        layoutHeader.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
                    } else {
                        layoutHeader.setBackgroundColor(Color.TRANSPARENT);
                    }
                    imgBackBg.setVisibility(View.VISIBLE);
                    imgShareBg.setVisibility(View.VISIBLE);
                } else {
                    imgBackBg.setVisibility(View.GONE);
                    imgShareBg.setVisibility(View.GONE);
                }
                // Back-to-top appears once the page has scrolled a full screen height. Visibility
                // is compared first so that it is only set when it changes.
                if (y >= doublePhoneHeight) {
                    if (mBackToTop.getVisibility() == View.GONE) {
                        mBackToTop.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (mBackToTop.getVisibility() == View.VISIBLE) {
                        mBackToTop.setVisibility(View.GONE);
                    }
                }
            }
        });
        layoutBack.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                finish();
            }
        });
        layoutMenu.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                // Sharing waits for the detail, because it needs the share info.
                if (skuInfoDetail == null) {
                    return;
                }
                DWDShareUtils.showShare(LuckDrawGoodsDetailActivity.this, skuInfoDetail.getShareInfo(), "抽奖团详情", 0);
            }
        });
        // Some launches pass the id as a string. An empty string becomes 0, and a non-numeric one
        // makes Integer.valueOf throw NumberFormatException.
        if (activityID == -1) {
            String id = getIntent().getStringExtra(TAG_ACTIVITY_ID);
            activityID = Integer.valueOf(TextUtils.isEmpty(id) ? "0" : id);
        }
        getSkuData(activityID, true);
        // The service item is added after the request is sent, and its badge stays hidden until
        // checkUnreadMessage runs with a detail present.
        addServiceItem();
    }

    /**
     * Timer callback that runs on a background thread. It posts to the UI thread because views may
     * only be changed there, and it reads skuInfoDetail, which startTimer checks before
     * scheduling.
     */
    public void changeLeftTime() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                lotteryTimeTextView.setText(skuInfoDetail.getTime());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume may come before the data loads; startTimer and processChangeMsg both return when
        // there is no detail.
        startTimer();
        processChangeMsg();
        vpPicture.startTurning(SPACE);
        // Forced, so every resume re-reads the unread count.
        checkUnreadMessage(true);
    }

    @Override
    public void whenDestroy() {

    }

    @Override
    public void onBackClick() {

    }

    @Override
    public void onSelectedFinish(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        Address address = bundle.getParcelable("selectedProvinceTag");
        // Only a different province is saved (with -1 as the third argument), shown in the
        // summary, re-checked for delivery and reported to location listeners. Picking the same
        // province does nothing.
        if (!address.getValue().equals(mLocationSummary.getLocation())) {
            LocationUtils.saveSelectedCity(address.getValue(), address.id, -1);
            mLocationSummary.setLocation(address.getValue());
            checkDelivery();
            LocationUtils.callLocationChanged();
        }
    }

    /**
     * Alpha ranges from 0 to 255. API 16 and above use setImageAlpha, and older levels use the
     * earlier setAlpha(int).
     */
    private void setHeaderAlpha(float alpha) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            imgBackBg.setImageAlpha((int) alpha);
            imgShareBg.setImageAlpha((int) alpha);
        } else {
            imgBackBg.setAlpha((int) alpha);
            imgShareBg.setAlpha((int) alpha);
        }
    }

    /**
     * Refreshes the badge on each IM message broadcast, always forcing the check.
     */
    public class NewMessageReceiver extends BroadcastReceiver {

        private NewMessageReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            checkUnreadMessage(true);
        }
    }

}
