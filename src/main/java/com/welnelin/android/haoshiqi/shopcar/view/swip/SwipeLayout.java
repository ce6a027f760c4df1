/*
 * Lets the user drag a row's surface sideways to uncover a menu behind it, with ViewDragHelper
 * doing the capture, clamping and settling. Touches reach the helper only while swiping is enabled
 * and a menu child exists. The drag callback keeps the surface between its closed left (the
 * padding left) and its open left (shifted by the menu's measured width), and settles it on
 * release. Every position change runs dispatchStatus, which works out Close, Open or Middle from
 * the surface's left edge, hides the menu when closed, and tells the listeners when the status
 * changes.
 */
package com.welnelin.android.haoshiqi.shopcar.view.swip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds two children: the menu (first child, behind) and the row's surface (last child). Dragging
 * the surface sideways away from the drag edge opens the menu; it settles open or closed when let
 * go.
 */
public class SwipeLayout extends FrameLayout {

    public enum DragEdge {
        Left,
        Right
    }

    public enum Status {
        Close,
        Open,
        Middle
    }

    public interface SwipeListener {
        void onOpen(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onStartOpen(SwipeLayout layout);
    }

    /**
     * With Right, the menu sits at the right edge and the surface slides left to uncover it.
     */
    private DragEdge mDragEdge = DragEdge.Right;
    private final ViewDragHelper mDragHelper;
    private final List<SwipeListener> mSwipeListeners = new ArrayList<>();
    private boolean mSwipeEnabled = true;

    public SwipeLayout(@NonNull Context context) {
        this(context, null);
    }

    public SwipeLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // A sensitivity of 1.0 keeps the helper's default touch slop.
        mDragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
    }

    public void setDragEdge(DragEdge dragEdge) {
        // null falls back to Right. requestLayout lets onLayout move the menu to the new edge.
        mDragEdge = dragEdge == null ? DragEdge.Right : dragEdge;
        requestLayout();
    }

    public DragEdge getDragEdge() {
        return mDragEdge;
    }

    public void setSwipeEnabled(boolean enabled) {
        mSwipeEnabled = enabled;
    }

    public void addSwipeListener(SwipeListener listener) {
        mSwipeListeners.add(listener);
    }

    public void removeSwipeListener(SwipeListener listener) {
        mSwipeListeners.remove(listener);
    }

    @Nullable
    public View getSurfaceView() {
        // With only one child, that child is the surface and there is no menu.
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    @Nullable
    public View getBottomView() {
        return getChildCount() < 2 ? null : getChildAt(0);
    }

    private int getMenuWidth() {
        View bottom = getBottomView();
        // This is the measured width, so it is 0 before the first measure pass, and then the open
        // position equals the closed one.
        return bottom == null ? 0 : bottom.getMeasuredWidth();
    }

    /**
     * The surface's left edge when open.
     */
    private int getOpenLeft() {
        // Example: with padding 0 and a 200 px menu, the open left is -200 for Right and 200 for
        // Left.
        return mDragEdge == DragEdge.Right ? getPaddingLeft() - getMenuWidth() : getPaddingLeft() + getMenuWidth();
    }

    public Status getOpenStatus() {
        View surface = getSurfaceView();
        if (surface == null) {
            return Status.Close;
        }
        int left = surface.getLeft();
        // Close is tested before Open, so with no menu (where the open left equals the padding
        // left) the row always reads as Close.
        if (left == getPaddingLeft()) {
            return Status.Close;
        }
        if (left == getOpenLeft()) {
            return Status.Open;
        }
        return Status.Middle;
    }

    public void open() {
        open(true);
    }

    public void open(boolean smooth) {
        moveSurfaceTo(getOpenLeft(), smooth);
    }

    public void close() {
        close(true);
    }

    public void close(boolean smooth) {
        moveSurfaceTo(getPaddingLeft(), smooth);
    }

    private void moveSurfaceTo(int left, boolean smooth) {
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        // A view that has not been laid out yet jumps straight to the target instead of animating.
        if (smooth && isLaidOut()) {
            // smoothSlideViewTo returns true while there is distance left to cover. computeScroll
            // then steps the surface each frame, and onViewPositionChanged reports the status.
            if (mDragHelper.smoothSlideViewTo(surface, left, surface.getTop())) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        } else {
            // offsetLeftAndRight takes a delta, so the move is the target minus the current left.
            // No drag callback fires for this, hence the direct dispatchStatus.
            surface.offsetLeftAndRight(left - surface.getLeft());
            dispatchStatus();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View surface = getSurfaceView();
        // Read before super.onLayout, because that call puts every child back at its gravity
        // position and would reset a dragged surface.
        int surfaceLeft = surface == null ? 0 : surface.getLeft();
        super.onLayout(changed, left, top, right, bottom);
        View menu = getBottomView();
        if (menu != null) {
            int menuWidth = menu.getMeasuredWidth();
            // For Right, the menu is placed flush with the inner right edge: a width of 1080, no
            // padding and a 200 px menu give menuLeft 880. For Left, the menu starts at the
            // padding left. Top and bottom stay where FrameLayout put them.
            int menuLeft = mDragEdge == DragEdge.Right ? right - left - getPaddingRight() - menuWidth : getPaddingLeft();
            menu.layout(menuLeft, menu.getTop(), menuLeft + menuWidth, menu.getBottom());
        }
        // A relayout keeps the surface where the drag left it.
        if (surface != null && surfaceLeft != surface.getLeft() && surfaceLeft != 0) {
            surface.offsetLeftAndRight(surfaceLeft - surface.getLeft());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Without a menu, or with swiping turned off, the layout behaves as a plain FrameLayout.
        if (!mSwipeEnabled || getBottomView() == null) {
            return super.onInterceptTouchEvent(ev);
        }
        // Returns true once the helper is dragging. For a row at rest this needs horizontal
        // movement past the touch slop, so taps still reach the surface's children.
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mSwipeEnabled || getBottomView() == null) {
            return super.onTouchEvent(event);
        }
        mDragHelper.processTouchEvent(event);
        // Once the row is being dragged sideways, the list must not take the gesture for a scroll.
        if (mDragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Returning true keeps the rest of the gesture coming here, even when the down event fell
        // on no clickable child.
        return true;
    }

    @Override
    public void computeScroll() {
        // continueSettling(true) moves the surface one animation step and returns true while steps
        // remain, so another frame is requested until it settles.
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * The status last reported to listeners. It starts as Close, which matches a new surface
     * resting at the padding left.
     */
    private Status mLastStatus = Status.Close;

    private void dispatchStatus() {
        Status status = getOpenStatus();
        // The menu is only shown while the row is (being) opened.
        View bottom = getBottomView();
        if (bottom != null) {
            bottom.setVisibility(status == Status.Close ? INVISIBLE : VISIBLE);
        }
        if (status == mLastStatus) {
            return;
        }
        // Leaving Close, either to Middle by a drag or straight to Open by a jump, fires
        // onStartOpen once before any onOpen. SwipeWrapper uses this call to close the other rows.
        if (mLastStatus == Status.Close && status != Status.Close) {
            // Listeners are iterated over a copy, so a listener can remove itself while it is
            // being called.
            for (SwipeListener l : new ArrayList<>(mSwipeListeners)) {
                l.onStartOpen(this);
            }
        }
        // Set before the callbacks run, so a listener that moves the row again is compared against
        // the new status. Middle fires neither onOpen nor onClose.
        mLastStatus = status;
        if (status == Status.Open) {
            for (SwipeListener l : new ArrayList<>(mSwipeListeners)) {
                l.onOpen(this);
            }
        } else if (status == Status.Close) {
            for (SwipeListener l : new ArrayList<>(mSwipeListeners)) {
                l.onClose(this);
            }
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            // Only the surface can be captured. Touches on the exposed part of the menu start no
            // drag.
            return child == getSurfaceView();
        }

        @Override
        public int getViewHorizontalDragRange(@NonNull View child) {
            // A menu of zero width gives a range of 0, and the helper then never starts a
            // horizontal drag.
            return getMenuWidth();
        }

        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            int closed = getPaddingLeft();
            int open = getOpenLeft();
            // Keeps left between min(closed, open) and max(closed, open), which works for either
            // edge. With Right, padding 0 and a 200 px menu, -250 clamps to -200 and 30 clamps to
            // 0.
            return Math.max(Math.min(closed, open), Math.min(Math.max(closed, open), left));
        }

        @Override
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            // Vertical motion is ignored because top is pinned to its current value.
            return child.getTop();
        }

        @Override
        public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
            dispatchStatus();
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            int closed = getPaddingLeft();
            int open = getOpenLeft();
            int moved = Math.abs(releasedChild.getLeft() - closed);
            // Right opens on leftward (negative) velocity, and Left opens on rightward velocity.
            boolean towardsOpen = mDragEdge == DragEdge.Right ? xvel < 0 : xvel > 0;
            // A fling is decided by its direction alone. A slow release opens only when more than
            // half the menu shows: with a 200 px menu, 120 px opens and 100 px closes.
            boolean shouldOpen = xvel != 0 ? towardsOpen : moved > getMenuWidth() / 2;
            // Settling animates from where the finger let go, and computeScroll carries the
            // animation on.
            mDragHelper.settleCapturedViewAt(shouldOpen ? open : closed, releasedChild.getTop());
            ViewCompat.postInvalidateOnAnimation(SwipeLayout.this);
        }
    }
}
