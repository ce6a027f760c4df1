/*
 * Binds one shopping-cart product row. It fills the row's views from its SkuItemBean and wires
 * taps for selection, quantity changes, spec changes, and the collect, delete and similar actions,
 * which are reached from the swipe menu or from a long-press overlay. Most quantity changes go
 * through addcar, which posts to the server and, when the server confirms, sets the bean amount
 * and the count text through onCountChanged. Cart changes post a NOTIFY_SHOPCAR_PRICE NotifyEvent
 * on EventBus so that other views can recompute totals. Whether the row is selected is held as
 * membership in the parent TreeSelectItemGroup's select list, not in this object. onBindViewHolder
 * must run before onUpdateData has any effect, because onUpdateData returns early while
 * mSelectView is still null.
 */
package com.welnelin.android.haoshiqi.shopcar.view.item;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.welnelin.android.api.ApiResult;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.DialogUtils;
import com.welnelin.android.haoshiqi.base.tools.ImageUtils;
import com.welnelin.android.haoshiqi.base.tools.MoneyUtils;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.base.tools.VippriceView;
import com.welnelin.android.haoshiqi.common.ApiManager;
import com.welnelin.android.haoshiqi.common.ApiResultListener;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.common.RouteMapped;
import com.welnelin.android.haoshiqi.groupbuy.sku.SkuSearchDialogV2;
import com.welnelin.android.haoshiqi.home.widget.SimpleImageView;
import com.welnelin.android.haoshiqi.model.BooleanResult;
import com.welnelin.android.haoshiqi.model.Tag;
import com.welnelin.android.haoshiqi.product.LabelView;
import com.welnelin.android.haoshiqi.product.ProductDetailActivity;
import com.welnelin.android.haoshiqi.product.widget.PromotionDialog;
import com.welnelin.android.haoshiqi.search.similar.SimilarityActivity;
import com.welnelin.android.haoshiqi.shopcar.model.ChooseSkuBean;
import com.welnelin.android.haoshiqi.shopcar.model.EditItemBean;
import com.welnelin.android.haoshiqi.shopcar.model.LabelShopCar;
import com.welnelin.android.haoshiqi.shopcar.model.SkuItemBean;
import com.welnelin.android.haoshiqi.shopcar.model.bean.TreeRoot;
import com.welnelin.android.haoshiqi.shopcar.view.base.ViewHolder;
import com.welnelin.android.haoshiqi.shopcar.view.swip.SwipeItem;
import com.welnelin.android.haoshiqi.shopcar.view.swip.SwipeItemMangerInterface;
import com.welnelin.android.haoshiqi.shopcar.view.swip.SwipeLayout;
import com.welnelin.android.haoshiqi.shopcar.view.tool.TreeSelectItemGroup;
import com.welnelin.android.haoshiqi.shopcar.view.widget.SkuItemDialog;
import com.welnelin.android.haoshiqi.shopcar.viewmodel.ShopCarViewModel;
import com.welnelin.android.haoshiqi.tob.NotifyEvent;
import com.welnelin.android.haoshiqi.utils.TextTagUtils;
import com.welnelin.android.sku.model.SkuItem;
import com.welnelin.android.sku.util.Screen;
import com.welnelin.android.sku.widget.FlowLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * A tree node whose data is a SkuItemBean. It also serves as a swipeable item and as the listener
 * that the spec dialog calls back when the user picks a spec or submits.
 */
public class SkuItemViewHolder extends TreeRoot<SkuItemBean> implements SwipeItem, SkuSearchDialogV2.OnSkuAttrChangedListener {
    public ImageView mSelectView;
    public View mWrapperLayout;
    public TextView sccount;
    public ImageView scplus;
    public ImageView screduce;
    public TextView tvprice;
    public ImageView goods_photo;
    public TextView mSpecView;
    public TextView goodsname;
    public LinearLayout layout_promotion_items;
    public ImageView arrow_promotion;
    public View view;
    public TextView tvReminder;
    public TextView limit_min;
    public FlowLayout mTagFlowLayout;
    public LinearLayout ll_tags;
    public VippriceView pricemember;
    public ImageView arrow;
    public ShopCarViewModel shopCarViewModel;
    public SkuItemDialog markBtn;
    public SimpleImageView markBackground;

    /**
     * Passed as the second argument of mSkuSearchDialog.show when the spec dialog opens.
     */
    public int orderType = 1;
    /**
     * Whether the tag flow layout is expanded. It starts true, the ll_tags click flips it, and it
     * is pushed to mTagFlowLayout.setOpened. Because it is a field on this object, the value
     * carries over to later binds.
     */
    public boolean open = true;
    public int mSelectedSkuCount = 1;

    @Override
    public void onBindSwipeView(@NonNull final ViewHolder holder, int position, final SwipeItemMangerInterface swipeManger) {
        holder.setOnClickListener(R.id.tv_delete, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                swipeManger.closeAllItems();
                delete();
            }
        });
        holder.setOnClickListener(R.id.tv_similar, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                similar();
            }
        });
        holder.setOnClickListener(R.id.tv_collect, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collect();
                swipeManger.closeAllItems();
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder) {
        super.onBindViewHolder(holder);
        mSelectView = holder.itemView.findViewById(R.id.goods_select);
        mWrapperLayout = holder.itemView.findViewById(R.id.fl_content_wrapper);

        sccount = holder.itemView.findViewById(R.id.sc_count);
        scplus = holder.itemView.findViewById(R.id.sc_plus);
        screduce = holder.itemView.findViewById(R.id.sc_reduce);
        goods_photo = holder.itemView.findViewById(R.id.goods_photo);
        mSpecView = holder.itemView.findViewById(R.id.tv_spec);
        tvprice = holder.itemView.findViewById(R.id.tv_price);
        pricemember = holder.itemView.findViewById(R.id.tv_price_member);
        limit_min = holder.itemView.findViewById(R.id.limit_min);

        goodsname = holder.itemView.findViewById(R.id.goods_name);
        layout_promotion_items = holder.itemView.findViewById(R.id.layout_promotion_items);
        arrow_promotion = holder.itemView.findViewById(R.id.arrow_promotion);
        view = holder.itemView.findViewById(R.id.view);

        tvReminder = holder.itemView.findViewById(R.id.tv_reminder);
        mTagFlowLayout = holder.itemView.findViewById(R.id.tag_flow_layout);
        ll_tags = holder.itemView.findViewById(R.id.ll_tags);
        arrow = holder.itemView.findViewById(R.id.arrow);

        markBackground = holder.itemView.findViewById(R.id.mark_background);
        markBtn = holder.itemView.findViewById(R.id.mark_btn);

        // The layout may not contain a tag flow layout, so every use of it is null-guarded. Its
        // sizes are given in dp and converted to pixels for this context.
        if (mTagFlowLayout != null) {
            mTagFlowLayout.setMinimumHeight(Screen.dpToPx(holder.itemView.getContext(), 15));
            mTagFlowLayout.setChildSpacing(Screen.dpToPx(holder.itemView.getContext(), 5));
            mTagFlowLayout.setRowSpacing(Screen.dpToPx(holder.itemView.getContext(), 5));
            mTagFlowLayout.setOpened(open);
        }

        // Captured for the amount dialog below, which receives the bean as it was at bind time.
        final SkuItemBean itemBean = getData();
        // This call draws the row only now, since mSelectView was assigned just above.
        onUpdateData();

        // An islike value of "1" means the product is already collected, so the swipe button
        // offers removal. Any other value offers adding.
        holder.setText(R.id.tv_collect, "1".equals(getData().getIslike()) ? R.string.shopcar_removecoll : R.string.shopcar_addcoll);
        //整个item点击 进入详情
        mWrapperLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any visible long-press overlay is hidden before the app navigates to the detail
                // route, which is built from the skuid plus a page_source query parameter.
                markBackground.setVisibility(View.GONE);
                markBtn.setVisibility(View.GONE);
                Uri.Builder builder = Uri.parse(RouteMapped.format("/detail?id=%s", getData().getSkuid())).buildUpon();
                builder.appendQueryParameter("page_source","购物车");
                JumpService.jump(builder.build().toString());

            }
        });
        goods_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                markBackground.setVisibility(View.GONE);
                markBtn.setVisibility(View.GONE);
                Uri.Builder builder = Uri.parse(RouteMapped.format("/detail?id=%s", getData().getSkuid())).buildUpon();
                builder.appendQueryParameter("page_source","购物车");
                JumpService.jump(builder.build().toString());
            }
        });

        //item前面的选择
        mSelectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A row whose amount is above its cap cannot be selected. setLimitMin also makes
                // the icon unclickable in that case.
                if (!canSelected()) {
                    return;
                }
                // The displayed count is copied into the bean before the selection toggles, so the
                // text must hold a number at this point.
                data.setAmount(Integer.valueOf(sccount.getText().toString()));
                TreeSelectItemGroup parent = (TreeSelectItemGroup) getParentItem();
                // Selection is held as membership of this row in the parent's select list.
                // Clicking toggles it, and the row is redrawn in both cases.
                if (parent.getSelectItems().contains(SkuItemViewHolder.this)) {
                    parent.getSelectItems().remove(SkuItemViewHolder.this);
                    onUpdateData();
                } else {
                    parent.getSelectItems().add(SkuItemViewHolder.this);
                    onUpdateData();
                }
                //购物车变化 发送事件 刷新bottomview
                EventBus.getDefault().post(new NotifyEvent(NotifyEvent.NOTIFY_SHOPCAR_PRICE));
            }
        });

        sccount.setText(String.valueOf(data.getAmount()));

        //长按弹出操作dialog
        goods_photo.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // A long press reports the merchant, activity and sku positions of this row, so
                // receivers can tell which row the overlay belongs to.
                HashMap<String, String> params = new HashMap<>();
                params.put("merchantPosition", String.valueOf(getParentItem().getPosition()));
                params.put("activityPosition", String.valueOf(getData().getActivityPosition()));
                params.put("skuPosition", String.valueOf(getPosition()));
                //如果有多个长按dialog 需要全部消失
                EventBus.getDefault().post(new NotifyEvent(NotifyEvent.ACTION_SHOPCAR_LONGCLICK, params));
                // The overlay's listener is set again on every long press, so its collect, delete
                // and similar actions always act on this row.
                markBtn.setOnSkuItemLongClick(new SkuItemDialog.SkuItemLongClickListener() {
                    @Override
                    public void longCollectClick() {
                        collect();
                    }

                    @Override
                    public void longDeleteClick() {
                        delete();
                    }

                    @Override
                    public void longSimilarClick() {
                        similar();
                    }
                });
                // Chooses the overlay's collect label by the same islike rule as the swipe button,
                // but with the overlay's own string resources.
                markBtn.setCollectText("1".equals(getData().getIslike()) ? R.string.shopcar_remove_coll : R.string.shopcar_add_coll);
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });

        markBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the dimmed background dismisses the overlay without taking any action.
                markBackground.setVisibility(View.GONE);
                markBtn.setVisibility(View.GONE);
            }
        });

        holder.setOnClickListener(R.id.sc_reduce, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty count text is read as 0, which takes the count <= 1 branch and resets the
                // count to 1 without sending a request.
                String s = sccount.getText().toString();
                int count = Integer.valueOf(TextUtils.isEmpty(s) ? "0" : s);
                int maxCarNum = getData().getMaxcartnums();
                // The cap is maxcartnums, narrowed by restriction only when restriction is
                // positive. For example, maxcartnums 10 with restriction 3 gives a cap of 3, while
                // restriction 0 leaves the cap at 10.
                if (data.getRestriction() > 0) {
                    maxCarNum = Math.min(data.getMaxcartnums(), data.getRestriction());
                }
                if (count <= 1) {
                    //至少有一件不能再操作了
                    data.setAmount(1);
                    com.welnelin.haoshiqi.common.util.ToastUtils.showStringResource(R.string.shopcar_numless);
                    sccount.setText(String.valueOf(1));
                    return;
                }
                // For example, text "3" with cap 5 becomes 2. addcar(2) is sent, but the bean
                // amount is set to 2 at once without waiting for the server, and the price event
                // is posted.
                count--;
                addcar(count);
                data.setAmount(count);
                EventBus.getDefault().post(new NotifyEvent(NotifyEvent.NOTIFY_SHOPCAR_PRICE));
                // Once the count is at or below the cap the row is selectable again, so the check
                // icon is redrawn from parent list membership and replaces the annulus that
                // setLimitMin may have set.
                if (count <= maxCarNum) {
                    TreeSelectItemGroup parent = (TreeSelectItemGroup) getParentItem();
                    boolean checked = parent.getSelectItems().contains(SkuItemViewHolder.this);
                    mSelectView.setImageResource(checked ? R.drawable.checked : R.drawable.nucheck);
                    mSelectView.setTag(checked);
                    if (!TextUtils.isEmpty(getData().getMaxcartdesc())) {
                        limit_min.setVisibility(View.VISIBLE);
                        limit_min.setText(getData().getMaxcartdesc());
                    }
                }
            }
        });
        sccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a dialog for typing an amount. The value confirmed in it is checked
                // against the same cap as the plus and minus buttons.
                DialogUtils.ChangeAmountDialog(view.getContext(), itemBean, new DialogUtils.OnOperationClickListener() {
                    @Override
                    public void onClickSure(int skuCount) {
                        try {
                            int maxCarNum = getData().getMaxcartnums();
                            if (data.getRestriction() > 0) {
                                maxCarNum = Math.min(data.getMaxcartnums(), data.getRestriction());
                            }
                            // A value of zero or less only resets the text to 1. It leaves the
                            // bean and the server unchanged and returns before the price event.
                            if (skuCount <= 0) {
                                com.welnelin.haoshiqi.common.util.ToastUtils.showShort("不能再减少了哦");
                                sccount.setText(String.valueOf(1));
                                return;
                            } else if (skuCount > maxCarNum) {
                                com.welnelin.haoshiqi.common.util.ToastUtils.showShort(String.format("购买超过%s件啦", maxCarNum));
                                onCountChanged(maxCarNum);
                                return;
                            } else {
                                // The text shows the new value at once, but the bean amount
                                // changes only when the server confirms through addcar's callback.
                                addcar(skuCount);
                                sccount.setText(String.valueOf(skuCount));
                            }
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                            com.welnelin.haoshiqi.common.util.ToastUtils.showStringResource(R.string.input_number_error);
                            sccount.setText(String.valueOf(1));
                        }
                        EventBus.getDefault().post(new NotifyEvent(NotifyEvent.NOTIFY_SHOPCAR_PRICE));
                    }
                });
            }
        });
        holder.setOnClickListener(R.id.sc_plus, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // For example, text "2" with cap 3 becomes 3 and calls addcar(3), which
                    // updates the text and bean only on success. Text "3" becomes 4, which is
                    // above the cap, so the toast shows and the amount is clamped to 3 without a
                    // request.
                    String s = sccount.getText().toString();
                    int count = Integer.valueOf(TextUtils.isEmpty(s) ? "0" : s);
                    int maxCarNum = getData().getMaxcartnums();
                    if (data.getRestriction() > 0) {
                        maxCarNum = Math.min(data.getMaxcartnums(), data.getRestriction());
                    }
                    count++;
                    // This branch is reached only when the count text held a negative number.
                    if (count <= 0) {
                        com.welnelin.haoshiqi.common.util.ToastUtils.showStringResource(R.string.shopcar_numless);
                    } else if (count > maxCarNum) {
                        com.welnelin.haoshiqi.common.util.ToastUtils.showShort(String.format("购买超过%s件啦", maxCarNum));
                        onCountChanged(maxCarNum);
                    } else {
                        addcar(count);
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        });

        // 选择规格
        holder.setOnClickListener(R.id.tv_spec, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Opens the spec dialog for this row. It first fetches the specs that can be
                // chosen for the current skuid.
                if (getData() == null) {
                    return;
                }
                try {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("skuId", String.valueOf(getData().getSkuid()));
                    ApiManager.get("/user/getcanchoosesku", params, new ApiResultListener<ChooseSkuBean>() {
                        @Override
                        public void onResult(ApiResult<ChooseSkuBean> result) {
                            if (!result.isSuccess()) {
                                com.welnelin.haoshiqi.common.util.ToastUtils.showShort(result.errorMessage);
                                return;
                            }
                            if (getData().getAmount() > result.payload.getLeftStock()) {
                                result.payload.setCount(result.payload.getLeftStock());
                            }
                            // The dialog opens with the row's current cart amount as its count.
                            result.payload.setCount(getData().getAmount());
                            // 显示dialog
                            if (mSkuSearchDialog == null) {
                                mSkuSearchDialog = new SkuSearchDialogV2(v.getContext(), SkuItemViewHolder.this);
                            }
                            mSkuSearchDialog.show(result.errorCode, orderType, result.payload.getBizId(), result.payload,
                                    1, 0, 0);
                        }
                    }, ChooseSkuBean.class, getClass().getSimpleName());
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        });
    }

    /**
     * Sets the bean amount and the text together, with the text read back from the bean, then
     * posts the price event so totals follow the new amount.
     */
    private void onCountChanged(int count) {
        data.setAmount(count);
        sccount.setText(String.valueOf(data.getAmount()));
        EventBus.getDefault().post(new NotifyEvent(NotifyEvent.NOTIFY_SHOPCAR_PRICE));
    }

    /**
     * Disables plus and minus until the response arrives, so repeated taps cannot send overlapping
     * quantity requests. Both buttons are enabled again on every response, whether it succeeded or
     * not.
     */
    public void addcar(final int amount) {
        scplus.setEnabled(false);
        screduce.setEnabled(false);

        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("skuId", String.valueOf(getData().getSkuid()));
            params.put("amount", String.valueOf(amount));
            params.put("type", String.valueOf(2));
            ApiManager.post("/user/addskutocartv1", params, new ApiResultListener<BooleanResult>() {
                @Override
                public void onResult(ApiResult<BooleanResult> result) {
                    scplus.setEnabled(true);
                    screduce.setEnabled(true);
                    // The new amount is applied only when the call succeeds and payload.res is
                    // true. A false res changes nothing and shows no message, and a failed call
                    // shows the server's error message.
                    if (result.isSuccess()) {
                        if (result.payload.res) {
                            onCountChanged(amount);
                        }
                    } else {
                        com.welnelin.haoshiqi.common.util.ToastUtils.showShort(result.errorMessage);
                    }
                }
            }, BooleanResult.class, getClass().getSimpleName());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * No action is needed when the swipe menu opens.
     */
    @Override
    public void openCallback() {
    }

    @Override
    public void onClick(ViewHolder holder) {
        super.onClick(holder);
    }

    @Override
    public SwipeLayout.DragEdge getDragEdge() {
        // The swipe menu is revealed by dragging from the right edge.
        return SwipeLayout.DragEdge.Right;
    }

    /**
     * Created lazily when the spec tap is first handled and reused after that. onSelectedSku
     * updates the dialog only when this field is non-null.
     */
    public SkuSearchDialogV2 mSkuSearchDialog;

    /**
     * Toggles the collected state according to islike: "1" calls unlike and "0" calls like, while
     * any other value does nothing. On success, both collect labels follow res, the overlay is
     * hidden, and a toast shows. islike is flipped only when res is true, so the next tap calls
     * the opposite endpoint.
     */
    private void collect() {
        if ("1".equals(getData().getIslike())) {
            HashMap<String, String> params = new HashMap<>();
            params.put("skuIds", String.valueOf(getData().getSkuid()));
            try {
                ApiManager.post("/user/unlikeproduct", params, new ApiResultListener<BooleanResult>() {
                    @Override
                    public void onResult(ApiResult<BooleanResult> result) {
                        if (result.isSuccess() && result.payload != null) {
                            // After a successful unlike, res true, the labels go back to offering
                            // adding. After a rejected unlike, they keep offering removal.
                            getViewHolder().setText(R.id.tv_collect, result.payload.res ? R.string.shopcar_addcoll : R.string.shopcar_removecoll);
                            markBtn.setCollectText(result.payload.res ? R.string.shopcar_add_coll : R.string.shopcar_remove_coll);
                            markBackground.setVisibility(View.GONE);
                            markBtn.setVisibility(View.GONE);
                            ToastUtils.showIcon(getViewHolder().itemView.getContext(), R.drawable.ic_toast_success, result.payload.res ? R.string.shopcar_removesuccess : R.string.shopcar_removefail);
                            if (result.payload.res) getData().setIslike("0");
                        } else {
                            com.welnelin.haoshiqi.common.util.ToastUtils.showShort(result.errorMessage);
                        }
                    }
                }, BooleanResult.class, ProductDetailActivity.class.getSimpleName());
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        } else if ("0".equals(getData().getIslike())) {
            HashMap<String, String> params = new HashMap<>();
            params.put("skuIds", String.valueOf(getData().getSkuid()));
            try {
                ApiManager.post("/user/likeproduct", params, new ApiResultListener<BooleanResult>() {
                    @Override
                    public void onResult(ApiResult<BooleanResult> result) {
                        if (result.isSuccess() && result.payload != null) {
                            // The mirror of the unlike branch: when res is true the labels switch
                            // to offering removal.
                            getViewHolder().setText(R.id.tv_collect, result.payload.res ? R.string.shopcar_removecoll : R.string.shopcar_addcoll);
                            markBtn.setCollectText(result.payload.res ? R.string.shopcar_remove_coll : R.string.shopcar_add_coll);
                            markBackground.setVisibility(View.GONE);
                            markBtn.setVisibility(View.GONE);
                            ToastUtils.showIcon(getViewHolder().itemView.getContext(), R.drawable.ic_toast_success, result.payload.res ? R.string.shopcar_collsuccess : R.string.shopcar_collfail);
                            if (result.payload.res) getData().setIslike("1");
                        } else {
                            com.welnelin.haoshiqi.common.util.ToastUtils.showShort(result.errorMessage);
                        }
                    }
                }, BooleanResult.class, ProductDetailActivity.class.getSimpleName());
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    /**
     * Removes this skuid from the cart. On success it posts ACTION_REFRESH_SHOPCAR so the list is
     * reloaded instead of this row being dropped locally. A failed call has no visible effect.
     */
    private void delete() {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("skuIds", String.valueOf(getData().getSkuid()));
            ApiManager.post("/user/deletecartskuv1", params, new ApiResultListener<BooleanResult>() {
                @Override
                public void onResult(ApiResult<BooleanResult> result) {
                    if (result.isSuccess()) {
                        EventBus.getDefault().post(new NotifyEvent(NotifyEvent.ACTION_REFRESH_SHOPCAR));
                    }
                }
            }, BooleanResult.class, getClass().getSimpleName());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Opens SimilarityActivity from the row's context, with skuId and page_source as extras.
     */
    private void similar() {
        Intent intent = new Intent(getViewHolder().itemView.getContext(), SimilarityActivity.class);
        intent.putExtra("skuId", getData().getSkuid());
        intent.putExtra("page_source", "购物车");
        getViewHolder().itemView.getContext().startActivity(intent);
    }

    @Override
    public int getSwipeLayoutId() {
        // The layout holding the delete, similar and collect buttons that the swipe reveals.
        return R.layout.layout_delete;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_shopcar_goods;
    }

    @Override
    public void onUpdateData() {
        if (mSelectView == null) return;
        final SkuItemBean itemBean = getData();
        goodsname.setText(getData().getSpanName());

        ImageUtils.getInstance().displayImage(goods_photo, getData().getPic());

        setLimitMin();

        // Joins the attributes with ", " and trims the trailing separator. For example, ["Red",
        // "XL"] builds "Red, XL, ", which becomes "Red, XL".
        StringBuilder sb = new StringBuilder();
        if (itemBean.getAttrs() != null && !itemBean.getAttrs().isEmpty()) {
            for (String string : itemBean.getAttrs()) {
                sb.append(string);
                sb.append(", ");
            }
            if (sb.length() > 2) {
                sb.setLength(sb.length() - 2);
            }
        }
        if (!TextUtils.isEmpty(getData().getReminderText())) {
            tvReminder.setVisibility(View.VISIBLE);
            tvReminder.setText(getData().getReminderText());
        } else {
            tvReminder.setVisibility(View.GONE);
        }
        final ArrayList<LabelShopCar> shopcardiscpunt = getData().getShopdiscount();
        mSpecView.setText(sb.toString());
        sccount.setText(String.valueOf(getData().getAmount()));
        // The price is stored in hundredths and scaled by 0.01 to two decimals, so 1299 shows as
        // ¥12.99. Member prices use the VippriceView, and other prices use the plain TextView.
        if (itemBean.isIsmemberprice()) {
            pricemember.setVisibility(View.VISIBLE);
            tvprice.setVisibility(View.GONE);
            pricemember.setText(MoneyUtils.stringFormat(String.format("¥%.2f", itemBean.getPrice() * 0.01f)));
            pricemember.setTextSize(16);
            pricemember.setMemberPriceBg(false);
        } else {
            pricemember.setVisibility(View.GONE);
            tvprice.setVisibility(View.VISIBLE);
            tvprice.setText(MoneyUtils.stringFormat(String.format("¥%.2f", itemBean.getPrice() * 0.01f)));
        }
        if (shopcardiscpunt != null && !shopcardiscpunt.isEmpty()) {
            layout_promotion_items.setVisibility(View.VISIBLE);
            arrow_promotion.setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);
            // A recycled row may still hold another product's labels, so old label views are
            // removed before the discounts are added again.
            layout_promotion_items.removeAllViews();
            for (LabelShopCar labelShopCar : shopcardiscpunt) {
                LabelView labelView = new LabelView(getViewHolder().itemView.getContext());
                labelView.showWithData(labelShopCar.icon, labelShopCar.text, null);
                layout_promotion_items.addView(labelView);
            }
            // Tapping the labels opens a PromotionDialog with the same discount list.
            layout_promotion_items.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new PromotionDialog(getViewHolder().itemView.getContext(), shopcardiscpunt, "").show();
                }
            });
        } else {
            layout_promotion_items.setVisibility(View.GONE);
            arrow_promotion.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
        }

        // The expand arrow starts hidden. It appears only once the flow layout reports wrapping to
        // a new row and still has more rows.
        arrow.setVisibility(View.GONE);
        if (mTagFlowLayout != null) {
            mTagFlowLayout.removeAllViews(); // 移除

            if (!(data.getAdditionalDiscountListDesc() == null || data.getAdditionalDiscountListDesc().isEmpty())) {
                ll_tags.setVisibility(View.VISIBLE);
                mTagFlowLayout.setOnFlowEventListener(new FlowLayout.OnFlowEventListener() {
                    @Override
                    public void onNexRow() {
                        super.onNexRow();
                        // Posted so the row check runs after the current layout pass, when
                        // hasMoreRows reflects the added children.
                        arrow.post(new Runnable() {
                            @Override
                            public void run() {
                                arrow.setVisibility(mTagFlowLayout.hasMoreRows() ? View.VISIBLE : View.GONE);
                            }
                        });
                    }
                });

                int len = data.getAdditionalDiscountListDesc().size();
                for (int i = 0; i < len; i++) {
                    Tag tag = data.getAdditionalDiscountListDesc().get(i);
                    // Tags with null or empty text are skipped, so they get no view.
                    if (tag != null && !TextUtils.isEmpty(tag.text)) {
                        LinearLayout view = TextTagUtils.getTagTextView(getViewHolder().itemView.getContext(), tag.text, tag.getColor(), tag.icon);
                        mTagFlowLayout.addView(view);
                    }
                }
            }
            // The arrow image and the open flag flip together, and the new flag is then passed to
            // the flow layout.
            ll_tags.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The flag and the arrow icon flip, and then the flow layout gets the new
                    // open value.
                    if (open) {
                        arrow.setImageResource(R.drawable.arrow_down);
                        open = false;
                    } else {
                        arrow.setImageResource(R.drawable.arrow_up);
                        open = true;
                    }
                    mTagFlowLayout.setOpened(open);
                }
            });
        }

        //长按显示操作dialog
        if (getData().isLongClick()) {
            markBackground.setVisibility(View.VISIBLE);
            markBackground.setBackgroundColor(0x80000000);
            markBtn.setVisibility(View.VISIBLE);
        } else {
            markBackground.setVisibility(View.GONE);
            markBtn.setVisibility(View.GONE);
        }
    }

    /**
     * 选择数量的最低限制提示
     */
    private void setLimitMin() {
        // A row above its cap gets the annulus icon and cannot be clicked. In both branches the
        // maxcartdesc text is shown when it is non-empty, so in the selectable branch limit_min is
        // first hidden and then shown again.
        if (!canSelected()) {
            mSelectView.setImageResource(R.drawable.annulus);
            mSelectView.setClickable(false);
            if (!TextUtils.isEmpty(getData().getMaxcartdesc())) {
                limit_min.setVisibility(View.VISIBLE);
                limit_min.setText(getData().getMaxcartdesc());
            }
        } else {
            limit_min.setVisibility(View.GONE);
            mSelectView.setClickable(true);
            TreeSelectItemGroup parent = (TreeSelectItemGroup) getParentItem();
            // The checked state is derived from membership in the parent's select list. The
            // boolean is also kept as the icon view's tag.
            boolean checked = parent.getSelectItems().contains(SkuItemViewHolder.this);
            mSelectView.setImageResource(checked ? R.drawable.checked : R.drawable.nucheck);
            mSelectView.setTag(checked);
            if (!TextUtils.isEmpty(getData().getMaxcartdesc())) {
                limit_min.setVisibility(View.VISIBLE);
                limit_min.setText(getData().getMaxcartdesc());
            }
        }
    }

    /**
     * 单项数量不可以超过最大数量
     */
    @Override
    public boolean canSelected() {
        // The row is selectable when its amount is at or below the cap. For example, amount 5 with
        // maxcartnums 10 and restriction 3 gives cap 3 and returns false, while amount 3 returns
        // true.
        int maxCarNum = data.getMaxcartnums();
        if (data.getRestriction() > 0) {
            maxCarNum = Math.min(data.getMaxcartnums(), data.getRestriction());
        }
        return getData().getAmount() <= maxCarNum;
    }

    @Override
    public void onSelectedSku(int groupIndex, int itemIndex, SkuItem colorItem, int skuCount, SkuSearchDialogV2 dialog) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("skuId", String.valueOf(colorItem.getId()));
            ApiManager.get("/user/getcanchoosesku", params, new ApiResultListener<ChooseSkuBean>() {
                @Override
                public void onResult(ApiResult<ChooseSkuBean> result) {
                    if (!result.isSuccess() || result.payload == null) {
                        com.welnelin.haoshiqi.common.util.ToastUtils.showShort(result.errorMessage);
                        return;
                    }

                    // 如果传入count，则使用输入的count
                    if (skuCount > 0) {
                        result.payload.setCount(skuCount);
                    }

                    if (mSkuSearchDialog != null) {
                        mSkuSearchDialog.updateSkuInfo(result.payload, 0, 0);
                    }
                }
            }, ChooseSkuBean.class, getClass().getSimpleName());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void onSubmitBtnClick(int groupIndex, int itemIndex, SkuItem skuItem, int count, SkuSearchDialogV2 dialog) {
        try {
            // 如果规格没变，则只修改数量
            if (skuItem.getId() == getData().getSkuid()) {
                if (count != getData().getAmount()) {
                    addcar(count);
                }
                return;
            }

            HashMap<String, String> params = new HashMap<>();
            params.put("skuId", String.valueOf(getData().getSkuid()));
            params.put("newSkuId", String.valueOf(skuItem.getId()));
            params.put("amount", String.valueOf(count));
            ApiManager.post("/user/editcartsku", params, new ApiResultListener<EditItemBean>() {
                @Override
                public void onResult(ApiResult<EditItemBean> result) {
                    if (result.isSuccess()) {
                        // A "delete" response removes this row from the adapter at its current
                        // position and then asks for a full refresh. A "change" response only
                        // posts the events. Any other type, or a failed call, changes nothing.
                        if ("delete".equals(result.payload.getType())) {
                            getmItemManger().removeItem(getViewHolder().getAdapterPosition());
                            //购物车变化 发送事件 刷新bottomview
                            EventBus.getDefault().post(new NotifyEvent(NotifyEvent.NOTIFY_SHOPCAR_PRICE));
                            EventBus.getDefault().post(new NotifyEvent(NotifyEvent.ACTION_REFRESH_SHOPCAR));
                        } else if ("change".equals(result.payload.getType())) {
                            EventBus.getDefault().post(new NotifyEvent(NotifyEvent.NOTIFY_SHOPCAR_PRICE));
                            EventBus.getDefault().post(new NotifyEvent(NotifyEvent.ACTION_REFRESH_SHOPCAR));
                        }
                    }
                }
            }, EditItemBean.class, getClass().getSimpleName());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
