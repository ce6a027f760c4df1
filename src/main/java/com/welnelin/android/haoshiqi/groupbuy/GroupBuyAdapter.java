/*
 * Binds a list of GroupBuyGoodsModel items into rows of a classic list view, reusing rows through
 * a ViewHolder kept in each row's tag. getView inflates the layout and looks up child views only
 * when no recycled row is passed in. It then fills the image, title, group-buy price,
 * struck-through market price, group button and delivery notice from the model at that position.
 */
package com.welnelin.android.haoshiqi.groupbuy;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.DBaseAdapter;
import com.welnelin.android.haoshiqi.base.tools.ImageUtils;
import com.welnelin.android.haoshiqi.base.tools.MoneyUtils;
import com.welnelin.android.haoshiqi.base.tools.TextViewUtils;
import com.welnelin.android.haoshiqi.model.GroupBuyGoodsModel;

import java.util.List;

public class GroupBuyAdapter extends DBaseAdapter<GroupBuyGoodsModel> {

    public GroupBuyAdapter(Context context, List<GroupBuyGoodsModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertview, ViewGroup group) {

        View view;
        ViewHolder holder;

        // A null convertview means there is no row to recycle, so the layout is inflated and each
        // child is found once; the holder stored with setTag is what the else branch reads back.
        if (convertview == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.item_group_buy_list_old, null);
            holder.photoImageView = view.findViewById(R.id.img_photo);
            holder.titleTextView = view.findViewById(R.id.tv_title);
            holder.yuanTextView = view.findViewById(R.id.tv_yuan);
            holder.groupTextView = view.findViewById(R.id.tv_group);
            holder.oldPriceTextView = view.findViewById(R.id.tv_old_price);
            holder.deliveryTextView = view.findViewById(R.id.tv_delivery);

            view.setTag(holder);
        } else {
            view = convertview;
            holder = (ViewHolder) view.getTag();
            // Clears the picture left over from the item this recycled row showed before the new
            // image is requested.
            holder.photoImageView.setImageBitmap(null);
        }

        GroupBuyGoodsModel goods = list.get(position);
        ImageUtils.getInstance().displayImage(holder.photoImageView, goods.skuPic);
        holder.titleTextView.setText(goods.coupleTitle);
        holder.yuanTextView.setText(MoneyUtils.stringFormat(MoneyUtils.formatWithoutSymbol(goods.getCouplePrice())));
        TextViewUtils.addDeleteLine(holder.oldPriceTextView);
        holder.oldPriceTextView.setText(MoneyUtils.stringFormat(MoneyUtils.format(goods.marketPrice)));
        // Made visible on every bind so that both branches below start from a shown button,
        // whatever state a recycled row had.
        holder.groupTextView.setVisibility(View.VISIBLE);

        // canBought picks the style: either a red, enabled button whose text is the
        // group_buy_count string formatted with countLimit plus a trailing ">", or a gray,
        // disabled button with the two_group_buy_selled string.
        if (goods.canBought) {
            holder.groupTextView.setBackgroundResource(R.drawable.shape_round_red);
            holder.groupTextView.setEnabled(true);
            String content = String.format(context.getResources().getString(R.string.group_buy_count), goods.countLimit) + ">";
            holder.groupTextView.setText(content);
        } else {
            holder.groupTextView.setEnabled(false);
            holder.groupTextView.setBackgroundResource(R.drawable.shape_round_gray);
            holder.groupTextView.setText(context.getResources().getString(R.string.two_group_buy_selled));
        }

        // The delivery notice shows only for goods with canDelivery false; both branches set
        // visibility so a recycled row never keeps the previous item's state.
        if (goods.canDelivery) {
            holder.deliveryTextView.setVisibility(View.GONE);
        } else {
            holder.deliveryTextView.setVisibility(View.VISIBLE);
        }

        return view;
    }

    /**
     * Holds the child views found once per inflated row; the private constructor still lets the
     * enclosing adapter create it.
     */
    public class ViewHolder {
        public ImageView photoImageView;
        public TextView titleTextView;
        public TextView groupTextView;
        public TextView yuanTextView;
        public TextView oldPriceTextView;
        public TextView deliveryTextView;

        private ViewHolder() {}
    }
}
