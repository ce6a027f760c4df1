/*
 * Base class for the home banner grids. It holds one item click listener and one tracking id. Its
 * inner OnClickListener captures a cell's position, event id and data, and on a tap passes them,
 * together with the shared trackId, to that listener. Because the inner listener reads the outer
 * fields when the click happens, setOnItemClickListener can be called before or after the cells
 * are bound.
 */
package com.welnelin.android.haoshiqi.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public abstract class TofuLayout extends LinearLayout {
    public OnItemClickListener listener;
    public String trackId;

    public TofuLayout(Context context) {
        super(context);
    }

    public TofuLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TofuLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final class OnClickListener<T> implements View.OnClickListener {
        public int position;
        public String eventId;
        public T data;

        public OnClickListener(int position, String eventId, T data) {
            this.position = position;
            this.eventId = eventId;
            this.data = data;
        }

        @Override
        public void onClick(View view) {
            // A tap is ignored when no item listener has been set.
            if (listener != null)
                listener.onItemClick(position, eventId, data, trackId);
        }
    }

    /**
     * Replaces both values for every cell at once, since each cell listener reads them at click
     * time.
     */
    public void setOnItemClickListener(OnItemClickListener listener, String trackId) {
        this.listener = listener;
        this.trackId = trackId;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(int position, String eventId, T data, String trackId);
    }
}
