/*
 * Binds one group-buy order row. It fills in the price, title and product picture, then picks a
 * status tag and an action button from the order's group status, the list type and, on one list,
 * the lottery status. onBindData must run on every rebind, because it first resets the luck-draw
 * button to hidden and the tracking id to null, and only then lets the switch decide them again.
 * The three click listeners are replaced on each bind and capture that bind's order, so a recycled
 * row opens the pages of the order it now shows.
 */
package com.welnelin.android.haoshiqi.groupbuy.holder;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.base.tools.ImageUtils;
import com.welnelin.android.haoshiqi.base.tools.MoneyUtils;
import com.welnelin.android.haoshiqi.browser.WebBrowserActivity;
import com.welnelin.android.haoshiqi.common.list.holder.MultiTypeHolder;
import com.welnelin.android.haoshiqi.groupbuy.GroupBuyOrderModel;
import com.welnelin.android.haoshiqi.groupbuy.InviteFriendWebActivity;
import com.welnelin.android.haoshiqi.order.detail.view.OrderDetailActivity;

public class GroupOrderListHolder extends MultiTypeHolder<GroupBuyOrderModel> {


    public TextView detailTextView, friendTextView, titleTextView, timeTextView, tvPrice, luckDrawTextView;
    public ImageView photoImageView, tagImageView;
    public RelativeLayout goodsLayout;
    /**
     * Row position stored through setposition; onBindData does not read it.
     */
    public int position;
    /**
     * Tracking id of the friend button. It is reset to null on each bind and then set by the
     * status branch.
     */
    public String friendBtnTrackId;
    /**
     * Fixed by the constructor. A value of 2 marks the list where successful groups show their
     * lottery result instead of the plain success tag.
     */
    public int listType;

    public GroupOrderListHolder(View itemView, int listType) {
        super(itemView);
        detailTextView = (TextView) itemView.findViewById(R.id.tv_detail);
        friendTextView = (TextView) itemView.findViewById(R.id.tv_friend);
        titleTextView = (TextView) itemView.findViewById(R.id.tv_title);
        photoImageView = (ImageView) itemView.findViewById(R.id.img_photo);
        timeTextView = (TextView) itemView.findViewById(R.id.tv_time);
        tagImageView = (ImageView) itemView.findViewById(R.id.img_tag);
        goodsLayout = itemView.findViewById(R.id.rl_goods);
        luckDrawTextView = itemView.findViewById(R.id.tv_luckdraw);
        tvPrice = itemView.findViewById(R.id.tv_price);
        this.listType = listType;
    }

    public void setposition(int position) {
        this.position = position;
    }


    @Override
    public void onBindData(final GroupBuyOrderModel data) {
        super.onBindData(data);

        // Hidden by default so a recycled row does not keep the button. Only lottery statuses 2
        // and 3 show it again.
        luckDrawTextView.setVisibility(View.GONE);

        // The couple price is first formatted without a currency symbol, then passed through
        // stringFormat.
        tvPrice.setText(MoneyUtils.stringFormat(MoneyUtils.formatWithoutSymbol(data.getCouplePrice())));
        titleTextView.setText(data.getCoupleTitle());

        ImageUtils.getInstance().displayImage(photoImageView, data.getSkuPic());

        friendBtnTrackId = null;
        // Status 1 means the group is still forming and gets the red invite button. Any other
        // value is treated as finished and gets the gray see-friends button.
        switch (data.getPinEventStatus()) {
            case 1:// 拼团中 可以邀请朋友
                friendTextView.setText(R.string.invite_friend);
                friendTextView.setTextColor(itemView.getResources().getColor(R.color.seckill_bg_start));
                friendTextView.setBackgroundResource(R.drawable.bg_order_btn_red);
                tagImageView.setVisibility(View.GONE);
                friendBtnTrackId = "c_invite";
                break;
            default:
                //拼团完成的按钮都是看朋友
                tagImageView.setVisibility(View.VISIBLE);
                // Among finished groups only status 2 counts as a success; every other value shows
                // the failed tag.
                switch (data.getPinEventStatus()) {
                    case 2:// 拼团成功
                        // With listType 2 the tag follows the lottery: 1 is waiting, 2 lost, 3
                        // won, and anything else hides the tag. For example, status 2 with lottery
                        // 3 shows the win tag and the luck-draw button.
                        if (listType == 2) {
                            switch (data.getLotteryStatus()) {
                                case 1:
                                    tagImageView.setImageResource(R.drawable.lottery_wait);
                                    break;
                                case 2:
                                    tagImageView.setImageResource(R.drawable.lottery_failed);
                                    luckDrawTextView.setVisibility(View.VISIBLE);
                                    friendBtnTrackId = "c_failorderdetail";
                                    break;
                                case 3:
                                    luckDrawTextView.setVisibility(View.VISIBLE);
                                    tagImageView.setImageResource(R.drawable.lottery_success);
                                    break;
                                default:
                                    tagImageView.setVisibility(View.GONE);
                                    break;
                            }
                        } else {
                            tagImageView.setImageResource(R.drawable.group_success);
                        }
                        break;
                    default:
                        tagImageView.setImageResource(R.drawable.group_failed);
                        break;

                }
                // Every finished status ends with this gray see-friends button style, whichever
                // tag was chosen above.
                friendTextView.setText(R.string.check_friend_1);
                friendTextView.setTextColor(itemView.getResources().getColor(R.color.color_666666));
                friendTextView.setBackgroundResource(R.drawable.bg_order_btn_gray);
                friendBtnTrackId = "c_donepindetail";
                break;
        }

        // The invite page receives the order id and the share url, and it opens for both forming
        // and finished groups.
        friendTextView.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                Intent intent = new Intent(itemView.getContext(), InviteFriendWebActivity.class);
                intent.putExtra("order_id", data.getOrderId());
                intent.putExtra("share_url", data.getUrl());
                itemView.getContext().startActivity(intent);
                if (itemView == null) {
                    return;
                }
                if (TextUtils.isEmpty(friendBtnTrackId)) {
                    friendBtnTrackId = "c_invite";
                }
            }
        });

        detailTextView.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                // OrderDetailActivity.intent can return null, and then the tap does nothing.
                Intent intent = OrderDetailActivity.intent(itemView.getContext(), data.getOrderId());
                if (intent != null) {
                    itemView.getContext().startActivity(intent);
                }
            }
        });

        luckDrawTextView.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                // Opens the order's lottery detail url in the in-app browser under the luck-draw
                // title. The button is only reachable when the bind above made it visible.
                WebBrowserActivity.startActivity(itemView.getContext(), itemView.getContext().getString(R.string.luck_draw_detail), data.getLotteryInfoUrl(), true, true);
            }
        });
    }
}
