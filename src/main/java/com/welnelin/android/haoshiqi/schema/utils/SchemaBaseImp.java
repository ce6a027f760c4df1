/*
 * Defaults for handlers: a SchemaResult with no intent and handled left false, and no login
 * required.
 */
package com.welnelin.android.haoshiqi.schema.utils;

import android.content.Context;

public abstract class SchemaBaseImp implements SchemaBase {
    @Override
    public SchemaResult getInitIntent(String tagSchemaUrl, Context context) {
        return new SchemaResult(null);
    }

    @Override
    public boolean needLogin() {
        return false;
    }
}
