/*
 * The list listens to its own scroll. On each onScroll it asks the adapter for the section of the
 * first visible row, fetches and measures that section's header view, and works out how far the
 * next visible header pushes it up. dispatchDraw then paints that detached header over the
 * children at that offset. A caller's scroll listener is kept aside and forwarded to, because the
 * list itself holds the real listener slot. The nested click listener maps flat positions to a
 * section and a row, skipping ListView header views.
 */
package com.welnelin.android.haoshiqi.base.ui.view.pinneheader;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView of sections whose current section header stays pinned at the top while its rows
 * scroll, pushed up by the next header. Clicks report the section and the row in it.
 */
public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * What the list needs of its adapter: which flat positions are headers, their sections, and
     * the header views.
     */
    public interface PinnedSectionedHeaderAdapter {
        boolean isSectionHeader(int position);

        int getSectionForPosition(int position);

        View getSectionHeaderView(int section, View convertView, ViewGroup parent);

        int getSectionHeaderViewType(int section);

        int getCount();
    }

    /**
     * Null when the adapter set does not implement the interface; then nothing is pinned.
     */
    private PinnedSectionedHeaderAdapter adapter;
    private OnScrollListener scrollListener;
    /**
     * The pinned header is never added as a child, so measureHeader measures and lays it out by
     * hand.
     */
    private View currentHeader;
    /**
     * View type of currentHeader; -1 before any header, so the first header is built without a
     * view to reuse.
     */
    private int currentHeaderViewType = -1;
    /**
     * A y shift of zero or less, set when the next section's header scrolls into the pinned
     * header's space.
     */
    private float headerOffset;
    /**
     * Width mode from the last onMeasure, reused when measuring the pinned header.
     */
    private int widthMode;
    private boolean pinHeaders = true;

    public PinnedHeaderListView(Context context) {
        super(context);
        // Calls the super version, because this class's override only stores a caller's listener,
        // while the list must hear its own scrolls.
        super.setOnScrollListener(this);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnScrollListener(this);
    }

    /**
     * Whether the current section's header stays pinned at the top (on by default).
     */
    public void setPinHeaders(boolean pinHeaders) {
        this.pinHeaders = pinHeaders;
        invalidate();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Drops the old header so a view from the previous adapter is not drawn.
        currentHeader = null;
        this.adapter = adapter instanceof PinnedSectionedHeaderAdapter ? (PinnedSectionedHeaderAdapter) adapter : null;
        // ListView still gets the full adapter; only the cast copy is kept for the header logic.
        super.setAdapter(adapter);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // Does not call super, so the list stays the real listener and forwards each event to this
        // one.
        this.scrollListener = listener;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // With no adapter, no rows or nothing visible, the header is cleared and its offset reset.
        if (adapter == null || adapter.getCount() == 0 || visibleItemCount == 0) {
            currentHeader = null;
            headerOffset = 0;
            invalidate();
            return;
        }
        // firstVisibleItem counts ListView header views, so they are subtracted to get the adapter
        // position; while a header view is still first, nothing is pinned.
        int first = firstVisibleItem - getHeaderViewsCount();
        if (first < 0) {
            currentHeader = null;
            invalidate();
            return;
        }
        int section = adapter.getSectionForPosition(first);
        int viewType = adapter.getSectionHeaderViewType(section);
        // The old view is offered for reuse only when the section's header view type is unchanged,
        // so the adapter never gets a convertView of another layout.
        View header = adapter.getSectionHeaderView(section, currentHeaderViewType != viewType ? null : currentHeader, this);
        currentHeaderViewType = viewType;
        currentHeader = header;
        measureHeader(header);
        headerOffset = 0;
        // Looks from the second visible child onward for the next section header, and the loop
        // stops at the first one found. Example: with a header height of 40 and the next header's
        // top at 25, the offset is 25 - 40 = -15, so the pinned header is drawn 15px higher and
        // its bottom meets the next header.
        for (int i = 1; i < visibleItemCount; i++) {
            int position = first + i;
            // The count check skips footer views past the adapter's rows; child i is at position
            // first + i, since child 0 is the first visible item.
            if (position < adapter.getCount() && adapter.isSectionHeader(position)) {
                View next = getChildAt(i);
                if (next != null) {
                    float top = next.getTop();
                    float height = header.getMeasuredHeight();
                    // A next header at or below the pinned header's height leaves the offset at 0.
                    if (top < height) {
                        headerOffset = top - height;
                    }
                }
                break;
            }
        }
        invalidate();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // MeasureSpec mode 0 is UNSPECIFIED, which measureHeader replaces with EXACTLY.
        widthMode = MeasureSpec.getMode(widthMeasureSpec);
    }

    private void measureHeader(View header) {
        // Skips re-measuring a header that requests no layout and already has the list's width.
        if (header == null || !header.isLayoutRequested() && header.getWidth() == getWidth()) {
            return;
        }
        int widthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), widthMode == 0 ? MeasureSpec.EXACTLY : widthMode);
        ViewGroup.LayoutParams params = header.getLayoutParams();
        // A positive height in the layout params is used exactly; MATCH_PARENT and WRAP_CONTENT
        // are not positive, so the header takes its natural height.
        int heightSpec = params != null && params.height > 0
                ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        header.measure(widthSpec, heightSpec);
        // Laid out at the origin, since the list never positions it; dispatchDraw moves it with a
        // translation instead.
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing after the children puts the header over the rows beneath it.
        super.dispatchDraw(canvas);
        if (!pinHeaders || adapter == null || currentHeader == null) {
            return;
        }
        int saved = canvas.save();
        canvas.translate(0, headerOffset);
        // The clip is in translated coordinates, so it bounds exactly the header's own area.
        canvas.clipRect(0, 0, getWidth(), currentHeader.getMeasuredHeight());
        currentHeader.draw(canvas);
        // Restoring the canvas keeps the translation and clip out of later drawing.
        canvas.restoreToCount(saved);
    }

    /**
     * Takes the nested listener type and registers it as a plain listener, whose onItemClick does
     * the position mapping.
     */
    public void setOnItemClickListener(final PinnedHeaderListView.OnItemClickListener listener) {
        super.setOnItemClickListener(listener);
    }

    /**
     * Click on a row (section and row in it) or on a section header.
     */
    public static abstract class OnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int rawPosition, long id) {
            // When header or footer views were added, ListView reports a HeaderViewListAdapter
            // wrapper; it is unwrapped and its header count is subtracted from the raw position.
            ListAdapter listAdapter = (ListAdapter) adapterView.getAdapter();
            int headers = 0;
            if (listAdapter instanceof HeaderViewListAdapter) {
                HeaderViewListAdapter wrapper = (HeaderViewListAdapter) listAdapter;
                headers = wrapper.getHeadersCount();
                listAdapter = wrapper.getWrappedAdapter();
            }
            // Only a SectionedBaseAdapter can map positions, so with any other adapter clicks do
            // nothing.
            if (!(listAdapter instanceof SectionedBaseAdapter)) {
                return;
            }
            SectionedBaseAdapter adapter = (SectionedBaseAdapter) listAdapter;
            int position = rawPosition - headers;
            // Clicks on header views (negative position) or on footer views (past the count) are
            // ignored.
            if (position < 0 || position >= adapter.getCount()) {
                return;
            }
            int section = adapter.getSectionForPosition(position);
            if (adapter.isSectionHeader(position)) {
                onSectionClick(adapterView, view, section, id);
            } else {
                // The row's index inside its section comes from getPositionInSectionForPosition.
                onItemClick(adapterView, view, section, adapter.getPositionInSectionForPosition(position), id);
            }
        }

        /**
         * Called for row clicks; position here is the row's index within its section, not its
         * place in the list.
         */
        public abstract void onItemClick(AdapterView<?> parent, View view, int section, int position, long id);

        /**
         * Empty by default, so subclasses override it only when header clicks matter.
         */
        public void onSectionClick(AdapterView<?> parent, View view, int section, long id) {
        }
    }
}
