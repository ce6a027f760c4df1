/*
 * Callback that receives a TextView named txtNullView and a flag telling whether the content is
 * null.
 */
package com.welnelin.android.haoshiqi.model;

import android.widget.TextView;

public interface PageEmptyListener {
    void onEmpty(TextView txtNullView, boolean isNull);
}
