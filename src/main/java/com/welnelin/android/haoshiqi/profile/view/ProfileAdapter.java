/*
 * Drives the profile page list. It shows up to three header rows (order navigation, delivery,
 * other services), then recommended-product entries, then an optional footer. Each header row
 * appears only while its source is non-empty or non-null. itemTypeList caches the header types in
 * order, and positionDelta counts them, so adapter positions map to mList indices by subtracting
 * that count. Every setter updates state and then runs notifyDataSetChanged through the
 * mainThread() executor, refreshing the whole list each time.
 */
package com.welnelin.android.haoshiqi.profile.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.welnelin.android.arch.platform.executor.TaskExecutors;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.LogUtils;
import com.welnelin.android.haoshiqi.home.model.ImageLink;
import com.welnelin.android.haoshiqi.home.model.ProductItem;
import com.welnelin.android.haoshiqi.home.view.common.FooterHolder;
import com.welnelin.android.haoshiqi.home.view.holder.DeliveryItemHolder;
import com.welnelin.android.haoshiqi.home.view.holder.ImageBannerHolder;
import com.welnelin.android.haoshiqi.home.view.holder.RecommendProductHolder;
import com.welnelin.android.haoshiqi.model.User;
import com.welnelin.android.haoshiqi.profile.model.DeliveryListModel;
import com.welnelin.android.haoshiqi.profile.model.MemberGuideInfo;
import com.welnelin.android.haoshiqi.profile.model.NavItem;
import com.welnelin.android.haoshiqi.profile.model.TypeProductItem;
import com.welnelin.android.haoshiqi.profile.model.UserInfo;
import com.welnelin.android.haoshiqi.profile.view.holder.NavigationHolder;
import com.welnelin.android.haoshiqi.profile.widget.ProductListTitleBarHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ProfileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Object syncLock = new Object();
    public static final int TYPE_NAV_ORDER = -2;
    public static final int TYPE_NAV_OTHER = -3;
    public static final int TYPE_NAV_PRODUCT_HEADER = -4;
    public static final int TYPE_NAV_PRODUCT = -5;
    public static final int TYPE_FOOTER_MESSAGE = -6;
    public static final int TYPE_PRODUCT_BANNER = -7;
    public static final int TYPE_PRODUCT_HEADER = -8;
    public static final int TYPE_DELIVERY = -30;

    /**
     * Order navigation items. The first header row exists only while this list is non-empty.
     */
    public ArrayList<NavItem> mNavigationList = new ArrayList<>(5);
    public ArrayList<NavItem> mOtherNavigationList = new ArrayList<>(5);
    public ArrayList<TypeProductItem> mList = new ArrayList<>();
    public UserInfo mUserInfo = new UserInfo(false);
    public LayoutInflater mInflater;
    /**
     * Header view types in display order. It must be rebuilt through updatePositionToTypeMap
     * whenever a header source changes, or it falls out of step with positionDelta.
     */
    public ArrayList<Integer> itemTypeList = new ArrayList<>();

    public ArrayList<WeakReference<RecommendProductHolder>> mProductHolderList = new ArrayList<>();
    public boolean isShowFooter = false;
    public int footerType = 0;
    public MemberGuideInfo mMemberGuideInfo;
    @Nullable
    public DeliveryListModel deliveryListModel;

    public ProfileAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Must count the same three conditions that updatePositionToTypeMap checks, because
     * getItemViewType and onBindViewHolder both rely on the two agreeing.
     */
    private int positionDelta() {
        return (mNavigationList.isEmpty() ? 0 : 1) + (deliveryListModel == null ? 0 : 1) + (mOtherNavigationList.isEmpty() ? 0 : 1);
    }

    /**
     * The fixed order is order navigation, delivery, then other services. With no delivery data
     * the list is [-2, -3].
     */
    private void updatePositionToTypeMap() {
        itemTypeList.clear();
        if (mNavigationList.size() > 0) {
            itemTypeList.add(TYPE_NAV_ORDER);
        }
        if (deliveryListModel != null) {
            itemTypeList.add(TYPE_DELIVERY);
        }
        if (mOtherNavigationList.size() > 0) {
            itemTypeList.add(TYPE_NAV_OTHER);
        }
    }

    @Override
    public int getItemCount() {
        // The footer counts only when there are product entries. With two nav headers, four
        // products and the footer shown, the total is 2 + 4 + 1 = 7.
        return positionDelta() + mList.size()
                + ((!mList.isEmpty() && isShowFooter()) ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (itemTypeList.size() > position) {
            return itemTypeList.get(position);
        }

        // Header positions are resolved first. Next the footer takes the last position, and the
        // rest map to mList: in the 7-row example, position 6 is the footer and position 3 is
        // mList[1].
        if (isShowFooter() && position == getItemCount() - 1) {
            return TYPE_FOOTER_MESSAGE;
        }

        try {
            int realposition = position - positionDelta();
            TypeProductItem item = mList.get(realposition);
            // An unmatched commend type falls through to the product type, and so does any
            // exception while reading the entry.
            if ("recomm_banner".equals(item.getCommendType())) {
                return TYPE_PRODUCT_BANNER;
            } else if ("recomm_header".equals(item.getCommendType())) {
                return TYPE_PRODUCT_HEADER;
            } else if ("recomm_product".equals(item.getCommendType())) {
                return TYPE_NAV_PRODUCT;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("user input error.", e);
            return TYPE_NAV_PRODUCT;
        }
        return TYPE_NAV_PRODUCT;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_NAV_OTHER:
                // The title passed here also serves as the holder's modelId. onBindViewHolder
                // compares against "我的订单" to choose the list, so both strings must change
                // together.
                return new NavigationHolder(mInflater.inflate(R.layout.model_profile_nav_container, parent, false),"我的服务");
            case TYPE_NAV_ORDER:
                return new NavigationHolder(mInflater.inflate(R.layout.model_profile_nav_container, parent, false),"我的订单");
            case TYPE_NAV_PRODUCT:
                return new RecommendProductHolder(mInflater.inflate(R.layout.layout_model_recommend_item_product_2, parent, false), "c_pdref");
            case TYPE_PRODUCT_HEADER:
                return new ProductListTitleBarHolder(mInflater.inflate(R.layout.layout_model_product_list_titlebar_holder, parent, false));
            case TYPE_PRODUCT_BANNER:
                return new ImageBannerHolder(new FrameLayout(parent.getContext()));
            case TYPE_FOOTER_MESSAGE:
                return new FooterHolder(mInflater.inflate(R.layout.layout_model_footer, parent, false), null);
            case TYPE_DELIVERY:
                return new DeliveryItemHolder(mInflater.inflate(R.layout.layout_profile_delivery, parent, false));
        }
        // Unknown view types fall back to a footer holder.
        return new FooterHolder(mInflater.inflate(R.layout.layout_model_footer, parent, false), null);
    }

    public void setOtherNavigationList(ArrayList<NavItem> list) {
        // A null or empty list leaves the current items and header row untouched, so this method
        // cannot remove the row.
        if (list == null || list.isEmpty()) {
            return;
        }
        this.mOtherNavigationList.clear();
        this.mOtherNavigationList.addAll(list);
        updatePositionToTypeMap();
        TaskExecutors.get().mainThread().execute(notifyRunnable);
    }

    public void setNavigationList(ArrayList<NavItem> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        this.mNavigationList.clear();
        this.mNavigationList.addAll(list);
        updatePositionToTypeMap();
        TaskExecutors.get().mainThread().execute(notifyRunnable);
    }

    /**
     * A null list keeps the old data but still triggers a refresh. A non-null list is stored by
     * reference, so later changes to it show up on the next refresh. The header map needs no
     * rebuild here.
     */
    public void setData(ArrayList<TypeProductItem> list) {
        if (list != null) {
            this.mList = list;
        }
        TaskExecutors.get().mainThread().execute(notifyRunnable);
    }

    /**
     * A null model or an empty orderList clears the delivery row; otherwise the row shows the new
     * model.
     */
    public void setDeliverData(DeliveryListModel list){
        if (list != null && list.orderList.size() > 0) {
            this.deliveryListModel = list;
        } else {
            this.deliveryListModel  = null;
        }
        updatePositionToTypeMap();
        TaskExecutors.get().mainThread().execute(notifyRunnable);
    }

    public void notifyList() {
        TaskExecutors.get().mainThread().execute(notifyRunnable);
    }

    /**
     * A null user only clears the logged flag, leaving the earlier avatar, name and saved amount
     * in mUserInfo.
     */
    public void updateUserInfo(User mUser, String totalSaveMoney) {
        if (mUser == null) {
            this.mUserInfo.setLogged(false);
        } else {
            this.mUserInfo.setLogged(true);
            this.mUserInfo.setAvatar(mUser.avatarUrl);
            this.mUserInfo.setUsername(mUser.userName);
            this.mUserInfo.setTotalSavedMoney(totalSaveMoney);
        }
        TaskExecutors.get().mainThread().execute(notifyRunnable);
    }

    public boolean isShowFooter() {
        return isShowFooter;
    }

    /**
     * Showing or hiding the footer refreshes the whole list.
     */
    public void showFooterView(int type) {
        this.isShowFooter = true;
        this.footerType = type;
        TaskExecutors.get().mainThread().execute(notifyFooterViewRunnable);
    }

    public void hideFooterView() {
        this.isShowFooter = false;
        TaskExecutors.get().mainThread().execute(notifyFooterViewRunnable);
    }

    public boolean hasProductData() {
        return !mList.isEmpty();
    }

    /**
     * Any Throwable from notifyDataSetChanged is swallowed, so a failed refresh goes unreported.
     */
    public Runnable notifyRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                notifyDataSetChanged();
            } catch (Throwable throwable) {
            }
        }
    };

    public Runnable notifyFooterViewRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                notifyDataSetChanged();
            } catch (Throwable throwable) {
            }
        }
    };

    public int getFooterType() {
        return footerType;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder type, not the view type, decides the binding. ProductListTitleBarHolder rows
        // get no data bound here.
        if (holder instanceof NavigationHolder) {
            NavigationHolder navigationHolder = (NavigationHolder) holder;
            if ("我的订单".equals(navigationHolder.modelId)) {
                navigationHolder.onBindData(mNavigationList);
            }else{
                navigationHolder.onBindData(mOtherNavigationList);
            }
        } else if (holder instanceof RecommendProductHolder) {
            ((RecommendProductHolder) holder).enableLongClick(false); //不需要长按功能
            ((RecommendProductHolder) holder).setButtonStyle(true, true); //设置 button 属性
            ((RecommendProductHolder) holder).onBindData((ProductItem)mList.get(position - positionDelta()));
            ((RecommendProductHolder) holder).setProperties(0, position - positionDelta(), "个人中心");
        } else if (holder instanceof ImageBannerHolder) {
            ((ImageBannerHolder) holder).onBindData(((ImageLink)mList.get(position - positionDelta())));
        }else if (holder instanceof FooterHolder) {
            ((FooterHolder) holder).onBindData(FooterHolder.newMessage(footerType));
        }else if(holder instanceof DeliveryItemHolder) {
            ((DeliveryItemHolder)holder).setData(deliveryListModel);
        }
    }

    /**
     * With updateAll set, every item in both navigation lists gets the value; otherwise only items
     * whose itemId equals itemId do, which requires itemId to be non-null. Values change in place,
     * and no refresh is requested here.
     */
    public void updateBubbleValue(String itemId, String bubbleValue, boolean updateAll) {
        for (NavItem navItem : mNavigationList) {
            if (updateAll) {
                navItem.bubbleValue = bubbleValue;
            } else {
                if (itemId.equals(navItem.itemId)) {
                    navItem.bubbleValue = bubbleValue;
                }
            }
        }

        for (NavItem navItem : mOtherNavigationList) {
            if (updateAll) {
                navItem.bubbleValue = bubbleValue;
            } else {
                if (itemId.equals(navItem.itemId)) {
                    navItem.bubbleValue = bubbleValue;
                }
            }
        }
    }

}
