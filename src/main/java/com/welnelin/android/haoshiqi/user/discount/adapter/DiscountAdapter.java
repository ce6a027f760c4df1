/*
 * A ListView adapter that draws Coupon rows for one DiscountTab tab. getView reuses rows through a
 * ViewHolder kept in the view tag and fills amount, title, subtitle, date range and usage text
 * from the coupon. A tap on the detail area flips the coupon's isShowDetail flag and redraws the
 * whole list. Expired or used coupons get a grey style, a no-op detail tap and hidden arrow
 * controls. On the UN_USE tab, a tap on the top area opens the coupon's schema when it is set.
 */
package com.welnelin.android.haoshiqi.user.discount.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.base.tools.DateFormatUtils;
import com.welnelin.android.haoshiqi.base.tools.MoneyUtils;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.model.Coupon;
import com.welnelin.android.haoshiqi.user.discount.DiscountTab;

import java.util.ArrayList;

public class DiscountAdapter extends BaseAdapter {

    public Context context;
    public ArrayList<Coupon> coupons;
    public DiscountTab.DiscountType discountType;

    public DiscountAdapter(Context context, ArrayList<Coupon> coupons, DiscountTab.DiscountType discountType) {
        this.context = context;
        this.coupons = coupons;
        this.discountType = discountType;
    }

    /**
     * The row count comes straight from coupons, so the list passed to the constructor must not be
     * null.
     */
    public int getCount() {
        return coupons.size();
    }

    /**
     * getItem and getItemId return fixed values, so code that needs a row's coupon must read it
     * from coupons by position.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_coupon, null);
            viewHolder = new ViewHolder(convertView);
            // The holder is stored in the tag so recycled rows reuse their bound views instead of
            // searching for them again.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The coupon is final so the click listeners below can capture it for this row.
        final Coupon coupon = coupons.get(position);
        viewHolder.tvValue.setText(MoneyUtils.formatWithoutSymbolWhole(coupon.value));
        viewHolder.tvTitle.setText(coupon.title);
        viewHolder.tvSubTitle.setText(coupon.subTitle);
        viewHolder.tvDate.setText(context.getString(R.string.discount_valid_date,
                DateFormatUtils.getFormatPointDate(coupon.startAt), DateFormatUtils.getFormatPointDate(coupon.endAt)));
        viewHolder.tvDetail.setText(coupon.getUsageDec());
        viewHolder.tvTag.setText("¥");
        // Expansion state lives on the Coupon rather than the row, so it follows the coupon when
        // rows are recycled.
        if (coupon.isShowDetail) {
            viewHolder.tvDetail.setVisibility(View.VISIBLE);
            viewHolder.imgArrow.setImageResource(R.drawable.ic_hide);
        } else {
            viewHolder.tvDetail.setVisibility(View.GONE);
            viewHolder.imgArrow.setImageResource(R.drawable.ic_show);
        }
        // The listener is reassigned on every bind because a recycled row may now show a different
        // coupon.
        viewHolder.layoutDetailControl.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                // After the flag flips, notifyDataSetChanged reruns getView, which sets the detail
                // visibility and the arrow icon from the new value.
                coupon.isShowDetail = !coupon.isShowDetail;
                notifyDataSetChanged();
            }
        });

        // The badge image depends on the tab type, while its visibility is decided below from the
        // coupon's own expired or used state.
        if (discountType == DiscountTab.DiscountType.EXPIRED) {
            viewHolder.imgDisable.setImageResource(R.drawable.icon_expired);
        }
        if (discountType == DiscountTab.DiscountType.USED) {
            viewHolder.imgDisable.setImageResource(R.drawable.icon_used);
        }
        // Disabled coupons replace the toggle listener with one that does nothing, so their detail
        // can no longer be expanded.
        if (coupon.isExpired() || coupon.isUsed()) {
            viewHolder.imgDisable.setVisibility(View.VISIBLE);
            viewHolder.layoutTop.setBackgroundResource(R.drawable.bg_coupon_item_top_grey);
            viewHolder.line.setBackgroundResource(R.drawable.line_grey);
            viewHolder.layoutDetailControl.setOnClickListener(new OnClickListenerWithCheck() {
                @Override
                public void onTrulyClick(View v) {

                }
            });
            viewHolder.imgArrow.setVisibility(View.GONE);
            viewHolder.tvDetailTag.setVisibility(View.GONE);
            viewHolder.btnArrowView.setVisibility(View.GONE);
        } else {
            viewHolder.btnArrowView.setVisibility(View.VISIBLE);
            viewHolder.imgDisable.setVisibility(View.GONE);
            viewHolder.layoutTop.setBackgroundResource(R.drawable.bg_coupon_item_top_red);
            viewHolder.line.setBackgroundResource(R.drawable.line);
        }

        // A top-area tap jumps only on the UN_USE tab and only when schema is non-empty. Other
        // tabs ignore the tap.
        viewHolder.layoutTop.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                //未使用的优惠券跳转到可用商品
                if (discountType == DiscountTab.DiscountType.UN_USE && !TextUtils.isEmpty(coupon.schema)) {
                    JumpService.jump(coupon.schema);
                }
            }
        });
        return convertView;
    }


    /**
     * These fields are filled from R.id values by the matching ButterKnife binding when the holder
     * is constructed.
     */
    public static class ViewHolder {
        @BindView(R.id.tv_tag)
        public TextView tvTag;
        @BindView(R.id.tv_value)
        public TextView tvValue;
        @BindView(R.id.tv_title)
        public TextView tvTitle;
        @BindView(R.id.tv_sub_title)
        public TextView tvSubTitle;
        @BindView(R.id.layout_top)
        public RelativeLayout layoutTop;
        @BindView(R.id.line)
        public View line;
        @BindView(R.id.tv_detail_tag)
        public TextView tvDetailTag;
        @BindView(R.id.img_arrow)
        public ImageView imgArrow;
        @BindView(R.id.tv_date)
        public TextView tvDate;
        @BindView(R.id.layout_detail_control)
        public RelativeLayout layoutDetailControl;
        @BindView(R.id.tv_detail)
        public TextView tvDetail;
        @BindView(R.id.img_disable)
        public ImageView imgDisable;
        @BindView(R.id.btn_arrow_info)
        public TextView btnArrowView;

        /**
         * ButterKnife.bind fills every annotated field from view and throws if a required view is
         * missing.
         */
        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
