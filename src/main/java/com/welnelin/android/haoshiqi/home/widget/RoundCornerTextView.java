/*
 * Draws a filled rounded rectangle covering the whole view, with one line of text centred on it.
 * init reads the text, colours, text size and corner radius from XML attributes and builds the
 * fill and text paints. onSizeChanged rebuilds the rectangle from the view size, and onDraw draws
 * into it. The setters update the field, and the paint where one holds the value, then post a
 * redraw without requesting a new layout.
 */
package com.welnelin.android.haoshiqi.home.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.welnelin.android.common.utils.DipUtil;
import com.welnelin.android.haoshiqi.R;

public class RoundCornerTextView extends View {
    public int solidColor = Color.BLACK;
    public Paint solidPaint;
    public int textColor = Color.WHITE;
    /**
     * In sp. The paint gets the pixel size through DipUtil.spToPx, and init replaces this
     * initializer with its own default of 10.
     */
    public float textSize = 20;
    public TextPaint textPaint;
    public String text = "00";
    /**
     * Pixel radius, used for both corners' x and y.
     */
    public float cornerSize = 5;
    public RectF rect;

    public RoundCornerTextView(Context context) {
        this(context, null, 0);
    }

    public RoundCornerTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundCornerTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @SuppressLint("ResourceAsColor")
    private void init(Context context, AttributeSet attrs) {
        // Attribute defaults override the field initializers: an absent size gives 10sp and an
        // absent corner gives 5. Every value is read before recycle, since the array is released
        // there.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.RoundCornerTextView);
        // If the attribute is absent, the "00" default is kept.
        String attrText = a.getString(R.styleable.RoundCornerTextView_text);
        text = attrText != null ? attrText : text;
        textColor = a.getColor(R.styleable.RoundCornerTextView_textColor, ContextCompat.getColor(context,R.color.white));
        textSize = a.getFloat(R.styleable.RoundCornerTextView_textSize, 10f);
        solidColor = a.getColor(R.styleable.RoundCornerTextView_solidColor, ContextCompat.getColor(context,R.color.black));
        cornerSize = a.getInt(R.styleable.RoundCornerTextView_cornerSize, 5);
        a.recycle();
        solidPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        solidPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        solidPaint.setColor(solidColor);
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        // The getter still returns the sp value, not this pixel size.
        textPaint.setTextSize(DipUtil.spToPx(getContext(),textSize));//sp
        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public float getCornerSize() {
        return cornerSize;
    }

    /**
     * Overrides View.getSolidColor, which View consults when drawing fading edges, and returns the
     * fill colour.
     */
    @Override
    public int getSolidColor() {
        return solidColor;
    }

    public String getText() {
        return text;
    }

    public int getTextColor() {
        return textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // rect is built in onSizeChanged, which runs once the view has a size.
        canvas.drawRoundRect(rect, cornerSize, cornerSize, solidPaint);
        canvas.restore();
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Centres the glyph box vertically. With a rect from 0 to 40, top -30 and bottom 8, the
        // baseline is (40 - 8 + 30) / 2 = 31, so the text spans 1 to 39.
        float textY = (rect.bottom + rect.top - fontMetrics.bottom - fontMetrics.top) / 2;
        canvas.drawText(text, rect.centerX(), textY, textPaint);

    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        rect = new RectF(0, 0, w, h);
    }

    /**
     * The radius is read on every draw, so no paint needs updating.
     */
    public void setCornerSize(float cornerSize) {
        this.cornerSize = cornerSize;
        postInvalidate();
    }

    public void setSolidColor(int solidColor) {
        this.solidColor = solidColor;
        solidPaint.setColor(solidColor);
        postInvalidate();
    }

    public void setText(String text) {
        this.text = text;
        postInvalidate();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        textPaint.setColor(textColor);
        postInvalidate();
    }

    /**
     * Takes sp and converts it for the paint. Only a redraw is posted; the view is not
     * re-measured.
     */
    public void setTextSize(float textSize) {
        this.textSize = textSize;
        textPaint.setTextSize(DipUtil.spToPx(getContext(),textSize));
        postInvalidate();
    }
}
