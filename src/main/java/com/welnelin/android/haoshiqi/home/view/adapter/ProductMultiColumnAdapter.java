/*
 * Shows product items in a RecyclerView in one of two forms, chosen by the column count. Two
 * columns use RecommendProductHolder; any other value uses the nested ViewHolder with a
 * three-column layout. setDataList replaces the items and the column count together. Module info,
 * button flags and the click listener are stored on the adapter and applied to holders at bind
 * time, while trackId is passed in only when a holder is created. Long presses from
 * RecommendProductHolder come back through onItemLongClick, which marks the pressed item as the
 * single selected one.
 */
package com.welnelin.android.haoshiqi.home.view.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welnelin.android.common.utils.DipUtil;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.MoneyUtils;
import com.welnelin.android.haoshiqi.base.tools.VippriceView;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.home.model.ProductItem;
import com.welnelin.android.haoshiqi.home.view.holder.RecommendProductHolder;
import com.welnelin.android.haoshiqi.home.widget.SimpleImageView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 商品分列显示
 */
public class ProductMultiColumnAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements RecommendProductHolder.ItemLongClickListener {
    public LayoutInflater inflater;
    public OnItemClickListener listener;
    public String trackId;

    /**
     * Defaults to 3. Only 2 switches to the recommend layout; every other value falls back to the
     * three-column holder.
     */
    public int column = 3;
    public String mModuleid;//模块id
    public String mComment;//文案
    public int mHomeID;//模块位置
    public int mModuleSection;//位置块

    public ArrayList<ProductItem> mDataList = new ArrayList<>();
    /**
     * Index of the last long-pressed item, -1 until one is pressed.
     */
    public int longClickPosition = -1;
    public boolean showSimilar;
    public boolean showSale;

    public ProductMultiColumnAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Every item reports the current column count as its view type. Holders built for one count
     * are therefore pooled apart from those built after setDataList changes it.
     */
    @Override
    public int getItemViewType(int position) {
        return column;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder type follows from onCreateViewHolder. ViewHolder gets the item listener,
        // while RecommendProductHolder gets the button flags and sends long presses back to this
        // adapter.
        if (holder instanceof ProductMultiColumnAdapter.ViewHolder) {
            ProductMultiColumnAdapter.ViewHolder viewHolder = (ProductMultiColumnAdapter.ViewHolder) holder;
            viewHolder.position(position, mModuleid, mComment, mHomeID, mModuleSection);
            viewHolder.setOnItemClickListener(listener);
            viewHolder.onBindData(mDataList.get(position));
        } else if (holder instanceof RecommendProductHolder) {
            RecommendProductHolder viewHolder = (RecommendProductHolder) holder;
            viewHolder.position(position, mModuleid, mComment, mHomeID, mModuleSection);
            viewHolder.setButtonStyle(showSimilar, showSale);
            viewHolder.onBindData(mDataList.get(position));
            viewHolder.setItemLongClickListener(this);
            viewHolder.enableLongClick(true);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Decides on the column field, not viewType; both equal the column at the time the item
        // was reported. For example, column 2 builds the two-column recommend card with the
        // current trackId, and anything else builds the three-column card.
        if (column == 2) {
            return new RecommendProductHolder(inflater.inflate(R.layout.layout_model_recommend_item_product_2, parent, false), trackId);
        }
        return new ProductMultiColumnAdapter.ViewHolder(inflater.inflate(R.layout.layout_model_home_item_product_3, parent, false));
    }

    @Override
    public void onItemLongClick(int position) {
        // Clears every item's selection before marking the pressed one, so only one item is
        // highlighted. A negative position just clears all of them. The full refresh then redraws
        // each holder with its new flag.
        longClickPosition = position;
        for (int i = 0; i < mDataList.size(); i++) {
            mDataList.get(i).setSelect(false);
        }
        if (longClickPosition >= 0) {
            mDataList.get(longClickPosition).setSelect(true);
        }
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(int position, ProductItem item);
    }

    public void setButtonStyle(boolean showSimilar, boolean showSale) {
        this.showSimilar = showSimilar;
        this.showSale = showSale;
    }

    public void setDataList(ArrayList<ProductItem> dataList, int column) {
        // Clearing first means a null or empty list leaves the adapter empty. Column is set before
        // notifying, so recreated holders use the new layout.
        mDataList.clear();
        this.column = column;
        if (dataList != null && !dataList.isEmpty()) {
            mDataList.addAll(dataList);
        }
        notifyDataSetChanged();
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setOnResume() {
        // Only resets the selection flags; bound views show the change the next time they are
        // bound.
        if (mDataList != null && !mDataList.isEmpty()) {
            for (int i = 0; i < mDataList.size(); i++) {
                mDataList.get(i).setSelect(false);
            }
        }
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public void setmoduleId(String moduleId, String comment, int homeId, int moduleSection) {
        // Module id, comment, home position and section are copied into each holder on bind.
        this.mModuleid = moduleId;
        this.mComment = comment;
        this.mHomeID = homeId;
        this.mModuleSection = moduleSection;
    }

    /**
     * Three-column product card. It binds the title, prices, sold-out mask and thumbnail from a
     * ProductItem, and forwards clicks to OnItemClickListener.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        //模块位置
        public int mModuleHomeId = -1;
        //模块内位置
        public int mModuleSection = -1;
        //模块id
        public String mModuleID;
        //模块文案
        public String mComment;
        //模块内商品位置
        public int mPosition = -1;

        public ImageView mImageView;
        public TextView mTitleView;
        public TextView mPriceView;
        public TextView tv_price_small;
        public View plus_price_layout;
        public TextView plus_price_tv;
        public TextView mMarketPriceView;
        public SimpleImageView mMaskView;
        public VippriceView memberprice;

        public ProductItem itemData;
        public OnItemClickListener listener;
        public ConstraintLayout cardView;

        public ViewHolder(View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.iv_thumbnail);
            mTitleView = itemView.findViewById(R.id.tv_title);
            mPriceView = itemView.findViewById(R.id.tv_price);
            tv_price_small = itemView.findViewById(R.id.tv_price_small);
            plus_price_layout = itemView.findViewById(R.id.plus_price_layout);
            plus_price_tv = itemView.findViewById(R.id.plus_price_tv);
            mMarketPriceView = itemView.findViewById(R.id.tv_market_price);
            mMaskView = itemView.findViewById(R.id.iv_item_mask);
            memberprice = itemView.findViewById(R.id.member_price);
            cardView = itemView.findViewById(R.id.root);
        }

        /**
         * Prices arrive in cents and are shown with two decimals. If the plus member price is
         * above zero, it is styled in the plus row, the regular price appears beside it and the
         * market price is hidden. Otherwise the regular price takes the main view, and the market
         * price is shown struck through unless a member price exists.
         */
        public void onBindData(final ProductItem data) {
            this.itemData = data;
            mTitleView.setText(data.getTitle());
            memberprice.setVisibility(View.GONE);
            if (data.getPlusMemberPrice() > 0) {
                //会员用户
                String priceStr = String.format(Locale.getDefault(), "¥%.2f", (data.getPlusMemberPrice() * 0.01));
                SpannableStringBuilder priceBuilder = new SpannableStringBuilder(priceStr);
                //第一位为符号
                priceBuilder.setSpan(new AbsoluteSizeSpan(DipUtil.dip2px(mPriceView.getContext(), 10)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                //设置字体大小 absolute单位是像素 ， 第二位到倒数第三位
                priceBuilder.setSpan(new AbsoluteSizeSpan(DipUtil.dip2px(mPriceView.getContext(), 15)), 1, priceBuilder.length() - 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                priceBuilder.setSpan(new StyleSpan(Typeface.BOLD), 1, priceBuilder.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                //价格显示为两位小数点
                priceBuilder.setSpan(new AbsoluteSizeSpan(DipUtil.dip2px(mPriceView.getContext(), 10)), priceBuilder.length() - 3, priceBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                plus_price_tv.setText(MoneyUtils.format(priceBuilder));
                plus_price_layout.setVisibility(View.VISIBLE);
                mPriceView.setVisibility(View.GONE);

                //普通价格显示出来
                priceStr = String.format(Locale.getDefault(), "¥%.2f", (data.getPrice() * 0.01));
                priceBuilder = new SpannableStringBuilder(priceStr);
                tv_price_small.setText(MoneyUtils.format(priceBuilder));
                tv_price_small.setVisibility(View.VISIBLE);


                //市场价格不显示
                mMarketPriceView.setVisibility(View.GONE);

            } else {
                plus_price_layout.setVisibility(View.GONE);
                // Same cents-to-yuan formatting and spans as the plus price. For example, 500
                // becomes "¥5.00", with "5" large and bold.
                String priceStr = String.format(Locale.getDefault(), "¥%.2f", (data.getPrice() * 0.01));
                SpannableStringBuilder priceBuilder = new SpannableStringBuilder(priceStr);
                //第一位为符号
                priceBuilder.setSpan(new AbsoluteSizeSpan(DipUtil.dip2px(mPriceView.getContext(), 10)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                //设置字体大小 absolute单位是像素 ， 第二位到倒数第三位
                priceBuilder.setSpan(new AbsoluteSizeSpan(DipUtil.dip2px(mPriceView.getContext(), 15)), 1, priceBuilder.length() - 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                priceBuilder.setSpan(new StyleSpan(Typeface.BOLD), 1, priceBuilder.length() - 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                //价格显示为两位小数点
                priceBuilder.setSpan(new AbsoluteSizeSpan(DipUtil.dip2px(mPriceView.getContext(), 10)), priceBuilder.length() - 3, priceBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mPriceView.setText(MoneyUtils.format(priceBuilder));
                mPriceView.setVisibility(View.VISIBLE);
                tv_price_small.setVisibility(View.GONE);

                //市场价格显示出来
                String marketPriceStr = String.format(Locale.getDefault(), "¥%.2f", (data.getMarketPrice() * 0.01));
                SpannableStringBuilder marketPriceBuilder = new SpannableStringBuilder(marketPriceStr);
                // A member price above zero hides the market price; otherwise the market price is
                // shown as a struck-through reference.
                if (data.getMemberprice() > 0) {
                    mMarketPriceView.setVisibility(View.GONE);
                } else {
                    mMarketPriceView.setVisibility(View.VISIBLE);
                    mMarketPriceView.setText(MoneyUtils.format(marketPriceBuilder));
                }
                //添加删除线
                if (mMarketPriceView != null && mMarketPriceView.getPaint() != null)
                    mMarketPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            }
            //点击事件
            if (!itemData.isCanBought() || itemData.getLeftStock() <= 0) {
                // Items that cannot be bought, or have no stock left, get the mask, and the title
                // triggers the item listener. Tapping the mask opens the item's invalid link with
                // "找相似" page and keyword parameters added, and jumps with the item id.
                mTitleView.setOnClickListener(this);
                mMaskView.setVisibility(View.VISIBLE);
                mMaskView.setImageURI(data.getInvalidimg());
                mMaskView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Uri.Builder builder = Uri.parse(data.getInvalidLink()).buildUpon();
                        builder.appendQueryParameter("pageName", "找相似");
                        builder.appendQueryParameter("keywordType", "找相似");

                        JumpService.jump(builder.build().toString(), itemData.getId());
                    }
                });
            } else {
                // Buyable items take clicks on the whole card and hide the mask.
                itemView.setOnClickListener(this);
                mMaskView.setVisibility(View.GONE);
            }

            // Glide shows the default product image while loading, on failure and when the
            // thumbnail is null.
            Glide.with(itemView.getContext()).load(data.getThumbnail()).placeholder(R.drawable.ic_product_default).error(R.drawable.ic_product_default).fallback(R.drawable.ic_product_default).into(mImageView);


        }

        @Override
        public void onClick(View v) {
            // Reports getAdapterPosition rather than mPosition, so the index reflects the
            // adapter's state at the time of the click.
            if (listener != null) {
                listener.onItemClick(getAdapterPosition(), itemData);
            }
        }

        /**
         * Records the tracking context for this card; the adapter calls it on each bind before
         * onBindData.
         */
        public void position(int position, String moduleId, String comment, int moduleHomeId, int moduleSection) {
            this.mPosition = position;
            this.mModuleID = moduleId;
            this.mComment = comment;
            this.mModuleHomeId = moduleHomeId;
            this.mModuleSection = moduleSection;
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
        }
    }
}
