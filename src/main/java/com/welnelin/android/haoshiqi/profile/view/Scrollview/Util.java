/*
 * Answers whether a RecyclerView is scrolled fully to its bottom or to its top. Both checks branch
 * on the layout manager type. For a LinearLayoutManager they first test whether one child is at
 * least as tall as the list; if so, the framework's canScrollVertically decides, and otherwise
 * item positions and child geometry decide. The top check reads each item's decoration inset by
 * reflection so that space reserved by item decorations is not counted as remaining scroll
 * distance.
 */
package com.welnelin.android.haoshiqi.profile.view.Scrollview;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.lang.reflect.Field;

public class Util {

    /**
     * 反射获取布局参数的divider，RecyclerView的属性：没有公开给外部访问
     * {@link RecyclerView.LayoutParams#mDecorInsets}
     */
    public static int getRecyclerViewItemTopInset(RecyclerView.LayoutParams lp) {
        // RecyclerView keeps item decoration offsets in a non-public LayoutParams field, so
        // reflection is the only way to read the top offset, and the lookup is repeated on every
        // call.
        try {
            Field decorInsetField = RecyclerView.LayoutParams.class.getDeclaredField("mDecorInsets");
            decorInsetField.setAccessible(true);
            Rect decor = (Rect) decorInsetField.get(lp);
            return decor.top;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * A null list, an empty adapter and a null layout manager all give false. Only
     * LinearLayoutManager and its subclasses, such as GridLayoutManager, and
     * StaggeredGridLayoutManager are handled; other managers fall through to false.
     */
    public static boolean isRecyclerViewToBottom(RecyclerView recyclerView) {
        if (null != recyclerView) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (null != layoutManager && layoutManager.getItemCount() == 0) {
                return false;
            } else if (layoutManager instanceof LinearLayoutManager) {
                // With no children, getChildAt(-1) gives null and the position-based branch runs.
                // A child taller than the list makes positions meaningless, so the scroll check
                // decides instead.
                final View lastItem = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
                if (null != lastItem && lastItem.getMeasuredHeight() >= recyclerView.getMeasuredHeight()) {
                    if (android.os.Build.VERSION.SDK_INT < 14) {
                        if (!ViewCompat.canScrollVertically(recyclerView, 1) && recyclerView.getScrollY() >= 0) {
                            return true;
                        }
                    } else {
                        if (!ViewCompat.canScrollVertically(recyclerView, 1)) { // already at the bottom
                            return true;
                        }
                    }
                } else {

                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    // The last adapter item must be completely visible; then the child's bottom
                    // edge in screen coordinates must be at most 400. For example, top y 300 plus
                    // height 80 gives 380 and passes, while 350 plus 80 gives 430 and fails.
                    int lastVisibleItem = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                    if (lastVisibleItem == linearLayoutManager.getItemCount() - 1) {
                        View viewLast = linearLayoutManager.getChildAt(linearLayoutManager.findLastCompletelyVisibleItemPosition());
                        if (null == viewLast) {
                            return true;
                        }
                        int[] location = new int[2];
                        viewLast.getLocationOnScreen(location);
                        int distancePad = location[1] + viewLast.getMeasuredHeight();
                        if (distancePad <= 400) {
                            return true;
                        }
                    }
                }
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                // Passing null makes the manager allocate one entry per span. The list is at the
                // bottom when any span's last completely visible position is the final item.
                int[] visibleItemPositions = staggeredGridLayoutManager.findLastCompletelyVisibleItemPositions(null);
                int lastItemPosition = staggeredGridLayoutManager.getItemCount() - 1;
                for (int visibleItemPositionIndex : visibleItemPositions) {
                    if (visibleItemPositionIndex == lastItemPosition) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 判断列表是否滚动到顶部，用第一个view的top值判断是否滚动到顶端
     * 1. 第一个view高度不小于列表高度时，用canScrollVertically(-1)判断
     * 2. 否则用最上面一个view的top值判断还是否能滚动
     *
     * @return true 滚动到最顶端，false 上方还有内容
     */
    public static boolean isRecyclerViewToTop(RecyclerView recyclerView) {
        // Unlike the bottom check, a null manager or an empty adapter counts as at top, while a
        // null list gives false. Managers other than LinearLayoutManager always give false.
        if (null != recyclerView) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (null == layoutManager) {
                return true;
            } else if (layoutManager.getItemCount() == 0) {
                return true;
            } else if (layoutManager instanceof LinearLayoutManager) {

                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                int top = 0;

                // 获取可视的第⼀个view
                if (recyclerView.getChildCount() > 0) {
                    View topView = recyclerView.getChildAt(0);
                    if (topView != null && topView.getMeasuredHeight() >= recyclerView.getMeasuredHeight()) {
                        if (android.os.Build.VERSION.SDK_INT < 14) {
                            if (ViewCompat.canScrollVertically(recyclerView, -1)) {
                                return false;
                            } else if (recyclerView.getScrollY() > 0) {
                                return false;
                            }
                            return true;
                        } else {
                            if (ViewCompat.canScrollVertically(recyclerView, -1)) {
                                return false;
                            }
                            return true;
                        }
                    } else {
                        // 请注意，当我们的列表带有headerView，需要减去topMargin + paddingTop + 顶部的divider
                        View view = recyclerView.getChildAt(0);
                        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
                        // This yields the first child's distance below its resting position. For
                        // example, top 30 minus margin 10, inset 4 and padding 16 gives 0, meaning
                        // flush.
                        top = view.getTop() - lp.topMargin - getRecyclerViewItemTopInset(lp) - recyclerView.getPaddingTop();
                    }
                }

                // Both conditions must hold: the position is 0, or -1 when no item is completely
                // visible, and the offset is 0. With no children, top stays 0, so the position
                // alone decides.
                if (linearLayoutManager.findFirstCompletelyVisibleItemPosition() < 1) {
                    if (top == 0) {
                        // 已经滚动到最上面了
                        return true;
                    }
                }

            }
        }
        return false;
    }


}
