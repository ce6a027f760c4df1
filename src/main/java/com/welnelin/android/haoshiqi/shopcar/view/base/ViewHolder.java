/*
 * Caches each child view of one row by id, so that findViewById runs once per id and not on every
 * bind. The setters all look up through getView, do nothing when the id finds no view, and return
 * the holder so that calls can be chained.
 */
package com.welnelin.android.haoshiqi.shopcar.view.base;

import android.util.SparseArray;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder of one tree row: finds child views once and keeps them, with small helpers for text,
 * images, check state and clicks.
 */
public class ViewHolder extends RecyclerView.ViewHolder {
    /**
     * Maps a view id to the view found under itemView. A miss is stored as null, and
     * SparseArray.get returns null for it, so the next call for that id searches again.
     */
    private final SparseArray<View> mViews = new SparseArray<>();

    public ViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    /**
     * The cast is unchecked. Asking for the wrong view type does not fail here; it throws
     * ClassCastException where the caller assigns the result.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(@IdRes int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public TextView getTextView(@IdRes int viewId) {
        return getView(viewId);
    }

    public ImageView getImageView(@IdRes int viewId) {
        return getView(viewId);
    }

    public ViewHolder setText(@IdRes int viewId, CharSequence text) {
        TextView view = getView(viewId);
        if (view != null) {
            view.setText(text);
        }
        return this;
    }

    /**
     * textRes is a string resource id, and the TextView resolves it through its own resources.
     */
    public ViewHolder setText(@IdRes int viewId, @StringRes int textRes) {
        TextView view = getView(viewId);
        if (view != null) {
            view.setText(textRes);
        }
        return this;
    }

    public ViewHolder setImageResource(@IdRes int viewId, int resId) {
        ImageView view = getView(viewId);
        if (view != null) {
            view.setImageResource(resId);
        }
        return this;
    }

    /**
     * A Checkable view takes the state itself; any other view shows it as selected.
     */
    public ViewHolder setChecked(@IdRes int viewId, boolean checked) {
        View view = getView(viewId);
        // instanceof is false for null, so a missing view falls through to the null check and
        // nothing is changed.
        if (view instanceof Checkable) {
            ((Checkable) view).setChecked(checked);
        } else if (view != null) {
            view.setSelected(checked);
        }
        return this;
    }

    /**
     * A non-null listener makes the view clickable. Passing null removes the current listener.
     */
    public ViewHolder setOnClickListener(@IdRes int viewId, View.OnClickListener listener) {
        View view = getView(viewId);
        if (view != null) {
            view.setOnClickListener(listener);
        }
        return this;
    }
}
