/*
 * Shows one profile module as a title above a grid of navigation entries. The constructor styles
 * the module from modelId and builds a nested grid with its own adapter. onBindData passes the
 * entry list to that adapter, which copies it and redraws. Each inner ViewHolder binds a NavItem
 * to a NavItemView and, on click, routes by login state and the item's scheme.
 */
package com.welnelin.android.haoshiqi.profile.view.holder;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnelin.android.arch.platform.router.Scheme;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.DensityUtil;
import com.welnelin.android.haoshiqi.base.ui.list.MultiTypeHolder;
import com.welnelin.android.haoshiqi.common.CommonRequest;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.common.RouteMapped;
import com.welnelin.android.haoshiqi.model.User;
import com.welnelin.android.haoshiqi.order.OrderAllActivity;
import com.welnelin.android.haoshiqi.profile.model.NavItem;
import com.welnelin.android.haoshiqi.profile.widget.NavItemView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * modelId serves both as the displayed title and as the key that selects the order-module styling.
 */
public class NavigationHolder extends
        MultiTypeHolder<ArrayList<NavItem>> {
    public static final String ID_MODEL_ORDER = "我的订单";
    public static final String ID_MODEL_SERVICE = "我的服务";
    public RecyclerView mRecyclerView;
    public NavigationAdapter mAdapter;
    public String modelId;
    /**
     * This is read only when the constructor builds the GridLayoutManager, so assigning it
     * afterwards does not change the grid.
     */
    public int spanCount = 4;

    public NavigationHolder(View itemView, String modelId) {
        super(itemView);
        this.modelId = modelId;
        TextView tvTitle = itemView.findViewById(R.id.tv_model_title);
        tvTitle.setText(String.valueOf(modelId));

        /** 配置每个模块的样式 */
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        TextView btnModelMore = itemView.findViewById(R.id.btn_model_more);

        // The order module sits flush at the top, shows the all-orders button and uses five
        // columns. Every other module gets a 10dp top gap, hides the button and uses four columns.
        if (ID_MODEL_ORDER.equals(modelId)){
            lp.topMargin = 0;
            btnModelMore.setVisibility(View.VISIBLE);
            btnModelMore.setText(R.string.my_order_all);
            btnModelMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a logged-in user, the login route opens instead of the order list. A
                    // non-Activity context gets the new-task flag, because Android requires it to
                    // start an activity from such a context.
                    if(User.getLoginUser() == null){
                        if(!(v.getContext() instanceof Activity)){
                            JumpService.jump(RouteMapped.format("/login", Intent.FLAG_ACTIVITY_NEW_TASK));
                        }else{
                            JumpService.jump(RouteMapped.format("/login"));
                        }
                        return;
                    }
                    Intent orderAllIntent = new Intent(itemView.getContext(), OrderAllActivity.class);
                    if(!(v.getContext() instanceof Activity)){
                        orderAllIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    itemView.getContext().startActivity(orderAllIntent);
                }
            });
            spanCount = 5;
        }else{
            lp.topMargin = DensityUtil.dip2px(itemView.getContext(), 10);
            btnModelMore.setVisibility(View.GONE);
            spanCount = 4;
        }
        mRecyclerView = itemView.findViewById(R.id.navigation_container);
        mRecyclerView.setLayoutManager(new GridLayoutManager(itemView.getContext(), spanCount));
        // With nested scrolling off, the grid does not take part in nested scrolling with an outer
        // scrolling parent.
        mRecyclerView.setNestedScrollingEnabled(false);
        mAdapter = new NavigationAdapter();
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onUpdateData() {
        super.onUpdateData();
    }

    @Override
    public void onBindData(ArrayList<NavItem> item) {
        super.onBindData(item);
        // A null or empty list leaves the previously shown entries in place.
        mAdapter.setNavigationList(item);
    }

    public static class NavigationAdapter extends RecyclerView.Adapter<NavigationAdapter.ViewHolder> {
        public ArrayList<NavItem> mNavigationList = new ArrayList<>(5);

        @Override
        public int getItemCount() {
            return mNavigationList.size();
        }

        public void setNavigationList(ArrayList<NavItem> navList){
            // Null or empty input is ignored rather than clearing the grid. Otherwise the owned
            // list's contents are replaced and the whole grid is redrawn.
            if (navList == null || navList.isEmpty()){ return;}
            mNavigationList.clear();
            mNavigationList.addAll(navList);
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            holder.onBindData(mNavigationList.get(position));
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Cells are created in code, and the ViewHolder constructor gives each one its layout
            // params.
            NavItemView navView = new NavItemView(parent.getContext());
            return new ViewHolder(navView);
        }

        public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public NavItemView mBadgeView;
            public NavItem itemData;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                mBadgeView = (NavItemView) itemView;
                // WRAP_CONTENT in both directions with a 10dp top margin separates grid rows.
                RecyclerView.LayoutParams rvlp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
                rvlp.topMargin = DensityUtil.dip2px(itemView.getContext(), 10);
                mBadgeView.setLayoutParams(rvlp);
                mBadgeView.setOnClickListener(this);
            }

            public void onBindData(NavItem itemData){
                this.itemData = itemData;
                // A non-empty image string takes precedence over the local resource id.
                if(TextUtils.isEmpty(itemData.image)) {
                    mBadgeView.setImg(this.itemData.resId);
                } else {
                    mBadgeView.setImg(this.itemData.image);
                }
                mBadgeView.setText(this.itemData.title);
                // An empty bubble value clears the badge, so a recycled cell does not keep the
                // previous item's badge.
                if (!TextUtils.isEmpty(this.itemData.bubbleValue)){
                    mBadgeView.setMsg(this.itemData.bubbleValue);
                }else {
                    mBadgeView.setMsg("");
                }
            }

            @Override
            public void onClick(View v) {
                // Routing runs in a fixed order: the login gate for needLogin items, then the
                // service path, then web URLs, then an Activity launched by class name. The scheme
                // is parsed before the login check, so it is parsed even when the click ends at
                // login.
                Scheme scheme = Scheme.from(Uri.parse(itemData.scheme));
                if (itemData.needLogin && User.getLoginUser() == null){
                    if(!(v.getContext() instanceof Activity)){
                        JumpService.jump(RouteMapped.format("/login", Intent.FLAG_ACTIVITY_NEW_TASK));
                    }else{
                        JumpService.jump(RouteMapped.format("/login"));
                    }
                    return;
                }
                // The service path starts a request through CommonRequest.getCallIm instead of
                // navigating.
                if ("/v2/service".equals(scheme.getPath())){
                    CommonRequest requestManager = new CommonRequest();
                    requestManager.getCallIm();
                    return;
                }

                // Web addresses go to JumpService unchanged.
                if(itemData.scheme.startsWith("https://") || itemData.scheme.startsWith("http://")){
                    JumpService.jump(itemData.scheme);
                    return;
                }

                Intent intent = new Intent();
                /** 按路径指定要启动的Activity */
                intent.setClassName(v.getContext(), scheme.getPath().replaceAll("/", ""));
                if(!(v.getContext() instanceof Activity)){
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                HashMap<String, Object> extras = scheme.getExtras();
                if(extras != null && !extras.isEmpty()){
                    Iterator<Map.Entry<String, Object>> enrtyIter = extras.entrySet().iterator();
                    while (enrtyIter.hasNext()){
                        Map.Entry<String, Object> entry = enrtyIter.next();
                        // 单个数字作为int传递，其余作为字符串
                        if (String.valueOf(entry.getValue()).matches("[0-9]")){
                            intent.putExtra(entry.getKey(), Integer.parseInt(String.valueOf(entry.getValue())));
                        }else {
                            intent.putExtra(entry.getKey(), String.valueOf(entry.getValue()));
                        }
                    }
                }
                v.getContext().startActivity(intent);
            }
        }
    }
}
