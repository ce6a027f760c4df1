/*
 * Renders one activity row in the shopping cart list, or a plain divider layout when the activity
 * id is zero or negative. Binding finds the tag, description and link button views, and
 * onUpdateData refreshes their text and passes the refresh down to the SKU child rows built by
 * initSkuChildList. The view fields stay null until a real activity row is bound, which is why
 * onUpdateData checks them before touching them.
 */
package com.welnelin.android.haoshiqi.shopcar.view.item;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.shopcar.model.ActivityItemBean;
import com.welnelin.android.haoshiqi.shopcar.model.bean.ActivityList;
import com.welnelin.android.haoshiqi.shopcar.model.bean.TreeRoot;
import com.welnelin.android.haoshiqi.shopcar.view.base.ViewHolder;
import com.welnelin.android.haoshiqi.shopcar.view.tool.ItemHelperFactory;

import java.util.List;

public class ActivityViewHolder extends ActivityList<ActivityItemBean> {

    public TextView mLabelView;
    public TextView mDescView;
    public TextView goFullreduce;

    @Override
    public int getLayoutId() {
        // An id of 0 or below means no activity; onBindViewHolder repeats the same test so it
        // never looks up views that the divider layout lacks.
        if (getData().getActivityId() <= 0) {
            //没活动显示一条粗略的线条
            return R.layout.item_shopcar_line;
        }
        return R.layout.item_shopcar_activity;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder) {
        super.onBindViewHolder(holder);
        if (getData().getActivityId() <= 0) {
            return;
        }

        mLabelView = holder.itemView.findViewById(R.id.text_fullreduce);
         mDescView = holder.itemView.findViewById(R.id.desc_fullreduce);
         goFullreduce =  holder.itemView.findViewById(R.id.go_fullreduce);

        // TextUtils.isEmpty covers both null and empty, so either case shows an empty string.
        mLabelView.setText(!TextUtils.isEmpty(getData().getActivityTag()) ? getData().getActivityTag() : "");
        mDescView.setText(!TextUtils.isEmpty(getData().getActivityDesc()) ? getData().getActivityDesc(): "");


        goFullreduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                JumpService.jump(getData().getLink());

            }
        });

        // Runs the refresh once at bind time so the button label matches the link type right away.
        onUpdateData();
    }

    @Override
    public boolean onInterceptClick(TreeRoot item) {
        return super.onInterceptClick(item);
    }

    @Override
    public void onUpdateData() {
        super.onUpdateData();
        List<TreeRoot> sukchildlist = getSkuChild();

        if (sukchildlist != null && !sukchildlist.isEmpty()) {
            for(TreeRoot childitem : sukchildlist ){
                childitem.onUpdateData();

            }
        }

        // Covers rows never bound, or bound as the divider, where these views were never found.
        if (mLabelView ==null ||  mDescView== null || getData() == null) {
            return;
        }

        mLabelView.setText(!TextUtils.isEmpty(getData().getActivityTag()) ? getData().getActivityTag() : "");
        mDescView.setText(!TextUtils.isEmpty(getData().getActivityDesc()) ? getData().getActivityDesc(): "");
        // Link type 0 keeps the button text from the layout; type 1 picks the first label and any
        // other value the second.
        if (getData().getLinktype() == 0 ) {
            return;
        }
        goFullreduce.setText(getData().getLinktype() == 1?"去凑单" : "再逛逛" );

    }

    @Override
    @Nullable
    public List<TreeRoot> initSkuChildList(ActivityItemBean data) {
        if (data.getSkuList() != null && ! data.getSkuList().isEmpty()) {
            // The SKU rows get this item's own parent item, not this item, as their parent.
            return ItemHelperFactory.createTreeItemList(data.getSkuList(), SkuItemViewHolder.class, (ActivityList)getParentItem());
        }
        return null;
    }

}
