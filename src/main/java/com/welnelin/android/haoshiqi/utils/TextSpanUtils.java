/*
 * Builds SpannableStrings in which leading tag text is drawn as a coloured rounded badge in front
 * of the body text. The getSpanText overloads all lead to the array form. That form joins the tags
 * and the label, then covers each tag's character range with an AbsoluteSizeSpan and a
 * RadiusBackgroundSpan. getText instead covers one prefix with a TagTextColorSpan. Both span
 * classes are ReplacementSpans whose getSize stores the measured width in mSize, and draw later
 * reads it, so a span must be measured before it is drawn.
 */
package com.welnelin.android.haoshiqi.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welnelin.android.common.utils.Screen;

/**
 * 带圆角标签的文字spanable
 */
public class TextSpanUtils {

    /**
     * 获取带圆角背景标签的CharSequence
     *
     * @param prefix 标签文字
     * @param label  正文文字
     * @return CharSequence
     */
    public static CharSequence getSpanText(String prefix,
                                           String label) {
        // A single tag at 16 dip, with the default colours of the array overload.
        return getSpanText(prefix, label, 16);
    }

    public static CharSequence getText(String label) {
        // Tags the label with a fixed two-character prefix and a badge text size of 10 sp.
        return getText("自营", label, 10);
    }

    /**
     * 获取带圆角背景标签的CharSequence
     *
     * @param prefix 标签文字
     * @param label  正文文字
     * @return CharSequence
     */
    public static CharSequence getSpanText(String prefix,
                                           String label, int textSize) {
        // Wraps the one prefix in an array; the null colour arrays select the defaults of the
        // array overload.
        return getSpanText(new String[]{prefix}, label, textSize, null, null);
    }

    public static CharSequence getText(String prefix,
                                       String label, int textSize) {
        // Null parts become empty strings, so the concatenation and prefix.length() below never
        // see null.
        if (prefix == null) {
            prefix = "";
        }
        if (label == null) {
            label = "";
        }
        SpannableString spannableString = new SpannableString(prefix + label);
        AbsoluteSizeSpan absoluteSizeSpan;
        // This 12 dip size covers up to the first two characters, matching the two-character
        // prefix passed by getText(String).
        absoluteSizeSpan = new AbsoluteSizeSpan(12, true);
        spannableString.setSpan(absoluteSizeSpan, 0, Math.min(2, spannableString.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int textColor = Color.parseColor("#F21833");
        int bgColor = Color.parseColor("#FFFFFF");
        // The arguments reach the constructor in (bgColor, textColor) order, so the badge is
        // filled with #F21833 and its text is drawn in #FFFFFF, with a corner radius of 4.
        TagTextColorSpan textColorSpan = new TagTextColorSpan(textColor, bgColor, textSize, 4);
        // Only the prefix range is replaced by the badge; the label after it keeps the plain
        // style.
        spannableString.setSpan(textColorSpan, 0, prefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public static CharSequence getSpanText(String[] prefix,
                                           String label, int textSize, int[] textColor, int[] bgColor) {
        if (label == null) {
            label = "";
        }
        StringBuilder sb = new StringBuilder();
        // A null or empty prefix array yields just the label, with no spans.
        if (prefix != null && prefix.length > 0) {
            for (String s : prefix) {
                sb.append(s);
            }
        }
        SpannableString spannableString = new SpannableString(sb.append(label).toString());
        AbsoluteSizeSpan absoluteSizeSpan;

        int defaultBgColor = Color.parseColor("#F21833");
        int defaultTextColor = Color.parseColor("#FFFFFF");
        if (prefix != null && prefix.length > 0) {
            int startIndex = 0;
            // startIndex tracks where each tag begins in the joined text; for tags {"AB","C"} and
            // label "xyz" the spans cover [0,2) and [2,3), and the label from index 3 on stays
            // unstyled.
            for (int index = 0, size = prefix.length; index < size; index++) {
                String text = prefix[index];
                int subTextColor = defaultTextColor;
                // Colour arrays are read by tag index; a missing or shorter array falls back to
                // white text on #F21833.
                if (textColor != null && textColor.length > index) {
                    subTextColor = textColor[index];
                }
                int bgTextColor = defaultBgColor;
                if (bgColor != null && bgColor.length > index) {
                    bgTextColor = bgColor[index];
                }
                // The AbsoluteSizeSpan sets the paint size (textSize in dip) that the badge is
                // measured with, while the badge draws its own text at textSize - 4 in sp, so the
                // text sits inside a slightly larger box with radius 10 and a 4 px right margin.
                absoluteSizeSpan = new AbsoluteSizeSpan(textSize, true);
                spannableString.setSpan(absoluteSizeSpan, startIndex, text.length() + startIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                RadiusBackgroundSpan radiusBackgroundSpan = new RadiusBackgroundSpan(subTextColor, textSize - 4, bgTextColor, 10, 4);
                spannableString.setSpan(radiusBackgroundSpan, startIndex, text.length() + startIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                startIndex += text.length();
            }
        }
        return spannableString;
    }


    /**
     * Replaces its range with a rounded rectangle of mBackgroundColor and the same characters
     * centred on it; mRightMargin pixels are added to the measured width and left unfilled on the
     * right, separating consecutive tags.
     */
    public static class RadiusBackgroundSpan extends ReplacementSpan {


        public int mTextColor;
        public int mTextSize;
        public int mBackgroundColor;
        /**
         * Width returned by the last getSize call, the measured text plus mRightMargin; both
         * drawing steps rely on it.
         */
        public int mSize;
        public int mRightMargin;
        public int mRadius;

        public RadiusBackgroundSpan(int textColor, int textSize, int backgroundColor, int radius, int rightMargin) {
            mTextColor = textColor;
            mTextSize = textSize;
            mBackgroundColor = backgroundColor;
            mRadius = radius;
            mRightMargin = rightMargin;
        }

        /**
         * 绘制背景
         */
        private void drawBackground(Canvas canvas, float x, int y, Paint paint) {
            paint.setColor(mBackgroundColor);
            paint.setAntiAlias(true);
            Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();

            float lineWidth = paint.getStrokeWidth();

            // The stroke width and a half-pixel offset shift the box; it is mSize - mRightMargin
            // wide and runs from 4 px below the ascent to 5 px above the descent of the paint's
            // current metrics.
            RectF rectF = new RectF(x + lineWidth + 0.5f, y + fontMetrics.ascent + 4, x + mSize + lineWidth + 0.5f - mRightMargin, y + fontMetrics.descent - 5);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect(rectF, mRadius, mRadius, paint);
        }

        /**
         * 绘制文字
         */
        private void drawText(Canvas canvas, CharSequence text, int start, int end,
                              float x, int y, Paint paint) {
            paint.setTextSize(sp2Px(mTextSize));
            paint.setColor(mTextColor);
            paint.setAntiAlias(true);
            paint.setTextAlign(Paint.Align.CENTER);

            Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();

            // With centre alignment, x must be the middle of the box: a measured width of 40 and a
            // margin of 4 give mSize 44, and x moves by 20.
            x += (mSize - mRightMargin) / 2f;
            // The baseline comes from y and the metrics of the new size; for example, y = 100,
            // ascent -30 and descent 8 give (100 - 8 + 30) / 2 + 8 = 69.
            float baseY = (y - fontMetrics.descent - fontMetrics.ascent) / 2f + fontMetrics.descent;

            canvas.drawText(text.subSequence(start, end).toString(), x, baseY, paint);
        }

        public static int sp2Px(float spValue) {
            // Scales by scaledDensity and rounds half up by truncation; 10 sp at 2.75 gives 27.5 +
            // 0.5, truncated to 28.
            return (int) (spValue * Screen.getInstance().scaledDensity + 0.5f);
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end,
                         float x, int top, int y, int bottom, @NonNull Paint paint) {
            // The background is drawn first, while the paint still has the size it was measured
            // with, because drawText then changes the paint's text size.
            drawBackground(canvas, x, y, paint);
            drawText(canvas, text, start, end, x, y, paint);
        }

        @Override
        public int getSize(@NonNull Paint paint, CharSequence text, int start, int end,
                           @Nullable Paint.FontMetricsInt fm) {
            mSize = (int) paint.measureText(text, start, end) + mRightMargin;
            return mSize;
        }
    }

    /**
     * Draws a badge as a rounded rectangle of bgColor with the characters in textColor, padded by
     * mRadius on each side and followed by a 5 px gap.
     */
    public static class TagTextColorSpan extends ReplacementSpan {
        public int bgColor;
        public int textColor;
        public float textSize;
        public int mRadius;
        public int mSize;
        public RectF mRectF;

        public TagTextColorSpan(int bgColor, int textColor, int radius) {
            // A textSize of 0 makes draw keep the paint's current text size.
            this(bgColor, textColor, 0, radius);
        }

        public TagTextColorSpan(int bgColor, int textColor, float textSize, int radius) {
            mRectF = new RectF();
            this.bgColor = bgColor;
            this.textColor = textColor;
            this.textSize = textSize;
            this.mRadius = radius;
        }

        public static int sp2Px(float spValue) {
            return (int) (spValue * Screen.getInstance().scaledDensity + 0.5f);
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x,
                         int top, int y, int bottom, @NonNull Paint paint) {
            int savedColor = paint.getColor();
            float savedStroke = paint.getStrokeWidth();
            //绘制背景
            paint.setColor(bgColor);
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            // The box runs from 2 px right of x to x + mSize, and from the ascent down to 5 px
            // above the descent, using the paint's size before the tag size is applied.
            mRectF.set(x + 2, y + paint.ascent(), x + mSize, y + paint.descent() - 5);
            canvas.drawRoundRect(mRectF, mRadius, mRadius, paint);

            //绘制文字
            paint.setColor(textColor);
            paint.setStyle(Paint.Style.FILL);
            if (textSize > 0) {
                paint.setTextSize(sp2Px(textSize));
            }
            //恢复画笔原来的线宽
            paint.setStrokeWidth(savedStroke);
            // The text starts after the radius padding plus 5 px and sits 4 px above the line's
            // baseline.
            canvas.drawText(text, start, end, x + mRadius + 5, y - 4, paint);

            paint.setColor(savedColor);
        }

        @Override
        public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            //view所占的大小
            mSize = (int) (paint.measureText(text, start, end) + mRadius * 2);
            // A width of 30 with radius 4 gives mSize 38, and 43 is reported; the background does
            // not cover the extra 5 px.
            return mSize + 5;
        }
    }
}
