/*
 * Draws a line chart of integer values on a white background, with a gradient-filled area under
 * the line and percentage labels. The constructors set colors and sizes, and only the
 * three-argument one reads XML attributes; each then calls init(), which builds the paints, the
 * paths and a ten-point sample list. onLayout() fixes the plot origin from the view size, and
 * onDraw() paints the labels and then the line. Points are placed in list order at a fixed
 * horizontal step and scaled vertically between min and max. The paints copy colors and sizes once
 * in init(), so later changes to those public fields do not reach them.
 */
package com.welnelin.android.haoshiqi.product.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.welnelin.android.common.utils.DipUtil;
import com.welnelin.android.haoshiqi.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 折线图
 */
public class LineChartView extends View {
    public int mWidth;
    public int mHeight;
    //Line
    public Paint mPaintShader;
    /**
     * These initializers can call getContext() because field initializers run after the View
     * superclass constructor has stored the context.
     */
    public int mLineWith = DipUtil.dpToPx(getContext(), 1.0F);
    public Paint linePaint;
    public int mLineColor = 0xFFED7171;
    //max
    public int max = 100;
    //min
    public int min = 0;
    //date color
    public int mDateTextColor = 0xFF666666;
    public Paint dateTextPaint;
    /**
     * Raw pixel size for the one- and two-argument constructors; the three-argument constructor
     * replaces it with the attribute value, or with 10dp when the attribute is absent.
     */
    public int mDateTextSize =16;
    //price color
    public int mPriceColor = 0xFF2A2A2A;
    public Paint priceTextPaint;
    public int mPriceTextSize = 16;
    /**
     * Default gradient for the area fill, used only while shadeColors is null.
     */
    public int[] shadeColor ;
    public int mMargin10;

    public float yInterval = DipUtil.dpToPx(getContext(), 15.0F);
    /**
     * Horizontal gap between consecutive points, so ten points span 9 × 5dp whatever the view
     * width.
     */
    public float xInterval = DipUtil.dpToPx(getContext(), 5.0F);


    /**
     * Replaces the list reference without calling invalidate(), so the new points appear on the
     * next draw; drawLine() calls size() on it, so it must not be null.
     */
    public void setItems(List<ItemBean> items) {
        this.mItems = items;
    }

    public List<ItemBean> mItems;
    public float xOrigin;
    public float yOrigin;
    public Path mPath;
    public Path mPathShader;
    /**
     * Caller-supplied gradient colors; when set, they take the place of shadeColor.
     */
    public int[] shadeColors;

    public void setShadeColors(int[] shadeColors) {
        this.shadeColors = shadeColors;
    }

    public LineChartView(Context context) {
        super(context);
        init();
    }

    public LineChartView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The attribute values are read before init() because init() copies them into the paints.
     */
    public LineChartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LineChartView);
        mLineWith = typedArray.getInt(R.styleable.LineChartView_lineWidth, DipUtil.dpToPx(getContext(), 1.0F));
        mLineColor = typedArray.getColor(R.styleable.LineChartView_lineColor, Color.parseColor("#ED7171"));
        mDateTextColor = typedArray.getColor(R.styleable.LineChartView_dateColor, Color.parseColor("#666666"));
        mDateTextSize = typedArray.getInt(R.styleable.LineChartView_dateSize, DipUtil.dpToPx(getContext(), 10.0F));
        mPriceColor = typedArray.getColor(R.styleable.LineChartView_priceColor, Color.parseColor("#F21833"));
        mPriceTextSize = typedArray.getInt(R.styleable.LineChartView_priceSize, DipUtil.dpToPx(getContext(), 16.0F));
        init();
    }

    private void init() {
        dateTextPaint = new Paint();
        dateTextPaint.setTextSize(mDateTextSize);
        dateTextPaint.setColor(mDateTextColor);

        priceTextPaint = new Paint();
        priceTextPaint.setColor(mPriceColor);
        priceTextPaint.setTextSize(mPriceTextSize);

        linePaint = new Paint();
        linePaint.setColor(mLineColor);
        linePaint.setStrokeWidth(mLineWith);
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);

        mPaintShader = new Paint();
        mPaintShader.setAntiAlias(true);
        mPaintShader.setStrokeWidth(2);

        mPath = new Path();
        mPathShader = new Path();
        mPaintShader = new Paint();
        mPaintShader.setAntiAlias(true);
        mPaintShader.setStrokeWidth(2);

        // Sample data shown until setItems() is called; its timestamps play no part in
        // positioning.
        mItems = new ArrayList<>();
        mItems.add(new ItemBean(3,23));
        mItems.add(new ItemBean(15,88));
        mItems.add(new ItemBean(30,60));
        mItems.add(new ItemBean(45,50));
        mItems.add(new ItemBean(60,70));
        mItems.add(new ItemBean(75,10));
        mItems.add(new ItemBean(80,33));
        mItems.add(new ItemBean(87,44));
        mItems.add(new ItemBean(90,99));
        mItems.add(new ItemBean(99,17));

        // Alpha fades from 100 to 15 to 0, top to bottom, spread evenly because no positions array
        // is passed to the gradient.
        shadeColor = new int[]{
                Color.argb(100 ,255, 86, 86),
                Color.argb(15, 255, 86, 86),
                Color.argb(0, 255, 86, 86),};

        mMargin10 = DipUtil.dpToPx(getContext(), 10.0F);
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //draw text
        drawText(canvas);
        // draw line
        drawLine(canvas);

    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mWidth = getWidth();
        mHeight = getHeight();

        // The plot's left edge and baseline sit 10dp in from the left and bottom edges; onDraw()
        // relies on these being set first.
        xOrigin = DipUtil.dpToPx(getContext(), 10.0F);
        yOrigin = mHeight - DipUtil.dpToPx(getContext(), 10.0F);

        setBackgroundColor(Color.parseColor("#FFFFFF"));
    }

    private void drawText(Canvas canvas){
        // With max at 100 this label reads 100.00%, drawn at twice mMargin10 from the top; the %
        // sign is appended outside the format.
        canvas.drawText(String.format(Locale.getDefault(), "%.2f", max * 100 / 100.0)+"%", xOrigin + 6.0F, mMargin10*2, priceTextPaint);
        canvas.drawText(String.format(Locale.getDefault(), "%.2f", min * 100 / 100.0)+"%", xOrigin + 6.0F, yOrigin - 6.0F, priceTextPaint);
        // Middle label: (100 + 0) × 100 / 200.0 gives 50.00%, drawn halfway between the baseline
        // and the top line at mMargin10.
        canvas.drawText(String.format(Locale.getDefault(), "%.2f", (max+min)*100/200.0)+"%", xOrigin + 6.0F, (yOrigin + mMargin10 )/2, priceTextPaint);

        canvas.drawText("0", xOrigin, mHeight - mMargin10, priceTextPaint);
        // Right-hand axis label, set 5px plus mMargin10 in from the right edge.
        canvas.drawText("100", mWidth - 5 - mMargin10, mHeight - mMargin10, priceTextPaint);

    }

    /**
     * Outlines a box from xOrigin to mMargin10 short of the right edge, between mMargin10 and the
     * baseline, plus one horizontal line at half the baseline height.
     */
    private void drawAxes(Canvas canvas) {
        canvas.drawLine(xOrigin, yOrigin, (mWidth - mMargin10), yOrigin,dateTextPaint);
        canvas.drawLine(xOrigin, (yOrigin)/2, (mWidth-mMargin10), (yOrigin)/2, dateTextPaint);
        canvas.drawLine(xOrigin, mMargin10, (mWidth-mMargin10), mMargin10,dateTextPaint);
        canvas.drawLine(xOrigin, yOrigin,xOrigin, (mMargin10),dateTextPaint);
        canvas.drawLine((mWidth-mMargin10), mMargin10,(mWidth-mMargin10), yOrigin,dateTextPaint);
    }

    /**
     * Rebuilds both paths from mItems on every draw: mPath is the stroked line, and mPathShader
     * holds the same points closed down to the baseline for the fill. Example: a height of 300px
     * at density 1 gives yOrigin 290 and mMargin10 10, so a value of 88 maps to y = 290 − 88 × 280
     * / 100 = 43.6.
     */
    private void drawLine(Canvas canvas) {
        mPath.reset();
        mPathShader.reset();
        for (int i =0 ;i < mItems.size(); i++){
            // The extra 1px puts the first point just right of xOrigin.
            float currentX = xOrigin + ((i ) * xInterval) +1 ;
            if(i == 0){
                // Height above the baseline is (value - min) scaled in float math so that min sits
                // on yOrigin and max on the top axis line at mMargin10.
                mPathShader.moveTo(currentX, yOrigin - ((mItems.get(i).getValue()-min) * (yOrigin - mMargin10) / (max - min)));
                mPath.moveTo(currentX, yOrigin - ((mItems.get(i).getValue()-min) * (yOrigin - mMargin10) / (max - min)));
            }else {
                mPath.lineTo(currentX, yOrigin - ((mItems.get(i).getValue()-min) * (yOrigin - mMargin10) / (max - min)));
                mPathShader.lineTo(currentX, yOrigin - ((mItems.get(i).getValue()-min) * (yOrigin - mMargin10) / (max - min)));

                // Closing happens only inside the else branch, so a single item leaves the fill
                // path as a lone moveTo and nothing is filled; an empty list draws nothing at all.
                if(i == mItems.size()-1){
                    mPathShader.lineTo(currentX, yOrigin);
                    // Runs back along the baseline to xOrigin; close() then joins it up to the
                    // first point at xOrigin + 1.
                    mPathShader.lineTo(xOrigin, yOrigin);
                    mPathShader.close();
                }
            }
        }

        //设置渐变
        Shader shader = new LinearGradient(0, 0, 0, getHeight(), shadeColors != null ? shadeColors : shadeColor, null, Shader.TileMode.CLAMP);
        mPaintShader.setShader(shader);

        // The fill is drawn first so the line stroke stays on top of it.
        canvas.drawPath(mPathShader, mPaintShader);
        canvas.drawPath(mPath, linePaint);
    }

    /**
     * One chart point; only its value and its place in the list affect drawing.
     */
    public static class ItemBean {
        public long Timestamp;

        public int value;

        public ItemBean(){}

        public long getTimestamp() {
            return Timestamp;
        }

        public int getValue() {
            return value;
        }

        public void setTimestamp(long timestamp) {
            Timestamp = timestamp;
        }

        public void setValue(int value) {
            this.value = value;
        }

        public ItemBean(long Timestamp,int value){
            this.Timestamp = Timestamp;
            this.value =value;
        }
    }
}
