/*
 * Binds delivery entries into pages of a zhpan BannerViewPager. Each page shows the product
 * thumbnail, an item-count badge, the status title, and the latest logistics text and time. The
 * first time an entry is bound it records a logistics_module_option exposure event, and every tap
 * records a click event, both with a one-based index. A tap also opens OrderDeliveryActivity for
 * that order.
 */
package com.welnelin.android.haoshiqi.home.view.holder;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnelin.android.arch.tracker.TrackEvent;
import com.welnelin.android.arch.tracker.Tracker;
import com.welnelin.android.common.utils.DipUtil;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.ImageUtils;
import com.welnelin.android.haoshiqi.order.OrderDeliveryActivity;
import com.welnelin.android.haoshiqi.profile.model.DeliveryListModel;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

import java.util.HashMap;

public class DeliveryBannerAdapter extends BaseBannerAdapter<DeliveryListModel.DeliveryItemModel> {
    @Override
    public void bindData(BaseViewHolder<DeliveryListModel.DeliveryItemModel> holder, DeliveryListModel.DeliveryItemModel data, int position, int pageSize) {

        // isExposed lives on the model, so an entry that is bound again after paging back does not
        // send a second exposure event.
        if (!data.isExposed) {
            //埋点
            HashMap<String, Object> properties = new HashMap<>();
            properties.put("page_name", "个人中心");
            properties.put("option_type", "曝光");
            // The index is one-based: the first page reports 1.
            properties.put("index", position + 1);
            TrackEvent.Builder builder = TrackEvent.track();
            builder.value(properties);
            Tracker.trackAction("logistics_module_option", builder.build());
            data.isExposed = true;
        }

        ImageView imageThumb = holder.itemView.findViewById(R.id.image_thumb);
        // Thumbnail corners are rounded by 5 dp, converted to pixels.
        ImageUtils.getInstance().displayRoundImage(data.skuThumbnail, imageThumb, DipUtil.dip2px(imageThumb.getContext(),5));

        View thumb_text_bg = holder.findViewById(R.id.thumb_text_bg);
        TextView thumb_text = holder.findViewById(R.id.thumb_text);


        // amount is a numeric string: "3" shows the badge 共3件, "1" hides it, and a non-numeric
        // value makes parseInt throw NumberFormatException.
        if (Integer.parseInt(data.amount) > 1) {
            thumb_text_bg.setVisibility(View.VISIBLE);
            thumb_text.setText("共" + data.amount + "件");
        }else {
            thumb_text_bg.setVisibility(View.GONE);
        }


        // Only orderStatus 2 gets a title; every other status clears it, so a reused page keeps no
        // old text.
        if (data.orderStatus == 2) {
        ((TextView) holder.itemView.findViewById(R.id.delivery_title)).setText("等待收货");
        }else {
            ((TextView) holder.itemView.findViewById(R.id.delivery_title)).setText("");
        }
        ((TextView) holder.itemView.findViewById(R.id.delivery_sub_title)).setText(data.logisticsLastData);
        ((TextView) holder.itemView.findViewById(R.id.delivery_date)).setText(data.logisticsLastTime);

        // The listener is replaced on each bind so it captures this entry's data and position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            private Activity getActivityFrom(View view) {
                Context context = view.getContext();
                // Walks the ContextWrapper chain because the view's context may wrap the Activity;
                // returns null when no Activity is found.
                while (context instanceof ContextWrapper) {
                    if (context instanceof Activity) {
                        return (Activity) context;
                    }
                    context = ((ContextWrapper) context).getBaseContext();
                }
                return null;
            }

            @Override
            public void onClick(View v) {
                Activity activity = getActivityFrom(v);
                Intent intent = new Intent(activity, OrderDeliveryActivity.class);
                intent.putExtra("tagOrderId",data.orderId);
                // Without an Activity nothing is started, but the click event below is still
                // recorded.
                if (activity != null) {
                    activity.startActivity(intent);
                }
                //埋点
                HashMap<String, Object> properties = new HashMap<>();
                properties.put("page_name", "个人中心");
                properties.put("option_type", "点击");
                properties.put("index", position + 1);
                TrackEvent.Builder builder = TrackEvent.track();
                builder.value(properties);
                Tracker.trackAction("logistics_module_option", builder.build());
            }
        });
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.layout_profile_delivery_item;
    }
}
