/*
 * setAdapter wraps the given adapter in a LoopAdapter that reports count*LOOP_ROUNDS positions
 * while looping and the plain count otherwise. The pager gets the wrapper, but getAdapter hands
 * back the given adapter. Positions reach the given adapter unchanged, so it must wrap them
 * itself. Whenever looping starts, the current item is put at count*(LOOP_ROUNDS/2), leaving a
 * thousand rounds on either side.
 */
package com.welnelin.android.loopvp;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that goes round: while looping is on (and there is more than one page) it shows a
 * long run of positions over the real pages, starting in the middle, so that paging never meets an
 * end. getAdapter gives the adapter that was set, whose getCount is the real page count; the
 * adapter and the page listeners see the looping positions.
 */
public class LoopViewPager extends ViewPager {
    /**
     * With 5 pages that is 10000 positions, and the pager starts at 5000.
     */
    private static final int LOOP_ROUNDS = 2000;

    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }

    private PagerAdapter mRealAdapter;
    private LoopAdapter mLoopAdapter;
    private boolean mLoopEnable = true;

    public LoopViewPager(@NonNull Context context) {
        super(context);
    }

    public LoopViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(@Nullable PagerAdapter adapter) {
        mRealAdapter = adapter;
        mLoopAdapter = adapter == null ? null : new LoopAdapter(adapter);
        super.setAdapter(mLoopAdapter);
        // Does nothing when not looping, leaving the pager where super.setAdapter put it.
        moveToMiddle();
    }

    @Nullable
    @Override
    public PagerAdapter getAdapter() {
        return mRealAdapter;
    }

    public boolean isLoopEnable() {
        return mLoopEnable;
    }

    public void setLoopEnable(boolean loopEnable) {
        if (mLoopEnable == loopEnable) {
            return;
        }
        // Read before the flag changes, because the wrapped count and the positions change with
        // it.
        int real = getRealCurrentItem();
        mLoopEnable = loopEnable;
        if (mLoopAdapter != null) {
            // Tells the pager the wrapped count changed; since getItemPosition always answers
            // POSITION_NONE, every page is rebuilt.
            mLoopAdapter.notifyDataSetChanged();
            if (isLooping()) {
                moveToMiddle();
                // The middle is a multiple of count, so adding real lands on the same real page.
                // With 3 pages and real 2, the middle is 3000 and 3002%3 = 2.
                setCurrentItem(getCurrentItem() + real, false);
            } else {
                // Without looping, pager positions equal real positions.
                setCurrentItem(real, false);
            }
        }
    }

    /** The current page wrapped into 0..real count-1. */
    public int getRealCurrentItem() {
        int count = mRealAdapter == null ? 0 : mRealAdapter.getCount();
        if (count == 0) {
            return 0;
        }
        // The same double modulo as BaseLoopPageAdapter.getItem, so negative positions wrap
        // correctly.
        return (getCurrentItem() % count + count) % count;
    }

    boolean isLooping() {
        // Looping needs more than one real page, so a single page never gets the long run.
        return mLoopEnable && mRealAdapter != null && mRealAdapter.getCount() > 1;
    }

    private void moveToMiddle() {
        if (isLooping()) {
            int count = mRealAdapter.getCount();
            setCurrentItem(count * (LOOP_ROUNDS / 2), false);
        }
    }

    private class LoopAdapter extends PagerAdapter {
        private final PagerAdapter real;

        LoopAdapter(PagerAdapter real) {
            this.real = real;
            // Data changes in the given adapter are passed on, so the pager rereads the wrapped
            // count.
            real.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getCount() {
            int count = real.getCount();
            return isLooping() ? count * LOOP_ROUNDS : count;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The position is the looping one, not wrapped; the given adapter must wrap it, as
            // BaseLoopPageAdapter.getItem does.
            return real.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            real.destroyItem(container, position, object);
        }

        @Override
        public boolean isViewFromObject(@NonNull android.view.View view, @NonNull Object object) {
            return real.isViewFromObject(view, object);
        }

        @Override
        public void startUpdate(@NonNull ViewGroup container) {
            real.startUpdate(container);
        }

        @Override
        public void finishUpdate(@NonNull ViewGroup container) {
            real.finishUpdate(container);
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            real.setPrimaryItem(container, position, object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Every page is treated as gone on each data change, so the pager recreates them all
            // rather than keeping stale ones.
            return POSITION_NONE;
        }

        @Override
        public Parcelable saveState() {
            return real.saveState();
        }

        @Override
        public void restoreState(@Nullable Parcelable state, @Nullable ClassLoader loader) {
            real.restoreState(state, loader);
        }
    }
}
