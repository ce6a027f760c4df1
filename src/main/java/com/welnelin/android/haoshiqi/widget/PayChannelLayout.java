/*
 * Builds a vertical, single-choice list of payment channels from the list given to
 * setPaymentChannel. initView inflates one row per channel. When a positive max is passed, rows
 * from that index on are replaced by a show-more row, and clicking it rebuilds the list with max
 * 0. mCheckBoxArray is shared between initView and OnInnerItemClickListener: a click unchecks
 * every image, checks the clicked one and then notifies the listener. Each build also checks the
 * first row and reports it, so the listener has to be set before setPaymentChannel for that first
 * report to arrive.
 */
package com.welnelin.android.haoshiqi.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnelin.android.common.utils.DipUtil;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.home.widget.SimpleImageView;
import com.welnelin.android.haoshiqi.payment.model.PaymentChannel;

import java.util.ArrayList;

public class PayChannelLayout extends LinearLayout {
    /**
     * Kept so the show-more row can rebuild the list without the caller supplying it again.
     */
    public ArrayList<PaymentChannel> mChannelList;
    /**
     * Sized to the whole list even when rows are cut off at max, so the slots past max stay null.
     * The click handler checks each slot for null for this reason.
     */
    public ImageView[] mCheckBoxArray;
    public OnItemChannelClickListener listener;

    /**
     * Builds a 50dp-tall horizontal row with the label and a down arrow 5dp to its right.
     */
    private View getShowMoreView() {
        LinearLayout showMoreLayout = new LinearLayout(getContext());
        showMoreLayout.setOrientation(HORIZONTAL);
        LinearLayout.LayoutParams lLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DipUtil.dpToPx(getContext(), 50));
        showMoreLayout.setLayoutParams(lLayoutParams);
        TextView tv = new TextView(getContext());
        ImageView imageView = new ImageView(getContext());
        String title = "展开更多支付方式";
        tv.setText(title);
        tv.setTextSize(14);
        tv.setTextColor(getResources().getColor(R.color.gray_666666));
        tv.setGravity(Gravity.CENTER_VERTICAL);
        imageView.setImageResource(R.drawable.arrow_down);
        LinearLayout.LayoutParams tvLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DipUtil.dpToPx(getContext(), 50));
        tvLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        showMoreLayout.addView(tv, tvLayoutParams);
        LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DipUtil.dpToPx(getContext(), 50));
        imageViewParams.gravity = Gravity.CENTER_VERTICAL;
        imageViewParams.leftMargin = DipUtil.dpToPx(getContext(), 5);
        showMoreLayout.addView(imageView, imageViewParams);
        showMoreLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A max of 0 means no limit. initView first removes all views, this row included,
                // and then inflates every channel.
                initView(0);
            }
        });
        return showMoreLayout;
    }

    public PayChannelLayout(Context context) {
        super(context);
        init(context);
    }

    public PayChannelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setOnItemChannelClickListener(OnItemChannelClickListener listener) {
        this.listener = listener;
    }

    public PayChannelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PayChannelLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }


    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(Color.WHITE);
        // Only the left side is padded, by 16dp. Rows and dividers therefore start inset, while
        // the right edge stays flush.
        setPadding(DipUtil.dpToPx(context, 16), 0, 0, 0);
    }

    /**
     * A max of zero or less shows every channel. With 4 channels and max 2: row 0, a divider, row
     * 1, then at i = 2 a divider and the show-more row, and the loop stops.
     */
    private void initView(int max) {
        removeAllViews();
        if (mChannelList == null || mChannelList.isEmpty()) {
            requestLayout();
            return;
        }
        mCheckBoxArray = new ImageView[mChannelList.size()];
        int i = 0;
        for (PaymentChannel channel : mChannelList) {
            // Every row after the first is preceded by a 1px divider. This includes the position
            // where the show-more row goes.
            if (i > 0) {
                View divider = new View(getContext());
                divider.setBackgroundColor(getResources().getColor(R.color.divider));
                addView(divider, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));
            }

            // The show-more row is added after that index's divider and ends the loop, so
            // mCheckBoxArray[i] and the slots after it are never filled.
            if (max > 0 && i >= max) {
                addView(getShowMoreView(), new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                break;
            }

            View view = View.inflate(getContext(), R.layout.chashier_layout_payment_channel_item, null);

            OnClickListener listener = new OnInnerItemClickListener(i, channel);
            view.setOnClickListener(listener);
            SimpleImageView imageView = view.findViewById(R.id.iv_icon);
            TextView textView = view.findViewById(R.id.tv_title);
            ImageView iv_recommend = view.findViewById(R.id.iv_recommend);
            ImageView checkbox = view.findViewById(R.id.tv_check_box);
            TextView tvActivityText = view.findViewById(R.id.alipay_activity_text);
            checkbox.setTag(String.valueOf(i));
            // Row 0 is checked and reported during the build. Every rebuild, including the one
            // started by the show-more row, therefore resets the selection to the first channel
            // and reports it.
            if (i == 0) {
                if (this.listener != null) {
                    this.listener.onItemChannelClick(i, channel);
                }
                checkbox.setImageResource(R.drawable.ic_redio_checked_red);
            } else {
                checkbox.setImageResource(R.drawable.icon_redio_uncheck);
            }
            mCheckBoxArray[i] = checkbox;
            textView.setText(channel.getName());
            // INVISIBLE instead of GONE keeps the badge's space, so titles line up whether or not
            // a channel is recommended.
            if (channel.isRecommend()) {
                iv_recommend.setVisibility(VISIBLE);
            } else {
                iv_recommend.setVisibility(INVISIBLE);
            }
            // With an empty remark the activity text keeps whatever the inflated item layout
            // defines.
            if (!TextUtils.isEmpty(channel.getRemark())) {
                tvActivityText.setText(channel.getRemark());
            }
            addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            imageView.setImageURI(channel.getIcon());
            i++;
        }
        requestLayout();

    }

    public void setPaymentChannel(ArrayList<PaymentChannel> mPaymentChannel, int max) {
        this.mChannelList = mPaymentChannel;
        initView(max);
    }

    /**
     * Captures the row index and channel when the row is built. The index is also the slot in
     * mCheckBoxArray that the click checks.
     */
    public class OnInnerItemClickListener implements OnClickListener {
        public int position;
        public PaymentChannel channel;

        public OnInnerItemClickListener(int position, PaymentChannel channel) {
            this.position = position;
            this.channel = channel;
        }

        @Override
        public void onClick(View v) {
            if (mCheckBoxArray != null && mCheckBoxArray.length > 0) {
                for (ImageView view : mCheckBoxArray) {
                    if (view != null) {
                        view.setImageResource(R.drawable.icon_redio_uncheck);
                    }
                }
                // The listener is notified only when the position falls inside the current array.
                if (mCheckBoxArray.length > position) {
                    ImageView view = mCheckBoxArray[position];
                    if (view != null) {
                        view.setImageResource(R.drawable.ic_redio_checked_red);

                    }
                    if (listener != null) {
                        listener.onItemChannelClick(position, channel);
                    }
                }
            }
        }
    }

    public interface OnItemChannelClickListener {
        void onItemChannelClick(int position, PaymentChannel payment);
    }
}
