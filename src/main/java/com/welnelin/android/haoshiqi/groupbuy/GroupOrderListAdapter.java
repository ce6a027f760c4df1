/*
 * Binds group-buy orders to ListView rows, reusing each row through a ViewHolder kept in the
 * view's tag. getView fills title, price and picture from GroupBuyOrderModel. It then picks the
 * badge and button style from pinEventStatus, and from lotteryStatus when listType is 2. Its three
 * buttons open the invite page, the order detail and the lottery page, each bound to the row's
 * current model.
 */
package com.welnelin.android.haoshiqi.groupbuy;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.base.tools.ImageUtils;
import com.welnelin.android.haoshiqi.base.tools.MoneyUtils;
import com.welnelin.android.haoshiqi.browser.WebBrowserActivity;
import com.welnelin.android.haoshiqi.order.detail.view.OrderDetailActivity;

import java.util.List;

public class GroupOrderListAdapter extends BaseAdapter {
    public List<GroupBuyOrderModel> list;
    public Context context;
    /**
     * Only the value 2 changes behaviour: successful orders then show lottery badges instead of
     * the plain success badge.
     */
    public int listType;

    public GroupOrderListAdapter(Context context, List<GroupBuyOrderModel> list, int listType) {
        this.context = context;
        this.list = list;
        this.listType = listType;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Treats a null list as empty, matching getCount returning 0.
     */
    @Override
    public boolean isEmpty() {
        return list == null || list.size() <= 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // View lookups happen once per inflated row; recycled rows reuse the views stored in the
        // tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_groupbuy_order, null);
            holder = new ViewHolder();

            holder.detailTextView = (TextView) convertView.findViewById(R.id.tv_detail);
            holder.friendTextView = (TextView) convertView.findViewById(R.id.tv_friend);
            holder.titleTextView = (TextView) convertView.findViewById(R.id.tv_title);
            holder.photoImageView = (ImageView) convertView.findViewById(R.id.img_photo);
            holder.yuanTextView = (TextView) convertView.findViewById(R.id.tv_yuan);
            holder.jiaoTextView = (TextView) convertView.findViewById(R.id.tv_jiao);
            holder.timeTextView = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tagImageView = (ImageView) convertView.findViewById(R.id.img_tag);
            holder.goodsLayout = (RelativeLayout) convertView.findViewById(R.id.rl_goods);
            holder.luckDrawTextView = convertView.findViewById(R.id.tv_luckdraw);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Recycled rows keep their last state, so the lottery button and the track id are reset
        // before the branches below set them again for this model.
        holder.luckDrawTextView.setVisibility(View.GONE);
        final GroupBuyOrderModel model = list.get(position);

        holder.jiaoTextView.setText(model.getJiao());
        // The yuan text is formatted by MoneyUtils from the full couplePrice, while the jiao text
        // is getJiao's two-digit remainder.
        holder.yuanTextView.setText(MoneyUtils.stringFormat(MoneyUtils.format(model.getCouplePrice())));
        holder.titleTextView.setText(model.getCoupleTitle());
        ImageUtils.getInstance().displayImage(holder.photoImageView, model.getSkuPic());
        holder.friendBtnTrackId = null;
        // Status 1 gets the red invite button and no badge; every other status shows the badge and
        // the gray check_friend_1 button.
        if (model.getPinEventStatus() == 1) {                //开团中
            holder.friendTextView.setText(R.string.invite_friend);
            holder.friendTextView.setTextColor(context.getResources().getColor(R.color.seckill_bg_start));
            holder.friendTextView.setBackgroundResource(R.drawable.bg_order_btn_red);
            holder.tagImageView.setVisibility(View.GONE);
            holder.friendBtnTrackId = "c_invite";
        } else {
            holder.tagImageView.setVisibility(View.VISIBLE);


            // Status 2 with listType 2 maps lotteryStatus 1, 2 and 3 to the waiting, failed and
            // success images, and 2 and 3 also show the lottery button. Any other lotteryStatus
            // hides the badge. Status 2 in other lists gets group_success, and any status other
            // than 1 or 2 gets group_failed.
            if (model.getPinEventStatus() == 2) {
                if (listType == 2) {
                    switch (model.getLotteryStatus()) {
                        case 1:
                            //拼团成功抽奖待开奖
                            holder.tagImageView.setImageResource(R.drawable.lottery_wait);

                            break;
                        case 2:
                            //拼团成功未中奖
                            holder.tagImageView.setImageResource(R.drawable.lottery_failed);
                            holder.luckDrawTextView.setVisibility(View.VISIBLE);
                            holder.friendBtnTrackId = "c_failorderdetail";
                            break;
                        case 3:
                            //拼团成功已中奖
                            holder.luckDrawTextView.setVisibility(View.VISIBLE);
                            holder.tagImageView.setImageResource(R.drawable.lottery_success);
                            break;
                        default:
                            holder.tagImageView.setVisibility(View.GONE);
                            break;
                    }
                } else {
                    holder.tagImageView.setImageResource(R.drawable.group_success);
                }
            } else {
                holder.tagImageView.setImageResource(R.drawable.group_failed);
            }
            holder.friendTextView.setText(R.string.check_friend_1);
            holder.friendTextView.setTextColor(context.getResources().getColor(R.color.color_666666));
            holder.friendTextView.setBackgroundResource(R.drawable.bg_order_btn_gray);
            // This overwrites the c_failorderdetail value set for lotteryStatus 2, so every status
            // other than 1 ends with c_donepindetail.
            holder.friendBtnTrackId = "c_donepindetail";
        }
        final ViewHolder finalViewHolder = holder;
        // Listeners are rebuilt on each bind so a recycled row acts on the model at this position,
        // not the one it showed before.
        holder.friendTextView.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                Intent intent = new Intent(context, InviteFriendWebActivity.class);
                // order_id is put as a long extra, so the receiving activity must read it as a
                // long.
                intent.putExtra("order_id", model.getOrderId());
                intent.putExtra("share_url", model.getUrl());
                context.startActivity(intent);


                if (finalViewHolder == null)
                    return;
                if (TextUtils.isEmpty(finalViewHolder.friendBtnTrackId)) {
                    finalViewHolder.friendBtnTrackId = "c_invite";
                }
            }
        });

        holder.detailTextView.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                // OrderDetailActivity.intent may return null, in which case the tap does nothing.
                Intent intent = OrderDetailActivity.intent(context, model.getOrderId());
                if (intent != null) {
                    context.startActivity(intent);
                }
            }
        });

        holder.luckDrawTextView.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                // Opens this order's lotteryInfoUrl under the luck_draw_detail title; the button
                // is visible only for lotteryStatus 2 or 3 in listType 2.
                WebBrowserActivity.startActivity(context, context.getString(R.string.luck_draw_detail),
                        model.getLotteryInfoUrl(), true, true);
            }
        });
        return convertView;
    }

    /**
     * Holds one row's views plus the click-tracking id for the friend button; the private
     * constructor leaves creation to getView.
     */
    public class ViewHolder {
        public TextView titleTextView;         //标题
        public TextView yuanTextView;         //元
        public TextView jiaoTextView;         //角
        public TextView timeTextView;        //拼团时间
        public ImageView photoImageView;   //商品照片
        public ImageView tagImageView;           //活动状态
        public RelativeLayout goodsLayout;
        public TextView friendTextView;    //邀请好友
        public TextView detailTextView;    //订单详情
        public TextView luckDrawTextView;
        public String friendBtnTrackId;

        private ViewHolder() {}
    }

}
