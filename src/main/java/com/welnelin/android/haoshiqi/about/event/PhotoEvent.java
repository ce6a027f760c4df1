/*
 * Carries a request code, a result code and an optional Uri as one event object; the two-argument
 * constructor leaves uri null.
 */
package com.welnelin.android.haoshiqi.about.event;

import android.net.Uri;

public class PhotoEvent {
    public int requestCode;
    public int resultCode;
    public Uri uri;

    public PhotoEvent(int requestCode, int resultCode) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
    }

    public PhotoEvent(int requestCode, int resultCode, Uri uri) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.uri = uri;
    }
}
