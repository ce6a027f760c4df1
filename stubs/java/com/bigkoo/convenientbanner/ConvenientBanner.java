// Stand-in for ConvenientBanner (com.bigkoo.convenientbanner), because no registry serves it: a
// horizontally paging, endlessly looping banner (a RecyclerView snapping one page at a time) with
// a row of indicator dots, item clicks, page-change callbacks and automatic turning.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bigkoo.convenientbanner.listener.OnPageChangeListener;

import java.util.ArrayList;
import java.util.List;

public class ConvenientBanner<T> extends FrameLayout {
    public enum PageIndicatorAlign {
        ALIGN_PARENT_LEFT, ALIGN_PARENT_RIGHT, CENTER_HORIZONTAL
    }

    /** Pages repeat this many times each way, so the banner can be turned endlessly. */
    private static final int LOOP_FACTOR = 300;

    private final RecyclerView recyclerView;
    private final LinearLayoutManager layoutManager;
    private final LinearLayout indicatorRow;
    private final List<ImageView> dots = new ArrayList<>();
    private final PageAdapter adapter = new PageAdapter();
    private List<T> datas = new ArrayList<>();
    private CBViewHolderCreator creator;
    private int[] indicatorIds;
    private OnItemClickListener onItemClickListener;
    private OnPageChangeListener onPageChangeListener;
    private int currentPage = -1;
    private long turningTime;
    private boolean turning;

    /**
     * A touch never pauses the automatic turning in this stub, unlike ConvenientBanner, which
     * stops turning when a finger goes down on the banner and starts it again when the finger
     * lifts.
     */
    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            if (turning && adapter.getItemCount() > 1) {
                int position = currentAdapterPosition();
                recyclerView.smoothScrollToPosition(position + 1);
                postDelayed(this, turningTime);
            }
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        indicatorRow = new LinearLayout(context);
        indicatorRow.setOrientation(LinearLayout.HORIZONTAL);
        int margin = (int) (10 * context.getResources().getDisplayMetrics().density);
        LayoutParams rowParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        rowParams.setMargins(margin, margin, margin, margin);
        addView(indicatorRow, rowParams);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                if (onPageChangeListener != null) {
                    onPageChangeListener.onScrollStateChanged(rv, newState);
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    selectPage(realPosition(currentAdapterPosition()));
                }
            }

            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                if (onPageChangeListener != null) {
                    onPageChangeListener.onScrolled(rv, dx, dy);
                }
            }
        });
    }

    public ConvenientBanner<T> setPages(CBViewHolderCreator holderCreator, List<T> datas) {
        this.creator = holderCreator;
        this.datas = datas == null ? new ArrayList<T>() : datas;
        notifyDataSetChanged();
        return this;
    }

    /** Redraws the pages and dots after the data list has changed, going back to the first page. */
    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
        int size = datas.size();
        layoutManager.scrollToPosition(size > 1 ? size * LOOP_FACTOR : 0);
        currentPage = -1;
        buildDots();
        selectPage(0);
    }

    /** ids: the drawable of an unselected dot, then that of the selected one. */
    public ConvenientBanner<T> setPageIndicator(int[] ids) {
        this.indicatorIds = ids;
        buildDots();
        int page = currentPage;
        currentPage = -1;
        selectPage(Math.max(page, 0));
        return this;
    }

    public ConvenientBanner<T> setPageIndicatorAlign(PageIndicatorAlign align) {
        LayoutParams params = (LayoutParams) indicatorRow.getLayoutParams();
        int horizontal = align == PageIndicatorAlign.ALIGN_PARENT_LEFT ? Gravity.LEFT
                : align == PageIndicatorAlign.ALIGN_PARENT_RIGHT ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL;
        params.gravity = Gravity.BOTTOM | horizontal;
        indicatorRow.setLayoutParams(params);
        return this;
    }

    public ConvenientBanner<T> setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
        return this;
    }

    public ConvenientBanner<T> setOnPageChangeListener(OnPageChangeListener listener) {
        this.onPageChangeListener = listener;
        return this;
    }

    /** Turns to the next page every autoTurningTime milliseconds until stopTurning. */
    public ConvenientBanner<T> startTurning(long autoTurningTime) {
        if (turning) {
            stopTurning();
        }
        turningTime = autoTurningTime;
        turning = true;
        postDelayed(turnTask, autoTurningTime);
        return this;
    }

    public void stopTurning() {
        turning = false;
        removeCallbacks(turnTask);
    }

    public boolean isTurning() {
        return turning;
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turnTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (turning) {
            removeCallbacks(turnTask);
            postDelayed(turnTask, turningTime);
        }
    }

    private int currentAdapterPosition() {
        int position = layoutManager.findFirstCompletelyVisibleItemPosition();
        return position == RecyclerView.NO_POSITION ? layoutManager.findFirstVisibleItemPosition() : position;
    }

    private int realPosition(int adapterPosition) {
        int size = datas.size();
        return size == 0 || adapterPosition < 0 ? 0 : adapterPosition % size;
    }

    private void buildDots() {
        indicatorRow.removeAllViews();
        dots.clear();
        if (indicatorIds == null || datas.size() <= 1) {
            return;
        }
        int gap = (int) (3 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < datas.size(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(gap, 0, gap, 0);
            dot.setImageResource(indicatorIds[0]);
            indicatorRow.addView(dot);
            dots.add(dot);
        }
    }

    private void selectPage(int page) {
        if (page == currentPage || datas.isEmpty()) {
            return;
        }
        currentPage = page;
        if (indicatorIds != null && indicatorIds.length > 1) {
            for (int i = 0; i < dots.size(); i++) {
                dots.get(i).setImageResource(i == page ? indicatorIds[1] : indicatorIds[0]);
            }
        }
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageSelected(page);
        }
    }

    private class PageAdapter extends RecyclerView.Adapter<Holder> {
        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(creator.getLayoutId(), parent, false);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return creator.createHolder(view);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(Holder holder, int position) {
            final int page = realPosition(position);
            holder.updateUI(datas.get(page));
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(page);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            int size = creator == null ? 0 : datas.size();
            return size > 1 ? size * LOOP_FACTOR * 2 : size;
        }
    }
}
