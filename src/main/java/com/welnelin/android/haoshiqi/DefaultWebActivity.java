/*
 * Web page screen whose URL arrives as an intent extra: toWeb packs the URL and starts the screen,
 * getLoadUrl reads it back for the base class to load, and the page title is copied into the
 * screen title after creation and again after each load.
 */
package com.welnelin.android.haoshiqi;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.welnelin.android.haoshiqi.base.ui.activity.WebActivity;

public class DefaultWebActivity extends WebActivity {
    private static final String TAG_URL = "tagWebUrl";

    static public void toWeb(Context context,String url){
        Intent intent = new Intent(context,DefaultWebActivity.class);
        intent.putExtra(TAG_URL,url);
        context.startActivity(intent);
    }

    @Override public String getLoadUrl() {
        return getIntent().getStringExtra(TAG_URL);
    }

    @Override public void onPostCreate() {
        super.onPostCreate();
        setCurrentTitle();
    }

    @Override public void onLoadFinish() {
        super.onLoadFinish();
        setCurrentTitle();
    }

    /**
     * Titles of 14 or more characters keep their first 14 plus "...", so a 20-character title
     * shows as 17; a null or empty title leaves the current one.
     */
    private void setCurrentTitle() {
        String title = webview.getTitle();
        if (title!=null && title.length() >= 14) {
            title = title.substring(0 , 14) + "...";
        }
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
    }
}
