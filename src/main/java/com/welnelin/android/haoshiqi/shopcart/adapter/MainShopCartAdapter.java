/*
 * Drives a sectioned shopping cart list: each merchant in merchantList is one section of item
 * rows, optionally ending in a free-delivery row, and a non-empty invalidList adds one last
 * section of invalid items ending in a clear-all row. Rows read and write the ShopCartFormat lists
 * in place, forcing selection flags off for unusable items while binding. Plus, minus and the
 * count dialog call addShopCart or reduceShopCart, which change the local amount and totalSkuCnt
 * only after the server reports success, then notify onSelectChanged. A one-second Timer posts a
 * refresh of every created item row's stock note through a Handler, paused and resumed by
 * setIsShowing.
 */
package com.welnelin.android.haoshiqi.shopcart.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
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
import com.welnelin.android.haoshiqi.base.tools.SchemaKeyMap;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.base.ui.activity.BaseActivity;
import com.welnelin.android.haoshiqi.base.ui.view.pinneheader.SectionedBaseAdapter;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.ShopCartExpire;
import com.welnelin.android.haoshiqi.model.ShopCartFormat;
import com.welnelin.android.haoshiqi.model.ShopCartMerchant;
import com.welnelin.android.haoshiqi.model.ShopcartCountModel;
import com.welnelin.android.haoshiqi.model.SkuShopCart;
import com.welnelin.android.haoshiqi.newversion.utils.DLog;
import com.welnelin.android.haoshiqi.product.ProductInfoActivity;
import com.welnelin.android.haoshiqi.product.widget.CouponGetDialog;
import com.welnelin.android.haoshiqi.shopcart.utils.ShopCartUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Section index i below merchantList.size() is merchantList.get(i); index merchantList.size()
 * exists only while invalidateList is non-empty and holds the invalid items. getSectionCount,
 * getCountForSection, getItemViewType, getItemView and getSectionHeaderView all branch on this
 * split, so they must change together.
 */
public class MainShopCartAdapter extends SectionedBaseAdapter {

    // 免邮费提示视图类型
    private static final int DELIVERY_VIEW_TYPE = 1;
    // 失效商品视图类型
    private static final int INVALIDATE_SKU_TYPE =  2;
    // 清空失效商品类型
    private static final int CLEAR_INVALIDATE_TYPE = 3;

    /**
     * Supplies the inflater, string lookups, dialogs, activity starts and the context for cart
     * requests.
     */
    private BaseActivity targetActivity;
    /**
     * The same list object held by the ShopCartFormat given to the constructor, not a copy, so
     * selection and amount changes made here are visible through shopCartFormat; it must not be
     * null.
     */
    private ArrayList<ShopCartMerchant> merchantList;
    /**
     * May be null or empty, in which case no invalid section exists; it is only indexed when that
     * section is present.
     */
    private ArrayList<SkuShopCart> invalidateList;
    // 是否处于编辑模式
    private boolean isEditMode;
    // 购物车类型
    private int shopcartType = 1;

    // 选中区中个商品选中状态改变的回调
    private ShopCartAdapter.OnSelectChanged onSelectChanged;
    /**
     * Receives the merchant id when the delivery row is tapped outside edit mode.
     */
    private ShopCartAdapter.OnDeliveryClick onDeliveryClick;
    /**
     * Receives the section and position of a tapped item row.
     */
    private ShopCartAdapter.OnChildClick onChildClick;
    /**
     * Receives the merchant and item on long press; the merchant is null for invalid rows.
     */
    private ShopCartAdapter.OnLongClickListenerWithSku longClickListener;
    // 待清除的失效商品的Listener
    private ShopCartAdapter.ClearInvalidateSkuListener clearListener;
    /**
     * Its totalSkuCnt is moved by the same count as an item's amount after each successful add or
     * reduce.
     */
    private ShopCartFormat shopCartFormat;
    /**
     * Every SkuViewHolder created by getItemView, added once on inflation and never removed;
     * recycled rows keep their holder, so the list grows with inflated rows, not with binds. Both
     * the adding code and the timer runnable lock on this list.
     */
    private ArrayList<SkuViewHolder> holderList;
    // 是否显示
    private boolean isShowing;

    /**
     * shopCartFormat must be non-null with a non-null merchantList. The countdown starts right
     * away, so the first refresh runs about one second after construction; setOnChildClick and
     * setOnLongClickedListener are set separately and may stay null.
     */
    public MainShopCartAdapter(BaseActivity targetActivity, ShopCartFormat shopCartFormat, ShopCartAdapter.OnSelectChanged onSelectChanged, ShopCartAdapter.OnDeliveryClick onDeliveryClick, ShopCartAdapter.ClearInvalidateSkuListener clearListener) {
        this.clearListener = clearListener;
        this.shopCartFormat = shopCartFormat;
        this.targetActivity = targetActivity;
        this.merchantList = shopCartFormat.merchantList;
        this.invalidateList = shopCartFormat.invalidList;
        this.onSelectChanged = onSelectChanged;
        this.onDeliveryClick = onDeliveryClick;
        holderList = new ArrayList<>();
        isShowing = true;
        startCountdown();
    }

    /**
     * Type 1, the default, enables the delivery row text and merchant coupons; type 3 shows unit
     * prices and the total line. Rows already shown change only after the list is redrawn.
     */
    public void setShopcartType(int type) {
        this.shopcartType = type;
    }

    public void setOnLongClickedListener(ShopCartAdapter.OnLongClickListenerWithSku listener) {
        this.longClickListener = listener;
    }

    /**
     * 刷新 剩余库存
     */
    private Handler handler = new Handler();

    /**
     * Null after setIsShowing(false); startCountdown assigns a new one.
     */
    private Timer timer;
    /**
     * Applies the same color rules as getItemView to every holder's stock note: red when the item
     * is expired or disabled, holds more than leftStock, or cannot be delivered, grey otherwise.
     * It reads holder.skuShopCart, so a recycled holder follows whichever item it was last bound
     * to.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            synchronized (holderList) {
                for (SkuViewHolder holder : holderList) {
                    SkuShopCart item = holder.skuShopCart;
                    if(item.isExpired() || !item.isEnable()) {
                        holder.tvLeft.setTextColor(ResourceUtils.getColor(R.color.red));
                    } else {
                        holder.tvLeft.setTextColor(ResourceUtils.getColor(R.color.grey));
                    }
                    // Later checks override the grey: an enabled, unexpired item with amount 5 and
                    // leftStock 3 ends up red.
                    if(item.amount > item.leftStock) {
                        holder.tvLeft.setTextColor(ResourceUtils.getColor(R.color.red));
                    }
                    if(!item.canDelivery) {
                        holder.tvLeft.setTextColor(ResourceUtils.getColor(R.color.red));
                    }
                    String text = item.getShowLeft();
                    // Compares first so an unchanged note is not set again each second.
                    if (!text.equals(holder.tvLeft.getText().toString())) {
                        holder.tvLeft.setText(text);
                    }
                }
            }
        }
    };

    /**
     * Timer runs its task on a background thread, first after 1000 ms and then every 1000 ms; the
     * task only posts the runnable, so the views are touched on the Handler's thread. Ticks that
     * fire while isShowing is false post nothing.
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

    /**
     * Entering edit mode calls clearEditSelect on each merchant; leaving it clears nothing. No
     * change is announced here, and getCountForSection and getItemView both read isEditMode, so
     * the caller must redraw the list.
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
     * One extra type for the delivery row always, plus two more for invalid rows and the clear row
     * only when invalid items exist, matching when getItemViewType can return types 2 and 3.
     */
    @Override
    public int getItemViewTypeCount() {
        return invalidateList!= null && invalidateList.size() != 0 ? super.getItemViewTypeCount() + 3 : super.getItemViewTypeCount() + 1;
    }

    /**
     * In a merchant section the delivery type goes only to the trailing position equal to
     * skuList.size(), and only for non-postage merchants with isFreeDelivery 1 and
     * isAreaFreeDelivery 0; getCountForSection decides whether that position exists. In the
     * invalid section with two items, positions 0 and 1 get type 2 and position 2 gets type 3.
     */
    @Override
    public int getItemViewType(int section, int position) {
        int type = 0;
        if (section < merchantList.size()) {
            ShopCartMerchant merchant = merchantList.get(section);
            if (merchant.isPostage()) {
                type = super.getItemViewType(section, position);
            } else if (position == merchant.skuList.size() && merchant.isFreeDelivery == 1 && merchant.isAreaFreeDelivery == 0) {
                type = DELIVERY_VIEW_TYPE;
            } else {
                type = super.getItemViewType(section, position);
            }
        } else {
            if (position < invalidateList.size()) {
                type = INVALIDATE_SKU_TYPE;
            } else {
                type = CLEAR_INVALIDATE_TYPE;
            }
        }
        return type;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
    }

    public void setOnChildClick(ShopCartAdapter.OnChildClick onChildClick) {
        this.onChildClick = onChildClick;
    }

    /**
     * Always null; rows read merchantList and invalidateList directly by section and position.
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
     * Merchants plus one section for invalid items when there are any; three merchants and two
     * invalid items give four sections, the invalid one at index 3.
     */
    @Override
    public int getSectionCount() {
        int count = 0;
        if (invalidateList != null && invalidateList.size() != 0) {
            count += 1;
        }
        return count + merchantList.size();
    }

    /**
     * A merchant section has one row per item, plus a delivery row when the merchant is not
     * postage, freeDeliveryPrice is above 0, edit mode is off, isFreeDelivery is 1 and
     * isAreaFreeDelivery is 0; two items then give three rows, with the delivery row at position
     * 2.
     */
    @Override
    public int getCountForSection(int section) {
        int count = 0;
        if (section < merchantList.size()) {
            ShopCartMerchant merchant = merchantList.get(section);
            if (merchant.isPostage()) {
                count = merchant.skuList.size();
            } else {
                if (merchant.freeDeliveryPrice > 0 && !isEditMode && merchant.isFreeDelivery == 1 && merchant.isAreaFreeDelivery== 0) {
                    count = merchant.skuList.size() + 1;
                } else {
                    count = merchant.skuList.size();
                }
            }
        } else {
            // 失效商品还需要添加一个清空失效商品按钮
            count = invalidateList.size() + 1;
        }
        return count;
    }

    /**
     * Works in three passes on one view type: inflate a new row and tag it with its holder, read
     * the holder back from the tag, then fill it. The cast from the tag relies on the list only
     * handing back a convertView of the same type, which is why getItemViewTypeCount and
     * getItemViewType must agree.
     */
    @Override
    public View getItemView(final int section, final int position, View convertView, ViewGroup parent) {
        SkuViewHolder holder = null;
        DeliveryHolder deliveryHolder = null;
        InvalidateViewHolder invalidateHolder = null;


        int viewType = getItemViewType(section, position);
        if (convertView == null) {
            if (viewType == DELIVERY_VIEW_TYPE) {
                convertView = targetActivity.getLayoutInflater().inflate(R.layout.item_shop_cart_delivery, null);
                deliveryHolder = new DeliveryHolder(convertView);
                convertView.setTag(deliveryHolder);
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
                // 将每一个holder保存到列表中，用于遍历holder刷新倒计时
                synchronized (holderList) {
                    holderList.add(holder);
                }
            }
        }
        if (viewType == DELIVERY_VIEW_TYPE) {
            deliveryHolder = (DeliveryHolder)convertView.getTag();
        } else if (viewType == INVALIDATE_SKU_TYPE) {
            invalidateHolder = (InvalidateViewHolder) convertView.getTag();
        } else if (viewType == CLEAR_INVALIDATE_TYPE) {
            // 清空按钮没有holder
        } else {
            holder = (SkuViewHolder)convertView.getTag();
        }


        if (viewType == DELIVERY_VIEW_TYPE) {
            // 免邮费View的逻辑
            final ShopCartMerchant merchant = merchantList.get(section);
            // Shortfall to the free-delivery threshold: with freeDeliveryPrice 100 and
            // getSkuAllPrice 60, poor is 40 and the not-yet text shows 40 and 100; a total of 120
            // gives -20 and the free text instead.
            int poor = merchant.freeDeliveryPrice - merchant.getSkuAllPrice();
            // isFreeDelivery is already 1 for any delivery row, so in practice the cart type
            // decides; outside type 1 the row stays in the list with every part GONE.
            if (merchant.isFreeDelivery == 1 && shopcartType == 1) {
                // 免邮费逻辑
                deliveryHolder.view.setVisibility(View.VISIBLE);
                deliveryHolder.llDelivery.setVisibility(View.VISIBLE);
                deliveryHolder.tvDeliveryPriceFormat.setVisibility(View.VISIBLE);
                deliveryHolder.tvDeliveryAdd.setVisibility(View.VISIBLE);
                deliveryHolder.view.requestLayout();
                if (poor > 0) {
                    deliveryHolder.tvDeliveryPriceFormat.setText(ResourceUtils.getResString(R.string.shopcart_delivery_not_format, MoneyUtils.format(poor), MoneyUtils.formatWithoutDecimals(merchant.freeDeliveryPrice)));
                } else {
                    deliveryHolder.tvDeliveryPriceFormat.setText(ResourceUtils.getResString(R.string.shopcart_delivery_free_format, MoneyUtils.formatWithoutSymbolWhole(merchant.freeDeliveryPrice)));
                }
                // Set again on each bind so it captures this section's merchant; taps are ignored
                // in edit mode.
                deliveryHolder.view.setOnClickListener(new OnClickListenerWithCheck() {
                    @Override
                    public void onTrulyClick(View v) {
                        if (!isEditMode && onDeliveryClick != null) {
                            onDeliveryClick.onDeliveryClick(merchant.merchantId);
                        }
                    }
                });
            } else {
                deliveryHolder.view.setVisibility(View.GONE);
                deliveryHolder.llDelivery.setVisibility(View.GONE);
                deliveryHolder.tvDeliveryPriceFormat.setVisibility(View.GONE);
                deliveryHolder.tvDeliveryAdd.setVisibility(View.GONE);
            }
        } else if (viewType == CLEAR_INVALIDATE_TYPE) { // 底层清空无效商品
            // The clear row has no holder, so its button is looked up and its listener set again
            // on every bind.
            TextView tvClear = convertView.findViewById(R.id.tv_clear);
            tvClear.setOnClickListener(new OnClickListenerWithCheck() {
                @Override
                public void onTrulyClick(View v) {
                    // Clearing happens only through clearListener from the dialog's click
                    // listener; the adapter never removes entries from invalidateList itself.
                    DialogUtils.showDialog(targetActivity, ResourceUtils.getResString(R.string.tip), ResourceUtils.getResString(R.string.clear_tip), ResourceUtils.getResString(R.string.cancel), ResourceUtils.getResString(R.string.sure),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (clearListener != null) {
                                        clearListener.clearInValidateSkuList();
                                    }
                                }
                            });
                }
            });
        } else if (viewType == INVALIDATE_SKU_TYPE) { // 失效商品
            // getItemViewType gives this type only for positions below invalidateList.size(), so
            // the index is in range.
            final SkuShopCart shopCart = invalidateList.get(position);
            invalidateHolder.titleTextView.setText(shopCart.skuName);
            invalidateHolder.attrTextView.setText(shopCart.getShowAttrTags());
            invalidateHolder.countTextView.setText("×" + shopCart.amount);
            ImageUtils.getInstance().displayImage(invalidateHolder.photoImageView, shopCart.skuThumbnail);
            invalidateHolder.leftTextView.setText(shopCart.getShowLeftWithSorry());

            // 点击失效商品打开商品详情
            invalidateHolder.parentLayout.setOnClickListener(new OnClickListenerWithCheck() {
                @Override
                public void onTrulyClick(View v) {
                    // With no schema the item opens ProductInfoActivity by skuId under the key
                    // skuIdTag; otherwise SchemaKeyMap handles the schema.
                    if(TextUtils.isEmpty(shopCart.getSchema())) {
                        Intent intent = new Intent(targetActivity, ProductInfoActivity.class);
                        intent.putExtra("skuIdTag", shopCart.skuId);
                        targetActivity.startActivity(intent);
                    } else {
                        SchemaKeyMap.getInstance().startActivity(targetActivity, 3, shopCart.schema);
                    }
                }
            });

            invalidateHolder.parentLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (longClickListener != null) {
                        // Passes a null merchant; returning true consumes the long press only when
                        // a listener exists.
                        longClickListener.onLongClick(null, shopCart);
                    }
                    return longClickListener != null;
                }
            });

        } else { // 商品处理逻辑
            final ShopCartMerchant merchant = merchantList.get(section);
            final SkuShopCart skuShopCart = merchant.skuList.get(position);
            // Edit mode shows the edit selection and hides the count editor; normal mode shows the
            // purchase selection with the editor.
            if (isEditMode) {
                holder.imgSkuCheck.setImageResource(skuShopCart.isEditSelected ? R.drawable.ic_redio_checked_red : R.drawable.icon_redio_uncheck);
                holder.layoutCountEdit.setVisibility(View.GONE);
            } else {
                holder.imgSkuCheck.setImageResource(skuShopCart.isSelected ? R.drawable.ic_redio_checked_red : R.drawable.icon_redio_uncheck);
                holder.layoutCountEdit.setVisibility(View.VISIBLE);
            }

            // 商品失效
            if ((!skuShopCart.isOnShelf() || !skuShopCart.canDelivery) && !isEditMode) {
                skuShopCart.isSelected = false;
                holder.imgSkuCheck.setImageResource(R.drawable.icon_redio_check_disable);
                holder.layoutCountEdit.setVisibility(View.GONE);
            }
            // 数量校验
            if (skuShopCart.amount > skuShopCart.leftStock || skuShopCart.amount < 1) {
                skuShopCart.isSelected = false;
                holder.imgSkuCheck.setImageResource(R.drawable.icon_redio_check_disable);
                holder.layoutCountEdit.setVisibility(View.VISIBLE);
            }

            // Edit mode toggles isEditSelected with no checks. Otherwise an off-shelf item can be
            // unselected but not selected, and a refused tap sends no onSelectChanged.
            holder.imgSkuCheck.setOnClickListener(new OnClickListenerWithCheck() {
                @Override
                public void onTrulyClick(View v) {
                    boolean isChanged = true;
                    if (isEditMode) {
                        skuShopCart.isEditSelected = !skuShopCart.isEditSelected;
                    } else {
                        // 未上架且未选中的商品不能选中
                        if (!skuShopCart.isOnShelf() && !skuShopCart.isSelected) {
                            isChanged = false;
                        } else {
                            skuShopCart.isSelected = !skuShopCart.isSelected;
                        }
                    }

                    if (onSelectChanged != null && isChanged) {
                        onSelectChanged.onSelectChanged(isEditMode);
                    }
                }
            });

            holder.imgReduce.setOnClickListener(new OnClickListenerWithCheck() {
                @Override
                public void onTrulyClick(View v) {
                    int count = 0;
                    // A minimum of 0 is treated as 1.
                    int batch = skuShopCart.getBatchAtLeast() == 0 ? 1 : skuShopCart.getBatchAtLeast();
                    // At or below the minimum nothing is sent and a toast explains the limit; with
                    // a package size the message names one package unit, otherwise the item unit,
                    // or 件 when the unit is empty.
                    if (skuShopCart.amount <= batch) {
                        if (batch == 1) {
                            ToastUtils.makeToast("亲，至少买一件吧！");
                        } else {
                            String unit = "件";
                            if (skuShopCart.getPackageSize() > 0) {
                                batch = 1;
                                unit = skuShopCart.getPackageUnit();
                            } else if (!TextUtils.isEmpty(skuShopCart.getUnit())) {
                                unit = skuShopCart.getUnit();
                            }
                            ToastUtils.makeToast(String.format(targetActivity.getString(R.string.shopcart_batch_last), batch, unit));
                        }
                    } else {
                        count = 1;
                        // 当购物车数量大于包装数时，首先判断与包装数余数
                        if (skuShopCart.getPackageSize() > 0) {
                            // Steps down to the previous package multiple, or a whole package when
                            // already on one: packageSize 6 and amount 14 reduce by 2 to 12, and
                            // amount 12 reduces by 6.
                            count = skuShopCart.amount % skuShopCart.getPackageSize();
                            count = count <= 0 ? skuShopCart.getPackageSize() : count;
                        }
                        reduceShopCart(skuShopCart, count);
                    }
                }
            });

            holder.imgPlus.setOnClickListener(new OnClickListenerWithCheck() {
                @Override
                public void onTrulyClick(View v) {
                    // Adds one by default. Below the minimum it jumps straight to it: amount 2
                    // with minimum 10 adds 8. Otherwise, with a package size, it rounds up to the
                    // next multiple: packageSize 6 and amount 14 add 4 to reach 18, and amount 12
                    // adds 6.
                    int count = 1;
                    int batch = skuShopCart.getBatchAtLeast();
                    if (batch > 0 && skuShopCart.amount < batch) {
                        // 购物车数量小于起售数量时候，直接加到起售数量
                        count = batch - skuShopCart.amount;
                    } else if (skuShopCart.getPackageSize() > 0) {
                        int remainder = skuShopCart.amount % skuShopCart.getPackageSize();
                        if (remainder == 0) {
                            count = skuShopCart.getPackageSize();
                        } else {
                            count = skuShopCart.getPackageSize() - remainder;
                        }
                    }
                    // The request is sent only if leftStock covers the new amount; otherwise only
                    // skuShopCart.addCount(count) runs and nothing is sent.
                    if (skuShopCart.leftStock >= skuShopCart.amount + count) {
                        addShopCart(skuShopCart, count);
                    } else {
                        skuShopCart.addCount(count);
                    }
                }
            });

            holder.tvSkuName.setText(skuShopCart.skuName);
            holder.tvSkuAttr.setText(skuShopCart.getShowAttrTags());
            holder.tvSkuAmout.setText(String.valueOf(skuShopCart.amount));
            // 保存之前的数量信息
            final String countInfo = holder.tvSkuAmout.getText().toString();

            holder.tvSkuAmout.setOnClickListener(new OnClickListenerWithCheck() {
                @Override
                public void onTrulyClick(View v) {
                    // amount is read when the amount text is tapped, not at bind time. The
                    // dialog's chosen count becomes a difference: amount 3 with choice 7 adds 4,
                    // choice 1 reduces 2, and the same value sends nothing.
                    ShopcartCountModel countModel= new ShopcartCountModel(skuShopCart.remainderCartSkuCnt,skuShopCart.leftStock,skuShopCart.maxCartSkuCnt,skuShopCart.getPackageSize(),skuShopCart.getBatchAtLeast(),skuShopCart.amount,skuShopCart.restriction_amount);
                    DialogUtils.showChangeShopcartCountDialog(targetActivity, true, countModel, countInfo, new DialogUtils.OnOperationClickListener() {
                        @Override
                        public void onClickSure(int count) {
                            int subTrack=count-skuShopCart.amount;
                            if(subTrack>0){
                                addShopCart(skuShopCart,Math.abs(subTrack));
                            }else if(subTrack<0){
                                reduceShopCart(skuShopCart,Math.abs(subTrack));
                            }
                        }
                    });
                }
            });

            // 类型3的购物车SKU展现单价
            if (shopcartType == 3) {
                // A unit u gives the price followed by /u; a null unit shows the price alone.
                String unit = skuShopCart.getUnit();
                if (unit == null) {
                    unit = "";
                } else {
                    unit = "/" + unit;
                }
                holder.tvPrice.setText(MoneyUtils.format(skuShopCart.price) + unit);
            } else {
                holder.tvPrice.setText(MoneyUtils.format(skuShopCart.price));
            }

            // The package note appears only for a positive package size, filled with the size and
            // the unit.
            if (skuShopCart.getPackageSize() > 0) {
                holder.packageInfoTextView.setVisibility(View.VISIBLE);
                holder.packageInfoTextView.setText(String.format(targetActivity.getString(R.string.shopcart_packinfo_format),skuShopCart.getPackageSize(), skuShopCart.getUnit()));
            } else {
                holder.packageInfoTextView.setVisibility(View.GONE);
            }

            // 类型3的购物车数量展现
            if (shopcartType == 3) {
                holder.tvOrigPrice.setVisibility(View.GONE);
                holder.groupInfoTextView.setVisibility(View.VISIBLE);
                // The total is price times amount, followed by the china_yuan string.
                String str = new StringBuilder().append(targetActivity.getString(R.string.shopcart_sku_total)).append(" ").append(MoneyUtils.formatWithoutSymbol(skuShopCart.price * skuShopCart.amount)).append(ResourceUtils.getResString(R.string.china_yuan)).toString();
                StringBuilder sb = new StringBuilder();
                sb.append(str);
                sb.append(" ");
                // subStart and subEnd bracket just the amount digits, so only those are colored
                // red below.
                int subStart = sb.length();
                sb.append(skuShopCart.amount);
                int subEnd = sb.length();
                if (skuShopCart.getUnit() != null) {
                    sb.append(skuShopCart.getUnit());
                } else {
                    sb.append("件");
                }
                // The package count rounds up: amount 14 with packageSize 6 gives 14/6 = 2 plus 1
                // for the remainder, so 3 packages.
                int commontPackageSize = skuShopCart.getPackageSize();
                if (commontPackageSize > 0) {
                    int avg = skuShopCart.amount / skuShopCart.getPackageSize();
                    avg = avg + (skuShopCart.amount % skuShopCart.getPackageSize() == 0 ? 0 : 1);
                    sb.append(" ").append("（").append(avg).append(skuShopCart.getPackageUnit()).append("）");
                }
                SpannableString spanStr = new SpannableString(sb.toString());
                spanStr.setSpan(new ForegroundColorSpan(targetActivity.getResources().getColor(R.color.red)), subStart, subEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                holder.groupInfoTextView.setText(spanStr);
            } else {
                holder.tvOrigPrice.setVisibility(View.VISIBLE);
                holder.tvOrigPrice.setText(MoneyUtils.formatWithoutSymbol(skuShopCart.marketPrice));
                holder.groupInfoTextView.setVisibility(View.GONE);
            }
            // Strike-through is applied in both cart types, even while the original price is
            // hidden.
            PaintUtils.strikeThru(holder.tvOrigPrice);

            ImageUtils.getInstance().displayImage(holder.imgSkuPic, skuShopCart.skuThumbnail);

            // Same color rules as the timer runnable, so the first draw matches later ticks.
            if(!skuShopCart.isExpired() && skuShopCart.isEnable()) {
                holder.tvLeft.setTextColor(ResourceUtils.getColor(R.color.grey));
            } else {
                holder.tvLeft.setTextColor(ResourceUtils.getColor(R.color.red));
            }
            if(skuShopCart.amount > skuShopCart.leftStock) {
                holder.tvLeft.setTextColor(ResourceUtils.getColor(R.color.red));
            }
            if(!skuShopCart.canDelivery) {
                holder.tvLeft.setTextColor(ResourceUtils.getColor(R.color.red));
            }
            holder.tvLeft.setText(skuShopCart.getShowLeft());

            // Points the holder at the item now shown, so the timer refreshes this item after
            // recycling.
            holder.setData(skuShopCart);

            // Both listeners are set on the row root each bind so they capture this bind's
            // section, position and item.
            convertView.setOnClickListener(new OnClickListenerWithCheck() {
                @Override
                public void onTrulyClick(View v) {
                    if (onChildClick != null) {
                        onChildClick.onChildClick(section, position);
                    }
                }
            });
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (longClickListener != null) {
                        longClickListener.onLongClick(merchant, skuShopCart);
                    }
                    return longClickListener != null;
                }
            });
        }
        convertView.requestLayout();
        return convertView;
    }

    // 添加商品
    private void addShopCart(final SkuShopCart skuShopCart, final int count) {
        ShopCartUtils.addShopCart(targetActivity, targetActivity, skuShopCart, count, new DataCallback<Envelope<ShopCartExpire>>() {
            @Override
            public void onSuccess(Envelope<ShopCartExpire> envelope) {
                if (envelope.isSuccess()) {
                    skuShopCart.addCount(count);
                    shopCartFormat.totalSkuCnt += count;
                    // 刷新
                    if (onSelectChanged != null) {
                        // 回调中带上是否需要刷新整个购物车
                        onSelectChanged.OnSelectChanged(isEditMode,envelope.data.needFreshCart);
                    }
                    ShopCartUtils.updateShopCartCount(count);
                } else {
                    // 商品已下架时，要求刷新购物车
                    if (envelope.getErrorNumber() == 610026) {
                        onSelectChanged.OnSelectChanged(isEditMode,true);
                    }
                    ToastUtils.makeToast(envelope.getErrorMsg());
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                ToastUtils.makeToast(errorMsg);
                DLog.i("error code :" + errorCode);
            }
        });
    }

    // 减少商品
    private void reduceShopCart(final SkuShopCart skuShopCart, final int count) {
        ShopCartUtils.reduceShopCart(targetActivity, targetActivity, skuShopCart, count, new DataCallback<Envelope<ShopCartExpire>>() {
            @Override
            public void onSuccess(Envelope<ShopCartExpire> envelope) {
                if (envelope.isSuccess()) {
                    skuShopCart.reduceCount(count);
                    shopCartFormat.totalSkuCnt -= count;
                    if (onSelectChanged != null) {
                        // 回调中带上是否需要刷新整个购物车
                        onSelectChanged.OnSelectChanged(isEditMode,envelope.data.needFreshCart);
                    }
                    ShopCartUtils.updateShopCartCount(-count);
                } else {
                    // 商品已下架时，要求刷新购物车
                    if (envelope.getErrorNumber() == 610026) {
                        onSelectChanged.OnSelectChanged(isEditMode,true);
                    }
                    ToastUtils.makeToast(envelope.getErrorMsg());
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                ToastUtils.makeToast(errorMsg);
                Log.i("debugTest", "错误码：" + errorCode);
            }
        });
    }

    /**
     * Merchant headers reuse convertView only when its tag is a MerchantViewHolder; the
     * invalid-section header carries no tag, so it is never reused as a merchant header, and it is
     * inflated anew each time it is requested.
     */
    @Override
    public View getSectionHeaderView(final int section, View convertView, ViewGroup parent) {
        MerchantViewHolder holder;

        if (section < merchantList.size()) {
            if (convertView == null || (convertView != null && convertView.getTag() == null)
                    || !(convertView.getTag() instanceof MerchantViewHolder)) {
                convertView = targetActivity.getLayoutInflater().inflate(R.layout.item_shop_cart_merchant, null);
                holder = new MerchantViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (MerchantViewHolder)convertView.getTag();
            }

            final ShopCartMerchant merchant = merchantList.get(section);
            if (isEditMode) {
                holder.imgMerchantCheck.setImageResource(merchant.isEditSelected ? R.drawable.ic_redio_checked_red : R.drawable.icon_redio_uncheck);
            } else {
                holder.imgMerchantCheck.setImageResource(merchant.isSelected ? R.drawable.ic_redio_checked_red : R.drawable.icon_redio_uncheck);
            }
            // 商家不可选中时，取消选中并显示禁用状态
            if(!merchant.isCanCheck() && !isEditMode) {
                merchant.isSelected = false;
                holder.imgMerchantCheck.setImageResource(R.drawable.icon_redio_check_disable);
            }

            // The coupon label shows only in cart type 1 with a non-empty coupon list; a tap opens
            // CouponGetDialog with that list.
            if (merchant.merchantCoupon != null && merchant.merchantCoupon.size() > 0 && shopcartType == 1) {
                holder.couponTextView.setVisibility(View.VISIBLE);
                holder.couponTextView.setOnClickListener(new OnClickListenerWithCheck() {
                    @Override
                    public void onTrulyClick(View v) {
                        new CouponGetDialog(targetActivity,merchant.merchantCoupon).show();
                    }
                });
            } else {
                holder.couponTextView.setVisibility(View.GONE);
            }

            holder.imgMerchantCheck.setOnClickListener(new OnClickListenerWithCheck() {
                @Override
                public void onTrulyClick(View v) {
                    // Edit mode always toggles the edit selection; otherwise the tap is ignored
                    // unless isCanCheck() is true, and only a toggle notifies onSelectChanged.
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
            convertView = View.inflate(targetActivity, R.layout.item_empty_clear_header, null);
        }

        return convertView;
    }

    /**
     * Pauses or resumes the label refresh. The timer is cancelled while hidden and started again
     * when shown.
     */
    public void setIsShowing(boolean isShowing) {
        // Setting isShowing first also keeps a tick that fires during cancellation from posting. A
        // cancelled Timer cannot schedule new tasks, so resuming builds a new one through
        // startCountdown; repeated calls with the same value do nothing more.
        this.isShowing = isShowing;
        if (!isShowing && timer != null) {
            timer.cancel();
            timer = null;
        } else if (isShowing && timer == null) {
            startCountdown();
        }
    }

    /**
     * 商家的ViewHolder
     */
    public class MerchantViewHolder {
        @Bind(R.id.img_merchant_check)
        ImageView imgMerchantCheck;
        @Bind(R.id.tv_merchant_name)
        TextView tvMerchantName;
        @Bind(R.id.tv_merchant_coupon)
        TextView couponTextView;

        public MerchantViewHolder(View convertView) {
            ButterKnife.bind(this, convertView);
        }
    }

    /**
     * Holds one item row's views plus the item it last displayed; instances are kept in holderList
     * for the timer refresh.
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

        /**
         * The item last bound to this row; the timer runnable reads it to refresh the stock note.
         */
        private SkuShopCart skuShopCart;

        public SkuViewHolder(View convertView) {
            ButterKnife.bind(this, convertView);
        }

        public void setData(SkuShopCart skuShopCart) {
            this.skuShopCart = skuShopCart;
        }
    }

    /**
     * Keeps the row root in view so the whole delivery row, not only its children, can be hidden
     * or made clickable.
     */
    public class DeliveryHolder {
        @Bind(R.id.tv_delivery_price_format)
        TextView tvDeliveryPriceFormat;
        @Bind(R.id.tv_delivery_add)
        TextView tvDeliveryAdd;
        @Bind(R.id.ll_delivery)
        LinearLayout llDelivery;
        View view;

        public DeliveryHolder(View convertView) {
            ButterKnife.bind(this, convertView);
            this.view = convertView;
        }
    }

    /**
     * Holds an invalid item row's views; parentLayout takes the tap and long-press listeners.
     */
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

        public InvalidateViewHolder(View convertView) {
            ButterKnife.bind(this, convertView);
        }
    }
}
