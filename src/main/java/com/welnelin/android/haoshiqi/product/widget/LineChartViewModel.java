/*
 * Draws a price-drop chart from a list of expiry-date points. Each point's x and y are grid units,
 * scaled by gapX and gapY. The constructor reads styled attributes and loads drawables, and init
 * then builds the paints and paths from those values. onMeasure sets gapX and gapY, and onLayout
 * sets the origin, so both must run before onDraw. onDraw then paints a gradient area under the
 * polyline, line segments that are solid or dashed by location, two label rows under each point, a
 * price near each point, a badge at the "current" point, and a dot on every point.
 */
package com.welnelin.android.haoshiqi.product.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.welnelin.android.common.utils.BitmapUtil;
import com.welnelin.android.common.utils.DipUtil;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.product.model.SkuDetailModel;

import java.util.ArrayList;
import java.util.Locale;

public class LineChartViewModel extends View {

    public int mAxesColor;
    public float mAxesWidth;
    public int mTextColor;    //文字颜色
    public int mPriceColor;    //价格颜色
    public float mPriceSize;
    public int mDottedColor;    //虚线颜色
    public float mTextSize;   //文字大小
    public int mLineColor;    //曲线颜色
    public int mCircleFillColor;
    public int mWhiteColor;
    public float mPriceTextSize;   //文字大小
    public int mBgColor;

    public Paint mPaintPrice;
    public Paint mPaintAxes;// 坐标轴画笔
    public Paint mPaintText;// 文字画笔
    public Paint mPaintLine;// 曲线画笔
    public Paint mPaintDotted;// 虚线画笔
    public Paint mPaintCircleFill;
    public Paint mPaintAftere;
    public Paint mPaintCurrent;
    public Paint mPaintPriceText;
    public Paint mDotPaintPoint;// 圆点画笔
    public Bitmap afterBitmap;
    public Bitmap currentbitmap;
    public Drawable currentDrawable;
    public Drawable afterDrawable;
    public Drawable currectPriceDrawable;
    public Bitmap currectPriceBitmap;

    public int max = 15;// Y轴最大值
    public int min = 0;// Y轴最小值
    public String startX = "0";// X轴起始坐标
    public String endX = "30";// X轴结束坐标
    public int mMargin10;//10dp转px
    public int dp3;//3dp转px

    public int mWidth;// 控件宽度
    public int mHeight;// 控件高度
    public int xWith;
    public int paddingLeftPX = 2;// 内边距
    public float xOrigin, yOrigin;// 原点X，Y
    public float gapX, gapY;

    /**
     * Points in drawing order; screen x is getX()*gapX and screen y is getY()*gapY + mMargin10, so
     * a larger y value sits lower on the view.
     */
    public ArrayList<SkuDetailModel.ExpiryDateDepreciate> expiryList = new ArrayList<>();

    /**
     * Delegates with no attribute set, so the colour and size fields take their attribute
     * defaults and the drawables are loaded.
     */
    public LineChartViewModel(Context context) {
        this(context, null);
    }


    /**
     * Runs the three-argument constructor, which already calls init, and then calls init again,
     * rebuilding every paint and path from the current field values.
     */
    public LineChartViewModel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init();
    }

    public LineChartViewModel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The getColor and getDimension indexes are positions inside the LineChartView styleable
        // array, not resource ids, so reordering that declaration shifts which attribute each
        // field reads.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.LineChartView);
        mAxesColor = mTypedArray.getColor(0, Color.parseColor("#CCCCCC"));
        mAxesWidth = mTypedArray.getDimension(1, 1);
        mTextColor = mTypedArray.getColor(4, Color.parseColor("#666666"));
        mPriceColor = mTypedArray.getColor(9, Color.parseColor("#FFFFFF"));
        mDottedColor = mTypedArray.getColor(6, Color.parseColor("#CCD3D3D3"));
        mPriceSize = mTypedArray.getDimension(10, DipUtil.dpToPx(getContext(), 11));
        mTextSize = mTypedArray.getDimension(5, DipUtil.dpToPx(getContext(), 10));
        mLineColor = mTypedArray.getColor(7, Color.parseColor("#F21833"));
        mCircleFillColor = mTypedArray.getColor(3, Color.parseColor("#FFFFFF"));
        mWhiteColor = mTypedArray.getColor(11, Color.parseColor("#FFFFFF"));
        mPriceTextSize = mTypedArray.getDimension(12, DipUtil.dpToPx(getContext(), 11));
        mBgColor = mTypedArray.getColor(2, Color.WHITE);
        // Every read from the TypedArray has to come before this recycle call, because the array
        // goes back to a shared pool.
        mTypedArray.recycle();
        // Two stops of one red hue, alpha 100 to 0, so the area under the curve fades out;
        // LinearGradient needs at least two colours here.
        shadeColors = new int[]{Color.argb(100, 0xff, 0x56, 0x56), Color.argb(0, 0xff, 0x56, 0x56)};
        mMargin10 = DipUtil.dpToPx(context, 10);
        dp3 = DipUtil.dpToPx(context, 3);
        afterBitmap = BitmapUtil.drawableToBitmap(context.getResources().getDrawable(R.drawable.expire_arrows));
        currentbitmap = BitmapUtil.drawableToBitmap(context.getResources().getDrawable(R.drawable.bg_bubble));
        currentDrawable = context.getResources().getDrawable(R.drawable.bg_bubble);
        afterDrawable = context.getResources().getDrawable(R.drawable.expire_arrows);
        currectPriceDrawable = context.getResources().getDrawable(R.drawable.ic_currect_price);
        // Only this bitmap's width and height are read in drawLine, to size the bounds of the
        // current-price badge.
        currectPriceBitmap = BitmapUtil.drawableToBitmap(getResources().getDrawable(R.drawable.ic_currect_price));
        // init copies the colours and sizes into Paint objects, so it must run after the attribute
        // reads; a later setter changes only the field, not the paint built here.
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        // 初始化坐标轴画笔
        mPaintAxes = new Paint();
        mPaintAxes.setColor(mAxesColor);
        mPaintAxes.setStrokeWidth(2);
        // 初始化文字画笔
        mPaintText = new Paint();
        mPaintText.setStyle(Paint.Style.FILL);
        mPaintText.setAntiAlias(true);
        mPaintText.setTextSize(mTextSize);
        mPaintText.setColor(mTextColor);
        mPaintText.setTextAlign(Paint.Align.CENTER);
        mPaintPrice = new Paint();
        mPaintPrice.setStyle(Paint.Style.FILL);
        mPaintPrice.setAntiAlias(true);
        mPaintPrice.setTextSize(mPriceSize);
        mPaintPrice.setColor(mPriceColor);
        mPaintPrice.setTextAlign(Paint.Align.CENTER);
        // 初始化圆点画笔
        mDotPaintPoint = new Paint();
        mDotPaintPoint.setStyle(Paint.Style.FILL);
        mDotPaintPoint.setAntiAlias(true);
        mDotPaintPoint.setColor(mLineColor);
        mDotPaintPoint.setStrokeWidth(10);

        mPaintCircleFill = new Paint();
        mPaintCircleFill.setStyle(Paint.Style.FILL);
        mPaintCircleFill.setAntiAlias(true);
        mPaintCircleFill.setColor(mCircleFillColor);
        mPaintCircleFill.setStrokeWidth(5);
        mPaintAftere = new Paint();
        mPaintCurrent = new Paint();
        mPaintPriceText = new Paint();
        mPaintPriceText.setAntiAlias(true);
        mPaintPriceText.setColor(getResources().getColor(R.color.color_333333));
        mPaintPriceText.setTextSize(mPriceTextSize);
        mPaintPriceText.setTextAlign(Paint.Align.CENTER);
        mPaintLine = new Paint();
        mPaintLine.setAntiAlias(true);
        mPaintLine.setStyle(Paint.Style.STROKE);
        mPaintLine.setStrokeWidth(DipUtil.dpToPx(getContext(), 2));
        mPaintLine.setColor(mLineColor);

        mPaintDotted = new Paint();
        mPaintDotted.setAntiAlias(true);
        mPaintDotted.setStyle(Paint.Style.STROKE);
        mPaintDotted.setStrokeWidth(2);
        mPaintDotted.setColor(mDottedColor);
        // Dash pattern of 4px drawn and 4px gap, starting at phase 0.
        PathEffect lineEffects = new DashPathEffect(new float[]{4, 4}, 0);
        mPaintDotted.setPathEffect(lineEffects);

        // The paths are allocated once and reused; drawLine resets them at the start of each
        // frame.
        mLinePath = new Path();
        mPathShader = new Path();
        mDottedPath = new Path();
        mCircleFillPath = new Path();
        // 初始化画布画笔
        mPaintShader = new Paint();
        mPaintShader.setAntiAlias(true);
        mPaintShader.setStrokeWidth(2);
    }

    public int[] shadeColors;
    public Paint mPaintShader;
    public Path mPathShader, mLinePath;
    public Path mDottedPath, mCircleFillPath;

    /**
     * View大小发生改变时调用
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The origin is recomputed only when the bounds change. Example: height 300, text size 30
        // and a 10dp margin of 30px give yOrigin 300 - 30 - 30 = 240, the baseline of the first
        // label row.
        if (changed) {
            mWidth = getWidth();
            mHeight = getHeight();
            xWith = (int) mPaintText.measureText(startX);
            xOrigin = mMargin10;
            yOrigin = mHeight - mTextSize - mMargin10;
            setBackgroundColor(mBgColor);
        }
    }

    /**
     * 测量大小
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width is split into 19 columns, and the height less four 10dp margins into 30 rows.
        // Example: measured 1080x600 with mMargin10 = 30 gives gapX ≈ 56.84 and gapY = (600 - 120)
        // / 30 = 16.
        int xNum = 18 + 1;
        int yNum = 30 + 0;
        gapX = getMeasuredWidth() / ((float) xNum);
        gapY = (getMeasuredHeight() - mMargin10 * 4) / ((float) yNum);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 画曲线
        drawLine(canvas);
    }

    /**
     * 画曲线
     *
     * @param canvas
     */
    private void drawLine(Canvas canvas) {
        int size = expiryList.size();
        // These paths persist across frames, so without the resets each draw would append to the
        // segments of the previous one.
        mPathShader.reset();
        mLinePath.reset();
        mDottedPath.reset();
        // Builds the fill polygon. It starts on the baseline under the first point, then rises to
        // each point and joins it to the next. After the last point it drops to the baseline, and
        // close joins back to the start. An empty list leaves the path empty, so nothing is
        // filled.
        for (int i = 0; i < size; i++) {
            SkuDetailModel.ExpiryDateDepreciate bean = expiryList.get(i);
            if (i == 0) {
                mPathShader.moveTo(bean.getX() * gapX, yOrigin);
            }
            mPathShader.lineTo(bean.getX() * gapX, bean.getY() * gapY + mMargin10);
            if (i == size - 1) {
                //竖线到底划横线至起始点
                mPathShader.lineTo(bean.getX() * gapX, yOrigin);
                mPathShader.close();
            } else {
                //竖线到下一个点
                SkuDetailModel.ExpiryDateDepreciate bean2 = expiryList.get(i + 1);
                mPathShader.lineTo(bean2.getX() * gapX, bean2.getY() * gapY + mMargin10);
            }
        }
        // The gradient runs diagonally from (xOrigin, 0) to (0, yOrigin). CLAMP holds the end
        // colours beyond those points.
        LinearGradient mLinearGradient = new LinearGradient(xOrigin, 0, 0, yOrigin,
            shadeColors, null, Shader.TileMode.CLAMP);
        mPaintShader.setShader(mLinearGradient);
        canvas.drawPath(mPathShader, mPaintShader);
        // mLinePath keeps every earlier segment, so each drawPath repaints the whole line so far
        // with the current point's effect. A solid stroke already painted stays under any later
        // dashed repaint, so a segment looks dashed only if no solid draw happens at or after its
        // end point.
        for (int i = 0; i < expiryList.size(); i++) {
            SkuDetailModel.ExpiryDateDepreciate bean = expiryList.get(i);
            if (i == 0) {
                // The first point gets a moveTo and then a zero-length lineTo to the same spot, so
                // the line starts exactly on that point.
                mLinePath.moveTo(bean.getX() * gapX, bean.getY() * gapY + mMargin10);
            }
            mLinePath.lineTo(bean.getX() * gapX, bean.getY() * gapY + mMargin10);
            // A location matching none of the four strings keeps the path effect left by the
            // previous point.
            if ("initial".equals(bean.getLocation())) {
                mPaintLine.setPathEffect(null);
            } else if ("before".equals(bean.getLocation())) {
                mPaintLine.setPathEffect(null);
            } else if ("current".equals(bean.getLocation())) {
                mPaintLine.setPathEffect(null);
            } else if ("after".equals(bean.getLocation())) {
                mPaintLine.setPathEffect(new DashPathEffect(new float[]{15, 5}, 0));
            }
            canvas.drawPath(mLinePath, mPaintLine);
            // Restarts the subpath at this point, so the next segment begins here.
            mLinePath.moveTo(bean.getX() * gapX, bean.getY() * gapY + mMargin10);
            canvas.save();
            // The first point, or any "initial" point, shows the two row headings instead of its
            // time and expiry text. Both rows share x: one sits at yOrigin, the other 10dp plus
            // 9dp lower.
            if ("initial".equals(bean.getLocation()) || i == 0) {
                mPaintText.setColor(Color.parseColor("#999999"));
                canvas.drawText("降价日期", bean.getX() * gapX, yOrigin, mPaintText);
                mPaintText.setColor(Color.parseColor("#333333"));
                canvas.drawText("保质期", bean.getX() * gapX, yOrigin + mMargin10 + dp3 * 3, mPaintText);
            } else {
                mPaintText.setColor(Color.parseColor("#999999"));
                canvas.drawText(bean.getTime(), bean.getX() * gapX, yOrigin, mPaintText);
                mPaintText.setColor(Color.parseColor("#333333"));
                canvas.drawText(bean.getExpireText(), bean.getX() * gapX, yOrigin + mMargin10 + dp3 * 3, mPaintText);
            }
            // Vertical guide from 12px below the point down to one row above the baseline.
            mDottedPath.moveTo(bean.getX() * gapX, bean.getY() * gapY + mMargin10 + 12);
            mDottedPath.lineTo(bean.getX() * gapX, yOrigin - gapY);
            if ("current".equals(bean.getLocation())) {
                int width = currectPriceBitmap.getWidth();
                int h = currectPriceBitmap.getHeight();
                // The badge is centred horizontally on the point, its top is 10dp plus 6dp below
                // the point, and its height is the bitmap height.
                Rect rect = new Rect((int) (bean.getX() * gapX - width / 2), (int) (bean.getY() * gapY + mMargin10 + dp3 * 2), (int) (bean.getX() * gapX + width / 2), (int) (bean.getY() * gapY + mMargin10 + dp3 * 2) + currectPriceBitmap.getHeight());
                currectPriceDrawable.setBounds(rect);
                currectPriceDrawable.draw(canvas);
                // The price inside the badge uses 15dp white text, and the size returns to
                // mPriceSize right after. mPaintPrice is shared, so its colour is set again in
                // each branch.
                mPaintPrice.setTextSize(DipUtil.dpToPx(getContext(), 15));
                mPaintPrice.setColor(getResources().getColor(R.color.text_FFFFFF));
                canvas.drawText(bean.getPrice(), bean.getX() * gapX, (int) (bean.getY() * gapY + mMargin10 * 2 + rect.height() / 2.0 + 8), mPaintPrice);
                mPaintPrice.setTextSize(mPriceSize);
                // Drawn at getY()*gapY with no margin added, i.e. 10dp above the point, using
                // mPaintText's last colour (#333333).
                canvas.drawText("当前价", bean.getX() * gapX, bean.getY() * gapY, mPaintText);
            } else {
                mPaintPrice.setColor(getResources().getColor(R.color.color_333333));
                // Prices at other points sit 20dp plus 3dp below the point.
                canvas.drawText(bean.getPrice(), bean.getX() * gapX, bean.getY() * gapY + mMargin10 * 2 + dp3, mPaintPrice);
            }
        }
        // Draws the full line once more with the path effect left by the last point.
        canvas.drawPath(mLinePath, mPaintLine);
        canvas.save();
        for (SkuDetailModel.ExpiryDateDepreciate bean : expiryList) {
            if ("current".equals(bean.getLocation())) {
                // mLineColor is overwritten per point here, so after a draw getLineColor returns
                // the colour of the last point's dot.
                mLineColor = Color.parseColor("#F21833");
                mDotPaintPoint.setColor(Color.parseColor("#F21833"));
                // The current point gets a 10px red dot; every other point gets a 6px grey one.
                canvas.drawCircle(bean.getX() * gapX, bean.getY() * gapY + mMargin10, 10, mDotPaintPoint);
            } else {
                mLineColor = Color.parseColor("#999999");
                mDotPaintPoint.setColor(Color.parseColor("#999999"));
                canvas.drawCircle(bean.getX() * gapX, bean.getY() * gapY + mMargin10, 6, mDotPaintPoint);
            }
        }
    }

    /**
     * 画文字
     *
     * @param canvas
     */
    private void drawText(Canvas canvas) {
        // max*100/100.00 turns the int into a double. Example: max 15 prints "15.00%" in the
        // default locale's decimal format.
        canvas.drawText(String.format(Locale.getDefault(), "%.2f", max * 100 / 100.00) + "%", xOrigin + 6, mMargin10 * 2, mPaintText);
        canvas.drawText(String.format(Locale.getDefault(), "%.2f", min * 100 / 100.00) + "%", xOrigin + 6, yOrigin - 6, mPaintText);
        canvas.drawText(startX, xOrigin, mHeight - mMargin10, mPaintText);//x起始坐标
        // The end label is pulled left by the start label's measured width (xWith) plus the
        // margin, so it stays inside the right edge.
        canvas.drawText(endX, mWidth - xWith - mMargin10, mHeight - mMargin10, mPaintText);//x结束坐标
    }

    /**
     * 画坐标系
     *
     * @param canvas
     */
    private void drawAxes(Canvas canvas) {
        // Three horizontal rules, at the baseline, half of yOrigin and the top margin, framed by
        // two vertical borders.
        canvas.drawLine(xOrigin, yOrigin, mWidth - mMargin10, yOrigin, mPaintAxes);//x轴1
        canvas.drawLine(xOrigin, yOrigin / 2f, mWidth - mMargin10, yOrigin / 2f, mPaintAxes);//x轴2
        canvas.drawLine(xOrigin, mMargin10, mWidth - mMargin10, mMargin10, mPaintAxes);//x轴3
        canvas.drawLine(xOrigin, yOrigin, xOrigin, mMargin10, mPaintAxes);//y轴
        canvas.drawLine(mWidth - mMargin10, mMargin10, mWidth - mMargin10, yOrigin, mPaintAxes);//y轴
    }

    /**
     * 获取坐标轴颜色
     *
     * @return 坐标轴颜色
     */
    public int getAxesColor() {
        return mAxesColor;
    }

    /**
     * 设置坐标轴颜色
     *
     * @param mAxesColor 坐标轴颜色
     */
    public void setAxesColor(int mAxesColor) {
        this.mAxesColor = mAxesColor;
    }

    /**
     * 获取坐标轴粗细
     *
     * @return 坐标轴粗细
     */
    public float getAxesWidth() {
        return mAxesWidth;
    }

    /**
     * 设置坐标轴粗细
     *
     * @param mAxesWidth 坐标轴粗细
     */
    public void setAxesWidth(float mAxesWidth) {
        this.mAxesWidth = mAxesWidth;
    }

    /**
     * 获得文本颜色
     *
     * @return 文本颜色
     */
    public int getTextColor() {
        return mTextColor;
    }

    /**
     * 设置文本颜色
     *
     * @param mTextColor 文本颜色
     */
    public void setTextColor(int mTextColor) {
        this.mTextColor = mTextColor;
    }

    /**
     * 获得文本大小
     *
     * @return 文本大小
     */
    public float getTextSize() {
        return mTextSize;
    }

    /**
     * 设置文本大小
     *
     * @param mTextSize 文本大小
     */
    public void setTextSize(float mTextSize) {
        // Only the field changes; mPaintText keeps the size set in init.
        this.mTextSize = mTextSize;
    }

    /**
     * 设值价格大小
     *
     * @param priceSize
     */
    public void setPriceSize(float priceSize) {
        // drawLine puts mPaintPrice back to mPriceSize after drawing each current badge, so a new
        // value shows up for prices drawn after such a point.
        this.mPriceSize = priceSize;
    }

    /**
     * 获得曲线颜色
     *
     * @return 曲线颜色
     */
    public int getLineColor() {
        return mLineColor;
    }

    /**
     * 设置曲线颜色，默认为红色
     *
     * @param mLineColor 曲线颜色
     */
    public void setLineColor(int mLineColor) {
        // drawLine overwrites this field with red or grey while drawing dots, and mPaintLine keeps
        // the colour it got in init.
        this.mLineColor = mLineColor;
    }

    /**
     * 获得容器的背景颜色
     *
     * @return 容器的背景颜色
     */
    public int getBgColor() {
        return mBgColor;
    }

    /**
     * 设置容器的背景颜色
     *
     * @param mBgColor 容器的背景颜色
     */
    public void setBgColor(int mBgColor) {
        this.mBgColor = mBgColor;
    }

    /**
     * 设置数据
     *
     * @param expiryList
     */
    public void setData(ArrayList<SkuDetailModel.ExpiryDateDepreciate> expiryList) {
        // Appends to the existing list, so a second call adds points after the earlier ones rather
        // than replacing them; a null argument makes addAll throw NullPointerException.
        this.expiryList.addAll(expiryList);
    }

    public int getMax() {
        return max;
    }

    /**
     * Y轴最大值
     *
     * @param max
     */
    public void setMax(int max) {
        this.max = max;
    }

    public int getMin() {
        return min;
    }

    /**
     * Y轴最小值
     *
     * @param min
     */
    public void setMin(int min) {
        this.min = min;
    }

    public int[] getShadeColors() {

        return shadeColors;

    }

    public void setShadeColors(int[] shadeColors) {

        // Read when the next gradient is built in drawLine; LinearGradient with null positions
        // needs two or more colours.
        this.shadeColors = shadeColors;

    }

    public int getPriceColor() {
        return mPriceColor;
    }

    public float getPriceSize() {
        return mPriceSize;
    }

    public void setPriceColor(int mPriceColor) {
        this.mPriceColor = mPriceColor;
    }
}
