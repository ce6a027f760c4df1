/*
 * Shows a list of timed promotion products as a vertical, non-scrolling RecyclerView nested inside
 * a FrameLayout row. The outer holder owns an InnerAdapter. onBindData copies the module's list
 * into that adapter through setProductData, and onUpdateData forwards to the adapter. The adapter
 * re-binds every inner ViewHolder it can still reach through weak references. Each inner
 * ViewHolder shows the product image, an optional countdown built from the expiry time, and an
 * optional label and price, and opens the product's jump URL when clicked. Each onUpdateData call
 * re-runs that binding, which rebuilds the countdown text.
 */
package com.welnelin.android.haoshiqi.home.view.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnelin.android.arch.tracker.TrackSPM;
import com.welnelin.android.common.utils.DipUtil;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.ImageUtils;
import com.welnelin.android.haoshiqi.base.tools.MoneyUtils;
import com.welnelin.android.haoshiqi.base.tools.PhoneUtils;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.home.model.DataModel;
import com.welnelin.android.haoshiqi.home.model.MarketActivityProduct;
import com.welnelin.android.haoshiqi.home.view.common.MultiTypeHolder;
import com.welnelin.android.haoshiqi.model.TimeInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 通用倒计时楼层
 *
 * @description 倒计时楼层
 */
@Deprecated
public class MarketActivityProductHolder extends MultiTypeHolder<DataModel<MarketActivityProduct>> {
    /**
     * Created in the constructor; the adapter's setProductData posts to it, so it must exist
     * before product data is set.
     */
    public RecyclerView mRecyclerView;
    /**
     * Reached by onBindData and onUpdateData, which both skip their work when it is null.
     */
    public InnerAdapter mInnerAdapter;

    /**
     * Margins come only from the model passed here, not from later binds. A null model gives no
     * margins and an adapter with no list, and the adapter holds the passed list object itself
     * until setProductData first runs.
     */
    public MarketActivityProductHolder(View itemView, DataModel<MarketActivityProduct> data) {
        super(itemView);

        if (itemView instanceof FrameLayout) {
            itemData = data;
            FrameLayout linearLayout = (FrameLayout) itemView;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            if (itemData != null) {
                // Unlike the bind-time margins in other holders, these are converted with no check
                // on their sign.
                params.topMargin = DipUtil.dip2px(itemView.getContext(), data.getMarginTop());
                params.bottomMargin = DipUtil.dip2px(itemView.getContext(), data.getMarginBottom());
            }
            linearLayout.setLayoutParams(params);
            mRecyclerView = new RecyclerView(itemView.getContext());

            // Focus and nested scrolling are turned off so the inner list does not scroll by
            // itself or take focus from the outer list.
            mRecyclerView.setAnimationCacheEnabled(false);
            mRecyclerView.setFocusable(false);
            mRecyclerView.setFocusableInTouchMode(false);
            mRecyclerView.setNestedScrollingEnabled(false);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            mInnerAdapter = new InnerAdapter(itemView.getContext(), itemData != null ? itemData.getList() : null);
            mRecyclerView.setAdapter(mInnerAdapter);
            linearLayout.addView(mRecyclerView);

        } else {
            throw new IllegalArgumentException("unsupported view type: " + itemView.getClass());
        }
    }

    @Override
    public void onUpdateData() {
        super.onUpdateData();
        if (null == mInnerAdapter) {
            return;
        }
        mInnerAdapter.onUpdateData();
    }

    @Override
    public void onBindData(DataModel<MarketActivityProduct> data) {
        super.onBindData(data);
        if (null == data) {
            return;
        }
        // The model's list contents are copied into the adapter's own list; a null list clears the
        // adapter.
        if (null != mInnerAdapter) {
            mInnerAdapter.setProductData(data.getList());
        }
    }

    public class InnerAdapter extends RecyclerView.Adapter<InnerAdapter.ViewHolder> {
        public LayoutInflater inflater;
        public ArrayList<MarketActivityProduct> data;
        /**
         * Weak references to every inner holder ever created, so onUpdateData can reach them
         * without keeping them alive. Cleared references are skipped but never removed, so the
         * list grows by one with each onCreateViewHolder call.
         */
        public ArrayList<WeakReference<ViewHolder>> mViewHolderRef = new ArrayList<>();

        public InnerAdapter(Context context, ArrayList<MarketActivityProduct> list) {
            inflater = LayoutInflater.from(context);
            data = list;
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, so onBindViewHolder is never reached without data.
            return data == null ? 0 : data.size();
        }

        public void onUpdateData() {
            // Each reachable holder re-binds its last item and position; a holder never bound has
            // null itemData and does nothing.
            for (WeakReference<ViewHolder> ref : mViewHolderRef) {
                if (null == ref) {
                    continue;
                }
                ViewHolder holder = ref.get();
                if (null != holder) {
                    holder.onUpdateData();
                }
            }
        }

        /**
         * The list is replaced in place. A null argument leaves the adapter empty, and a new list
         * is allocated if the constructor received null or the argument is the adapter's own list.
         */
        public void setProductData(ArrayList<MarketActivityProduct> list) {
            // When data is the same object as list, clearing it would empty the source before
            // addAll, so a fresh list is used instead.
            if (null == data || data == list) {
                data = new ArrayList<>();
            }
            data.clear();
            if (null != list) {
                data.addAll(list);
            }
            // Notifies now, then once more through the inner list's message queue after the
            // current UI work finishes.
            notifyDataSetChanged();
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.onBindData(data.get(position), position);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every holder is registered for onUpdateData as soon as it is created.
            ViewHolder holder = new ViewHolder(inflater.inflate(R.layout.item_home_recomend, parent, false));
            mViewHolderRef.add(new WeakReference<>(holder));
            return holder;
        }

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public LinearLayout timeLayout;
            public ImageView imageView;

            public TextView timeTitleTextView;
            public TextView dayTextView;
            public TextView hourTextView;
            public TextView minuteTextView;
            public TextView secondTextView;

            public LinearLayout titlePriceLayout;
            public TextView titleTextView;
            public TextView priceTextView;

            public TextView dayTextTextView;
            public TextView hourTextTextView;
            public TextView minuteTextTextView;

            public MarketActivityProduct itemData;
            public int position;

            public ViewHolder(View itemView) {
                super(itemView);
                timeLayout = itemView.findViewById(R.id.ll_home_time);
                imageView = itemView.findViewById(R.id.img_home_photo);

                timeTitleTextView = itemView.findViewById(R.id.tv_time_tip);
                dayTextView = itemView.findViewById(R.id.tv_time_day);
                hourTextView = itemView.findViewById(R.id.tv_time_hour);
                minuteTextView = itemView.findViewById(R.id.tv_time_minute);
                secondTextView = itemView.findViewById(R.id.tv_time_second);

                titlePriceLayout = itemView.findViewById(R.id.ll_title_price);
                titleTextView = itemView.findViewById(R.id.tv_sku_title);
                priceTextView = itemView.findViewById(R.id.tv_sku_price);

                dayTextTextView = itemView.findViewById(R.id.tv_day_text);
                hourTextTextView = itemView.findViewById(R.id.tv_hour_text);
                minuteTextTextView = itemView.findViewById(R.id.tv_minute_text);

                // Image height scales with screen width at 150 per 320. For example, a width of
                // 1080 gives 1080 / 320 * 150 = 506.25, truncated to 506.
                int width = (int) (PhoneUtils.getPhoneWidth(itemView.getContext()) / 320.0f * 150);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, width);
                imageView.setLayoutParams(params);

                itemView.setOnClickListener(this);
            }

            public void onBindData(MarketActivityProduct item, int position) {
                itemData = item;
                this.position = position;

                ImageUtils.getInstance().displayImage(imageView, item.getImage().getUrl(), R.drawable.banner_default_pic);
                // The image and the whole row share the same click handler, so both open the same
                // URL.
                imageView.setOnClickListener(this);

                // 限时显示设置
                if (item.getExpiredTime() > 0 && (item.getExpiredTime() * 1000 - System.currentTimeMillis()) > 0) {
                    timeLayout.setVisibility(View.VISIBLE);
                    timeTitleTextView.setText(item.getTimeText());
                    TimeInfo timeInfo = new TimeInfo(item.getExpiredTime());
                    // Units cascade: days show only when positive, hours when days or hours are
                    // positive, and minutes when any of the three is positive, while seconds
                    // always show. For example, 0 days, 0 hours, 5 minutes and 9 seconds hides the
                    // day and hour fields and shows 5 and 9.
                    if (timeInfo.day > 0) {
                        dayTextView.setText(String.valueOf(timeInfo.day));
                        dayTextTextView.setVisibility(View.VISIBLE);
                        dayTextView.setVisibility(View.VISIBLE);
                    } else {
                        dayTextTextView.setVisibility(View.GONE);
                        dayTextView.setVisibility(View.GONE);
                    }

                    if (timeInfo.day > 0 || timeInfo.hour > 0) {
                        hourTextView.setText(String.valueOf(timeInfo.hour));
                        hourTextView.setVisibility(View.VISIBLE);
                        hourTextTextView.setVisibility(View.VISIBLE);
                    } else {
                        hourTextView.setVisibility(View.GONE);
                        hourTextTextView.setVisibility(View.GONE);
                    }

                    if (timeInfo.day > 0 || timeInfo.hour > 0 || timeInfo.minute > 0) {
                        minuteTextView.setText(String.valueOf(timeInfo.minute));
                        minuteTextView.setVisibility(View.VISIBLE);
                        minuteTextTextView.setVisibility(View.VISIBLE);
                    } else {
                        minuteTextView.setVisibility(View.GONE);
                        minuteTextTextView.setVisibility(View.GONE);
                    }

                    secondTextView.setText(String.valueOf(timeInfo.second));
                } else {
                    timeLayout.setVisibility(View.GONE);
                }

                // An empty label hides both title and price. A price of 0 hides only the price,
                // and any other price is formatted through MoneyUtils.
                if (TextUtils.isEmpty(item.getLabel())) {
                    titlePriceLayout.setVisibility(View.GONE);
                } else {
                    titlePriceLayout.setVisibility(View.VISIBLE);
                    titleTextView.setText(item.getLabel());
                    titleTextView.setVisibility(View.VISIBLE);
                    if (item.getPrice() == 0) {
                        priceTextView.setVisibility(View.GONE);
                    } else {
                        priceTextView.setVisibility(View.VISIBLE);
                        priceTextView.setText(MoneyUtils.format(item.getPrice()));
                    }
                }

                // 隐藏分割线
                if (position == getItemCount() - 1) {
                    itemView.findViewById(R.id.view).setVisibility(View.GONE);
                }
            }

            @Override
            public void onClick(View v) {
                // Sets the tracking area before jumping to the URL of the item from the last bind.
                TrackSPM.setAreaIfEmpty("ads_activity", true);
                JumpService.jump(itemData.getJumpUrl());
            }

            /**
             * Re-running the full bind with the stored item and position refreshes the countdown
             * along with the rest of the row.
             */
            public void onUpdateData() {
                if (itemData != null) {
                    onBindData(itemData, this.position);
                }
            }
        }

    }
}
