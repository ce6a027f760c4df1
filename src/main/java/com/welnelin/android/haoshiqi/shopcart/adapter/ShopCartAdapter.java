/*
 * Turns a ShopCartFormat into a sectioned list. Each merchant gets one section, with a header
 * carrying a check icon and coupon link, its SKU rows and sometimes a free-delivery row. If the
 * invalid list is non-empty, one last section holds the invalid SKUs and a clear-all row.
 * isEditMode decides whether check icons show and toggle the edit flags or the purchase-selection
 * flags on the shared model objects. A Timer ticks each second and posts a refresh of the
 * stock/state text in every SkuViewHolder ever inflated. Quantity changes go to the server first
 * and touch the model only on success, then report through OnSelectChanged.
 */
package com.welnelin.android.haoshiqi.shopcart.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.base.tools.DialogUtils;
import com.welnelin.android.haoshiqi.base.tools.ImageUtils;
import com.welnelin.android.haoshiqi.base.tools.MoneyUtils;
import com.welnelin.android.haoshiqi.base.tools.PaintUtils;
import com.welnelin.android.haoshiqi.base.tools.ResourceUtils;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.base.ui.activity.BaseActivity;
import com.welnelin.android.haoshiqi.base.ui.view.pinneheader.SectionedBaseAdapter;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.ShopCartExpire;
import com.welnelin.android.haoshiqi.model.ShopCartFormat;
import com.welnelin.android.haoshiqi.model.ShopCartMerchant;
import com.welnelin.android.haoshiqi.model.SkuShopCart;
import com.welnelin.android.haoshiqi.product.ProductInfoActivity;
import com.welnelin.android.haoshiqi.product.widget.CouponGetDialog;
import com.welnelin.android.haoshiqi.shopcart.utils.ShopCartUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ShopCartAdapter extends SectionedBaseAdapter {
    /**
     * Extra row types beside the base adapter's type used for SKU rows; getItemViewTypeCount
     * counts one of them, or all three when invalid SKUs exist.
     */
    private final static int DELIVERY_VIEW_TYPE = 1;

    private final static int INVALIDATE_SKU_TYPE = 2;

    private final static int CLEAR_INVALIDATE_TYPE = 3;

    /**
     * Called with the merchant's id when the free-delivery row is tapped, but only outside edit
     * mode.
     */
    public interface OnDeliveryClick {
        void onDeliveryClick(int merchantId);
    }

    private OnDeliveryClick onDeliveryClick;

    /**
     * Called after the user accepts the confirmation dialog opened from the clear row.
     */
    public interface ClearInvalidateSkuListener {
        void clearInValidateSkuList();
    }

    private ClearInvalidateSkuListener clearListener;

    /**
     * onSelectChanged follows a check-icon toggle. OnSelectChanged follows a successful quantity
     * change and carries the server's needFreshCart flag.
     */
    public interface OnSelectChanged {
        void onSelectChanged(boolean isEdit);

        void OnSelectChanged(boolean isEdit, boolean needFreshCart);
    }

    private OnSelectChanged onSelectChanged;

    /**
     * Receives the section index and the row index inside that section of a tapped SKU row.
     */
    public interface OnChildClick {
        void onChildClick(int groupPosition, int childPosition);
    }

    private OnChildClick onChildClick;

    /**
     * For rows in the invalid section, merchant is passed as null.
     */
    public interface OnLongClickListenerWithSku {
        void onLongClick(ShopCartMerchant merchant, SkuShopCart sku);
    }

    private OnLongClickListenerWithSku longClickListener;

    /**
     * Holds the same list object as shopCartFormat.merchantList, because the constructor assigns
     * the reference. Changes made through either one are seen by both.
     */
    private ArrayList<ShopCartMerchant> merchantList;

    /**
     * May be null. getSectionCount and getItemViewTypeCount treat null like an empty list, and
     * then no invalid section exists.
     */
    private ArrayList<SkuShopCart> invalidateList;

    private BaseActivity targetActivity;

    /**
     * Chooses which flag the check icons show and toggle: isEditSelected in edit mode, isSelected
     * otherwise.
     */
    private boolean isEditMode;

    /**
     * Checked on the timer thread before each post, so ticks while hidden post nothing.
     */
    private boolean isShowing;

    /**
     * A no-argument Handler binds to the looper of the thread that builds the adapter. The posted
     * refresh touches views, so the adapter has to be created on the UI thread.
     */
    private Handler handler = new Handler();

    /**
     * Null while the countdown is stopped; setIsShowing relies on that to decide whether to
     * restart it.
     */
    private Timer timer;

    /**
     * Gets one entry for each SKU row view this adapter inflates. Recycled views keep their
     * holder, so each tick refreshes whatever SKU the holder was last bound to. Access is
     * synchronized on the list itself.
     */
    private ArrayList<SkuViewHolder> holderList;

    /**
     * shopcartFormat must not be null, since its lists are read at once. The countdown starts
     * here, so ticks begin one second after construction even before any row is drawn.
     */
    public ShopCartAdapter(BaseActivity targetActivity, ShopCartFormat shopcartFormat, OnSelectChanged onSelectChanged,
                           OnDeliveryClick onDeliveryClick, ClearInvalidateSkuListener clearListener) {
        this.clearListener = clearListener;
        this.shopCartFormat = shopcartFormat;
        this.targetActivity = targetActivity;
        this.merchantList = shopcartFormat.merchantList;
        this.invalidateList = shopcartFormat.invalidList;
        this.onSelectChanged = onSelectChanged;
        this.onDeliveryClick = onDeliveryClick;
        holderList = new ArrayList<>();
        isShowing = true;
        startCountdown();
    }

    /**
     * Kept so that successful add and reduce calls can adjust totalSkuCnt on the same object the
     * lists came from.
     */
    private ShopCartFormat shopCartFormat;


    /**
     * Read while binding SKU rows: 1 fills the struck-through market price, 3 adds the red total
     * line, and other values hide the market price before the later state check sets its
     * visibility again.
     */
    private int shopcartType = 1;

    public void setShopcartType(int type) {
        shopcartType = type;
    }

    public void setOnLongClickedListener(OnLongClickListenerWithSku l) {
        this.longClickListener = l;
    }

    /**
     * Builds a fresh Timer each time, because a cancelled java.util.Timer cannot schedule again.
     * The task first runs after 1000 ms and then every 1000 ms on the timer's own thread, so it
     * only posts runnable to the handler instead of touching views.
     */
    private void startCountdown() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isShowing) {
                    handler.post(runnable);
                }
            }
        }, 1000, 1000);
    }

    // Refreshes the remaining-stock/time text of every bound SKU row.
    private Runnable runnable = new Runnable() {
        // Repeats the colour rules that getItemView applies while binding, so the text stays right
        // as time-based state changes. Red wins if the SKU is expired or disabled, asks for more
        // than leftStock, or cannot be delivered; otherwise it is grey. The original price is
        // hidden only in the first case.
        @Override
        public void run() {
            // getItemView adds to holderList under the same lock, so the loop never sees the list
            // change mid-iteration.
            synchronized (holderList) {
                for (SkuViewHolder holder : holderList) {
                    SkuShopCart skuShopCart = holder.skuShopCart;

                    if (skuShopCart.isExpired()||!skuShopCart.isEnable()) {
                        holder.tvLeft.setTextColor(ResourceUtils.getColor(R.color.red));
                        holder.tvOrigPrice.setVisibility(View.GONE);
                    } else {
                        holder.tvLeft.setTextColor(ResourceUtils.getColor(R.color.grey));
                        holder.tvOrigPrice.setVisibility(View.VISIBLE);
                    }
                    if (skuShopCart.amount > skuShopCart.leftStock) {
                        holder.tvLeft.setTextColor(ResourceUtils.getColor(R.color.red));
                    }

                    if (!skuShopCart.canDelivery) {
                        holder.tvLeft.setTextColor(ResourceUtils.getColor(R.color.red));
                    }
                    String showLeft = skuShopCart.getShowLeft();
                    // The text is set only when getShowLeft() differs from what the view already
                    // shows, so unchanged rows are left alone each second.
                    if (!showLeft.equals(holder.tvLeft.getText().toString())) {
                        holder.tvLeft.setText(showLeft);
                    }

                }
            }
        }
    };


    /**
     * Entering edit mode clears every merchant's edit selection through clearEditSelect; leaving
     * it keeps the flags. Nothing is redrawn here, so rows show the new mode only after the list
     * is refreshed elsewhere.
     */
    public void setIsEditModel(boolean isEditMode) {
        this.isEditMode = isEditMode;
        if (isEditMode) {
            for (ShopCartMerchant merchant : merchantList) {
                merchant.clearEditSelect();
            }
        }
    }

    /**
     * With no invalid SKUs, only DELIVERY_VIEW_TYPE is added to the base count. Otherwise the
     * invalid-row and clear-row types are added too, which gives base + 3.
     */
    @Override
    public int getItemViewTypeCount() {
        if (invalidateList == null || invalidateList.size() == 0) {
            return super.getItemViewTypeCount() + 1;
        }
        return super.getItemViewTypeCount() + 3;
    }

    /**
     * Section indices past the merchants belong to the invalid section. There, positions below
     * invalidateList.size() are invalid SKUs and the next one is the clear row. For example, with
     * 2 invalid SKUs, position 2 is CLEAR_INVALIDATE_TYPE.
     */
    @Override
    public int getItemViewType(int sectionPosition, int itemPosition) {
        int viewType;
        if (sectionPosition < merchantList.size()) {
            ShopCartMerchant merchantObj = merchantList.get(sectionPosition);
            if (merchantObj.isPostage()) {
                viewType = super.getItemViewType(sectionPosition, itemPosition);
            } else {
                // Only the position just past the last SKU can be the delivery row, and
                // getCountForSection creates that position only under the same flags plus
                // freeDeliveryPrice > 0 outside edit mode. With 3 SKUs, position 3 is
                // DELIVERY_VIEW_TYPE.
                if (itemPosition == merchantObj.skuList.size() && merchantObj.isFreeDelivery == 1 && merchantObj.isAreaFreeDelivery == 0) {
                    viewType = DELIVERY_VIEW_TYPE;
                } else {
                    viewType = super.getItemViewType(sectionPosition, itemPosition);
                }
            }
        } else {
            if (itemPosition < invalidateList.size()) {
                viewType = INVALIDATE_SKU_TYPE;
            } else {
                viewType = CLEAR_INVALIDATE_TYPE;
            }
        }
        return viewType;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
    }

    public void setOnChildClick(OnChildClick onChildClick) {
        this.onChildClick = onChildClick;
    }

    /**
     * Rows are built straight from merchantList and invalidateList in getItemView, and this always
     * returns null.
     */
    @Override
    public SkuShopCart getItem(int section, int position) {
        return null;
    }

    @Override
    public long getItemId(int section, int position) {
        return 0;
    }

    /**
     * For example, 2 merchants plus a non-empty invalid list give 3 sections; a null or empty
     * invalid list gives 2.
     */
    @Override
    public int getSectionCount() {
        return merchantList.size() + ((invalidateList == null || invalidateList.size() == 0) ? 0 : 1);
    }

    @Override
    public int getCountForSection(int section) {
        int size;
        if (section < merchantList.size()) {
            ShopCartMerchant merchantObj = merchantList.get(section);
            if (merchantObj.isPostage()) {
                size = merchantObj.skuList.size();
            } else {
                // A merchant with 3 SKUs, freeDeliveryPrice 100, isFreeDelivery 1,
                // isAreaFreeDelivery 0 and edit mode off has 4 rows, the last one being the
                // delivery row. In edit mode it has 3.
                if (merchantObj.freeDeliveryPrice > 0 && !isEditMode && merchantObj.isFreeDelivery == 1 && merchantObj.isAreaFreeDelivery == 0) {
                    size = merchantObj.skuList.size() + 1;
                } else {
                    size = merchantObj.skuList.size();
                }
            }
        } else {
            // The extra row is the clear-all row after the invalid SKUs.
            size = invalidateList.size() + 1;
        }
        return size;
    }

    /**
     * Inflates a layout for the row's type when convertView is null and stores its holder as the
     * tag. It then reads the holder back from the tag and binds data and listeners. Reuse relies
     * on convertView having been made for the same view type. The clear row carries no tag and
     * needs none. Listeners are set again on every bind, so each captures the current SKU and
     * positions.
     */
    @Override
    public View getItemView(final int sectionPosition, final int groupPosition, View convertView, ViewGroup parent) {
        SkuViewHolder holder = null;
        InvalidateViewHolder invalidateHolder = null;
        DeliveryHolder deliverView = null;
        final int viewType = getItemViewType(sectionPosition, groupPosition);
        if (convertView == null) {
            if (viewType == DELIVERY_VIEW_TYPE) {
                convertView = targetActivity.getLayoutInflater().inflate(R.layout.item_shop_cart_delivery, null);
                deliverView = new DeliveryHolder(convertView);
                convertView.setTag(deliverView);
            } else if (viewType == CLEAR_INVALIDATE_TYPE) {
                convertView = targetActivity.getLayoutInflater().inflate(R.layout.item_clear_shop_cart_sku, null);
            } else if (viewType == INVALIDATE_SKU_TYPE) {
                convertView = targetActivity.getLayoutInflater().inflate(R.layout.item_invalidate_shop_cart_sku, null);
                invalidateHolder = new InvalidateViewHolder(convertView);
                convertView.setTag(invalidateHolder);
            } else {
                convertView = targetActivity.getLayoutInflater().inflate(R.layout.item_shop_cart_sku, null);
                holder = new SkuViewHolder(convertView);
                convertView.setTag(holder);
                // Only newly inflated SKU rows are registered, so each holder appears in
                // holderList once no matter how often its view is recycled.
                synchronized (holderList) {
                    holderList.add(holder);
                }
            }
        }

        if (viewType == DELIVERY_VIEW_TYPE) {
            deliverView = (DeliveryHolder) convertView.getTag();
        } else if (viewType == INVALIDATE_SKU_TYPE) {
            invalidateHolder = (InvalidateViewHolder) convertView.getTag();
        } else if (viewType != CLEAR_INVALIDATE_TYPE) {
            holder = (SkuViewHolder) convertView.getTag();
        }


        if (viewType == DELIVERY_VIEW_TYPE) {
            final ShopCartMerchant merchant = merchantList.get(sectionPosition);
            int allPrice = merchant.getSkuAllPrice();
            // A positive value is the amount still missing for free delivery. For example,
            // freeDeliveryPrice 9900 and a SKU total of 6000 give 3900, and the "not yet free"
            // text is built from 3900 and 9900. A total of 9900 or more selects the free-delivery
            // text instead.
            int formatPriceInt = merchant.freeDeliveryPrice - allPrice;
            if (merchant.isFreeDelivery == 1) {
                deliverView.view.setVisibility(View.VISIBLE);
                deliverView.view.requestLayout();
                if (formatPriceInt > 0) {
                    deliverView.tvDeliveryPriceFormat.setText(ResourceUtils.getResString(R.string.shopcart_delivery_not_format,
                            MoneyUtils.format(formatPriceInt), MoneyUtils.formatWithoutDecimals(merchant.freeDeliveryPrice)));
                } else {
                    deliverView.tvDeliveryPriceFormat.setText(ResourceUtils.getResString(R.string.shopcart_delivery_free_format, MoneyUtils.formatWithoutSymbolWhole(merchant.freeDeliveryPrice)));
                }
                deliverView.view.setOnClickListener(new OnClickListenerWithCheck() {
                    @Override
                    public void onTrulyClick(View view) {
                        // Edit mode is checked when the tap happens, not when the row is bound.
                        if (!isEditMode && onDeliveryClick != null) {
                            onDeliveryClick.onDeliveryClick(merchant.merchantId);
                        }
                    }
                });
            } else {
                deliverView.view.setVisibility(View.GONE);
            }
        } else if (viewType == INVALIDATE_SKU_TYPE) {
            final SkuShopCart shopCart = invalidateList.get(groupPosition);
            invalidateHolder.titleTextView.setText(shopCart.skuName);
            invalidateHolder.attrTextView.setText(shopCart.getShowAttrTags());
            // Shown as "×" followed by the amount, for example ×2.
            invalidateHolder.countTextView.setText("×" + shopCart.amount);
            ImageUtils.getInstance().displayImage(invalidateHolder.photoImageView, shopCart.skuThumbnail);
            invalidateHolder.leftTextView.setText(shopCart.getShowLeftWithSorry());
            invalidateHolder.parentLayout.setOnClickListener(new OnClickListenerWithCheck() {
                @Override
                public void onTrulyClick(View view) {
                    Intent intent = new Intent(targetActivity, ProductInfoActivity.class);
                    intent.putExtra("skuIdTag", shopCart.skuId);
                    targetActivity.startActivity(intent);
                }
            });
            // The long press counts as handled only when a listener exists, so without one the
            // event goes on to other handlers.
            invalidateHolder.parentLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (longClickListener != null) {
                        longClickListener.onLongClick(null, shopCart);
                    }
                    return longClickListener != null;
                }
            });
        } else if (viewType == CLEAR_INVALIDATE_TYPE) {
            ((TextView) convertView.findViewById(R.id.tv_clear)).setOnClickListener(new OnClickListenerWithCheck() {
                @Override
                public void onTrulyClick(View view) {
                    DialogUtils.showDialog(targetActivity, ResourceUtils.getResString(R.string.tip), ResourceUtils.getResString(R.string.clear_tip)
                            , ResourceUtils.getResString(R.string.cancel), ResourceUtils.getResString(R.string.sure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (clearListener != null) {
                                clearListener.clearInValidateSkuList();
                            }
                        }
                    });
                }
            });

        } else {
            final ShopCartMerchant merchant = merchantList.get(sectionPosition);
            final SkuShopCart skuShopCart = merchant.skuList.get(groupPosition);

            // Picks the icon from the flag that matches the mode, and hides the count editor in
            // edit mode.
            if (isEditMode) {
                holder.imgSkuCheck.setImageResource(skuShopCart.isEditSelected ? R.drawable.ic_redio_checked_red : R.drawable.icon_redio_uncheck);
                holder.layoutCountEdit.setVisibility(View.GONE);
            } else {
                holder.imgSkuCheck.setImageResource(skuShopCart.isSelected ? R.drawable.ic_redio_checked_red : R.drawable.icon_redio_uncheck);
                holder.layoutCountEdit.setVisibility(View.VISIBLE);
            }

            // Outside edit mode, binding itself clears isSelected on off-shelf or non-deliverable
            // SKUs, so they drop out of the selection the moment they are drawn. The icon is
            // greyed and the count editor hidden.
            if ((!skuShopCart.isOnShelf() || !skuShopCart.canDelivery) && !isEditMode) {
                skuShopCart.isSelected = false;
                holder.imgSkuCheck.setImageResource(R.drawable.icon_redio_check_disable);
                holder.layoutCountEdit.setVisibility(View.GONE);
            }

            // Runs after the previous rule and in both modes. An amount of 5 against a leftStock
            // of 3, or an amount of 0, deselects the SKU and greys the icon, but the count editor
            // is made visible again so the amount can still be changed.
            if (skuShopCart.amount > skuShopCart.leftStock || skuShopCart.amount < 1) {
                skuShopCart.isSelected = false;
                holder.imgSkuCheck.setImageResource(R.drawable.icon_redio_check_disable);
                holder.layoutCountEdit.setVisibility(View.VISIBLE);
            }

            holder.imgSkuCheck.setOnClickListener(new OnClickListenerWithCheck() {
                @Override
                public void onTrulyClick(View view) {
                    boolean needUpdate = true;

                    if (isEditMode) {
                        skuShopCart.isEditSelected = !skuShopCart.isEditSelected;
                    } else {
                        // Outside edit mode, a SKU can be deselected at any time but selected only
                        // while on shelf. A refused tap sends no callback.
                        if (skuShopCart.isOnShelf() || skuShopCart.isSelected) {
                            skuShopCart.isSelected = !skuShopCart.isSelected;
                        } else {
                            needUpdate = false;
                        }
                    }
                    if (onSelectChanged != null && needUpdate) {
                        onSelectChanged.onSelectChanged(isEditMode);
                    }
                }
            });


            holder.imgReduce.setOnClickListener(new OnClickListenerWithCheck() {
                @Override
                public void onTrulyClick(View view) {
                    // At an amount of 1 no request is sent and a toast is shown, so this button
                    // never takes the amount below 1.
                    if (skuShopCart.amount == 1) {
                        ToastUtils.makeToast("亲，至少买一件吧！");
                    } else {
                        reduceShopCart(skuShopCart, 1);
                    }

                }
            });

            holder.imgPlus.setOnClickListener(new OnClickListenerWithCheck() {
                @Override
                public void onTrulyClick(View view) {
                    // When leftStock already equals or is below amount, no request is sent and
                    // only skuShopCart.addCount() runs locally.
                    if (skuShopCart.leftStock > skuShopCart.amount) {
                        addShopCart(skuShopCart, 1);
                    } else {
                        skuShopCart.addCount();
                    }
                }
            });
            holder.tvSkuName.setText(skuShopCart.skuName);
            holder.tvSkuAttr.setText(skuShopCart.getShowAttrTags());
            holder.tvSkuAmout.setText(String.valueOf(skuShopCart.amount));

            // Taken at bind time, so the dialog opens with the amount the row showed when it was
            // last bound.
            final String countInfo = holder.tvSkuAmout.getText().toString();
            holder.tvSkuAmout.setOnClickListener(new OnClickListenerWithCheck() {
                @Override
                public void onTrulyClick(View view) {
                    DialogUtils.showChangeShopcartCountDialog(targetActivity, true, skuShopCart.remainderCartSkuCnt, skuShopCart.leftStock, skuShopCart.maxCartSkuCnt, countInfo, new DialogUtils.OnOperationClickListener() {
                        @Override
                        public void onClickSure(int count) {
                            // Compares the chosen count with the amount at confirm time. For
                            // example, amount 2 and a choice of 5 sends an add of 3, a choice of 1
                            // sends a reduce of 1, and an equal choice sends nothing.
                            int offset = count - skuShopCart.amount;
                            if (offset > 0) {
                                addShopCart(skuShopCart, Math.abs(offset));
                            } else if (offset < 0) {
                                reduceShopCart(skuShopCart, Math.abs(offset));
                            }
                        }
                    });
                }
            });

            holder.tvPrice.setText(MoneyUtils.format(skuShopCart.price));

            // The market price is filled only for type 1. Its visibility is set again below from
            // the SKU's state.
            if (shopcartType == 1) {
                holder.tvOrigPrice.setText(MoneyUtils.formatWithoutSymbol(skuShopCart.marketPrice));
            } else {
                holder.tvOrigPrice.setVisibility(View.GONE);
            }

            if (skuShopCart.getPackageSize() > 0) {
                holder.packageInfoTextView.setVisibility(View.VISIBLE);
                holder.packageInfoTextView.setText(String.format(targetActivity.getString(R.string.shopcart_packinfo_format), skuShopCart.getPackageSize(), skuShopCart.getUnit()));
            } else {
                holder.packageInfoTextView.setVisibility(View.GONE);
            }

            if (shopcartType == 3) {
                holder.groupInfoTextView.setVisibility(View.VISIBLE);

                StringBuilder source = new StringBuilder();
                source.append(targetActivity.getString(R.string.shopcart_sku_total));
                source.append(" ");

                // Marks where the price digits begin so only that part turns red. If the label is
                // 5 characters long, indexStart is 6, and a formatted total of "12.00" gives
                // indexEnd 11.
                int indexStart = source.length();
                String sp2String = MoneyUtils.formatWithoutSymbol(skuShopCart.price * skuShopCart.amount);

                int indexEnd = indexStart + sp2String.length();
                source.append(sp2String);
                source.append(skuShopCart.getUnit());

                if (skuShopCart.getPackageSize() > 0) {
                    // Divides and rounds up to whole packages: an amount of 7 with a package size
                    // of 3 gives 2 + 1 = 3 packages; an amount of 6 gives exactly 2.
                    int numCount = skuShopCart.amount / skuShopCart.getPackageSize() + (skuShopCart.amount % skuShopCart.getPackageSize() == 0 ? 0 : 1);
                    source.append(" ").append("（").append(numCount).append(skuShopCart.getPackageUnit()).append("）");
                }

                SpannableString string = new SpannableString(source.toString());
                // SPAN_INCLUSIVE_EXCLUSIVE colours only the digits, not the unit appended right
                // after them.
                string.setSpan(new ForegroundColorSpan(targetActivity.getResources().getColor(R.color.red)),
                        indexStart, indexEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                holder.groupInfoTextView.setText(string);
            } else {
                holder.groupInfoTextView.setVisibility(View.GONE);
            }
            PaintUtils.strikeThru(holder.tvOrigPrice);
            ImageUtils.getInstance().displayImage(holder.imgSkuPic, skuShopCart.skuThumbnail);
            // Applies the same colour rules as the timer runnable, so a row is right from its
            // first draw rather than from the next tick.
            if (skuShopCart.isExpired() || !skuShopCart.isEnable()) {
                holder.tvLeft.setTextColor(ResourceUtils.getColor(R.color.red));
                holder.tvOrigPrice.setVisibility(View.GONE);
            } else {
                holder.tvLeft.setTextColor(ResourceUtils.getColor(R.color.grey));
                holder.tvOrigPrice.setVisibility(View.VISIBLE);
            }
            if (skuShopCart.amount > skuShopCart.leftStock) {
                holder.tvLeft.setTextColor(ResourceUtils.getColor(R.color.red));
            }
            if (!skuShopCart.canDelivery) {
                holder.tvLeft.setTextColor(ResourceUtils.getColor(R.color.red));
            }
            holder.tvLeft.setText(skuShopCart.getShowLeft());

            // Links the holder to this SKU so that later timer ticks refresh the SKU now shown,
            // not the one a recycled view held before.
            holder.setData(skuShopCart);

            convertView.setOnClickListener(new OnClickListenerWithCheck() {
                @Override
                public void onTrulyClick(View view) {
                    if (onChildClick != null) {
                        onChildClick.onChildClick(sectionPosition, groupPosition);
                    }
                }
            });

            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (longClickListener != null) {
                        longClickListener.onLongClick(merchant, skuShopCart);
                    }
                    return longClickListener != null;
                }
            });
        }

        // Asks for a new layout after rebinding, since text and visibility may have changed the
        // row's size.
        convertView.requestLayout();
        return convertView;
    }

    /**
     * Keeps the root view as well as the text, because the adapter shows or hides the whole row
     * and sets its click listener.
     */
    public class DeliveryHolder {
        @Bind(R.id.tv_delivery_price_format)
        TextView tvDeliveryPriceFormat;

        View view;

        public DeliveryHolder(View view) {
            ButterKnife.bind(this, view);
            this.view = view;
        }
    }

    public class MerchantViewHolder {
        @Bind(R.id.img_merchant_check)
        ImageView imgMerchantCheck;
        @Bind(R.id.tv_merchant_name)
        TextView tvMerchantName;
        @Bind(R.id.tv_merchant_coupon)
        TextView couponTextView;

        public MerchantViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Apart from the bound views, skuShopCart records which SKU the row last showed; the timer
     * refresh reads it.
     */
    public class SkuViewHolder {
        @Bind(R.id.img_sku_check)
        ImageView imgSkuCheck;
        @Bind(R.id.img_sku_pic)
        ImageView imgSkuPic;
        @Bind(R.id.tv_sku_name)
        TextView tvSkuName;
        @Bind(R.id.tv_sku_attr)
        TextView tvSkuAttr;
        @Bind(R.id.tv_price)
        TextView tvPrice;
        @Bind(R.id.tv_orig_price)
        TextView tvOrigPrice;
        @Bind(R.id.tv_left)
        TextView tvLeft;
        @Bind(R.id.img_reduce)
        ImageButton imgReduce;
        @Bind(R.id.img_plus)
        ImageButton imgPlus;
        @Bind(R.id.layout_count_edit)
        LinearLayout layoutCountEdit;
        @Bind(R.id.tv_sku_amount)
        TextView tvSkuAmout;
        @Bind(R.id.tv_package_info)
        TextView packageInfoTextView;
        @Bind(R.id.tv_group_buy_info)
        TextView groupInfoTextView;

        private SkuShopCart skuShopCart;

        public SkuViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        public void setData(SkuShopCart skuShopCart) {
            this.skuShopCart = skuShopCart;
        }
    }

    public class InvalidateViewHolder {
        @Bind(R.id.tv_sku_name)
        TextView titleTextView;
        @Bind(R.id.tv_sku_attr)
        TextView attrTextView;
        @Bind(R.id.tv_sku_count)
        TextView countTextView;
        @Bind(R.id.tv_left)
        TextView leftTextView;
        @Bind(R.id.img_sku_pic)
        ImageView photoImageView;
        @Bind(R.id.ll_invalidate_sku)
        LinearLayout parentLayout;

        public InvalidateViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }

    /**
     * The model changes only after the server reports success. The amount on the SKU, totalSkuCnt
     * and the cart badge count all rise by addnum, and OnSelectChanged gets the server's
     * needFreshCart flag. A failed envelope or a network error only shows a toast and leaves the
     * model as it was.
     */
    private void addShopCart(final SkuShopCart skuShopCart, final int addnum) {
        ShopCartUtils.addShopCart(targetActivity, targetActivity, skuShopCart, addnum, new DataCallback<Envelope<ShopCartExpire>>() {
            @Override
            public void onSuccess(Envelope<ShopCartExpire> o) {
                if (o.isSuccess()) {
                    skuShopCart.addCount(addnum);
                    shopCartFormat.totalSkuCnt += addnum;
                    if (onSelectChanged != null) {
                        onSelectChanged.OnSelectChanged(isEditMode, o.data.needFreshCart);
                    }
                    ShopCartUtils.updateShopCartCount(addnum);
                } else {
                    ToastUtils.makeToast(o.getErrorMsg());
                }
            }

            @Override
            public void onError(int code, String message) {
                ToastUtils.makeToast(message);
            }
        });
    }

    /**
     * Mirrors addShopCart. Success lowers the SKU amount and totalSkuCnt by reduceNum and passes
     * -reduceNum to updateShopCartCount; failures only show a toast.
     */
    private void reduceShopCart(final SkuShopCart skuShopCart, final int reduceNum) {
        ShopCartUtils.reduceShopCart(targetActivity, targetActivity, skuShopCart, reduceNum, new DataCallback<Envelope<ShopCartExpire>>() {
            @Override
            public void onSuccess(Envelope<ShopCartExpire> o) {
                if (o.isSuccess()) {
                    skuShopCart.reduceCount(reduceNum);
                    shopCartFormat.totalSkuCnt -= reduceNum;
                    if (onSelectChanged != null) {
                        onSelectChanged.OnSelectChanged(isEditMode, o.data.needFreshCart);
                    }
                    ShopCartUtils.updateShopCartCount(-reduceNum);
                } else {
                    ToastUtils.makeToast(o.getErrorMsg());
                }
            }

            @Override
            public void onError(int code, String message) {
                ToastUtils.makeToast(message);
            }
        });

    }

    @Override
    public View getSectionHeaderView(final int section, View convertView, ViewGroup parent) {
        if (section < merchantList.size()) {
            MerchantViewHolder holder = null;
            // The invalid section's header carries no tag, so a recycled view is reused only if
            // its tag is a MerchantViewHolder. Any other view is replaced by a newly inflated
            // merchant header.
            if (convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof MerchantViewHolder)) {
                convertView = targetActivity.getLayoutInflater().inflate(R.layout.item_shop_cart_merchant, null);
                holder = new MerchantViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (MerchantViewHolder) convertView.getTag();
            }
            final ShopCartMerchant merchant = merchantList.get(section);
            if (isEditMode) {
                holder.imgMerchantCheck.setImageResource(merchant.isEditSelected ? R.drawable.ic_redio_checked_red : R.drawable.icon_redio_uncheck);
            } else {
                holder.imgMerchantCheck.setImageResource(merchant.isSelected ? R.drawable.ic_redio_checked_red : R.drawable.icon_redio_uncheck);
            }
            // Outside edit mode, drawing a merchant that cannot be checked clears its isSelected
            // flag and greys the icon.
            if (!merchant.isCanCheck() && !isEditMode) {
                merchant.isSelected = false;
                holder.imgMerchantCheck.setImageResource(R.drawable.icon_redio_check_disable);
            }

            // The coupon link is shown only for a non-null, non-empty coupon list, which is then
            // handed to the dialog on tap.
            if (merchant.merchantCoupon != null && merchant.merchantCoupon.size() > 0) {
                holder.couponTextView.setVisibility(View.VISIBLE);
                holder.couponTextView.setOnClickListener(new OnClickListenerWithCheck() {
                    @Override
                    public void onTrulyClick(View v) {
                        CouponGetDialog couponGetDialog=new CouponGetDialog(targetActivity,merchant.merchantCoupon);
                        couponGetDialog.show();
                    }
                });
            } else {
                holder.couponTextView.setVisibility(View.GONE);
            }
            holder.imgMerchantCheck.setOnClickListener(new OnClickListenerWithCheck() {
                @Override
                public void onTrulyClick(View view) {
                    // Taps on a greyed merchant icon are ignored outside edit mode; in edit mode
                    // any merchant toggles.
                    if (merchant.isCanCheck() || isEditMode) {
                        if (isEditMode) {
                            merchant.toggleEditSelected();
                        } else {
                            merchant.toggleSelected();
                        }
                        if (onSelectChanged != null) {
                            onSelectChanged.onSelectChanged(isEditMode);
                        }
                    }
                }
            });

            holder.tvMerchantName.setText(merchant.name);
        } else {
            // The invalid section always gets a newly inflated header with no tag or listeners.
            convertView = View.inflate(targetActivity, R.layout.item_empty_clear_header, null);
        }
        return convertView;
    }

    /**
     * Pauses or resumes the per-second row updates. The timer is cancelled while hidden and
     * started again when shown.
     */
    public void setIsShowing(boolean isShow) {
        isShowing = isShow;
        // Cancelling stops all future ticks, and nulling the timer lets a later show call build a
        // new one. Showing while a timer already runs starts nothing, so at most one timer is
        // active.
        if (!isShow && timer != null) {
            timer.cancel();
            timer = null;
        } else if (isShow && timer == null) {
            startCountdown();
        }
    }
}
