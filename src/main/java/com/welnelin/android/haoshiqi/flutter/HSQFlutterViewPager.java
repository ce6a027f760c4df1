/*
 * ViewPager that, while on its first page, stops intercepting touches that fall within one of the
 * vertical bands in ranges and move more sideways than up or down, leaving those swipes to its
 * children. x1 and y1 hold the point of the last ACTION_DOWN inside a band.
 */
package com.welnelin.android.haoshiqi.flutter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.welnelin.android.haoshiqi.utils.FloatRange;

import java.util.List;

public class HSQFlutterViewPager extends ViewPager {

    public HSQFlutterViewPager(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public HSQFlutterViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(@NonNull Context context) {

    }
    /**
     * Vertical bands in the event's Y coordinates; null or empty turns the special handling off.
     */
    public List<FloatRange> ranges;
    public float x1, y1;  //按下时记录的坐标
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        /* 满足以下任意一项，则不进行滑动冲突处理 */
        if(getCurrentItem() > 0) {
            return super.onInterceptTouchEvent(ev);
        }
        // ranges存在且不为空，即可以被使用
        if(ranges != null && !ranges.isEmpty()) {
            boolean inRange = false;
            float y = ev.getY();
            // Once one band contains y, the remaining bands are skipped.
            for (FloatRange range : ranges) {
                if(!inRange) {
                    // Y坐标只要存在某个矩形区域内即可
                    if (range.contains(y)){
                        inRange = true;
                    } else {
                        continue;
                    }
                }
            }
            /* 如果所有区域都不包含当前Y坐标 */
            if(!inRange) {
                return super.onInterceptTouchEvent(ev);
            }

            float x = ev.getX();  // 本次落点坐标
            switch (ev.getAction()) {
                // On ACTION_DOWN both deltas below are zero, so the event still reaches super.
                case MotionEvent.ACTION_DOWN: { // 记住当前点击的坐标
                    x1 = x;
                    y1 = y;
                    break;
                }
                case MotionEvent.ACTION_MOVE: { // 只要移动坐标
                    break;
                }
                // UP、CANCEL等其它事件，不进行冲突处理
                default: {
                    return super.onInterceptTouchEvent(ev);
                }
            }
            // 如果水平滑动位移较大，不进行冲突处理
            if(Math.abs(x - x1) > Math.abs(y - y1)) {
                return false;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
