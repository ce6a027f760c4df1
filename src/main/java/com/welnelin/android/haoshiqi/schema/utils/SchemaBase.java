/*
 * Contract for each schema handler: the URL prefixes it answers, the target activity class, the
 * extras built from a URL, an optional initial intent and whether login is required.
 */
package com.welnelin.android.haoshiqi.schema.utils;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;

public interface SchemaBase {
    String HYBRID_ONLY = "haoshiqi://hybrid";
    String HYBRID_URL = "haoshiqi://hybridurl";
    String DWD_NATIVE = "welnelin://native/";
    String HSQ_NATIVE = "haoshiqi://native/";
    String HSQ_WELNELIN = "haoshiqi://com.welnelin/";

    ArrayList<String> getSchemaBaseInfo();

    Class getSchemaClass(int result, String tagSchemaUrl);

    Bundle getSchemaParams(String url, int result);

    SchemaResult getInitIntent(String tagSchemaUrl, Context context);

    boolean needLogin();
}
