/*
 * Maps a list of sections, each a header row followed by its item rows, onto the flat positions a
 * ListView asks for. Subclasses supply the section count, the rows per section, and the views. The
 * final BaseAdapter methods turn a flat position into a section and a row, with row -1 meaning the
 * header, then call the section-based methods. Counts and lookups are cached lazily, and only
 * notifyDataSetChanged or notifyDataSetInvalidated clears them. A subclass whose data changes must
 * call one of those two before the list reads it again.
 */
package com.welnelin.android.haoshiqi.base.ui.view.pinneheader;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * A list adapter made of sections, each a header row followed by its item rows. Subclasses give
 * the sections and their rows; this maps them onto the flat positions of a ListView.
 * Row view types: 0 .. getItemViewTypeCount()-1 for items, then the header types after them.
 */
public abstract class SectionedBaseAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedSectionedHeaderAdapter {

    /**
     * Headers and items may both use 0 because getItemViewType shifts every header type past the
     * item types.
     */
    private static final int HEADER_VIEW_TYPE = 0;
    private static final int ITEM_VIEW_TYPE = 0;

    /** Flat position -> section, and flat position -> row in section (-1 for the header). */
    private final SparseArray<Integer> sectionCache = new SparseArray<>();
    /**
     * Entries are added lazily, one per position asked for, and cleared only by clearCaches.
     */
    private final SparseArray<Integer> positionInSectionCache = new SparseArray<>();
    /**
     * -1 marks the count as not computed yet; 0 is a real value meaning no sections.
     */
    private int count = -1;
    private int sectionCount = -1;

    public abstract Object getItem(int section, int position);

    public abstract long getItemId(int section, int position);

    public abstract int getSectionCount();

    public abstract int getCountForSection(int section);

    public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    /**
     * Overrides must stay within 0 to getItemViewTypeCount()-1, or they would collide with the
     * shifted header types.
     */
    public int getItemViewType(int section, int position) {
        return ITEM_VIEW_TYPE;
    }

    public int getItemViewTypeCount() {
        return 1;
    }

    public int getSectionHeaderViewType(int section) {
        return HEADER_VIEW_TYPE;
    }

    public int getSectionHeaderViewTypeCount() {
        return 1;
    }

    @Override
    public void notifyDataSetChanged() {
        // The caches are cleared before the superclass notifies observers, so a ListView that
        // re-reads during the notification already sees the new layout.
        clearCaches();
        super.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetInvalidated() {
        clearCaches();
        super.notifyDataSetInvalidated();
    }

    private void clearCaches() {
        sectionCache.clear();
        positionInSectionCache.clear();
        count = -1;
        sectionCount = -1;
    }

    private int internalSectionCount() {
        if (sectionCount < 0) {
            sectionCount = getSectionCount();
        }
        return sectionCount;
    }

    @Override
    public final int getCount() {
        if (count >= 0) {
            return count;
        }
        int total = 0;
        // Each section adds one header row plus its items. With counts 2, 0 and 3 the total is 3 +
        // 1 + 4 = 8.
        for (int i = 0; i < internalSectionCount(); i++) {
            total += getCountForSection(i) + 1;
        }
        count = total;
        return count;
    }

    @Override
    public final Object getItem(int position) {
        // On a header row the subclass receives -1 as the position, so its getItem and getItemId
        // must accept that.
        return getItem(getSectionForPosition(position), getPositionInSectionForPosition(position));
    }

    @Override
    public final long getItemId(int position) {
        return getItemId(getSectionForPosition(position), getPositionInSectionForPosition(position));
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        int section = getSectionForPosition(position);
        if (isSectionHeader(position)) {
            return getSectionHeaderView(section, convertView, parent);
        }
        return getItemView(section, getPositionInSectionForPosition(position), convertView, parent);
    }

    @Override
    public final int getItemViewType(int position) {
        int section = getSectionForPosition(position);
        if (isSectionHeader(position)) {
            // With the defaults, items get type 0 and headers get 1 + 0 = 1, which matches
            // getViewTypeCount() of 2.
            return getItemViewTypeCount() + getSectionHeaderViewType(section);
        }
        return getItemViewType(section, getPositionInSectionForPosition(position));
    }

    @Override
    public final int getViewTypeCount() {
        return getItemViewTypeCount() + getSectionHeaderViewTypeCount();
    }

    @Override
    public final int getSectionForPosition(int position) {
        Integer cached = sectionCache.get(position);
        if (cached != null) {
            return cached;
        }
        int start = 0;
        for (int i = 0; i < internalSectionCount(); i++) {
            // end is exclusive and covers the header plus the items. With counts 2, 0 and 3,
            // section 1 spans only position 3 and section 2 spans 4 to 7.
            int end = start + getCountForSection(i) + 1;
            if (position >= start && position < end) {
                sectionCache.put(position, i);
                return i;
            }
            start = end;
        }
        // A position past the last section falls back to section 0 and is not cached.
        return 0;
    }

    /**
     * The row within its section, or -1 for a section header.
     */
    public int getPositionInSectionForPosition(int position) {
        Integer cached = positionInSectionCache.get(position);
        if (cached != null) {
            return cached;
        }
        int start = 0;
        for (int i = 0; i < internalSectionCount(); i++) {
            int end = start + getCountForSection(i) + 1;
            if (position >= start && position < end) {
                // The header sits at start, so it yields -1 and the first item yields 0. Position
                // 5 with start 4 gives 0.
                int inSection = position - start - 1;
                positionInSectionCache.put(position, inSection);
                return inSection;
            }
            start = end;
        }
        // Out-of-range positions return 0 here, not -1, and nothing is cached.
        return 0;
    }

    @Override
    public final boolean isSectionHeader(int position) {
        // Uncached: it walks the section starts every call. A position beyond the last header
        // returns false.
        int start = 0;
        for (int i = 0; i < internalSectionCount(); i++) {
            if (position == start) {
                return true;
            } else if (position < start) {
                return false;
            }
            start += getCountForSection(i) + 1;
        }
        return false;
    }
}
