/*
 * Shows a bottom-anchored option sheet for a lucky-draw SKU, with a price and stock header, one
 * row of tags per attribute, a quantity stepper and one bottom button. skuInfoDetail holds the
 * count, and every stepper path reads and writes it. Choosing another enabled tag, changing the
 * count or pressing the button is reported through onAttrAction. A count rise takes effect only
 * after checkUserCart gets a successful server reply, while decreases and clamping are applied
 * locally. setSkuInfoDetail reuses the views bound in onCreate, so it belongs after onCreate, and
 * setGroupBuy switches the price and button between cart mode and order mode.
 */
package com.welnelin.android.haoshiqi.luckdraw;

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
import com.welnelin.android.haoshiqi.model.LuckDrawSkuInfoDetail;
import com.welnelin.android.haoshiqi.model.SkuAttrOption;
import com.welnelin.android.haoshiqi.model.SkuAttrOptionItem;
import com.welnelin.android.haoshiqi.product.widget.AttrChoseDialog;
import com.welnelin.android.haoshiqi.umeng.UMengEventUtils;

import java.util.ArrayList;

public class LuckDrawAttrChoseDialog extends CustomDialog {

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
     * Receives tag selections, count changes and add-to-cart presses, and in group-buy mode order
     * starts when it is a GroupOnAttrAction.
     */
    public AttrChoseDialog.OnAttrAction onAttrAction;
    /**
     * Shared state for the whole dialog: its SKU id marks the selected tag and its getSkuInfo()
     * count is the quantity every handler changes.
     */
    public LuckDrawSkuInfoDetail skuInfoDetail;
    public Context context;
    /**
     * False means cart mode. It can be set before onCreate, which then applies it.
     */
    public boolean isGroupBuy = false;
    public LoadingDialogInterface showDialog;
    /**
     * Non-null only while a cart check is in flight. Both callbacks reset it to null so the next
     * check can start.
     */
    public CheckUserCartRequest request;

    public LuckDrawAttrChoseDialog(Context context, LoadingDialogInterface showDialog, LuckDrawSkuInfoDetail skuInfoDetail, AttrChoseDialog.OnAttrAction onAttrAction) {
        super(context);
        this.context = context;
        this.skuInfoDetail = skuInfoDetail;
        this.showDialog = showDialog;
        this.onAttrAction = onAttrAction;
        // Android only accepts window features before the content view is set, so this must stay
        // in the constructor ahead of onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * 查询我的购物车
     */
    private void checkUserCart(final int count) {
        // A second tap or manual entry while a check is pending is dropped, not queued.
        if(this.request != null){
            // 防止多次请求
            return;
        }
        // Plus stays disabled until onError or onSuccess re-enables it, so the user cannot stack
        // increments on an unconfirmed count.
        tvPlus.setEnabled(false);
        request = new CheckUserCartRequest(new DataCallback<Envelope<CheckUserCartResult>>() {
            @Override
            public void onError(int code, String msg) {
                ToastUtils.makeToast(msg);
                request = null;
                tvPlus.setEnabled(true);
            }

            @Override
            public void onSuccess(final Envelope<CheckUserCartResult> model) {
                request = null;
                tvPlus.setEnabled(true);
                if (model.isSuccess()) {
                    // The local count moves only after the server accepts. With count 2 and count
                    // argument 3, it becomes 5.
                    skuInfoDetail.getSkuInfo().addCount(count);
                    onCountChanged();
                } else {
                    ToastUtils.makeToast(model.getErrorMsg());
                }
            }
        });
        // The server is sent the resulting total, not the delta: current 2 plus 3 sends 5.
        request.setSkuCount(skuInfoDetail.getSkuInfo().getCount() + count);
        request.setSkuID(skuInfoDetail.getSku_id());
        request.doRequest(showDialog);
    }

    /**
     * Inflates one attribute row: a label and a TagView with one tag per option item. The tag id
     * carries that item's skuId.
     */
    private View createSingeAttr(SkuAttrOption model) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_attr_dialog, null);
        TextView tvType = view.findViewById(R.id.tv_tag);
        TagView tagView = view.findViewById(R.id.tag_view);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tagView.getLayoutParams();
        // The tag area is stretched to the full phone width so tags wrap across the whole screen.
        int width = PhoneUtils.getPhoneWidth(getContext());
        layoutParams.width = width;
        tagView.setLayoutParams(layoutParams);
        tvType.setText(model.name + "：");
        ArrayList<SkuAttrOptionItem> itemList = model.items;
        // With no items the row keeps only its label.
        if (itemList == null) return view;
        Tag currentTag = null;
        for (int i = 0; i < itemList.size(); i++) {
            SkuAttrOptionItem item = itemList.get(i);
            Tag tag = new Tag(item.value);
            tag.id = item.skuId;
            tag.isDeletable = false;
            tag.layoutBorderColor = ResourceUtils.getColor(R.color.transparent);
            // A positive skuId makes the tag selectable. Zero or negative gives grey text, no red
            // press colour and enable false.
            if (tag.id > 0) {
                tag.tagTextColor = ResourceUtils.getColor(R.color.black_light);
                tag.layoutColor = ResourceUtils.getColor(R.color.grey_lighter1);
                tag.layoutColorPress = ResourceUtils.getColor(R.color.red);
                tag.enable = true;
            } else {
                tag.tagTextColor = ResourceUtils.getColor(R.color.grey);
                tag.layoutColor = ResourceUtils.getColor(R.color.grey_lighter1);
                tag.layoutColorPress = ResourceUtils.getColor(R.color.grey_lighter1);
                tag.enable = false;
            }
            tag.tagTextSize = 14;
            tag.layoutBorderSize = 1;
            // The tag whose skuId equals the dialog's current SKU becomes the highlighted one
            // after the loop.
            if (item.skuId == skuInfoDetail.getSku_id()) {
                currentTag = tag;
            }
            tagView.addTag(tag);
        }
        if (currentTag != null) {
            currentTag.tagTextColor = ResourceUtils.getColor(R.color.white);
            tagView.setSelected(currentTag);
        }
        tagView.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onTagClick(Tag tag, int position) {
                // Tapping the already selected option does nothing, and non-positive ids are
                // ignored below. onAttrSelected therefore only sees other, valid SKU ids, and tags
                // whose text contains 保质期 also log an analytics event.
                if (tag.id == skuInfoDetail.getSku_id()) {
                    return;
                }
                if (tag.id > 0) {
                    if (tag.text.contains("保质期")) {
                        UMengEventUtils.detailAttrDateClick("");
                    }
                    onAttrAction.onAttrSelected(tag.id);
                }
                //切换的时候需要切换当前选中的type并且切换
            }
        });
        return view;
    }

    /**
     * 是否允许加减
     */
    private int isOperationAvalible(int count, boolean plus) {
        // Returns -1 when the step may proceed. Otherwise it returns the count to clamp to and
        // shows a toast.
        int result = -1;
        int remainderCartSkuCnt = skuInfoDetail.getSkuInfo().getRemainderCartSkuCnt();
        // The cap is the smaller of remaining cart allowance and stock. Allowance 5 with stock 3
        // gives cap 3.
        if (skuInfoDetail.getSkuInfo().getLeft_stock() < remainderCartSkuCnt) {
            remainderCartSkuCnt = skuInfoDetail.getSkuInfo().getLeft_stock();
        }
        if (plus) {
            // Plus with cap 3: count 3 returns 3 and blocks the step, while count 2 returns -1 and
            // the step proceeds.
            if (count >= remainderCartSkuCnt) {
                result = remainderCartSkuCnt;
                ToastUtils.makeToast(String.format(context.getString(R.string.max_count_tip_extra), remainderCartSkuCnt));
            }
        } else {
            // Minus with cap 3: count 5 exceeds 4 and snaps to 3, count 4 returns -1 and is
            // reduced to 3, and count 1 returns 1.
            if (count > remainderCartSkuCnt + 1) {
                result = remainderCartSkuCnt;
                ToastUtils.makeToast(String.format(context.getString(R.string.max_count_tip_extra), remainderCartSkuCnt));
            } else if (count <= 1) {
                result = 1;
                ToastUtils.makeToast(R.string.min_count_tip);
            }
        }
        return result;
    }

    /**
     * Notifies the callback first, then shows the new count. Every count change ends here.
     */
    private void onCountChanged() {
        onAttrAction.onCountChanged(skuInfoDetail.getSkuInfo().getCount());
        tvCount.setText(String.valueOf(skuInfoDetail.getSkuInfo().getCount()));
    }

    private void processSkuAttrs() {
        ArrayList<SkuAttrOption> attrOptions = skuInfoDetail.getSkuInfo().getAttrOptions();
        if (attrOptions == null) return;
        // An empty container means the first build. Later calls update the existing rows by index,
        // so the option list must keep its order and length.
        int count = layoutSelect.getChildCount();
        if (count == 0) {
            for (int i = 0; i < attrOptions.size(); i++) {
                SkuAttrOption skuAttrOption = attrOptions.get(i);
                layoutSelect.addView(createSingeAttr(skuAttrOption));
            }
        } else { // 更新
            for (int i = 0; i < attrOptions.size(); i++) {
                SkuAttrOption model = attrOptions.get(i);
                updateAttr(i, model);
            }
        }
    }

    /**
     * Fills the header, wires the close, count, minus, plus and button handlers, then builds or
     * refreshes the attribute rows.
     */
    private void processUi() {
        setUpNameMsg();
        ImageUtils.getInstance().displayRoundImage(skuInfoDetail.getSkuInfo().getThumbnail(), imgProduct);
        tvNumber.setText(ResourceUtils.getResString(R.string.sku_number_format, skuInfoDetail.getSku_id()));
        btnClose.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                dismiss();
            }
        });
        tvCount.setText(String.valueOf(skuInfoDetail.getSkuInfo().getCount()));
        tvCount.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                // Opens a numeric entry dialog seeded with the shown count and limits, and applies
                // the typed value as a difference.
                DialogUtils.showChangeShopcartCountDialog(context, false, skuInfoDetail.getSkuInfo().getRemainderCartSkuCnt(), skuInfoDetail.getSkuInfo().getLeft_stock(), skuInfoDetail.getSkuInfo().getMaxCartSkuCnt(), tvCount.getText().toString(), new DialogUtils.OnOperationClickListener() {
                    @Override
                    public void onClickSure(int count) {
                        // Count 2 with entry 5 gives dif 3, which goes through the server check.
                        // Entry 1 gives dif -1, which reduces locally. Equal values change
                        // nothing.
                        int dif = count - skuInfoDetail.getSkuInfo().getCount();
                        if (dif > 0) { // 输入大于购买数量
                            checkUserCart(Math.abs(dif));
                        } else if (dif < 0) {
                            skuInfoDetail.getSkuInfo().reduceCount(Math.abs(dif));
                            onCountChanged();
                        }
                    }
                });
            }
        });
        tvReduce.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                // -1 reduces by one. Any other value replaces the count with the clamped value.
                int count = isOperationAvalible(skuInfoDetail.getSkuInfo().getCount(), false);
                if (count == -1) {
                    skuInfoDetail.getSkuInfo().reduceCount();
                    onCountChanged();
                } else {
                    skuInfoDetail.getSkuInfo().setCount(count);
                    onCountChanged();
                }
            }
        });
        tvPlus.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                int count = isOperationAvalible(skuInfoDetail.getSkuInfo().getCount(), true);
                // A one-step rise needs both room under the cap and isCanAddToShop. If the SKU
                // cannot be added and the count is under the cap, the tap does nothing.
                if (skuInfoDetail.getSkuInfo().isCanAddToShop() && count == -1) {
                    checkUserCart(1);
                    return;
                }
                if (count != -1) {
                    skuInfoDetail.getSkuInfo().setCount(count);
                    onCountChanged();
                }
            }
        });
        // setBottomGroupBuy runs right after processUi and replaces this listener, so the
        // mode-specific one is what stays active.
        btnAddToShopcart.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                UMengEventUtils.detailSkuAddToCart("");
                onAttrAction.onAddToShopCart(skuInfoDetail.getSku_id());
            }
        });
        processSkuAttrs();
    }

    /**
     * 底部按钮
     */
    private void setBottomGroupBuy() {
        if (isGroupBuy) {
            btnAddToShopcart.setText(R.string.buy_soon);
            btnAddToShopcart.setOnClickListener(new OnClickListenerWithCheck() {
                @Override
                public void onTrulyClick(View v) {
                    // Nothing happens unless the callback is a GroupOnAttrAction. The current
                    // count is passed as the order quantity.
                    if (onAttrAction instanceof GroupOnAttrAction) {
                        ((GroupOnAttrAction) onAttrAction).onOrderInit(skuInfoDetail.getSkuInfo().getCount());
                    }
                }
            });
        } else {
            btnAddToShopcart.setText(R.string.add_to_shop_cart);
            btnAddToShopcart.setOnClickListener(new OnClickListenerWithCheck() {
                @Override
                public void onTrulyClick(View v) {
                    UMengEventUtils.detailSkuAddToCart("");
                    onAttrAction.onAddToShopCart(skuInfoDetail.getSku_id());
                }
            });
        }
    }

    /**
     * 设置文案
     */
    private void setUpNameMsg() {
        // Group buy shows the single-buy price from the detail. Cart mode shows the SKU's real
        // price, formatted by the SKU itself.
        if (isGroupBuy) {
            tvPrice.setText(MoneyUtils.format(skuInfoDetail.getSinglePrice()));
        } else {
            double realPrice = skuInfoDetail.getSkuInfo().getRealPrice();
            tvPrice.setText(skuInfoDetail.getSkuInfo().getRealShowPrice(realPrice));
        }
        tvTimeTag.setVisibility(skuInfoDetail.getSkuInfo().isTimeLimit() ? View.VISIBLE : View.GONE);
        tvLeft.setText(skuInfoDetail.getSkuInfo().getLeftStockInfo());
        // Stock text is dark only when the SKU is both on shelf and deliverable, and red
        // otherwise.
        if (skuInfoDetail.getSkuInfo().isOnShelf(true) && skuInfoDetail.getSkuInfo().isCanDelivery()) {
            tvLeft.setTextColor(ResourceUtils.getColor(R.color.black_light));
        } else {
            tvLeft.setTextColor(ResourceUtils.getColor(R.color.red));
        }
        // The bottom button depends only on shelf state, so an undeliverable but on-shelf SKU can
        // still be pressed.
        if (!skuInfoDetail.getSkuInfo().isOnShelf(true)) {
            btnAddToShopcart.setEnabled(false);
        } else {
            btnAddToShopcart.setEnabled(true);
        }
    }

    /**
     * Refreshes an existing row in place: tag ids, colours, enabled state and the selected tag
     * follow the new SKU.
     */
    private void updateAttr(int position, SkuAttrOption data) {
        View view = this.layoutSelect.getChildAt(position);
        TextView tvType = ViewHelper.getView(view, R.id.tv_tag);
        TagView tagView = ViewHelper.getView(view, R.id.tag_view);
        tvType.setText(data.name + "：");
        ArrayList<SkuAttrOptionItem> items = data.items;
        Tag currentTag = null;
        // Loops over the tags already shown and reads items by the same index, so items needs at
        // least as many entries as the row has tags.
        for (int i = 0; i < tagView.getTags().size(); i++) {
            Tag tag = tagView.getTags().get(i);
            tag.id = items.get(i).skuId;
            if (tag.id > 0) {
                tag.tagTextColor = ResourceUtils.getColor(R.color.black_light);
                tag.layoutColor = ResourceUtils.getColor(R.color.grey_lighter1);
                tag.layoutColorPress = ResourceUtils.getColor(R.color.red);
                tag.enable = true;
            } else {
                tag.tagTextColor = ResourceUtils.getColor(R.color.grey);
                tag.layoutColor = ResourceUtils.getColor(R.color.grey_lighter1);
                tag.layoutColorPress = ResourceUtils.getColor(R.color.grey_lighter1);
                tag.enable = false;
            }
            if (items.get(i).skuId == skuInfoDetail.getSku_id()) {
                tag.tagTextColor = ResourceUtils.getColor(R.color.white);
                currentTag = tag;
            }
            tagView.updateTag(i, tag);
        }
        tagView.setSelected(currentTag);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content height is three quarters of the screen height: 1920 pixels gives 1440.
        int height = PhoneUtils.getPhoneHeight(getContext()) * 3 / 4;
        setContentView(getLayoutInflater().inflate(
                R.layout.layout_batch_check, null), new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height));
        ButterKnife.bind(this);
        processUi();
        setBottomGroupBuy();
    }

    @Override
    public void onStart() {
        super.onStart();
        Window dialogWindow = getWindow();
        // Anchors the dialog to the bottom of the screen. It is reapplied each time the dialog
        // starts.
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.PopupAnimation);
    }

    public void setGroupBuy(boolean isGroupBuy) {
        this.isGroupBuy = isGroupBuy;
        // Before onCreate binds views, only the flag is stored. onCreate later applies it through
        // processUi and setBottomGroupBuy.
        if(btnAddToShopcart == null){
            return;
        }
        setUpNameMsg();
        setBottomGroupBuy();
    }

    /**
     * Rebuilds header, handlers and attribute rows for the new SKU. Existing rows are updated
     * rather than re-inflated.
     */
    public void setSkuInfoDetail(LuckDrawSkuInfoDetail skuInfoDetail) {
        this.skuInfoDetail = skuInfoDetail;
        processUi();
        setBottomGroupBuy();
    }
}
