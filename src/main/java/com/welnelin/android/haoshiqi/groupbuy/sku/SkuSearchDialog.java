/*
 * A dialog that opens at the bottom of the screen, where the user picks a SKU by its attributes,
 * sets a quantity and submits the choice. The constructor takes the attribute keys and SKU map
 * from the SkuInfoDetail. onCreate inflates the layout, binds the views, wires the SkuSearchView
 * selection callback, seeds mSelectedSkuItem from the detail and fills the price, stock and count
 * views. Quantities from the plus button and the amount dialog are clamped by checkBuyCount and
 * shown only after checkUserCart succeeds. Results go out through OnSkuAttrChangedListener, and
 * orderType 2 and 3 change labels, prices and stock rules.
 */
package com.welnelin.android.haoshiqi.groupbuy.sku;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.apirequest.CheckUserCartRequest;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.base.tools.DialogUtils;
import com.welnelin.android.haoshiqi.base.tools.ImageUtils;
import com.welnelin.android.haoshiqi.base.tools.MoneyUtils;
import com.welnelin.android.haoshiqi.base.tools.PhoneUtils;
import com.welnelin.android.haoshiqi.base.tools.ResourceUtils;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.base.ui.view.dialog.CustomDialog;
import com.welnelin.android.haoshiqi.model.CheckUserCartResult;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.GroupSkuInfoDetail;
import com.welnelin.android.haoshiqi.model.SkuInfo;
import com.welnelin.android.haoshiqi.model.SkuInfoDetail;
import com.welnelin.android.sku.model.SkuAttribute;
import com.welnelin.android.sku.model.SkuItem;
import com.welnelin.android.sku.widget.SkuSearchView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class SkuSearchDialog extends CustomDialog {
    public static final String TAG = SkuSearchView.class.getSimpleName();

    /**
     * Set only by the five-argument constructor; used to open the amount dialog and to format the
     * limit toast in checkBuyCount.
     */
    public Context context;
    @BindView(R.id.tv_price)
    public TextView tvPrice;

    @BindView(R.id.tv_time_tag)
    public TextView tvTimeTag;

    @BindView(R.id.tv_left)
    public TextView tvLeft;

    @BindView(R.id.tv_number)
    public TextView tvNumber;

    @BindView(R.id.btn_close)
    public ImageButton btnClose;

    @BindView(R.id.layout_product)
    public FrameLayout layoutProduct;

    @BindView(R.id.img_product)
    public ImageView imgProduct;

    @BindView(R.id.btn_add_to_shopcart)
    public Button btnAddToShopcart;

    @BindView(R.id.tv_reduce)
    public TextView tvReduce;

    @BindView(R.id.tv_count)
    public TextView tvCount;

    @BindView(R.id.tv_plus)
    public TextView tvPlus;

    /**
     * Values 2 and 3 get special handling: 2 shows the confirm label and single price; 3 shows
     * buy_soon and the couple price, and must leave at least one unit of stock unsold.
     */
    public int orderType;
    public int activityId;
    public SkuInfoDetail skuInfoDetail;
    /**
     * The cart check in flight; while it is non-null, checkUserCart ignores new calls, and both
     * callbacks reset it to null.
     */
    public CheckUserCartRequest request;

    public OnSkuAttrChangedListener listener;

    /**
     * mAttrList's size is the number of attributes a selection must cover before it counts as
     * complete.
     */
    public List<SkuAttribute> mAttrList;
    public HashMap<String, SkuItem> mSkuList;
    public SkuSearchView mSkuSearchView;

    /**
     * When true, setUpNameMsg casts skuInfoDetail to GroupSkuInfoDetail, so the detail must be of
     * that type.
     */
    public boolean isGroupBuy = false;

    public SkuItem mSelectedSkuItem;
    /**
     * Starts at 1 and follows skuInfoDetail's count after onCountChanged or initInputValueCheck;
     * it is the count handed to the listener.
     */
    public int mSelectedSkuCount = 1;

    public SkuSearchDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * skuInfoDetail must be non-null because its attribute getters run here; requestWindowFeature
     * has to come before any content is added, which happens later in onCreate.
     */
    public SkuSearchDialog(@NonNull Context context, int orderType, int activityId, SkuInfoDetail skuInfoDetail, OnSkuAttrChangedListener listener) {
        super(context);
        this.context = context;
        this.orderType = orderType;
        this.activityId = activityId;
        this.skuInfoDetail = skuInfoDetail;
        this.listener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mAttrList = skuInfoDetail.getAttrKeys();
        mSkuList = skuInfoDetail.getAttrDatas();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Three quarters of the phone height, for example 1920 px gives 1440 px for the dialog
        // content.
        int skuSearchHeight =  PhoneUtils.getPhoneHeight(getContext()) * 3/4;
        this.addContentView(View.inflate(getContext(), R.layout.layout_model_sku_attr_search, null),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, skuSearchHeight));
        // Binding must follow addContentView, because the views only exist once the layout is
        // inflated.
        ButterKnife.bind(this);

        mSkuSearchView = findViewById(R.id.sku_search_view);
        mSkuSearchView.setSkuAttrList(mSkuList, mAttrList);
        mSkuSearchView.setOnSkuSearchAttrSelectedListener(new SkuSearchView.OnSkuSearchAttrSelectedListener() {
            @Override
            public void onSkuSearchAttrSelected(boolean allSelected, @NonNull ArrayList<String> positionArray, SkuItem item) {
                // A selection counts only when all attributes are chosen, the position list covers
                // every attribute and an item is supplied. The activityId is then taken from that
                // item, and the button state still depends on initBottomBtnView's other checks.
                if (allSelected && !positionArray.isEmpty() && positionArray.size() >= mAttrList.size() && item != null) {
                    mSelectedSkuItem = item;
                    activityId = item.getActivityId();
                    initBottomBtnView(true);
                    if(listener != null){
                        listener.onSelectedSku(item, mSelectedSkuCount);
                    }
                } else {
                    initBottomBtnView(false);
                }
            }
        });

        // 初始商品sku信息
        mSelectedSkuItem = new SkuItem();
        // Seeded from the detail so the submit button has an item to send before the user picks
        // any attributes.
        mSelectedSkuItem.setId(skuInfoDetail.skuId);
        mSelectedSkuItem.setLeftStock(skuInfoDetail.leftStock);
        mSelectedSkuItem.setProductId(String.valueOf(skuInfoDetail.productId));
        mSelectedSkuItem.setActivityId(activityId);
        mSelectedSkuItem.setMerchantId(String.valueOf(skuInfoDetail.merchantId));
        mSelectedSkuItem.setPrice(skuInfoDetail.price);

        processUi();
        // Applies any isGroupBuy value set by setGroupBuy before the views existed.
        setBottomGroupBuy(isGroupBuy);
    }

    @Override
    public void onStart() {
        super.onStart();

        // getWindow can return null; when it does, the bottom gravity and popup animation are
        // skipped.
        Window window = getWindow();
        if (window == null) {
            return;
        }

        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.PopupAnimation);
    }

    public void setGroupBuy(boolean isGroupBuy) {
        this.isGroupBuy = isGroupBuy;
        // Before onCreate binds the views the button is null, so only the flag is stored and
        // onCreate applies it later.
        if (btnAddToShopcart == null) {
            return;
        }
        setBottomGroupBuy(isGroupBuy);
    }

    /**
     * Refreshes only the price, time tag and stock views; the count, image and listeners stay as
     * they were.
     */
    public void changeByTime(SkuInfoDetail skuInfoDetail) {
        this.skuInfoDetail = skuInfoDetail;
        setUpNameMsg();
    }

    private void initBottomBtnView(boolean check) {
        // The button is enabled only when the item is on shelf, check is true, an item is selected
        // and, for orderType 3, more than one unit is left. For example, orderType 3 with
        // leftStock 1 disables it.
        if(skuInfoDetail.isOnShelf(true) && check && mSelectedSkuItem != null && (orderType != 3 || skuInfoDetail.leftStock > 1)) {
            btnAddToShopcart.setEnabled(true);
        }else{
            btnAddToShopcart.setEnabled(false);
        }
    }

    private void setBottomGroupBuy(boolean isGroupBuy) {
        // Both branches install the same submit handler. In group buy only orderType 2 or 3 sets a
        // label; any other type keeps the current text.
        if (isGroupBuy) {
            if(orderType == 2){
                btnAddToShopcart.setText(R.string.confirm);
            }
            if(orderType == 3){
                btnAddToShopcart.setText(R.string.buy_soon);
            }
            btnAddToShopcart.setOnClickListener(new OnClickListenerWithCheck() {
                @Override
                public void onTrulyClick(View v) {
                    if (listener != null) {
                        listener.onSubmitBtnClick(orderType, mSelectedSkuItem, mSelectedSkuCount);
                    }
                    if (isShowing()) {
                        dismiss();
                    }
                }
            });
        } else {
            btnAddToShopcart.setText(R.string.add_to_shop_cart);
            btnAddToShopcart.setOnClickListener(new OnClickListenerWithCheck() {
                @Override
                public void onTrulyClick(View v) {
                    if (listener != null) {
                        listener.onSubmitBtnClick(orderType, mSelectedSkuItem, mSelectedSkuCount);
                    }
                    if (isShowing()) {
                        dismiss();
                    }
                }
            });
        }
    }


    /**
     * 按购买类型显示价格、限时标签和库存信息
     */
    private void setUpNameMsg() {
        // Group buy uses memberPrice when it is positive and ismember is 1, otherwise couplePrice
        // for type 3 or singlePrice for type 2; other order types leave tvPrice unchanged.
        if(isGroupBuy){
            GroupSkuInfoDetail groupSkuInfoDetail = (GroupSkuInfoDetail)skuInfoDetail;
            if(orderType == 3){
                if(groupSkuInfoDetail.memberPrice > 0 && groupSkuInfoDetail.ismember == 1){
                    tvPrice.setText(MoneyUtils.format(groupSkuInfoDetail.memberPrice));
                }else {
                    tvPrice.setText(MoneyUtils.format(groupSkuInfoDetail.couplePrice));
                }
            }else if(orderType == 2){
                if(groupSkuInfoDetail.memberPrice > 0 && groupSkuInfoDetail.ismember == 1){
                    tvPrice.setText(MoneyUtils.format(groupSkuInfoDetail.memberPrice));
                }else {
                    tvPrice.setText(MoneyUtils.format(groupSkuInfoDetail.singlePrice));
                }
            }
        }else {
            SkuInfo skuInfoDetail = this.skuInfoDetail;
            // Outside group buy, any positive memberPrice is shown, whatever the membership flag.
            if(skuInfoDetail.memberPrice > 0){
                tvPrice.setText(MoneyUtils.format(skuInfoDetail.memberPrice));
            }else {
                tvPrice.setText(MoneyUtils.format(skuInfoDetail.price));
            }
        }
        tvTimeTag.setVisibility(this.skuInfoDetail.isTimeLimit(isGroupBuy) ? View.VISIBLE : View.GONE);
        tvLeft.setText(this.skuInfoDetail.getLeftStock());
        // Stock text turns red unless the item is both on shelf and deliverable.
        if (this.skuInfoDetail.isOnShelf(true) && this.skuInfoDetail.canDelivery) {
            tvLeft.setTextColor(ResourceUtils.getColor(R.color.black_light));
        } else {
            tvLeft.setTextColor(ResourceUtils.getColor(R.color.red));
        }
    }

    private void processUi() {
        // Runs from onCreate, setSkuInfoDetail and show, so each call replaces the click listeners
        // installed before.
        if (skuInfoDetail == null) return;

        setUpNameMsg();

        ImageUtils.getInstance().displayRoundImage(skuInfoDetail.thumbnail, imgProduct);
        tvNumber.setText(ResourceUtils.getResString(R.string.sku_number_format, skuInfoDetail.skuId));

        //关闭
        btnClose.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                dismiss();
            }
        });

        tvCount.setText(String.valueOf(skuInfoDetail.getCount()));
        tvCount.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                // Falls back to 1 when the text cannot be parsed as a number. With orderType 3 and
                // one unit left, the amount dialog is not opened.
                int amount = 1;
                try {
                    amount = Integer.valueOf(tvCount.getText().toString());
                    if(skuInfoDetail.leftStock == 1 && orderType == 3){
                        return;
                    }
                }catch (Throwable e){
                }
                DialogUtils.showChangeAmountDialog(context, orderType, skuInfoDetail, amount, new DialogUtils.OnOperationClickListener() {
                    @Override
                    public void onClickSure(int count) {
                        // The clamped amount is written into the detail at once; tvCount changes
                        // only if the cart check succeeds.
                        skuInfoDetail.count = SkuSearchDialog.checkBuyCount(SkuSearchDialog.this.context, skuInfoDetail, orderType, count);
                        checkUserCart(skuInfoDetail.count);
                    }
                });
            }
        });

        tvReduce.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                // The count never goes below 1. A decrement skips checkBuyCount and the cart check
                // and updates the display directly.
                if (skuInfoDetail.count <= 1) {
                    skuInfoDetail.count = 1;
                    ToastUtils.makeToast(R.string.min_count_tip);
                } else {
                    skuInfoDetail.count -= 1;
                    onCountChanged();
                }
            }
        });

        tvPlus.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                if(!skuInfoDetail.isCanAddToShop()){
                    return;
                }
                // For example, with count 2 and a limit of 2, checkBuyCount returns 2 and shows
                // the limit toast.
                skuInfoDetail.count = SkuSearchDialog.checkBuyCount(SkuSearchDialog.this.context, skuInfoDetail, orderType, skuInfoDetail.count + 1);
                checkUserCart(skuInfoDetail.count);
            }
        });

        // Passing true enables the button from the detail's state alone, even before a full
        // attribute selection.
        initBottomBtnView(true);
    }

    /**
     * The first matching rule wins. For example, orderType 3 with count 5 and leftStock 5 gives 4;
     * otherwise count 8 with remainderCartSkuCnt 6 gives 6. The finally block raises any result of
     * 0 or less to 1, for example leftStock 1 under orderType 3.
     */
    private void initInputValueCheck() {
        try {
            int maxRemainderCartSkuCnt = skuInfoDetail.remainderCartSkuCnt;
            int leftStock = skuInfoDetail.leftStock;
            int maxCount = skuInfoDetail.maxCartSkuCnt;// 购物车商品可以买的最大值
            int count = skuInfoDetail.getCount();
            if(orderType == 3 && count >= leftStock){
                skuInfoDetail.setCount(leftStock - 1);
            }else if (count > maxRemainderCartSkuCnt) {// 超过最大剩余数量
                skuInfoDetail.setCount(maxRemainderCartSkuCnt);
            } else if(count > maxCount){// 超过单个可购买最大数量
                skuInfoDetail.setCount(maxCount);
            } else if(count <= 0){
                skuInfoDetail.setCount(1);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            skuInfoDetail.setCount(1);
        } finally {
            if(skuInfoDetail.getCount() <= 0){
                skuInfoDetail.setCount(1);
            }
            // Keeps the listener count and the shown text in step with the clamped value.
            mSelectedSkuCount = skuInfoDetail.getCount();
            tvCount.setText(String.valueOf(skuInfoDetail.getCount()));
        }
    }

    /**
     * Only the detail changes; mAttrList and mSkuList still come from the constructor's detail.
     * The views must already be bound.
     */
    public void setSkuInfoDetail(SkuInfoDetail skuInfoDetail) {
        this.skuInfoDetail = skuInfoDetail;
        processUi();
    }

    private void onCountChanged() {
        mSelectedSkuCount = skuInfoDetail.count;
        tvCount.setText(String.valueOf(skuInfoDetail.getCount()));
    }

    /**
     * Callers update skuInfoDetail.count before calling. mSelectedSkuCount and tvCount change only
     * when the response succeeds.
     */
    public void checkUserCart(int skuCount) {
        if (request != null) {
            return;
        }
        // Plus is disabled until the request finishes, so repeated taps cannot start overlapping
        // checks.
        tvPlus.setEnabled(false);
        request = new CheckUserCartRequest(new DataCallback<Envelope<CheckUserCartResult>>() {
            @Override
            public void onError(int errorCode, String message) {
                ToastUtils.makeToast(message);
                request = null;
                tvPlus.setEnabled(true);
            }

            @Override
            public void onSuccess(Envelope<CheckUserCartResult> responseData) {
                request = null;
                tvPlus.setEnabled(true);
                if (responseData.isSuccess()) {
                    onCountChanged();
                } else {
                    ToastUtils.makeToast(responseData.getErrorMsg());
                }
            }
        });

        request.setSkuCount(skuCount);
        request.setSkuID(skuInfoDetail.skuId);
        request.doRequest(null);

    }

    /**
     * The cap is the smallest positive value among the four limits. For example, max 10, remainder
     * 6, restriction 3 and stock 20 sort to {3,6,10,20}, giving a cap of 3, so a count of 5
     * returns 3. When no limit is positive, the cap stays 0 and any positive count returns 0.
     */
    public static int checkBuyCount(Context context, SkuInfoDetail skuInfoDetail, int orderType, int count) {
        if (count <= 0) {
            ToastUtils.makeToast(R.string.min_count_tip);
            return 1;
        } else {
            int[] values = {skuInfoDetail.maxCartSkuCnt, skuInfoDetail.remainderCartSkuCnt, skuInfoDetail.restriction_amount , skuInfoDetail.leftStock};
            Arrays.sort(values);
            // 取最小的正数限制
            int maxCount = 0;
            for(int value : values){
                if(value > 0){
                    maxCount = value;
                    break;
                }
            }
            if (count > maxCount) {
                // When the cap equals a positive restriction_amount, including a tie with another
                // limit, the restriction message is shown instead of the generic maximum.
                if(maxCount == skuInfoDetail.restriction_amount && skuInfoDetail.restriction_amount > 0){
                    ToastUtils.makeToast("限购" + skuInfoDetail.restriction_amount + "件");
                }else {
                    ToastUtils.makeToast(String.format(context.getString(R.string.max_count_tip_extra), maxCount));
                }
                return maxCount;
            } else {
                return count;
            }
        }
    }

    /**
     * onSelectedSku fires on each complete attribute selection; onSubmitBtnClick fires on the
     * bottom button before the dialog is dismissed.
     */
    public interface OnSkuAttrChangedListener {
        void onSelectedSku(SkuItem sku, int skuCount);

        void onSubmitBtnClick(int orderType, SkuItem sku, int skuCount);
    }

    /**
     * orderType is stored before super.show, so onCreate sees it on the first show. The count
     * clamp and refresh come after show, once the views are bound. Labels for 2 and 3 replace any
     * label setBottomGroupBuy set, but the click handler stays.
     */
    public void show(int orderType) {
        this.orderType = orderType;
        super.show();
        initInputValueCheck();
        processUi();
        if(orderType == 2){
            btnAddToShopcart.setText(R.string.confirm);
        }else if(orderType == 3){
            btnAddToShopcart.setText(R.string.buy_soon);
        }
    }
}
