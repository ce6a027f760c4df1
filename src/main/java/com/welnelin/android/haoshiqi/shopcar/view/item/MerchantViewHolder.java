/*
 * Binds the store header of a cart group: a store name that jumps to the store URL, an icon, a
 * coupon button shown only when the store allows coupons, and a select-all checkbox. Its children
 * are activity groups built from the store's list, and each group builds its own SKU rows, so the
 * store holds no SKU children directly. onUpdateData redraws the checkbox from the selection state
 * of the tree, then passes the refresh to every activity group.
 */
package com.welnelin.android.haoshiqi.shopcar.view.item;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.ImageUtils;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.product.widget.CouponGetDialog;
import com.welnelin.android.haoshiqi.shopcar.model.MerchantItemBean;
import com.welnelin.android.haoshiqi.shopcar.model.bean.ActivityList;
import com.welnelin.android.haoshiqi.shopcar.model.bean.TreeRoot;
import com.welnelin.android.haoshiqi.shopcar.view.base.ViewHolder;
import com.welnelin.android.haoshiqi.shopcar.view.tool.ActivityItemHelper;
import com.welnelin.android.haoshiqi.shopcar.view.tool.TreeSelectItemGroup;
import com.welnelin.android.haoshiqi.tob.NotifyEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MerchantViewHolder extends TreeSelectItemGroup<MerchantItemBean> implements View.OnClickListener {
    public ImageView mSelectView;
    public ImageView merchanicon;
    public TextView  shopcargetcoupon;


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder) {
        super.onBindViewHolder(holder);
        mSelectView = holder.getImageView(R.id.store_select);
        merchanicon =  holder.getImageView(R.id.merchan_icon);
        shopcargetcoupon  = holder.getTextView(R.id.tv_shopcar_getcoupon);
        // The coupon dialog gets the store id as a string and null as its last argument.
        if (getData().isCanusercoupon()) {
            shopcargetcoupon.setVisibility(View.VISIBLE);
            shopcargetcoupon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CouponGetDialog.showGetCouponDialog(v.getContext(), String.valueOf(getData().getId()), null);


                }
            });
        } else {
            shopcargetcoupon.setVisibility(View.GONE);
        }
        holder.setText(R.id.store_name, String.format("%s", getData().getName()));
        holder.setOnClickListener(R.id.store_name, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpService.jump(getData().getUrl());
            }
        });
        // Refreshes the checkbox as soon as mSelectView is found, before its click listener is
        // attached.
        onUpdateData();
        mSelectView.setOnClickListener(v -> {
            // Toggles the selection: if everything is selected it deselects all, otherwise it
            // selects all, then posts NOTIFY_SHOPCAR_PRICE so the price can be updated.
            boolean isAllSelect = isSelectAll();
            selectAll(!isAllSelect);
            holder.setChecked(R.id.store_select, !isAllSelect);
            EventBus.getDefault().post(new NotifyEvent(NotifyEvent.NOTIFY_SHOPCAR_PRICE));

        });
        // An empty icon URL falls back to the bundled store drawable.
        if (TextUtils.isEmpty(getData().getIcon())) {
            holder.setImageResource(R.id.merchan_icon,R.drawable.dianpu);
        } else {
            ImageUtils.getInstance().displayImage(merchanicon,getData().getIcon());
        }


    }



    @Override
    public boolean onInterceptClick(TreeRoot item) {
        return super.onInterceptClick(item);
    }

    @Override
    public void onUpdateData() {
        super.onUpdateData();
        // Null until the first bind, so a refresh that arrives earlier skips both the checkbox and
        // the children.
        if (mSelectView == null) {
            return;
        }
        // With nothing selectable the checkbox shows a ring and ignores taps; otherwise it shows
        // checked or unchecked and stores that state in its tag.
        if (!canSelectAll()) {
            //无可选项
            mSelectView.setBackgroundResource(R.drawable.annulus);
            mSelectView.setClickable(false);
        } else {
            mSelectView.setClickable(true);
            boolean isAll = isSelectAll();
            mSelectView.setBackgroundResource(isAll ? R.drawable.checked : R.drawable.nucheck);
            mSelectView.setTag(isAll);
        }
        List<ActivityList> child = getChild();
        if (child == null || child.isEmpty()) return;
        for (ActivityList itemGroup : child) {
            itemGroup.onUpdateData();
        }

    }


    @Override
    public int getLayoutId() {
        return R.layout.item_shopcar_store;
    }

    @Override
    @Nullable
    public List<TreeRoot> initSkuChildList(MerchantItemBean data) {
        // Stores have no SKU rows of their own.
        return null;
    }


    @Override
    @Nullable
    public List<ActivityList> initChildList(MerchantItemBean data) {
        if (data.getList() != null && !data.getList().isEmpty()) {
            // This store is passed as the parent item of each activity group.
            return ActivityItemHelper.createActivityItems(data.getList(),ActivityViewHolder.class, this);
        }
        return null;
    }

    @Override
    public void onClick(View v) {

    }
}
