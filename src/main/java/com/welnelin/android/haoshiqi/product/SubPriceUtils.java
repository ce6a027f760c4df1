/*
 * Formats a price label as a prefix, a space, a yen sign and the price, then applies it to the
 * given TextView. The prefix is drawn small and raised and the price larger, and the view also
 * takes the passed color, centered gravity and background.
 */
package com.welnelin.android.haoshiqi.product;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.welnelin.android.common.utils.DipUtil;
import com.welnelin.android.haoshiqi.product.widget.DWDSuperscriptSpan;

public class SubPriceUtils {
    public static void setSubPriceView(@NonNull TextView priceItem, @NonNull String price, @ColorInt int textColor, @DrawableRes int bgResource) {
        setSubPriceView("券后", priceItem, price, textColor, bgResource);
    }

    public static void setSubPriceView(@NonNull String prefixStr, @NonNull TextView priceItem, @NonNull String price, @ColorInt int textColor, @DrawableRes int bgResource) {
        SpannableStringBuilder builder = new SpannableStringBuilder(String.format("%s ¥%s", prefixStr, price));
        // Fixed offsets match a two-character prefix: for "券后 ¥9.9", 0–3 covers the prefix and
        // space, 3–4 the yen sign and 4 onward the price, sized 10dp, 10dp and 15dp.
        builder.setSpan(new AbsoluteSizeSpan(DipUtil.dpToPx(priceItem.getContext(), 10f)),
                0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(DipUtil.dpToPx(priceItem.getContext(), 10f)),
                3, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(DipUtil.dpToPx(priceItem.getContext(), 15f)),
                4, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Only the prefix itself is raised; the space and yen sign stay on the baseline.
        builder.setSpan(new DWDSuperscriptSpan(),
                0, prefixStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceItem.setIncludeFontPadding(false);
        priceItem.setText(builder);
        priceItem.setTextColor(textColor);
        priceItem.setGravity(Gravity.CENTER);
        priceItem.setBackgroundResource(bgResource);
    }
}
