/*
 * Shows a bottom-anchored dialog where the user picks a SKU's attributes and a purchase quantity,
 * then hands the chosen item and count to a listener. A caller constructs it with a listener and
 * then calls a show overload. That call stores the request code, order type, SKU bean and member
 * price, and initView then renders the header through updateSkuInfoView, wires the SkuSearchView
 * and the quantity stepper, and picks which bottom buttons appear. Every quantity change passes
 * through checkBuyCount, is written into the bean's count, and is copied by onCountChanged into
 * mSelectedSkuCount, the value reported on submit. The static showChangeAmountDialog opens a
 * separate dialog for typing a count directly.
 */
package com.welnelin.android.haoshiqi.groupbuy.sku;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.welnelin.android.api.ApiResult;
import com.welnelin.android.common.utils.DipUtil;
import com.welnelin.android.common.utils.FastClickUtils;
import com.welnelin.android.common.utils.Screen;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.ViewHelper;
import com.welnelin.android.haoshiqi.base.tools.DialogUtils;
import com.welnelin.android.haoshiqi.base.tools.MoneyUtils;
import com.welnelin.android.haoshiqi.base.ui.view.dialog.CustomDialog;
import com.welnelin.android.haoshiqi.common.ApiManager;
import com.welnelin.android.haoshiqi.common.ApiResultListener;
import com.welnelin.android.haoshiqi.common.ImageLoader;
import com.welnelin.android.haoshiqi.model.CheckUserCartResult;
import com.welnelin.android.haoshiqi.model.User;
import com.welnelin.android.haoshiqi.shopcar.model.ChooseSkuBean;
import com.welnelin.android.sku.model.SkuAttribute;
import com.welnelin.android.sku.model.SkuItem;
import com.welnelin.android.sku.widget.SkuSearchView;
import com.welnelin.haoshiqi.common.util.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Public fields hold both the views bound once in init and the per-show state; each show call
 * overwrites that state, so one instance can be shown again for a different SKU.
 */
public class SkuSearchDialogV2 extends CustomDialog {


    /**
     * 更改属性
     */
    public final static int CODE_CHANGE_ATTR = 0;
    /**
     * 立即购买
     */
    public final static int CODE_FAST_BUY = 1;

    /**
     * 加入购物车
     */
    public final static int CODE_ADD_CAR = 2;

    /**
     * Request code under which initView shows either a single group button labelled with
     * mCountLimit or the add-to-cart/buy pair, depending on whether the bean carries an activity
     * with a positive id.
     */
    public final static int CODE_PARAMETER = 3;

    public final static int USER_REQUEST_CODE = 17;
    public final static int REQUEST_CODE_ACCOUNT = 18;

    /**
     * Halves of the two-button bar inside llBottom; their clicks report CODE_ADD_CAR and
     * CODE_FAST_BUY to the listener whatever requestCode the dialog was shown with.
     */
    public TextView btnAddcar, btnBuy;

    /**
     * Clamps a requested count and toasts whenever it changes the value: counts of zero or below
     * become 1, counts above 100 become 100, and otherwise the count is capped by the smaller
     * positive value among max cart count and restriction.
     */
    public static int checkBuyCount(ChooseSkuBean skuBean, int orderType, int count) {
        if (count <= 0) {
            ToastUtils.showStringResource(R.string.min_count_tip);
            return 1;
        } else if (count > 100) {
            ToastUtils.showShort(String.format("亲，最多只能购买%1$d件哦！", 100));
            return 100;
        }
        // Sorting ascending lets the loop below take the first positive entry, which is the
        // tighter of the two limits; a zero or negative value counts as "no limit" from that
        // source.
        int[] statsArr = new int[2];
        statsArr[0] = skuBean.getMaxCartNums();
        statsArr[1] = skuBean.getRestriction();
        Arrays.sort(statsArr);
        // Defaults to the count itself, so when both limits are zero or negative no cap applies
        // and the count is returned unchanged.
        int limit = count;
        for (int i = 0; i < statsArr.length; i++) {
            if (statsArr[i] > 0) {
                limit = statsArr[i];
                break;
            }
        }
        // Example: maxCartNums 5 and restriction 3 sort to [3, 5], so limit is 3, and a count of 4
        // toasts and returns 3; with restriction 0 and maxCartNums 8 the array is [0, 8] and limit
        // is 8.
        if (count > limit) {
            //限购
            ToastUtils.showShort(String.format("购买超过%s件啦", limit));
            return limit;
        }
        return count;
    }

    /**
     * Opens a separate plain dialog with an editable count and plus, minus, sure and cancel
     * buttons; plus and minus step through checkBuyCount, sure hands the clamped value to the
     * callback, and a null callback makes sure just close the dialog.
     */
    public static void showChangeAmountDialog(Context context, int orderType, ChooseSkuBean skuBean, int count, DialogUtils.OnOperationClickListener callback) {
        final Dialog dialog = new Dialog(context, R.style.Dialog);
        View view = View.inflate(context, R.layout.dialog_change_count, null);
        dialog.setContentView(view);

        TextView tvCancel = ViewHelper.getView(view, R.id.tv_cancel);
        TextView tvSure = ViewHelper.getView(view, R.id.tv_sure);
        final TextView tvPlus = ViewHelper.getView(view, R.id.tv_plus);
        TextView tvReduce = ViewHelper.getView(view, R.id.tv_reduce);
        final EditText etCount = ViewHelper.getView(view, R.id.et_count);
        if (count <= 0) {
            count = 1;
        }
        // The starting value is raised to at least 1 and capped only by maxCartNums; the
        // restriction is applied later, once a button passes the value through checkBuyCount.
        etCount.setText(String.valueOf(count > skuBean.getMaxCartNums() ? skuBean.getMaxCartNums() : count));
        // Posted 200 ms later so focus and the soft keyboard are requested after dialog.show() at
        // the end of this method has run; the caret is then moved to the end of the text.
        etCount.postDelayed(new Runnable() {
            @Override
            public void run() {
                etCount.setFocusable(true);
                etCount.setFocusableInTouchMode(true);
                etCount.requestFocus();
                etCount.requestFocusFromTouch();
                InputMethodManager inputManager = (InputMethodManager) etCount.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(etCount, 0);
                etCount.setSelection(etCount.getText().toString().length());
            }
        }, 200);

        // Tapping the field puts the caret after the last digit so the user can delete or append
        // directly.
        etCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etCount.setSelection(etCount.getText().toString().length());
            }
        });

        tvPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FastClickUtils.isFastClick()) {
                    return;
                }
                try {
                    // Integer.valueOf throws on empty or non-numeric text; the catch below then
                    // resets the field to 1 instead of stepping.
                    int count = Integer.valueOf(etCount.getText().toString());
                    count = checkBuyCount(skuBean, orderType, count + 1);
                    etCount.setText(String.valueOf(count));
                    if (skuBean.getRestriction() > 0 && count > skuBean.getRestriction()) {
                        ToastUtils.showShort(String.format("购买超过%s件啦", skuBean.getRestriction()));
                        tvPlus.setEnabled(false);
                    }
                } catch (Exception e) {
                    etCount.setText("1");
                }
            }
        });

        tvReduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FastClickUtils.isFastClick()) {
                    return;
                }
                try {
                    int count = Integer.valueOf(etCount.getText().toString());
                    // At 1, stepping down gives 0, which checkBuyCount turns back into 1 with a
                    // minimum-count toast, so the field never drops below 1.
                    count = checkBuyCount(skuBean, orderType, count - 1);
                    etCount.setText(String.valueOf(count));
                    // Re-enables plus once the count is back under a positive restriction.
                    if (skuBean.getRestriction() > 0 && count < skuBean.getRestriction()) {
                        tvPlus.setEnabled(true);
                    }
                } catch (Exception e) {
                    etCount.setText("1");
                }
            }
        });

        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FastClickUtils.isFastClick()) {
                    return;
                }
                if (callback != null) {
                    try {
                        // The typed value is clamped and written back before the dialog closes, so
                        // the callback always receives the value checkBuyCount allowed rather than
                        // the raw input.
                        int count = Integer.valueOf(etCount.getText().toString());
                        count = checkBuyCount(skuBean, orderType, count);
                        etCount.setText(String.valueOf(count));
                        dialog.cancel();
                        callback.onClickSure(count);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        ToastUtils.showStringResource(R.string.input_number_error);
                        etCount.setText("1");
                    }
                } else {
                    // With no callback, sure behaves like cancel.
                    dialog.cancel();
                }
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FastClickUtils.isFastClick()) {
                    return;
                }
                dialog.cancel();
            }
        });
        // Width is two thirds of the screen width, divided first in integer math: 1080 gives 720
        // and 1000 gives 666. It is set before show so the dialog opens at that size.
        dialog.getWindow().getAttributes().width = Screen.getInstance().widthPixels / 3 * 2;
        dialog.show();
    }

    private void checkUserCart(final int amount) {
        HashMap<String, String> params = new HashMap<>();
        params.put("amount", String.valueOf(amount));
        params.put("skuId", String.valueOf(mSkuBean.getSkuId()));
        ApiManager.post("/user/checkusercart", params, new ApiResultListener<CheckUserCartResult>() {
            @Override
            public void onResult(ApiResult<CheckUserCartResult> result) {
                tvPlus.setEnabled(true);
                if (result.isSuccess()) {
                    onCountChanged();
                } else {
                    ToastUtils.showShort(result.errorMessage);
                }
            }
        }, CheckUserCartResult.class, "");
    }

    /**
     * Receives selection and submit events; when null, the buttons just dismiss the dialog.
     */
    public OnSkuAttrChangedListener listener;

    /**
     * init only inflates and binds views; no SKU data exists yet, so show or setSkuInfoDetail must
     * be called before the dialog is used.
     */
    public SkuSearchDialogV2(@NonNull Context context,
                             OnSkuAttrChangedListener listener) {
        super(context);
        this.listener = listener;
        init(context);
    }

    public ImageView mIconView;
    public TextView mPriceView;

    public TextView mSubPriceView;

    public TextView mStockView;

    public TextView mSkuIdView;

    public ImageView mCloseView;
    public SkuSearchView mSkuSearchView;

    public ImageView tvReduce;
    public ImageView tvPlus;
    public TextView tvCount;

    public TextView mSubmitBtn;


    /**
     * Attribute values from the last complete selection in SkuSearchView; an incomplete selection
     * leaves the previous value in place.
     */
    public ArrayList<String> mSelected;

    /**
     * Both are copied from the bean in the full show overload; mAttrList's size is the number of
     * values a selection must contain to count as complete.
     */
    public List<SkuAttribute> mAttrList;
    public HashMap<String, SkuItem> mSkuList;

    /**
     * Count reported to the listener; it starts at 1 and follows the bean's count whenever
     * onCountChanged runs.
     */
    public int mSelectedSkuCount = 1;
    /**
     * initView first builds this from the bean so submit works before any attribute is picked; a
     * complete selection in SkuSearchView then replaces it.
     */
    public SkuItem mSelectedSkuItem;

    /**
     * requestCode chooses the bottom button layout and is passed back on the single button's
     * click; an orderType of 3 adds stock checks; bizId becomes the item's activity id.
     */
    public int requestCode;
    public int orderType;
    public int bizId;
    public ChooseSkuBean mSkuBean;

    public LinearLayout llBottom;

    public TextView amountWarn;

    public int misExpired;


    public View amountView;
    /**
     * Exactly one of these two is visible, chosen by the isFixPrice flag of the full show
     * overload.
     */
    public View fixAmountView;
    public View amountStepper;

    public ImageView plusTag;

    public TextView smallNormalPrice;

    /**
     * onSelectedSku fires each time the search view reports a complete selection, with the current
     * count; onSubmitBtnClick fires from any of the three submit buttons just before the dialog
     * dismisses.
     */
    public interface OnSkuAttrChangedListener {
        void onSubmitBtnClick(int requestCode, int orderType, SkuItem skuItem, int count, SkuSearchDialogV2 dialog);

        void onSelectedSku(int requestCode, int orderType, SkuItem skuItem, int count, SkuSearchDialogV2 dialog);
    }

    /**
     * The content height is three quarters of the screen height, multiplied before dividing so
     * integer math keeps precision: 2400 px gives 1800 px.
     */
    private void init(Context context) {
        int screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
        int contentHeight = screenHeight * 3 / 4;
        View contentView = View.inflate(getContext(), R.layout.layout_model_sku_search, null);
        setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                contentHeight));

        mIconView = findViewById(R.id.iv_thumbnail);
        mPriceView = findViewById(R.id.tv_price);
        plusTag = findViewById(R.id.plus_tag);
        smallNormalPrice = findViewById(R.id.small_normal_price);
        mSubPriceView = findViewById(R.id.tv_sub_price);
        mStockView = findViewById(R.id.tv_stock);
        mSkuIdView = findViewById(R.id.tv_number);
        mCloseView = findViewById(R.id.btn_close);
        mSkuSearchView = findViewById(R.id.sku_search_view);
        tvReduce = (ImageView) findViewById(R.id.tv_reduce);
        tvCount = findViewById(R.id.tv_count);
        tvPlus = (ImageView) findViewById(R.id.tv_plus);
        btnBuy = (TextView) findViewById(R.id.btn_buy);
        btnAddcar = (TextView) findViewById(R.id.btn_addcar);
        mSubmitBtn = findViewById(R.id.btn_submit);

        amountWarn = findViewById(R.id.text_amount_warn);
        llBottom = findViewById(R.id.ll_bottom);
        amountView = findViewById(R.id.amount_layout);
        fixAmountView = findViewById(R.id.fix_amount);
        amountStepper = findViewById(R.id.amount_stepper);
    }

    /**
     * initView uses this as the item price only when it is positive and isMember equals 1;
     * otherwise the bean's price is used.
     */
    public int mMemberprice;

    public int isMember;

    /**
     * Enables the single submit button when success is passed, an item is selected, and the order
     * type is not 3 or more than one unit is left. Example: orderType 3 with leftStock 1 disables
     * it.
     */
    private void initBottomBtnView(boolean success) {
        if (success && mSelectedSkuItem != null && (orderType == 3 && mSkuBean.getLeftStock() > 1 || orderType != 3)) {
            mSubmitBtn.setEnabled(true);
        } else {
            mSubmitBtn.setEnabled(false);
        }
    }

    // 初始化弹窗视图及点击事件
    private void initView() {
        // Renders the header and the default button states first; the request-code switch further
        // down then overrides the single button for most codes.
        updateSkuInfoView();
        mCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    dismiss();
                }
            }
        });

        // Hands the search view the SKU map and attribute list copied in show, which it uses to
        // resolve a full selection to a SkuItem.
        mSkuSearchView.setSkuAttrList(mSkuList, mAttrList);
        mSkuSearchView.setOnSkuSearchAttrSelectedListener(new SkuSearchView.OnSkuSearchAttrSelectedListener() {
            @Override
            public void onSkuSearchAttrSelected(boolean attrCompleted,
                                                @NonNull ArrayList<String> selected,
                                                SkuItem skuItem) {
                // A partial selection or an unresolved item only disables submit; mSelected and
                // mSelectedSkuItem keep their earlier values.
                if (!attrCompleted || selected.isEmpty() || selected.size() < mAttrList.size() || skuItem == null) {
                    initBottomBtnView(false);
                } else {
                    mSelected = selected;
                    mSelectedSkuItem = skuItem;

                    initBottomBtnView(true);

                    if (listener != null) {
                        listener.onSelectedSku(requestCode, orderType, skuItem, mSelectedSkuCount, SkuSearchDialogV2.this);
                    }
                }
            }
        });


        // Default item built from the bean, carrying its id, stock, product id, activity id and
        // the member or regular price.
        mSelectedSkuItem = new SkuItem();
        mSelectedSkuItem.setId(mSkuBean.getSkuId());
        mSelectedSkuItem.setLeftStock(mSkuBean.getLeftStock());
        mSelectedSkuItem.setProductId(String.valueOf(mSkuBean.getBizId()));
        mSelectedSkuItem.setActivityId(bizId);
        if (mMemberprice > 0 && isMember == 1) {
            mSelectedSkuItem.setPrice(mMemberprice);
        } else {
            mSelectedSkuItem.setPrice(mSkuBean.getPrice());
        }

        // Keeps the count between 1 and maxCartNums, raising it before capping, the same clamp
        // updateSkuInfoView applies.
        if (mSkuBean.getCount() <= 0) {
            mSkuBean.setCount(1);
        }

        if (mSkuBean.getCount() > mSkuBean.getMaxCartNums()) {
            mSkuBean.setCount(mSkuBean.getMaxCartNums());
        }

        tvCount.setText(String.valueOf(mSkuBean.getCount()));

        tvCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FastClickUtils.isFastClick()) {
                    return;
                }
                // Falls back to 1 if the shown text cannot be parsed. With orderType 3 and a
                // single unit left, the tap is ignored and no amount dialog opens.
                int count = 1;
                try {
                    count = Integer.parseInt(tvCount.getText().toString());
                    if (mSkuBean.getLeftStock() == 1 && orderType == 3) {
                        return;
                    }
                } catch (Throwable e) {
                }
                // The confirmed value is clamped again, stored in the bean and pushed to the label
                // and icons through onCountChanged.
                showChangeAmountDialog(getContext(), orderType, mSkuBean, count, new DialogUtils.OnOperationClickListener() {
                    @Override
                    public void onClickSure(int count) {
                        mSkuBean.setCount(checkBuyCount(mSkuBean, orderType, count));

                        onCountChanged();

                        if (mSkuBean.getRestriction() > 0 && mSkuBean.getCount() > mSkuBean.getRestriction()) {
                            ToastUtils.showShort(String.format("已达到购买上限,限购%s", mSkuBean.getRestriction()));
                            tvPlus.setEnabled(false);
                        }

                    }
                });
            }
        });

        tvReduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtils.isFastClick()) {
                    return;
                }
                // Steps down through checkBuyCount, so at 1 the result stays 1 and a minimum-count
                // toast appears.
                mSkuBean.setCount(checkBuyCount(mSkuBean, orderType, mSkuBean.getCount() - 1));

                onCountChanged();

                if (mSkuBean.getRestriction() > 0 && mSkuBean.getCount() < mSkuBean.getRestriction()) {
                    tvPlus.setEnabled(true);
                }
            }
        });
        // The count was clamped above only by maxCartNums, so it can still exceed a positive
        // restriction here. Example: maxCartNums 10, restriction 3 and count 5 toast and disable
        // plus.
        if (mSkuBean.getRestriction() > 0 && mSkuBean.getCount() > mSkuBean.getRestriction()) {
            ToastUtils.showShort(String.format("购买超过%s件啦", mSkuBean.getRestriction()));
            tvPlus.setEnabled(false);
        }

        tvPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtils.isFastClick()) {
                    return;
                }
                // Steps up through checkBuyCount, which caps at 100 and at the tighter positive
                // limit and toasts when it caps.
                mSkuBean.setCount(checkBuyCount(mSkuBean, orderType, mSkuBean.getCount() + 1));

                onCountChanged();

                if (mSkuBean.getRestriction() > 0 && mSkuBean.getCount() > mSkuBean.getRestriction()) {
                    ToastUtils.showShort(String.format("购买超过%s件啦", mSkuBean.getRestriction()));
                    tvPlus.setEnabled(false);
                }
            }
        });

        // The stock-based enable runs first; each switch branch below then sets visibility and, in
        // most branches, the enabled state from the purchase flags.
        initBottomBtnView(true);
        // CODE_CHANGE_ATTR changes nothing, so visibility stays as the layout or an earlier show
        // left it.
        switch (requestCode) {
            case CODE_CHANGE_ATTR:
                break;
            case CODE_FAST_BUY:
                mSubmitBtn.setVisibility(View.VISIBLE);
                mSubmitBtn.setText("确认");
                llBottom.setVisibility(View.GONE);
                // With an activity of positive id, fast buy is gated by isCoupleCanBuy; otherwise
                // by the bean's isCanBuy.
                if(mSkuBean.getChoosePinActiviy()!=null&&mSkuBean.getChoosePinActiviy().getId() > 0){
                    if(mSkuBean.getChoosePinActiviy().isCoupleCanBuy())
                    {
                        mSubmitBtn.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.shape_radius23_colorf21833));
                        mSubmitBtn.setEnabled(true);
                    }
                    else{
                        mSubmitBtn.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.shape_radius23_colorcccccc));
                        mSubmitBtn.setEnabled(false);
                    }
                }

                else {
                    if(mSkuBean.isCanBuy()){
                        mSubmitBtn.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.shape_radius23_colorf21833));
                        mSubmitBtn.setEnabled(true);
                    }else{
                        mSubmitBtn.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.shape_radius23_colorcccccc));
                        mSubmitBtn.setEnabled(false);
                    }
                }
                break;
            case CODE_ADD_CAR:
                mSubmitBtn.setVisibility(View.VISIBLE);
                mSubmitBtn.setText("确认");
                llBottom.setVisibility(View.GONE);
                // Add to cart is gated by isSingeCanBuy when an activity is present. When
                // disabled, the label switches from the confirm text to the add-to-cart text.
                if(mSkuBean.getChoosePinActiviy()!=null&&mSkuBean.getChoosePinActiviy().getId() > 0){
                    if(mSkuBean.getChoosePinActiviy().isSingeCanBuy())
                    {
                        mSubmitBtn.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.shape_radius23_colorf21833));
                        mSubmitBtn.setEnabled(true);
                    }
                    else{
                        mSubmitBtn.setText("加入购物车");
                        mSubmitBtn.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.shape_radius23_colorcccccc));
                        mSubmitBtn.setEnabled(false);
                    }
                }
                else{

                    if(mSkuBean.isCanBuy()){
                        mSubmitBtn.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.shape_radius23_colorf21833));
                        mSubmitBtn.setEnabled(true);
                    }else{
                        mSubmitBtn.setText("加入购物车");
                        mSubmitBtn.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.shape_radius23_colorcccccc));
                        mSubmitBtn.setEnabled(false);
                    }
                }
                break;
            case CODE_PARAMETER:
                // The label comes from mCountLimit, so setmCountLimit must be called before show;
                // for example, 3 yields "3人团".
                if (mSkuBean.getChoosePinActiviy() != null && mSkuBean.getChoosePinActiviy().getId() > 0) {
                    mSubmitBtn.setVisibility(View.VISIBLE);
                    mSubmitBtn.setText(String.format("%s人团", getmCountLimit()));
                    llBottom.setVisibility(View.GONE);

                    if (mSkuBean.getChoosePinActiviy().isCoupleCanBuy()) {
                        mSubmitBtn.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_radius23_colorf21833));
                        mSubmitBtn.setEnabled(true);
                    } else {
                        mSubmitBtn.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_radius23_colorcccccc));
                        mSubmitBtn.setEnabled(false);
                    }
                } else {
                    // Without an activity, the single button hides and the add-to-cart/buy pair
                    // shows, both enabled or both greyed according to isCanBuy.
                    mSubmitBtn.setVisibility(View.GONE);
                    llBottom.setVisibility(View.VISIBLE);
                    if (mSkuBean.isCanBuy()) {
                        btnAddcar.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_left_radius23_colorffa22d));
                        btnAddcar.setEnabled(true);
                        btnBuy.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_right_radius23_colorf21833));
                        btnBuy.setEnabled(true);
                    } else {
                        btnAddcar.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_left_radius23_colorf7f7f7));
                        btnAddcar.setEnabled(false);
                        btnBuy.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_right_radius23_colorf7f7f7));
                        btnBuy.setEnabled(false);
                    }
                }
                break;
        }
        // Reports the stored requestCode with the current item and count, then dismisses; the
        // fast-click check drops rapid repeat taps.
        mSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtils.isFastClick()) {
                    return;
                }
                if (listener != null) {
                    listener.onSubmitBtnClick(requestCode, orderType, mSelectedSkuItem, mSelectedSkuCount, SkuSearchDialogV2.this);
                }
                if (isShowing()) {
                    dismiss();
                }
            }
        });
        btnAddcar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSubmitBtnClick(CODE_ADD_CAR, orderType, mSelectedSkuItem, mSelectedSkuCount, SkuSearchDialogV2.this);
                }
                if (isShowing()) {
                    dismiss();
                }
            }
        });
        btnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSubmitBtnClick(CODE_FAST_BUY, orderType, mSelectedSkuItem, mSelectedSkuCount, SkuSearchDialogV2.this);
                }
                if (isShowing()) {
                    dismiss();
                }
            }
        });
    }

    /**
     * Copies the bean's count into mSelectedSkuCount and the label, then greys the minus icon at 1
     * or below and the plus icon at min(maxCartNums, 100). Example: maxCartNums 150 greys plus at
     * 100. Only the icons change; the limits themselves are enforced by checkBuyCount.
     */
    private void onCountChanged() {
        mSelectedSkuCount = mSkuBean.getCount();
        tvCount.setText(String.valueOf(mSkuBean.getCount()));
        if (mSelectedSkuCount <= 1) {
            tvReduce.setImageResource(R.drawable.ic_reduce_gray);
        } else {
            tvReduce.setImageResource(R.drawable.ic_reduce_black);
        }
        if (mSelectedSkuCount >= Math.min(mSkuBean.getMaxCartNums(), 100)) {
            tvPlus.setImageResource(R.drawable.ic_plus_gray);
        } else {
            tvPlus.setImageResource(R.drawable.ic_plus_black);
        }
    }

    /**
     * Runs each time the dialog starts showing, anchoring the window to the bottom and applying
     * the popup animation.
     */
    @Override
    public void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.PopupAnimation);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            // If the window contains a view with the design_bottom_sheet id, its background is
            // made transparent so the inflated layout's own background shows.
            View bottomSheet = getWindow().findViewById(R.id.design_bottom_sheet);
            if (bottomSheet != null) {
                bottomSheet.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    /**
     * Replaces the bean and rebuilds views and listeners without showing the dialog; mAttrList and
     * mSkuList keep the values from the last show call.
     */
    public void setSkuInfoDetail(ChooseSkuBean skuInfoEntity) {
        mSkuBean = skuInfoEntity;
        initView();
    }

    /**
     * Renders the header from mSkuBean: main price, coupon price, daily price, stock, SKU number,
     * button states, count and thumbnail.
     */
    private void updateSkuInfoView() {
        StringBuilder selectedAttr = new StringBuilder();

        //plus会员价
        boolean isPlusPrice = mSkuBean.plus_member_price > 0;
        //已登录且有plus会员价时
        if (User.isLogged() && isPlusPrice) {
            //有券优惠或已是plus会员时,按是否plus会员决定是否显示plus会员价
            if (mSkuBean.hasCouponPrice() || User.isPlusVip()) {
                // For a logged-in user with a plus price, a coupon price or plus membership makes
                // membership decide. Example: logged in, plus price set, coupon present, not a
                // member gives false; a user who is not logged in keeps true whenever the plus
                // price is positive.
                isPlusPrice = User.isPlusVip();
            }
        }

        String priceStr = ("¥" + MoneyUtils.formatFixedPrice(isPlusPrice ? mSkuBean.plus_member_price : mSkuBean.getPrice()));
        // Index of the decimal point, or -1 for a price without one, used to shrink the fractional
        // part.
        int decimalPosition = priceStr.indexOf(".");
        SpannableStringBuilder builder = new SpannableStringBuilder(priceStr);
        //人民币符号
        builder.setSpan(new AbsoluteSizeSpan(DipUtil.dip2px(
                getContext(), 16)), 0, 1, 33);
        //价格整数部分
        builder.setSpan(new AbsoluteSizeSpan(DipUtil.dip2px(
                getContext(), 24)), 1, builder.length(), 33);
        //价格小数部分
        if (decimalPosition > 0) {
            builder.setSpan(new AbsoluteSizeSpan(DipUtil.dip2px(
                    getContext(), 16)), decimalPosition, builder.length(), 33);
        }
        builder.setSpan(new StyleSpan(Typeface.BOLD), 0, builder.length(), 33);

        builder.setSpan(new ForegroundColorSpan(Color.parseColor(isPlusPrice ? "#333333" : "#F21833")),0,builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mPriceView.setText(builder);

        // The plus tag appears exactly when the plus price is the one displayed.
        plusTag.setVisibility(isPlusPrice ? View.VISIBLE : View.GONE);

        // A null or negative coupon price hides the coupon line.
        if (mSkuBean.getPostCouponPrice() != null && mSkuBean.getPostCouponPrice() >= 0) {
            mSubPriceView.setVisibility(View.VISIBLE);
            String postCouponPrice = "券后 ¥" + MoneyUtils.formatFixedPrice(mSkuBean.getPostCouponPrice());

            SpannableStringBuilder subspannableStringBuilder = new SpannableStringBuilder(String.format("%s",postCouponPrice));
            // Ranges are fixed to the "券后 ¥" prefix: 0 to 3 covers the two characters and the
            // space, 3 to 4 the currency sign, and 4 onward the amount. Changing the prefix text
            // requires changing these offsets.
            subspannableStringBuilder.setSpan(new AbsoluteSizeSpan(DipUtil.dip2px(
                    mSubPriceView.getContext(), 11)), 0, 3, 33);
            subspannableStringBuilder.setSpan(new AbsoluteSizeSpan(DipUtil.dip2px(
                    mSubPriceView.getContext(), 11)), 3, 4, 33);

            subspannableStringBuilder.setSpan(new AbsoluteSizeSpan(DipUtil.dip2px(
                    mSubPriceView.getContext(), 14)), 4, subspannableStringBuilder.length(), 33);

            subspannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 3, subspannableStringBuilder.length(), 33);
            subspannableStringBuilder.setSpan(new CouponSuperscriptSpan(9), 0,
                    3, 33);
            subspannableStringBuilder.setSpan(new CouponSuperscriptSpan(11), 3,
                    4, 33);
            mSubPriceView.setIncludeFontPadding(false);
            mSubPriceView.setText(subspannableStringBuilder);


            mSubPriceView.setTextColor(mSubPriceView.getResources().getColor(R.color.red_f21833));
            mSubPriceView.setGravity(Gravity.CENTER);
            mSubPriceView.setBackgroundResource(R.drawable.bg_product_detail_discount_price_pink);
        } else {
            mSubPriceView.setVisibility(View.GONE);
        }
        //如果享受用户价且无券优惠 则显示非会员价
        if (mSubPriceView.getVisibility() == View.GONE && isPlusPrice) {
            smallNormalPrice.setText("日常价¥" + MoneyUtils.formatFixedPrice(mSkuBean.getPrice()));
            smallNormalPrice.setVisibility(View.VISIBLE);
        } else {
            smallNormalPrice.setVisibility(View.GONE);
        }
        mStockView.setText(String.format(Locale.getDefault(), "库存%s件", mSkuBean.getLeftStock()));
        mSkuIdView.setText(String.format(Locale.getDefault(), "商品编号：%s", mSkuBean.getSkuId()));


        if (mSelected != null && !mSelected.isEmpty()) {
            for (String element : mSelected) {
                selectedAttr.append(element);
                selectedAttr.append(" ");
            }
        } else {
            for (SkuAttribute skuAttribute : mSkuBean.getAttrKeys()) {
                selectedAttr.append(skuAttribute.getAttrName());
                selectedAttr.append(" ");
            }
        }

        // Clamps the bean's count to at least 1 and then to maxCartNums before onCountChanged
        // displays it.
        if (mSkuBean.getCount() <= 0) {
            mSkuBean.setCount(1);
        }

        if (mSkuBean.getCount() > mSkuBean.getMaxCartNums()) {
            mSkuBean.setCount(mSkuBean.getMaxCartNums());
        }

        // With an activity, the couple flag sets buy and submit first, and the single flag then
        // sets add-to-cart, buy and submit again. Buy and submit therefore end up following
        // isSingeCanBuy: couple true with single false leaves both disabled.
        if (mSkuBean.getChoosePinActiviy() != null && mSkuBean.getChoosePinActiviy().getId() > 0) {
            if (mSkuBean.getChoosePinActiviy().isCoupleCanBuy()) {
                btnBuy.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_right_radius23_colorf21833));
                btnBuy.setEnabled(true);
                mSubmitBtn.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_radius23_colorf21833));
                mSubmitBtn.setEnabled(true);
            } else {
                btnBuy.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_right_radius23_colorc3c3c3));
                btnBuy.setEnabled(false);
                mSubmitBtn.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_radius23_colorcccccc));
                mSubmitBtn.setEnabled(false);
            }
            if (mSkuBean.getChoosePinActiviy().isSingeCanBuy()) {
                btnAddcar.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_left_radius23_colorffa22d));
                btnAddcar.setEnabled(true);
                btnBuy.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_right_radius23_colorf21833));
                btnBuy.setEnabled(true);
                mSubmitBtn.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_radius23_colorf21833));
                mSubmitBtn.setEnabled(true);
            } else {
                btnAddcar.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_left_radius23_colorcccccc));
                btnAddcar.setEnabled(false);
                btnBuy.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_right_radius23_colorc3c3c3));
                btnBuy.setEnabled(false);
                mSubmitBtn.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_radius23_colorcccccc));
                mSubmitBtn.setEnabled(false);
            }
        } else {
            if (mSkuBean.isCanBuy()) {
                btnAddcar.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_left_radius23_colorffa22d));
                btnAddcar.setEnabled(true);
                btnBuy.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_right_radius23_colorf21833));
                btnBuy.setEnabled(true);
                mSubmitBtn.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_radius23_colorf21833));
                mSubmitBtn.setEnabled(true);
            } else {
                btnAddcar.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_left_radius23_colorcccccc));
                btnAddcar.setEnabled(false);
                btnBuy.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_right_radius23_colorc3c3c3));
                btnBuy.setEnabled(false);
                mSubmitBtn.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_radius23_colorcccccc));
                mSubmitBtn.setEnabled(false);
            }
        }

        // Syncs mSelectedSkuCount, the label and the stepper icons with the count just clamped.
        onCountChanged();

        // Loads the thumbnail, passing 5dp converted to pixels.
        ImageLoader.display(mSkuBean.getThumbnail(), mIconView, DipUtil
                .dip2px(getContext(), 5));
    }

    /**
     * Shows with CODE_CHANGE_ATTR and then re-enables plus, which undoes the disable initView
     * applies when the count exceeds the restriction.
     */
    public void show(int orderType,int bizId, ChooseSkuBean skuInfoEntity,int misExpired,int memberPrice,int isMember) {
        show(CODE_CHANGE_ATTR,orderType,bizId, skuInfoEntity,misExpired,memberPrice,isMember);
        tvPlus.setEnabled(true);
    }

    /**
     * Refreshes only the header and button states; listeners and mSelectedSkuItem stay as they
     * are. The new member price reaches the item price only on the next initView.
     */
    public void updateSkuInfo(ChooseSkuBean skuInfoEntity,int memberPrice,int isMember){
        mSkuBean = skuInfoEntity;
        mMemberprice = memberPrice;
        this.isMember = isMember;
        updateSkuInfoView();
    }

    /**
     * Same as the full overload with the stepper shown instead of the fixed amount.
     */
    public void show(int requestCode,int orderType,int bizId, ChooseSkuBean skuInfoEntity,int misExpired,int memberPrice,int isMember) {
        show(requestCode, orderType, bizId, skuInfoEntity, misExpired, memberPrice, isMember, false);
    }

    /**
     * Stores all state before initView, which reads it; mAttrList and mSkuList are taken from the
     * bean here.
     */
    public void show(int requestCode, int orderType, int bizId, ChooseSkuBean skuInfoEntity, int misExpired, int memberPrice, int isMember, boolean isFixPrice) {
        this.requestCode = requestCode;
        this.orderType = orderType;
        this.bizId = bizId;
        mSkuBean = skuInfoEntity;
        this.misExpired = misExpired;
        mMemberprice = memberPrice;
        this.isMember = isMember;
        mAttrList = skuInfoEntity.getAttrKeys();
        mSkuList = skuInfoEntity.getAttrDatas();
        if (isFixPrice) {
            // 固定购买数量
            fixAmountView.setVisibility(View.VISIBLE);
            amountStepper.setVisibility(View.GONE);
        } else {
            fixAmountView.setVisibility(View.GONE);
            amountStepper.setVisibility(View.VISIBLE);
        }

        initView();
        // A dialog already on screen is closed first so the following show runs the full show path
        // again, including onStart.
        if (super.isShowing()) {
            super.dismiss();
        }
        super.show();
    }

    /**
     * Group size shown on the single button under CODE_PARAMETER; set it before show.
     */
    public int mCountLimit;

    public int getmCountLimit() {
        return mCountLimit;
    }

    public void setmCountLimit(int limit) {
        mCountLimit = limit;
    }
}
