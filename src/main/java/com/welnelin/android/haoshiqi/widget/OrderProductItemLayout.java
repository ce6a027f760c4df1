/*
 * Shows one product row of an order: a square thumbnail, the title, a price given in cents, an "x"
 * quantity, grey description lines, an optional action button, an optional status text and a tag
 * area that can be collapsed. The layout is inflated once by init, and setProductItem is the main
 * binding call. Near its end setProductItem calls setTagFlowLayout, which rebuilds the tags and
 * wires a click toggle. That toggle shares the `open` field with the initial setup in init.
 * setButton, setStatus, hideAmountView and hidePriceView are separate calls that each change one
 * child view.
 */
package com.welnelin.android.haoshiqi.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.welnelin.android.common.utils.DipUtil;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.ImageUtils;
import com.welnelin.android.haoshiqi.base.tools.MoneyUtils;
import com.welnelin.android.haoshiqi.base.tools.VippriceView;
import com.welnelin.android.haoshiqi.model.Tag;
import com.welnelin.android.haoshiqi.utils.TextTagUtils;
import com.welnelin.android.sku.util.Screen;
import com.welnelin.android.sku.widget.FlowLayout;

import java.util.ArrayList;
import java.util.Locale;

public class OrderProductItemLayout extends ConstraintLayout {
    public SmartImageView mImageView;
    public TextView mTitleView;
    public TextView mPriceView;
    public TextView mAmountView;
    public LinearLayout mDescLayout;
    public TextView mStatusView;
    public TextView mRefoundView;
    public VippriceView memberPrice;
    public TextView plusPriceTv;
    public View tvPlusPriceTag;

    public FlowLayout mTagFlowLayout;
    public LinearLayout ll_tags;
    public ImageView arrow;
    /**
     * Expanded state of the tag area, which starts expanded. It is read by init and flipped by the
     * ll_tags click listener. setProductItem never resets it, so a collapsed state carries over
     * when the view is bound again.
     */
    public boolean open = true;

    private void init(Context context) {
        // Inflating into `this` attaches the children first, so the findViewById calls below can
        // find them. All three constructors go through this method.
        inflate(context, R.layout.layout_model_order_product_item, this);
        mImageView = findViewById(R.id.iv_product_thumbnail);
        mTitleView = findViewById(R.id.tv_product_title);
        mPriceView = findViewById(R.id.tv_product_price);
        memberPrice = findViewById(R.id.member_price);
        mAmountView = findViewById(R.id.tv_product_amount);
        mDescLayout = findViewById(R.id.layout_product_desc);
        mStatusView = findViewById(R.id.tv_product_status);
        mRefoundView = findViewById(R.id.btn_product_refound);
        plusPriceTv = findViewById(R.id.tv_plus_price);
        tvPlusPriceTag = findViewById(R.id.tv_plus_price_tag);

        // The status stays hidden until setStatus receives non-empty text.
        mStatusView.setVisibility(GONE);
        mTagFlowLayout = findViewById(R.id.tag_flow_layout);
        ll_tags = findViewById(R.id.ll_tags);
        arrow = findViewById(R.id.arrow);

        // When the inflated layout has no tag_flow_layout, the spacing setup is skipped here, and
        // setTagFlowLayout skips all tag handling.
        if (mTagFlowLayout != null) {
            mTagFlowLayout.setMinimumHeight(Screen.dpToPx(getContext(), 15));
            mTagFlowLayout.setChildSpacing(Screen.dpToPx(getContext(), 5));
            mTagFlowLayout.setRowSpacing(Screen.dpToPx(getContext(), 5));
            mTagFlowLayout.setOpened(open);
        }
    }

    public OrderProductItemLayout(Context context) {
        super(context);
        init(context);
    }

    public OrderProductItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OrderProductItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void setTagFlowLayout(ArrayList<Tag> tags) {
        // Both start hidden on every bind, so a row rebound with no tags does not keep the tag
        // area from an earlier bind.
        ll_tags.setVisibility(GONE);
        arrow.setVisibility(GONE);
        if (mTagFlowLayout != null) {
            // Clears the tag views from any previous bind before new ones are added.
            mTagFlowLayout.removeAllViews();
            if (tags != null && !tags.isEmpty()) {
                ll_tags.setVisibility(VISIBLE);
                // The listener is replaced on each bind. The arrow check is posted to the arrow's
                // message queue, so it runs after this callback returns instead of inside it.
                mTagFlowLayout.setOnFlowEventListener(new FlowLayout.OnFlowEventListener() {
                    @Override
                    public void onNexRow() {
                        super.onNexRow();
                        arrow.post(new Runnable() {
                            @Override
                            public void run() {
                                arrow.setVisibility(mTagFlowLayout.hasMoreRows() ? VISIBLE : GONE);
                            }
                        });
                    }
                });
                for (int i = 0, size = tags.size(); i < size; i++) {
                    // Null tags and tags with empty text are skipped. For example, a list of three
                    // with one null entry adds two views.
                    if (tags.get(i) != null && !TextUtils.isEmpty(tags.get(i).text )) {
                        LinearLayout textView = TextTagUtils.getTagTextView(getContext(),
                                tags.get(i).text,
                                tags.get(i).getColor(),
                                tags.get(i).icon);
                        mTagFlowLayout.addView(textView);
                    }
                }
            }
            // This listener is attached even when the tag list is empty or null.
            ll_tags.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // setOpened gets the value from after the flip. Starting from true, the first
                    // click shows arrow_down, sets open to false and passes false.
                    if (open) {
                        arrow.setImageResource(R.drawable.arrow_down);
                        open = false;
                    } else {
                        arrow.setImageResource(R.drawable.arrow_up);
                        open = true;
                    }
                    mTagFlowLayout.setOpened(open);
                }
            });
        }
    }

    public void hideAmountView() {
        mAmountView.setVisibility(GONE);
    }


    public void hidePriceView() {
        mPriceView.setVisibility(GONE);
    }

    /**
     * Empty or null button text hides the button and returns early, leaving its old background,
     * color and listener in place. A null listener keeps whatever listener was set before.
     */
    public void setButton(@DrawableRes int backgroundRes, @ColorInt int textColor, String button, View.OnClickListener listener) {
        if (TextUtils.isEmpty(button)) {
            mRefoundView.setVisibility(GONE);
            return;
        }
        mRefoundView.setText(button);
        if (listener != null) {
            mRefoundView.setOnClickListener(listener);
        }
        mRefoundView.setVisibility(VISIBLE);
        mRefoundView.setBackgroundResource(backgroundRes);
        mRefoundView.setTextColor(textColor);
    }

    /**
     * plusType greater than zero moves the price into the plus price view and shows its tag,
     * hiding the normal price. memberPrice is hidden in both cases.
     */
    public void setProductItem(String imageUrl, String title, int price, String amount, ArrayList<String> descs, ArrayList<Tag> tags, int plusType) {
        mTitleView.setText(title);

        memberPrice.setVisibility(GONE);
        if (plusType > 0) {
            mPriceView.setVisibility(GONE);
            plusPriceTv.setVisibility(VISIBLE);
            tvPlusPriceTag.setVisibility(VISIBLE);
            // The price is in cents: 1999 × 0.01f formats as "¥19.99" before
            // MoneyUtils.stringFormat runs.
            plusPriceTv.setText(MoneyUtils.stringFormat(String.format(Locale.getDefault(), "¥%.2f", price * 0.01f)));
        } else {
            plusPriceTv.setVisibility(GONE);
            tvPlusPriceTag.setVisibility(GONE);
            mPriceView.setVisibility(VISIBLE);
            mPriceView.setText(MoneyUtils.stringFormat(String.format(Locale.getDefault(), "¥%.2f", price * 0.01f)));
        }

        // If the amount is empty, mAmountView keeps whatever text it had before.
        if (!TextUtils.isEmpty(String.valueOf(amount))) {
            // An amount of "3" becomes "x3". The span at 0–1 makes the "x" 10dp, and the spans
            // from 1 to the end make the digits 14dp and bold.
            SpannableStringBuilder textSpanned = new SpannableStringBuilder(String.format(Locale.getDefault(), "x%s", amount));
            AbsoluteSizeSpan absoluteSizeSpan10 = new AbsoluteSizeSpan(DipUtil.dpToPx(getContext(), 10));
            textSpanned.setSpan(absoluteSizeSpan10, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            AbsoluteSizeSpan absoluteSizeSpan14 = new AbsoluteSizeSpan(DipUtil.dpToPx(getContext(), 14));
            textSpanned.setSpan(absoluteSizeSpan14, 1, textSpanned.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            textSpanned.setSpan(styleSpan, 1, textSpanned.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mAmountView.setText(textSpanned);
        }

        mDescLayout.removeAllViews();
        if (descs != null && !descs.isEmpty()) {
            for (String desc : descs) {
                TextView textView = new TextView(getContext());
                textView.setSingleLine(true);
                textView.setMaxLines(1);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setTextSize(11);
                textView.setTextColor(Color.argb(255, 153, 153, 153));
                textView.setText(String.valueOf(desc));
                mDescLayout.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }

        setTagFlowLayout(tags);
        // ic_product_default is passed to ImageUtils together with the URL as the default image
        // resource.
        ImageUtils.getInstance().displayImage(mImageView, imageUrl, R.drawable.ic_product_default);
    }

    /**
     * Null or empty status hides the status view. Otherwise the view is shown with the given text.
     */
    public void setStatus(String status) {
        if (TextUtils.isEmpty(status)) {
            mStatusView.setVisibility(GONE);
            return;
        }
        mStatusView.setVisibility(VISIBLE);
        mStatusView.setText(status);
    }
}
