/*
 * Binds a membership section: a dark header whose action label depends on member status, a
 * horizontal product list, a recharge or fallback button, and an optional coupon banner.
 * onBindData fills all of these from a ProductModel. Its click handlers append module_name_class1
 * and page_source query parameters to the target link before jumping, then send a vip_page_click
 * event tagged with vipStatus. The section number from setPropertes, together with the title, type
 * and member status, is passed down to InnerAdapter, which hands them to each MemberItemHolder as
 * it binds.
 */
package com.welnelin.android.haoshiqi.preferent.holder;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnelin.android.arch.tracker.TrackEvent;
import com.welnelin.android.arch.tracker.Tracker;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.common.RouteMapped;
import com.welnelin.android.haoshiqi.common.widget.RecommendHeader;
import com.welnelin.android.haoshiqi.home.model.ProductItem;
import com.welnelin.android.haoshiqi.home.model.ProductModel;
import com.welnelin.android.haoshiqi.home.view.common.MultiTypeHolder;
import com.welnelin.android.haoshiqi.model.User;

import java.util.ArrayList;
import java.util.HashMap;

public class MemberCardHolder extends MultiTypeHolder<ProductModel> implements RecommendHeader.onBtnMoreListener{

    public RecommendHeader recommendHeader;
    public RecyclerView mRecyclerView;
    public InnerAdapter mListAdapter;
    public ConstraintLayout moduleRoot;
    public TextView btnMember,btnMemberMore;
    public ImageView imageBg;
    public TextView couponPrice;
    public TextView couponUser;
    public RelativeLayout relativeCoupon;
    //save vip_status for track
    public String vipStatus = "";
    /**
     * Section index set through setPropertes; it only reaches the product list on the next
     * onBindData.
     */
    public int mSection;

    public MemberCardHolder(View itemView) {
        super(itemView);

        recommendHeader = itemView.findViewById(R.id.recommend_header);
        mRecyclerView = itemView.findViewById(R.id.recycler_view);
        moduleRoot = itemView.findViewById(R.id.module_root);
        btnMember = itemView.findViewById(R.id.btn_member);
        btnMemberMore = itemView.findViewById(R.id.btn_member_more);
        imageBg = itemView.findViewById(R.id.image_bg);
        couponPrice = itemView.findViewById(R.id.coupon_price);
        couponUser = itemView.findViewById(R.id.coupon_user);
        relativeCoupon = itemView.findViewById(R.id.relative_coupon);

        mListAdapter = new InnerAdapter(itemView.getContext());
        // The product list scrolls horizontally and has nested scrolling turned off, so it does
        // not take part in nested scrolling with an enclosing scrolling parent.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(),LinearLayoutManager.HORIZONTAL,false));
        mRecyclerView.setAdapter(mListAdapter);
        mRecyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    public void onBtnMoreClick() {
        // Only a user who is logged in and has a non-empty token is sent to the section link;
        // everyone else goes to the login route, and the click is tracked either way.
        if(User.getLoginUser() != null && !TextUtils.isEmpty(User.getToken())) {
            //添加source，这里统一使用特惠专区。
            if(!TextUtils.isEmpty(itemData.getLink())){
                // buildUpon keeps the link's existing path and query and appends the two
                // parameters, so a link ending in ?a=1 becomes
                // ?a=1&module_name_class1=...&page_source=....
                Uri uri = Uri.parse(itemData.getLink());
                Uri.Builder builder = uri.buildUpon();
                builder.appendQueryParameter("module_name_class1",itemData.getComment());
                builder.appendQueryParameter("page_source","特惠专区");
                uri = builder.build();
                JumpService.jump(uri.toString());
            }
        }
        else {
            JumpService.jump(RouteMapped.format("/login"));
        }

        HashMap<String,Object> tags = new HashMap<>();
        tags.put("page_name","特惠专区");
        tags.put("vip_status",vipStatus);
        TrackEvent.Builder builder = TrackEvent.track();
        builder.value(tags);
        Tracker.trackAction("vip_page_click", builder.build());
    }

    /**
     * 设置区块序号，传给商品列表
     */
    public void setPropertes(int section){
        mSection = section;
    }

    @Override
    public void onBindData(ProductModel data) {
        super.onBindData(data);
        if(data == null) {
            return;
        }

        recommendHeader.setRootPadding(10,16);
        recommendHeader.setTitle(data.getTitle(),R.color.color_FFE4CB,17);
        recommendHeader.setSubtitle(data.getSubTitle(), R.color.color_85FFE4CB, 12, true);
        String more = "立即开通";
        // The status string is parsed to an int. 0 and any unrecognised value count as not opened
        // and keep the default label; 1 means opened and 2 means expired, each with its own button
        // label.
        int memberStatus = Integer.parseInt(data.getMemberStatus());
        switch (memberStatus) {
            case 0:
                vipStatus = "未开通";
                break;
            case 1:
                vipStatus = "已开通";
                more = "查看权益";
                break;
            case 2:
                vipStatus = "已过期";
                more = "立即续费";
                break;
            default:
                vipStatus = "未开通";
                break;
        }
        recommendHeader.setMore(more,R.color.color_666666,12,R.drawable.bg_gradient_f1cfb7);
        recommendHeader.setOnBtnMoreListener(this);

        moduleRoot.setBackground(itemView.getContext().getResources().getDrawable(R.drawable.bg_gradient_color_31312f));
        imageBg.setVisibility(View.VISIBLE);
        // With a recharge entry, the recharge button replaces the more button; otherwise the more
        // button is shown and opens moreUrl without any tracking.
        if(data.getRecharge() != null) {
            btnMember.setVisibility(View.VISIBLE);
            btnMemberMore.setVisibility(View.GONE);
            btnMember.setText(data.getRecharge().getTitle());
            // Listeners are replaced on every bind. The anonymous classes capture this bind's
            // data, while module_name_class1 is read from itemData at click time.
            btnMember.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!TextUtils.isEmpty(data.getRecharge().getUrl())) {
                        Uri uri = Uri.parse(data.getRecharge().getUrl());
                        Uri.Builder builder = uri.buildUpon();
                        builder.appendQueryParameter("module_name_class1",itemData.getComment());
                        builder.appendQueryParameter("page_source","特惠专区");
                        uri = builder.build();
                        JumpService.jump(uri.toString());
                    }

                    HashMap<String,Object> tags = new HashMap<>();
                    tags.put("page_name","特惠专区-话费充值");
                    tags.put("vip_status",vipStatus);
                    TrackEvent.Builder builder1 = TrackEvent.track();
                    builder1.value(tags);
                    Tracker.trackAction("vip_page_click", builder1.build());
                }
            });
        } else {
            btnMember.setVisibility(View.GONE);
            btnMemberMore.setVisibility(View.VISIBLE);
            btnMemberMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!TextUtils.isEmpty(data.getMoreUrl())) {
                        JumpService.jump(data.getMoreUrl());
                    }
                }
            });
        }

        // Properties are passed before the list is replaced. onBindViewHolder reads mSection,
        // mComment, mModuleId and mMemberStatus at row bind time, so all three setters apply to
        // the rows shown after this bind.
        mListAdapter.setProperties(data.getTitle(),data.getType(),mSection);
        mListAdapter.setDataList(data.getList());
        mListAdapter.setMemberStatus(data.getMemberStatus());

        if(data.getCoupon() != null) {
            relativeCoupon.setVisibility(View.VISIBLE);
            // The price is divided by 100 before the 元 suffix is added.
            couponPrice.setText((data.getCoupon().getPrice() / 100) + "元");
            couponUser.setText(data.getCoupon().getDescript());
            relativeCoupon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!TextUtils.isEmpty(data.getCoupon().getUrl())){
                        Uri uri = Uri.parse(data.getCoupon().getUrl());
                        Uri.Builder builder = uri.buildUpon();
                        builder.appendQueryParameter("module_name_class1",itemData.getComment());
                        builder.appendQueryParameter("page_source","特惠专区");
                        uri = builder.build();
                        JumpService.jump(uri.toString());
                    }

                    HashMap<String,Object> tags = new HashMap<>();
                    tags.put("page_name","特惠专区-专属券");
                    tags.put("vip_status",vipStatus);
                    TrackEvent.Builder builder1 = TrackEvent.track();
                    builder1.value(tags);
                    Tracker.trackAction("vip_page_click", builder1.build());
                }
            });
        } else {
            // Hidden when there is no coupon, so a reused holder does not keep a previous
            // section's coupon.
            relativeCoupon.setVisibility(View.GONE);
        }
    }

    /**
     * Horizontal product adapter that owns its own copy of the items. The outer holder pushes the
     * list and module properties in, and each row receives them through MemberItemHolder's setters
     * before onBindData.
     */
    public static class InnerAdapter extends RecyclerView.Adapter<MemberItemHolder> {
        public ArrayList<ProductItem> mDataList = new ArrayList<>();
        public LayoutInflater inflater;
        public String mComment;
        public String mModuleId;
        public String mMemberStatus;
        public int mSection;
        public String trackId;
        public ArrayList<String> flowCode;

        public InnerAdapter(Context context){
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getItemCount() {
            return mDataList != null ? mDataList.size():0;
        }

        public void setDataList(ArrayList<ProductItem> list){
            // Clears first so each call replaces rather than appends; a null or empty list yields
            // zero rows, and notifyDataSetChanged redraws every row.
            mDataList.clear();

            if(list != null && !list.isEmpty()) {
                mDataList.addAll(list);
            }

            notifyDataSetChanged();
        }

        public void setFlowCode(ArrayList<String> flowCode) {
            this.flowCode = flowCode;
        }

        public void setMemberStatus(String status) {
            mMemberStatus = status;
        }

        public void setProperties(String comment,String moduleId,int section){
            mSection = section;
            mComment = comment;
            mModuleId = moduleId;
        }

        public void setTrackId(String trackId) {
            this.trackId = trackId;
        }

        @Override
        public void onBindViewHolder(@NonNull MemberItemHolder holder, int position) {
            holder.setMemberStatus(mMemberStatus);

            // Only the final row is flagged, for example position 3 of 4 items; every other row,
            // including the first, is passed false.
            if(position == mDataList.size() - 1){
                holder.setPosition(true);
            }
            else {
                holder.setPosition(false);
            }
            // Position is the row index within this list, and mSection is the section index from
            // the outer holder. mComment carries the section title and mModuleId its type, as set
            // by the outer holder.
            holder.setPropertios(position,mSection,mComment,mModuleId);
            holder.onBindData(mDataList.get(position));
        }

        @NonNull
        @Override
        public MemberItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MemberItemHolder(inflater.inflate(R.layout.layout_preferent_item,parent,false));
        }
    }
}
