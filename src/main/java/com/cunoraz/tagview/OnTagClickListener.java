/*
 * Receives taps on enabled tags, with the tag and its index in TagView's tag list.
 */
package com.cunoraz.tagview;

public interface OnTagClickListener {
    void onTagClick(Tag tag, int position);
}
