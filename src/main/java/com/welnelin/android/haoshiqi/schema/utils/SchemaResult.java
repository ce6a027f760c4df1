/*
 * Carries an optional intent to use and a handled flag, which the single-argument constructor
 * leaves false.
 */
package com.welnelin.android.haoshiqi.schema.utils;

import android.content.Intent;

public class SchemaResult {
    public boolean handled = false;
    public Intent intent;

    public SchemaResult(Intent intent) {
        this.intent = intent;
    }

    public SchemaResult(boolean handled, Intent intent) {
        this.handled = handled;
        this.intent = intent;
    }
}
