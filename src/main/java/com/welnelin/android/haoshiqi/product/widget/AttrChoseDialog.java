/*
 * Shows a bottom-sheet dialog for picking one SKU of a product: its price, stock, time tag and
 * image, one row of tags per attribute, a quantity stepper, and an add-to-cart or buy button. The
 * dialog holds one SkuInfoDetail at a time and changes its count in place. Each user action goes
 * out through OnAttrAction. Picking another attribute tag only reports that tag's skuId. The host
 * then sends the new SKU back through setSkuInfoDetail or changeByTime, and the views are
 * refreshed from it. A count increase only takes effect after a CheckUserCartRequest succeeds;
 * decreases and clamps apply right away.
 */
package com.welnelin.android.haoshiqi.product.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cunoraz.tagview.OnTagClickListener;
import com.cunoraz.tagview.Tag;
import com.cunoraz.tagview.TagView;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.apirequest.CheckUserCartRequest;
import com.welnelin.android.haoshiqi.base.LoadingDialogInterface;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.base.ViewHelper;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.base.tools.DialogUtils;
import com.welnelin.android.haoshiqi.base.tools.ImageUtils;
import com.welnelin.android.haoshiqi.base.tools.MoneyUtils;
import com.welnelin.android.haoshiqi.base.tools.PhoneUtils;
import com.welnelin.android.haoshiqi.base.tools.ResourceUtils;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.base.ui.view.dialog.CustomDialog;
import com.welnelin.android.haoshiqi.groupbuy.GroupOnAttrAction;
import com.welnelin.android.haoshiqi.model.CheckUserCartResult;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.GroupSkuInfoDetail;
import com.welnelin.android.haoshiqi.model.SkuAttrOption;
import com.welnelin.android.haoshiqi.model.SkuAttrOptionItem;
import com.welnelin.android.haoshiqi.model.SkuInfoDetail;
import com.welnelin.android.haoshiqi.umeng.UMengEventUtils;

import java.util.ArrayList;

public class AttrChoseDialog extends CustomDialog{

    @BindView(R.id.tv_price)
    public TextView tvPrice;
    @BindView(R.id.tv_time_tag)
    public TextView tvTimeTag;
    @BindView(R.id.tv_left)
    public TextView tvLeft;
    @BindView(R.id.tv_number)
    public TextView tvNumber;
    @BindView(R.id.img_product)
    public ImageView imgProduct;
    @BindView(R.id.btn_close)
    public ImageButton btnClose;
    @BindView(R.id.layout_product)
    public FrameLayout layoutProduct;
    @BindView(R.id.btn_add_to_shopcart)
    public Button btnAddToShopcart;
    @BindView(R.id.layout_select)
    public LinearLayout layoutSelect;
    @BindView(R.id.tv_reduce)
    public TextView tvReduce;
    @BindView(R.id.tv_count)
    public TextView tvCount;
    @BindView(R.id.tv_plus)
    public TextView tvPlus;

    /**
     * Host callback for every user action; the dialog never adds to the cart or switches SKU by
     * itself.
     */
    public OnAttrAction onAttrAction;
    /**
     * SKU currently shown; its count field is the quantity the stepper edits, so the host sees
     * those changes through the shared object.
     */
    public SkuInfoDetail skuInfoDetail;
    public Context context;
    /**
     * The cart check in flight, or null; it is non-null from the start of a check until its
     * callback runs, so it also works as a lock against overlapping checks.
     */
    public CheckUserCartRequest request;
    public LoadingDialogInterface showDialog;
    /**
     * When true, skuInfoDetail must be a GroupSkuInfoDetail, because setUpNameMsg casts it; the
     * flag also switches the bottom button to the order action and changes the wording of limit
     * toasts.
     */
    public boolean isGroupBuy = false;

    public AttrChoseDialog(Context context, LoadingDialogInterface dialogInterface, SkuInfoDetail skuInfoDetail, OnAttrAction onAttrAction) {
        super(context);
        this.context = context;
        this.skuInfoDetail = skuInfoDetail;
        this.showDialog = dialogInterface;
        this.onAttrAction = onAttrAction;
        // Android only accepts window features before content is added, so this has to run before
        // onCreate calls addContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Asks the server whether the cart may hold checkCount more units, and only if it agrees adds
     * them to the count and refreshes the display.
     */
    private void checkUserCart(final int checkCount) {
        // A second tap while a check is pending is dropped instead of queued.
        if (request != null) {
            return;
        }

        // The plus button stays disabled until either callback runs; both re-enable it and clear
        // the request so a new check can start.
        tvPlus.setEnabled(false);
        request = new CheckUserCartRequest(new DataCallback<Envelope<CheckUserCartResult>>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                ToastUtils.makeToast(errorMsg);
                request = null;
                tvPlus.setEnabled(true);
            }

            @Override
            public void onSuccess(Envelope<CheckUserCartResult> resultEnvelope) {
                request = null;
                tvPlus.setEnabled(true);
                if (resultEnvelope.isSuccess()) {
                    skuInfoDetail.addCount(checkCount);
                    onCountChanged();
                } else {
                    ToastUtils.makeToast(resultEnvelope.getErrorMsg());
                }
            }
        });
        // The request carries the total being asked for, not the increment; with count 2 and
        // checkCount 3 it sends 5.
        request.setSkuCount(skuInfoDetail.count+checkCount);
        request.setSkuID(skuInfoDetail.skuId);
        request.doRequest(showDialog);
    }

    /**
     * Builds one attribute row: a label plus one tag per option, where each tag's id is the skuId
     * that option leads to.
     */
    private View createSingeAttr(SkuAttrOption skuAttrOption) {
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.item_attr_dialog, null);
        TextView tvTag = layout.findViewById(R.id.tv_tag);
        TagView tagView = layout.findViewById(R.id.tag_view);
        // Requires the TagView's parent in item_attr_dialog to be a LinearLayout, or the cast
        // fails; the width is then stretched to the full phone width.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tagView.getLayoutParams();
        params.width = PhoneUtils.getPhoneWidth(getContext());
        tagView.setLayoutParams(params);
        tvTag.setText(skuAttrOption.name + "：");
        Tag itemSelected = null;
        ArrayList<SkuAttrOptionItem> items = skuAttrOption.items;
        if (items == null) {
            return layout;
        }
        for (int i = 0; i < items.size(); i++) {
            SkuAttrOptionItem item = items.get(i);
            String text = item.value;
            if (text == null) {
                text = "";
            }
            Tag tag = new Tag(text);
            tag.id = item.skuId;
            tag.isDeletable = false;
            tag.layoutBorderColor = ResourceUtils.getColor(R.color.transparent);
            // A skuId of zero or below marks an option with no matching SKU; it is greyed out and
            // disabled.
            if (tag.id > 0) {//可选
                tag.tagTextColor = ResourceUtils.getColor(R.color.important_black);
                tag.layoutColor = ResourceUtils.getColor(R.color.background);
                tag.layoutColorPress = ResourceUtils.getColor(R.color.important_red);
                tag.enable = true;
            } else {//不可选
                tag.tagTextColor = ResourceUtils.getColor(R.color.general_gray);
                tag.layoutColor = ResourceUtils.getColor(R.color.background);
                tag.layoutColorPress = ResourceUtils.getColor(R.color.general_gray);
                tag.enable = false;
            }
            tag.tagTextSize = 12;
            tag.layoutBorderSize = 1;
            // Remembers the tag for the SKU being shown; it gets its white selected style only
            // after every tag has been added.
            if (item.skuId == skuInfoDetail.skuId) {//选中的sku
                itemSelected = tag;
            }
            tagView.addTag(tag);
        }
        if (itemSelected != null) {
            itemSelected.tagTextColor = ResourceUtils.getColor(R.color.white);
            tagView.setSelected(itemSelected);
        }
        tagView.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onTagClick(Tag tag, int position) {
                // A tap on the SKU already shown, or on a disabled option, does nothing, so
                // onAttrSelected only fires for a real switch.
                if (tag.id == skuInfoDetail.skuId || tag.id <= 0) {
                    return;
                }
                if (tag.text.contains("保质期")) {
                    UMengEventUtils.detailAttrDateClick("");
                }
                onAttrAction.onAttrSelected(tag.id);
            }
        });
        return layout;
    }

    /**
     * Swaps in a new SKU and refreshes only the price, time tag, stock and shelf state; the
     * attribute rows, image, SKU number and count text are left as they were.
     */
    public void changeByTime(SkuInfoDetail skuInfoDetail) {
        this.skuInfoDetail = skuInfoDetail;
        setUpNameMsg();
    }

    // 计算剩余库存  与 单品最大购买量的最小值
    private int isOperationAvalible(int count, boolean isPlus) {
        // The usable limit is the smaller of the per-SKU cart allowance and the stock; with
        // remainderCartSkuCnt 5 and leftStock 3 it is 3, so a plus tap at count 3 shows a toast
        // and returns 3. A return of -1 means the step may go ahead; any other value is the count
        // to clamp to.
        int leftCount = Math.min(skuInfoDetail.remainderCartSkuCnt, skuInfoDetail.leftStock);
        if (isPlus) {
            if (count >= leftCount) {
                if (isGroupBuy) {
                    ToastUtils.makeToast(String.format(context.getString(R.string.shopcart_left_no_enough), String.valueOf(leftCount)));
                } else {
                    ToastUtils.makeToast(String.format(context.getString(R.string.max_count_tip_extra), leftCount));
                }
                return leftCount;
            }
        } else {
            // A minus tap far above the limit (with limit 3, a count of 6 is above 4) clamps
            // straight to the limit; a count of 1 or less returns 1 with the minimum toast; a
            // count of 2 to 4 returns -1.
            if (count > leftCount + 1) {
                if (isGroupBuy) {
                    ToastUtils.makeToast(String.format(context.getString(R.string.shopcart_left_no_enough), String.valueOf(leftCount)));
                } else {
                    ToastUtils.makeToast(String.format(context.getString(R.string.max_count_tip_extra), leftCount));
                }
                return leftCount;
            } else if (count <= 1) {
                ToastUtils.makeToast(R.string.min_count_tip);
                return 1;
            }
        }
        return -1;
    }

    /**
     * The host is told first, then the count label is redrawn from getCount().
     */
    private void onCountChanged() {
        onAttrAction.onCountChanged(this.skuInfoDetail.count);
        tvCount.setText(String.valueOf(skuInfoDetail.getCount()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int screenHeight = PhoneUtils.getPhoneHeight(getContext());
        View view = View.inflate(getContext(), R.layout.layout_batch_check, null);
        // The sheet is three quarters of the screen height; on a 1920-pixel-high screen that is
        // 1440.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenHeight * 3 / 4);
        addContentView(view,layoutParams);
        // Binding needs the content already in the window, because the binding looks views up from
        // the decor view; so it has to come after addContentView and before processUi touches any
        // view.
        ButterKnife.bind(this);
        processUi();
        // Runs after processUi so that its button listener replaces the add-to-cart listener
        // processUi set.
        setBottomGroupBuy();
    }

    @Override
    public void onStart() {
        super.onStart();
        Window win = this.getWindow();
        win.setGravity(Gravity.BOTTOM);
        win.setWindowAnimations(R.style.PopupAnimation);	// 添加动画效果
    }
    /**
     * 处理Sku属性
     */
    private void processSkuAttrs() {
        ArrayList<SkuAttrOption> skuAttrOptionList = skuInfoDetail.skuAttrOptionList;
        if(skuAttrOptionList == null) {
            return;
        }
        // The first call builds the rows; later calls reuse the existing rows, matched to options
        // by index, so tag views are updated in place rather than rebuilt.
        int childCount = layoutSelect.getChildCount();
        if(childCount == 0) {
            for (int i = 0; i < skuAttrOptionList.size(); i++) {
                SkuAttrOption skuAttrOption = skuAttrOptionList.get(i);
                layoutSelect.addView(createSingeAttr(skuAttrOption));
            }
        } else {
            for (int i = 0; i < skuAttrOptionList.size(); i++) {
                updateAttr(i, skuAttrOptionList.get(i));
            }
        }
    }
    /**
     * 处理UI数据
     */
    private void processUi() {
        // Needs the views to be bound already; a null SKU leaves every view with its layout
        // defaults.
        if(skuInfoDetail == null) {
            return;
        }
        setUpNameMsg();
        ImageUtils.getInstance().displayRoundImage(skuInfoDetail.thumbnail, imgProduct);
        tvNumber.setText(ResourceUtils.getResString(R.string.sku_number_format, skuInfoDetail.skuId));
        btnClose.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View view) {
                dismiss();
            }
        });
        tvCount.setText(String.valueOf(skuInfoDetail.getCount()));
        tvCount.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                DialogUtils.showChangeShopcartCountDialog(context, false, skuInfoDetail.remainderCartSkuCnt,
                        skuInfoDetail.leftStock, skuInfoDetail.maxCartSkuCnt, tvCount.getText().toString(), new DialogUtils.OnOperationClickListener() {
                            @Override
                            public void onClickSure(int count) {
                                // The dialog returns an absolute count, so it is turned into a
                                // difference; going from 2 to 5 asks the server for 3 more, going
                                // from 5 to 2 removes 3 without a check, and an unchanged count
                                // does nothing.
                                int offset = count - skuInfoDetail.getCount();
                                if (offset > 0) {
                                    checkUserCart(Math.abs(offset));
                                } else if (offset < 0) {
                                    skuInfoDetail.reduceCount(Math.abs(offset));
                                    onCountChanged();
                                }
                            }
                        });
            }
        });
        tvReduce.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View view) {
                // On -1 the count drops by one; otherwise it is set straight to the clamp value,
                // which may be the stock limit rather than one less.
                int result = isOperationAvalible(skuInfoDetail.count, false);
                if (result == -1) {
                    skuInfoDetail.reduceCount();
                    onCountChanged();
                } else {
                    skuInfoDetail.count = result;
                    onCountChanged();
                }
            }
        });
        tvPlus.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View view) {

                int result = isOperationAvalible(skuInfoDetail.count, true);
                // A server check starts only when the SKU can be added to the cart and the limit
                // was not reached; when the limit was hit, the count is clamped instead, and when
                // adding is not allowed and there is no clamp, nothing happens.
                if (skuInfoDetail.isCanAddToShop() && result == -1) {
                    checkUserCart(1);
                } else {
                    if (result != -1) {
                        skuInfoDetail.count = result;
                        onCountChanged();
                    }
                }
            }
        });
        // This listener is replaced at once by setBottomGroupBuy, which every caller of processUi
        // runs next.
        btnAddToShopcart.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View view) {
                UMengEventUtils.detailSkuAddToCart("");
                onAttrAction.onAddToShopCart(skuInfoDetail.skuId);
            }
        });
        processSkuAttrs();
    }

    /**
     * Sets the bottom button's text and listener from isGroupBuy. In group-buy mode it starts an
     * order with the current count, but only if the host callback is a GroupOnAttrAction.
     */
    private void setBottomGroupBuy() {
        if (isGroupBuy) {
            btnAddToShopcart.setText(R.string.buy_soon);
            btnAddToShopcart.setOnClickListener(new OnClickListenerWithCheck() {
                @Override
                public void onTrulyClick(View v) {
                    if (onAttrAction instanceof GroupOnAttrAction) {
                        ((GroupOnAttrAction) onAttrAction).onOrderInit(skuInfoDetail.count);
                    }
                }
            });
        } else {
            btnAddToShopcart.setText(R.string.add_to_shop_cart);
            btnAddToShopcart.setOnClickListener(new OnClickListenerWithCheck() {
                @Override
                public void onTrulyClick(View view) {
                    UMengEventUtils.detailSkuAddToCart("");
                    onAttrAction.onAddToShopCart(skuInfoDetail.skuId);
                }
            });
        }
    }

    private void setUpNameMsg() {
        //设置价格
        if (isGroupBuy) {
            // Group-buy mode shows the single-purchase price of the group SKU; otherwise the real
            // price is computed first and then formatted for display.
            GroupSkuInfoDetail tempGroup = (GroupSkuInfoDetail) skuInfoDetail;
            tvPrice.setText(MoneyUtils.format(tempGroup.singlePrice));
        } else {
            double price = skuInfoDetail.getRealPrice();
            tvPrice.setText(skuInfoDetail.getRealShowPrice(price));
        }
        //设置是否限时
        tvTimeTag.setVisibility(skuInfoDetail.isTimeLimit(isGroupBuy) ? View.VISIBLE : View.GONE);
        //设置剩余库存
        tvLeft.setText(skuInfoDetail.getLeftStock());
        // The stock text turns red if the SKU is off the shelf or cannot be delivered, but only
        // being off the shelf disables the button.
        if (skuInfoDetail.isOnShelf(true) && skuInfoDetail.canDelivery) {
            tvLeft.setTextColor(ResourceUtils.getColor(R.color.black_light));
        } else {
            tvLeft.setTextColor(ResourceUtils.getColor(R.color.red));
        }
        //设置是否下架
        if (!skuInfoDetail.isOnShelf(true)) {
            btnAddToShopcart.setEnabled(false);
        } else {
            btnAddToShopcart.setEnabled(true);
        }
    }

    /**
     * Overwrites the existing tags of row i with the new option's ids, texts and styles, using the
     * same rules as createSingeAttr. It walks the TagView's tags, so it expects the option to have
     * at least as many items as the row has tags.
     */
    private void updateAttr(int i, SkuAttrOption skuAttrOption) {
        View child = layoutSelect.getChildAt(i);
        TextView tvTag = ViewHelper.getView(child, R.id.tv_tag);
        TagView tagView = ViewHelper.getView(child, R.id.tag_view);
        tvTag.setText(skuAttrOption.name + "：");
        ArrayList<SkuAttrOptionItem> items = skuAttrOption.items;
        Tag selected = null;
        for (int j = 0; j < tagView.getTags().size(); j++) {
            Tag tag = tagView.getTags().get(j);
            tag.id = items.get(j).skuId;
            tag.text = items.get(j).value;
            if (tag.text == null) {
                tag.text = "";
            }
            if (tag.id > 0) {
                tag.tagTextColor = ResourceUtils.getColor(R.color.important_black);
                tag.layoutColor = ResourceUtils.getColor(R.color.background);
                tag.layoutColorPress = ResourceUtils.getColor(R.color.important_red);
                tag.enable = true;
            } else {
                tag.tagTextColor = ResourceUtils.getColor(R.color.general_gray);
                tag.layoutColor = ResourceUtils.getColor(R.color.background);
                tag.layoutColorPress = ResourceUtils.getColor(R.color.general_gray);
                tag.enable = false;
            }
            if (items.get(j).skuId == skuInfoDetail.skuId) {
                tag.tagTextColor = ResourceUtils.getColor(R.color.white);
                selected = tag;
            }
            tagView.updateTag(j, tag);
        }
        // Passes null when no option matches the current skuId.
        tagView.setSelected(selected);
    }

    /**
     * Before onCreate the button is not bound yet, so only the flag is stored, and onCreate
     * applies it through setBottomGroupBuy.
     */
    public void setGroupBuy(boolean groupBuy) {
        isGroupBuy = groupBuy;
        if (btnAddToShopcart == null) {
            return;
        }
        setBottomGroupBuy();
    }

    /**
     * Rebuilds the displayed data and the bottom button for a new SKU; it needs onCreate to have
     * run, because processUi writes to the bound views.
     */
    public void setSkuInfoDetail(SkuInfoDetail skuInfoDetail) {
        this.skuInfoDetail = skuInfoDetail;
        processUi();
        setBottomGroupBuy();
    }

    /**
     * Callbacks to the host: onAddToShopCart and onAttrSelected receive a skuId, and
     * onCountChanged receives the new quantity.
     */
    public interface OnAttrAction {
        void onAddToShopCart(int skuId);
        void onAttrSelected(int skuId);
        void onCountChanged(int count);
    }
}
